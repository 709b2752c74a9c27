// Stand-in for the Baidu Frontia SDK (not served). No network and no sign-in page: authorize
// succeeds at once and delivers, on the main thread, a FrontiaUser whose id is built from the API
// key, the media type and the package name (32 hex digits) and whose name is "微博用户" plus the
// id's last 6 digits. getUserInfo delivers a detail without a head image URL.
package com.baidu.frontia.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.baidu.frontia.FrontiaUser;

import java.security.MessageDigest;

public class FrontiaAuthorization {

    public enum MediaType {
        SINAWEIBO, QZONE, QQFRIEND, WEIXIN
    }

    private final String apiKey;

    public FrontiaAuthorization(String apiKey) {
        this.apiKey = apiKey;
    }

    public void enableSSO(String mediaType, String appKey) {
    }

    public void authorize(Context context, String mediaType,
            final FrontiaAuthorizationListener.AuthorizationListener listener) {
        String id = hex(apiKey + "/" + mediaType + "/" + context.getPackageName());
        final FrontiaUser user = new FrontiaUser(id, "微博用户" + id.substring(id.length() - 6));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(user);
            }
        });
    }

    public void getUserInfo(String mediaType, final FrontiaAuthorizationListener.UserInfoListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new FrontiaUser.FrontiaUserDetail(null));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
