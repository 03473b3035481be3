/*
 * Parameterless request for the discover articles, read by Gson as an ArrayList<Soup> through a
 * TypeToken.
 */
package com.telvazo.habit.api;

import com.google.gson.reflect.TypeToken;
import com.telvazo.habit.model.Soup;
import java.util.ArrayList;

/**
 * 发现文章列表
 */
public class ApiGetSoupList extends ApiBase {
    public ApiGetSoupList() {
        super("habit/getSoupList", new TypeToken<ArrayList<Soup>>() {}.getType());
    }
}
