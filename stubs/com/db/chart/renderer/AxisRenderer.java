// Stand-in for williamchart's axis renderer: only the label positions the app names.
package com.db.chart.renderer;

public class AxisRenderer {
    public enum LabelPosition {
        NONE, OUTSIDE, INSIDE
    }
}
