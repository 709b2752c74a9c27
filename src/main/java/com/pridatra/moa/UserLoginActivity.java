/*
 * Runs the sign-in screen. It reads an optional invitation deep link, skips straight into the app
 * when a stored session exists, and otherwise offers account and password login plus Weibo, QQ and
 * WeChat sign-in. Password login may first resolve the server base URL with GetBaseUrlTask, which
 * then chains UserLoginTask. Each third-party path gathers an open id and nickname and hands them
 * to registerTask. Both tasks persist the account, XMPP credentials and ticket through
 * ResourceUtil, then either show the invitation dialog or route by the user's companies, and the
 * version-update service is bound in onStart and released in onStop.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener;
import com.example.destinationcheckin.httpclient.AsyncHttpClient;
import com.example.destinationcheckin.httpclient.JsonHttpResponseHandler;
import com.example.destinationcheckin.utils.SharedPreferenceUtil;
import com.pridatra.moa.event.NotifyEvent;
import com.pridatra.moa.model.BaseReqData;
import com.pridatra.moa.model.BaseUrlInfo;
import com.pridatra.moa.model.GetBaseUrlRequestResult;
import com.pridatra.moa.model.ReqData;
import com.pridatra.moa.model.SPMCResponseResult;
import com.pridatra.moa.model.UserLoginReqData;
import com.pridatra.moa.model.UserRegReqData;
import com.pridatra.moa.model.VersionReqData;
import com.pridatra.moa.model.VersionResult;
import com.pridatra.moa.register.MoaFindCompanyActivity;
import com.pridatra.moa.register.UserSMSActivity;
import com.pridatra.moa.sliding.menu.MoaMenuActivity;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.UrlUtil;
import com.pridatra.moa.util.WaitDialog;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class UserLoginActivity extends Activity {

	private EditText accountView;
	private EditText pwView;
	private TextView msgView;
	private TextView forgetPasswordView;
	/**
	 * Set once the saved account has been put into accountView, so onResume does not overwrite
	 * what the user has since typed.
	 */
	private boolean hasGetAccount = false;
	private View mainView;
	private View adContentView;
	protected InputMethodManager inputMethodManager;

	/**
	 * Company name and key code taken from a three-part deep link path; read by
	 * showInvitationDialog and addToInviteCompany.
	 */
	private String inviteCompanyName;
	private String inviteCompanyCode;
	
	private static final String TAG = "UserLoginActivity";
    /**
     * Used only by getUid for the two chained WeChat HTTP requests.
     */
    private AsyncHttpClient client = new AsyncHttpClient();
	private QQAuth mQQAuth;    
    /**
     * Shared progress dialog. GetBaseUrlTask opens it and, on success, leaves it open for the
     * UserLoginTask it starts, which closes it. registerTask, createCompanyTask and
     * versionCheckTask2 each declare their own dialog instead.
     */
    WaitDialog waiting= new WaitDialog();
    private Timer timer;
    
    // 关闭等待框
    TimerTask task = new TimerTask() {
		@Override
		public void run() {
			waiting.close();
		}
	};
    
    // 百度分享
    
    private FrontiaAuthorization mAuthorization;
    
    // 微信分享
    public static final String WEIXIN_OAUTH_STATE = "WEIXIN_OAUTH_STATE";
    
    
    private IWXAPI api;
	private String weixin_token;
	
	private ImageView myAdBtn;
	private ImageView prZoneBtn;
	private RadioButton emailRdo;
	private RadioButton idRdo;
	
	/**
	 * True only when the deep link's first path segment is "invitation"; the invitation flow also
	 * needs both name and code to be non-empty.
	 */
	private boolean isInvite = false;
	
	/**
	 * Filled in by vus once the bound service connects and null before that, in which case
	 * versionCheckTask2 skips the update check.
	 */
	private IMoaVersionUpdateService mVersionUpdateService = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, which runs a few lines
		// below.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
		setTheme(R.style.AppTheme);
		// Builds the screen by placing the login content into the shared main layout, with its
		// navigation and top bars hidden.
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		FrameLayout gnb = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
		gnb.setVisibility(View.GONE);
		FrameLayout topbar = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
		topbar.setVisibility(View.GONE);
		adContentView = ResourceUtil.getLayout(getApplicationContext(), "moa_user_login_content");
		FrameLayout content = (FrameLayout)mainView.findViewWithTag("moa.main.content");
		content.addView(adContentView); 
		setContentView(mainView);
		String zdjsUrl = getIntent().getDataString();
		if(!MoaUtil.isEmpty(zdjsUrl)) {
			if(zdjsUrl.startsWith("zdjs://")) {
	        	try {
					zdjsUrl = URLDecoder.decode(zdjsUrl, "UTF-8");
					zdjsUrl = zdjsUrl.substring((new String ("zdjs://")).length());
					if(!MoaUtil.isEmpty(zdjsUrl)) {
						String [] pathParts = zdjsUrl.split("/");
						if(pathParts.length == 3) {
							if(pathParts[0].equals("invitation")) {
								isInvite = true;
							}
							// Name and code are kept for any three-part path, but the invitation
							// flow runs only when isInvite is also set.
							inviteCompanyName = pathParts[1];
							inviteCompanyCode = pathParts[2];
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	        }
			Log.d("ABC", zdjsUrl);
		}
		// A stored pass together with a stored XMPP account and XMPP password means an earlier
		// login succeeded, so the form is skipped.
		if(!"".equals(ResourceUtil.getPass(this)) && !"".equals(ResourceUtil.getMyXmppAccount(getApplicationContext())) && !"".equals(ResourceUtil.getMyXmppAccountPass(getApplicationContext()))) {
			Log.d("UserLoginActivity", "start MoaMenuActivity");
			// Without a fixed server, the API base, Openfire domain and expand name saved at the
			// last login have to be restored before any request. With a fixed one, its URL is
			// written to the gps_base_url preference instead.
			if(!UrlUtil.isIsfixed()) {
				BaseUrlInfo urlInfo = ResourceUtil.getBaseUrl(getApplicationContext());
				UrlUtil.setBaseUrl(urlInfo.getApi());
				UrlUtil.setOpenfireDomain(urlInfo.getOpenfire());
				UrlUtil.setOpenfireExpandName(urlInfo.getDomain());
			} else {
				SharedPreferenceUtil.sharedPreferenceSaveString("gps_base_url", UrlUtil.getBaseUrl());
			}
			// This branch does not return, so the login form below is still set up behind the
			// dialog, and the dialog's buttons decide where to go next.
			if(isInvite && !MoaUtil.isEmpty(inviteCompanyName) && !MoaUtil.isEmpty(inviteCompanyCode)) {
				showInvitationDialog(this);				
			} else {
				// No stored uid means no company is selected yet, so the user is sent to choose
				// one; otherwise the user goes straight to the main menu.
				if(MoaUtil.isEmpty(ResourceUtil.getMyUid(UserLoginActivity.this)))
				{
					// 没有单位ID
					Intent intent = new Intent();
					intent.setClass(UserLoginActivity.this, MoaFindCompanyActivity.class);		
					intent.putExtra("show_my_company", true);
					startActivity(intent);
				}else
				{
					Intent intent = new Intent();
					intent.setClass(UserLoginActivity.this, MoaMenuActivity.class);
					startActivity(intent);
				}
				finish();
				return;
			}
		}
		// Everything from here runs only when there is no usable stored session, or when an
		// invitation dialog is pending.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		accountView= (EditText)adContentView.findViewWithTag("moa.user.login.content.account.edit");
		accountView.setInputType(EditorInfo.TYPE_CLASS_TEXT|EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		pwView= (EditText)adContentView.findViewWithTag("moa.user.login.content.pw.edit");
		pwView.setOnEditorActionListener(actionListener);
		pwView.setInputType(EditorInfo.TYPE_CLASS_TEXT|EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
		msgView = (TextView)adContentView.findViewWithTag("moa.user.login.content.errormsg");
		forgetPasswordView = (TextView)adContentView.findViewWithTag("login_page_register_forget_password");
		forgetPasswordView.setOnClickListener(forgetPasswordRegister);
		Button registerView = (Button)adContentView.findViewWithTag("moa.user.register.login.img");//注册登录按钮点击事件
		registerView.setOnClickListener(loginListener);
		TextView regTextView = (TextView)adContentView.findViewById(R.id.login_register_tv);
		regTextView.setOnClickListener(registerListener);
		regTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	    // The account is prefilled only for password logins, because a third-party login stores
	    // the server's account value rather than anything the user typed.
	    String oldSavedAccount  = ResourceUtil.getLoginAccount(getApplicationContext());
	    boolean isThirdParty = ResourceUtil.getIsThirdPartyAccount(UserLoginActivity.this);
		if (!isThirdParty) {
			accountView.setText(oldSavedAccount);
		}
		hasGetAccount = true;
		
		
		
		// 百度分享初始化 start
		Frontia.init(this, "YOUR_FRONTIA_API_KEY");
        // Weibo sign-in through Frontia. After authorization, the user details are fetched, and
        // the media user id and name go to registerTask with type "wb". The result of the SSO
        // screen reaches this listener through onActivityResult.
        mAuthorization = Frontia.getAuthorization();
        findViewById(R.id.choose_login_weibo_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAuthorization.enableSSO(FrontiaAuthorization.MediaType.SINAWEIBO
                        .toString(), "YOUR_WEIBO_APP_KEY");
                mAuthorization.authorize(UserLoginActivity.this,
                        FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
                        new FrontiaAuthorizationListener.AuthorizationListener() {
                            @Override
                            public void onSuccess(FrontiaUser result) {
                                if (result != null) {
                                    // success
                                	Frontia.setCurrentAccount(result);
                                	// Shown here and closed in both user-info callbacks below.
                                	waiting.show(UserLoginActivity.this);
                                	final FrontiaUser frontiaUser = result;
                                	mAuthorization.getUserInfo(FrontiaAuthorization.MediaType.SINAWEIBO.toString(), new FrontiaAuthorizationListener.UserInfoListener() {
                                		@Override
										public void onSuccess(FrontiaUser.FrontiaUserDetail result) {
                                			waiting.close();
                                			UserRegReqData regData = new UserRegReqData();
                                			regData.setOpenid(frontiaUser.getMediaUserId());
                                			regData.setName(frontiaUser.getName());
                                			regData.setThird_party_type("wb");
                                			// The head image is stored before registration;
                                			// onCreate clears any earlier one, so only the current
                                			// sign-in's image remains.
                                			MoaApplication.setHeadImageUrl(result.getHeadUrl());
                                			new registerTask().execute(regData);
										}
										
										@Override
										public void onFailure(int errCode, String errMsg) {
											waiting.close();
											if(!MoaUtil.isEmpty(errMsg)) {
												Toast.makeText(UserLoginActivity.this, errMsg, Toast.LENGTH_LONG).show();
											}
										}
									});
                                    Log.d("weibo_login", result.toString());
                                }
                            }

                            @Override
                            public void onFailure(int errCode, String errMsg) {
                                Log.d("weibo_login_error", errMsg);
                                Toast.makeText(UserLoginActivity.this, "Auth exception : " + errMsg, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onCancel() {
                            	Log.d("weibo_login_error", "cancel");
                            }
                        });
            }
        });
		// 百度分享初始化 end
		//开始链接QQ服务
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID",this);
		// Logging out first discards any cached QQ token, so each tap starts a fresh authorization
		// that QQUiListener then handles.
		findViewById(R.id.choose_login_qq_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	//先logout,清空QQtoken
            	mQQAuth.logout(UserLoginActivity.this);            	
            	mQQLoginListener = new QQUiListener();
            	mQQAuth.login(UserLoginActivity.this,"get_simple_userinfo", mQQLoginListener);
	            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
            }
        });
		
		// 微信的支持
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		// A tap only sends the WeChat auth request carrying WEIXIN_OAUTH_STATE. The code is read
		// from the "weixin_token" extra further below and passed to getUid.
		api.registerApp("YOUR_WEIXIN_APP_ID");
		findViewById(R.id.choose_login_weixin_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	if (!api.isWXAppInstalled()) {
            		Toast.makeText(UserLoginActivity.this, "您还没有安装微信，请下载安装！", Toast.LENGTH_SHORT).show();
            	} else if (!api.isWXAppSupportAPI()) {
            		Toast.makeText(UserLoginActivity.this, "您当前的微信版本不支持，请升级！", Toast.LENGTH_SHORT).show();
            	} else {
            		SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = WEIXIN_OAUTH_STATE;
                    api.sendReq(req);
            	}
            }
        });
		// A non-empty extra starts the WeChat code exchange at once.
		weixin_token = this.getIntent().getStringExtra("weixin_token");
		if (!MoaUtil.isEmpty(weixin_token)) {
			getUid(weixin_token);
		}
		MoaApplication.getInstance_2();
		// Clears any head image left from an earlier sign-in before a new third-party login sets
		// one.
		MoaApplication.removeHeadImageUrl();
	}
	
	
	/**
	 * Stays 1 when the package lookup fails, so the server is then asked about version 1.
	 */
	int versionCode = 1;
	/**
	 * Sends the installed version code to versionCheckTask2, which decides whether an update is
	 * offered.
	 */
	private void detectionVersion(){
		PackageManager manager = this.getPackageManager();
        try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 1);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        VersionReqData versionReqData = new VersionReqData();
		versionReqData.setV_android(String.valueOf(versionCode));
		new versionCheckTask2().execute(versionReqData);
	}
	
	/**
	 * Closes this screen when the registration-success broadcast arrives; it is registered only
	 * between onStart and onStop.
	 */
	private BroadcastReceiver loginsuccessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {			
			if (intent.getAction().equals("com.example.moa.MoaCoreService.ACTION_REGISTER_SUCCESS")){
				finish();
			}
		}
	};		
	
	@Override 
	protected void onStart() {
		super.onStart();
		IntentFilter lifilter = new IntentFilter();
		lifilter.addAction("com.example.moa.MoaCoreService.ACTION_REGISTER_SUCCESS");
		registerReceiver(loginsuccessReceiver, lifilter);
		// BIND_AUTO_CREATE creates the service if it is not running, and vus fills
		// mVersionUpdateService once it connects. Both the receiver registration and the bind are
		// undone in onStop, so the two methods must stay paired.
		this.bindService(new Intent(this, MoaVersionUpdateService.class), vus, Activity.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fills the account only if onCreate did not already do so, then moves the cursor to the
		// end of the text.
		if (accountView != null && !hasGetAccount) {
			String oldSavedAccount  = ResourceUtil.getLoginAccount(getApplicationContext());
			accountView.setText(oldSavedAccount);
			hasGetAccount = true;
		}
		final CharSequence charSequence = accountView.getText();
        if ( charSequence instanceof Spannable) {  
            final Spannable spanText = (Spannable) charSequence ;  
            Selection.setSelection( spanText, charSequence.length());  
        }
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Closes the screen when back is released without auto-repeat; the event is still handed
		// to the base class afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override 
	protected void onStop() {
		super.onStop(); 
		unregisterReceiver(loginsuccessReceiver); 
		this.unbindService(vus);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Forwards every result to Frontia so that the Weibo SSO flow can finish and call its
        // listener.
        if (mAuthorization != null) {
            mAuthorization.onActivityResult(requestCode, resultCode, data);
        }
         
    }
	
	private View.OnClickListener forgetPasswordRegister = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Opens the SMS screen with this extra set to false; registerListener opens the same
			// screen without it.
			intent.putExtra("MoaUtil.VALUE_FORGET_PASSWORD", false);
			intent.setClass(getApplicationContext(),UserSMSActivity.class);
			startActivity(intent);
			
		}
	};
	
	private View.OnClickListener registerListener = new View.OnClickListener() {
	
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),UserSMSActivity.class);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener loginListener = new View.OnClickListener() {
	
		@Override
		public void onClick(View view) {
			// Checks run in this order: an empty password shows a toast and stops; an empty
			// account, and then a password that fails checkPasswordLegal, show msgView. Only input
			// that passes all three reaches the network.
			String account = accountView.getText().toString().trim();
			String password = pwView.getText().toString().trim();
			if (password == null || password.equals("")) {
				Toast.makeText(UserLoginActivity.this, "请输入密码！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(account == null || account.equals("")) {
				msgView.setText(getString(R.string.moa_input_correct_account));
				msgView.setVisibility(View.VISIBLE);
			} else if(!MoaUtil.checkPasswordLegal(password)) {
				msgView.setText(getString(R.string.password_lenth_rule));
				msgView.setVisibility(View.VISIBLE);
			} else {
				// Without a fixed server, the account's base URL is looked up first and
				// GetBaseUrlTask then starts the login; otherwise the login request is sent
				// directly.
				if(!UrlUtil.isIsfixed()) {
					BaseReqData baseReqData= new BaseReqData();
					baseReqData.setCustomer_id(account);
		            new GetBaseUrlTask().execute(baseReqData);
				} else {
					UserLoginReqData loginReqData = new UserLoginReqData();
		            loginReqData.setCustomer_password(pwView.getText().toString().trim());
		            loginReqData.setCustomer_id(accountView.getText().toString().trim());
		            new UserLoginTask().execute(loginReqData);
				}
            }
		}
	};
	
	/**
	 * Resolves the server base URL for an account. On success it updates UrlUtil, saves the info
	 * for later auto-login and chains UserLoginTask with flg "2".
	 */
	private class GetBaseUrlTask extends AsyncTask<Object, Void, GetBaseUrlRequestResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(UserLoginActivity.this);
		}

		@Override
		protected GetBaseUrlRequestResult doInBackground(Object... params) {
			BaseReqData reqData = (BaseReqData) params[0];
			GetBaseUrlRequestResult data = null;
			try {
				// Any exception, a timeout included, leaves data null, which onPostExecute reports
				// as a network error.
				data = MoaUtil.getConnection().getBaseUrl(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(GetBaseUrlRequestResult data) {
			super.onPostExecute(data);
			// Only status "20000" counts as success; any other status shows the server's error
			// message.
			if (data != null && data.getStatus().equals("20000")) {
				BaseUrlInfo urlInfo = data.getBaseUrlInfo();
				UrlUtil.setBaseUrl(urlInfo.getApi());
				UrlUtil.setOpenfireDomain(urlInfo.getOpenfire());
				UrlUtil.setOpenfireExpandName(urlInfo.getDomain());
				ResourceUtil.saveBaseUrl(getApplicationContext(), urlInfo);
				SharedPreferenceUtil.sharedPreferenceSaveString("gps_base_url", urlInfo.getApi());
				UserLoginReqData loginReqData = new UserLoginReqData();
	            loginReqData.setCustomer_password(pwView.getText().toString().trim());
	            loginReqData.setCustomer_id(accountView.getText().toString().trim());
	            loginReqData.setFlg("2");
	            // Fields are read again at completion time, so edits the user made during the
	            // lookup are what gets sent.
	            String account = accountView.getText().toString().trim();
	            if (account == null || account.equals("")) {
					return;
				} else {
			        new UserLoginTask().execute(loginReqData);
				}// 点击登录按钮，请求登录接口。                    
			} else if (data != null){
				waiting.close();
				Toast.makeText(getApplicationContext(), data.getErrorMsg(), Toast.LENGTH_SHORT).show();
			} else {
				waiting.close();
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	
	
	private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
	
		@Override
		public boolean onEditorAction(TextView v, int actionId,
				KeyEvent event) {
			// Enter from a hardware key, or Done from the soft keyboard, hides the keyboard and
			// clicks the login button, so the same validation as in loginListener applies.
			// Returning false leaves the editor's default handling in place.
			if((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				Button loginButton = (Button)adContentView.findViewWithTag("moa.user.register.login.img");
				loginButton.performClick();
			}
			return false;
		}
	};
	
	/**
	 * Routes after a third-party registration. No companies opens company search with the user
	 * info. Exactly one company with ustatus "A" is saved as selected, its old_uid is stored as
	 * both old and current uid, and the main menu opens with CLEAR_TOP. Any other case opens
	 * company search showing the user's companies, and every branch finishes this activity.
	 */
	private void jumpToSucessLoginPage(SPMCResponseResult<SPMCResponseResult.UserInfo> data){
		if(data.content.companies==null||data.content.companies.size() == 0) {
			Intent intent = new Intent();
			intent.setClass(UserLoginActivity.this, MoaFindCompanyActivity.class);			
			intent.putExtra("user_info", data);	
			startActivity(intent);	
			finish();		
		} else {
			if(data.content.companies!=null && data.content.companies.size()==1 && data.content.companies.get(0).ustatus.equals("A")) {
				//直接跳转到動態首页
				SPMCResponseResult.CompanyInfo companyInfo = data.content.companies.get(0);
				ResourceUtil.saveSelectedCompanyInfo(UserLoginActivity.this, companyInfo);
			
				ResourceUtil.saveOldUid(this, companyInfo.old_uid);
				ResourceUtil.saveMyUid(this, companyInfo.old_uid);	
				Intent intent =new Intent();
				intent.setClass(UserLoginActivity.this, MoaMenuActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				UserLoginActivity.this.startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent();
				intent.setClass(UserLoginActivity.this, MoaFindCompanyActivity.class);
				intent.putExtra("show_my_company", true);
				intent.putExtra("user_info", data);				
				startActivity(intent);	
				finish();
			}
		}
	}
	
	/**
	 * Sends account and password. On success it persists the session and routes much like
	 * jumpToSucessLoginPage, except that a pending invitation dialog takes priority.
	 */
	private class UserLoginTask extends AsyncTask<Object, Void, SPMCResponseResult<SPMCResponseResult.UserInfo>> {		
		UserLoginReqData reqData;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When the server is not fixed, GetBaseUrlTask already opened the dialog, so it is not
			// opened a second time.
			if(UrlUtil.isIsfixed()) {
				waiting.show(UserLoginActivity.this);
			}
		}

		@Override
		protected SPMCResponseResult<SPMCResponseResult.UserInfo> doInBackground(Object... params) {
			reqData = (UserLoginReqData) params[0];
			SPMCResponseResult<SPMCResponseResult.UserInfo> data = null;
			try {
				data = MoaUtil.getConnection().loginUser(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(SPMCResponseResult<SPMCResponseResult.UserInfo> data) {
			if(UrlUtil.isIsfixed()) {
				waiting.close();
			}
			if (data != null && data.isSuccess()) {
				waiting.close();
				String usrName = data.content.jid;
				// The typed password is kept only as its MD532 hash. That hash is stored both as
				// the XMPP password and as the pass that onCreate checks for auto-login.
				String passWord = reqData.getCustomer_password();
				String pwmd5 = MoaUtil.MD532(passWord);								
				ResourceUtil.saveMyXmppAccount(UserLoginActivity.this, usrName);
				ResourceUtil.saveMyXmppAccountPass(UserLoginActivity.this, pwmd5);
				ResourceUtil.saveLoginAccount(UserLoginActivity.this, reqData.getCustomer_id(), false);
				ResourceUtil.saveMyFullName(UserLoginActivity.this, data.content.name);

				ResourceUtil.saveLoginDate(UserLoginActivity.this);
				SharedPreferenceUtil.sharedPreferenceSaveString("gps_base_url", UrlUtil.getBaseUrl());
				ResourceUtil.saveAccountName(UserLoginActivity.this, data.content.name);
				ResourceUtil.saveMyPhone(UserLoginActivity.this, data.content.phone);
				// savePass must come before setTicket, because the ticket is read back from the
				// stored pass.
				ResourceUtil.savePass(UserLoginActivity.this, pwmd5);
				ReqData.setTicket(ResourceUtil.getPass(UserLoginActivity.this));
				ResourceUtil.saveUserInfo(getApplicationContext(), data.content);
				// Linked third-party ids are saved only when the server returned a non-empty value
				// for them.
				if (!MoaUtil.isEmpty(data.content.qq)) {
					ResourceUtil.saveOpenIdQQ(getApplicationContext(), data.content.qq);
				}
				if (!MoaUtil.isEmpty(data.content.wx)) {
					ResourceUtil.saveOpenIdWeiXin(getApplicationContext(), data.content.wx);
				}
				if (!MoaUtil.isEmpty(data.content.wb)) {
					ResourceUtil.saveOpenIdWeiBo(getApplicationContext(), data.content.wb);
				}
				Log.d("UserLoginActivity:mylog", "username=" + usrName);
				if (isInvite && !MoaUtil.isEmpty(inviteCompanyName) && !MoaUtil.isEmpty(inviteCompanyCode)) {
					showInvitationDialog(UserLoginActivity.this);
				} else if (data.content.companies == null || data.content.companies.size() == 0) {
					Intent intent = new Intent();
					intent.setClass(UserLoginActivity.this, MoaFindCompanyActivity.class);
					intent.putExtra("user_info", data);
					intent.putExtra("show_my_company", true);
					startActivity(intent);	
					return;
				} else {
					if(data.content.companies!=null && data.content.companies.size()==1 && data.content.companies.get(0).ustatus.equals("A")) {
						//直接跳转到動態首页
						SPMCResponseResult.CompanyInfo companyInfo = data.content.companies.get(0);
						ResourceUtil.saveSelectedCompanyInfo(UserLoginActivity.this, companyInfo);
					
						ResourceUtil.saveOldUid(UserLoginActivity.this, companyInfo.old_uid);
						ResourceUtil.saveMyUid(UserLoginActivity.this, companyInfo.old_uid);	
						Intent intent =new Intent();
						intent.setClass(UserLoginActivity.this, MoaMenuActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						UserLoginActivity.this.startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent();
						intent.setClass(UserLoginActivity.this, MoaFindCompanyActivity.class);
						intent.putExtra("show_my_company", true);
						intent.putExtra("user_info", data);				
						startActivity(intent);	
					}
				}
					
			} else if (data != null){
				waiting.close();
				// A response that is not a success shows the server's msg; a null one means the
				// request failed or threw.
				Toast.makeText(getApplicationContext(), data.msg, Toast.LENGTH_SHORT).show();
			} else {
				waiting.close();
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(data);
		}

	}
	
	/**
	 * Replaced on each QQ tap, so every login attempt uses a new listener.
	 */
	private QQUiListener mQQLoginListener;
    private class QQUiListener implements IUiListener{

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Toast.makeText(UserLoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Toast.makeText(UserLoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
				return;
			}
			String uid = jsonResponse.optString("openid");
			if (uid == null || uid.length() == 0) {
				Toast.makeText(UserLoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
				return;
			}
			doComplete((JSONObject) response);
		}

		/**
		 * 用于重载，继承该类的子类可覆盖该方法
		 */
		protected void doComplete(JSONObject values) {
			// User info is fetched only with a valid session token; otherwise nothing more happens
			// and no dialog is shown.
			if (mQQAuth.getQQToken()!=null && mQQAuth.getQQToken().isSessionValid())  {
				waiting.show(UserLoginActivity.this);
		 		UserInfo info = new UserInfo(UserLoginActivity.this, mQQAuth.getQQToken());
		 		info.getUserInfo(new QQUserInfoUiListener());
		 	}
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(UserLoginActivity.this, e.errorDetail, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			
		}
    	
    }
    
    private class QQUserInfoUiListener implements IUiListener {

		@Override
		public void onCancel() {
			waiting.close();
		}

		@Override
		public void onComplete(Object response) {
			// Closes the dialog opened in doComplete on every outcome, cancel and error included.
			waiting.close();
			if (null == response) {
				Toast.makeText(UserLoginActivity.this, "获取用户信息失败", Toast.LENGTH_LONG).show();
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Toast.makeText(UserLoginActivity.this, "获取用户信息失败", Toast.LENGTH_LONG).show();
				return;
			}
			UserRegReqData regData = new UserRegReqData();
 			// The open id comes from the token, not from the response. Nickname and the
 			// figureurl_qq_2 image come from the user-info JSON, where optString gives an empty
 			// string for an absent key.
 			regData.setOpenid(mQQAuth.getQQToken().getOpenId());
 			regData.setName(jsonResponse.optString("nickname"));
 			regData.setThird_party_type("qq");
 			MoaApplication.getInstance_2();
 			MoaApplication.setHeadImageUrl(jsonResponse.optString("figureurl_qq_2"));
 			new registerTask().execute(regData);
		}

		@Override
		public void onError(UiError e) {
			waiting.close();
			Toast.makeText(UserLoginActivity.this, e.errorDetail, Toast.LENGTH_LONG).show();
		}
    	
    }
    
    /**
     * Exchanges a WeChat authorization code for an access token and open id, then fetches the
     * profile and passes open id, nickname and head image to registerTask with type "wx". The
     * dialog opened here is closed in every callback that ends the chain.
     */
    private void getUid(String code){
		String url = String.format(UrlUtil.getUrl("sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code"), "YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET",code);
		waiting.show(UserLoginActivity.this);
		client.get(url, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				final String openId = response.optString("openid");
				final String access_token = response.optString("access_token");
				// optString returns an empty string for a missing openid, so an error body without
				// one ends here with a toast.
				if (openId != null && openId.length() > 0) {
					 String url = String.format(UrlUtil.getUrl("sns/userinfo?access_token=%s&openid=%s"),access_token,openId);
					 client.get(url, new JsonHttpResponseHandler(){

						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							waiting.close();
							UserRegReqData regData = new UserRegReqData();
		         			regData.setOpenid(openId);
		         			regData.setName(response.optString("nickname"));
		         			regData.setThird_party_type("wx");
		         			String headImgUrl = response.optString("headimgurl");
		         			// optString gives an empty string for a missing key, so this check
		         			// also passes when no head URL was returned.
		         			if (headImgUrl != null) {
		         				MoaApplication.setHeadImageUrl(headImgUrl);
		         			}
		         			new registerTask().execute(regData);
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							waiting.close();
							Toast.makeText(UserLoginActivity.this, "获取用户信息失败", Toast.LENGTH_LONG).show();
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}
					});
				} else {
					waiting.close();
					Toast.makeText(UserLoginActivity.this, "获取用户信息失败", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				waiting.close();
				Toast.makeText(UserLoginActivity.this, "获取用户信息失败", Toast.LENGTH_LONG).show();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
    
    @Override
    public void onBackPressed() {
    	// After the base handling, a LOGOUT event is posted on the default EventBus for its
    	// subscribers.
    	super.onBackPressed();
		EventBus.getDefault().post(new NotifyEvent(NotifyEvent.EVENTTYPE.LOGOUT));
    }
    
    
    /**
     * Asks the server about the given version code. Result "2" marks an update and stores its URL.
     * "3" does the same and also marks the update as forced. Any other value shows a no-update
     * toast and stops, while a null result shows a timeout toast but still reaches the service
     * check.
     */
    class versionCheckTask2 extends AsyncTask<Object, Void, VersionResult> {
		/**
		 * A dialog of its own, separate from the activity's shared waiting, so it does not close a
		 * dialog a login step still needs.
		 */
		final WaitDialog waiting = new WaitDialog();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(UserLoginActivity.this);
		}

		@Override
		protected VersionResult doInBackground(Object... params) {
			VersionResult data = null;
			VersionReqData versionReqData = (VersionReqData) params[0];
			try {
				data = MoaUtil.getConnection().versionCheckNew(versionReqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(VersionResult data) {
			super.onPostExecute(data);
			waiting.close();
			if (data != null) {
				if(data.getIs_update().equals("2")) {
					//需要更新
					MoaVersionUpdate.setUpdateStatus(true);
					MoaVersionUpdate.setUpdateUrl(data.getUpdate_url());
				} else if(data.getIs_update().equals("3")) {
					//需要更新
					MoaVersionUpdate.setUpdateStatus(true);
					MoaVersionUpdate.setForceUpdateStatus(true);
					MoaVersionUpdate.setUpdateUrl(data.getUpdate_url());
				} else {
					//不需更新
					Toast.makeText(getApplicationContext(), R.string.moa_about_update_version_no_update, Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络超时", Toast.LENGTH_SHORT).show();
			}
			// The update check starts only when the service is connected and reports that no
			// update is already running.
			if(mVersionUpdateService != null) {
				try {
					Log.d("UserLoginActivity", "check Update");
					if(!mVersionUpdateService.getUpdateStatus()) {
						Log.d("UserLoginActivity", "is not updating");
						MoaVersionUpdate.goToCheckUpdate(UserLoginActivity.this, mVersionUpdateService);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}					
			}					
		}

	}
    
    
 // version service
	private ServiceConnection vus = new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Turns the binder into the service interface that versionCheckTask2 queries.
			mVersionUpdateService = IMoaVersionUpdateService.Stub.asInterface(service);
			Log.d("UserLoginActivity", "versionUpdate onServiceConnected");
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {}
	};  
	
	 /**
	  * Registers or signs in a third-party user from the open id, name and type gathered by the
	  * Weibo, QQ or WeChat paths.
	  */
	 class registerTask extends AsyncTask<Object, Void, SPMCResponseResult<SPMCResponseResult.UserInfo>> {
			WaitDialog waiting = new WaitDialog();
			private String login_type;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				waiting.show(UserLoginActivity.this);
			}
			
			@Override
			protected SPMCResponseResult<SPMCResponseResult.UserInfo> doInBackground(Object... params) {
				UserRegReqData regData = (UserRegReqData) params[0];
				// Kept for onPostExecute, which picks the channel name for the binding notice from
				// it.
				login_type = regData.getThird_party_type();
				SPMCResponseResult<SPMCResponseResult.UserInfo> data = null;
				try {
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
				if (data != null && data.isSuccess()) {
					String usrName = data.content.jid;
					// No password is entered on this path, so the hash of a fixed string is stored
					// as both XMPP password and pass. The true flag marks the saved account as
					// third-party, which stops onCreate from prefilling it.
					String pwmd5 = MoaUtil.MD532("123456");
					ResourceUtil.saveMyXmppAccount(UserLoginActivity.this, usrName);
					ResourceUtil.saveMyXmppAccountPass(UserLoginActivity.this, pwmd5);
					ResourceUtil.saveLoginAccount(UserLoginActivity.this, data.content.account, true);
					ResourceUtil.saveLoginDate(UserLoginActivity.this);
					ResourceUtil.saveAccountName(UserLoginActivity.this, data.content.name);
					ResourceUtil.saveMyPhone(UserLoginActivity.this, data.content.phone);
					ResourceUtil.savePass(UserLoginActivity.this, pwmd5);
					ReqData.setTicket(ResourceUtil.getPass(UserLoginActivity.this));
					ResourceUtil.saveUserInfo(getApplicationContext(), data.content);
					if (!MoaUtil.isEmpty(data.content.qq)) {
						ResourceUtil.saveOpenIdQQ(getApplicationContext(), data.content.qq);
					}
					if (!MoaUtil.isEmpty(data.content.wx)) {
						ResourceUtil.saveOpenIdWeiXin(getApplicationContext(), data.content.wx);
					}
					if (!MoaUtil.isEmpty(data.content.wb)) {
						ResourceUtil.saveOpenIdWeiBo(getApplicationContext(), data.content.wb);
					}
					if (isInvite && !MoaUtil.isEmpty(inviteCompanyName) && !MoaUtil.isEmpty(inviteCompanyCode)) {
						//组织邀请
						showInvitationDialog(UserLoginActivity.this);
					}else {
						// With a type present, a notice about binding is shown and routing waits
						// for its button. Example: "wx" sets channel to 微信, which the %S
						// placeholder inserts, while an unknown type keeps "QQ".
						if (!MoaUtil.isEmpty(login_type)) {
							String channel = "QQ";
							if (login_type.equals("qq")) {
								channel = "QQ";
							} else if (login_type.equals("wx")) {
								channel = "微信";
							} else if (login_type.equals("wb")) {
								channel = "微博";
							}
							String notice = String.format("如果您之前注册过指点江山账号，可以用原账号登录" +
									"并在【个人中心】→【账号相关】里面绑定本%S账号以实现便捷登录", channel);
							AlertDialog.Builder builder = new AlertDialog.Builder(UserLoginActivity.this);
							builder.setMessage(notice);
							builder.setTitle("账号绑定");
							final SPMCResponseResult<SPMCResponseResult.UserInfo> data2 = data;
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									jumpToSucessLoginPage(data2);
								}
							});
							builder.create().show();
						} else {
							jumpToSucessLoginPage(data);
						}
					}
				} else if (data != null){
					waiting.close();
					Toast.makeText(getApplicationContext(), data.msg, Toast.LENGTH_SHORT).show();
				} else {
					waiting.close();
					Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	 
	 /**
	  * Asks whether to join the invited company. Confirming sends the join request; declining
	  * routes by the stored uid and finishes.
	  */
	 private void showInvitationDialog(final Activity context) {
			AlertDialog.Builder invitationDialog = new AlertDialog.Builder(context);
			String message = "组织邀请您加入“" + inviteCompanyName + "”，您是否同意？";
			invitationDialog.setMessage(message);
			invitationDialog.setTitle("组织邀请");
			invitationDialog.setPositiveButton(getString(R.string.moa_topbar_ad_detail_confirm_text) , new DialogInterface.OnClickListener() {
				@Override
			public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					addToInviteCompany();
				}
			});
			// 关闭
			invitationDialog.setNegativeButton(R.string.moa_gnb_area_select_cancel_text , new DialogInterface.OnClickListener() {
				@Override
			public void onClick(DialogInterface dialog, int which) {
					if(MoaUtil.isEmpty(ResourceUtil.getMyUid(UserLoginActivity.this)))
					{
						// 没有单位ID
						Intent intent = new Intent();
						intent.setClass(UserLoginActivity.this, MoaFindCompanyActivity.class);		
						intent.putExtra("show_my_company", true);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(UserLoginActivity.this, MoaMenuActivity.class);
						startActivity(intent);
					}
					dialog.dismiss();
					finish();
				}
			});
			invitationDialog.create().show();
	 }
	 
	 /**
	  * Builds a join request from the invitation name and key code, with placeholder department
	  * and position, isInvite "1" and the saved login account.
	  */
	 private void addToInviteCompany() {
			UserRegReqData regData = new UserRegReqData();
			regData.setCname(inviteCompanyName);
			regData.setKey_code(inviteCompanyCode);
			regData.setDepartment("[待定]");//部门
			regData.setPosition("[待定]");//职位				
			regData.setIsInvite("1");
			regData.setAccount(ResourceUtil.getLoginAccount(this));
			new createCompanyTask().execute(regData);
	 }
		
	 /**
	  * Submits the join request, then, whatever the result, routes by the stored uid (company
	  * search if none, main menu otherwise) and finishes.
	  */
	 class createCompanyTask extends AsyncTask<Object, Void, SPMCResponseResult<SPMCResponseResult.CompanyCreatedResult>> {
			WaitDialog waiting = new WaitDialog();
			String keyCode;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				waiting.show(UserLoginActivity.this);
			}
			@Override
			protected SPMCResponseResult<SPMCResponseResult.CompanyCreatedResult> doInBackground(Object... params) {
				UserRegReqData regData = (UserRegReqData) params[0];
				keyCode = regData.getKey_code();
				SPMCResponseResult<SPMCResponseResult.CompanyCreatedResult> data  = null;
				try {
					data = MoaUtil.getConnection().SPMCCompanyCreate(regData);
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;
			}
			@Override
			protected void onPostExecute(	SPMCResponseResult<SPMCResponseResult.CompanyCreatedResult> data) {
				super.onPostExecute(data);
				waiting.close();
				// Success only means the request was accepted; the toast says it is awaiting
				// review.
				if (data != null && data.isSuccess()) {
					Toast.makeText(getApplicationContext(), "提交成功，等待审核", Toast.LENGTH_SHORT).show();
				} else if (data != null){
					Toast.makeText(getApplicationContext(), data.msg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
				}
				
				if(MoaUtil.isEmpty(ResourceUtil.getMyUid(UserLoginActivity.this))) {
					// 没有单位ID
					Intent intent = new Intent();
					intent.setClass(UserLoginActivity.this, MoaFindCompanyActivity.class);		
					intent.putExtra("show_my_company", true);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(UserLoginActivity.this, MoaMenuActivity.class);
					startActivity(intent);
				}
				finish();
			}
		}	
	 
}
