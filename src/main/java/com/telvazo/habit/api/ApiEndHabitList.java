/*
 * Lists ended goals of the given type; the anonymous TypeToken subclass keeps the ArrayList<Habit>
 * element type for Gson at runtime.
 */
package com.telvazo.habit.api;

import com.google.gson.reflect.TypeToken;
import com.telvazo.habit.model.Habit;
import java.util.ArrayList;

/**
 * 已结束的目标；type 1 完成，2 失败
 */
public class ApiEndHabitList extends ApiBase {
    public ApiEndHabitList(int type) {
        super("habit/getEndHabitList", new TypeToken<ArrayList<Habit>>() {}.getType());
        put("type", type);
    }
}
