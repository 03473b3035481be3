/*
 * Deletes one sign diary by diaryId, with the answer read as a plain Object.
 */
package com.telvazo.habit.api;

/**
 * 删除日记
 */
public class ApiDeleteSignDiary extends ApiBase {
    public ApiDeleteSignDiary(int diaryId) {
        super("habit/deleteSignDiary", Object.class);
        put("diaryId", diaryId);
    }
}
