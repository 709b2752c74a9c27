/*
 * Runs the screen for creating a GPS check-in: it shows the current position on a Baidu map, puts
 * the reverse-geocoded address of the first fix into the location text, takes a required photo
 * from a camera activity, records and replays an optional voice note, and counts typed characters.
 * The location listener keeps the latest coordinates in shared fields, and the photo and recording
 * callbacks mark attachments on checkInEntity. sendCheckin reads all of these, zips any
 * attachments and posts the form. Its response handler shows and hides the wait dialog through the
 * main handler, and on success it closes the screen.
 */
package com.example.destinationcheckin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.destinationcheckin.R;
import com.example.destinationcheckin.app.DestinationApplication;
import com.example.destinationcheckin.entity.GPSCheckInEntity;
import com.example.destinationcheckin.entity.Result;
import com.example.destinationcheckin.httpclient.AsyncHttpResponseHandler;
import com.example.destinationcheckin.httpclient.JsonHttpResponseHandler;
import com.example.destinationcheckin.httpclient.RequestParams;
import com.example.destinationcheckin.net.NetRequest;
import com.example.destinationcheckin.parser.GpsCheckInPaser;
import com.example.destinationcheckin.utils.AudioPlayer;
import com.example.destinationcheckin.utils.BitmapUtil;
import com.example.destinationcheckin.utils.CountdownUtil;
import com.example.destinationcheckin.utils.DateFormateUtils;
import com.example.destinationcheckin.utils.DebugUtils;
import com.example.destinationcheckin.utils.DialogUtil;
import com.example.destinationcheckin.utils.FileManager;
import com.example.destinationcheckin.utils.ImageCacheManager;
import com.example.destinationcheckin.utils.MsgHelper;
import com.example.destinationcheckin.utils.SharedPreferenceUtil;
import com.example.destinationcheckin.utils.URLEncodeUtils;
import com.example.destinationcheckin.utils.UnitConversionUtil;
import com.example.destinationcheckin.utils.ZipFileUtils;
import com.example.destinationcheckin.widget.RecordButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Also serves as its own click, text, record-finished and reverse-geocode listener, so all the
 * widget callbacks meet in this one object and share its fields.
 */
public class GPSCheckInCreateActivity extends Activity implements View.OnClickListener,RecordButton.OnFinishedRecordListener,TextWatcher,Runnable,OnGetGeoCoderResultListener{
	public static final int ACIYIVITY_CAPTURE_REQUEST_CODE = 100;
	public static final int READ_LOCATION_ADDR=1;
	public static final int HIDE_WAIT_DIALOG=2;
	public static final int UPDATE_UI=3;
	public static final int UPDATE_UI_GONE=4;
	public static final int SHOW_WAIT_DIALOG = 5;
	private static final String TAG = "GPSCheckInCreateActivity";
	/**
	 * Playback state for the voice button: 1 means idle and the next tap starts playing, 2 means
	 * playing and the next tap stops.
	 */
	int playType = 1;
	 /**
	  * Seconds left in the recording, set from the recording length and counted down by
	  * timerHandler; CountdownUtil also receives it as its starting value.
	  */
	 int waitTimer = 0;
	/**
	 * The only message code that timerHandler reacts to.
	 */
	private int MESSAGE_TYPE = 0;
	Handler mHandler = new timerHandler();
	private TextView myLocationTv;
	private EditText desinatioinInput;
	private TextView contentLen;
	private static final int MAX_LENGTH=20;
	private ImageView desinatioinPic,delVoiceImg;
	private LinearLayout placeDetail;
	/**
	 * Kept as a field so the same listener object can be registered on the location client in
	 * mapinit.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private TextView placeContent;
	/**
	 * Counter of reverse-geocode requests: it starts at 1, so the location listener's i<=1 test
	 * passes only for the first accepted fix.
	 */
	int i=1;
	/**
	 * Latest accepted location fix; it stays null until the listener accepts a fix, which run()
	 * uses to tell that no fix has arrived yet.
	 */
	private BDLocation aMapLocation;
	/**
	 * Main-thread handler that the HTTP callbacks use to show and hide the wait dialog, and that
	 * applies a read address to the place text and the entity.
	 */
	private Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case READ_LOCATION_ADDR:
				// Builds a display name from the last fix; if it is empty, the place text and
				// entity are left unchanged but the locating dialog is still closed.
				String locStrq=DestinationApplication.getAddrName(aMapLocation);
				if(!TextUtils.isEmpty(locStrq)){
					placeContent.setText(locStrq);
					checkInEntity.addr_name = locStrq;
					checkInEntity.longitude = aMapLocation.getLongitude();
					checkInEntity.latitude = aMapLocation.getLatitude();
					
				}
				closeLocDialogWait();
				break;
			case SHOW_WAIT_DIALOG:
				showWait();
				break;
			case HIDE_WAIT_DIALOG:
				closeWait();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Makes the listener centre the map only on the first accepted fix, so later fixes move the
	 * marker without moving the view.
	 */
	boolean isFirstLoc=true;
	private Dialog mLocWaitDialog;
	private Dialog mWaitDialog;
	/**
	 * Collects the attachment flags and paths from the photo, record and delete callbacks until
	 * sendCheckin reads them.
	 */
	private GPSCheckInEntity checkInEntity;
	
