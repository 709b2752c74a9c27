package com.pridatra.moa.sliding.menu;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.pridatra.moa.GCMIntentService;
import com.pridatra.moa.IMoaCoreService;
import com.pridatra.moa.IMoaVersionUpdateService;
import com.pridatra.moa.MessagePush.MessageModel;
import com.pridatra.moa.MessagePush.MessageParser;
import com.pridatra.moa.MoaApplication;
import com.pridatra.moa.MoaCoreService;
import com.pridatra.moa.MoaVersionUpdate;
import com.pridatra.moa.MoaVersionUpdateService;
import com.pridatra.moa.R;
import com.pridatra.moa.SocialChatContentView;
import com.pridatra.moa.SocialCircleContentView;
import com.pridatra.moa.SocialDiscoveryContentView;
import com.pridatra.moa.SocialMoaSettingContentView;
import com.pridatra.moa.SocialMyContactsContentView;
import com.pridatra.moa.SocialUserPhotoRefresh;
import com.pridatra.moa.UserLoginActivity;
import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.db.MoaDatabase;
import com.pridatra.moa.event.NotifyEvent;
import com.pridatra.moa.model.BaseReqData;
import com.pridatra.moa.model.BaseUrlInfo;
import com.pridatra.moa.model.GetContactsReqData;
import com.pridatra.moa.model.GetContactsResult;
import com.pridatra.moa.model.VersionReqData;
import com.pridatra.moa.model.VersionResult;
import com.pridatra.moa.update.UpdateManager;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.AsyncTaskExecutor;
import com.pridatra.moa.util.GCMCommonUtilities;
import com.pridatra.moa.util.GCMServerUtilities;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.UrlUtil;
import com.pridatra.moa.util.WaitDialog;
import com.pridatra.moa.xmpp.MoaVCard;
import com.pridatra.moa.xmpp.XmppManager;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.hockeyapp.android.CrashManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.util.StringUtils;

public class MoaMenuActivity extends Activity {
	
	private static final String TAG = "MoaMenuActivity";
	private static final String APP_ID = "YOUR_HOCKEYAPP_APP_ID";
	private AsyncTask<Void, Void, Void> mRegisterTask;
	
	public static IMoaCoreService mService = null;
	
	private TextView mMewMsgWorkCountView;
	private View mMewMsgWorkView;
	private TextView mMewMsgSettingCountView;
	private View mMewMsgSettingView;
	
	private TextView mUnReadMsgCountView;
	private View mUnReadMessageView;
	
	private View adGnbView;
	private View adTopbarView;
	private View adContentView;
	
	private boolean hasBacked = false;
	private Handler handler;
	
	View.OnClickListener mChatListener = null;
	View.OnClickListener mContactsListener = null;
	View.OnClickListener mSocialListener = null;
	View.OnClickListener mSettingsListener = null;
	View.OnClickListener mCommunityListener = null;
	public boolean firstOnCreat = false;
	
	boolean isFromGCM = false;
	boolean isSettingType = false;
	String notifyMessage;
	
	FrameLayout topBarView;
	private SocialMyContactsContentView contactsContent;
	SocialCircleContentView circleContent;
	private SocialChatContentView chatContent;
	private SocialDiscoveryContentView discoveryContent;
	SocialMoaSettingContentView settingContent;
	
	private getContactsListTask refreshContactsListTask;
	
	private View mainView;
	
    private MoaDBHelper dbHelper;
    private List<MoaDBContact> contacts; 
    
    SimpleDateFormat sdf;
    
	private com.pridatra.moa.util.SerialExecutor localSerialExecutor = new com.pridatra.moa.util.SerialExecutor();
	
	int versionCode = 1;
	
	enum PageView{
		Chat,
		Contacts,
		community,
		Social,
		Setting
	}
	private PageView currentPage;
	
