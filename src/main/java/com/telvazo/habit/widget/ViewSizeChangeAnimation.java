/*
 * Animates a view's layout width in pixels between two values; height is left alone.
 */
package com.telvazo.habit.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 把 view 的布局宽度从 startWidth 变到 endWidth（像素）
 */
public class ViewSizeChangeAnimation extends Animation {
    private final View view;
    private final int startWidth;
    private final int endWidth;

    public ViewSizeChangeAnimation(View view, int startWidth, int endWidth) {
        this.view = view;
        this.startWidth = startWidth;
        this.endWidth = endWidth;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        // The width is interpolated on each step: 100 to 300 at time 0.5 gives 200, and the int
        // cast truncates fractions.
        lp.width = startWidth + (int) ((endWidth - startWidth) * interpolatedTime);
        // Changing lp.width has no visible effect until a layout pass is requested.
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
