/*
 * A round check box drawn on a canvas. checked holds the logical state and progress the drawn
 * state; setChecked sets checked at once and moves progress to 0 or 1, instantly or over 300 ms,
 * redrawing each step. Clicks go through performClick, which toggles with animation unless
 * setCheckable(false). onDraw reads progress to scale the fill and fade in the tick.
 */
package com.telvazo.habit.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.telvazo.habit.util.ThemeUtil;

/**
 * 圆形勾选框：选中时填充主题色并画一个勾。点击切换（setCheckable(false) 时不响应点击，点击交给父 View）
 */
public class SmoothCheckBox extends View {
    /**
     * Animation length in milliseconds.
     */
    private static final int DURATION = 300;

    private boolean checked;
    private boolean checkable = true;
    // 0 未选中 .. 1 选中，动画时在两者之间
    private float progress;
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    /**
     * Read once in the constructor, so a later theme change is not picked up by an existing view.
     */
    private final int checkedColor;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        checkedColor = ThemeUtil.getColor4(context);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // 布局里写了 android:clickable 时照布局，否则可点击
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "clickable") == null) {
            setClickable(true);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        // A non-clickable view does not consume the touch, so it reaches the parent.
        setClickable(checkable);
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false, null);
    }

    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked, animate, null);
    }

    /**
     * listener 在动画结束后（不动画时立即）收到通知
     */
    public void setChecked(final boolean checked, boolean animate, final OnCheckedChangeListener listener) {
        // checked changes at once, so isChecked() already reports the new state while the
        // animation runs.
        this.checked = checked;
        // Listeners go first because cancel() fires onAnimationEnd, which would send the old
        // listener a state that was replaced.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        float target = checked ? 1f : 0f;
        if (!animate) {
            progress = target;
            invalidate();
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
            return;
        }
        // Starting from the current progress makes a reversal smooth: at 0.4, unchecking animates
        // 0.4 to 0, still over the full 300 ms.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> {
            progress = (Float) a.getAnimatedValue();
            invalidate();
        });
        if (listener != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                    listener.onCheckedChanged(SmoothCheckBox.this, checked);
                }
            });
        }
        animator.start();
    }

    @Override
    public boolean performClick() {
        if (checkable) {
            // The toggle runs before super.performClick(), so an OnClickListener sees the new
            // state.
            setChecked(!checked, true);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 25 dp, 50 px at density 2; resolveSize keeps an exact size from the
        // parent or caps it with an at-most limit.
        int size = (int) (25 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side but at least 2 px: a 50 px box gives about
        // 4.2 px.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Taking the stroke off the radius keeps the ring inside the bounds: 25 - 4.2 gives about
        // 20.8 px.
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        paint.setStrokeWidth(stroke);
        // 外圈
        paint.setStyle(Paint.Style.STROKE);
        // The ring turns the theme colour as soon as progress leaves 0, so an animating box is
        // coloured.
        paint.setColor(progress > 0 ? checkedColor : Color.parseColor("#DFDFDF"));
        canvas.drawCircle(cx, cy, r, paint);
        if (progress <= 0) {
            return;
        }
        // 填充与勾
        paint.setStyle(Paint.Style.FILL);
        // The fill grows from the centre as progress rises.
        canvas.drawCircle(cx, cy, r * progress, paint);
        tick.reset();
        // The three tick points are fractions of r, so the tick scales with the view.
        tick.moveTo(cx - r * 0.45f, cy);
        tick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
        tick.lineTo(cx + r * 0.45f, cy - r * 0.3f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // setColor at the start of the next draw resets alpha, so the tick's fade does not carry
        // over to the ring.
        paint.setAlpha((int) (255 * Math.min(1f, progress)));
        canvas.drawPath(tick, paint);
    }
}
