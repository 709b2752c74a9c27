/*
 * Binds each DailyWorkCommentInfo in the caller's list to one row of the given layout, showing the
 * comment's time, text and author name, and handing its uid and an ImageView to
 * SocialUserPhotoRefresh. Child views are located by string tags, so the layout must carry the
 * four tags used in getView.
 */
package com.pridatra.moa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.SocialUserPhotoRefresh;
import com.pridatra.moa.model.DailyWorkCommentInfo;
import com.pridatra.moa.util.MoaUtil;

import java.util.List;

public class DailyWorkCommentListAdapter extends ArrayAdapter<DailyWorkCommentInfo>
{
	private static final String TAG = "DailyWorkCommentListAdapter";

	private int mLayout = 0;
	private List<DailyWorkCommentInfo> mItemList;
	private LayoutInflater mInflater;
	
	public DailyWorkCommentListAdapter(Context context, int layout,List<DailyWorkCommentInfo> itemlist)
	{
		super(context,layout,itemlist);
		mLayout = layout;
		mItemList = itemlist;
		// The inflater is fetched once here and reused for every row that has to be built from
		// scratch.
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount()
	{
		// mItemList is the same list handed to super, so the count follows whatever that list
		// holds at the moment it is asked.
		return mItemList.size();
	}

	@Override
	public DailyWorkCommentInfo getItem(int position)
	{
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView==null)
		{
			// Passing parent with false lets the inflated row take the parent's layout params
			// without attaching it, since the list view attaches rows itself.
			convertView = mInflater.inflate(mLayout,parent,false);
		}
		
		DailyWorkCommentInfo dailyWorkCommentInfo = mItemList.get(position);
		// findViewWithTag returns null when no view in the row has the tag, so a layout missing
		// one of these tags makes the setText calls below throw.
		ImageView userImage = (ImageView)convertView.findViewWithTag("image_user");
		TextView time = (TextView)convertView.findViewWithTag("moa_dailywork_comment_time");
        TextView content = (TextView) convertView.findViewWithTag("moa_dailywork_comment_content");
        TextView name = (TextView) convertView.findViewWithTag("moa_dailywork_comment_name");
        // Every field is rewritten on each call, so a recycled row never keeps text from the item
        // it showed before.
        String timestr = MoaUtil.getStrTime(dailyWorkCommentInfo.getCreated());
        time.setText(timestr);
        content.setText(dailyWorkCommentInfo.getMessage());
        name.setText(dailyWorkCommentInfo.getName());
        SocialUserPhotoRefresh.getInstance().refresh(dailyWorkCommentInfo.getUid(), userImage);
        return convertView;
	}
}
