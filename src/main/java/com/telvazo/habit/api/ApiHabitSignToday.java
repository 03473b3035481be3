/*
 * Checks in today for a goal, sending habitId together with the current continueDays count; the
 * answer is read as a Habit.
 */
package com.telvazo.habit.api;

import android.content.Context;
import com.telvazo.habit.model.Habit;

/**
 * 今日打卡
 */
public class ApiHabitSignToday extends ApiBase {
    public ApiHabitSignToday(Context context, int habitId, int continueDays) {
        super("habit/sign", Habit.class);
        put("habitId", habitId);
        put("continueDays", continueDays);
    }
}
