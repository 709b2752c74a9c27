// Stand-in for the Tencent WeChat SDK (not served): the sign-in request and its response.
package com.tencent.mm.sdk.openapi;

public final class SendAuth {

    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        public String state;
        public String token;
    }
}
