/*
 * Holds process-wide state for the check-in screens. onCreate stores the instance for getInstance,
 * sets up the image loader and creates the file directories. requestLocation lazily creates one
 * shared LocationClient whose listener writes each successful fix into the static location, and
 * stopLocation halts it. Static helpers read addresses from fixes and decide which fixes count. A
 * static map keeps session values such as the ticket until the process ends, and needFreash is a
 * flag that screens use to signal that check-in lists must be reloaded.
 */
package com.example.destinationcheckin.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.destinationcheckin.utils.FileManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

/**
 * 打卡模块的 Application：初始化图片加载器和文件目录，持有全应用共用的定位客户端，
 * 最近一次定位结果保存在 location 中供打卡页面读取。
 */
public class DestinationApplication extends Application {

	/**
	 * Set in onCreate; getInstance returns null before the Application has been created.
	 */
	private static DestinationApplication mInstance = null;

	/**
	 * 最近一次定位结果，requestLocation 启动定位后每次回调都会更新；还没有定位时为 null
	 */
	public static BDLocation location = null;

	// 会话中保存的值，进程结束前一直有效
	private static HashMap<String, Object> mSessionMap = new HashMap<String, Object>();
	private static final String TICKET = "TICKET";
	private static final String APPROVE_INFO = "approveinfo";
	private static final String REGISTERINFO = "registerInfo";
	private static final String COMMUNITYTYPE = "communitytype";
	private static final String INVITEROOMJID = "INVITEROOMJID";

	// 打卡记录有变化时置为 true，列表页面回到前台时据此重新获取数据
	private boolean needFreash = false;

	private LocationClient mLocationClient = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		initImageLoader(getApplicationContext());
		// 图片、录音、压缩包的目录
		FileManager.makeFilesystem();
	}

	public static DestinationApplication getInstance() {
		return mInstance;
	}

	private void initImageLoader(Context context) {
		// NORM_PRIORITY - 2 (that is, 3) keeps image decoding below normal threads, and only one
		// cached size of each image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 启动全应用共用的定位，结果保存到 location
	 */
	public void requestLocation(Context context) {
		// The client and its listener are created only on the first call, so repeated calls never
		// register a second listener; every call, the first included, calls start.
		if (mLocationClient == null) {
			// The application context keeps the long-lived client from holding on to the calling
			// activity or receiver.
			mLocationClient = new LocationClient(context.getApplicationContext());
			mLocationClient.registerLocationListener(new BDLocationListener() {

				@Override
				public void onReceiveLocation(BDLocation bdLocation) {
					// Failed fixes are ignored, so location keeps the last good result instead of
					// being overwritten.
					if (isLocated(bdLocation)) {
						location = bdLocation;
					}
				}

				@Override
				public void onReceivePoi(BDLocation poiLocation) {
				}
			});
			mLocationClient.setLocOption(getBDLocationClientOption());
		}
		mLocationClient.start();
	}

	/**
	 * 停止 requestLocation 启动的定位，location 保留最后一次结果
	 */
	public void stopLocation() {
		// Does nothing when requestLocation has never been called.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	/**
	 * 定位参数：打开GPS，百度经纬度坐标，每 5 秒定位一次，需要地址信息
	 */
	public static LocationClientOption getBDLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll coordinates match the "BD-09" map_os value sent with uploaded track records.
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		return option;
	}

	/**
	 * 定位结果中的地址，没有定位或没有地址时返回 ""
	 */
	public static String getAddrName(BDLocation bdLocation) {
		if (bdLocation == null || TextUtils.isEmpty(bdLocation.getAddrStr())) {
			return "";
		}
		return bdLocation.getAddrStr();
	}

	/**
	 * 是否是成功的定位结果：定位失败时 SDK 也会回调，只是类型不是这四种
	 */
	public static boolean isLocated(BDLocation bdLocation) {
		return bdLocation != null
				&& (bdLocation.getLocType() == BDLocation.TypeGpsLocation
						|| bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
						|| bdLocation.getLocType() == BDLocation.TypeOffLineLocation
						|| bdLocation.getLocType() == BDLocation.TypeCacheLocation);
	}

	public boolean isNeedFreash() {
		return needFreash;
	}

	public void setNeedFreash(boolean needFreash) {
		this.needFreash = needFreash;
	}

	public static void setTicket(String ticket) {
		mSessionMap.put(TICKET, ticket);
	}

	public static String getTicket() {
		return (String) mSessionMap.get(TICKET);
	}

	public static void removeApproveInfo() {
		mSessionMap.remove(APPROVE_INFO);
	}

	public static void removeCommunityTypeInfo() {
		mSessionMap.remove(COMMUNITYTYPE);
	}

	public static void removeRegisterInfo() {
		mSessionMap.remove(REGISTERINFO);
	}

	public static void removeInviteRoomIDInfo() {
		mSessionMap.remove(INVITEROOMJID);
	}
}
