/*
 * Read-only water drop record that Gson fills by field name; the stealable list holds these, and a
 * steal answers with one.
 */
package com.telvazo.habit.model;

/**
 * 一滴水滴；notes 存为负数
 */
public class ExpNotes {
    private int id;
    private int notes;
    private int userId;
    private String userName;
    private long createTime;

    public int getId() {
        return id;
    }

    public int getNotes() {
        return notes;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public long getCreateTime() {
        return createTime;
    }
}
