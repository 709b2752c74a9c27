/*
 * Shows the caller's NewsBulletinInfo list as rows, filling each with the news subject and
 * content. The text views are found by resource id, and each call logs whether a recycled row was
 * reused.
 */
package com.pridatra.moa.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridatra.moa.R;
import com.pridatra.moa.model.NewsBulletinInfo;

import java.util.List;

public class NewsBulletinListAdapter extends ArrayAdapter<NewsBulletinInfo> {
	private static final String TAG = "NewsBulletinListAdapter";

	private int mLayout = 0;
	private List<NewsBulletinInfo> mItemList;
	private LayoutInflater mInflater;
	private TextView delete;

	public NewsBulletinListAdapter(Activity context, int layout,List<NewsBulletinInfo> itemlist) {
		super(context, layout, itemlist);
		mLayout = layout;
		mItemList = itemlist;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null) {
			Log.d(TAG, "getView convertView = null ");
			convertView = mInflater.inflate(mLayout, parent, false);
		} else {
			Log.d(TAG, "getView convertView = " + convertView);
		}
		
		NewsBulletinInfo newsBulletinInfo = mItemList.get(position);
		// The layout must define these two ids; findViewById returns null otherwise and setText
		// would throw.
		TextView title = (TextView)convertView.findViewById(R.id.moa_newsbulletin_title);
		TextView content = (TextView)convertView.findViewById(R.id.moa_newsbulletin_content);
		title.setText(newsBulletinInfo.getNews_subject());
		content.setText(newsBulletinInfo.getNews_content());
		
        // Both fields are overwritten on every call, so a reused row shows only the current
        // bulletin.
        return convertView;
	}
}
