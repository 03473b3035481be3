/*
 * Makes up yesterday's check-in for a goal, sending habitId and continueDays;
 * Util.canSignYesterday gives 0 when a make-up is open.
 */
package com.telvazo.habit.api;

import android.content.Context;
import com.telvazo.habit.model.Habit;

/**
 * 补签昨日
 */
public class ApiHabitSignYesterday extends ApiBase {
    public ApiHabitSignYesterday(Context context, int habitId, int continueDays) {
        super("habit/signYesterday", Habit.class);
        put("habitId", habitId);
        put("continueDays", continueDays);
    }
}
