/*
 * Builds a contact-picker screen from the shared main frame: the common top bar and the contacts
 * content layout go into its tagged containers, and the bottom bar is hidden. Both views are
 * handed to SocialMyContactsContentView with quick chat on, and loadView fills it. The top bar's
 * left image then becomes a back button that finishes the activity, and onDestroy passes
 * destruction on to the contacts view.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridatra.moa.util.ResourceUtil;

/**
 * moa meeting selected partner
 *
 */
public class RoomCreateSelectUserActivity extends Activity {
	private View adTopbarView;
	private View mainView;
	private View adContentView;
    /**
     * Set in onCreate and used again in onDestroy.
     */
    SocialMyContactsContentView contactsContent;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		mainView = ResourceUtil.getLayout(this.getApplicationContext(),
				"moa_social_main");
		adTopbarView = ResourceUtil.getLayout(this.getApplicationContext(),
				"social_common_topbar");
		// Containers are found by view tag; a layout without the tag yields null here.
		FrameLayout topBarView = (FrameLayout) mainView
				.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		// 内容
		FrameLayout contentView = (FrameLayout) mainView
				.findViewWithTag("moa.main.content");
		// 隐藏底部gnb
		final FrameLayout gnbView = (FrameLayout) mainView
				.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);
		adContentView = ResourceUtil.getLayout(this.getApplicationContext(),
				"social_contacts_content");
		contentView.addView(adContentView);
		
        setContentView(mainView);
        // Receives both the content view and the top bar view.
        contactsContent = new SocialMyContactsContentView(adContentView, adTopbarView,
                this);
        contactsContent.setQuickChat(true);
        contactsContent.loadView();
        // Runs after loadView, so its settings on the left image are the last applied in onCreate.
        showLeftMenu();
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Passes destruction on to the contacts view after the activity's own teardown.
	    contactsContent.onDestroy();
	    
	}

	private void showLeftMenu() {
        ImageView topLeftImg = (ImageView) adTopbarView
                .findViewWithTag("social.topbar.common.title.left");
        topLeftImg.setImageResource(R.drawable.logo_back);
        // Forced visible with the back drawable; a tap closes this screen.
        topLeftImg.setVisibility(View.VISIBLE);
        topLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomCreateSelectUserActivity.this.finish();
            }
        });
    }
}
