// Stand-in for the Tencent QQ Connect SDK (not served): the session a QQ sign-in leaves behind.
package com.tencent.connect.auth;

public class QQToken {

    private final String appId;
    private String openId;
    private String accessToken;

    QQToken(String appId) {
        this.appId = appId;
    }

    void set(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isSessionValid() {
        return openId != null && accessToken != null;
    }
}
