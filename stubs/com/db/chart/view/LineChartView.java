// Stand-in for williamchart's line chart: draws each added set's values, scaled into the view,
// as a line with dots in the set's colours. Axes and labels are never drawn (the app hides them).
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.db.chart.animation.Animation;
import com.db.chart.model.LineSet;
import com.db.chart.renderer.AxisRenderer;

import java.util.ArrayList;
import java.util.List;

public class LineChartView extends View {
    private final List<LineSet> sets = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addData(LineSet set) {
        sets.add(set);
    }

    public void reset() {
        sets.clear();
        invalidate();
    }

    /**
     * The animation argument is ignored and the sets are drawn on the next frame, whereas
     * williamchart plays the animation.
     */
    public void show(Animation animation) {
        invalidate();
    }

    public void setAxisColor(int color) {
    }

    public void setAxisThickness(float thickness) {
    }

    public void setYAxis(boolean show) {
    }

    public void setXAxis(boolean show) {
    }

    public void setLabelsColor(int color) {
    }

    public void setYLabels(AxisRenderer.LabelPosition position) {
    }

    public void setXLabels(AxisRenderer.LabelPosition position) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float min = 0;
        float max = 0;
        float inset = 0;
        for (LineSet set : sets) {
            for (float value : set.getValues()) {
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
            inset = Math.max(inset, Math.max(set.getThickness(), set.getDotsRadius() + set.getDotsStrokeThickness()));
        }
        if (max == min) {
            max = min + 1;
        }
        float left = getPaddingLeft() + inset;
        float top = getPaddingTop() + inset;
        float width = getWidth() - getPaddingRight() - inset - left;
        float bottom = getHeight() - getPaddingBottom() - inset;
        for (LineSet set : sets) {
            float[] values = set.getValues();
            int n = values.length;
            if (n == 0) {
                continue;
            }
            float[] xs = new float[n];
            float[] ys = new float[n];
            for (int i = 0; i < n; i++) {
                xs[i] = n == 1 ? left + width / 2 : left + width * i / (n - 1);
                ys[i] = bottom - (bottom - top) * (values[i] - min) / (max - min);
            }
            Path line = new Path();
            line.moveTo(xs[0], ys[0]);
            for (int i = 1; i < n; i++) {
                if (set.isSmooth()) {
                    float midX = (xs[i - 1] + xs[i]) / 2;
                    line.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
                } else {
                    line.lineTo(xs[i], ys[i]);
                }
            }
            if (set.hasFill()) {
                Path area = new Path(line);
                area.lineTo(xs[n - 1], bottom);
                area.lineTo(xs[0], bottom);
                area.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFill());
                canvas.drawPath(area, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getThickness());
            canvas.drawPath(line, paint);
            for (int i = 0; i < n; i++) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getDotsColor());
                canvas.drawCircle(xs[i], ys[i], set.getDotsRadius(), paint);
                if (set.getDotsStrokeThickness() > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(set.getDotsStrokeColor());
                    paint.setStrokeWidth(set.getDotsStrokeThickness());
                    canvas.drawCircle(xs[i], ys[i], set.getDotsRadius(), paint);
                }
            }
        }
    }
}
