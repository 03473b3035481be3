/*
 * Wraps the single private preferences file "app_preference" behind one lazily built shared
 * instance, with typed getters and setters keyed by the constants below. Writes go through
 * apply(), so they reach memory at once and disk later. Lists of strings are stored as one joined
 * string. Logout resets the account keys to their defaults.
 */
package com.telvazo.habit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * SHARED处理类
 */
public class HabitSharedPre {
    public final String APP_PREFERENCE_NAME = "app_preference";

    private SharedPreferences mAppPreference;
    private static volatile HabitSharedPre sPreference;

    public static final String USER_ID = "userId";
    public static final String PHONE = "phone";
    public static final String USER_ACCOUNT = "userAccount";
    public static final String USER_NAME = "userName";
    public static final String HEAD = "head";
    public static final String TOKEN = "token";
    public static final String LOCK_KEY = "lock_key";
    public static final String IS_VIP = "isVip";
    public static final String VIP_DEAD_TIME = "vipDeadTime";
    public static final String EXP = "exp";
    public static final String TODAY_TOTAL_ADD = "todayTotalAdd";
    public static final String TODAY_TOTAL_ADD_TIME = "todayTotalAddTime";
    public static final String LEVEL = "level";
    public static final String LEVEL_NAME = "levelName";
    public static final String CREATE_TIME = "create_time";
    public static final String ALIPAY_ID = "alipayId";
    public static final String IS_SIGN_YESTERDAY_GUIDE = "isSignYesterdayGuide";
    public static final String IS_FIRST_OPEN_731 = "is_first_open_731";
    public static final String COMMENT_SHOW_DATE = "comment_show_date";
    public static final String COMMENT_CLICK = "comment_click";
    public static final String WIDGET_TYPE = "widget_type";
    public static final String DEPOSIT_AFTER_ADD = "depositAfterAdd";
    public static final String ALI_RED = "ali_red";
    public static final String EXP_OPEN = "exp_open";
    public static final String ALI_RED_OPEN = "ali_red_open";
    public static final String GOODS_EX_MAIL = "goods_ex_mail";
    public static final String GOODS_EX_NAME = "goods_ex_name";
    public static final String GOODS_EX_PHONE = "goods_ex_phone";
    public static final String GOODS_EX_ADDRESS = "goods_ex_address";
    public static final String THEME_TYPE_NOW = "theme_type_now"; // 现在主题
    public static final String THEME_TYPE_NEXT = "theme_type_next"; // 下次主题

    /**
     * Reads Application.sContext, so instance() must not run before Application.onCreate has set
     * it.
     */
    private HabitSharedPre() {
        mAppPreference = Application.sContext.getSharedPreferences(APP_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Rebinds the shared instance to the preferences of the given context, using the same file
     * name and mode.
     */
    public void init(Context context) {
        mAppPreference = context.getSharedPreferences(APP_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking: the volatile field plus the second null check inside the lock make
     * concurrent first calls build only one instance.
     */
    public static HabitSharedPre instance() {
        if (sPreference == null) {
            synchronized (HabitSharedPre.class) {
                if (sPreference == null) {
                    sPreference = new HabitSharedPre();
                }
            }
        }
        return sPreference;
    }

    /**
     * Returns null when the key is absent.
     */
    public String getString(String key) {
        return mAppPreference.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return mAppPreference.getString(key, defValue);
    }

    public void setString(String key, String value) {
        mAppPreference.edit().putString(key, value).apply();
    }

    /**
     * Missing ints and longs read as 0 and missing booleans as false, except in getBooleanDefTrue.
     */
    public int getInt(String key) {
        return mAppPreference.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        mAppPreference.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return mAppPreference.getLong(key, 0);
    }

    public void setLong(String key, long value) {
        mAppPreference.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return mAppPreference.getBoolean(key, false);
    }

    /**
     * Reads true for a missing key, so a flag counts as on until something stores false.
     */
    public boolean getBooleanDefTrue(String key) {
        return mAppPreference.getBoolean(key, true);
    }

    public void setBoolean(String key, boolean value) {
        mAppPreference.edit().putBoolean(key, value).apply();
    }

    //List<String>
    private static final String STR_DIVIDER = "^#";

    /**
     * Joins the items with "^#" between them, so ["a", "b"] becomes "a^#b". A null list leaves the
     * stored value unchanged. An empty list stores "", which getList reads back as null. Items
     * must not contain "^#", or they split apart on reading.
     */
    public void setList(String key, List<String> stringList) {
        if (stringList == null) {
            return;
        }

        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < stringList.size(); i++) {
            joined.append(stringList.get(i));
            if(i != stringList.size()-1){
                joined.append(STR_DIVIDER);
            }
        }
        mAppPreference.edit().putString(key, joined.toString()).apply();
    }

    public List<String> getList(String key) {
        String stored = mAppPreference.getString(key, "");
        if (!TextUtils.isEmpty(stored)) {
            // Pattern.quote makes split treat "^#" literally; unquoted, ^ would act as a regex
            // anchor.
            String[] items = stored.split(Pattern.quote(STR_DIVIDER));
            // Arrays.asList gives a fixed-size list, so callers cannot add or remove items.
            return Arrays.asList(items);
        }
        return null;
    }

    /**
     * putString with null removes the key, so these strings read back as null or the caller's
     * default. Keys outside this set, such as USER_ACCOUNT and the theme keys, are kept.
     */
    public void logout() {
        setInt(HabitSharedPre.USER_ID, 0);
        setString(HabitSharedPre.USER_NAME, null);
        setString(HabitSharedPre.HEAD, null);
        setString(HabitSharedPre.TOKEN, null);
        setString(HabitSharedPre.PHONE, null);
        setBoolean(HabitSharedPre.IS_VIP, false);
        setLong(HabitSharedPre.VIP_DEAD_TIME, 0);
        setString(HabitSharedPre.LOCK_KEY, null);
        setString(HabitSharedPre.ALIPAY_ID, null);
        setInt(HabitSharedPre.EXP, 0);
        setInt(HabitSharedPre.TODAY_TOTAL_ADD, 0);
        setLong(HabitSharedPre.TODAY_TOTAL_ADD_TIME, 0);
        setInt(HabitSharedPre.LEVEL, 0);
    }
}
