/*
 * Shows the user's water-drop total and level name, first from values cached in HabitSharedPre and
 * again after ApiUser returns fresh ones. Success stores the server's exp and level name back into
 * HabitSharedPre before calling show, so the cache and the screen hold the same values.
 */
package com.telvazo.habit.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.telvazo.habit.Application;
import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.R;
import com.telvazo.habit.api.ApiUser;
import com.telvazo.habit.api.HttpRestClient;
import com.telvazo.habit.api.OnApiListener;
import com.telvazo.habit.model.User;
import com.telvazo.habit.util.ToastHelper;
import com.telvazo.habit.util.Util;
import com.telvazo.habit.widget.AnimNumberText;
import com.tendcloud.tenddata.TCAgent;

/**
 * 我的水滴：总数和等级
 */
public class ExpActivity extends Activity implements OnApiListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_exp);
        Util.setStatusBarColor(this, R.color.white);

        findViewById(R.id.back).setOnClickListener(v -> finish());
        // Cached values appear at once, so the screen is not blank while the user request is in
        // flight.
        show();
        HttpRestClient.api(new ApiUser(this), this);
    }

    /**
     * Reads only from HabitSharedPre and not from the network result, so callers must write the
     * cache before calling it. The format pattern prints the number with no decimal places.
     */
    private void show() {
        ((AnimNumberText) findViewById(R.id.exp_total))
                .showNumberWithAnimation(HabitSharedPre.instance().getInt(HabitSharedPre.EXP), "%1$01.0f");
        ((TextView) findViewById(R.id.level_name)).setText(HabitSharedPre.instance().getString(HabitSharedPre.LEVEL_NAME));
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
    }

    @Override
    public void Success(String api, Object data) {
        // Only the user api is handled, and results for other api names are ignored.
        if (api.equals("habit/user")) {
            User user = (User) data;
            HabitSharedPre.instance().setInt(HabitSharedPre.EXP, user.getExp());
            HabitSharedPre.instance().setString(HabitSharedPre.LEVEL_NAME, user.getLevelName());
            show();
        }
    }

    @Override
    public void Failed(String api, String msg) {
        ToastHelper.show(this, msg);
    }
}
