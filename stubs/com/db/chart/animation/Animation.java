// Stand-in for williamchart's chart animation: the stand-in chart draws at once, so this holds nothing.
package com.db.chart.animation;

public class Animation {
}
