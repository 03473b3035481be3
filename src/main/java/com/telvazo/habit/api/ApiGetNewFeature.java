/*
 * Parameterless request for the new-feature list, read by Gson as ArrayList<NewFeature> through a
 * TypeToken.
 */
package com.telvazo.habit.api;

import com.google.gson.reflect.TypeToken;
import com.telvazo.habit.model.NewFeature;
import java.util.ArrayList;

/**
 * 新功能列表
 */
public class ApiGetNewFeature extends ApiBase {
    public ApiGetNewFeature() {
        super("habit/getNewFeature", new TypeToken<ArrayList<NewFeature>>() {}.getType());
    }
}
