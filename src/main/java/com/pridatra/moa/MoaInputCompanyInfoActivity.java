/*
 * Shows a screen that asks for a company name and stores it on the application-wide RegisterInfo
 * before moving on. onCreate builds the view tree from three named layouts, placing the top bar
 * and the content into tagged frames of the main layout, then calls init to wire the title, the
 * right-hand "complete" image and the back arrow. The save listener reads the text field at click
 * time, so companyNameEdit must already be set by init, which onCreate guarantees.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.model.RegisterInfo;
import com.pridatra.moa.util.ResourceUtil;

public class MoaInputCompanyInfoActivity extends Activity{
	private static final String TAG = "MoaBlogListActivity";
	private View mainView;
	private View adTopbarView;
	private View adContentView;
	private EditText companyNameEdit;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestFeature before any content is set, so this must stay ahead of
		// setContentView below.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mainView = ResourceUtil.getLayout(getApplicationContext(),"moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		adContentView = ResourceUtil.getLayout(getApplicationContext(),"moa_add_company_info_content_layout");

		// Both frames are located by tag; if a layout lacks the tag, findViewWithTag returns null
		// and addView throws.
		FrameLayout topBarView = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);

		FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);

		setContentView(mainView);
		init();
	}
	private void init() {
		TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleView.setText(getString(R.string.moa_company_info));
		ImageView topRightImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setImageResource(R.drawable.top_right_complete);
		topRightImg.setOnClickListener(saveListener);
		companyNameEdit = (EditText)adContentView.findViewWithTag("moa_company_name");
		Button myLinksBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		// The shared top bar's add-friend button is hidden because this screen has no use for it.
		myLinksBtn.setVisibility(android.view.View.GONE);
		showLeftArrow();
	}

	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Backing out reports RESULT_CANCELED with no data, so a caller waiting on a
				// result sees no company name.
				setResult(Activity.RESULT_CANCELED, null);
				finish();
			}
		});
	}
	private View.OnClickListener saveListener = new View.OnClickListener() {
		public void onClick(View v) {
			String companyName = companyNameEdit.getText().toString();
			// A blank field does nothing: the screen stays open and RegisterInfo is untouched; the
			// text is not trimmed, so spaces alone count as a name.
			if(companyName!=null && !companyName.equals("")){
				// The name travels through the application-wide RegisterInfo rather than the
				// Intent, which carries no extras.
				RegisterInfo info = MoaApplication.getRegisterInfo();
				info.setCompanyName(companyName);
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), MoaSelectCompanyActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};
}
