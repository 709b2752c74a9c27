/*
 * Shows one calendar entry passed in through the starting intent. onCreate inflates a shell layout
 * and inserts the top bar and detail layouts into its tagged FrameLayouts. It hides the bottom
 * navigation frame and sets the assembled view as content. Then it wires the back arrow, sets the
 * title and hides the right-hand controls, and fills the fields in that order. getStrTime turns a
 * seconds-since-epoch string into a local date and hour.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.destinationcheckin.utils.SharedPreferenceUtil;
import com.pridatra.moa.model.CalenderInfo;
import com.pridatra.moa.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalenderDetailActivity extends Activity {

    private View adTopbarView;
    private View adContentView;
    private View mainView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// Window features must be requested before setContentView, which is why this comes first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mainView = ResourceUtil.getLayout(getApplicationContext(),"moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(),"social_common_topbar");
	    adContentView= ResourceUtil.getLayout(getApplicationContext(),"moa_calender_detail_layout");

		// findViewWithTag returns null when no view has the tag, so these casts and calls require
		// the shell layout to define all three tagged frames.
		FrameLayout adTopbar = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
		adTopbar.addView(adTopbarView);
		FrameLayout adContent = (FrameLayout)mainView.findViewWithTag("moa.main.content");
		adContent.addView(adContentView);    
        FrameLayout moaGNB = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
        moaGNB.setVisibility(View.GONE);
        
        this.setContentView(mainView);
        
        showLeftArrow();
        init();
        detail();
    }
	  /**
     * 初始化界面控件
     */
    public void init() {        
        SharedPreferenceUtil.getSharedString("staff_name", "15");
        TextView title = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
        title.setText("日程详情");
        ImageView rightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
        rightImg.setImageResource(R.drawable.community_deliver_blog_selector);
        // Both right-hand controls are hidden, leaving the back arrow as the only top-bar action.
        rightImg.setVisibility(View.GONE);
        
        Button rightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
        
        rightBtn.setVisibility(View.GONE);
      
        
    }
    /**
     * 设置顶部返回箭头状态
     */
    private void showLeftArrow() {
        ImageView leftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
        leftImg.setImageResource(R.drawable.logo_back);
        leftImg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    public void detail() {
    	Intent i = getIntent();
        // getExtras() returns null when the intent carries no extras, so the starting intent must
        // carry the extras bundle. The CalenderInfo is expected under this key.
        CalenderInfo info=(CalenderInfo)i.getExtras().get("KEY_EXTRA_DATA_INFO");
        // With no entry, only a log line is written and the fields keep their layout defaults.
        if(info==null){
        	Log.d("info=======", info+"");
        }else{
        	TextView title = (TextView)adContentView.findViewWithTag("moa_calender_detail_title");
        	title.setText(info.getTitle());
        	TextView start_time = (TextView)adContentView.findViewWithTag("moa_calender_detail_start_time");
        	// Start and end times arrive as strings of seconds, which getStrTime converts.
        	start_time.setText(getStrTime(info.getStart_time()));
        	TextView end_time = (TextView)adContentView.findViewWithTag("moa_calender_detail_end_time");
        	end_time.setText(getStrTime(info.getEnd_time()));
        	TextView content = (TextView)adContentView.findViewWithTag("moa_calender_detail_content");
        	content.setText(info.getDescription());
        	content.setSingleLine(false);//设置TextView可以显示多行
        }
 
    }
 
    
  /**
   * Long.valueOf throws NumberFormatException for null or non-numeric input. The value is
   * multiplied by 1000 because Date takes milliseconds: "3600" becomes 3,600,000 ms, one hour
   * after the epoch. It is formatted in the device's default time zone down to the hour.
   */
  public static   String getStrTime(String cc_time){
	  SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时");
	  long lcc_time = Long.valueOf(cc_time); 
	  return sdf.format(new Date(lcc_time*1000)); 
  }
   
}
