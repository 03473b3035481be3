/*
 * Holds the month and day of the current date, read once from the default Calendar; the year is
 * not kept.
 */
package com.telvazo.habit.widget.calendarview;

import java.util.Calendar;

/**
 * 某一天；getMonth() 从 0 开始（同 Calendar.MONTH）
 */
public class CalendarDay {
    private final int month;
    private final int day;

    private CalendarDay(Calendar calendar) {
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static CalendarDay today() {
        return new CalendarDay(Calendar.getInstance());
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }
}
