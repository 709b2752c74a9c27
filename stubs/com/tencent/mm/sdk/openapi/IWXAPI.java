// Stand-in for the Tencent WeChat SDK (not served): the app's handle on WeChat (see WXAPIFactory).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    void registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    void sendReq(SendAuth.Req req);

    void handleIntent(Intent intent, IWXAPIEventHandler handler);
}
