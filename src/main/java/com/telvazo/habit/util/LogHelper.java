/*
 * Logs at info level, tagged with the class's simple name; a null message prints as "null".
 */
package com.telvazo.habit.util;

import android.util.Log;

public class LogHelper {
    public static void i(Class<?> cls, String message) {
        Log.i(cls.getSimpleName(), String.valueOf(message));
    }
}
