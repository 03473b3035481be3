/*
 * A frame layout that can pin the next added child at a given position. setChildPosition stores a
 * one-shot position; the addView override uses it for the next child only.
 */
package com.telvazo.habit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 放水滴的容器：setChildPosition(x, y) 之后加入的下一个子 View 放在 (x, y)（左上角，像素）
 */
public class WaterContainer extends FrameLayout {
    /**
     * Set by setChildPosition and cleared by the next addView or by resetView.
     */
    private boolean hasPosition;
    private int childX;
    private int childY;

    public WaterContainer(Context context) {
        super(context);
    }

    public WaterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 清掉所有水滴
     */
    public void resetView() {
        removeAllViews();
        // Clearing the position stops a stored one from landing on the next child after a reset.
        hasPosition = false;
    }

    public void setChildPosition(int x, int y) {
        childX = x;
        childY = y;
        hasPosition = true;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (hasPosition) {
            hasPosition = false;
            // The caller's width and height are kept; gravity becomes top-start so the margins act
            // as x and y offsets.
            LayoutParams lp = new LayoutParams(params.width, params.height, Gravity.TOP | Gravity.START);
            lp.leftMargin = childX;
            lp.topMargin = childY;
            params = lp;
        }
        super.addView(child, index, params);
    }
}
