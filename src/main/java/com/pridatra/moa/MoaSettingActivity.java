/*
 * Runs the settings screen: it places a top bar and a content layout into the main frame, loads
 * the saved notification flags into seven checkboxes, and attaches listeners that save each later
 * change. The listeners for new-message, voice and shake alerts also pass the new value to
 * XmppManager. Between onStart and onStop the screen binds to MoaCoreService, storing the binder
 * in the static mService so logout can ask the service to stop. The cache figure is first shown
 * from ResourceUtil and then replaced by GetCacheSizeTask. Clearing the cache runs on bgThread,
 * which onCreate creates and onDestroy quits.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.util.BackgroundThreadExecutor;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.SperateAsyncTask;
import com.pridatra.moa.util.WaitDialog;
import com.pridatra.moa.xmpp.XmppManager;

public class MoaSettingActivity extends Activity {
    /**
     * Used only by the log line in onServiceConnected.
     */
    private static final String TAG = "MoaBlogListActivity";

    private View mainView;
    private View adTopbarView;
    private View adContentView;

    private MoaDBHelper dbHelper;
    private BackgroundThreadExecutor bgThread;

    private TextView clearCacheText;
    private TextView appVersion;
    private ImageView checkUpdate;
    private CheckBox newmsgNotityCheck;
    private CheckBox voiceNotifyCheck;
    private CheckBox shakeNotifyCheck;
    private CheckBox communityNotifyCheck;
    private CheckBox approveNotifyCheck;
    private CheckBox personnelNotifyCheck;
    private CheckBox workNotifyCheck;
    private Button logoutButton;

    /**
     * Static, so it is shared by every instance of this screen. It stays null until the binding
     * connects, and logout checks for null before using it. onServiceDisconnected leaves the last
     * value in place.
     */
    public static IMoaCoreService mService = null;

    /**
     * Read from ResourceUtil in init and used only to set the starting state of the matching
     * checkboxes.
     */
    boolean newmsgNotify;
    boolean voiceNotify;
    boolean shakeNotify;
    boolean cNotify;
    boolean aNotify;
    boolean pNotify;
    boolean wNotify;

    /**
     * Passed to bindService in onStart and to unbindService in onStop, so the same instance must
     * be used for both calls.
     */
    private ServiceConnection osc = new ServiceConnection() {
        public void onServiceConnected(ComponentName classname, IBinder obj) {
            mService = IMoaCoreService.Stub.asInterface(obj);

            Log.d(TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName compName) {

        }
    };

    /**
     * Calling setChecked with the state the box already has does not fire this listener again, so
     * the call does not recurse. The value is saved to preferences and also applied to XmppManager
     * at once.
     */
    private CompoundButton.OnCheckedChangeListener newmsgNotifyListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            newmsgNotityCheck.setChecked(isChecked);

            // 保存提示设定
            ResourceUtil.saveSettingNewmsgNotify(MoaSettingActivity.this,isChecked);
            //设置是否提醒新消息
            XmppManager.getInstance().setIfNewmsgNotify(isChecked);

        }
    };

    /**
     * Like the new-message listener, it saves the flag and pushes it to XmppManager.
     */
    private CompoundButton.OnCheckedChangeListener newmsgVoiceNotifyListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            voiceNotifyCheck.setChecked(isChecked);

            // 保存提示设定
            ResourceUtil.saveSettingNewmsgVoiceNotify(MoaSettingActivity.this, isChecked);
            //设置是否声音提醒
            XmppManager.getInstance().setIfVoiceNotify(isChecked);
        }
    };

    /**
     * Saves the vibration flag and pushes it to XmppManager in the same way.
     */
    private CompoundButton.OnCheckedChangeListener newmsgShakeNotifyListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            shakeNotifyCheck.setChecked(isChecked);

            // 保存提示设定
            ResourceUtil.saveSettingNewmsgShakeNotify(MoaSettingActivity.this, isChecked);
            //设置是否震动提醒
            XmppManager.getInstance().setIfShakeNotify(isChecked);
        }
    };

    /**
     * This listener and the three below only save the flag; nothing is pushed to XmppManager.
     */
    private CompoundButton.OnCheckedChangeListener newmsgCommunityNotifyListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            communityNotifyCheck.setChecked(isChecked);

            // 保存提示设定
            ResourceUtil.saveSettingNewmsgCommunityNotify(MoaSettingActivity.this, isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener newmsgApplyNotifyListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            approveNotifyCheck.setChecked(isChecked);

            // 保存提示设定
            ResourceUtil.saveSettingNewmsgApplyNotify(MoaSettingActivity.this, isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener newmsgPersonnelNotifyListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            personnelNotifyCheck.setChecked(isChecked);

            // 保存提示设定
            ResourceUtil.saveSettingNewmsgPersonnelNotify(MoaSettingActivity.this, isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener newmsgWorkNotifyListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            workNotifyCheck.setChecked(isChecked);

            // 保存提示设定
            ResourceUtil.saveSettingNewmsgWorkNotify(MoaSettingActivity.this, isChecked);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Layouts are inflated by resource name through ResourceUtil, and their child views are
        // then looked up by tag rather than by id.
        mainView = ResourceUtil.getLayout(getApplicationContext(),"moa_social_main");
        adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
        adContentView = ResourceUtil.getLayout(getApplicationContext(),"moa_setting_content_layout");

        FrameLayout ipadTopbarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
        ipadTopbarView.addView(adTopbarView);

        FrameLayout bottomView = (FrameLayout) mainView.findViewWithTag("moa.main.gnb");
        // The bottom navigation frame is hidden because this screen has no tabs.
        bottomView.setVisibility(View.GONE);

        FrameLayout ipadContentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
        ipadContentView.addView(adContentView);

        setContentView(mainView);

        // Must exist before init wires the clear-cache click, because that click hands bgThread to
        // clearCacheTask.
        bgThread = new BackgroundThreadExecutor();

        init();
    }

    @Override
    protected void onDestroy() {
        bgThread.quit();
        super.onDestroy();
    }

    private void init(){
        // Kept so that logout can delete the database.
        dbHelper = MoaDBHelper.getInstance(getApplicationContext());

        TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
        titleView.setText(getString(R.string.moa_setting_system_setting));

        ImageView rightImageView = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
        rightImageView.setVisibility(View.GONE);

        Button rightButton = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
        rightButton.setVisibility(View.GONE);

        showLeftArrow();

        newmsgNotityCheck = (CheckBox) adContentView.findViewWithTag("moa_setting_msg_notify_check");
        voiceNotifyCheck = (CheckBox) adContentView.findViewWithTag("moa_setting_msg_voice_notify_check");
        shakeNotifyCheck = (CheckBox) adContentView.findViewWithTag("moa_setting_msg_shake_notify_check");
        // These four boxes are found by resource id, while the other three are found by tag.
        communityNotifyCheck = (CheckBox) adContentView.findViewById(R.id.moa_setting_msg_community_notify_check);
        approveNotifyCheck   = (CheckBox) adContentView.findViewById(R.id.moa_setting_msg_apply_notify_check);
        personnelNotifyCheck = (CheckBox) adContentView.findViewById(R.id.moa_setting_msg_personnel_notify_check);
        workNotifyCheck = (CheckBox) adContentView.findViewById(R.id.moa_setting_msg_work_notify_check);
        clearCacheText = (TextView) adContentView.findViewWithTag("moa_setting_clear_cache");
        // The first figure comes from ResourceUtil, so the text appears at once; GetCacheSizeTask
        // then replaces it with a fresh measurement. For example, 5,242,880 bytes / 1,048,576 =
        // 5.0, which is shown as 清除缓存(5.00M).
        long cacheSize = ResourceUtil.getCacheSize(this);
		clearCacheText.setText(String.format("清除缓存(%.02fM)", (float)cacheSize/(1024 * 1024)));
		new GetCacheSizeTask().execute();

        newmsgNotify = ResourceUtil.getNewmsgNotify(this);
        voiceNotify = ResourceUtil.getNewmsgVoiceNotify(this);
        shakeNotify = ResourceUtil.getNewmsgShakeNotify(this);
        cNotify = ResourceUtil.getNewmsgCommunityNotify(this);
        aNotify = ResourceUtil.getNewmsgApplyNotify(this);
        pNotify = ResourceUtil.getNewmsgPersonnelNotify(this);
        wNotify = ResourceUtil.getNewmsgWorkNotify(this);

        if(cNotify){
            communityNotifyCheck.setChecked(true);
        }else{
            communityNotifyCheck.setChecked(false);
        }
        if(aNotify) {
            approveNotifyCheck.setChecked(true);
        }else {
            approveNotifyCheck.setChecked(false);
        }
        if(pNotify) {
            personnelNotifyCheck.setChecked(true);
        }else {
            personnelNotifyCheck.setChecked(false);
        }
        if(wNotify) {
            workNotifyCheck.setChecked(true);
        }else {
            workNotifyCheck.setChecked(false);
        }

        if(newmsgNotify){
            newmsgNotityCheck.setChecked(true);
        }else {
            newmsgNotityCheck.setChecked(false);
        }

        if(voiceNotify){
            voiceNotifyCheck.setChecked(true);
        } else {
            voiceNotifyCheck.setChecked(false);
        }
        if(shakeNotify){
            shakeNotifyCheck.setChecked(true);
        } else {
            shakeNotifyCheck.setChecked(false);
        }

        // Listeners are attached only after the saved states are loaded, so only changes the user
        // makes reach the save and XMPP calls.
        newmsgNotityCheck.setOnCheckedChangeListener(newmsgNotifyListener);

        voiceNotifyCheck.setOnCheckedChangeListener(newmsgVoiceNotifyListener);

        shakeNotifyCheck.setOnCheckedChangeListener(newmsgShakeNotifyListener);

        communityNotifyCheck.setOnCheckedChangeListener(newmsgCommunityNotifyListener);

        approveNotifyCheck.setOnCheckedChangeListener(newmsgApplyNotifyListener);

        personnelNotifyCheck.setOnCheckedChangeListener(newmsgPersonnelNotifyListener);

        workNotifyCheck.setOnCheckedChangeListener(newmsgWorkNotifyListener);

        clearCacheText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds a new task. The Handler is created here on the main thread and
                // passed to the task together with bgThread.
                new clearCacheTask(bgThread, new Handler()).execute((Void)null);
            }
        });

        logoutButton = (Button) adContentView.findViewWithTag("moa_setting_logout_button");
        logoutButton.setOnClickListener(logoutListener);
    }

    /**
     * The binding lasts only while the screen is visible; it is undone in onStop.
     */
    public void onStart()
    {
        super.onStart();
        try {
            // BIND_AUTO_CREATE starts MoaCoreService if it is not running. Any exception is
            // printed and the screen carries on without mService.
            bindService(new Intent(MoaSettingActivity.this,
                    MoaCoreService.class), osc, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStop()
    {
        try {
            // unbindService throws IllegalArgumentException if the earlier bind failed; the catch
            // keeps onStop going.
            unbindService(osc);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }

    /**
     * The back arrow sets result code 0, which equals RESULT_CANCELED, and then closes the screen.
     */
    private void showLeftArrow() {
        ImageView leftImageView = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
        leftImageView.setImageResource(R.drawable.logo_back);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoaSettingActivity.this.setResult(0, null);
                MoaSettingActivity.this.finish();
            }
        });
    }

    /**
     * finish() only schedules the close, so every step below still runs in this click. The service
     * is asked to stop through mService only when bound, and stopService is then called in every
     * case. After that the counters, the vCard, the database, the stored settings and four
     * application records are cleared, and the login screen is opened.
     */
    public View.OnClickListener logoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            MoaSettingActivity.this.finish();

            // 清空所有的通知
            GCMIntentService
                    .clearNotification(getApplicationContext());

            try {
                if (mService != null) {
                    // This is a remote call, so a RemoteException is printed and logout continues
                    // with the local stop below.
                    mService.stopService();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            stopService(new Intent(getApplicationContext(),
                    MoaCoreService.class));

            MoaUtil.moa_note_counts = 0;
            MoaUtil.moa_todo_counts = 0;
            XmppManager.getInstance().setVCardNull();
            // Deletes the database through the helper taken in init, together with the settings
            // cleared on the next line.
            dbHelper.deleteDB();
            ResourceUtil.removeAll(getApplicationContext());

            //清除申请消息单条记录
            MoaApplication.getInstance_2().removeApproveInfo();
            //清除社群类型
            MoaApplication.getInstance_2().removeCommunityTypeInfo();
            //清除此账号是否注册过
            MoaApplication.getInstance_2().removeRegisterInfo();
            //清除邀请社群的ID
            MoaApplication.getInstance_2().removeInviteRoomIDInfo();

            Intent intent = new Intent();
            // Tells the login screen that it was opened by a logout.
            intent.putExtra("KEY_EXTRA_LOGIN_FROM_LOGOUT", true);
            intent.setClass(getApplicationContext(), UserLoginActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Measures the cache with MoaUtil.getCacheSize on a background thread and updates the label on
     * the main thread. For example, a result of 1,572,864 bytes is saved and shown as 清除缓存(1.50M).
     */
    class GetCacheSizeTask extends AsyncTask<String, Void, Long> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(String... params) {
			
			return MoaUtil.getCacheSize();
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// Any non-negative size, zero included, is saved and shown in place of the figure
			// shown in init().
			if(result >= 0){
				 ResourceUtil.saveCacheSize(MoaSettingActivity.this, result);
				 clearCacheText.setText(String.format("清除缓存(%.02fM)", (float)result/(1024 * 1024)));
			}
		}
	}

    /**
     * Clears the cache on bgThread through SperateAsyncTask. A wait dialog is shown before the
     * work starts and closed when it ends.
     */
    private class clearCacheTask extends SperateAsyncTask<Void, Void, Void> {

    	/**
    	 * Each task has its own dialog, so the close call in onPostExecute closes the same dialog
    	 * that onPreExecute showed.
    	 */
    	private WaitDialog waitDialog = new WaitDialog();

    	public clearCacheTask(BackgroundThreadExecutor bgThreadExecutor,
    			Handler uiHandler) {
    		super(bgThreadExecutor, uiHandler);
    	}

    	@Override
    	protected Void doInBackground(Void... arg0) {
    		// Only this call runs off the main thread; the dialog, toast and label changes happen
    		// in the pre- and post-steps.
    		MoaUtil.clearCache();
    		return null;
    	}

    	@Override
    	protected void onPreExecute() {
    		// The dialog is shown before the base onPreExecute runs.
    		waitDialog.show(MoaSettingActivity.this);
    		super.onPreExecute();
    	}

    	@Override
    	protected void onPostExecute(Void result) {
    		// The dialog is closed first, then the success toast is shown.
    		waitDialog.close();
    		Toast.makeText(MoaSettingActivity.this, "清理成功！", Toast.LENGTH_SHORT).show();
    		// Saves and shows 0.00M directly rather than measuring the cache again.
    		ResourceUtil.saveCacheSize(MoaSettingActivity.this, 0L);
    		clearCacheText.setText(String.format("清除缓存(%.02fM)", (float)0));
    		super.onPostExecute(result);
    	}
    }


}
