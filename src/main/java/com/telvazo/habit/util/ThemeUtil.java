/*
 * Resolves theme colors in two ways. The getColorN(Context) methods build a theme from
 * Application.currentTheme and return a color int, while getColor6() picks a color resource id
 * from THEME_TYPE_NOW, so the two read separate state.
 */
package com.telvazo.habit.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;

import com.telvazo.habit.Application;
import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.R;

/**
 * 当前主题（Application.currentTheme）的颜色 color_1 .. color_6
 */
public class ThemeUtil {
    private static final int[] COLOR6 = {R.color.theme0_color6, R.color.theme1_color6, R.color.theme2_color6,
            R.color.theme3_color6, R.color.theme4_color6, R.color.theme5_color6, R.color.theme6_color6};

    public static int getColor1(Context context) {
        return getColor(context, R.attr.color_1);
    }

    public static int getColor3(Context context) {
        return getColor(context, R.attr.color_3);
    }

    public static int getColor4(Context context) {
        return getColor(context, R.attr.color_4);
    }

    public static int getColor5(Context context) {
        return getColor(context, R.attr.color_5);
    }

    public static int getColor6(Context context) {
        return getColor(context, R.attr.color_6);
    }

    /**
     * 当前主题（THEME_TYPE_NOW）color6 的颜色资源 id
     */
    public static int getColor6() {
        int theme = HabitSharedPre.instance().getInt(HabitSharedPre.THEME_TYPE_NOW);
        // An out-of-range theme falls back to index 0, so theme 9 gives theme0_color6; the result
        // is a resource id, not a color.
        return COLOR6[theme >= 0 && theme < COLOR6.length ? theme : 0];
    }

    private static int getColor(Context context, int attr) {
        // A fresh theme means the context's own theme plays no part; a currentTheme of 0 falls
        // back to AppTheme0, and an unset attribute falls back to gray.
        Resources.Theme theme = context.getResources().newTheme();
        theme.applyStyle(Application.currentTheme != 0 ? Application.currentTheme : R.style.AppTheme0, true);
        TypedArray a = theme.obtainStyledAttributes(new int[]{attr});
        int color = a.getColor(0, Color.GRAY);
        a.recycle();
        return color;
    }
}
