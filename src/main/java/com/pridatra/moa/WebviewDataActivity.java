/*
 * Shows a page in a WebView built in code and placed in the content frame of the shared main
 * layout. It sits under a top bar titled from KEY_EXTRA_PAGE_TITLE, with both side controls and
 * the bottom frame hidden. The address is KEY_EXTRA_PAGE_URL plus ? plus the string form of the
 * first element of PointReqData.toNamePairs(), and it loads after setContentView.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.connection.AbstractMoaConnection;
import com.pridatra.moa.model.PointReqData;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;

public class WebviewDataActivity extends Activity {
    private WebView mWebView;
    private View mainView;

	private AbstractMoaConnection connection = MoaUtil.getConnection();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Remove title bar
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
        mainView = ResourceUtil.getLayout(getApplicationContext() , "moa_social_main");
        
        View adGnbView = ResourceUtil.getLayout(getApplicationContext() , "moa_setting_rule_gnb");
        View adTopbarView = ResourceUtil.getLayout(getApplicationContext() , "social_common_topbar");
        
		TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		String title = getIntent().getStringExtra("KEY_EXTRA_PAGE_TITLE");
		titleView.setText(title);

		View topLeftImg = adTopbarView.findViewWithTag("social.topbar.common.left");
		topLeftImg.setVisibility(View.GONE);

        View topRightImg = adTopbarView.findViewWithTag("social.topbar.common.right");
        topRightImg.setVisibility(View.GONE);

		FrameLayout adTopbar = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
        adTopbar.setVisibility(View.GONE);
        
        FrameLayout adTopbarView2 = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
        adTopbarView2.addView(adTopbarView);
        
        FrameLayout adWebViewLayout = (FrameLayout)mainView.findViewWithTag("moa.main.content");
        
        // Created in code, so its settings are set here rather than in a layout; unlike
        // WebViewActivity, it keeps built-in zoom on and sets no WebViewClient.
        mWebView = new WebView(this);
        WebSettings mWebSettings = mWebView.getSettings();
        
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setCacheMode(0);
        mWebSettings.setSavePassword(false);
        mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setAllowFileAccess(false);
        
		mWebView.setVerticalScrollbarOverlay(true);
		
		adWebViewLayout.addView(mWebView);		
		setContentView(mainView);
		
   		String url = getIntent().getStringExtra("KEY_EXTRA_PAGE_URL");
           
		mWebView.requestFocus();
		
		ImageView backView = (ImageView) adGnbView.findViewWithTag("moa.gnb.setting.rule.back.text");
		// Tapping this back image finishes the activity.
		backView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                 finish();
            }
        });
        
        
        PointReqData prd = new PointReqData();
        // Only the first pair from toNamePairs is used, joined to the extra URL with ?.
        String webViewUrl = url + "?" + prd.toNamePairs().get(0);
        
        
        mWebView.loadUrl(webViewUrl);

    }
    
}
