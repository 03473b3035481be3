/*
 * Horizontal progress bar made of a background image and a progress image whose width is animated
 * to a fraction of a given full width. The constructor inflates the layout into this
 * RelativeLayout and gives the bar a rounded left-to-right gradient built from theme colours. Both
 * setters animate from a start of 3 density pixels to progressWidth*rate/100 and differ only in
 * duration.
 */
package com.telvazo.habit.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvazo.habit.Global;
import com.telvazo.habit.R;
import com.telvazo.habit.util.ThemeUtil;

public class HabitProgress extends RelativeLayout {
    private Context context;
    private ImageView progress;
    private ImageView background;

    public HabitProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.widget_habit_progress, this);
        progress = (ImageView)findViewById(R.id.progress_rate);
        background = (ImageView)findViewById(R.id.background);

        GradientDrawable gradientDrawable = new GradientDrawable();
        // 四个角的弧度
        gradientDrawable.setCornerRadii(new float[]{5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f});
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setColors(new int[]{ThemeUtil.getColor5(context), ThemeUtil.getColor3(context)});
        progress.setBackground(gradientDrawable);
    }


    /**
     * rate is a percentage: with progressWidth 300 and rate 40 the target is (int)(300*40/100) =
     * 120 px. Every call restarts from the 3*density stub rather than the current width.
     */
    public void setProgressWithAnimation(float rate, float progressWidth) {
        Animation a = new ViewSizeChangeAnimation(progress,
                (int)(3 * Global.density),(int)(progressWidth * rate / 100));
        a.setDuration(1200);
        progress.startAnimation(a);
    }

    /**
     * This uses the same start and target as the animated version, but the 100 ms duration makes
     * the change look almost instant.
     */
    public void setProgress(float rate, float progressWidth) {
        Animation a = new ViewSizeChangeAnimation(progress,
                (int)(3 * Global.density),(int)(progressWidth * rate / 100));
        a.setDuration(100);
        progress.startAnimation(a);
    }
}
