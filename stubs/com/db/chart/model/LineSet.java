// Stand-in for williamchart's line data set: the values and how their line is painted.
package com.db.chart.model;

public class LineSet {
    private final float[] values;
    private int color = 0xFF000000;
    private float thickness = 4;
    private int fill;
    private boolean hasFill;
    private boolean smooth;
    private int dotsColor = 0xFF000000;
    private float dotsRadius;
    private float dotsStrokeThickness;
    private int dotsStrokeColor = 0xFF000000;

    // The stand-in chart draws no labels, so only the values are kept.
    public LineSet(String[] labels, float[] values) {
        this.values = values;
    }

    public float[] getValues() {
        return values;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
    }

    public float getThickness() {
        return thickness;
    }

    public void setFill(int fill) {
        this.fill = fill;
        this.hasFill = true;
    }

    public int getFill() {
        return fill;
    }

    public boolean hasFill() {
        return hasFill;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    public boolean isSmooth() {
        return smooth;
    }

    public void setDotsColor(int dotsColor) {
        this.dotsColor = dotsColor;
    }

    public int getDotsColor() {
        return dotsColor;
    }

    public void setDotsRadius(float dotsRadius) {
        this.dotsRadius = dotsRadius;
    }

    public float getDotsRadius() {
        return dotsRadius;
    }

    public void setDotsStrokeThickness(float dotsStrokeThickness) {
        this.dotsStrokeThickness = dotsStrokeThickness;
    }

    public float getDotsStrokeThickness() {
        return dotsStrokeThickness;
    }

    public void setDotsStrokeColor(int dotsStrokeColor) {
        this.dotsStrokeColor = dotsStrokeColor;
    }

    public int getDotsStrokeColor() {
        return dotsStrokeColor;
    }
}
