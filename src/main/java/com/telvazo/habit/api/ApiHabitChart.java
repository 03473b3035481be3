/*
 * Requests recent per-day check-in points for the goal given by habitId, read as
 * ArrayList<ChartPoint> like the water drop chart.
 */
package com.telvazo.habit.api;

import com.google.gson.reflect.TypeToken;
import com.telvazo.habit.model.ChartPoint;
import java.util.ArrayList;

/**
 * 一个目标近日每天的打卡
 */
public class ApiHabitChart extends ApiBase {
    public ApiHabitChart(int habitId) {
        super("habit/getHabitChart", new TypeToken<ArrayList<ChartPoint>>() {}.getType());
        put("habitId", habitId);
    }
}
