/*
 * Parameterless request for the stealable water drops, read as ArrayList<ExpNotes>; ApiStealExp's
 * answer uses the same type.
 */
package com.telvazo.habit.api;

import com.google.gson.reflect.TypeToken;
import com.telvazo.habit.model.ExpNotes;
import java.util.ArrayList;

/**
 * 可偷取的水滴
 */
public class ApiGetStealExpList extends ApiBase {
    public ApiGetStealExpList() {
        super("habit/getStealExpList", new TypeToken<ArrayList<ExpNotes>>() {}.getType());
    }
}
