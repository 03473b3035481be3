/*
 * Parameterless request for the items in the water drop shop, read as ArrayList<Goods> through a
 * TypeToken.
 */
package com.telvazo.habit.api;

import com.google.gson.reflect.TypeToken;
import com.telvazo.habit.model.Goods;
import java.util.ArrayList;

/**
 * 水滴小店商品
 */
public class ApiGoodsList extends ApiBase {
    public ApiGoodsList() {
        super("habit/getGoodsList", new TypeToken<ArrayList<Goods>>() {}.getType());
    }
}
