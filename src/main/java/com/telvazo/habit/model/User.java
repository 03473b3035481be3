/*
 * Read-only account record that Gson fills by field name. The three login requests and the profile
 * request each return one, and the exp board returns a list of them, so the same fields serve both
 * uses. Only head has a setter, making it the one field the app can change in place.
 */
package com.telvazo.habit.model;

/**
 * 用户；也是水滴榜的一行
 */
public class User {
    private int userId;
    private String userName;
    private String head;
    private String token;
    private boolean vip;
    private long vipDeadTime;
    private String phoneNumber;
    private String userAccount;
    private int exp;
    private int todayTotalAdd;
    private long todayTotalAddTime;
    private int level;
    private String levelName;
    private long createTime;
    private long lastSync;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHead() {
        return head;
    }

    public String getToken() {
        return token;
    }

    public boolean isVip() {
        return vip;
    }

    public long getVipDeadTime() {
        return vipDeadTime;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public int getExp() {
        return exp;
    }

    public int getTodayTotalAdd() {
        return todayTotalAdd;
    }

    public long getTodayTotalAddTime() {
        return todayTotalAddTime;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getLastSync() {
        return lastSync;
    }

    /**
     * Replaces the head value on this object only; nothing here sends the change anywhere.
     */
    public void setHead(String head) {
        this.head = head;
    }
}
