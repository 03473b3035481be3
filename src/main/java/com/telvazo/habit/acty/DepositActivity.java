/*
 * Lets the user pay a deposit for the habit held in Application.tempDepositHabit. It shows the
 * habit's name, and the pay button opens a PaySelectDialog that reports back to this activity
 * through the OnApiListener callbacks, which only show a toast.
 */
package com.telvazo.habit.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.telvazo.habit.Application;
import com.telvazo.habit.R;
import com.telvazo.habit.api.OnApiListener;
import com.telvazo.habit.model.Habit;
import com.telvazo.habit.util.ToastHelper;
import com.telvazo.habit.util.Util;
import com.telvazo.habit.widget.PaySelectDialog;
import com.tendcloud.tenddata.TCAgent;

/**
 * 为刚添加的目标（Application.tempDepositHabit）存入契约金
 */
public class DepositActivity extends Activity implements OnApiListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_deposit);
        Util.setStatusBarColor(this, R.color.white);

        final Habit habit = Application.tempDepositHabit;
        // Without a habit there is nothing to pay for, so the screen closes at once, and the
        // return keeps the later lines from reading a null habit.
        if (habit == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.name)).setText(habit.getName());
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // Pay type 1 is sent with this habit's id, and this activity is passed as the listener, so
        // the dialog's outcome arrives in Success or Failed.
        findViewById(R.id.pay).setOnClickListener(v -> new PaySelectDialog(this, 1, habit.getHabitId(), this).show());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket each visible period of the page under
        // its simple class name.
        TCAgent.onPageStart(this, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
    }

    @Override
    public void Success(String api, Object data) {
        ToastHelper.show(this, "支付成功");
    }

    @Override
    public void Failed(String api, String msg) {
        ToastHelper.show(this, msg);
    }
}
