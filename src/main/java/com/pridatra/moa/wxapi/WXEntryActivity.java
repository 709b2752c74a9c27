/*
 * Receives callbacks from the WeChat SDK: onCreate and onNewIntent pass the launching intent to
 * the API object, which calls back onReq or onResp. An OK authorization response carries a token,
 * and its state decides where the token goes: to UserLoginActivity for login, or into a static
 * field on SocialSettingAccountRelativeActivity for binding. onResp finishes the activity whatever
 * the result.
 */
package com.pridatra.moa.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pridatra.moa.R;
import com.pridatra.moa.SocialSettingAccountRelativeActivity;
import com.pridatra.moa.UserLoginActivity;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	private static final int TIMELINE_SUPPORTED_VERSION = 553779201;	
	private IWXAPI api;	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moa_user_login_content);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);

	    api.handleIntent(getIntent(), this);
	}
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // Replacing the stored intent makes later getIntent calls return this latest callback, not
	    // the intent that first created the activity.
	    setIntent(intent);
	    api.handleIntent(intent, this);
	}

	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}

	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp token = (SendAuth.Resp) resp;
				if (token.state.equals("WEIXIN_OAUTH_STATE")) {// | 1.第三方回跳回来的
					Intent i = new Intent(this, UserLoginActivity.class);
					i.putExtra("weixin_token", token.token);
					// With CLEAR_TOP, an existing UserLoginActivity in the task is brought forward
					// and the activities above it are closed.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				} else if (token.state.equals("WEIXIN_BIND_STATE")) {// 2.第三方绑定微信的
					SocialSettingAccountRelativeActivity.weixin_token = token.token;
				}
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			break;
		default:
			Toast.makeText(this, "认证失败", Toast.LENGTH_LONG).show();
			break;
		}
		finish();
	}
}
