package com.telvazo.habit.tableWidget;

import android.content.Context;

import com.telvazo.habit.model.Habit;

import java.util.ArrayList;

/**
 * 最近一次的目标列表（内存中），供图表页的目标选择和小部件使用
 */
public class WidgetHabitUtil {
    private static final ArrayList<Habit> habitList = new ArrayList<>();

    public static void updateHabitList(Context context, ArrayList<Habit> list) {
        if (list == null) {
            return;
        }
        habitList.clear();
        habitList.addAll(list);
    }

    /**
     * 副本，不为 null
     */
    public static ArrayList<Habit> getHabitList() {
        return new ArrayList<>(habitList);
    }

    public static void logout(Context context) {
        habitList.clear();
    }
}
