/*
 * Shows the account, name, password, department and position of a newly added member, read from an
 * AddMemberInfo parcel in the launching intent. onCreate builds the layout by adding a shared top
 * bar and a content view into the main frame, then calls init to fill the fields. The enter-app
 * button appears only when KEY_EXTRA_ADD_MEMBER_FROM_REGISTER is true. It broadcasts registration
 * success and opens the main menu, while the back arrow finishes with RESULT_CANCELED.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.model.AddMemberInfo;
import com.pridatra.moa.sliding.menu.MoaMenuActivity;
import com.pridatra.moa.util.ResourceUtil;

public class MoaAddMemberSuccessActivity extends Activity{

	private static final String TAG = "MoaBlogListActivity";
	
	private View mainView;

	private View adTopbarView;

	private View adContentView;
	
	private TextView account;
	private TextView memberName;
	private TextView memberPassword;
	private TextView department;
	private TextView position;
	
	private Button enterApp;
			
	/**
	 * Defaults to false when the launching intent lacks the extra, which hides the enter-app
	 * button.
	 */
	private boolean isFromRegister = false;
	
	private AddMemberInfo mAddMemberInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, as the platform requires for window features.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");

		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		adContentView = ResourceUtil.getLayout(getApplicationContext(), "moa_add_member_success_content_layout");

		FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);

		setContentView(mainView);

		init();
	}

	private void init() {
		isFromRegister = getIntent().getBooleanExtra("KEY_EXTRA_ADD_MEMBER_FROM_REGISTER", false);
		// The parcel has to be present, because every text field below is filled from it straight
		// away.
		mAddMemberInfo = getIntent().getParcelableExtra("KEY_EXTRA_DATA_INFO");

			TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
			titleView.setText(getString(R.string.moa_company_info));

			ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
			topRightImg.setVisibility(View.GONE);

			Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
			topRightBtn.setVisibility(View.GONE);

			account = (TextView) adContentView.findViewWithTag("moa_member_account");
			memberName = (TextView) adContentView.findViewWithTag("moa_member_name");
			memberPassword = (TextView) adContentView.findViewWithTag("moa_member_password");
			department = (TextView) adContentView.findViewWithTag("moa_member_department");
			position = (TextView) adContentView.findViewWithTag("moa_member_position");
			enterApp = (Button)adContentView.findViewWithTag("moa_enter_app");
			
			account.setText(mAddMemberInfo.getAccount());
			memberName.setText(mAddMemberInfo.getName());
			memberPassword.setText(mAddMemberInfo.getPasswd());
			department.setText(mAddMemberInfo.getDepartment());
			position.setText(mAddMemberInfo.getPosition());
			
			enterApp.setOnClickListener(enterAppListener);
			// Outside the registration flow the enter-app button is hidden, leaving the back arrow
			// as the only way out.
			if(!isFromRegister)
				enterApp.setVisibility(View.GONE);
			showLeftArrow();	
	}	
	
	private OnClickListener enterAppListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Sends the registration-success broadcast before leaving. finish only schedules the
			// close, so the main menu is still started afterwards.
			Intent intentBroadCast = new Intent("com.example.moa.MoaCoreService.ACTION_REGISTER_SUCCESS");
			sendBroadcast(intentBroadCast);
			finish();
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MoaMenuActivity.class);
			startActivity(intent);			
		}
	};
	
	private OnClickListener continueAddListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	
	/**
	 * Gives the top bar's left image a back icon that closes the screen with RESULT_CANCELED and
	 * no data.
	 */
	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});
	}



}
