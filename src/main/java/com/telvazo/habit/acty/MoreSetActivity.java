/*
 * A settings screen with one switch bound to HabitSharedPre.DEPOSIT_AFTER_ADD and a logout button.
 * Logout clears the stored session through HabitSharedPre and the widget state through
 * WidgetHabitUtil, then restarts at SplashActivity in a fresh task, which routes the launch again.
 */
package com.telvazo.habit.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;

import com.telvazo.habit.Application;
import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.R;
import com.telvazo.habit.tableWidget.WidgetHabitUtil;
import com.telvazo.habit.util.Util;
import com.tendcloud.tenddata.TCAgent;

/**
 * 更多设置：添加目标后引导存入契约金的开关和退出登录
 */
public class MoreSetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_more_set);
        Util.setStatusBarColor(this, R.color.white);

        bind(R.id.deposit_after_add, HabitSharedPre.DEPOSIT_AFTER_ADD);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.logout).setOnClickListener(v -> {
            HabitSharedPre.instance().logout();
            WidgetHabitUtil.logout(this);
            Intent intent = new Intent(this, SplashActivity.class);
            // NEW_TASK with CLEAR_TASK removes every activity of the old task, so back cannot
            // return to screens opened before logout.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }

    /**
     * 开关显示并保存一个默认开启的设置
     */
    private void bind(int id, String key) {
        CompoundButton button = findViewById(id);
        // The stored value is read with a true default, so the switch starts on until the user
        // turns it off once.
        button.setChecked(HabitSharedPre.instance().getBooleanDefTrue(key));
        // Each toggle is written at once, with no separate save step.
        button.setOnCheckedChangeListener((b, checked) -> HabitSharedPre.instance().setBoolean(key, checked));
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
}
