package com.telvazo.habit.widget;

import android.app.Dialog;
import android.content.Context;

// Only a field type in AddHabitActivity; never shown.
public class MaterialDialog extends Dialog {
    /**
     * Default dialog theme. No content view is set here.
     */
    public MaterialDialog(Context context) {
        super(context);
    }
}
