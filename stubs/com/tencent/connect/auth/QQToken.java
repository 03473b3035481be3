// Stand-in for the QQ open SDK's session token: the openid and access token of the signed-in account.
package com.tencent.connect.auth;

public class QQToken {
    private String openId;
    private String accessToken;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Unlike the QQ SDK, this setter takes no expiresIn.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
