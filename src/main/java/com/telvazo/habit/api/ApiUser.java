/*
 * Parameterless request for the logged-in user's profile, read as a User.
 */
package com.telvazo.habit.api;

import android.content.Context;
import com.telvazo.habit.model.User;

/**
 * 当前用户信息
 */
public class ApiUser extends ApiBase {
    public ApiUser(Context context) {
        super("habit/user", User.class);
    }
}
