/*
 * Shows the terms and privacy page in a WebView inside the shared main frame. The main, content
 * and top-bar layouts are inflated by name through ResourceUtil, the bottom bar is hidden, and the
 * top bar and content go into the frame's tagged containers before the frame becomes the content
 * view. init then sets up the top bar: no right icon, a fixed title, and a back image that closes
 * the activity.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.util.ResourceUtil;

/**
 * 隐私保护
 * 
 */
public class PrivacyActivity extends Activity {

    private View top;
    private View main;
    private View content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.privacy_layout);
        main = ResourceUtil.getLayout(getApplicationContext(),
                "moa_social_main");

        content = ResourceUtil.getLayout(getApplicationContext(),
                "privacy_layout");
        top = ResourceUtil.getLayout(getApplicationContext(),
                "social_common_topbar");

        // Containers are found by view tag, not id; findViewWithTag returns null when the layout
        // has no such tag.
        final FrameLayout gnbView = (FrameLayout) main
                .findViewWithTag("moa.main.gnb");
        gnbView.setVisibility(View.GONE);

        FrameLayout topBarView = (FrameLayout) main
                .findViewWithTag("moa.main.topbar");
        topBarView.addView(top);

        FrameLayout adcontent = (FrameLayout) main
                .findViewWithTag("moa.main.content");
        adcontent.addView(content);
        // Looked up in the inflated content view, the copy placed in main, so the page loads into
        // the WebView that is actually shown.
        WebView webview = (WebView) content.findViewById(R.id.privacy_webview);
        webview.loadUrl("http://www.app-site.example/about_safe.html");

        // From here the screen shows main, which now holds top and content.
        setContentView(main);

        // init works on top, so it must run after top is inflated and attached above.
        init();

    }

    private void init() {

        ImageView topRight = (ImageView) top
                .findViewWithTag("social.topbar.common.title.right");
        topRight.setVisibility(View.GONE);

        TextView title = (TextView) top
                .findViewWithTag("social.ad.common.page.title");
        title.setText("使用条款和隐私协议");

        ImageView topLeftImg = (ImageView) top
                .findViewWithTag("social.topbar.common.title.left");
        topLeftImg.setImageResource(R.drawable.logo_back);
        topLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

}
