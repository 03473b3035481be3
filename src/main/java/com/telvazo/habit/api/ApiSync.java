/*
 * Parameterless request to habit/sync, with the answer read as a plain Object.
 */
package com.telvazo.habit.api;

/**
 * 同步打卡记录(VIP)
 */
public class ApiSync extends ApiBase {
    public ApiSync() {
        super("habit/sync", Object.class);
    }
}
