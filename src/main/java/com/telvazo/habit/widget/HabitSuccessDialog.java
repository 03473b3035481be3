/*
 * A centred dialog whose message names the habit and the OK_DAY count.
 */
package com.telvazo.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.telvazo.habit.Global;
import com.telvazo.habit.R;
import com.telvazo.habit.model.Habit;

/**
 * Congratulates the user on a habit that reached Global.OK_DAY sign days.
 */
public class HabitSuccessDialog extends Dialog {
    private Habit habit;

    public HabitSuccessDialog(Context context, Habit habit) {
        super(context, R.style.dialog_grey_back);
        // habit must be non-null; its name is read once in onCreate, so a reused instance keeps
        // the first habit's text.
        this.habit = habit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_habit_success);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        ((FontTextView) findViewById(R.id.text)).setText("你已坚持「" + habit.getName() + "」" + Global.OK_DAY + "天，习惯养成成功！");
        findViewById(R.id.ok).setOnClickListener(v -> dismiss());
    }
}
