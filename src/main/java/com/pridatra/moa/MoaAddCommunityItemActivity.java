/*
 * Form screen that adds or edits one item, either a department or a category, as chosen by the
 * KEY_EXTRA_BLOG_LIST_TYPE and KEY_EXTRA_UPDATE_TYPE intent extras. The item's image comes back
 * from MoaSelectImageActivity as an asset path, which is stored in mImageFile and decoded from
 * assets for the preview. Saving validates the name and image, builds a CommunityAddItemReqData,
 * and addItemTask sends it in one of four request modes. On success it returns the server's item
 * to the caller with RESULT_OK.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.model.AddCommunityItemResult;
import com.pridatra.moa.model.CommunityAddItemReqData;
import com.pridatra.moa.model.CommunityTypeData;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.conn.ConnectTimeoutException;

public class MoaAddCommunityItemActivity extends Activity {
	private static final String TAG = "MoaAddCommunityItemActivity";
	private View mainView;
	private View adTopbarView;
	private View adContentView;
	private EditText nameEdit;
	private ImageView image;
	private String mImageFile = null;
	boolean isEdit;
	/**
	 * 0 selects department handling; every other value is treated as a category.
	 */
	int CommunityType; //0部门 1类别
	CommunityTypeData mInfo;
	/**
	 * Snapshot of the original name and image URL taken in init, used by the save check to detect
	 * an edit that changes nothing.
	 */
	CommunityTypeData mOldInfo = new CommunityTypeData();
	private OnClickListener iamgeListener = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MoaAddCommunityItemActivity.this, MoaSelectImageActivity.class);
			// Tells the image picker whether it is choosing for a department (true) or a category
			// (false).
			if(CommunityType==0){ //部门
				intent.putExtra("KEY_EXTRA_BOOLEAN_VALUE", true);
			}else{ 
				intent.putExtra("KEY_EXTRA_BOOLEAN_VALUE", false);
			}
			// 100090 is the request code that onActivityResult matches to read the chosen image.
			startActivityForResult(intent, 100090);
		}
	};
	private OnClickListener saveListener = new OnClickListener() {
		public void onClick(View v) {
			String name = nameEdit.getText().toString();
			if(name==null || name.equals("")){
				Toast.makeText(MoaAddCommunityItemActivity.this.getApplicationContext(),R.string.moa_input_name_hint, Toast.LENGTH_SHORT).show();
				return ;
			}
			// A new item needs an image, while an edit may keep its existing one.
			if(!isEdit &&mImageFile == null ){
				Toast.makeText(getApplicationContext(),R.string.moa_ad_presentation_photo_select_title, Toast.LENGTH_SHORT).show();
				return ;
			}
			// Blocks the request when the name and image path both still equal the snapshot, for
			// example renaming "Sales" to "Sales" without picking a new image.
			if(isEdit && mOldInfo.getName().equals(name) && mOldInfo.getUrl().equals(mImageFile)){
				Toast.makeText(getApplicationContext(),R.string.moa_no_change, Toast.LENGTH_SHORT).show();
				return ;
			}
			CommunityAddItemReqData reqData = new CommunityAddItemReqData();
			String uid = ResourceUtil.getMyUid(getApplicationContext());
			reqData.setCustomer_id(uid);
			// push_file is set only when an image path exists, so an edit without an image sends
			// the name fields alone.
			if(mImageFile!=null){
				reqData.setPush_file(mImageFile);
			}
			// A department edit identifies the item by its old name, while a category edit uses
			// the item id.
			if(CommunityType==0){ //部门
				reqData.setDepartment(name);
				if(isEdit){
					reqData.setOld_name(mInfo.getName());
				}
			}else{ //类别
				reqData.setCat_name(name);
				if(isEdit){
					reqData.setCat_id(mInfo.getId());
				}
			}
			new addItemTask().execute(reqData);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		adContentView = ResourceUtil.getLayout(getApplicationContext(), "moa_add_community_item_content_layout");
		FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);
		setContentView(mainView);
		
		init();
	}
	private void init(){
		// A missing extra defaults to 0, so the screen falls back to department mode.
		CommunityType = getIntent().getIntExtra("KEY_EXTRA_BLOG_LIST_TYPE",0);
		isEdit = getIntent().getBooleanExtra("KEY_EXTRA_UPDATE_TYPE", false);
		if(isEdit){
			// Edit mode requires a CommunityTypeData parcelable under KEY_EXTRA_DATA_INFO; its
			// fields are copied one by one into mOldInfo.
			mInfo = (CommunityTypeData) getIntent().getParcelableExtra("KEY_EXTRA_DATA_INFO");
			mOldInfo.setId(mInfo.getId());
			mOldInfo.setName(mInfo.getName());
			mOldInfo.setPath(mInfo.getPath());
			mOldInfo.setUrl(mInfo.getUrl());
		}
		TextView titleView = (TextView)adTopbarView.findViewWithTag("social.ad.common.page.title");

		if(CommunityType==0){
			if(isEdit){
				titleView.setText(getString(R.string.moa_department_edit));
			}else{
				titleView.setText(getString(R.string.moa_add_department));
			}
		}else{
			if(isEdit){
				titleView.setText(getString(R.string.moa_type_edit));
			}else{
				titleView.setText(getString(R.string.moa_add_type));
			}
		}
		
		ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
        topRightImg.setImageResource(R.drawable.chat_top_right_deliver_selector);
        topRightImg.setOnClickListener(saveListener);
        
        nameEdit = (EditText)adContentView.findViewWithTag("moa_add_community_item_name");
        image = (ImageView)adContentView.findViewWithTag("moa_add_community_item_image");
        image.setOnClickListener(iamgeListener);
        Button topRightBtn = (Button)adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
        topRightBtn.setVisibility(View.GONE);
        showLeftArrow();
        // Runs last, because it fills nameEdit and image, which are assigned just above.
        if(isEdit)initContent();
	}
	private void initContent() {
		nameEdit.setText(mInfo.getName());
		// The check is on the path, but the URL is what gets loaded as an asset and becomes
		// mImageFile.
		if(mInfo.getPath()!=null) {
			mImageFile = mInfo.getUrl();
        	if(mImageFile!=null){
        		InputStream abpath = null;
    			try {
    				abpath = getResources().getAssets().open(mImageFile);
    			} catch (IOException e) {
    				e.printStackTrace();
    			}	
    			// If opening the asset failed, abpath is still null here; closeStream accepts
    			// null.
    			Bitmap bit = BitmapFactory.decodeStream(abpath);
    			closeStream(abpath);
    			image.setImageBitmap(bit);
    	
        	}
		}
	}
	/**
	 * Closes the stream if one was opened, logging rather than throwing any close error.
	 */
	private void closeStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	private void showLeftArrow(){
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
        topLeftImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MoaAddCommunityItemActivity.this.finish();
			}
		});
	}
	class addItemTask extends AsyncTask<Object, Void, AddCommunityItemResult>{

		WaitDialog waiting = new WaitDialog();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaAddCommunityItemActivity.this);
		}
		@Override
		protected AddCommunityItemResult doInBackground(Object... params) {
			AddCommunityItemResult result = null;
			CommunityAddItemReqData reqbean = (CommunityAddItemReqData)params[0];
			
			try {
				// Mode 0 adds a department, 1 edits a department, 2 adds a category, 3 edits a
				// category.
				if(CommunityType==0){ //部门
					if(!isEdit){
						result = MoaUtil.getConnection().addCommunityItemLink(reqbean,0);
					}else{
						result = MoaUtil.getConnection().addCommunityItemLink(reqbean,1);
					}
				}else{
					if(!isEdit){
						result = MoaUtil.getConnection().addCommunityItemLink(reqbean,2);
					}else{
						result = MoaUtil.getConnection().addCommunityItemLink(reqbean,3);
					}
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		protected void onPostExecute(AddCommunityItemResult result) {
			super.onPostExecute(result);
			waiting.close();
			// Status "20000" counts as success; the returned item goes back under
			// KEY_EXTRA_DATA_INFO, the same key this screen reads in edit mode.
			if(result!= null && result.getStatus().equals("20000")){
				Intent intent = new Intent();
				intent.putExtra("KEY_EXTRA_DATA_INFO", result.getInfo());
				MoaAddCommunityItemActivity.this.setResult(Activity.RESULT_OK, intent);
				MoaAddCommunityItemActivity.this.finish();
			}else if(result != null){
				Toast.makeText(getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}else
			{
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 100090 is handled; on RESULT_OK the returned asset path replaces
		// mImageFile, so the no-change check in saveListener sees the new image.
		switch(requestCode){
		case 100090:
			if( resultCode==RESULT_OK){
				Bitmap bit;
				String path = data.getStringExtra("KEY_EXTRA_DATA_INFO");
				mImageFile = path;
				InputStream abpath = null;
				try {
					abpath = getResources().getAssets().open(mImageFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
				bit = BitmapFactory.decodeStream(abpath);
				closeStream(abpath);
				image.setImageBitmap(bit);
			}
			break;
		}
			
	}
}
