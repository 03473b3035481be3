/*
 * Request for habit/add with a single name field, parsed into a Habit.
 */
package com.telvazo.habit.api;

import android.content.Context;
import com.telvazo.habit.model.Habit;

/**
 * 添加目标
 */
public class ApiAddHabit extends ApiBase {
    public ApiAddHabit(Context context, String name) {
        super("habit/add", Habit.class);
        put("name", name);
    }
}
