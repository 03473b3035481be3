/*
 * Builds the habit/loginAccount request with account and password fields, and its data is parsed
 * into a User.
 */
package com.telvazo.habit.api;

import android.content.Context;
import com.telvazo.habit.model.User;

/**
 * 账号密码登录
 */
public class ApiAccountLogin extends ApiBase {
    public ApiAccountLogin(Context context, String account, String password) {
        super("habit/loginAccount", User.class);
        put("account", account);
        put("password", password);
    }
}
