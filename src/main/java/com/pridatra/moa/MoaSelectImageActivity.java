/*
 * Shows a four-column grid of icon images read from the app's assets and returns the path of the
 * one tapped. The intent extra KEY_EXTRA_BOOLEAN_VALUE picks which of the two fixed path arrays is
 * used, defaulting to the department set. The adapter and the click handler both index that same
 * array by grid position, so a tap maps to the image shown in that cell. The chosen path goes back
 * to the caller as KEY_EXTRA_DATA_INFO with RESULT_OK.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.pridatra.moa.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;

public class MoaSelectImageActivity extends Activity {
    private View mainView; // 主界面
    private View adTopbarView; // 头部信息
    private GridView imageGrid;
    
    /**
     * Paths are relative to the assets folder and are opened through the AssetManager in getView;
     * this set holds 14 images.
     */
    private String[] DepartmentsList = new String[] { 
    		"department/department1.png", "department/department2.png","department/department3.png", "department/department4.png",
    		"department/department5.png", "department/department6.png","department/department7.png", 
    		"department/department8.png","department/department9.png", "department/department10.png",
    		"department/department11.png", "department/department12.png","department/department13.png", "department/department14.png" };
    /**
     * The alternative set of 7 images, used when the intent extra is false.
     */
    private String[] TypeList = new String[] { 
    		"type/type1.png", "type/type2.png","type/type3.png", "type/type4.png",
    		"type/type5.png", "type/type6.png","type/type7.png" };
    /**
     * Overwritten in init from the intent, becoming true when the extra is absent; getCount,
     * getView and the click handler all read it.
     */
    private boolean isDepartment = false;
    
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载主界面(带Top 和 Gnb)
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
        adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
        // 设置布局
        FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
        topBarView.addView(adTopbarView);
        // 设置图片列表
        FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
        // The bottom frame of the shell layout is hidden, leaving only the top bar and the grid.
        FrameLayout gnbView = (FrameLayout) mainView.findViewWithTag("moa.main.gnb");
        gnbView.setVisibility(View.GONE);
        // The grid is created in code rather than inflated, so its spacing, columns and selector
        // are set in init.
        imageGrid = new GridView(getApplicationContext());
        contentView.addView(imageGrid);
        
        setContentView(mainView);
        
        showLeftArrow();
        init();
    };

    private void init() {
    	isDepartment = getIntent().getBooleanExtra("KEY_EXTRA_BOOLEAN_VALUE", true);
    	// 配置相关的View资源
    	TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
    	titleView.setText(getString(R.string.moa_select_image_title));
    	ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
    	topRightImg.setVisibility(View.GONE);
    	Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
    	topRightBtn.setVisibility(View.GONE);
    	
    	//设置相关属性
    	imageGrid.setCacheColorHint(getResources().getColor(R.color.moa_common_listbackground));
		imageGrid.setHorizontalSpacing(10);
		imageGrid.setSelector(R.drawable.listview_list_selector);
		imageGrid.setVerticalSpacing(10);
		// With four columns, the 14 department images fill three rows and two cells of a fourth;
		// the 7 type images fill one row and three cells.
		imageGrid.setNumColumns(4);
		imageGrid.setPadding(10, 10, 10, 10);
    	
		//加载选择图片	
    	MyImageAdapter adapter = new MyImageAdapter();
    	imageGrid.setAdapter(adapter);
    	imageGrid.setOnItemClickListener(itemClick);
    }

    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position comes straight from the grid with no header offset, so it indexes the
			// same array getView used for that cell.
			String imagePath = "";
			if (isDepartment) {
				imagePath = DepartmentsList[position];
			} else {
				imagePath = TypeList[position];
			}
			Intent intent = new Intent();
			intent.putExtra("KEY_EXTRA_DATA_INFO", imagePath);
			setResult(RESULT_OK, intent);
			finish();
		}
	};
    
	private void showLeftArrow() {
		// 设置左侧返回箭头
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No result is set here, so the caller receives the default RESULT_CANCELED.
				finish();
			}
		});
	}

	class MyImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The item count follows the chosen set: 14 or 7.
			return isDepartment ? DepartmentsList.length : TypeList.length;
		}

		@Override
		public Object getItem(int position) {
			// Items are just their positions; the path is looked up again from the array in
			// getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only ImageViews are created here, so a recycled convertView can be cast back to
			// ImageView.
			if (convertView == null) {
	        	convertView = new ImageView(getApplicationContext());
	        }
			String imagePath = "";
			if (isDepartment) {
				imagePath = DepartmentsList[position];
			} else {
				imagePath = TypeList[position];
			}
			InputStream abpath = null;
			Bitmap bit = null;
			// Each call opens and decodes the asset again; no bitmap is kept, so scrolling back
			// re-reads the file.
			try {
				abpath = getResources().getAssets().open(imagePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			bit = BitmapFactory.decodeStream(abpath);
			// The stream is closed after decoding; a failure to open or close it is only printed.
			if (abpath != null) {
				try {
					abpath.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			((ImageView) convertView).setImageBitmap(bit);
			return convertView;
		}
	}
}
