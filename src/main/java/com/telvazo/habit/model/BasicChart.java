/*
 * Read-only holder that Gson fills by field name from the habit/getBasicChart answer.
 */
package com.telvazo.habit.model;

/**
 * 基本统计
 */
public class BasicChart {
    private int okHabitNum;
    private int signTotal;

    public int getOkHabitNum() {
        return okHabitNum;
    }

    public int getSignTotal() {
        return signTotal;
    }
}
