/*
 * Exchanges water drops for one item, sending the goods id with the recipient's name, phone, mail
 * and address; the answer is read as a Goods.
 */
package com.telvazo.habit.api;

import com.telvazo.habit.model.Goods;

/**
 * 用水滴兑换商品
 */
public class ApiExchangeGoods extends ApiBase {
    public ApiExchangeGoods(int goodsId, String name, String phone, String mail, String address) {
        super("habit/exchangeGoods", Goods.class);
        put("goodsId", goodsId);
        put("name", name);
        put("phone", phone);
        put("mail", mail);
        put("address", address);
    }
}
