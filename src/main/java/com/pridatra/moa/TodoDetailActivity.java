package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.moa.model.TodoInfo;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;

public class TodoDetailActivity extends Activity {
	private View mainView;
	private View adTopbarView;
	LinearLayout mLayoutView;
	private TodoInfo todoInfo;
	private TextView titleText;
	private TextView endtimeText;
	private TextView contentText;
	/**
	 * Becomes true only after an accepted edit in onActivityResult; it decides whether leaving
	 * returns the item to the caller.
	 */
	private boolean hasEdit = false;
	
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(),	"social_common_topbar");
		// The topbar, content and gnb frames are found by view tag, so the moa_social_main layout
		// must carry these tags.
		FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
		FrameLayout gnbView = (FrameLayout) mainView.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);
		mLayoutView = new LinearLayout(getApplicationContext());
		contentView.addView(mLayoutView);
		setContentView(mainView);
		
		showLeftArrow();
		init();
	}
	
	private void init(){
		// The starting intent must carry this extra; init reads its fields right below.
		todoInfo = getIntent().getParcelableExtra("KEY_EXTRA_DATA_INFO");

		TextView pageText = (TextView)adTopbarView.findViewWithTag("social.ad.common.page.title");
		pageText.setText(getString(R.string.moa_todo_detail_title));
		
		ImageView topRightImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setImageResource(R.drawable.edit_button_selector);
		topRightImg.setOnClickListener(editListener);
		
		Button updateBtn = (Button)adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		updateBtn.setVisibility(View.GONE);
		
		titleText = new TextView(getApplicationContext());
		endtimeText = new TextView(getApplicationContext());
		contentText = new TextView(getApplicationContext());
		
		// Stacks title, end time and description top to bottom in the order they are added;
		// setPadding values are pixels.
		mLayoutView.setOrientation(LinearLayout.VERTICAL);
		mLayoutView.addView(titleText);
		mLayoutView.addView(endtimeText);
		mLayoutView.addView(contentText);
		
		titleText.setPadding(20, 20, 0, 0);
		endtimeText.setPadding(20, 20, 0, 0);
		contentText.setPadding(20, 40, 0, 0);
		
		titleText.setTextColor(Color.BLACK);
		endtimeText.setTextColor(Color.GRAY);
		contentText.setTextColor(Color.BLACK);
		
		// The end-time line is the label text followed by the end date formatted by
		// MoaUtil.getStrTime.
		String time = getText(R.string.moa_todo_end_time) + MoaUtil.getStrTime(todoInfo.getTodo_enddate());
		
		titleText.setText(todoInfo.getTodo_title());
		endtimeText.setText(time);
		contentText.setText(todoInfo.getTodo_des());
	}
	
	private void showLeftArrow(){
		ImageView topLeftImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setResult is called before finish so the caller receives the updated item with
				// code 100087.
				if(hasEdit){
					Intent intent = new Intent();
					intent.putExtra("KEY_EXTRA_DATA_INFO", todoInfo);
					setResult(100087, intent);
				}
				TodoDetailActivity.this.finish();
			}
		});
			
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only a non-repeated back key-up finishes here; other keys go straight to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if(hasEdit){
				Intent intent = new Intent();
				intent.putExtra("KEY_EXTRA_DATA_INFO", todoInfo);
				setResult(100087, intent);
			}
			this.finish();
			return super.onKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}
	
	
	/**
	 * Sends the current item with KEY_EXTRA_UPDATE_TYPE true so the editor opens it for updating.
	 */
	private android.view.View.OnClickListener editListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(TodoDetailActivity.this, MoaAddTodoActivity.class);
			intent.putExtra("KEY_EXTRA_UPDATE_TYPE", true);
			intent.putExtra("KEY_EXTRA_DATA_INFO", todoInfo);
			startActivityForResult(intent, 100085);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100085 is handled; other codes and result codes leave the screen
		// unchanged.
		switch(requestCode){
		case 100085:
			if(resultCode == 100087){
				String time = "";
				hasEdit = true;
				// With result code 100087 the returned intent must hold the edited item under
				// KEY_EXTRA_DATA_INFO.
				TodoInfo newInfo = data.getParcelableExtra("KEY_EXTRA_DATA_INFO");
				todoInfo.setTodo_title(newInfo.getTodo_title());
				todoInfo.setTodo_des(newInfo.getTodo_des());
				todoInfo.setTodo_enddate(newInfo.getTodo_enddate());
				time = getText(R.string.moa_todo_end_time) + MoaUtil.getStrTime(todoInfo.getTodo_enddate());
				
				titleText.setText(todoInfo.getTodo_title());
				endtimeText.setText(time);
				contentText.setText(todoInfo.getTodo_des());
			}
			break;
		}
	}
}
