/*
 * Checks for a newer build by sending the installed versionCode from Util.getVersionCode, which is
 * 0 when the package lookup fails; the answer is an Update.
 */
package com.telvazo.habit.api;

import android.content.Context;
import com.telvazo.habit.model.Update;
import com.telvazo.habit.util.Util;

/**
 * 检查新版本
 */
public class ApiGetUpdate extends ApiBase {
    public ApiGetUpdate(Context context) {
        super("habit/getUpdate", Update.class);
        put("versionCode", Util.getVersionCode(context));
    }
}
