/*
 * Lets the user pick friends from the contact list. It embeds the contacts content in the shared
 * main layout with a titled top bar and a hidden navigation bar. It then hands the views and the
 * room member ids from KEY_EXTRA_ROOM_MEMBERS to SocialMyContactsContentView in friend-select
 * mode. A request 100066 that comes back with RESULT_OK is passed unchanged to this activity's
 * caller, and the screen closes.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.util.ResourceUtil;

public class SocialFriendSelectActivity extends Activity {

	private View mainView;
	private View adContentView;
	private View adTopbarView;
	/**
	 * Taken straight from the intent, so it is null when the extra is absent, and it is passed to
	 * the content view as is.
	 */
	String[] membersList;
	private SocialMyContactsContentView body;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		mainView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(),
				"social_common_topbar");
		TextView titleView = (TextView) adTopbarView
				.findViewWithTag("social.ad.common.page.title");
		titleView.setText(ResourceUtil.getString(getApplicationContext(),
				"social.friend.select.page.title"));

		adContentView = ResourceUtil.getLayout(getApplicationContext(),
				"social_contacts_content");

		Intent intent = getIntent();
		membersList = intent
				.getStringArrayExtra("KEY_EXTRA_ROOM_MEMBERS");

		FrameLayout bottomView = (FrameLayout) mainView
				.findViewWithTag("moa.main.gnb");
		bottomView.setVisibility(View.GONE);

		FrameLayout topBarView = (FrameLayout) mainView
				.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);

		FrameLayout contentView = (FrameLayout) mainView
				.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);
		setContentView(mainView);
		body = new SocialMyContactsContentView(
				adContentView, adTopbarView, this, membersList);

		// Set before loadView so the flag is already in place when the list is loaded.
		body.setFriendSelect(true);

		body.loadView();

		showLeftMenu();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the content view release whatever it holds when the screen is destroyed.
		body.onDestroy();
	}

	private void showLeftMenu() {
		ImageView topLeftImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.left");
		// The left top bar image becomes a back button that just closes this screen.
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Any other request code, or a cancelled 100066, leaves this screen open for another
		// choice.
		case 100066: {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();

			}
			break;
		}
		}
	}

}
