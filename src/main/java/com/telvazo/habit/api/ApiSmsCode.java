/*
 * Asks the server to send an SMS code to phone, with the answer read as Object.
 */
package com.telvazo.habit.api;

/**
 * 获取短信验证码
 */
public class ApiSmsCode extends ApiBase {
    public ApiSmsCode(String phone) {
        super("habit/getSmsCode", Object.class);
        put("phone", phone);
    }
}
