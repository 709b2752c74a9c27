/*
 * Lets the user link or unlink a QQ, WeChat or Weibo sign-in to the current account, with one
 * status row and one button per service. When an openid is saved locally, the button asks to
 * unbind. Otherwise it starts that service's sign-in. QQ uses QQAuth with QQUiListener, Weibo uses
 * Frontia authorization, and WeChat sends a SendAuth request whose code comes back through
 * weixin_token and onResume into getWeixinOpenId. Every successful sign-in ends in bindAccount and
 * bindTask. refreshStatus redraws all three rows from the saved openids after each bind or unbind.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener;
import com.example.destinationcheckin.httpclient.AsyncHttpClient;
import com.example.destinationcheckin.httpclient.JsonHttpResponseHandler;
import com.pridatra.moa.model.SPMCResponseResult;
import com.pridatra.moa.model.UserRegReqData;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.UrlUtil;
import com.pridatra.moa.util.WaitDialog;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 账号相关：绑定/解除绑定QQ、微信、微博。
 * Binding signs in with the third party and sends its openid with this account's jid to the joint
 * login call (SPMCUserRegister), which attaches the openid to the account; the returned user info
 * carries the qq/wx/wb ids that are saved locally. WeChat answers through WXEntryActivity, which
 * leaves the code in weixin_token (state WEIXIN_BIND_STATE); onResume picks it up. Unbinding only
 * clears the locally saved id, since the API has no call for it.
 */
public class SocialSettingAccountRelativeActivity extends Activity {
	private static final String TAG = "SocialSettingAccountRelativeActivity";
	public static final String WEIXIN_BIND_STATE = "WEIXIN_BIND_STATE";

	/** WXEntryActivity在微信绑定回调时写入 */
	public static String weixin_token;

	private View mainView;
	private View adTopbarView;
	private View adContentView;

	private TextView qqStatus;
	private TextView weixinStatus;
	private TextView weiboStatus;
	private Button qqButton;
	private Button weixinButton;
	private Button weiboButton;

	private QQAuth mQQAuth;
	private FrontiaAuthorization mAuthorization;
	private IWXAPI api;
	private AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Used only by getWeixinOpenId; bindTask shows its own dialog.
	 */
	private WaitDialog waiting = new WaitDialog();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must be called before setContentView, which is why the window is set up
		// here first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The screen is assembled from three layouts loaded by name: the shared main frame, the
		// common top bar and this page's content. The bottom bar is hidden.
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		adContentView = ResourceUtil.getLayout(getApplicationContext(), "social_setting_account_relative_content");

		FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);
		FrameLayout gnbView = (FrameLayout) mainView.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);
		setContentView(mainView);

		init();
	}

	private void init() {
		TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleView.setText("账号相关");
		ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setVisibility(View.GONE);
		Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		qqStatus = (TextView) adContentView.findViewWithTag("social.account.relative.qq.status");
		weixinStatus = (TextView) adContentView.findViewWithTag("social.account.relative.weixin.status");
		weiboStatus = (TextView) adContentView.findViewWithTag("social.account.relative.weibo.status");
		qqButton = (Button) adContentView.findViewWithTag("social.account.relative.qq.button");
		weixinButton = (Button) adContentView.findViewWithTag("social.account.relative.weixin.button");
		weiboButton = (Button) adContentView.findViewWithTag("social.account.relative.weibo.button");

		qqButton.setOnClickListener(qqListener);
		weixinButton.setOnClickListener(weixinListener);
		weiboButton.setOnClickListener(weiboListener);

		// The SDK clients are created before the user can tap any button, since every button's
		// listener uses one of them.
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
		Frontia.init(this, "YOUR_FRONTIA_API_KEY");
		mAuthorization = Frontia.getAuthorization();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		api.registerApp("YOUR_WEIXIN_APP_ID");

		refreshStatus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 微信授权回来
		if (!MoaUtil.isEmpty(weixin_token)) {
			// The code is copied and the static cleared before the exchange, so a later onResume
			// does not send the same code again.
			String code = weixin_token;
			weixin_token = null;
			getWeixinOpenId(code);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to the Frontia authorization object, which handles the Weibo
		// sign-in started in weiboListener.
		mAuthorization.onActivityResult(requestCode, resultCode, data);
	}

	private void refreshStatus() {
		setStatus(qqStatus, qqButton, ResourceUtil.getOpenIdQQ(this));
		setStatus(weixinStatus, weixinButton, ResourceUtil.getOpenIdWeiXin(this));
		setStatus(weiboStatus, weiboButton, ResourceUtil.getOpenIdWeiBo(this));
	}

	private void setStatus(TextView status, Button button, String openId) {
		// A null or empty openid counts as unbound. The button label follows the state, so the
		// same button later unbinds.
		if (MoaUtil.isEmpty(openId)) {
			status.setText("未绑定");
			button.setText("绑定");
		} else {
			status.setText("已绑定");
			button.setText("解除绑定");
		}
	}

	private View.OnClickListener qqListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A saved QQ openid turns the click into an unbind prompt instead of a sign-in.
			if (!MoaUtil.isEmpty(ResourceUtil.getOpenIdQQ(SocialSettingAccountRelativeActivity.this))) {
				confirmUnbind("qq");
				return;
			}
			// 先logout,清空QQtoken
			mQQAuth.logout(SocialSettingAccountRelativeActivity.this);
			// Asks for the get_simple_userinfo scope. The result arrives in
			// QQUiListener.onComplete.
			mQQAuth.login(SocialSettingAccountRelativeActivity.this, "get_simple_userinfo", new QQUiListener());
		}
	};

	private View.OnClickListener weixinListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!MoaUtil.isEmpty(ResourceUtil.getOpenIdWeiXin(SocialSettingAccountRelativeActivity.this))) {
				confirmUnbind("wx");
				return;
			}
			// The checks run in order: a missing app, then an app too old for the API. The
			// authorization request is sent only when both pass.
			if (!api.isWXAppInstalled()) {
				Toast.makeText(SocialSettingAccountRelativeActivity.this, "您还没有安装微信，请下载安装！", Toast.LENGTH_SHORT).show();
			} else if (!api.isWXAppSupportAPI()) {
				Toast.makeText(SocialSettingAccountRelativeActivity.this, "您当前的微信版本不支持，请升级！", Toast.LENGTH_SHORT).show();
			} else {
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				// OAuth returns the state value with the response, so it marks this request as a
				// bind.
				req.state = WEIXIN_BIND_STATE;
				api.sendReq(req);
			}
		}
	};

	private View.OnClickListener weiboListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!MoaUtil.isEmpty(ResourceUtil.getOpenIdWeiBo(SocialSettingAccountRelativeActivity.this))) {
				confirmUnbind("wb");
				return;
			}
			// Enables single sign-on for Weibo before authorizing. onSuccess makes the signed-in
			// user Frontia's current account and binds its media user id as the openid.
			mAuthorization.enableSSO(FrontiaAuthorization.MediaType.SINAWEIBO.toString(), "YOUR_WEIBO_APP_KEY");
			mAuthorization.authorize(SocialSettingAccountRelativeActivity.this,
					FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
					new FrontiaAuthorizationListener.AuthorizationListener() {
						@Override
						public void onSuccess(FrontiaUser result) {
							// A null result is dropped without any message, as is a cancel.
							if (result != null) {
								Frontia.setCurrentAccount(result);
								bindAccount("wb", result.getMediaUserId());
							}
						}

						@Override
						public void onFailure(int errCode, String errMsg) {
							Toast.makeText(SocialSettingAccountRelativeActivity.this, "Auth exception : " + errMsg, Toast.LENGTH_LONG).show();
						}

						@Override
						public void onCancel() {
						}
					});
		}
	};

	private class QQUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Toast.makeText(SocialSettingAccountRelativeActivity.this, "绑定失败", Toast.LENGTH_LONG).show();
				return;
			}
			// The QQ SDK response is read as a JSON object. Its openid field is the id that gets
			// bound, and a missing or empty one shows the failure toast.
			JSONObject jsonResponse = (JSONObject) response;
			String openId = jsonResponse.optString("openid");
			if (openId == null || openId.length() == 0) {
				Toast.makeText(SocialSettingAccountRelativeActivity.this, "绑定失败", Toast.LENGTH_LONG).show();
				return;
			}
			bindAccount("qq", openId);
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(SocialSettingAccountRelativeActivity.this, e.errorDetail, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * 用微信授权码换openid
	 */
	private void getWeixinOpenId(String code) {
		// Puts the authorization code into the access_token query with grant_type
		// authorization_code. Only the openid is read from the reply, and the wait dialog is
		// closed on both outcomes.
		String url = String.format(UrlUtil.getUrl("sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code"), "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET", code);
		waiting.show(SocialSettingAccountRelativeActivity.this);
		client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				waiting.close();
				// A reply without an openid, such as an error object, counts as a failed bind.
				String openId = response.optString("openid");
				if (openId != null && openId.length() > 0) {
					bindAccount("wx", openId);
				} else {
					Toast.makeText(SocialSettingAccountRelativeActivity.this, "绑定失败", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				waiting.close();
				Toast.makeText(SocialSettingAccountRelativeActivity.this, "获取用户信息失败", Toast.LENGTH_LONG).show();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	private void bindAccount(String type, String openId) {
		// Packs the openid with the type tag (qq, wx or wb), this user's XMPP account as jid, and
		// the display name. bindTask later uses the type tag to choose which local openid to save.
		UserRegReqData regData = new UserRegReqData();
		regData.setOpenid(openId);
		regData.setThird_party_type(type);
		regData.setJid(ResourceUtil.getMyXmppAccount(this));
		regData.setName(ResourceUtil.getMyName(this));
		new bindTask().execute(regData);
	}

	/**
	 * Unbinding changes local state only. QQ also logs out of its SDK session; then the saved
	 * openid for that type is removed and the rows are redrawn. Any type other than qq or wx is
	 * treated as wb.
	 */
	private void confirmUnbind(final String type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("账号绑定");
		builder.setMessage("确定解除绑定么？");
		builder.setPositiveButton(R.string.moa_topbar_ad_detail_confirm_text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (type.equals("qq")) {
					mQQAuth.logout(SocialSettingAccountRelativeActivity.this);
					ResourceUtil.removeOpenIdQQ(SocialSettingAccountRelativeActivity.this);
				} else if (type.equals("wx")) {
					ResourceUtil.removeOpenIdWeiXin(SocialSettingAccountRelativeActivity.this);
				} else {
					ResourceUtil.removeOpenIdWeiBo(SocialSettingAccountRelativeActivity.this);
				}
				refreshStatus();
			}
		});
		builder.setNegativeButton(R.string.moa_gnb_area_select_cancel_text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	class bindTask extends AsyncTask<Object, Void, SPMCResponseResult<SPMCResponseResult.UserInfo>> {
		/**
		 * Its own dialog, shown in onPreExecute and closed in onPostExecute whatever the outcome.
		 */
		WaitDialog waiting = new WaitDialog();
		private String type;
		private String openId;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(SocialSettingAccountRelativeActivity.this);
		}

		@Override
		protected SPMCResponseResult<SPMCResponseResult.UserInfo> doInBackground(Object... params) {
			UserRegReqData regData = (UserRegReqData) params[0];
			// Kept in fields because onPostExecute receives only the server result but must know
			// which openid to save and under which type.
			type = regData.getThird_party_type();
			openId = regData.getOpenid();
			SPMCResponseResult<SPMCResponseResult.UserInfo> data = null;
			try {
				// Any exception leaves data null, which onPostExecute reports as a network error.
				data = MoaUtil.getConnection().SPMCUserRegister(regData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(SPMCResponseResult<SPMCResponseResult.UserInfo> data) {
			super.onPostExecute(data);
			waiting.close();
			// Three outcomes. Success saves the user info when present and the openid under its
			// type, then refreshes. A reply that is not a success shows the server's msg. A null
			// result shows the network error string.
			if (data != null && data.isSuccess()) {
				if (data.content != null) {
					ResourceUtil.saveUserInfo(getApplicationContext(), data.content);
				}
				if (type.equals("qq")) {
					ResourceUtil.saveOpenIdQQ(getApplicationContext(), openId);
				} else if (type.equals("wx")) {
					ResourceUtil.saveOpenIdWeiXin(getApplicationContext(), openId);
				} else {
					ResourceUtil.saveOpenIdWeiBo(getApplicationContext(), openId);
				}
				refreshStatus();
				Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_SHORT).show();
			} else if (data != null) {
				Toast.makeText(getApplicationContext(), data.msg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
