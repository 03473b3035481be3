/*
 * Asks for the users whose water drops grew most since time, a long sent as a parameter, read as
 * ArrayList<User>.
 */
package com.telvazo.habit.api;

import com.google.gson.reflect.TypeToken;
import com.telvazo.habit.model.User;
import java.util.ArrayList;

/**
 * 从time起水滴增加最多的用户
 */
public class ApiGetExpBoard extends ApiBase {
    public ApiGetExpBoard(long time) {
        super("habit/getExpBoard", new TypeToken<ArrayList<User>>() {}.getType());
        put("time", time);
    }
}
