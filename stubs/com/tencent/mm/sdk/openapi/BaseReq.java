// Stand-in for the Tencent WeChat SDK (not served): base of a request that WeChat sends to the app.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    public abstract int getType();
}
