// Stand-in for the QQ open SDK's sign-in entry point: signs in one local stand-in account,
// without the QQ app and without any network.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Tencent {
    private static final int EXPIRES_IN = 7776000;

    private final String appId;
    private final QQToken token = new QQToken();

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token.getAccessToken()) && !TextUtils.isEmpty(token.getOpenId());
    }

    // Answers the way the QQ app does after the user agrees: openid, access_token and expires_in.
    // The openid stands for the one stand-in account, so it is the same on every call.
    public void login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            answer.put("openid", UUID.nameUUIDFromBytes(("qq:" + appId).getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "").toUpperCase());
            answer.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            answer.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
    }

    public void logout(Context context) {
        token.setAccessToken(null);
        token.setOpenId(null);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    /**
     * expiresIn is ignored, so the session here never runs out; the QQ SDK keeps the expiry and
     * treats the session as invalid once it passes.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
    }

    public QQToken getQQToken() {
        return token;
    }

    // login answers its listener directly, so there is never a QQ app result to hand on.
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
