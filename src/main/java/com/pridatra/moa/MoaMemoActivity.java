/*
 * Shows the memo wall inside the shared main layout, with a back button and an add button in a
 * custom top bar. A touch listener on the memo scroll view detects drags at the top or bottom edge
 * and, after a short delay, asks the scroll view to load newer or older memos. A static
 * isDownLoading flag blocks overlapping loads until setDownLoadFlag clears it. The initial load
 * happens in onStart. Results from the add screen and from request 100085 either reload the list
 * or refresh one item.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.model.MemoInfo;
import com.pridatra.moa.util.ResourceUtil;

public class MoaMemoActivity extends Activity {
	
	private View mainView;
	private String TAG = "MoaMemoActivity";
	FrameLayout mTopBarView;
	private View adContentView;
	
	/**
	 * Custom scroll view that holds the memo wall and performs the actual data loads.
	 */
	private MemoWallScrollView mMemoScrollView;
	
	/**
	 * Y position of the previous touch event, compared with the next move to tell the drag
	 * direction.
	 */
	private float touchY = 0;
	/**
	 * At most one of these flags is true at a time, and it tells refreshR which direction to load.
	 */
	private boolean upRefreshFlag = false;
	private boolean downRefreshFlag = false;
	String mFirstId = null;
	String mLastId = null;
	/**
	 * Delay in milliseconds before a scheduled refresh fires.
	 */
	private int REFRESHTIME = 100;

	/**
	 * Set in onCreate so onStart loads data once per creation, not on every return from another
	 * screen.
	 */
	private boolean firstOnCreat = false;
	
	private MoaDBHelper dbHelper;
	/**
	 * Static, so every instance shares it; while true, new pull refreshes are not scheduled.
	 */
	private static boolean isDownLoading = false;

	private int listPosition = -1;   
	
	
	private OnClickListener addListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MoaMemoActivity.this, MoaAddMemoActivity.class);
			// Request code 100076 is matched in onActivityResult to reload after an add.
			MoaMemoActivity.this.startActivityForResult(intent, 100076);
		}

	};
	
	Handler refreshMemohandler = new Handler();
	refreshMemoRunnable refreshR = new refreshMemoRunnable();
	
	
	
	private class refreshMemoRunnable implements Runnable{

		@Override
		public void run() {
			// The loading flag is set before the scroll view is called, so move events that arrive
			// meanwhile see it and do not schedule another refresh.
			if(upRefreshFlag){
				isDownLoading = true;
				mMemoScrollView.getMemoDataUp();
				upRefreshFlag = false;
			}else if(downRefreshFlag){
				isDownLoading = true;
				mMemoScrollView.getMemoDataDown();
				downRefreshFlag = false;
			}
		}
		
	}
	
	
	
	private OnTouchListener scrollViewListener = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
		Log.d(TAG,"scrollViewListener");

		// The listener returns false at the end so the scroll view still receives the event and
		// scrolls normally.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchY = event.getY();
			downRefreshFlag = false;
			upRefreshFlag = false;
			// Both touch down and touch up drop any pending refresh, so a refresh fires only if
			// the finger is still down REFRESHTIME ms after reaching an edge.
			refreshMemohandler.removeCallbacks(refreshR);
			break;
		case MotionEvent.ACTION_UP:
			downRefreshFlag = false;
			upRefreshFlag = false;
			
			refreshMemohandler.removeCallbacks(refreshR);
			break;

		case MotionEvent.ACTION_MOVE:
			boolean isPullUp = false;
			// A finger moving down the screen (larger Y) counts as a pull at the top. Reversing
			// direction cancels any refresh queued for the other edge.
			if(touchY < event.getY()){
				if(downRefreshFlag){
					refreshMemohandler.removeCallbacks(refreshR);
				}
				downRefreshFlag = false;
				isPullUp = true;
			}else{
				if(upRefreshFlag){
					refreshMemohandler.removeCallbacks(refreshR);
				}
				upRefreshFlag = false;
				isPullUp = false;
			}
			// The top is reached when the view is over-scrolled above zero, or sits at zero while
			// the finger drags down.
			if (v.getScrollY() < 0 || (isPullUp && v.getScrollY() == 0)) {
				Log.d("scroll view", "top");
				// a refresh already running or pending leaves touchY untouched
				if(isDownLoading || upRefreshFlag){
					break;
				}
				upRefreshFlag = true;
				downRefreshFlag = false;
				refreshMemohandler.postDelayed(refreshR, REFRESHTIME);
			
			} else if (mMemoScrollView.getChildAt(0).getMeasuredHeight() <= v.getHeight()
					+ v.getScrollY()) {
				// The bottom is reached when the child's height fits within the view height plus
				// the scroll offset. For example, a 2000 px child in an 800 px view qualifies at
				// scrollY 1200, since 2000 <= 800 + 1200.
				Log.d("scroll view", "bottom");
				if(isDownLoading || downRefreshFlag){
					break;
				}
				downRefreshFlag = true;
				upRefreshFlag = false;
				refreshMemohandler.postDelayed(refreshR, REFRESHTIME);
			}
			touchY = event.getY();
			break;
		default:
			break;
		}

		return false;
		}
	};
	
	
	private OnClickListener leftImageClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MoaMemoActivity.this.finish();
		}

	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		mainView = ResourceUtil.getLayout(this.getApplicationContext(),
				"moa_social_main");

		View adTopbarView = ResourceUtil.getLayout(
				this.getApplicationContext(), "social_common_topbar");
		TextView adTopbarTxt = (TextView) adTopbarView
				.findViewWithTag("social.ad.common.page.title");
		adTopbarTxt.setText(R.string.memo_wall_title);
		
		adContentView = ResourceUtil.getLayout(this.getApplicationContext(), "moa_memo_wall_layout");
		

		FrameLayout gnbView = (FrameLayout) mainView
				.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);

		mTopBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
		mTopBarView.addView(adTopbarView);

		
		FrameLayout contentView = (FrameLayout) mainView
				.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);
		 
		 dbHelper = MoaDBHelper.getInstance(getApplicationContext());
		 
		this.setContentView(mainView);

		 // Reset here because the static flag may still be true from an earlier instance, which
		 // would block every refresh.
		 isDownLoading = false;
		
		mMemoScrollView = (MemoWallScrollView) adContentView.findViewWithTag("moa_memo_wall_scrollview");
		mMemoScrollView.setOnTouchListener(scrollViewListener);
		
		ImageView leftImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.left");
		leftImg.setOnClickListener(leftImageClick);
		leftImg.setImageResource(R.drawable.logo_back);
		
		Button rightBtn = (Button)adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		rightBtn.setVisibility(View.GONE);
		
		ImageView rightImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.right");
		rightImg.setImageResource(R.drawable.top_right_complete_unpress);
		rightImg.setOnClickListener(addListener);
		rightImg.setVisibility(View.VISIBLE);
		
		mMemoScrollView.setContext(this);
		firstOnCreat = true;
	}
	
	/**
	 * Static setter for the shared loading flag; passing false allows pull refreshes to be
	 * scheduled again.
	 */
	public static void setDownLoadFlag(boolean flag){
		isDownLoading = flag;
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// The flag limits the initial load to the first start after onCreate.
		if(firstOnCreat){
			if(mMemoScrollView != null){
				mMemoScrollView.getMemoDataNew();
			}
			firstOnCreat = false;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mMemoScrollView!=null)
		{
			// Stops the scroll view's running work before its bitmaps are released.
			mMemoScrollView.StopTask();
		}        
		mMemoScrollView.releaseBitmap(); 
	}
	
	
	/**
	 * 更新数据
	 * 
	 * @param position
	 *            列表位置
	 * @param data
	 *            Intent
	 */
	private void updateData(int position, Intent data) {
		// Reads the edited MemoInfo from the result extra and hands it to the scroll view's
		// refreshItemView.
		MemoInfo info = data.getParcelableExtra("KEY_EXTRA_DATA_INFO");
		mMemoScrollView.refreshItemView(info);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100076:
			// No break follows this case, so an add result also goes through the 100085 checks
			// below with the same resultCode.
			if (resultCode == Activity.RESULT_OK) {
				mMemoScrollView.getMemoDataUp();
			} 
		case 100085:
			// 100087 updates one item in place, while 100088 clears all loaded memos and reloads
			// from scratch.
			if (resultCode == 100087) {
				updateData(listPosition, data);
			} else if(resultCode == 100088){
				mMemoScrollView.clearOldData();
				mMemoScrollView.getMemoDataNew();
			} 
			break;
		default:
			break;
		}
	}
	
}
