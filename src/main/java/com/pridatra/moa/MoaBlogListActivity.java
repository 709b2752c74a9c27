/*
 * Shows the community blog list. It places the topbar and content layouts into the shared main
 * layout's frames, hides the gnb frame, and passes the content and topbar views to
 * MoaCommunityContentView, which loads them after setContentView. The back arrow just finishes the
 * screen, and a result for request code 100079 with RESULT_OK asks the content view to refresh its
 * new blog list.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridatra.moa.util.ResourceUtil;

public class MoaBlogListActivity extends Activity {
	private static final String TAG = "MoaBlogListActivity";

	private View mainView;
	private View adTopbarView;
	private View adContentView;
	
	private MoaCommunityContentView communityContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		
		FrameLayout topBarView = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
		FrameLayout gnbView = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
		FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
		
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		topBarView.addView(adTopbarView);

		// The gnb frame is hidden, so this screen shows only the topbar and the content.
		gnbView.setVisibility(View.GONE);
		
		adContentView = ResourceUtil.getLayout(getApplicationContext(), "moa_community_content");
		contentView.addView(adContentView);
		
		communityContent = new MoaCommunityContentView(adContentView,adTopbarView,this);
		
		this.setContentView(mainView);
		communityContent.loadView();
		
		showLeftArrow();
	}
	
	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setVisibility(View.VISIBLE);
		topLeftImg.setImageResource(R.drawable.logo_back);

		topLeftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Any other request code, or a result other than RESULT_OK, leaves the list unchanged.
		case 100079:
			if ((resultCode == RESULT_OK) && (communityContent != null)) {
				communityContent.toRefreshNewBlogList();
			}
			break;

		default:
			break;
		}
	}

}
