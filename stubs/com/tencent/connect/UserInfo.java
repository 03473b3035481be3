// Stand-in for the QQ open SDK's user profile request: answers the profile of the local stand-in account.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Answers a fixed nickname, sex and local picture address, unlike the QQ SDK, which fetches
     * the profile from the QQ server.
     */
    public void getUserInfo(final IUiListener listener) {
        final String openId = token.getOpenId();
        final boolean signedIn = !TextUtils.isEmpty(token.getAccessToken()) && !TextUtils.isEmpty(openId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!signedIn) {
                    listener.onError(new UiError(100030, "not signed in", "no openid or access token"));
                    return;
                }
                JSONObject answer = new JSONObject();
                try {
                    answer.put("nickname", "QQ用户");
                    answer.put("sex", "男");
                    answer.put("figureurl_qq_2", "http://127.0.0.1/qq/" + openId + "/100.png");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(answer);
            }
        });
    }
}
