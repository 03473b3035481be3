/*
 * Logs in with QQ, sending openId, the display name under the key userName, and the head value;
 * the answer is a User.
 */
package com.telvazo.habit.api;

import android.content.Context;
import com.telvazo.habit.model.User;

/**
 * QQ登录
 */
public class ApiQQLogin extends ApiBase {
    public ApiQQLogin(Context context, String openId, String name, String head) {
        super("habit/loginByQQ", User.class);
        put("openId", openId);
        put("userName", name);
        put("head", head);
    }
}
