/*
 * Shows community types as cells with a name and an asset image. When the application's community
 * info grants permission, it adds one trailing edit cell. getCount adds that cell, and getView
 * recognises it as any position at or past the end of the list. The class also keeps a bitmap map
 * that callers can fill and recycle, and a main-looper handler.
 */
package com.pridatra.moa.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.MoaApplication;
import com.pridatra.moa.R;
import com.pridatra.moa.model.CommunityTypeData;
import com.pridatra.moa.model.CommunityTypeInfo;
import com.pridatra.moa.util.MoaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

public class CommunityImageAdapter extends ArrayAdapter<CommunityTypeData> {
	private static final String TAG = "CommunityImageAdapter";
	private int mLayout = 0;
	private List<CommunityTypeData> mItemList;
	private LayoutInflater mInflater;
	Context mContext;

	public CommunityImageAdapter(final Activity context, final int layout,
			final List<CommunityTypeData> itemList) {
		super(context, layout, itemList);
		mLayout = layout;
		mItemList = itemList;
		mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
		mContext = context;
	}

	@Override
	public int getCount() {

		// Community info is read from the application on every call, so a change in permission
		// shows up on the next layout pass.
		MoaApplication app = MoaApplication.getInstance_2();
		CommunityTypeInfo mCommunityInfo = app.getCommunityInfo();
		int length = 0;
		// One extra slot for the edit entry when the user has permission
		if (mCommunityInfo != null) {
			// With 4 types and permission, this returns 5 and position 4 becomes the edit cell.
			// With null info, it returns 4.
			length = mItemList.size() + (mCommunityInfo.isHasPermission()?1:0);
		} else {
			length = mItemList.size();
		}

		return length;
	}

	@Override
	public View getView(final int position, View view,
			final ViewGroup parent) {

		if (view == null) {
			Log.d(TAG, "getView convertView = null ");
			view = mInflater.inflate(mLayout, parent, false);
		} else {
			Log.d(TAG, "getView convertView = " + view);
		}

		// There is no holder, so views are looked up by tag on each bind.
		ImageView Image = (ImageView) view.findViewWithTag("moa_community_type_image");
		TextView name = (TextView) view.findViewWithTag("moa_community_type_name");

		// Positions at or past the list size are the edit cell. Its image is set here and its
		// name is cleared.
		if (position >= mItemList.size()) {
			Image.setImageResource(R.drawable.community_menu_type_edit_selector);
			name.setText("");
		} else {
			CommunityTypeData CommunityTypeData = mItemList.get(position);

			name.setText(CommunityTypeData.getName());
			// If open fails, abpath is null and decodeStream(null) returns null, which clears the
			// image. Here the bitmap is set before the stream is closed.
			if (CommunityTypeData.getUrl() != null) {
				InputStream abpath = null;
				try {
					abpath = mContext.getResources().getAssets().open(CommunityTypeData.getUrl());
				} catch (IOException e) {
					e.printStackTrace();
				}
				Bitmap bit = BitmapFactory.decodeStream(abpath); 
				Image.setImageBitmap(bit);
				if (abpath != null) {
					try {
						abpath.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				// Clears any image left from a recycled cell.
				Image.setImageDrawable(null);
			}
		}

		return view;
	}
	
	/**
	 * releaseBitmap recycles cached bitmaps but does not remove them, so getCacheBitmap can still
	 * return one afterwards.
	 */
	HashMap<String, Bitmap> ImgBitmapCache = new HashMap<String, Bitmap>();
	public void  setCacheBitmap(String fileId, Bitmap bmp) {
		ImgBitmapCache.put(fileId, bmp);
	}
	
	public Bitmap getCacheBitmap(String fileId) {
		return ImgBitmapCache.get(fileId);
	}
	
	public void  releaseBitmap() {
		Set<Map.Entry<String, Bitmap>> set = ImgBitmapCache.entrySet();
		Iterator<Map.Entry<String, Bitmap>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, Bitmap> entry = it.next();
			Bitmap bmp = entry.getValue();
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}
	
	/**
	 * getContext() is valid here because field initializers run after super().
	 */
	private Handler loadImgHandler = new Handler(getContext().getMainLooper());
	private final LinkedBlockingQueue<Runnable> taskList = new LinkedBlockingQueue<Runnable>();
	private ExecutorService executorService = MoaUtil.getExecutorService();
	
	private boolean workerRunning = true;
	
	

}
