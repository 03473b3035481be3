/*
 * Requests per-day water drop points for recent days as an ArrayList<ChartPoint>, with the element
 * type kept by the TypeToken.
 */
package com.telvazo.habit.api;

import com.google.gson.reflect.TypeToken;
import com.telvazo.habit.model.ChartPoint;
import java.util.ArrayList;

/**
 * 近日每天的水滴
 */
public class ApiExpChart extends ApiBase {
    public ApiExpChart() {
        super("habit/getExpChart", new TypeToken<ArrayList<ChartPoint>>() {}.getType());
    }
}