	private void checkForCrashes() {
        CrashManager.register(this, APP_ID);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
		firstOnCreat = true;
		handler = new Handler(getMainLooper());
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
			adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
			adGnbView = ResourceUtil.getLayout(getApplicationContext(), "social_gnb");
			adContentView = ResourceUtil.getLayout(getApplicationContext(), "social_chat_history_content_layout");
			FrameLayout gnbView = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
			gnbView.addView(adGnbView);
			topBarView = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
			topBarView.addView(adTopbarView);
			FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
			contentView.addView(adContentView);
			
			setContentView(mainView);
		
		bindService(new Intent(this, MoaCoreService.class), osc, Context.BIND_AUTO_CREATE);
		
		EventBus.getDefault().register(this);
		
		processExtraData();
		
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		String dateStr1 = ResourceUtil.getDate(getBaseContext());
		Date d2=new Date();
		try {
			Date d1 = sdf.parse(dateStr1);
			long diff = d2.getTime()-d1.getTime();
			if(diff>24*60*60*1000){
				detectionVersion();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	private void detectionVersion(){
		PackageManager pm = getPackageManager();
		try {
		    PackageInfo pi = pm.getPackageInfo(getPackageName(), 1);
		    versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}

		VersionReqData reqData = new VersionReqData();
		reqData.setV_android(String.valueOf(versionCode));

		new versionCheckTask2().execute(reqData);
	}

	public void processExtraData()
	{
		if (!UrlUtil.isIsfixed())
		{
			BaseUrlInfo info = ResourceUtil.getBaseUrl(getApplicationContext());
			UrlUtil.setBaseUrl(info.getApi());
			UrlUtil.setOpenfireDomain(info.getOpenfire());
			UrlUtil.setOpenfireExpandName(info.getDomain());
		}

		final FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		dbHelper = MoaDBHelper.getInstance(getApplicationContext());
		
		currentPage = PageView.Social;
		
		mChatListener = new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  colseInputWindow();
				  if(MoaMenuActivity.this.currentPage!=PageView.Chat){
					  
					  MoaMenuActivity.this.currentPage = PageView.Chat;
					  MoaMenuActivity.this.topBarView.removeAllViews();
					  contentView.removeAllViews();
					  
					  adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
					  MoaMenuActivity.this.topBarView.addView(adTopbarView);
					  
					  adContentView = ResourceUtil.getLayout(getApplicationContext(), "social_chat_history_content_layout");
					  contentView.addView(adContentView);
					  
					  MoaMenuActivity.this.resetGnbImage();
					  
					  chatContent = new SocialChatContentView(adContentView, adTopbarView, MoaMenuActivity.this);
					  chatContent.loadView();
				  }
			  }
		};		
		View chatView = adGnbView.findViewWithTag("socialGnb1");   
		chatView.setOnClickListener(mChatListener);
		mUnReadMessageView = chatView.findViewWithTag("socialMessageremindimage");
		mUnReadMsgCountView = (TextView) chatView.findViewWithTag("socialMessageRemindNumber");
		
		mContactsListener = new View.OnClickListener() {            
		  @Override
		  public void onClick(View v) {
			  colseInputWindow();
			  switchToContactPage();
		  }
		};
		ImageView friendsView = (ImageView)adGnbView.findViewWithTag("socialGnbIcon2");
		friendsView.setOnClickListener(mContactsListener);
		
		
		
		mSocialListener = new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  colseInputWindow();
				  if(MoaMenuActivity.this.currentPage!=PageView.Social){
					  
					  if(MoaMenuActivity.this.currentPage ==PageView.Chat && MoaMenuActivity.this.chatContent!=null){
						  MoaMenuActivity.this.chatContent.onDestroy();
						  MoaMenuActivity.this.chatContent = null;
					  }
					  
					  MoaMenuActivity.this.currentPage = PageView.Social;
					  MoaMenuActivity.this.topBarView.removeAllViews();
					  contentView.removeAllViews();
					  
					  adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
					  MoaMenuActivity.this.topBarView.addView(adTopbarView);
					  
					  adContentView = LayoutInflater.from(MoaMenuActivity.this).inflate(R.layout.social_circle_menu_content, null);
					  contentView.addView(adContentView);
					  
					  MoaMenuActivity.this.resetGnbImage();
					  
					  circleContent = new SocialCircleContentView(adContentView, adTopbarView, MoaMenuActivity.this);
					  circleContent.loadView();
				  }
			  }
		};
		View circleView = adGnbView.findViewWithTag("socialGnb3");
		circleView.setOnClickListener(mSocialListener);
		mMewMsgWorkView = circleView.findViewWithTag("socialMessageremindimage");
		mMewMsgWorkCountView = (TextView) circleView.findViewWithTag("socialMessageRemindNumber");
		
