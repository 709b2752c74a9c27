/*
 * Builds daily-work list rows from the caller's DailyWorkInfo list, filling the title,
 * description, formatted creation time and author name, and passing the uid and an ImageView to
 * SocialUserPhotoRefresh. Separately, it keeps a list of push MessageModel objects supplied
 * through setNewMessage, and ifNewMsg checks an id against that list's content ids. getView never
 * reads that list, so the two parts share no state.
 */
package com.pridatra.moa.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.MessagePush.MessageModel;
import com.pridatra.moa.R;
import com.pridatra.moa.SocialUserPhotoRefresh;
import com.pridatra.moa.model.DailyWorkInfo;
import com.pridatra.moa.util.MoaUtil;

import java.util.List;

public class DailyWorkListAdapter extends ArrayAdapter<DailyWorkInfo> {
	private static final String TAG = "TodoListAdapter";

	private int mLayout = 0;
	private List<DailyWorkInfo> mItemList;
	private LayoutInflater mInflater;
	/**
	 * Stays null until setNewMessage is called, and ifNewMsg treats null as "no new messages".
	 */
	private List<MessageModel> pushMessageList;

	public DailyWorkListAdapter(Activity context, int layout,List<DailyWorkInfo> itemlist) {
		super(context, layout, itemlist);
		mLayout = layout;
		mItemList = itemlist;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null) {
			// Each branch only logs; a null convertView means no recycled row was offered, so a
			// new one is inflated.
			Log.d(TAG, "getView convertView = null ");
			convertView = mInflater.inflate(mLayout, parent, false);
		} else {
			Log.d(TAG, "getView convertView = " + convertView);
		}
		
		DailyWorkInfo dailyworkinfo = mItemList.get(position);
		// Three views are found by resource id and two by string tag, so the layout has to supply
		// both the ids and the tags.
		ImageView userImage = (ImageView)convertView.findViewById(R.id.image_user);
		TextView userName = (TextView)convertView.findViewById(R.id.text_name);
		TextView textDate = (TextView)convertView.findViewById(R.id.text_date);
		TextView dailyworktitle = (TextView)convertView.findViewWithTag("moa_dailywork_title");
        TextView dailyworkcontent = (TextView) convertView.findViewWithTag("moa_dailywork_content");
        dailyworktitle.setText(dailyworkinfo.getTitle());
        dailyworkcontent.setText(dailyworkinfo.getDesc());
        String timestr = MoaUtil.getStrTime(dailyworkinfo.getCreated());
        textDate.setText(timestr);
        userName.setText(dailyworkinfo.getName());
        SocialUserPhotoRefresh.getInstance().refresh(dailyworkinfo.getUid(), userImage);

        return convertView;
	}
	
	/**
	 * 判断是否有新消息
	 */
	public boolean ifNewMsg(String id) {
		// Scans the stored push messages in order and stops at the first one whose content id
		// equals id. For example, with messages whose content ids are "7" and "9", ifNewMsg("9")
		// returns true and ifNewMsg("8") returns false.
		boolean isNew = false;
		
		if(pushMessageList != null){
			for( MessageModel msg :pushMessageList){
				// id.equals is called on the argument, so id must be non-null whenever the list is
				// set and non-empty. An empty list skips the loop and returns false.
				if(id.equals(msg.getContentid())){
					isNew = true;
					break;
				}
			}
		}else{
			return false;
		}
		
		return isNew;
	}
	
	public void setNewMessage(List<MessageModel> pushMessageList){
         // Only the reference is stored and no redraw is triggered here, so later changes the
         // caller makes to the same list are seen by ifNewMsg.
         this.pushMessageList = pushMessageList;
	}
}
