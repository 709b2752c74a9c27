/*
 * Hosts the contact list used when forwarding a message. It reads the MessageRecord from the
 * KEY_EXTRA_TRANSFER_MESSAGE extra, puts the shared topbar and the contacts layout into the main
 * frame, and hands both views, the activity and the message to SocialMyContactsContentView, which
 * drives the list. onDestroy passes the destroy event on to that view.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.model.MessageRecord;
import com.pridatra.moa.util.ResourceUtil;

/**
 * 转发
 */
public class SocialSingleFriendSelectActivity  extends Activity  {
	private View mainView;
	private View adContentView;
	private View adTopbarView;
	private SocialMyContactsContentView myContactsContentView;
	private MessageRecord message;
	String[] membersList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The message is passed to the contacts view as read, including null when the extra is
		// absent.
		message = (MessageRecord)getIntent().getSerializableExtra("KEY_EXTRA_TRANSFER_MESSAGE");
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		TextView txtView = (TextView)adTopbarView.findViewWithTag("social.ad.common.page.title");
		txtView.setText(ResourceUtil.getString(getApplicationContext(), "social.friend.select.page.title"));
		adContentView = ResourceUtil.getLayout(getApplicationContext(), "social_contacts_content");

		FrameLayout gnbView = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);
		FrameLayout topBarView = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);
		this.setContentView(this.mainView);
		
		// loadView runs right after construction; onDestroy relies on this field, which is set
		// once onCreate has run.
		myContactsContentView = new SocialMyContactsContentView(adContentView, adTopbarView, this, message);
		myContactsContentView.loadView();
		// The back arrow only finishes, setting no result.
		showLeftMenu();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Forwards the destroy event to the contacts view after the activity's own teardown.
		myContactsContentView.onDestroy();
	}
	
	private void showLeftMenu() {
        ImageView topLeftImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.left");
        topLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	SocialSingleFriendSelectActivity.this.finish();
            }
        });
	}
}
