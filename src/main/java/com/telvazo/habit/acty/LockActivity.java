/*
 * Shows a four-digit PIN pad that either records a new PIN after two matching entries or checks an
 * entered PIN against the stored one. The intent's "type" extra picks the mode in onCreate, and
 * the listener then handles each completed PIN. In set mode, setPass1 and setPass2 carry state
 * across the two entries. A matching pair is saved under "lock_key" in HabitSharedPre and the
 * screen closes. In unlock mode, a match opens HabitListActivity, and a miss shakes the layout and
 * clears the pad.
 */
package com.telvazo.habit.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.R;
import com.telvazo.habit.util.ThemeUtil;
import com.telvazo.habit.util.ToastHelper;
import com.telvazo.habit.util.Util;
import com.telvazo.habit.util.ViewUtil;
import com.telvazo.habit.widget.FontTextView;

public class LockActivity extends Activity {
    PinLockView mPinLockView;
    IndicatorDots mIndicatorDots;
    FontTextView mSetPassText;

    //锁的类型 1、设置锁 ，2、解锁
    private int lockType = 2;
    View lockLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lock);
        Util.setStatusBarColor(this, ThemeUtil.getColor6());

        // Any value other than 1, including a missing extra (default 2), takes the unlock branch
        // in onComplete.
        lockType = getIntent().getIntExtra("type", 2);
        lockLayout = findViewById(R.id.lock_layout);
        mSetPassText = (FontTextView)findViewById(R.id.set_pass_text);
        mPinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
        mPinLockView.setPinLockListener(mPinLockListener);

        mIndicatorDots = (IndicatorDots) findViewById(R.id.indicator_dots);
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        // With length 4, onComplete fires once four digits are entered, so every PIN compared or
        // stored has four characters.
        mPinLockView.setPinLength(4);
        // Clears both fields so the first completed entry lands in the first-entry branch of
        // onComplete.
        if (lockType==1){
            setPass1 = null;
            setPass2 = null;
            mSetPassText.setText("设置新密码，请输入第一次");
        }
        findViewById(R.id.root_view).setBackgroundColor(ThemeUtil.getColor6(this));
    }

    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            if (lockType == 1) {
                // Both fields empty means this is the first entry; resetting the pad lets the
                // second entry be typed from scratch.
                if (TextUtils.isEmpty(setPass1) && TextUtils.isEmpty(setPass2)) {
                    setPass1 = pin;
                    mSetPassText.setText("设置新密码，请输入第二次");
                    mPinLockView.resetPinLockView();
                } else if (!TextUtils.isEmpty(setPass1) && TextUtils.isEmpty(setPass2)) {
                    setPass2 = pin;
                    // For example, 1234 then 1243 differ, so both fields return to null and the
                    // next completed entry counts as a first entry again.
                    if (setPass1.equals(setPass2)) {
                        HabitSharedPre.instance().setString("lock_key", setPass1);
                        ToastHelper.show(LockActivity.this, "密码锁设置成功");
                        finish();
                    } else {
                        setPass1 = null;
                        setPass2 = null;
                        mSetPassText.setText("两次输入的不一致，开始重新设置");
                        mPinLockView.resetPinLockView();
                    }
                }
            } else {
                // If no PIN has been saved yet, the entry is compared with the fallback "1234".
                String key = HabitSharedPre.instance().getString("lock_key", "1234");
                if (pin.equals(key)) {
                    // A correct PIN opens HabitListActivity and removes this screen from the back
                    // stack.
                    Intent intent = new Intent(LockActivity.this, HabitListActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    mSetPassText.setText("密码错误，请重试");
                    // The pad is cleared after the shake so the user can retry without deleting
                    // digits.
                    ViewUtil.shakeView(LockActivity.this, lockLayout);
                    mPinLockView.resetPinLockView();
                }

            }
        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
        }
    };

    /**
     * Hold the first and second set-mode entries between onComplete calls; both are null until an
     * entry is made.
     */
    String setPass1, setPass2;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setPass1 = null;
        setPass2 = null;
    }
}