		mSettingsListener = new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  colseInputWindow();
				  if(MoaMenuActivity.this.currentPage!=PageView.Setting){
					  
					  if(MoaMenuActivity.this.currentPage ==PageView.Chat && MoaMenuActivity.this.chatContent!=null){
						  MoaMenuActivity.this.chatContent.onDestroy();
						  MoaMenuActivity.this.chatContent = null;
					  }
					  
					  MoaMenuActivity.this.currentPage = PageView.Setting;
					  MoaMenuActivity.this.topBarView.removeAllViews();
					  contentView.removeAllViews();
					  
					  adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
					  MoaMenuActivity.this.topBarView.addView(adTopbarView);
					  
					  adContentView = ResourceUtil.getLayout(getApplicationContext(), "social_moa_setting_content");
					  contentView.addView(adContentView);
					  
					  MoaMenuActivity.this.resetGnbImage();
					  
					  settingContent = new SocialMoaSettingContentView(adContentView, adTopbarView, MoaMenuActivity.this);
					  settingContent.loadView();
				  }
			  }
		};
		View settingsView = adGnbView.findViewWithTag("socialGnb4");
		settingsView.setOnClickListener(mSettingsListener);
		mMewMsgSettingView = settingsView.findViewWithTag("socialMessageremindimage");
		mMewMsgSettingCountView = (TextView) settingsView.findViewWithTag("socialMessageRemindNumber");
		
		mCommunityListener = new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  colseInputWindow();
				  if(MoaMenuActivity.this.currentPage!=PageView.community){
					  
					  if(MoaMenuActivity.this.currentPage ==PageView.Chat && MoaMenuActivity.this.chatContent!=null){
						  MoaMenuActivity.this.chatContent.onDestroy();
						  MoaMenuActivity.this.chatContent = null;
					  }
					  
					  MoaMenuActivity.this.currentPage = PageView.community;
					  MoaMenuActivity.this.topBarView.removeAllViews();
					  contentView.removeAllViews();
					  
					  adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
					  MoaMenuActivity.this.topBarView.addView(adTopbarView);
					  
					  adContentView = ResourceUtil.getLayout(getApplicationContext(), "social_discovery_menu_content");
					  contentView.addView(adContentView);
					  
					  MoaMenuActivity.this.resetGnbImage();
					  discoveryContent = new SocialDiscoveryContentView(adContentView, adTopbarView, MoaMenuActivity.this);
					  discoveryContent.loadView();
				  }
			  }
		};
		ImageView wishView = (ImageView)adGnbView.findViewWithTag("socialGnbIconWish");
		wishView.setOnClickListener(mCommunityListener);
		
		MoaUtil.addMessageHandler("com.example.moa.MoaCoreService.MESSAGE_HANDLER_MAIN");
		
		ResourceUtil.saveBlankChatState(this);
		ResourceUtil.saveBlankWishDeliverState(this);
		
		getContacts(true);
		getTodoCounts();
	}
	
	public void colseInputWindow(){
		  ImeUtil ime = new ImeUtil();
		  if(ime.isImeShow(MoaMenuActivity.this)){
			  ime.hideIme(this);
		  }
  }
	
	private boolean isActionClicked;
	private void switchToContactPage(){
		if(currentPage!=PageView.Contacts){
			
			if(currentPage ==PageView.Chat && chatContent!=null){
				  chatContent.onDestroy();
				  chatContent = null;
			 }
			
			final FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
			currentPage = PageView.Contacts;
			topBarView.removeAllViews();
			contentView.removeAllViews();

			resetGnbImage();
			
			if(contactsContent==null){
				adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
				topBarView.addView(adTopbarView);
				
				adContentView = ResourceUtil.getLayout(getApplicationContext(), "social_contacts_content");
				contentView.addView(adContentView);
				
				contactsContent = new SocialMyContactsContentView(adContentView, adTopbarView, MoaMenuActivity.this);
				if(isActionClicked)
					contactsContent.setQuickChat(true);
				isActionClicked = false;
				contactsContent.loadView();
			} else {
				topBarView.addView(contactsContent.getTopbarView());
				contentView.addView(contactsContent.getContentView());
			}
		}
	}
	private void getTodoCounts(){
		BaseReqData reqData = new BaseReqData();  
		String uid = ResourceUtil.getMyUid(getApplicationContext());
		reqData.setCustomer_id(uid);
		new TodoCountsRequestTask().execute(reqData);  
	}
	
	public void getContacts(boolean isInternal){
		getContacts(isInternal, true, false);
	}
	
	public void getContacts(boolean isInternal, boolean shouldRefreshExternal, boolean withProgress){
		GetContactsReqData reqData = new GetContactsReqData(); 
		String uid = ResourceUtil.getMyUid(MoaUtil.getContext());
		reqData.setCustomer_id(uid);
		if(isInternal)
			reqData.setType("com");
		else
			reqData.setType("bus");
		if(refreshContactsListTask!=null && refreshContactsListTask.cancel(true) && refreshContactsListTask.withProgress)
			refreshContactsListTask.waiting.close();
		refreshContactsListTask = new getContactsListTask(shouldRefreshExternal, withProgress);
		AsyncTaskExecutor.execute(localSerialExecutor, refreshContactsListTask, reqData); 
	}
	
	private void initGCM()
	{
		// Make sure the device has the proper dependencies.  
		GCMRegistrar.checkDevice(this);  
		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(this); 
		// Get GCM registration id  
		final String regId = GCMRegistrar.getRegistrationId(this);
		Log.d(TAG, "regId:" + regId); 
		// Check if regid already presents  
		if ("".equals(regId)) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");    
		} else { 
			if (!GCMCommonUtilities.MY_REG_ID_TEST.equals(regId)) {
				GCMCommonUtilities.MY_REG_ID_TEST = regId; 
				GCMCommonUtilities.REV_REG_IDS[0] = regId;
			}
			// Device is already registered on GCM, check server.  
			if (GCMRegistrar.isRegisteredOnServer(this)) {  
				Log.d(TAG, getString(R.string.already_registered) + "\n");
				mRegisterTask = new AsyncTask<Void, Void, Void>() {
					@Override  
					protected Void doInBackground(Void... params) {
						GCMServerUtilities.postRegId(regId, getApplicationContext());
						return null;  
					}
				};
				mRegisterTask.execute();
			} else {        
				mRegisterTask = new AsyncTask<Void, Void, Void>() {
					@Override              
					protected Void doInBackground(Void... params) {                    
						// Try to register again, but not in the UI thread.     
						// It's also necessary to cancel the thread onDestroy(),
						// using .cancel(true)                  
						GCMServerUtilities.register(MoaMenuActivity.this, regId);
						return null;               
					}              
				};                
				
				mRegisterTask.execute();
			}       
		}
	}
	
	public void SetUnReadMessageVisibility(int Visibility, int count){
		if(mUnReadMessageView!=null){
			mUnReadMessageView.setVisibility(Visibility);
			if(count>99)
				mUnReadMsgCountView.setText("N");
			else
				mUnReadMsgCountView.setText(String.valueOf(count));
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				Log.d(TAG, "dispatchTouchEvent ACTION_DOWN");
				if(currentPage == PageView.Chat && chatContent!=null){
					View touchView =chatContent.getAdapter().getTouchItemView();
					if(touchView!=null){
						chatContent.getAdapter().setItemViewTextColor(touchView, true);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.d(TAG, "dispatchTouchEvent ACTION_UP");
				if(currentPage == PageView.Chat && chatContent!=null){
					View touchView =chatContent.getAdapter().getTouchItemView();
					if(touchView!=null){
						chatContent.getAdapter().setItemViewTextColor(touchView, false);
						chatContent.getAdapter().setTouchItemView(null);
					}
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				Log.d(TAG, "onTouchEvent ACTION_DOWN");
				break;
			case MotionEvent.ACTION_UP:
				Log.d(TAG, "onTouchEvent ACTION_UP");
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}
	
	  @Override
	  protected void onResume(){
		  Log.d(TAG, "onResume");
		  super.onResume();
		  checkForCrashes();
		  if(getIntent() != null){
			  isFromGCM = getIntent().getBooleanExtra("KEY_EXTRA_IS_FROM_GCM", false);
			  if(isFromGCM){
				  isSettingType = getIntent().getBooleanExtra("KEY_EXTRA_GCM_MESSAGE_TYPE", false);
				  notifyMessage = getIntent().getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE");
				  MessageParser.handlePushMessage(this, notifyMessage);
			  }
			  setIntent(null);
		  }
		  
		  if(currentPage == PageView.Chat){
			  if(chatContent!=null){
				  chatContent.onDestroy();
				  chatContent = null;
			  }
			  if(mChatListener!=null) {
				  currentPage = null;
				  mChatListener.onClick(null);
			  }
		  }
		  if(firstOnCreat){
			  if(currentPage == PageView.Contacts) {
				  if(contactsContent!=null){
					  contactsContent.onPause();
					  contactsContent.onDestroy();
					  contactsContent = null;
				  }
				  if(mContactsListener!=null) {
					  currentPage = null;
					  mContactsListener.onClick(null);
				  }
			  } else if(currentPage == PageView.Setting) {
				  if(mSettingsListener!=null) {
					  currentPage = null;
					  mSettingsListener.onClick(null);
				  }
			  } else if(currentPage == PageView.community) {
				  if(mCommunityListener!=null) {
					  currentPage = null;
					  mCommunityListener.onClick(null);
				  }
			  } else if(currentPage == PageView.Social) {
				  if(mSocialListener!=null) {
					  currentPage = null;
					  mSocialListener.onClick(null);
				  }
			  }
		  }
		  if(currentPage == PageView.Chat && chatContent!=null){
			  chatContent.registerReceiver();
		  }
		  firstOnCreat = false;
		  
		  new QueryUnReadMsgTask().execute();
		  new getNewMessageTask().execute();
		  if(contactsContent != null){
			  contactsContent.refreshRoomList();
		  }
	  }
	  
	  private void resetGnbImage(){
		  
		  if(MoaMenuActivity.this.currentPage == PageView.Chat) {
			  ((ImageView)adGnbView.findViewWithTag("socialGnbIcon1")).setImageResource(R.drawable.social_gnb_chat_on);
			  ImageView friendsView = (ImageView)adGnbView.findViewWithTag("socialGnbIcon2");
			  friendsView.setImageResource(R.drawable.social_gnb_contacts);
			  ImageView circleView = (ImageView)adGnbView.findViewWithTag("socialGnbIcon3");
			  circleView.setImageResource(R.drawable.social_gnb_social);
			  ImageView settingsView = (ImageView)adGnbView.findViewWithTag("socialGnbIcon4");
			  settingsView.setImageResource(R.drawable.social_gnb_settings);
			  ImageView communityView = (ImageView)adGnbView.findViewWithTag("socialGnbIconWish");
			  communityView.setImageResource(R.drawable.social_gnb_wish);
		  } else if(MoaMenuActivity.this.currentPage == PageView.Contacts) {
			  ((ImageView)adGnbView.findViewWithTag("socialGnbIcon2")).setImageResource(R.drawable.social_gnb_contacts_on);
			  ImageView chatView = (ImageView)adGnbView.findViewWithTag("socialGnbIcon1");
			  chatView.setImageResource(R.drawable.social_gnb_chat);
			  ImageView circleView = (ImageView)adGnbView.findViewWithTag("socialGnbIcon3");
			  circleView.setImageResource(R.drawable.social_gnb_social);
			  ImageView settingsView = (ImageView)adGnbView.findViewWithTag("socialGnbIcon4");
			  settingsView.setImageResource(R.drawable.social_gnb_settings);
			  ImageView communityView = (ImageView)adGnbView.findViewWithTag("socialGnbIconWish");
			  communityView.setImageResource(R.drawable.social_gnb_wish);
		  } else if(MoaMenuActivity.this.currentPage == PageView.Social) {
			  ((ImageView)adGnbView.findViewWithTag("socialGnbIcon3")).setImageResource(R.drawable.social_gnb_social_on);
			  ImageView chatView = (ImageView)adGnbView.findViewWithTag("socialGnbIcon1");
			  chatView.setImageResource(R.drawable.social_gnb_chat);
			  ImageView friendsView = (ImageView)adGnbView.findViewWithTag("socialGnbIcon2");
			  friendsView.setImageResource(R.drawable.social_gnb_contacts);
			  ImageView settingsView = (ImageView)adGnbView.findViewWithTag("socialGnbIcon4");
			  settingsView.setImageResource(R.drawable.social_gnb_settings);
			  ImageView communityView = (ImageView)adGnbView.findViewWithTag("socialGnbIconWish");
			  communityView.setImageResource(R.drawable.social_gnb_wish);
		  } else if(MoaMenuActivity.this.currentPage == PageView.Setting) {
			  ((ImageView)adGnbView.findViewWithTag("socialGnbIcon4")).setImageResource(R.drawable.social_gnb_settings_on);
			  ImageView chatView = (ImageView)adGnbView.findViewWithTag("socialGnbIcon1");
			  chatView.setImageResource(R.drawable.social_gnb_chat);
			  ImageView friendsView = (ImageView)adGnbView.findViewWithTag("socialGnbIcon2");
			  friendsView.setImageResource(R.drawable.social_gnb_contacts);
			  ImageView circleView = (ImageView)adGnbView.findViewWithTag("socialGnbIcon3");
			  circleView.setImageResource(R.drawable.social_gnb_social);
			  ImageView communityView = (ImageView)adGnbView.findViewWithTag("socialGnbIconWish");
			  communityView.setImageResource(R.drawable.social_gnb_wish);
		  } else if(MoaMenuActivity.this.currentPage == PageView.community) {
			  ((ImageView)adGnbView.findViewWithTag("socialGnbIconWish")).setImageResource(R.drawable.social_gnb_wish_on);
			  ImageView chatView = (ImageView)adGnbView.findViewWithTag("socialGnbIcon1");
			  chatView.setImageResource(R.drawable.social_gnb_chat);
			  ImageView friendsView = (ImageView)adGnbView.findViewWithTag("socialGnbIcon2");
			  friendsView.setImageResource(R.drawable.social_gnb_contacts);
			  ImageView circleView = (ImageView)adGnbView.findViewWithTag("socialGnbIcon3");
			  circleView.setImageResource(R.drawable.social_gnb_social);
			  ImageView settingsView = (ImageView)adGnbView.findViewWithTag("socialGnbIcon4");
			  settingsView.setImageResource(R.drawable.social_gnb_settings);
		  }
	  }

	
	@Override
	public void onStart() {
		Log.d(TAG, "onStart");
		super.onStart();
		
		try {
			XmppManager.setIfReLogin(true);/*重新登录*/
			Intent mIntent = new Intent(getApplicationContext(),MoaCoreService.class);
			mIntent.setAction("com.example.moa.MoaCoreService.ACTION_RESTART");/*重新启动*/
			startService(mIntent);
			bindService(new Intent(this, MoaCoreService.class), osc, Context.BIND_AUTO_CREATE);
			bindService(new Intent(this, MoaVersionUpdateService.class), vus, Context.BIND_AUTO_CREATE);
			
			Log.d(TAG, "register newmsgView");
			IntentFilter f = new IntentFilter();
			f.addAction("com.example.moa.MoaCoreService.ACTION_UPDATE_NEWMSG_VIEW");
			f.addAction("com.example.moa.MoaCoreService.ACTION_NEW_GCM_MESSAGE");
			registerReceiver(updateNewMsgRemindReceiver, new IntentFilter(f));
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onStop() {
		Log.d(TAG, "onStop");
		try {
			unbindService(osc);
			unbindService(vus);
			unregisterReceiver(updateNewMsgRemindReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		if(currentPage == PageView.Chat && chatContent!=null){
			View touchView =chatContent.getAdapter().getTouchItemView();
			if(touchView!=null){
				chatContent.getAdapter().setItemViewTextColor(touchView, false);
				chatContent.getAdapter().setTouchItemView(null);
			}
		}
		if(chatContent!=null){
			  chatContent.onDestroy();
			  chatContent = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		GCMIntentService.clearNotification(getApplicationContext());
		
		if(mService!=null){
			try {
				mService.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(contactsContent!=null)
			contactsContent.onDestroy();
		if(chatContent!=null)
			chatContent.onDestroy();
		
		if(mRegisterTask!=null)
			mRegisterTask.cancel(true);
		
		MoaUtil.clearMessageHandler();
		EventBus.getDefault().unregister(this);
	}  
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(TAG, "onNewIntent");
		setIntent(intent);
		//这个方法在启动一个Activity时会被调用，如果设置cleartop默认singletop的模式，且栈顶存在这个Activity，就不会再新建activity实例。
		if((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP)!=0){
			boolean flag = intent.getBooleanExtra("key_extra_login_to_main", false);
			if(flag)
			{
				// 退出应用
				finish();
			}
			else
			{
				firstOnCreat = true;
				processExtraData();
			}
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case 100078:
				if(resultCode==RESULT_OK && contactsContent!=null){
					contactsContent.getContacts();
				}
				break;
			case 100091:
				getContacts(true, false, false);
				break;
			case 100082:
				if(resultCode==RESULT_OK){
					if(currentPage == PageView.Contacts && contactsContent!=null) {
						String id = data.getStringExtra("KEY_EXTRA_MEMBER_ID");
						contactsContent.resetExternalContactData(id);
					}
				}
				break;
			default:break;
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) { 
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	if(this.hasBacked){
				// 退出应用
				finish();
				
				ActivityManager am = ((ActivityManager)getSystemService(ACTIVITY_SERVICE));
				am.killBackgroundProcesses(getPackageName());
			    return super.onKeyUp(keyCode, event); 
	    	}
	    	else
	    	{
	    		Toast.makeText(getApplicationContext(), R.string.moa_exit_double_aciton, Toast.LENGTH_SHORT).show();
	    		// 做一下时间控制，免得单击了就执行退出操作。  
	    		this.hasBacked = true;
	    		 Handler handler = new Handler();
	    		 handler.postDelayed(new Runnable() {
	    		  @Override
	    		  public void run() {
	    		   hasBacked = false;
	    		  }
	    		 }, 3000);
	    	}
	    }  
		return false;
	}
	
	 public void onEventMainThread(NotifyEvent event) {
		  if(event.eventType==NotifyEvent.EVENTTYPE.INTERNAL_CONTACT_UPDATE){
			  getContacts(true, false, false);
		  } else if(event.eventType==NotifyEvent.EVENTTYPE.USER_IMAGE_UPDATE){
			  if(settingContent!=null){
				  settingContent.refreshUserImage();
			  }
		  } else if(event.eventType==NotifyEvent.EVENTTYPE.COMPANY_SWITCH){
			  if(settingContent!=null){
				  settingContent.refreshUserInfo();
			  }
		  } else if(event.eventType==NotifyEvent.EVENTTYPE.EXTERNAL_CONTACT_UPDATE){
			  getContacts(false, false, false);
		  } else if(event.eventType==NotifyEvent.EVENTTYPE.INTERNAL_CONTACT_UPDATE_FROM_NOTIFY){
			  switchToContactPage();
			  getContacts(true, false, true);
		  } else if(event.eventType == NotifyEvent.EVENTTYPE.LOGOUT) {
			  finish();
			  try  
		      {  
		          android.os.Process.killProcess(android.os.Process.myPid());
		          System.exit(10);
		      }catch (Throwable e){  
		      }
		  } else if(event.eventType == NotifyEvent.EVENTTYPE.LOGIN_SUCCESS) {
				Toast.makeText(this, "聊天服务器登录成功！", Toast.LENGTH_SHORT).show();
				
				if(MoaApplication.getHeadImageUrl() != null){
					new Thread(new Runnable() {
						@Override
						public void run() {
							updateUserImage(MoaApplication.getHeadImageUrl());
							MoaApplication.removeHeadImageUrl();
						}
				    }).start();
				}
		  } else if(event.eventType == NotifyEvent.EVENTTYPE.LOGIN_FAILED) {
			  Toast.makeText(this, "聊天服务器登录失败！", Toast.LENGTH_SHORT).show();
		  } else if(event.eventType == NotifyEvent.EVENTTYPE.PUSH_MESSAGE_UPDATE) {
			  //手机个人-未读数目
			  new QueryUnReadMsgTask().execute();
			  new getNewMessageTask().execute();
			  //手机工作-工作脸提醒
			  if(circleContent != null){
				  circleContent.resetNewMsgHint();
			  }
		  } else if(event.eventType == NotifyEvent.EVENTTYPE.HAS_BEEN_EXPEL) {
			  if(event.message != null){
				  Toast.makeText(this, event.message, Toast.LENGTH_SHORT).show();
			  }
			  Intent i = new Intent();
			  i.setClass(this, UserLoginActivity.class);
			  i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			  startActivity(i);
			  finish();
		  }
	 }
	 
	 
	 private void updateUserImage(String headImageUrl) {
	    	try {
				Bitmap photo = MoaUtil.compressImage(MoaUtil.saveMessageImage(headImageUrl,"temp.jpg") , 20480);
				String id = ResourceUtil.getMyXmppAccount(this);
				MoaUtil.saveUserPhotoByBmp(photo, id);
				SocialUserPhotoRefresh.getInstance().deleteItem(id);

				updateUserImage(id, photo);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(settingContent!=null){
							settingContent.refreshUserImage();
						}
					}
				});
	    	} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	 
	 private void updateUserImage(String jid,Bitmap photo) {
		try {
			XMPPConnection connection = XmppManager.getInstance().getConnection();
			MoaVCard vcard = XmppManager.getInstance().getMyVCard();
			if (vcard == null) {		
				return;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] bytes = baos.toByteArray();
			String encodedImage = StringUtils.encodeBase64(bytes);
			vcard.setAvatar(bytes,encodedImage);
			vcard.setEncodedImage(encodedImage);
			vcard.setField("PHOTO",
					"<TYPE>image/jpg</TYPE><BINVAL>" + encodedImage + "</BINVAL>", true);
			vcard.save(connection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	public void stopService(){
		try {
			if(mService!=null){
				mService.stopService();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} finally {
			try {
				unbindService(osc);
				unbindService(vus);
				unregisterReceiver(updateNewMsgRemindReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public class ImeUtil{
	    public void hideIme(Activity context){
	        if(context != null){
	            View view = context.getWindow().peekDecorView();
	            if(view != null && view.getWindowToken() != null){
	                InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(view.getWindowToken(),0);
	            }
	        }
	    }

	    public boolean isImeShow(Context context){
	        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
	        return imm.isActive();
	    }
	}
	

	
	public interface QuickActionListener{
		  void onStartChat(int chatType);
	  }
	
	private QuickActionListener quickActionListener = new QuickActionListener() {

		@Override
		public void onStartChat(int chatType) {
			if(mContactsListener!=null){
				isActionClicked = true;
				MoaMenuActivity.this.chatType = chatType;
				mContactsListener.onClick(null);
			}
		}
		
	};
	
	  class TodoCountsRequestTask extends AsyncTask<Object, Void, Void>{
		  	@Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		    }
		     
		    @Override
		    protected Void doInBackground(Object... params) {
		        
		    	BaseReqData reqData;
		    	
		    	reqData = (BaseReqData)params[0];
		    	
		        try {
		        	MoaUtil.getConnection().getTodoCounts(reqData);
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
				} catch (Exception e) {
					 e.printStackTrace();
				}
		        
		        return null;
		    }
		     
		    @Override
		    protected void onPostExecute(Void result) {
		        super.onPostExecute(result);
		        if (circleContent != null)
		        	circleContent.resetNewMsgHint();
		    }
	  }
	  
	  private int chatType;
	  private class getContactsListTask extends AsyncTask<Object, Void, GetContactsResult> {
		    WaitDialog waiting = new WaitDialog();  
		    boolean shouldRefreshExternal = false;
		    boolean isInternal = false;
		    boolean withProgress = false;
		    
		    getContactsListTask(boolean shouldRefreshExternal, boolean withProgress){
		    	this.shouldRefreshExternal = shouldRefreshExternal;
		    	this.withProgress = withProgress;
		    }
		    
		    @Override  
		    protected void onPreExecute()   
		    {   
		        super.onPreExecute();  
		        
		        if(withProgress){
			        waiting.show(MoaMenuActivity.this);  
		        }  
		    }  
		    
		    @Override
		    protected GetContactsResult doInBackground(Object... param) {
		    	
		    	GetContactsResult result = null;
		    	
		        try {
		    		
		    		GetContactsReqData reqData = (GetContactsReqData)param[0];
		    		  
		    		if(reqData.getType().equals("com"))
		    			isInternal = true;
		    		else
		    			isInternal = false;
		    		
		    		result = MoaUtil.getConnection().getContacts(reqData);
		            
		            List<MoaDBContact> oldContactsList = null;
		            
		            if(result!=null && result.getStatus()!=null && result.getStatus().equals("20000")){
		            	if(isInternal)
	            			oldContactsList = dbHelper.queryAllContacts();
	            		else
	            			dbHelper.deleteExternalContacts();
		                List<MoaDBContact> data = result.getContactList();
		                
		                if(data!=null && data.size()>0){
			                for(int i=0; i<data.size(); i++){
			                	MoaDBContact contact = data.get(i);
			                	if(isInternal && oldContactsList!=null){
	                				boolean has =false;
	                				for(MoaDBContact c: oldContactsList){
	                					if(c.getMemberId().equals(contact.getMemberId())){
	                						has = true;
	                						oldContactsList.remove(c);
	                						break;
	                					}
	                				}
	                				if(!has)
	                					dbHelper.insertContact(contact);
	                				if(has){
	                					MoaDatabase db = new MoaDatabase(MoaMenuActivity.this);
	                					db.updateContace(contact);
	                					db.close();
	                				}
	                			} else {
	                				dbHelper.insertContact(contact);
	                			}
			                	if(isInternal){
			                		List<String> friendlist = XmppManager.getInstance().getFriendList();
			                		friendlist.add(contact.getMemberId());
			                	}
			                }
		                }
		                
		                // Remaining old internal contacts no longer on the server are removed unless they have a room
		                if(isInternal){
		                    for(MoaDBContact c : oldContactsList){
		            			if(c.getRoomValue()==0 && c.getIsInternal()==0)
		            				dbHelper.deleteContact(c.getMemberId());
		            		}
		                }
		            }
		            
				} catch (Exception e) {
					e.printStackTrace();
				}
		        
		        return result;
		    }
		     
		    @Override
		    protected void onPostExecute(GetContactsResult result) {
		        if(result!=null && result.getStatus()!=null && result.getStatus().equals("20000") && isInternal && shouldRefreshExternal){
		        	getContacts(false);
		        }
		        
		        if(contactsContent!=null){
		        	contactsContent.getContacts();
		        }
		        
		        if(withProgress){
		        	waiting.close();  
		        }
		        
		        super.onPostExecute(result);
		    }
		}
		
		private BroadcastReceiver updateNewMsgRemindReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			    if(intent.getAction().equals("com.example.moa.MoaCoreService.ACTION_UPDATE_NEWMSG_VIEW") ){  
			    	new QueryUnReadMsgTask().execute();
			    } else if(intent.getAction().equals("com.example.moa.MoaCoreService.ACTION_NEW_GCM_MESSAGE") && circleContent!=null) {
		        	circleContent.resetNewMsgHint(); 
				}
			}
		};
		
		/**
		 * 个人联系人，未读消息提醒的Task
		 */	
		private class QueryUnReadMsgTask extends AsyncTask<Object, Void, Void>{
			final WaitDialog waiting = new WaitDialog();
			@Override
		    protected void onPreExecute()
		    {
		        super.onPreExecute();
		    }

			@Override
			protected Void doInBackground(Object... params) {
				try {
					if(XmppManager.getInstance().getIfNewmsgNotify()){
						contacts = dbHelper.queryAllChatHistory();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				boolean hasUnreadMsg = false;
				int unreadMsgCount = 0;
				if(XmppManager.getInstance().getIfNewmsgNotify()){
					if(contacts != null){
					for (int i = 0; i < contacts.size(); i++) {
						MoaDBContact contact =contacts.get(i);
						if(contact.getLastedMessageRead().equals("1"))
						{
							hasUnreadMsg = true;
							unreadMsgCount+=contact.getUnReadCount();
						}
					}
					}
					
					Log.d(TAG, "hasUnreadMsg=" + hasUnreadMsg);
					Log.d(TAG, "unreadMsgCount=" + unreadMsgCount);
					if (hasUnreadMsg) {
						SetUnReadMessageVisibility(View.VISIBLE,unreadMsgCount);
					} else {
						SetUnReadMessageVisibility(View.GONE, 0);
					}
				} else {
					SetUnReadMessageVisibility(View.GONE, 0);
				}
		        super.onPostExecute(result);
			}
		}
		 
		class getNewMessageTask extends AsyncTask<Object, Void, List<MessageModel>> {
		    @Override
		    protected void onPreExecute()   
		    {
		        super.onPreExecute();
		    }
		     
		    @Override
		    protected List<MessageModel> doInBackground(Object... params) {
		    	return dbHelper.queryAllPushMessage();
		    }
		     
		    @Override
		    protected void onPostExecute(List<MessageModel> result) {
		        super.onPostExecute(result);
		        if (result.size() > 0) {
		        	
		        	int workNewmsgCount = MessageParser.getCountByWork(result);
		        	
	        		if(workNewmsgCount>0){
		        		mMewMsgWorkView.setVisibility(View.VISIBLE);
		        		mMewMsgWorkCountView.setText(String.valueOf(workNewmsgCount));
	        		} else {
	        			mMewMsgWorkView.setVisibility(View.GONE);
	        		}
		        } else {
		        	mMewMsgWorkView.setVisibility(View.GONE);
		        	mMewMsgSettingView.setVisibility(View.GONE);
		        }
		    }
		}
		 
		class versionCheckTask2 extends AsyncTask<Object, Void, VersionResult>{
			final WaitDialog waiting = new WaitDialog();
			@Override
		    protected void onPreExecute()
		    {
		        super.onPreExecute();
		    }

			@Override
			protected VersionResult doInBackground(Object... params) {

				VersionReqData reqData;
				VersionResult result = null;
				
				reqData = (VersionReqData)params[0];

				try {
					result = MoaUtil.getConnection().versionCheckNew( reqData);
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return result;
			}
			
			@Override
			protected void onPostExecute(VersionResult result) {
				super.onPostExecute(result);
				if(result != null){
					ResourceUtil.updateUrl = result.getUpdate_url();
					UpdateManager updateM = new UpdateManager(MoaMenuActivity.this);
					if(result.getIs_update().equals("2")){
						updateM.showNoticeDialog();
					} else if(result.getIs_update().equals("3")){
						updateM.showForceNoticeDialog();
					} else {
						return;
					}
					
				} else {
					Toast.makeText(getApplicationContext(), "网络超时", Toast.LENGTH_SHORT).show();
				}
				
				if(mVersionUpdateService!= null){
					try {
						Log.d(TAG, "check Update");
						if(mVersionUpdateService.getUpdateStatus() == false){
							Log.d(TAG, "is not updating");
							MoaVersionUpdate.goToCheckUpdate(MoaMenuActivity.this, mVersionUpdateService);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		private IMoaVersionUpdateService mVersionUpdateService = null;
		//定义版本更新服务连接，以及连接建立时的回调函数。 
		private ServiceConnection vus = new ServiceConnection() {
	        @Override
	        public void onServiceConnected(ComponentName classname, IBinder service) {
	        	mVersionUpdateService = IMoaVersionUpdateService.Stub.asInterface(service);
	        	Log.d(TAG, "versionUpdate onServiceConnected");
	        	if(mVersionUpdateService!= null){
					try {
						Log.d(TAG, "check Update");
						if(mVersionUpdateService.getForceUpdateStatus() == true){
							MoaVersionUpdate.goToShowForceUpdateHint(MoaMenuActivity.this, mVersionUpdateService);
						} else if(mVersionUpdateService.getUpdateStatus() == false){
							Log.d(TAG, "is not updating");
							MoaVersionUpdate.goToCheckUpdate(MoaMenuActivity.this, mVersionUpdateService);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
	        }

	        @Override
	        public void onServiceDisconnected(ComponentName classname) {
	        	
	        }
	    };
	    
		//定义聊天服务连接，以及连接建立时的回调函数。 
		private ServiceConnection osc = new ServiceConnection() {
	        @Override
	        public void onServiceConnected(ComponentName classname, IBinder service) {
	        	mService = IMoaCoreService.Stub.asInterface(service);
	        	Log.d(TAG, "onServiceConnected");
	        }

	        @Override
	        public void onServiceDisconnected(ComponentName classname) {
	        	
	        }
	    };
	}
