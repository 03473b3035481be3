/*
 * Small view helpers: read a colour attribute from the context's theme, show the soft keyboard for
 * the focused view, and shake a view sideways.
 */
package com.telvazo.habit.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

public class ViewUtil {

    /**
     * 按 context 的主题取颜色属性
     */
    public static int getAttrColor(Context context, int attr) {
        // Only one attribute is asked for, so its value sits at index 0; an unset attribute gives
        // 0, a transparent colour.
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    /**
     * 为当前获得焦点的输入框弹出软键盘
     */
    public static void openSoftKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view the keyboard is not requested at all.
        View focus = activity.getCurrentFocus();
        if (imm != null && focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 左右抖动一下，如密码错误
     */
    public static void shakeView(Context context, View view) {
        TranslateAnimation shake = new TranslateAnimation(0, Util.dpToPixel(context, 8), 0, 0);
        shake.setDuration(500);
        // Four sine cycles in 500 ms swing the view to both sides of its start by the full offset,
        // then back to rest.
        shake.setInterpolator(new CycleInterpolator(4));
        view.startAnimation(shake);
    }
}
