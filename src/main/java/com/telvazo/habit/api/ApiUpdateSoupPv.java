/*
 * Reports one read of the article with soupId, with the answer read as a plain Object.
 */
package com.telvazo.habit.api;

/**
 * 文章阅读数
 */
public class ApiUpdateSoupPv extends ApiBase {
    public ApiUpdateSoupPv(int soupId) {
        super("habit/updateSoupPv", Object.class);
        put("soupId", soupId);
    }
}
