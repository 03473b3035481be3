/*
 * Fetches the in-progress goals as ArrayList<Habit>, sending no parameters of its own beyond the
 * userId and token HttpRestClient adds when logged in.
 */
package com.telvazo.habit.api;

import android.content.Context;
import com.google.gson.reflect.TypeToken;
import com.telvazo.habit.model.Habit;
import java.util.ArrayList;

/**
 * 进行中的习惯列表
 */
public class ApiHabitList extends ApiBase {
    public ApiHabitList(Context context) {
        super("habit/3HabitList", new TypeToken<ArrayList<Habit>>() {}.getType());
    }
}
