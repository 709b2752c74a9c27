/*
 * Shows a tools page: a grid of tool icons inside the shared main layout, with a title and a back
 * arrow in the top bar. The icons come from toosImageIds through ImageAdapter, and tapping one is
 * handled by position in itemlistener. Positions 0 and 1 first save the current uid as a long
 * under "userid_key" in shared preferences. Position 0 then opens the route records page, and
 * position 1 opens the GPS check-in records page. The order of toosImageIds therefore has to match
 * the position checks in itemlistener.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.destinationcheckin.activity.GPSCheckInRecordsActivity;
import com.example.destinationcheckin.activity.RouteRecordsActivity;
import com.example.destinationcheckin.utils.SharedPreferenceUtil;
import com.pridatra.moa.util.ResourceUtil;

public class MoaToolsBoxActivity extends Activity {	
	private View mainView;
	private View adTopbarView;
	private View adContentView;
	private GridView toolsGridView;
	/**
	 * The order here must match the position checks in itemlistener: index 0 is the path-record
	 * tool and index 1 is the sign tool.
	 */
	private Integer[] toosImageIds = {
			R.drawable.moa_path_record_selector,R.drawable.moa_sign_selector
	};  

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		//隐藏标题栏
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mainView = ResourceUtil.getLayout(getApplicationContext(),"moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(),"social_common_topbar");
		//此为该页面的顶部栏
		FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);

		//此为列表
		FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
		// Built with the activity context and placed into the content frame in code, like the list
		// in the staff page.
		toolsGridView = new GridView(this);
		contentView.addView(toolsGridView);
		
		setContentView(mainView);

		init();
	}
	
	private void init() {
		TextView titleView = (TextView)adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleView.setText(getString(R.string.moa_office_title_tools));
		
		//隐藏右上角按钮
		ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
		// Both right-hand top bar controls are hidden, because this page has no top-right action.
		topRightImg.setVisibility(View.GONE);
		Button topRightBtn =(Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);
		//左上角返回箭头
		showLeftArrow();
		
		ImageAdapter signAdapter =new ImageAdapter(this,toosImageIds);
		toolsGridView.setAdapter(signAdapter); 
		toolsGridView.setPadding(20, 20, 20, 20);  //设置四周的填充距离
		// Four columns with only two icons means the single row is half filled.
		toolsGridView.setNumColumns(4); //设置每行列数 
		toolsGridView.setHorizontalSpacing(30); //水平之间的间距
		toolsGridView.setVerticalSpacing(20); //垂直之间的间距
		toolsGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);//设置列表项伸展 充满单元格
		toolsGridView.setSelector(R.drawable.listview_list_selector); 
		toolsGridView.setOnItemClickListener(itemlistener);
	} 
	
	private void showLeftArrow(){
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Returns result code 0 with no data intent to any caller that started this page
				// for a result.
				setResult(0, null); 
				finish();
			}
		});
		
	}

	private AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener(){
	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		// Positions other than 0 and 1 are ignored.
		if(position==0){
			// Long.parseLong throws NumberFormatException if the stored uid is null or not a
			// decimal number, so the uid must be numeric for either tool to open.
			SharedPreferenceUtil.sharedPreferenceSaveLong("userid_key", Long.parseLong(ResourceUtil.getMyUid(getApplicationContext())), MoaToolsBoxActivity.this.getApplicationContext());
			Intent intent = new Intent();
			intent.setClass(MoaToolsBoxActivity.this, RouteRecordsActivity.class) ;
			startActivity(intent);
		} 
		else if(position==1){
			// Saves the same uid entry as position 0 before opening the check-in records page.
			SharedPreferenceUtil.sharedPreferenceSaveLong("userid_key", Long.parseLong(ResourceUtil.getMyUid(getApplicationContext())), MoaToolsBoxActivity.this.getApplicationContext());
			startActivity(new Intent(MoaToolsBoxActivity.this,GPSCheckInRecordsActivity.class));
		}
	}
		
	};  
	
	
	public class ImageAdapter extends BaseAdapter{
		private Context mContext;
		private Integer[] mThumbIds;
		
		public ImageAdapter(Context c,Integer[] ids){
			mContext = c;
			mThumbIds = ids;
		}
		@Override
		public int getCount() {
			return mThumbIds.length;
		}
 
		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0 for every position, so click handling
			// can use only the position.
			return null;
		}
 
		@Override
		public long getItemId(int position) {
			return 0;
		}
 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageview;
			// A recycled view is reused and only its image changes; new views get adjustViewBounds
			// so the image keeps its aspect ratio.
			if(convertView == null){
				imageview = new ImageView(mContext);
				imageview.setAdjustViewBounds(true);
			}else{
				imageview = (ImageView) convertView;
			}
			imageview.setImageResource(mThumbIds[position]);
			return imageview;
		}
		
	}
}
