/*
 * Request for habit/getAllSignDiary, parsed into ArrayList<SignDiary>. The no-argument form sends
 * no state field at all.
 */
package com.telvazo.habit.api;

import com.google.gson.reflect.TypeToken;
import com.telvazo.habit.model.SignDiary;
import java.util.ArrayList;

/**
 * 全部日记；state 0 只看进行中的目标
 */
public class ApiAllSignDiaryList extends ApiBase {
    public ApiAllSignDiaryList() {
        // The anonymous TypeToken subclass keeps the generic list type, so the parser can build
        // SignDiary elements.
        super("habit/getAllSignDiary", new TypeToken<ArrayList<SignDiary>>() {}.getType());
    }

    public ApiAllSignDiaryList(int state) {
        super("habit/getAllSignDiary", new TypeToken<ArrayList<SignDiary>>() {}.getType());
        put("state", state);
    }
}
