/*
 * Screen for creating one habit by name: the user types a name or taps one of nine preset names,
 * and submitting sends an ApiAddHabit request through HttpRestClient with this activity as
 * listener. While the request runs, the button is hidden behind a loading indicator and isAdding
 * blocks repeat submits; Success or Failed restores it. On success the new habit is left in
 * Application's static slots for other screens, and then either a deposit guide dialog is shown or
 * the screen closes. Page-view analytics start in onResume and end in onPause.
 */
package com.telvazo.habit.acty;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvazo.habit.Application;
import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.R;
import com.telvazo.habit.api.ApiAddHabit;
import com.telvazo.habit.api.HttpRestClient;
import com.telvazo.habit.api.OnApiListener;
import com.telvazo.habit.model.Habit;
import com.telvazo.habit.util.SoundUtils;
import com.telvazo.habit.util.ThemeUtil;
import com.telvazo.habit.util.ToastHelper;
import com.telvazo.habit.util.Util;
import com.telvazo.habit.widget.DepositGuideDialog;
import com.telvazo.habit.widget.FontButton;
import com.telvazo.habit.widget.MaterialDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.wang.avi.AVLoadingIndicatorView;

public class AddHabitActivity extends Activity implements OnApiListener {
    private ImageView inputIcon;
    private FontButton add;
    private AVLoadingIndicatorView loadingView;
    private EditText edit;
    /**
     * True from submit until Success or Failed runs; while true, clicks on add do nothing.
     */
    boolean isAdding;
    private Habit habit;
    private MaterialDialog materialDialog;
    private DepositGuideDialog depositGuideDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_habit);
        Util.setStatusBarColor(this, R.color.green_6);


        inputIcon = (ImageView) findViewById(R.id.icon);
        edit = (EditText) findViewById(R.id.edit);
        add = (FontButton) findViewById(R.id.save);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading);
        loadingView.hide();
        edit.setFocusable(true);
        edit.requestFocus();
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any character, even a space, enables the button; the click handler then rejects
                // blank names.
                if (s.length() > 0) {
                    add.setEnabled(true);
                    inputIcon.setImageResource(R.mipmap.calendar_select);
                    inputIcon.setColorFilter(ThemeUtil.getColor5(AddHabitActivity.this));
                } else {
                    add.setEnabled(false);
                    inputIcon.setImageResource(R.mipmap.calendar_select_gray);
                    inputIcon.clearColorFilter();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // callOnClick runs the listener directly, whatever the button's enabled state, so
                // an empty field still goes through the blank check there. Returning false leaves
                // the editor's default action handling in place.
                add.callOnClick();
                return false;
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isAdding) {
                    String content = edit.getText().toString();
                    // The trimmed text is both checked and sent, so "  run " is added as "run".
                    if (content.trim().length() == 0) {
                        ToastHelper.show(AddHabitActivity.this, "目标名不能为空");
                        return;
                    }

                    // Set before the request so that a second tap or editor action before the
                    // reply is ignored.
                    isAdding = true;
                    add.setVisibility(View.GONE);
                    loadingView.show();
                    HttpRestClient.api(new ApiAddHabit(AddHabitActivity.this, content.trim()), AddHabitActivity.this);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面统计 -------------------------------
        TCAgent.onPageStart(this, getClass().getSimpleName());
        MobclickAgent.onResume(this);// 友盟统计
    }

    /**
     * Each preset handler clears the field, fills in its name and moves the cursor to the end; the
     * text watcher then enables the button.
     */
    public void add_habit_1(View v) {
        TCAgent.onEvent(this, "AddHabit_添加目标  早起");
        edit.setText(null);
        edit.setText("早起");
        edit.setSelection(edit.length());
    }

    public void add_habit_2(View v) {
        TCAgent.onEvent(this, "AddHabit_添加目标  运动");
        edit.setText(null);
        edit.setText("运动");
        edit.setSelection(edit.length());
    }

    public void add_habit_3(View v) {
        TCAgent.onEvent(this, "AddHabit_添加目标  早睡");
        edit.setText(null);
        edit.setText("早睡");
        edit.setSelection(edit.length());
    }

    public void add_habit_4(View v) {
        TCAgent.onEvent(this, "AddHabit_添加目标  学习");
        edit.setText(null);
        edit.setText("学习");
        edit.setSelection(edit.length());
    }

    public void add_habit_5(View v) {
        TCAgent.onEvent(this, "AddHabit_添加目标  不吃夜宵");
        edit.setText(null);
        edit.setText("不吃夜宵");
        edit.setSelection(edit.length());
    }

    public void add_habit_6(View v) {
        TCAgent.onEvent(this, "AddHabit_添加目标  学英语");
        edit.setText(null);
        edit.setText("学英语");
        edit.setSelection(edit.length());
    }

    public void add_habit_7(View v) {
        TCAgent.onEvent(this, "AddHabit_添加目标  喝水");
        edit.setText(null);
        edit.setText("喝水");
        edit.setSelection(edit.length());
    }

    public void add_habit_8(View v) {
        TCAgent.onEvent(this, "AddHabit_添加目标  护肤");
        edit.setText(null);
        edit.setText("护肤");
        edit.setSelection(edit.length());
    }

    public void add_habit_9(View v) {
        TCAgent.onEvent(this, "AddHabit_添加目标  记账");
        edit.setText(null);
        edit.setText("记账");
        edit.setSelection(edit.length());
    }

    @Override
    public void Success(String tag, Object obj) {
        ToastHelper.show(this, "添加成功");
        isAdding = false;
        Application.tempNeedRefreshList =true;
        habit = (Habit) obj;
        add.setVisibility(View.VISIBLE);
        loadingView.hide();
        Application.tempDepositHabit = habit;
        SoundUtils.vibrator(this, 200);

        // DEPOSIT_AFTER_ADD reads true when never set, so the dialog shows unless false was
        // stored; otherwise the screen closes at once.
        if (HabitSharedPre.instance().getBooleanDefTrue(HabitSharedPre.DEPOSIT_AFTER_ADD)) {
            depositGuideDialog = new DepositGuideDialog(this);
            // Skips show() if the activity is already finishing.
            if(!this.isFinishing()) {
                depositGuideDialog.show();
            }
        } else {
            finish();
        }
    }

    @Override
    public void Failed(String tag, String message) {
        ToastHelper.show(this, message);
        isAdding = false;
        add.setVisibility(View.VISIBLE);
        loadingView.hide();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Report -----------------------------
        TCAgent.onPageEnd(this, getClass().getSimpleName());
        MobclickAgent.onPause(this);// 友盟统计
    }
}
