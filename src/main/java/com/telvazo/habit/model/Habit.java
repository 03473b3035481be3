/*
 * Read-only goal that Gson fills by field name. The sign, cancel and background-change requests
 * answer with it, both goal lists hold it, and WidgetHabitUtil saves lists of it as JSON.
 */
package com.telvazo.habit.model;

import com.telvazo.habit.Global;

/**
 * 一个目标。state: 0 进行中, HABIT_STATE_DONE(1) 已完成, 2 已失败
 */
public class Habit {
    public static final int HABIT_STATE_DONE = 1;

    private int habitId;
    private String name;
    private int totalDay;
    private int continueDays;
    private boolean signToday;
    private boolean signYesterday;
    private int todaySignAdd;
    private int state;
    private int backImage;
    /**
     * Epoch milliseconds; Util.canSignYesterday turns this into a Date to compare calendar days.
     */
    private long createTime;

    public int getHabitId() {
        return habitId;
    }

    public String getName() {
        return name;
    }

    public int getTotalDay() {
        return totalDay;
    }

    public int getContinueDays() {
        return continueDays;
    }

    public boolean isSignToday() {
        return signToday;
    }

    public boolean isSignYesterday() {
        return signYesterday;
    }

    public int getTodaySignAdd() {
        return todaySignAdd;
    }

    public int getState() {
        return state;
    }

    public int getBackImage() {
        return backImage;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * 进度百分比：已打卡天数占 Global.OK_DAY 的比例，最多 100
     */
    public float getProgress() {
        // Multiplying by 100f first keeps the division in float; for example, were OK_DAY 30,
        // totalDay 15 gives 50, and totalDay 45 gives 150, which is capped to 100.
        return Math.min(100f, totalDay * 100f / Global.OK_DAY);
    }
}
