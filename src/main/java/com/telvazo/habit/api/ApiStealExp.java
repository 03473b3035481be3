/*
 * Steals one water drop by its id; the answer is read as an ExpNotes.
 */
package com.telvazo.habit.api;

import com.telvazo.habit.model.ExpNotes;

/**
 * 偷取一滴水滴
 */
public class ApiStealExp extends ApiBase {
    public ApiStealExp(int id) {
        super("habit/stealExp", ExpNotes.class);
        put("id", id);
    }
}
