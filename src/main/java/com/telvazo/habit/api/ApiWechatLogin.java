/*
 * Logs in through WeChat by sending code to habit/loginByWeChat; the answer is read as a User.
 */
package com.telvazo.habit.api;

import android.content.Context;
import com.telvazo.habit.model.User;

/**
 * 微信登录
 */
public class ApiWechatLogin extends ApiBase {
    public ApiWechatLogin(Context context, String code) {
        super("habit/loginByWeChat", User.class);
        put("code", code);
    }
}
