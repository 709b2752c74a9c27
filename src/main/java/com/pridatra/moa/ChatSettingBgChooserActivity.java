/*
 * Shows a grid of chat background images on its own screen. onCreate builds the shared main
 * layout: it hides the bottom navigation slot and fills the top bar and content slots with a title
 * bar and a wallpaper layout. It then attaches BgImgGridAdapter to the grid inside that wallpaper
 * layout. The adapter builds a fixed list of drawable and listener pairs in its constructor and
 * binds one pair to each grid cell.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatSettingBgChooserActivity extends Activity {
	private static final String TAG = "ChatSettingBgChooserActivity";
	
	private View mainView;
	private View adContentView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Android requires requestFeature before any content is set, so this must stay ahead of
		// setContentView below.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		
		View adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");	
		this.getIntent().getStringExtra("KEY_EXTRA_MEMBER_NAME");	
		titleView.setText(R.string.social_chat_setting_bg_choosing_page_title);
		
		View leftTopbarImg = adTopbarView.findViewWithTag("social.topbar.common.left");
		View rightTopbarImg = adTopbarView.findViewWithTag("social.topbar.common.right");
		// Both side controls of the title bar are hidden, so the bar shows only the title text.
		leftTopbarImg.setVisibility(View.GONE);
		rightTopbarImg.setVisibility(View.GONE);
		
		adContentView = ResourceUtil.getLayout(getApplicationContext(), "social_chat_bg_setting_wallpaper_layout");

		//hide gnav view
		FrameLayout gnbView = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(FrameLayout.GONE);

		//show top bar layout
		FrameLayout topBarView = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);

		//show content layout
		FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);

		// The top bar and wallpaper views are placed into their slots before the main view becomes
		// the content; the grid is found afterwards through adContentView, which now lives inside
		// it.
		this.setContentView(mainView);

		GridView imgGrid = (GridView) adContentView.findViewWithTag("social.chat.bg.choosing.grid");
		imgGrid.setAdapter(new BgImgGridAdapter(this));
	}
	
	public class BgImgGridAdapter extends BaseAdapter{
        /**
         * Pairs a drawable resource id with the listener for a cell's download button; a null
         * listener leaves that button with no click handler.
         */
        class BgImg {
        	int imgResId;
        	View.OnClickListener listener;
        	BgImg(int imgResId, View.OnClickListener listener) {
        		this.imgResId = imgResId;
        		this.listener = listener;
        	}
        }
		
		private List<BgImg> imgList = new ArrayList<BgImg>(); 
		private LayoutInflater mInflater;
		
		public BgImgGridAdapter(Context context) {
			mInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imgList.add(new BgImg(R.drawable.chat_emotion_btn, null));
			imgList.add(new BgImg(R.drawable.chat_image_btn, null));
			imgList.add(new BgImg(R.drawable.chat_add_btn, null));
			imgList.add(new BgImg(R.drawable.chat_add_btn, null));
		}
		
		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position as an Integer rather than the BgImg entry, and getItemId does
			// the same, so four entries give ids 0 to 3.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused and only a missing one is inflated; the image and listener
			// are set again on every call, so a reused cell never keeps an earlier entry's picture
			// or handler.
			if (convertView == null) {  
                convertView=mInflater.inflate(R.layout.social_chat_bg_setting_image_item, null);
            } 
			
			ImageView imgView = (ImageView) convertView.findViewWithTag("bg.img");
			imgView.setImageResource(imgList.get(position).imgResId);
			
			Button downloadBtn = (Button)convertView.findViewWithTag("bg.download");
			downloadBtn.setOnClickListener(imgList.get(position).listener);
			return convertView;
		}
		
	}
}
