/*
 * Request for habit/addSignDiary. Both values become strings through put, and the reply is parsed
 * into a SignDiary.
 */
package com.telvazo.habit.api;

import com.telvazo.habit.model.SignDiary;

/**
 * 写日记
 */
public class ApiAddSignDiary extends ApiBase {
    public ApiAddSignDiary(int habitId, String content) {
        super("habit/addSignDiary", SignDiary.class);
        put("habitId", habitId);
        put("content", content);
    }
}
