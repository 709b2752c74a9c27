// Stand-in for the Tencent WeChat SDK (not served). No WeChat and no network: sendReq hands the
// sign-in straight back to <package>.wxapi.WXEntryActivity, as WeChat would after the user agrees,
// with errCode ERR_OK, the request's state and a code built from the app id and package name.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

    static final String EXTRA_STATE = "wxapi_standin_auth_state";
    static final String EXTRA_TOKEN = "wxapi_standin_auth_token";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public void registerApp(String id) {
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public void sendReq(SendAuth.Req req) {
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_STATE, req.state);
                intent.putExtra(EXTRA_TOKEN, "wx_" + Integer.toHexString((appId + "/" + context.getPackageName()).hashCode()));
                context.startActivity(intent);
            }

            @Override
            public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TOKEN)) {
                    return;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.state = intent.getStringExtra(EXTRA_STATE);
                resp.token = intent.getStringExtra(EXTRA_TOKEN);
                handler.onResp(resp);
            }
        };
    }
}
