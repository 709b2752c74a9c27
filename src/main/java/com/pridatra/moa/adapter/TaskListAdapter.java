/*
 * Binds tasks to list rows: the creator's photo, the subject, description, status, completion
 * percent, creator name and end time. The title is bold when the task's id matches the content id
 * of any message passed in through setNewMessage, so the caller controls which rows look new.
 * Status text and its color both come from the task's status number, which starts at 1.
 */
package com.pridatra.moa.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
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
import com.pridatra.moa.model.TaskItemInfo;
import com.pridatra.moa.util.MoaUtil;

import java.util.List;

public class TaskListAdapter extends ArrayAdapter<TaskItemInfo> {

	private static final String TAG = "TodoListAdapter";
	private List<MessageModel> pushMessageList;

	private int mLayout = 0;

	private LayoutInflater mInflater;
	private List<TaskItemInfo> mItemList;

	public TaskListAdapter(Activity context, int layout,
			List<TaskItemInfo> itemList) {
		super(context, layout, itemList);
		mLayout = layout;
		mItemList = itemList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			Log.d(TAG, "getView convertView = null ");
			convertView = mInflater.inflate(mLayout, parent, false);
		} else {
			
			Log.d(TAG, "getView convertView = " + convertView);
		}

		TaskItemInfo taskinfo = mItemList.get(position);
		String[] statusItem = getContext().getResources().getStringArray(
				R.array.moa_task_status_item);

		TextView tvName = (TextView) convertView
				.findViewById(R.id.approve_name_tv);
		TextView tvStatus = (TextView) convertView
				.findViewById(R.id.approve_status_tv);
		TextView tvDate = (TextView) convertView
				.findViewById(R.id.approve_time_tv);
		TextView tvAname = (TextView) convertView
				.findViewById(R.id.approve_aname_tv);
		TextView tvTitle = (TextView) convertView
				.findViewById(R.id.approve_title_tv);
		TextView tvContent = (TextView) convertView
				.findViewById(R.id.approve_content_tv);
		
		TextView tvUrgent = (TextView) convertView
				.findViewById(R.id.approve_task_urgent);

		ImageView imageUser = (ImageView) convertView
				.findViewById(R.id.approve_item_face);
		
		SocialUserPhotoRefresh.getInstance().setUserPhoto(taskinfo.sjid, imageUser);

		
		// is_urgent is compared as text, and only "1" shows the urgent label. A null value throws
		// here.
		if(taskinfo.is_urgent.equals("1")){
			tvUrgent.setVisibility(View.VISIBLE);
		}else{
			tvUrgent.setVisibility(View.GONE);
		}

		// The bold flag is set in both branches, because the paint belongs to a reused view and
		// would otherwise keep the previous row's weight.
		if (ifNewMsg(taskinfo.tid)) {
			TextPaint tp = tvTitle.getPaint();
			tp.setFakeBoldText(true);

		} else {
			TextPaint tp = tvTitle.getPaint();
			tp.setFakeBoldText(false);
		}
		
		tvTitle.setText(taskinfo.subject);
		tvContent.setText(taskinfo.desc);
		// The status must run from 1 up to the length of moa_task_status_item. For example, status
		// "2" becomes index 1, which selects the second string and the color #008fd5 below.
		int status = Integer.parseInt(taskinfo.status);
		status = status - 1; // status begins with 1
		String statusStr = statusItem[status];
		int percent = Integer.parseInt(taskinfo.rate);
		String percentStr = String.valueOf(percent);

		tvStatus.setTextSize(15);
		tvAname.setTextSize(15);
		tvAname.setText(percentStr + "%");
		tvStatus.setText(statusStr);

		int color = 0xFFff0000; // Color.RED;

		// Indices 2 and 3 are grey, and any index not listed keeps the red default set above.
		switch (status) {
		case 0:
			color = 0xFFff0000;
			break;

		case 1:
			color = Color.parseColor("#008fd5");

			break;
		case 2:
			color = 0xFF888888; // Color.GRAY;

			break;
		case 3:
			color = 0xFF888888; // Color.GRAY;
			break;
		}

		tvStatus.setTextColor(color);
		tvAname.setTextColor(color);
		tvName.setText(taskinfo.sname);

		String tiemStr = MoaUtil.getStrTime(taskinfo.endtime);
		tvDate.setText(tiemStr);
		return convertView;
	}
	
	/**
	 * Returns false when no message list has been set. Otherwise it scans the list in order and
	 * stops at the first message whose content id equals the given id.
	 */
	public boolean ifNewMsg(String id){
		boolean isNew=false;
		if(pushMessageList!=null){
		for (MessageModel msg : pushMessageList){
			if(id.equals(msg.getContentid())){
				isNew=true;
				break;
			}
		}
		}
		return isNew;
	}
	
	/**
	 * The list is stored by reference, not copied. Rows pick up the change only when they are
	 * bound again.
	 */
	public void setNewMessage(List<MessageModel> msgList){
		pushMessageList=msgList;
	}

}
