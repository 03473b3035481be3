/*
 * Sends each ApiBase request as a form-encoded POST on a shared thread pool and answers an
 * OnApiListener on the main thread. api adds userId and token when a token is saved, post performs
 * the HTTP exchange, and api then parses the envelope, so listeners get either onResult's value or
 * a single message. initClient must run before any request.
 */
package com.telvazo.habit.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telvazo.habit.Application;
import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.R;
import com.telvazo.habit.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts each request to the server in the background and answers its listener on the main thread.
 * The server answers {"code":0,"msg":"...","data":...}; any other code is a failure with msg.
 */
public class HttpRestClient {
    /**
     * In a cached pool each request gets an idle thread or a new one, so slow calls never queue
     * behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Gson GSON = new Gson();
    /**
     * Null until initClient runs; while it is null the URL becomes "null" plus the path, which
     * fails and surfaces as the network error.
     */
    private static String baseUrl;

    /**
     * Reads the server address from the app's setting (R.string.api_host).
     */
    public static void initClient() {
        baseUrl = Application.sContext.getString(R.string.api_host);
    }

    public static void api(final ApiBase request, final OnApiListener listener) {
        // The userId and token are added to this copy, so the request's own params are left as
        // they were; LinkedHashMap keeps insertion order, so those two go last in the body.
        final Map<String, String> params = new LinkedHashMap<>(request.getParams());
        String token = HabitSharedPre.instance().getString(HabitSharedPre.TOKEN);
        if (token != null) {
            params.put("userId", String.valueOf(HabitSharedPre.instance().getInt(HabitSharedPre.USER_ID)));
            params.put("token", token);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object data = null;
                String error = null;
                try {
                    JsonObject answer = GSON.fromJson(post(request.getApi(), params), JsonObject.class);
                    // A missing code or msg field, an empty or invalid body, a timeout or an HTTP
                    // error status all throw inside this try and end as the same network message.
                    if (answer.get("code").getAsInt() == 0) {
                        data = GSON.fromJson(answer.get("data"), request.getResultType());
                    } else {
                        error = answer.get("msg").getAsString();
                    }
                } catch (Exception e) {
                    LogHelper.i(HttpRestClient.class, request.getApi() + " failed: " + e);
                    error = "网络连接失败，请稍后重试";
                }
                final Object result = data;
                final String msg = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (msg == null) {
                            // onResult runs here on the main thread, and its return value, not the
                            // raw parsed data, is what Success receives.
                            listener.Success(request.getApi(), request.onResult(result));
                        } else {
                            listener.Failed(request.getApi(), msg);
                        }
                    }
                });
            }
        });
    }

    private static String post(String api, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Joins the pairs as key=value with &; for example, habitId 5 and name "a b" give
            // habitId=5&name=a+b.
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + api).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        // Output must be enabled before getOutputStream is called, or the body cannot be sent as a
        // POST.
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            // Decoding once, after all bytes are collected, keeps intact any multi-byte UTF-8
            // character that straddles two reads.
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
