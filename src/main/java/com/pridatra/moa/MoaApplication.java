/*
 * Keeps app-wide state: one HTTP client, image display options, and static maps that carry session
 * values between screens, such as approval, registration and community objects, a head image URL,
 * an invite room id and a ticket. onCreate saves the running instance and its context in static
 * fields. getInstance_2, getContext and the ticket fallback read those fields, so they rely on
 * onCreate having run first.
 */
package com.pridatra.moa;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.baidu.frontia.FrontiaApplication;
import com.example.destinationcheckin.app.DestinationApplication;
import com.example.destinationcheckin.httpclient.AsyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.pridatra.moa.model.ApproveInfo;
import com.pridatra.moa.model.CommunityTypeInfo;
import com.pridatra.moa.model.RegisterInfo;
import com.pridatra.moa.util.BackgroundThreadExecutor;
import com.pridatra.moa.util.ResourceUtil;

import java.util.HashMap;

public class MoaApplication extends DestinationApplication {

	private AsyncHttpClient client;
	/**
	 * Images reset their view before loading, are decoded with an integer sample size, are cached
	 * in memory and on disk, and show a placeholder while loading.
	 */
	private final DisplayImageOptions options;

	/**
	 * Both maps are static, so their values last across activities for the life of the process and
	 * go away only through the matching remove calls.
	 */
	private static HashMap<String, String> mVarHash = new HashMap<String, String>();
	private static String INVITEROOMJID = "INVITEROOMJID";
	private static String TICKET = "TICKET";
	private static String APPROVE_INFO = "approveinfo";
	private static String REGISTERINFO = "registerInfo";
	private static String HEADIMAGEURL = "headimageurl";
	private static String COMMUNITYTYPE = "communitytype";
	
	private static HashMap<String, Object> mObjectMap = new HashMap<String, Object>();
	private static MoaApplication mInstance = null;
	private BackgroundThreadExecutor bgThreadExecutor = null;

	private static Context context;

	/**
	 * Delegates to getInstance_2, so callers get the same object, typed as the base application.
	 */
	public static DestinationApplication getInstance() {
		return getInstance_2();
	}

	public MoaApplication() {
		client = new AsyncHttpClient();

		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.news_palceholder)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Until this runs, getContext returns null and getInstance_2 cannot return the running
		// instance.
		mInstance = this;
		context = getApplicationContext();

		FrontiaApplication.initFrontiaApplication(getApplicationContext());
		Log.d("MoaApplication", "######### start QuickReportManager...");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.d("MoaApplication", "onLowMemory");
	}

	public static void setCommunityInfo(CommunityTypeInfo info) {
		mObjectMap.put(COMMUNITYTYPE, info);
	}

	public static CommunityTypeInfo getCommunityInfo() {
		return (CommunityTypeInfo) mObjectMap.get(COMMUNITYTYPE);
	}

	public static void removeCommunityTypeInfo() {
		mObjectMap.remove(COMMUNITYTYPE);
	}
	
	public static void setApproveInfo(ApproveInfo info) {
		mObjectMap.put(APPROVE_INFO, info);
	}

	public static ApproveInfo getApproveInfo() {
		return (ApproveInfo) mObjectMap.get(APPROVE_INFO);
	}

	public static void removeApproveInfo() {
		mObjectMap.remove(APPROVE_INFO);
	}

	public static void setHeadImageUrl(String headimageurl) {
		mObjectMap.put(HEADIMAGEURL, headimageurl);
	}

	public static String getHeadImageUrl() {
		return (String) mObjectMap.get(HEADIMAGEURL);
	}

	public static void removeHeadImageUrl() {
		mObjectMap.remove(HEADIMAGEURL);
	}

	public static void setRegisterInfo(RegisterInfo info) {
		mObjectMap.put(REGISTERINFO, info);
	}

	public static RegisterInfo getRegisterInfo() {
		return (RegisterInfo) mObjectMap.get(REGISTERINFO);
	}

	public static void removeRegisterInfo() {
		mObjectMap.remove(REGISTERINFO);
	}
	
	
	/**
	 * Replaces any earlier id, and a null argument stores null, which reads back the same as an
	 * unset id.
	 */
	public static void setInviteRoomID(String inviteroom) {
		if (mVarHash.get(INVITEROOMJID) != null) {
			mVarHash.remove(INVITEROOMJID);
		}
		mVarHash.put(INVITEROOMJID, inviteroom);
	}

	public static String getInviteRoomID() {
		return mVarHash.get(INVITEROOMJID);
	}

	public static void removeInviteRoomIDInfo() {
		mVarHash.remove(INVITEROOMJID);
	}
	
	public static void setTicket(String ticket) {
		if (mVarHash.get(TICKET) != null) {
			mVarHash.remove(TICKET);
		}
		mVarHash.put(TICKET, ticket);
	}

	public static String getTicket() {
		String ticket = mVarHash.get(TICKET);
		// fall back to the stored password when no ticket was set
		if (ticket == null || ticket.equals("")) {
			// Reads through the static context, which is null until onCreate has run.
			ticket = ResourceUtil.getPass(context);
		}
		return ticket;
	}

	public static Context getContext() {
		return context;
	}

	public AsyncHttpClient getHttpClient() {
		return client;
	}

	public DisplayImageOptions getDisplayImageOptions() {
		return options;
	}

	public static MoaApplication getInstance_2() {
		// Before onCreate, each call builds a new instance that is not kept, so its client and
		// options are not shared with later callers.
		return mInstance == null ? new MoaApplication() : mInstance;
	}

	public void postInBackground(Runnable task) {
		// The executor is created on the first posted task and reused for every later one.
		if (bgThreadExecutor == null) {
			try {
				bgThreadExecutor = new BackgroundThreadExecutor();
			} catch (Throwable ex) {
				// If creation fails the field stays null, so the execute call below throws, and
				// the task is dropped after the stack trace is printed.
				ex.printStackTrace();
			}
		}
		try {
			bgThreadExecutor.execute(task);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

}
