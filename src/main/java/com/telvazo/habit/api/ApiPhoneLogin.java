/*
 * Logs in with a phone number and an SMS code, sending both as phone and code; the account comes
 * back as a User.
 */
package com.telvazo.habit.api;

import android.content.Context;
import com.telvazo.habit.model.User;

/**
 * 手机验证码登录
 */
public class ApiPhoneLogin extends ApiBase {
    public ApiPhoneLogin(Context context, String phone, String code) {
        super("habit/loginByPhoneNumber", User.class);
        put("phone", phone);
        put("code", code);
    }
}
