/*
 * Parameterless request for past exchanges, read as ArrayList<Goods>, the same type the shop list
 * uses.
 */
package com.telvazo.habit.api;

import com.google.gson.reflect.TypeToken;
import com.telvazo.habit.model.Goods;
import java.util.ArrayList;

/**
 * 兑换记录
 */
public class ApiGoodsExchangeList extends ApiBase {
    public ApiGoodsExchangeList() {
        super("habit/getGoodsExchangeList", new TypeToken<ArrayList<Goods>>() {}.getType());
    }
}
