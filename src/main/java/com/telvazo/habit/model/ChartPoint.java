/*
 * One chart point that Gson fills by field name; both chart requests return lists of it.
 */
package com.telvazo.habit.model;

/**
 * 图表的一个点
 */
public class ChartPoint {
    private String label;
    private float value;

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }
}
