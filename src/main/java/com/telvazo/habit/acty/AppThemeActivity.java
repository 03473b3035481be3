/*
 * Settings screen for picking one of seven app themes. Each theme strip and its check box sit at
 * the same index in views and checkBoxes, and that index is the theme number stored in preferences
 * and used by Application to pick a style. Only VIP users can pick a theme; others are sent to
 * GetVipActivity. A pick is saved as the next theme and takes effect when Application next starts.
 */
package com.telvazo.habit.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.R;
import com.telvazo.habit.util.ThemeUtil;
import com.telvazo.habit.util.ToastHelper;
import com.telvazo.habit.util.Util;
import com.telvazo.habit.widget.FontTextView;
import com.telvazo.habit.widget.SmoothCheckBox;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AppThemeActivity extends Activity {

    private View theme0;
    private View theme1;
    private View theme2;
    private View theme3;
    private View theme4;
    private View theme5;
    private View theme6;
    List<View> views; // 所有主题背景条

    private SmoothCheckBox smoothCheckBox0;
    private SmoothCheckBox smoothCheckBox1;
    private SmoothCheckBox smoothCheckBox2;
    private SmoothCheckBox smoothCheckBox3;
    private SmoothCheckBox smoothCheckBox4;
    private SmoothCheckBox smoothCheckBox5;
    private SmoothCheckBox smoothCheckBox6;
    List<SmoothCheckBox> checkBoxes; // 所有checkBox

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_theme);
        Util.setStatusBarColor(this);
        ((ImageView) findViewById(R.id.back)).setColorFilter(ThemeUtil.getColor4(this));
        ((FontTextView) findViewById(R.id.title)).setTextColor(ThemeUtil.getColor4(this));

        theme0 = findViewById(R.id.theme_0);
        theme1 = findViewById(R.id.theme_1);
        theme2 = findViewById(R.id.theme_2);
        theme3 = findViewById(R.id.theme_3);
        theme4 = findViewById(R.id.theme_4);
        theme5 = findViewById(R.id.theme_5);
        theme6 = findViewById(R.id.theme_6);
        // The order of these adds fixes the index-to-theme mapping, which must match THEMES in
        // Application.
        views = new ArrayList<>();
        views.add(theme0);
        views.add(theme1);
        views.add(theme2);
        views.add(theme3);
        views.add(theme4);
        views.add(theme5);
        views.add(theme6);


        smoothCheckBox0 = (SmoothCheckBox) findViewById(R.id.checkbox_0);
        smoothCheckBox1 = (SmoothCheckBox) findViewById(R.id.checkbox_1);
        smoothCheckBox2 = (SmoothCheckBox) findViewById(R.id.checkbox_2);
        smoothCheckBox3 = (SmoothCheckBox) findViewById(R.id.checkbox_3);
        smoothCheckBox4 = (SmoothCheckBox) findViewById(R.id.checkbox_4);
        smoothCheckBox5 = (SmoothCheckBox) findViewById(R.id.checkbox_5);
        smoothCheckBox6 = (SmoothCheckBox) findViewById(R.id.checkbox_6);

        checkBoxes = new ArrayList<>();
        checkBoxes.add(smoothCheckBox0);
        checkBoxes.add(smoothCheckBox1);
        checkBoxes.add(smoothCheckBox2);
        checkBoxes.add(smoothCheckBox3);
        checkBoxes.add(smoothCheckBox4);
        checkBoxes.add(smoothCheckBox5);
        checkBoxes.add(smoothCheckBox6);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Marks the theme in force, not the pending pick, so if the user picks a theme and reopens
        // this screen before a restart, the old theme shows as checked.
        loadCheckView(HabitSharedPre.instance().getInt(HabitSharedPre.THEME_TYPE_NOW));

        loadClickLsr();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面统计 -------------------------------
        TCAgent.onPageStart(this, getClass().getSimpleName());
        // Paired with the onPageEnd and MobclickAgent.onPause calls in onPause.
        MobclickAgent.onResume(this);// 友盟统计
    }

    // 各个主题背景条的点击事件
    private void loadClickLsr() {
        for (int i = 0; i < views.size(); i++) {
            // Copied to a final local so the listener can capture this strip's index.
            final int finalI = i;
            views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // IS_VIP reads false when unset, so users with no stored status go to the VIP
                    // screen, and THEME_TYPE_NEXT is left unchanged.
                    if (!HabitSharedPre.instance().getBoolean(HabitSharedPre.IS_VIP)) {
                        TCAgent.onEvent(AppThemeActivity.this, "AppTheme_应用主题色  选择主题 - VIP引导");
                        // 引导开通VIP
                        Intent intent = new Intent(AppThemeActivity.this, GetVipActivity.class);
                        startActivity(intent);
                    } else {
                        TCAgent.onEvent(AppThemeActivity.this, "AppTheme_应用主题色  选择主题_" + finalI);
                        // Only the pending key changes here; Application updates THEME_TYPE_NOW at
                        // the next start.
                        HabitSharedPre.instance().setInt(HabitSharedPre.THEME_TYPE_NEXT, finalI);
                        ToastHelper.show(AppThemeActivity.this, "切换成功，重启APP后生效");
                        loadCheckView(finalI);
                    }
                }
            });
        }
    }

    // 改变显示哪个主题选中;
    // @param checkNow 当前选中的主题；
    private void loadCheckView(int checkNow) {
        // Checks the box at checkNow and unchecks the rest; the second setChecked argument is true
        // only when that box's state flips. For example, with checkNow = 2 and box 0 checked, box
        // 0 gets (false, true), box 2 gets (true, true) and the rest get (false, false). An index
        // outside 0..6 unchecks all of them.
        for (int a = 0; a < checkBoxes.size(); a++) {
            if (a == checkNow) {
                boolean wasChecked = checkBoxes.get(a).isChecked(); // 原来选中状态
                checkBoxes.get(a).setChecked(true, !wasChecked);
            } else {
                boolean wasChecked = checkBoxes.get(a).isChecked(); // 原来选中状态
                checkBoxes.get(a).setChecked(false, wasChecked);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Report -----------------------------
        TCAgent.onPageEnd(this, getClass().getSimpleName());
        MobclickAgent.onPause(this);// 友盟统计
    }
}
