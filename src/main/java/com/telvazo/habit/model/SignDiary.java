/*
 * Read-only diary entry that Gson fills by field name, carrying the goal's id and name alongside
 * the text and its creation time.
 */
package com.telvazo.habit.model;

/**
 * 打卡日记
 */
public class SignDiary {
    private int diaryId;
    private int habitId;
    private String habitName;
    private String content;
    private long createTime;

    public int getDiaryId() {
        return diaryId;
    }

    public int getHabitId() {
        return habitId;
    }

    public String getHabitName() {
        return habitName;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}
