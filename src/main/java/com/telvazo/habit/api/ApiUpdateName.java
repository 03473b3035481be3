/*
 * Sends a new nickname under the key userName, with the answer read as Object.
 */
package com.telvazo.habit.api;

/**
 * 修改昵称
 */
public class ApiUpdateName extends ApiBase {
    public ApiUpdateName(String userName) {
        super("habit/updateUserName", Object.class);
        put("userName", userName);
    }
}
