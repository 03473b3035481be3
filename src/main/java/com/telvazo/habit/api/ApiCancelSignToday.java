/*
 * Cancels today's check-in for one goal by sending habitId to habit/cancelSign, with the answer
 * read as a Habit.
 */
package com.telvazo.habit.api;

import android.content.Context;
import com.telvazo.habit.model.Habit;

/**
 * 取消今日打卡
 */
public class ApiCancelSignToday extends ApiBase {
    public ApiCancelSignToday(Context context, int habitId) {
        super("habit/cancelSign", Habit.class);
        put("habitId", habitId);
    }
}