	private ImageButton btn_capture,btn_location;
	private RecordButton btn_record;//录音
	private String file_path;
	private TextView sendBtn;
	private ImageButton right_btn;
	private View playV;
	private ImageView playRecordBtn;
	private TextView playTime;
	/**
	 * Play-button drawables with their bounds set in initView; nothing in this class reads them
	 * afterwards.
	 */
	Drawable drawableN,drawableP;
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // The window feature must be requested before setContentView, because Android throws once
         // content has been added.
         getWindow().requestFeature(Window.FEATURE_NO_TITLE);
         setContentView(R.layout.activity_create_gps_checkin);
         checkInEntity=new GPSCheckInEntity();
         myLocationTv=(TextView) findViewById(R.id.my_location_text);
         // The map and location client start before the other views are wired; results arrive
         // later on callbacks, and by then initView has run.
         mapinit();
         initView();
    }
	 /**
	  * Formatted length of the last recording; the countdowns and timerHandler show it again once
	  * they reach zero.
	  */
	 String timeStr;
	  private BaiduMap mBaiduMap;  
	private void mapinit(){
		 // 地图初始化
		 baiduOption = new BaiduMapOptions();
		 // Starts with no target and zoom 15; the listener moves the view to the first accepted
		 // fix.
		 baiduOption.mapStatus(new MapStatus.Builder()
		 .target(null)
		 .zoom(15)
		 .build());
		 mMapView = new MapView(this, baiduOption);
		 RelativeLayout showMap=(RelativeLayout) findViewById(R.id.create_mapView);
		 showMap.addView(mMapView);
		 // The map is display-only, so taps on it do nothing.
		 mMapView.setClickable(false);
		 	// 初始化搜索模块，注册事件监听  
		mSearch = GeoCoder.newInstance();  
		// This activity gets the reverse-geocode results, in onGetReverseGeoCodeResult.
		mSearch.setOnGetGeoCodeResultListener(this);  
		 
		// 去掉默认缩放控件
		mMapView.showZoomControls(false);

		 mBaiduMap = mMapView.getMap();   
		//设置定位模式
		 mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap.setMyLocationEnabled(true);  
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener); //注册监听函数
		//配置定位
		mLocClient.setLocOption(DestinationApplication.getBDLocationClientOption());
		// Starts delivering fixes to myListener; onDestroy stops it before the map is torn down.
		mLocClient.start();
		//默认图标
		mCurrentMarker =null;
		//配置定位图层
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
	}
	@Override
	protected void onPause() {
		// The MapView has to be told about the activity's lifecycle to pause and resume its
		// rendering.
		mMapView.onPause();
        super.onPause();

	}
	
	@Override
	protected void onResume() {
		mMapView.onResume();
			
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {

		// Location updates and the geocoder are shut down first, so no callback reaches a map that
		// is being destroyed.
		mLocClient.stop();

		mSearch.destroy();
		
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Setting the field to null makes the location listener ignore any fix that still arrives
		// after destruction.
		mMapView = null;
		super.onDestroy();
		
	}

	
	private void initView(){
		right_btn=(ImageButton) findViewById(R.id.right_btn);
		right_btn.setOnClickListener(this);
		desinatioinInput=(EditText) findViewById(R.id.desinatioinInput);
		desinatioinInput.addTextChangedListener(this);
		placeContent=(TextView) findViewById(R.id.placeContent);
		contentLen=(TextView) findViewById(R.id.contentLen);
		// The counter starts at 0 out of MAX_LENGTH; onTextChanged later updates it with the real
		// text length.
		contentLen.setText(0+"/"+MAX_LENGTH);
		desinatioinPic=(ImageView) findViewById(R.id.desinatioinPic);
		placeDetail=(LinearLayout) findViewById(R.id.placeDetail);
		placeDetail.setVisibility(View.GONE);
		// Sizes the photo preview to the screen width minus 12dp, in a 5:3 shape; for example a
		// 1080px screen where dip2px(12) gives 36 yields 1044 by 626 pixels, since 1044*3/5 rounds
		// down from 626.4.
		int screenWidtPx=UnitConversionUtil.getScreenWidth(this);
		int layoutW=screenWidtPx-UnitConversionUtil.dip2px(12);
		int layoutH=layoutW*3/5;
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(layoutW, layoutH);
		desinatioinPic.setLayoutParams(lp);
		// The preview stays hidden until a photo comes back, and sendCheckin refuses to send while
		// it is hidden.
		desinatioinPic.setVisibility(View.GONE);
		playTime = (TextView) findViewById(R.id.play_time_tv);
		playRecordBtn = (ImageView) findViewById(R.id.voice_play_mic_img);
		playV=findViewById(R.id.play_view);
		playV.setVisibility(View.GONE);
		delVoiceImg=(ImageView) findViewById(R.id.del_voice_img);
		delVoiceImg.setOnClickListener(this);
		
		btn_capture=(ImageButton) findViewById(R.id.btn_capture);
		btn_location=(ImageButton) findViewById(R.id.btn_location);
		btn_record=(RecordButton) findViewById(R.id.btn_record);
		
		// Both tip dialogs are built once here; the show and close helpers only toggle them and
		// return if either one is null.
		mLocWaitDialog = DialogUtil.getTipDialog(GPSCheckInCreateActivity.this,getString(R.string.checkin_locating));
		sendBtn=(TextView) findViewById(R.id.send_btn);
		sendBtn.setOnClickListener(this);
        playRecordBtn.setOnClickListener(this);
		btn_capture.setOnClickListener(this);
		btn_location.setOnClickListener(this);
		btn_record.setOnFinishedRecordListener(this);
		mWaitDialog = DialogUtil.getTipDialog(GPSCheckInCreateActivity.this,getString(R.string.gps_checkin_checking));
		// Returning false lets the press carry on, so the click listener still gets the tap after
		// this touch handler runs.
		playRecordBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN ){
					Drawable drawable=getResources().getDrawable(R.drawable.play_btn_p);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						
					}else if(event.getAction()==MotionEvent.ACTION_UP){
						Drawable drawable=getResources().getDrawable(R.drawable.play_btn_n);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					}
				
					return false;
			}
		});
		drawableN=getResources().getDrawable(R.drawable.play_btn);
		drawableN.setBounds(0, 0, drawableN.getMinimumWidth(), drawableN.getMinimumHeight());
		drawableP=getResources().getDrawable(R.drawable.play_btn_n);
		drawableP.setBounds(0, 0, drawableP.getMinimumWidth(), drawableP.getMinimumHeight());
	}
	 CountdownUtil countdown ;

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.right_btn){
			onBackPressed();
		}else if(v.getId()==R.id.send_btn){
			sendCheckin();
		}else if(v.getId()==R.id.del_voice_img){
			// Removes the voice attachment by clearing its flag and path on the entity, so
			// sendCheckin will leave it out of the zip.
			checkInEntity.have_Sound = 0;
			checkInEntity.sound_url = "";
			playV.setVisibility(View.GONE);
			
		}else if(v.getId()==R.id.btn_location){
			processLocationAddr();
		}else if(v.getId()==R.id.btn_capture){
			processCapture();
		} else if (v.getId() == R.id.voice_play_mic_img) {
			if(playType==1){
				playType = 2;
				// A new countdown is made for each playback, starting from the recording length in
				// whole seconds and its formatted text.
				countdown = new CountdownUtil(waitTimer, playTime, timeStr);

				AudioPlayer.playFile(file_path,
						new AudioPlayer.AudioListener() {

							@Override
							public void onAudioStart(String param,
									boolean bURLOrFile) {
								// The countdown starts only once audio has actually started, so a
								// file that fails to open never starts the timer.
								countdown.startTimer();
							}

							@Override
							public void onAudioError(String param,
									boolean bURLOrFile) {
								// Error and end both reset to idle, so the next tap plays again
								// instead of stopping.
								playType = 1;
							}

							@Override
							public void onAudioEnd(String param,
									boolean bURLOrFile) {
								playType = 1;
							}
						});
			}else{
				playType = 1;
				if(countdown!=null){
				countdown.stopTimer();
				}
				AudioPlayer.stop();
			}
		}
	}
	@Override
	protected void onStop() {
		// Leaving the screen stops the countdown and the audio, and resets the state so the next
		// tap starts playback fresh.
		super.onStop();
		if (countdown != null) {
			countdown.stopTimer();
		}
		AudioPlayer.stop();
		playType = 1;
	}
	@SuppressLint("ResourceAsColor")
	private void startTimer(){
		playTime.setTextColor(getResources().getColor(R.color.black));
		mHandler.postDelayed(runnable, 1000);
	}
	/**
	 * Cancels any pending tick, shows the full recording length again and enables the play button.
	 */
	private void stopTimer() {

		playTime.setText(timeStr);

		playRecordBtn.setEnabled(true);
		mHandler.removeCallbacks(runnable);

	}
	private void sendCheckin() {
		
		// The photo preview only becomes visible after a picture is taken, so this check makes a
		// photo required.
		if (desinatioinPic.getVisibility()!=View.VISIBLE) {
			MsgHelper.showToast("不能发送签到,GPS签到必须要拍照！");
		} else {
			// Reads the user id from preferences, using 15 when no value is stored.
			long userId=SharedPreferenceUtil.getSharedLong("userid_key",15L,this);
			checkInEntity.message = desinatioinInput.getEditableText().toString();
			String desc=URLEncodeUtils.encodeByUtf8(checkInEntity.message);
			// Strips the prefix that onGetReverseGeoCodeResult adds, so only the address itself is
			// sent; if no geocode has arrived yet, the sent address is whatever the text view
			// already holds.
			String addr=myLocationTv.getText().toString().replace("我在：", "");
			String addr_name=URLEncodeUtils.encodeByUtf8(addr);
			// Uses the latest listener fix rather than values stored earlier on the entity; before
			// any fix both fields are still 0.0.
			checkInEntity.longitude = Longitude;
			checkInEntity.latitude = latitude;
 			RequestParams mRequestParams;
 			// When any attachment is present, its files are zipped into one upload; otherwise the
 			// same fields are sent with an empty push_file value.
 			if(checkInEntity.have_Img==1||checkInEntity.have_Sound==1||checkInEntity.have_Video==1){
 				Collection<File> resFileList=new ArrayList<File>();
 				if(checkInEntity.have_Img==1){
 					resFileList.add(new File(checkInEntity.img_url));
 				}
 				if(checkInEntity.have_Sound==1){
 					resFileList.add(new File(checkInEntity.sound_url));
 				}
 				if(checkInEntity.have_Video==1){
 					resFileList.add(new File(checkInEntity.video_url));
 				}
	 			// The zip is named by the current time in milliseconds, so each send writes a new
	 			// file under the zip directory.
	 			String zipFile =FileManager.getZipPath()+System.currentTimeMillis()+".zip";
	 			try {
	 				ZipFileUtils.zipFiles(resFileList, new File(zipFile), "zip_file");
	 			} catch (IOException e) {
	 				DebugUtils.d(TAG, e.toString());
	 				// If zipping fails, sending stops here and no request is made.
	 				MsgHelper.showToast("附件压缩失败，不能发送签到！");
	 				return;
	 			}
	 			// BD-09 names the Baidu coordinate system that the location client's coordinates
	 			// are reported in.
	 			String[] key={"customer_id","desc","have_sound","have_video","have_img","addr_name","longitude","latitude","map_os"};
		 		String[] value={userId+"",desc,checkInEntity.have_Sound+"",checkInEntity.have_Video+"",checkInEntity.have_Img+"",addr_name,checkInEntity.longitude+"",checkInEntity.latitude+"","BD-09"};
		 		mRequestParams=NetRequest.getRequestParamsWithUploadFile(zipFile,"push_file",key,value);
 			}else{
 				String[] key={"customer_id","desc","have_sound","have_video","have_img","addr_name","longitude","latitude","push_file","map_os"};
	 			String[] value={userId+"",desc,checkInEntity.have_Sound+"",checkInEntity.have_Video+"",checkInEntity.have_Img+"",addr_name,checkInEntity.longitude+"",checkInEntity.latitude+"","","BD-09"};
	 			mRequestParams=NetRequest.getNormalRequestParams(key, value);
 			}
 			NetRequest.post("api/add_gpsreg.php", mRequestParams, getResponseHandler());	
		
		}
	}
	private AsyncHttpResponseHandler getResponseHandler(){
		
		// onStart and onFinish go through the main handler to show and hide the wait dialog around
		// the request.
		AsyncHttpResponseHandler responseHandler=new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				handler.sendEmptyMessage(SHOW_WAIT_DIALOG);
				
				super.onStart();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				Result result=GpsCheckInPaser.parserStatusCode(response);
				// Only status 20000 counts as success: the app-wide refresh flag is set and this
				// screen closes; any other code shows the server's message.
				if(result.status_code==20000){
					DestinationApplication.getInstance().setNeedFreash(true);
					MsgHelper.showToast("gps签到成功！");
					finish();
				}else{
					MsgHelper.showToast(result.msg);
				}
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				MsgHelper.showToast(getString(R.string.net_data_erro));
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			@Override
			public void onFinish() {
				handler.sendEmptyMessage(HIDE_WAIT_DIALOG);
				super.onFinish();
			}
			
		};
		return responseHandler;
	}
	private void processCapture() {
		Intent intent=new Intent(this,TakePicByCameralActivity.class);
		// The photo comes back through onActivityResult under this request code.
		startActivityForResult(intent, ACIYIVITY_CAPTURE_REQUEST_CODE);
	}
	private void processLocationAddr(){
		// Only shows the locating dialog; the dialog is closed later by the READ_LOCATION_ADDR
		// message or by run().
		showLocDialogWait();
	    
	}
	
	private void showWait() {
		if (mWaitDialog == null) {
			return;
		}
		if (!mWaitDialog.isShowing()) {
			mWaitDialog.show();
		}
	}
	private void closeWait() {
		if (mWaitDialog == null) {
			return;
		}
		if (mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}
	private void showLocDialogWait() {
		if (mLocWaitDialog == null) {
			return;
		}
		if (!mLocWaitDialog.isShowing()) {
			mLocWaitDialog.show();
		}
	}
	private void closeLocDialogWait() {
		if (mLocWaitDialog == null) {
			return;
		}
		if (mLocWaitDialog.isShowing()) {
			mLocWaitDialog.dismiss();
		}
	}
	@Override
	public void onFinishedRecord(String audioPath, long intervalTime) {
		file_path=audioPath;
		playTime.setText(DateFormateUtils.getTimeString(intervalTime));
		if(!TextUtils.isEmpty(file_path)){
			playV.setVisibility(View.VISIBLE);
			checkInEntity.sound_url = file_path;
			checkInEntity.have_Sound = 1;
		}
		// The button's own path is cleared once this activity has kept its copy in file_path.
		btn_record.ClearPath();

		// Integer division drops part seconds: a 5300 ms recording gives waitTimer 5.
		waitTimer = (int) (intervalTime / 1000);
		timeStr = DateFormateUtils.getTimeString(intervalTime);
		
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The photo is accepted only if the request code matches, data is present and the result
		// code is the one the camera activity defines for success.
		if (requestCode == ACIYIVITY_CAPTURE_REQUEST_CODE && data != null) {
			if (resultCode==TakePicByCameralActivity.ACIYIVITY_CAPTURE_RESULT_CODE) {
				String filePath = data.getExtras().getString("file_path_key");
				if(!TextUtils.isEmpty(filePath)){
					preScaleImage("file://" + filePath,desinatioinPic);
					
					desinatioinPic.setVisibility(View.VISIBLE);
					ImageCacheManager.getInstance().displayImage("file://" + filePath,desinatioinPic);
					checkInEntity.img_url = filePath;
					// Setting the image flag makes sendCheckin put the photo file into the zip.
					checkInEntity.have_Img = 1;
				}
			} 
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows the length of the whole text out of MAX_LENGTH, for example 7/20 after seven
		// characters.
		setTipContent(s.toString().length());
	}
	private void setTipContent(int num){
		contentLen.setText(num+"/"+MAX_LENGTH);
	}
	@Override
	public void run() {
		if(aMapLocation==null){
			closeLocDialogWait();
				Toast.makeText(this, getString(R.string.gps_checkin_not_loc_tips), Toast.LENGTH_SHORT).show();
		}
	}
	// 定位相关
    LocationClient mLocClient;
 
    BaiduMapOptions baiduOption;
    Button requestLocButton;
	private MapView mMapView;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	BitmapDescriptor mCurrentMarker;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    GeoCoder mSearch = null;  // 搜索模块
    /**
	  * 定位SDK监听函数
	  */
	 public class MyLocationListenner implements BDLocationListener {
 
	     @Override
	     public void onReceiveLocation(BDLocation location) {
	         //mapView 销毁后不在处理新接收的位置
	         if (!DestinationApplication.isLocated(location) || mMapView == null){
	             return;
	         }
	         MyLocationData locData = new MyLocationData.Builder()
	         .accuracy(location.getRadius())
	         // 此处设置开发者获取到的方向信息，顺时针0-360
	         .direction(100).latitude(location.getLatitude())
	         .longitude(location.getLongitude()).build();
	         // Stores the coordinates that sendCheckin sends.
	         latitude=location.getLatitude();
	         Longitude=location.getLongitude();
	         aMapLocation=location;
	         LatLng ptCenter = new LatLng(latitude,Longitude);
	         // Only the first accepted fix triggers a reverse geocode, so the shown address does
	         // not change on later fixes.
	         if(i<=1){
		         mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
		         i++;
	         }
	         mBaiduMap.setMyLocationData(locData);
	         if (isFirstLoc) {
	             isFirstLoc = false;
	             LatLng ll = new LatLng(location.getLatitude(),
	                     location.getLongitude());
	             MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
	             mBaiduMap.animateMapStatus(u);
	         }
	     }

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
        
}
	    private double Longitude;
	    private double latitude;
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			
		}
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			 // On a null result or any search error, the location text stays as it was.
			 if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				 return;
			 }
			 myLocationTv.setText("我在："+result.getAddress());
		}

		/**
		 * Each time it runs with seconds left, it posts one tick and schedules itself again one
		 * second later; the break makes the while loop act as a single if.
		 */
		Runnable runnable = new Runnable() {
        	@Override
    		public void run() {
    			while (waitTimer > 0) {
    				Message msg = new Message();
					msg.what = MESSAGE_TYPE;
    				mHandler.sendMessage(msg);
    				mHandler.postDelayed(this, 1000);
    				break;
    			}
    		}
    	};
    	class timerHandler extends Handler {
    		
    		@Override
    		public void handleMessage(Message msg) {
    			if (msg.what == MESSAGE_TYPE) {
    				// Each tick removes one second; at zero or below, it shows the full recording
    				// length again and enables the play button, otherwise it shows the time left
    				// and keeps the button disabled.
    				waitTimer--;
    				int time = waitTimer*1000;
    				String displayTime = AudioPlayer.turnDisplayTime(time);
    				if (waitTimer <= 0) {
    					playTime.setText(timeStr);
    					playRecordBtn.setEnabled(true);
    				} else {
    					playTime.setText(displayTime);
    					playRecordBtn.setEnabled(false);
    				}
    			}
    			super.handleMessage(msg);
    		}
    	}
	    private void preScaleImage(String imagePath,ImageView imageView){
			// Acts only on file URIs; it strips the scheme to get a file-system path.
			if (imagePath.indexOf("file:///") >= 0) {
				String filapath = imagePath.substring("file://"
						.length(), imagePath.length());
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Reads only the image's width and height without decoding the pixels, so any size
				// of photo can be measured here.
				opts.inJustDecodeBounds = true;
				opts.inPurgeable = true;
				BitmapFactory.decodeFile(filapath, opts);
				int width = opts.outWidth;
				int height=opts.outHeight;
				int screenWidtPx=UnitConversionUtil.getScreenWidth(this);
				int layoutW=screenWidtPx-UnitConversionUtil.dip2px(12);
				// Sizes the preview from the photo's real dimensions and the same 12dp-narrowed
				// layout width used in initView.
				BitmapUtil.preScaleBitmap(imageView, width, height,layoutW);
			}
		}
}
