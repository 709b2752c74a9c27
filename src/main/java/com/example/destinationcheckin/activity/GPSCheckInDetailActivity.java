/*
 * Shows one GPS check-in: a map centred on its coordinates at zoom 15 with a marker, its message
 * and address, and an optional image and voice clip. When the image or sound flag is 1 but the
 * matching URL is empty, AsyncZipFileLoader is started, and zipFileLoaded later fills in the
 * duration and image. Voice playback toggles through playType (1 idle, 2 playing) and drives a
 * CountdownUtil that starts once AudioPlayer reports the start; onStop halts both. The MapView is
 * built in code and receives the activity's resume, pause and destroy calls.
 */
package com.example.destinationcheckin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.destinationcheckin.R;
import com.example.destinationcheckin.entity.GPSCheckInEntity;
import com.example.destinationcheckin.httpclient.AsyncZipFileLoader;
import com.example.destinationcheckin.utils.AudioPlayer;
import com.example.destinationcheckin.utils.BitmapUtil;
import com.example.destinationcheckin.utils.CountdownUtil;
import com.example.destinationcheckin.utils.DateFormateUtils;
import com.example.destinationcheckin.utils.DialogUtil;
import com.example.destinationcheckin.utils.ImageCacheManager;
import com.example.destinationcheckin.utils.UnitConversionUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class GPSCheckInDetailActivity extends Activity implements
		View.OnClickListener, AsyncZipFileLoader.zipFileCallback {
	private static final String TAG = "CheckInDetailActivity";
	private GPSCheckInEntity mCheckInRecord;
	// 返回按钮
	private ImageButton backBtn;
	// 目的地的描述
	private TextView desinatioinInput;
	// 位置描述
	private TextView placeContent;

	// 录音播放图片按钮
	private ImageView playRecordBtn;

	private ImageView desinatioinPic;

	private TextView timeTv;
	private View playV;
	/**
	 * Reset to 1 by audio end, audio error, a second tap and onStop, so the next tap plays again.
	 */
	int playType = 1;// 1未播放 2播放中
	CountdownUtil countdown = null;
	/**
	 * Countdown length, taken as the duration divided by 1000 with truncation, so 12500 gives 12.
	 */
	int waitTimer = 0;
	// 百度地图相关
	private MapView mapView;
	BaiduMap mBaiduMap = null;

	private Dialog mWaitDialog;
	String timeStr;
	
	Drawable drawableN;
	Drawable drawableP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The map SDK is initialised before the layout and MapView are created.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_gps_checkin_detail);
		mCheckInRecord = (GPSCheckInEntity) getIntent().getExtras()
				.getSerializable("recordr_key");
		if (mCheckInRecord != null) {
			LatLng location = new LatLng(mCheckInRecord.latitude,
					mCheckInRecord.longitude);
			// 百度地图相关
			mapView = new MapView(
					this,
					new BaiduMapOptions()
							.mapStatus(new MapStatus.Builder().target(location)
									.zoom(15).build()));
			mapView.showZoomControls(false);
			FrameLayout showMap = (FrameLayout) this
					.findViewById(R.id.my_mapview_shwo_view);
			showMap.addView(mapView);
			mBaiduMap = mapView.getMap();
			mBaiduMap.addOverlay(new MarkerOptions().position(location)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_marka)));
			initView();
			initData();

		}
	}

	private void initView() {
		desinatioinInput = (TextView) findViewById(R.id.desinatioinInput);
		placeContent = (TextView) findViewById(R.id.placeContent);
		desinatioinPic = (ImageView) findViewById(R.id.desinatioinPic);
		int mScreenW = UnitConversionUtil.getScreenWidth(this)
				- UnitConversionUtil.dip2px(12);
		mScreenW = mScreenW * 3 / 5;
		desinatioinPic.setVisibility(View.GONE);
		backBtn = (ImageButton) findViewById(R.id.right_btn);
		backBtn.setOnClickListener(this);
		playRecordBtn = (ImageView) findViewById(R.id.voice_play_mic_img);
		timeTv = (TextView) findViewById(R.id.play_time_tv);
		playV = findViewById(R.id.play_view);
		playRecordBtn.setOnClickListener(this);
		mWaitDialog = DialogUtil.getTipDialog(this,
				getString(R.string.route_record_wait));
		
		drawableN= getResources().getDrawable(R.drawable.play_btn);
		drawableN.setBounds(0, 0, drawableN.getMinimumWidth(), drawableN.getMinimumHeight());
		
		drawableP= getResources().getDrawable(R.drawable.play_btn_n);
		drawableP.setBounds(0, 0, drawableP.getMinimumWidth(), drawableP.getMinimumHeight());

	}
	
	/**
	 * 从本地路径直接读取图片
	 */
	public static Bitmap getLoacalBitmap(String url) {   
		// Returns null when the file is missing or cannot be decoded; the stream is closed in
		// finally either way.
		Bitmap bm= null;
		try {      
			FileInputStream fis = new FileInputStream(url);     
			try {
				bm = BitmapFactory.decodeStream(fis);
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (FileNotFoundException e) {    
			e.printStackTrace();   
		}  
		return bm;
	} 
	

	/**
	 * 自加载数据到控件上
	 */
	private void initData() {
		desinatioinInput.setText(mCheckInRecord.message);
		placeContent.setText(mCheckInRecord.addr_name);
		if (mCheckInRecord.have_Img == 1) {
			desinatioinPic.setVisibility(View.VISIBLE);
			if (mCheckInRecord.img_url != null
					&& !mCheckInRecord.img_url.equals("")) {
				Bitmap bitmap = getLoacalBitmap(mCheckInRecord.img_url);
				if(bitmap!=null){
					desinatioinPic.setImageBitmap(bitmap);
				}else{
					preScaleImage(mCheckInRecord.img_url, desinatioinPic);
				}
				ImageCacheManager.imageLoader.displayImage(
						mCheckInRecord.img_url, desinatioinPic);
			} else {
				AsyncZipFileLoader.loadZipFile(this, mCheckInRecord);
			}
		}
		if (mCheckInRecord.have_Sound == 1) {
			playV.setVisibility(View.VISIBLE);
			if (mCheckInRecord.sound_url != null
					&& !mCheckInRecord.sound_url.equals("")) {
				timeTv.setText(DateFormateUtils
						.getTimeString(mCheckInRecord.voice_duration));
				// Example: a voice_duration of 12500 gives a waitTimer of 12.
				waitTimer = mCheckInRecord.voice_duration / 1000;
				timeStr = DateFormateUtils
						.getTimeString(mCheckInRecord.voice_duration);
			} else {
				AsyncZipFileLoader.loadZipFile(this, mCheckInRecord);
			}
		}
		if (mCheckInRecord.have_Video == 1) {
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.right_btn) {
			onBackPressed();
		} else if (v.getId() == R.id.voice_play_mic_img) {
			if (playType == 1) {
				playType = 2;
				// A new countdown is built on each play, starting from waitTimer and the formatted
				// duration text.
				countdown = new CountdownUtil(waitTimer, timeTv, timeStr);
				AudioPlayer.playFile(mCheckInRecord.sound_url,
						new AudioPlayer.AudioListener() {

							@Override
							public void onAudioStart(String path,
									boolean bURLOrFile) {
								// The countdown starts when playback actually begins, not when the
								// button is tapped.
								countdown.startTimer();

							}

							@Override
							public void onAudioError(String path,
									boolean bURLOrFile) {
								playType = 1;
							}

							@Override
							public void onAudioEnd(String path,
									boolean bURLOrFile) {
								playType = 1;
							}

						});

			} else {
				// A second tap while playing stops both the countdown and the player.
				if (countdown != null) {
					countdown.stopTimer();
				}
				AudioPlayer.stop();
				playType = 1;
			}

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Playback is stopped when the screen leaves view, so audio does not continue in the
		// background.
		if (countdown != null) {
			countdown.stopTimer();
		}
		AudioPlayer.stop();
		playType = 1;
	}

	/**
	 * 显示等待动画对话框
	 */
	private void showWait() {
		if (mWaitDialog != null && mWaitDialog.isShowing() == false) {
			mWaitDialog.show();
		}
	}

	/**
	 * 关闭动画对话框
	 */
	private void closeWait() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}

	@Override
	public void zipFileLoaded(GPSCheckInEntity record, String zipPaths) {
		// Once the download completes, the duration is taken from the audio file itself rather
		// than from voice_duration.
		if (record.have_Sound == 1) {
			timeStr = DateFormateUtils.getTimeString((AudioPlayer.getVoiceDuration(record.sound_url)));
			timeTv.setText(timeStr);
			waitTimer = (int) (AudioPlayer.getVoiceDuration(record.sound_url) / 1000);
		}
		if (record.have_Img == 1) {
			preScaleImage(mCheckInRecord.img_url, desinatioinPic);
			ImageCacheManager.imageLoader.displayImage(mCheckInRecord.img_url,
					desinatioinPic);
		}
	}

	/**
	 * 修改没有经过裁剪的图片
	 */
	private void preScaleImage(String imagePath, ImageView imageView) {
		if (imagePath.indexOf("file:///") >= 0) {
			String filapath = imagePath.substring("file://".length(),
					imagePath.length());
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes only the bounds, so outWidth and outHeight are filled without loading the
			// pixels.
			opts.inJustDecodeBounds = true;
			opts.inPurgeable = true;
			BitmapFactory.decodeFile(filapath, opts);
			// 宽高 单位是px
			int w = opts.outWidth;
			int h = opts.outHeight;
			int mScreenW = UnitConversionUtil.getScreenWidth(this)
					- UnitConversionUtil.dip2px(12);
			// The view is pre-sized from the image's pixel size against the screen width minus
			// 12dp.
			BitmapUtil.preScaleBitmap(imageView, w, h, mScreenW);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Forwards the activity lifecycle to the code-created MapView, which is not managed by the
		// layout.
		mapView.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
}
