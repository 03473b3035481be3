/*
 * A font text view that counts a formatted number up from zero over one second, restarting cleanly
 * if called again mid-count.
 */
package com.telvazo.habit.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * 数字从 0 滚动到目标值的文字
 */
public class AnimNumberText extends FontTextView {
    private ValueAnimator animator;

    public AnimNumberText(Context context) {
        super(context);
    }

    public AnimNumberText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AnimNumberText(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * 约 1 秒内从 0 变到 number，每帧显示 String.format(format, 当前值)，结束时正好是 number
     */
    public void showNumberWithAnimation(final float number, final String format) {
        // Listeners are removed before cancel() because cancelling fires onAnimationEnd, which
        // would overwrite the new text with the old number.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        // format gets a float on every frame, so it needs a float pattern such as "%.1f"; with
        // that, 12.5 runs from "0.0" to "12.5".
        setText(String.format(format, 0f));
        animator = ValueAnimator.ofFloat(0f, number);
        animator.setDuration(1000);
        animator.addUpdateListener(a -> setText(String.format(format, (Float) a.getAnimatedValue())));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                setText(String.format(format, number));
            }
        });
        animator.start();
    }
}
