/*
 * A tip dialog, centred and closed by OK or a touch outside.
 */
package com.telvazo.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.R;

/**
 * A one-time tip. Showing it stores have_show_todo_guide, which SetActivity checks.
 */
public class AppTodoGuideDialog extends Dialog {

    public AppTodoGuideDialog(Context context) {
        super(context, R.style.dialog_grey_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_todo_guide);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        // The flag is stored in onCreate, so it is set once the dialog is first shown, even if the
        // user never presses OK.
        HabitSharedPre.instance().setBoolean("have_show_todo_guide", true);
        findViewById(R.id.ok).setOnClickListener(v -> dismiss());
    }
}
