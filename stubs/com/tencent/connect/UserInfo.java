// Stand-in for the Tencent QQ Connect SDK (not served). No network: getUserInfo delivers, on the
// main thread, {"ret":0, "nickname":"QQ用户" + the openid's last 6 digits}; no avatar URL.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final String openId = token.getOpenId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                    response.put("nickname", "QQ用户" + openId.substring(openId.length() - 6));
                } catch (JSONException e) {
                    // keys are fixed
                }
                listener.onComplete(response);
            }
        });
    }
}
