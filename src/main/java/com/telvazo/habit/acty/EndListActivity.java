/*
 * Lists ended habits of one kind, chosen by the type extra (1, the default, for completed,
 * otherwise failed), fetched once with ApiEndHabitList. Success builds one TextView row per habit
 * into the list layout and shows the empty view only when the returned list has no habits.
 */
package com.telvazo.habit.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvazo.habit.Application;
import com.telvazo.habit.R;
import com.telvazo.habit.api.ApiEndHabitList;
import com.telvazo.habit.api.HttpRestClient;
import com.telvazo.habit.api.OnApiListener;
import com.telvazo.habit.model.Habit;
import com.telvazo.habit.util.ToastHelper;
import com.telvazo.habit.util.Util;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

/**
 * 已结束的目标：type 1 已完成，2 失败
 */
public class EndListActivity extends Activity implements OnApiListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_end_list);
        Util.setStatusBarColor(this, R.color.white);

        // The title tests only type == 1, so any other value, not just 2, is titled as failed.
        int type = getIntent().getIntExtra("type", 1);
        ((TextView) findViewById(R.id.title)).setText(type == 1 ? "已完成目标" : "失败目标");
        findViewById(R.id.back).setOnClickListener(v -> finish());
        HttpRestClient.api(new ApiEndHabitList(type), this);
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
        // The only request this screen makes is ApiEndHabitList, so the data is taken to be its
        // parsed list of habits.
        ArrayList<Habit> list = (ArrayList<Habit>) data;
        LinearLayout listView = findViewById(R.id.list);
        for (Habit habit : list) {
            TextView text = new TextView(this);
            // setPadding takes raw pixels. A habit named Run with 12 days shows as "Run    已打卡 12
            // 天".
            text.setPadding(0, 20, 0, 20);
            text.setText(habit.getName() + "    已打卡 " + habit.getTotalDay() + " 天");
            listView.addView(text);
        }
        // Rows are appended without clearing the layout, so the list relies on Success arriving
        // once per screen.
        findViewById(R.id.empty_view).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void Failed(String api, String msg) {
        ToastHelper.show(this, msg);
    }
}
