package com.telvazo.habit.api;

/**
 * Answer of a request sent through HttpRestClient, on the main thread, with the request's api name.
 */
public interface OnApiListener {
    /**
     * data is the request's onResult value and may be null.
     */
    void Success(String api, Object data);

    void Failed(String api, String msg);
}
