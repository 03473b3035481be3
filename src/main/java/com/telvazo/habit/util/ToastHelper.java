/*
 * Shows a short toast, and silently does nothing when either the context or the message is null.
 */
package com.telvazo.habit.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    public static void show(Context context, String message) {
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
