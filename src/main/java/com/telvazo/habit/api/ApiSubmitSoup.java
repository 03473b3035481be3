/*
 * Submits a web link as an article, with the answer read as a plain Object.
 */
package com.telvazo.habit.api;

/**
 * 投稿网页链接
 */
public class ApiSubmitSoup extends ApiBase {
    public ApiSubmitSoup(String url) {
        super("habit/submitSoup", Object.class);
        put("url", url);
    }
}
