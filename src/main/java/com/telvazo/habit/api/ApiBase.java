package com.telvazo.habit.api;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: its api name (also the server path), its fields and the type its data is read into.
 */
public abstract class ApiBase {
    private final String api;
    private final Type resultType;
    /**
     * Insertion order is kept, so fields go out in the order put was called.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    protected ApiBase(String api, Type resultType) {
        this.api = api;
        this.resultType = resultType;
    }

    protected void put(String key, Object value) {
        // Values are stored as text, and null becomes "null". Putting the same key again replaces
        // the value but keeps its first position.
        params.put(key, String.valueOf(value));
    }

    public String getApi() {
        return api;
    }

    public Type getResultType() {
        return resultType;
    }

    public Map<String, String> getParams() {
        // Returns the live map, not a copy.
        return params;
    }

    /**
     * Runs on the main thread with the parsed data before the listener gets it.
     */
    protected Object onResult(Object data) {
        return data;
    }
}
