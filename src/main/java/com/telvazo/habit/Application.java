/*
 * Starts the app process: it saves itself as the shared context, sets up the analytics, social
 * login and HTTP clients, then settles which theme style the process uses. It also holds static
 * slots through which screens hand objects and refresh flags to each other. The theme picked in
 * settings is stored as a pending value and is only copied into the theme in force here, at
 * process start.
 */
package com.telvazo.habit;

import android.content.Context;
import android.graphics.Typeface;
import android.os.StrictMode;

import com.telvazo.habit.api.HttpRestClient;
import com.telvazo.habit.model.Goods;
import com.telvazo.habit.model.Habit;
import com.telvazo.habit.model.SignDiary;
import com.telvazo.habit.model.User;
import com.telvazo.habit.util.Util;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.commonsdk.UMConfigure;

public class Application extends android.app.Application {
    public static IWXAPI api;
    public static Tencent mTencent;


    public static final String WECHAT_APP_ID = "123";
    public static boolean DEBUG = false;
    public static String WechatLoginCode = "";

    public static Habit tempHabit;
    public static Habit tempDepositHabit;
    public static Goods tempGoods;
    public static SignDiary tempSignDiary;
    public static User tempUser;
    public static String tempSoupTitle;
    public static String tempSoupUrl;
    public static boolean tempNeedRefreshDetail;
    public static boolean tempNeedRefreshUser;
    public static boolean tempNeedRefreshDiary;
    public static boolean tempNeedRefreshUserHead;
    public static boolean tempNeedRefreshList;
    public static boolean WechatPayRequest = false;

    public static Context sContext;

    public static int syncTotal;

    // style of the theme in force (THEME_TYPE_NOW 0..6), set in onCreate
    public static int currentTheme;
    private static final int[] THEMES = {R.style.AppTheme0, R.style.AppTheme1, R.style.AppTheme2,
            R.style.AppTheme3, R.style.AppTheme4, R.style.AppTheme5, R.style.AppTheme6};

    public static Typeface fontFace;


    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any HabitSharedPre.instance() call, because that constructor reads
        // sContext.
        sContext = this;

        // Failures here are printed and skipped, so startup continues without this analytics
        // setup.
        try{
            TCAgent.LOG_ON = false;
            TCAgent.init(this);
            TCAgent.setReportUncaughtExceptions(true);
        }catch (Exception e){
            e.printStackTrace();
        }

        UMConfigure.init(this,UM_APP_KEY,Util.getAppMetaData(this,"UMENG_CHANNEL"),
                UMConfigure.DEVICE_TYPE_PHONE,"");



        Util.initParameters(this);

        HttpRestClient.initClient();
        api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, false);
        api.registerApp(WECHAT_APP_ID);

        mTencent = Tencent.createInstance("123",this);

        // 切换主题，需要重启后生效
        int themeNow = HabitSharedPre.instance().getInt(HabitSharedPre.THEME_TYPE_NOW);
        int themeNext = HabitSharedPre.instance().getInt(HabitSharedPre.THEME_TYPE_NEXT);
        // Makes a theme picked in AppThemeActivity take effect on this launch. For example,
        // picking 3 leaves NOW at 0 and NEXT at 3; here NOW becomes 3 and currentTheme becomes
        // R.style.AppTheme3. Unset keys read as 0, so a first launch uses AppTheme0.
        if (themeNow != themeNext) {
            HabitSharedPre.instance().setInt(HabitSharedPre.THEME_TYPE_NOW, themeNext);
        }
        // themeNext must lie in 0..6, the indexes of THEMES.
        currentTheme = THEMES[themeNext];

        // 解决拍照、裁剪报错
        initPhotoError();
    }

    /**
     * Replaces the process VM policy with one built from a fresh builder; any exception is printed
     * and otherwise ignored.
     */
    private void initPhotoError() {
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String UM_APP_KEY = "YOUR_UMENG_APP_KEY";
}
