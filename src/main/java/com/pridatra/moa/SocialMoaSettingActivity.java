/*
 * Builds the settings screen from the shared main layout. It adds a top bar titled from a string
 * resource with both side buttons hidden, the navigation bar and the settings content. Tapping the
 * profile row closes this screen and opens SocialSettingProfileEditActivity with fixed name and id
 * extras.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridatra.moa.util.ResourceUtil;

public class SocialMoaSettingActivity extends Activity {

	final private static String TAG = "SocialMoaSettingActivity";
	private View mainView;
	private View adContentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		
		View adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		
		TextView titleView = (TextView) adTopbarView
				.findViewWithTag("social.ad.common.page.title");
		getIntent().getStringExtra("KEY_EXTRA_MEMBER_NAME");
		titleView.setText(R.string.social_moa_setting_page_title);
		
		
		// Both side buttons are hidden, so the top bar shows only the title.
		View topLeftButton = adTopbarView
				.findViewWithTag("social.topbar.common.left");
		topLeftButton.setVisibility(View.GONE);
		
		View topRightButton = adTopbarView
				.findViewWithTag("social.topbar.common.right");
		topRightButton.setVisibility(View.GONE);
		
		adContentView = ResourceUtil.getLayout(getApplicationContext(), "social_moa_setting_content");
		// Unlike the profile and select screens, this one fills the navigation bar slot instead of
		// hiding it.
		View adGnbView = ResourceUtil.getLayout(getApplicationContext(), "social_gnb");
		
		FrameLayout bottomView = (FrameLayout) mainView.findViewWithTag("moa.main.gnb");
		bottomView.addView(adGnbView);
		
		FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		
		FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);
		setContentView(mainView);
		
		View myProfile = adContentView.findViewWithTag("social.moa.setting.myprofile.layout");
		myProfile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish only marks the activity to close, so the code below still runs and starts
				// the edit screen. This settings screen is not left on the back stack.
				finish();
						Intent intent = new Intent();
	
						// Both extras are fixed literals, whatever the launching intent carried.
						intent.putExtra("KEY_EXTRA_MEMBER_NAME", "player2");
						intent.putExtra("KEY_EXTRA_MEMBER_ID", "00002");
						
						intent.setClass(getApplicationContext(), SocialSettingProfileEditActivity.class);
						startActivity(intent);
					
			}
		});
	}
}
