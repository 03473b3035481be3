package com.telvazo.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.telvazo.habit.R;

/**
 * Tells the user the habit can no longer be completed under its sign plan.
 */
public class HabitFailedDialog extends Dialog {

    public HabitFailedDialog(Context context) {
        super(context, R.style.dialog_grey_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_habit_failed);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Back, an outside touch and ok all just close it. The caller gets no result.
        setCanceledOnTouchOutside(true);

        findViewById(R.id.ok).setOnClickListener(v -> dismiss());
    }
}
