/*
 * Shows one habit's name, check-in total against Global.OK_DAY, streak and background image, and
 * lets the user change the background or write a diary. The habit comes from Application.tempHabit
 * unless a habitId extra is present, in which case it is looked up in
 * WidgetHabitUtil.getHabitList. Changing the background sends ApiUpdateHabitBack. Its Success
 * replaces the held habit with the server's copy, redraws through show and raises the list refresh
 * flag.
 */
package com.telvazo.habit.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvazo.habit.Application;
import com.telvazo.habit.Global;
import com.telvazo.habit.R;
import com.telvazo.habit.api.ApiUpdateHabitBack;
import com.telvazo.habit.api.HttpRestClient;
import com.telvazo.habit.api.OnApiListener;
import com.telvazo.habit.model.Habit;
import com.telvazo.habit.tableWidget.WidgetHabitUtil;
import com.telvazo.habit.util.ToastHelper;
import com.telvazo.habit.util.Util;
import com.telvazo.habit.widget.HabitBackSelectDialog;
import com.tendcloud.tenddata.TCAgent;

/**
 * 目标详情：Application.tempHabit，或小部件传来的 habitId
 */
public class HabitDetailActivity extends Activity implements OnApiListener {
    /**
     * Background images are indexed by backImage minus one, so values 1 to 11 map onto these
     * eleven entries.
     */
    private static final int[] BACKS = {R.mipmap.habit_bg1, R.mipmap.habit_bg2, R.mipmap.habit_bg3,
            R.mipmap.habit_bg4, R.mipmap.habit_bg5, R.mipmap.habit_bg6, R.mipmap.habit_bg7,
            R.mipmap.habit_bg8, R.mipmap.habit_bg9, R.mipmap.habit_bg10, R.mipmap.habit_bg11};

    /**
     * Set in onCreate and replaced by the server's copy after a background change. Each click
     * handler reads it at click time, so it always acts on the latest copy.
     */
    private Habit habit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_habit_detail);
        Util.setStatusBarColor(this, R.color.white);

        habit = Application.tempHabit;
        // The extra overrides tempHabit entirely. habit is reset to null, and if no id matches,
        // the screen closes even when tempHabit was set.
        if (getIntent().hasExtra("habitId")) {
            int habitId = getIntent().getIntExtra("habitId", -1);
            habit = null;
            // The loop has no break, so if several habits share the id, the last one in the list
            // is kept.
            for (Habit h : WidgetHabitUtil.getHabitList()) {
                if (h.getHabitId() == habitId) {
                    habit = h;
                }
            }
        }
        if (habit == null) {
            ToastHelper.show(this, "目标不存在");
            finish();
            return;
        }
        show();

        findViewById(R.id.back).setOnClickListener(v -> finish());
        // The dialog hands back the chosen background id, which goes straight into the update
        // request for this habit.
        findViewById(R.id.change_back).setOnClickListener(v -> new HabitBackSelectDialog(this,
                backId -> HttpRestClient.api(new ApiUpdateHabitBack(habit.getHabitId(), backId), this)).show());
        findViewById(R.id.write_diary).setOnClickListener(v -> {
            Intent intent = new Intent(this, EditDiaryActivity.class);
            intent.putExtra("habitId", habit.getHabitId());
            intent.putExtra("habitName", habit.getName());
            startActivity(intent);
        });
    }

    private void show() {
        ((TextView) findViewById(R.id.name)).setText(habit.getName());
        ((TextView) findViewById(R.id.total_day)).setText("已打卡 " + habit.getTotalDay() + "/" + Global.OK_DAY + " 天");
        ((TextView) findViewById(R.id.continue_days)).setText("连续 " + habit.getContinueDays() + " 天");
        // Out-of-range values fall back to the first image, so 0 and 12 both show habit_bg1, while
        // 3 goes through index 2 to habit_bg3.
        int back = habit.getBackImage();
        ((ImageView) findViewById(R.id.habit_bg)).setImageResource(BACKS[back >= 1 && back <= 11 ? back - 1 : 0]);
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
        // The background update is the only request this screen sends, so it is the only api name
        // handled.
        if (api.equals("habit/updateHabitBack")) {
            habit = (Habit) data;
            show();
            // 首页列表回来时重新获取，显示新背景
            Application.tempNeedRefreshList = true;
        }
    }

    @Override
    public void Failed(String api, String msg) {
        ToastHelper.show(this, msg);
    }
}
