/*
 * Parameterless request for habit/getBasicChart whose answer Gson reads as a BasicChart.
 */
package com.telvazo.habit.api;

import com.telvazo.habit.model.BasicChart;

/**
 * 完成目标数与打卡总数
 */
public class ApiBasicChart extends ApiBase {
    public ApiBasicChart() {
        super("habit/getBasicChart", BasicChart.class);
    }
}
