/*
 * Runs the room list as a full screen. It inflates the main layout by name, puts the top bar and
 * the chat-history content into their slots, hides the gnb slot, then passes both views to
 * SocialMyRoomsContentView and loads it. Receivers registered in onCreate and released in
 * onDestroy keep the list current: a leave-room broadcast re-queries it, and a rename broadcast
 * updates one row in place. onStart also re-queries, as does a successful return from the chat
 * screen.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridatra.moa.util.ResourceUtil;

public class SocialRoomActivity extends Activity {
	

	private static final String TAG = "SocialRoomActivity";
	
	SocialMyRoomsContentView roomContent;
	private View mainView;
	private View adTopbarView;
	private View adContentView;
	
	public static final int SOCIAL_ROOM_REQUEST = 0x1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, or the window rejects it.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		
		FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
		FrameLayout gnbView = (FrameLayout) mainView.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);
		adContentView = ResourceUtil.getLayout(getApplicationContext(), "social_chat_history_content_layout");
		contentView.addView(adContentView);
		setContentView(mainView);
		showLeftArrow();
		// roomContent is assigned before the receivers are registered, so their callbacks always
		// find it set.
		roomContent = new SocialMyRoomsContentView(adContentView, adTopbarView, this);
		roomContent.loadView();
	
		IntentFilter leaveRoomFilter = new IntentFilter();
		leaveRoomFilter.addAction("com.example.moa.MoaCoreService.ACTION_LEAVE_ROOM");
		registerReceiver(deleteRoom, new IntentFilter(leaveRoomFilter));
		
		IntentFilter changeRoomNameFilter = new IntentFilter();
		changeRoomNameFilter.addAction("com.example.moa.MoaCoreService.ACTION_CHANGE_ROOM_NAME");
		registerReceiver(changeRoomName, new IntentFilter(changeRoomNameFilter));
	}

	private void showLeftArrow(){
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back arrow ends the screen as cancelled with no result data.
				SocialRoomActivity.this.setResult(RESULT_CANCELED, null);
				SocialRoomActivity.this.finish();
			}
		});
	}
		private BroadcastReceiver deleteRoom = new BroadcastReceiver() {
		
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.example.moa.MoaCoreService.ACTION_LEAVE_ROOM")) {
					roomContent.ReQueryRoomListTask();
				}
			}
		};
		
		private BroadcastReceiver changeRoomName = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("com.example.moa.MoaCoreService.ACTION_CHANGE_ROOM_NAME")){
					String roomId = intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_ROOM_ID");
					String roomName =  intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_ROOM_NAME");
					
					// The room id and name come from the broadcast's extras and are passed on
					// unchanged.
					roomContent.changeRoomNameTask(roomId, roomName);
				}
				
			}
		};
		
	@Override
	protected void onStart() {
		super.onStart();
		// onStart follows onCreate, so loadView has already run. If its query has not yet filled
		// the adapter, the empty adapter starts a second query.
		roomContent.ReQueryRoomListTask();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Each receiver registered in onCreate is released here.
		unregisterReceiver(deleteRoom);
		unregisterReceiver(changeRoomName);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 100072 is the request code that SocialMyRoomsContentView uses when it opens
		// ChatActivity.
		if (requestCode == 100072 && resultCode == RESULT_OK) {
			roomContent.ReQueryRoomListTask();
		}
	}

}
