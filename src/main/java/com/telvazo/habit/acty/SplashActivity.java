/*
 * Routes the launch to login, lock or the habit list without a layout of its own, and finishes so
 * back does not return to it.
 */
package com.telvazo.habit.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telvazo.habit.HabitSharedPre;

/**
 * 启动页：未登录去登录，设了密码锁去解锁，否则进首页
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next = HabitListActivity.class;
        // The token is checked first, so a lock key without a token still leads to login. The lock
        // only needs a non-null value, even an empty one.
        if (TextUtils.isEmpty(HabitSharedPre.instance().getString(HabitSharedPre.TOKEN))) {
            next = LoginActivity.class;
        } else if (HabitSharedPre.instance().getString(HabitSharedPre.LOCK_KEY) != null) {
            next = LockActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
