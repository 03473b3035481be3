/*
 * Changes a goal's background to backImage, 1 to 11 per the class note, and reads the answer as a
 * Habit.
 */
package com.telvazo.habit.api;

import com.telvazo.habit.model.Habit;

/**
 * 更换目标背景 1..11
 */
public class ApiUpdateHabitBack extends ApiBase {
    public ApiUpdateHabitBack(int habitId, int backImage) {
        super("habit/updateHabitBack", Habit.class);
        put("habitId", habitId);
        put("backImage", backImage);
    }
}
