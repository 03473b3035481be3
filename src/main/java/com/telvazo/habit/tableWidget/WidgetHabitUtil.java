/*
 * Keeps the last goal list as one JSON string under a single HabitSharedPre key: updateHabitList
 * writes it, getHabitList reads it back, and logout clears it.
 */
package com.telvazo.habit.tableWidget;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.model.Habit;

import java.util.ArrayList;

/**
 * 最近一次的目标列表（存在应用的 SharedPreferences 里，新进程也能读到），供图表页的目标选择、小部件和详情页使用
 */
public class WidgetHabitUtil {
    private static final String HABIT_LIST = "widget_habit_list";
    private static final Gson GSON = new Gson();

    public static void updateHabitList(Context context, ArrayList<Habit> list) {
        // A null list leaves the saved list as it was, while an empty list is saved as [].
        if (list == null) {
            return;
        }
        HabitSharedPre.instance().setString(HABIT_LIST, GSON.toJson(list));
    }

    /**
     * 新的列表，不为 null
     */
    public static ArrayList<Habit> getHabitList() {
        String json = HabitSharedPre.instance().getString(HABIT_LIST);
        ArrayList<Habit> list = json == null ? null
                : GSON.fromJson(json, new TypeToken<ArrayList<Habit>>() { }.getType());
        // Each call deserializes a fresh list, so callers can change it without touching the saved
        // copy; a missing entry or JSON null yields an empty list.
        return list == null ? new ArrayList<>() : list;
    }

    public static void logout(Context context) {
        HabitSharedPre.instance().setString(HABIT_LIST, null);
    }
}
