package com.telvazo.habit.widget;

import android.app.Dialog;
import android.content.Context;

// Only a field type in HabitListFragment; never shown.
public class AliRedPacketDialog extends Dialog {
    /**
     * A plain dialog with the default theme and no content view.
     */
    public AliRedPacketDialog(Context context) {
        super(context);
    }
}
