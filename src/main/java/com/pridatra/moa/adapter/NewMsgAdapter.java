/*
 * Turns the caller's list of MessageModel push messages into rows. Each row shows a heading chosen
 * from the string array moa_new_msg_type by message type, plus the message text. The message is
 * stored as the row's tag.
 */
package com.pridatra.moa.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridatra.moa.MessagePush.MessageModel;
import com.pridatra.moa.R;

import java.util.List;

public class NewMsgAdapter extends ArrayAdapter<MessageModel>
{
	private Context mContext;
	List<MessageModel> newMsgList;
	private int mLayout = 0;
	private LayoutInflater mInflater;
	public NewMsgAdapter(Context context, int layout,List<MessageModel> newMsgList)
	{
		// The list is not given to super, so ArrayAdapter's own storage stays empty; getCount and
		// getView read newMsgList instead.
		super(context,layout);
		mContext = context;
		this.newMsgList = newMsgList;
		mLayout = layout;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return newMsgList.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView==null)
		{
			convertView = mInflater.inflate(mLayout,parent,false);
		}
		MessageModel msg = newMsgList.get(position);
		TextView title = (TextView)convertView.findViewWithTag("moa_new_msg_title");
		TextView message = (TextView)convertView.findViewWithTag("moa_new_msg_content");
		
		title.setText(getType(msg.getType()));
		message.setText(msg.getMessage());
		// Because the row's tag is reset to the current message on every bind, code holding the
		// row can read that message back.
		convertView.setTag(msg);
		return convertView;
	}
	
	/**
	 * Maps seven known type strings to indexes 0 to 6 of moa_new_msg_type, so "task_reply" yields
	 * typeArray[2]. Any other string yields "". type must be non-null, and the array must have at
	 * least seven entries. The array is re-read from resources on every call.
	 */
	private String getType(String type) {
		String content = "";
		Resources res = mContext.getResources();
		String[] typeArray = res.getStringArray(R.array.moa_new_msg_type);
		if (type.equals("reply")) {
			content = typeArray[0];
		} else if (type.equals("daily_reply")) {
			content = typeArray[1];
		} else if (type.equals("task_reply")) {
			content = typeArray[2];
		} else if (type.equals("news")) {
			content = typeArray[3];
		} else if (type.equals("notice")) {
			content = typeArray[4];
		} else if (type.equals("checkuser")) {
			content = typeArray[5];
		} else if (type.equals("newstaff")) {
			content = typeArray[6];
		} else {
			content = "";
		}
		return content;
	}
}
