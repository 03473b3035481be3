/*
 * Builds the habit/signUpAccount request with account and password fields, and its data is parsed
 * into a User.
 */
package com.telvazo.habit.api;

import android.content.Context;
import com.telvazo.habit.model.User;

/**
 * 账号注册并登录
 */
public class ApiAccountSignUp extends ApiBase {
    public ApiAccountSignUp(Context context, String account, String password) {
        super("habit/signUpAccount", User.class);
        put("account", account);
        put("password", password);
    }
}
