/*
 * A button that switches its own text and clickability with an integer progress value. In the XML
 * constructors the idle text is the initial text; setProgress swaps between that and a busy text.
 */
package com.telvazo.habit.widget.loadingButton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 带进度状态的按钮：progress 0 为空闲，显示空闲文字（初始为 XML 的 android:text）；
 * progress > 0 为进行中，显示"请稍候"（非不确定模式时显示百分比），且不响应点击
 */
public class CircularProgressButton extends AppCompatButton {
    /**
     * The text restored when progress returns to 0 or below.
     */
    private String idleText;
    private boolean indeterminate;
    private int progress;

    public CircularProgressButton(Context context) {
        super(context);
        idleText = "";
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        idleText = getText().toString();
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        idleText = getText().toString();
    }

    public void setIndeterminateProgressMode(boolean indeterminate) {
        // Only read by setProgress, so the shown text changes at the next setProgress call.
        this.indeterminate = indeterminate;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Any positive value counts as busy; 40 shows "40%" unless indeterminate. Zero or a
        // negative value restores the idle state.
        if (progress > 0) {
            setText(indeterminate ? "请稍候" : progress + "%");
            setClickable(false);
        } else {
            setText(idleText);
            setClickable(true);
        }
    }

    public void setIdleText(String text) {
        idleText = text;
        // While busy the new idle text is stored but not shown until progress goes back to 0.
        if (progress <= 0) {
            setText(text);
        }
    }
}
