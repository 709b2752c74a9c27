/*
 * Renders one row per approval item: requester name, a coloured status label chosen from the
 * status code, creation time, approver, title and message. The requester's photo is handed to the
 * shared SocialUserPhotoRefresh instance, together with the item's Sjid and the row's ImageView,
 * and that helper fills the image. Row views are inflated when the list supplies none and reused
 * otherwise.
 */
package com.pridatra.moa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.R;
import com.pridatra.moa.SocialUserPhotoRefresh;
import com.pridatra.moa.model.ApproveItemInfo;
import com.pridatra.moa.util.MoaUtil;

import java.util.List;

/**  
 * @desc     : 审批列表适配器
 **/
public class ApproveListAdapter2 extends ArrayAdapter<ApproveItemInfo> {

	/**
	 * Kept for the resource lookups of the status colours.
	 */
	private Context context;
	private List<ApproveItemInfo> mlist;
	private int mlayout;
	private LayoutInflater mInflater;
	
	
	public ApproveListAdapter2(Context context,int textViewResourceId,
			List<ApproveItemInfo> arrayList) {
		super(context,textViewResourceId,arrayList);
		this.mlist=arrayList;
		this.mlayout=textViewResourceId;
		this.context=context;
		mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
        	convertView = mInflater.inflate(mlayout, null);
		}
        
		
		ApproveItemInfo ApproveAllItemInfo = mlist.get(position);
		TextView approve_name_tv = (TextView) convertView.findViewById(R.id.approve_name_tv);
		TextView approve_status_tv = (TextView) convertView.findViewById(R.id.approve_status_tv);
		TextView approve_time_tv = (TextView) convertView.findViewById(R.id.approve_time_tv);
		TextView approve_aname_tv = (TextView) convertView.findViewById(R.id.approve_aname_tv);
		TextView approve_title_tv = (TextView) convertView.findViewById(R.id.approve_title_tv);
		TextView approve_content_tv = (TextView) convertView.findViewById(R.id.approve_content_tv);
		/** 用户头像 */
		 ImageView approve_item_face=(ImageView)convertView.findViewById(R.id.approve_item_face);
		// Called on every bind so that a recycled row's ImageView is pointed at the current item's
		// Sjid rather than the one it first showed.
		SocialUserPhotoRefresh.getInstance().setUserPhoto(ApproveAllItemInfo.getSjid(), approve_item_face);
		
		approve_name_tv.setText((ApproveAllItemInfo.getSname()));
		
		// Status codes map as follows: "1" is a new application in red3, "2" is in progress in
		// yellow, "3" is rejected in black, and any other value, including an unknown code, is
		// shown as approved in green2. A null status throws NullPointerException at equals.
		String status=ApproveAllItemInfo.getAstatus();
		if (status.equals("1")) {
			approve_status_tv.setText("新申请");
			approve_status_tv.setTextColor(context.getResources().getColor(R.color.red3));
		}else if (status.equals("2")) {
			approve_status_tv.setText("审批中");
			approve_status_tv.setTextColor(context.getResources().getColor(R.color.yellow));
		}else if(status.equals("3")){
			approve_status_tv.setText("已驳回");
			approve_status_tv.setTextColor(context.getResources().getColor(R.color.black));
		}else{
			approve_status_tv.setText("已批准");
			approve_status_tv.setTextColor(context.getResources().getColor(R.color.green2));
		}
		
		// Creation time is passed through MoaUtil.getStrTime, the same formatter the history rows
		// use.
		String tiemStr=MoaUtil.getStrTime(ApproveAllItemInfo.getCreated());
		approve_time_tv.setText(tiemStr);
		// Approver name gets a fixed label prefix; a null approver appears as the text "null"
		// through string concatenation.
		approve_aname_tv.setText("审批人："+ApproveAllItemInfo.getSpr());
		approve_title_tv.setText(ApproveAllItemInfo.getAtitle());
		approve_content_tv.setText(ApproveAllItemInfo.getAmessage());
		return convertView;
	}
	
	
}
