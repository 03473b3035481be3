/*
 * Static helpers used across the app: screen metrics into Global, status bar color and icon
 * contrast, manifest meta-data and version code, unit and random-number math, and date checks.
 * Date work uses the device's default time zone and a new SimpleDateFormat on each call.
 * canSignYesterday combines Habit's flags and createTime with the clock to decide make-up
 * check-ins.
 */
package com.telvazo.habit.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telvazo.habit.Global;
import com.telvazo.habit.model.Habit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class Util {
    private static final Random RANDOM = new Random();
    private static final Pattern HTTP_URL = Pattern.compile("^https?://[\\w.-]+(:\\d+)?([/?#]\\S*)?$", Pattern.CASE_INSENSITIVE);
    private static final String[] ENG_MON = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * 屏幕宽高、密度和状态栏高度存入 Global
     */
    public static void initParameters(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Global.windowsWidth = dm.widthPixels;
        Global.windowsHeight = dm.heightPixels;
        Global.density = dm.density;
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Without the system dimen the id is 0, and statusBarHeight keeps its previous value.
        if (id > 0) {
            Global.statusBarHeight = context.getResources().getDimensionPixelSize(id);
        }
    }

    /**
     * colorRes 是颜色资源 id；浅色背景时状态栏图标改为深色
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        // Pass a resource id such as ThemeUtil.getColor6(), not the color int returned by
        // getColor6(context).
        int color = activity.getResources().getColor(colorRes);
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor only takes effect when system bar backgrounds are drawn and
        // translucent status is cleared, so these two flags are set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Weighted brightness times 1000 is compared against 186 of 255. White gives 255000,
            // so the icons turn dark; pure red gives 76245, so they stay light.
            boolean light = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 186000;
            // Only the light-status-bar bit changes, and all other visibility flags are kept.
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 当前主题的颜色
     */
    public static void setStatusBarColor(Activity activity) {
        setStatusBarColor(activity, ThemeUtil.getColor6());
    }

    /**
     * 内容延伸到状态栏下，状态栏全透明
     */
    public static void setStatusBarFullTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Assigns these two flags outright, so any light-status-bar bit set earlier is dropped.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * application 的 meta-data；没有时为 null
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // Meta-data values can be numbers or booleans, and String.valueOf turns, say,
                // integer 100 into "100".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package reads as version 0, which is the value ApiGetUpdate then sends.
            return 0;
        }
    }

    public static float dpToPixel(Context context, float dp) {
        // The result is unrounded; for example, 16 dp at density 2.75 gives 44.0 pixels.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * [min, max] 内的随机数；max <= min 时为 min
     */
    public static int getRandomNum(int min, int max) {
        if (max <= min) {
            return min;
        }
        // The bound is max-min+1 so that max is reachable: (3, 5) draws 0..2 and returns 3..5.
        return min + RANDOM.nextInt(max - min + 1);
    }

    /**
     * 今天 00:00 的毫秒数
     */
    public static long getZeroTime() throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting the date alone and parsing it back drops the time of day, giving local
        // midnight.
        return format.parse(format.format(new Date())).getTime();
    }

    public static boolean isHttpUrl(String url) {
        return url != null && HTTP_URL.matcher(url).matches();
    }

    /**
     * month 1..12 -> "Jan".."Dec"
     */
    public static String getEngMon(int month) {
        return month >= 1 && month <= 12 ? ENG_MON[month - 1] : "";
    }

    /**
     * 0 上午(12点前)，1 下午(12-18点)，2 晚上
     */
    public static int getDateSx() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // 11:59 gives 0, 12:00 gives 1, 17:59 gives 1, and 18:00 gives 2.
        if (hour < 12) {
            return 0;
        } else if (hour < 18) {
            return 1;
        }
        return 2;
    }

    /**
     * 距现在多久："刚刚"、"5分钟前"、"3小时前"、"2天前"、"4个月前"、"1年前"
     */
    public static String compareCurrentTime(long time) {
        // Integer division floors each unit, and a month counts as 30 days and a year as 365. So
        // 90 minutes gives 1 hour, 45 days gives 1 month, and 400 days gives 1 year; a future time
        // falls into the first branch.
        long minute = (System.currentTimeMillis() - time) / 60000;
        if (minute < 1) {
            return "刚刚";
        } else if (minute < 60) {
            return minute + "分钟前";
        } else if (minute < 60 * 24) {
            return minute / 60 + "小时前";
        }
        long day = minute / (60 * 24);
        if (day < 30) {
            return day + "天前";
        } else if (day < 365) {
            return day / 30 + "个月前";
        }
        return day / 365 + "年前";
    }

    /**
     * 能否补签昨日，按此顺序判断：
     * 3 昨日已打卡；2 今天创建的新目标；1 已过今天 12:00；0 可以补签。
     * 先看目标本身（3、2 与时间无关），再看时间，所以每个结果都可能出现。
     */
    public static int canSignYesterday(Habit habit) {
        if (habit.isSignYesterday()) {
            return 3;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Compares local calendar dates as yyyy-MM-dd strings, so a goal made at 23:59 is no
        // longer new one minute later.
        if (format.format(new Date()).equals(format.format(new Date(habit.getCreateTime())))) {
            return 2;
        }
        // Noon itself already counts as too late; for example, a goal not made today gives 0 at
        // 09:00 and 1 at 13:00.
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12) {
            return 1;
        }
        return 0;
    }
}
