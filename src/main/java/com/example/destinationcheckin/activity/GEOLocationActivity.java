/*
 * Shows one check-in record on a map: onCreate reads the CheckInEntity from the intent, builds a
 * MapView centred on its coordinates at zoom 16, puts it inside the R.id.map container and drops a
 * marker there. The lifecycle methods pass onResume, onPause and onDestroy on to that MapView, so
 * mMapView must be set in onCreate before any of them runs.
 */
package com.example.destinationcheckin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.destinationcheckin.R;
import com.example.destinationcheckin.entity.CheckInEntity;

/**
 * 在地图上显示一条打卡记录的位置（CHECK_IN_RECORD_INTENT_KEY 传入的 CheckInEntity）
 */
public class GEOLocationActivity extends Activity {

	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content; Android throws
		// otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 百度地图SDK要在创建地图之前初始化
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_geo_location);

		CheckInEntity entity = (CheckInEntity) getIntent().getSerializableExtra(
				"CHECK_IN_RECORD_INTENT_KEY");
		// 没有经纬度的记录（例如结束路线时的占位行）以 0 显示
		double latitude = entity.latitude != null ? entity.latitude : 0;
		double longitude = entity.longitude != null ? entity.longitude : 0;
		LatLng location = new LatLng(latitude, longitude);

		// Passing the MapStatus through BaiduMapOptions makes the map open already centred on the
		// record, instead of moving there afterwards.
		mMapView = new MapView(this, new BaiduMapOptions().mapStatus(new MapStatus.Builder()
				.target(location).zoom(16).build()));
		mMapView.showZoomControls(false);
		ViewGroup showMap = (ViewGroup) findViewById(R.id.map);
		showMap.addView(mMapView);
		mMapView.getMap().addOverlay(new MarkerOptions().position(location)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
