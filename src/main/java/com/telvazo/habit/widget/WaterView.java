/*
 * A tappable round drop showing -notes. It measures to size pixels and draws its value centred.
 * The first tap reports the note id to the listener and flies the drop up out of its container;
 * later taps do nothing.
 */
package com.telvazo.habit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.telvazo.habit.model.ExpNotes;
import com.telvazo.habit.util.ThemeUtil;

/**
 * 一滴可偷的水滴：实心圆，中间是水滴的数量（-notes）。点一次通知监听者并飘走
 */
public class WaterView extends View {
    /**
     * Width and height in pixels before the parent's limits are applied.
     */
    private final int size;
    private final ExpNotes expNotes;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    /**
     * The top offset in the container, used to work out how far to fly on a tap.
     */
    private int posY;
    private boolean clicked;
    private OnWaterClickListener listener;

    public interface OnWaterClickListener {
        void onWaterClick(int id);
    }

    public WaterView(Context context, int size, ExpNotes expNotes) {
        super(context);
        this.size = size;
        this.expNotes = expNotes;
        color = ThemeUtil.getColor5(context);
        paint.setTextAlign(Paint.Align.CENTER);
        // Gives screen readers the shown number.
        setContentDescription(String.valueOf(-expNotes.getNotes()));
        setOnClickListener(v -> {
            // A second tap during or after the fly-away is ignored, so the listener is called only
            // once.
            if (clicked) {
                return;
            }
            clicked = true;
            if (listener != null) {
                listener.onWaterClick(expNotes.getId());
            }
            // 向上飘出容器并淡出
            animate().translationY(-(posY + getHeight())).alpha(0f).setDuration(500)
                    .withEndAction(() -> setVisibility(GONE)).start();
        });
    }

    /**
     * index 是第几滴（从 1 起），x、y 是它在容器中的位置；位置由 WaterContainer 摆放，这里只记下 y 用于飘走的距离
     */
    public void setPosition(int index, int x, int y) {
        posY = y;
    }

    public void setOnWaterClickListener(OnWaterClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(color);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        paint.setColor(Color.WHITE);
        // Text is 0.7 of the radius, so it scales with size.
        paint.setTextSize(r * 0.7f);
        // ascent is negative, so this centres the glyphs: height 100, ascent -20 and descent 5
        // give a baseline of 57.5.
        float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(String.valueOf(-expNotes.getNotes()), getWidth() / 2f, baseline, paint);
    }
}
