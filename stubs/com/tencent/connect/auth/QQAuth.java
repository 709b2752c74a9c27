// Stand-in for the Tencent QQ Connect SDK (not served). No QQ app and no network: login succeeds at
// once and delivers, on the main thread, {"openid", "access_token", "expires_in"} with an openid
// built from the app id and package name (32 upper-case hex digits, the shape of a QQ openid).
package com.tencent.connect.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;

public class QQAuth {

    private final QQToken token;

    private QQAuth(String appId) {
        token = new QQToken(appId);
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void login(Context context, String scope, final IUiListener listener) {
        final String openId = hex(token.getAppId() + "/" + context.getPackageName());
        final String accessToken = hex(openId + "/" + scope);
        token.set(openId, accessToken);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                    response.put("openid", openId);
                    response.put("access_token", accessToken);
                    response.put("expires_in", "7776000");
                } catch (JSONException e) {
                    // keys are fixed
                }
                listener.onComplete(response);
            }
        });
    }

    public void logout(Context context) {
        token.set(null, null);
    }

    static String hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
