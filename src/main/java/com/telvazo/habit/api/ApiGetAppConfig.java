/*
 * Fetches the app config as a raw JsonObject and copies two flags into HabitSharedPre before the
 * listener sees it.
 */
package com.telvazo.habit.api;

import com.google.gson.JsonObject;
import com.telvazo.habit.HabitSharedPre;

/**
 * 应用配置：exp_open、ali_red_open 存入 HabitSharedPre
 */
public class ApiGetAppConfig extends ApiBase {
    public ApiGetAppConfig() {
        super("habit/getAppConfig", JsonObject.class);
    }

    /**
     * HttpRestClient calls this on the main thread just before Success; it stores both booleans
     * and returns the same object unchanged.
     */
    @Override
    protected Object onResult(Object data) {
        JsonObject config = (JsonObject) data;
        HabitSharedPre.instance().setBoolean(HabitSharedPre.EXP_OPEN, config.get("exp_open").getAsBoolean());
        HabitSharedPre.instance().setBoolean(HabitSharedPre.ALI_RED_OPEN, config.get("ali_red_open").getAsBoolean());
        return data;
    }
}
