/*
 * Request for habit/aliPay whose data is left as a plain Object. habitId is sent with either pay
 * type.
 */
package com.telvazo.habit.api;

import android.content.Context;

/**
 * 支付宝支付；payType 1 契约金，2 会员
 */
public class ApiAliPay extends ApiBase {
    public ApiAliPay(Context context, int payType, int habitId) {
        super("habit/aliPay", Object.class);
        put("payType", payType);
        put("habitId", habitId);
    }
}
