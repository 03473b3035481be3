/*
 * Read-only record that Gson fills by field name; the shop list, the exchange records and the
 * exchange answer all use this one type.
 */
package com.telvazo.habit.model;

/**
 * 水滴小店的商品，或一条兑换记录（createTime 为兑换时间）
 */
public class Goods {
    private int goodsId;
    private int goodsType;
    private String name;
    private int exp;
    private long createTime;

    public int getGoodsId() {
        return goodsId;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public String getName() {
        return name;
    }

    public int getExp() {
        return exp;
    }

    public long getCreateTime() {
        return createTime;
    }
}
