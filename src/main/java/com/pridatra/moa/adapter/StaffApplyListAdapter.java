/*
 * Shows pending staff applications and passes the agree or reject choice to a listener the caller
 * registers. Each row shows the applicant's name, time, department and job title, and shows email
 * and phone only when they are present. The two click listeners are each created once and shared
 * by every row. A listener finds the row's position by climbing from the button to the row view
 * and reading the holder stored in its tag, then calls the registered ApplyHandlerListener with
 * that position.
 */
package com.pridatra.moa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pridatra.moa.model.StaffApplyInfo;
import com.pridatra.moa.util.MoaUtil;

import java.util.List;

public class StaffApplyListAdapter extends ArrayAdapter<StaffApplyInfo> {
	private static final String TAG = "StaffApplyListAdapter";

	private int mLayout = 0;
	private LayoutInflater mInflater;
	private List<StaffApplyInfo> mItemList;
	private ApplyHandlerListener applyHandler;

	public StaffApplyListAdapter(Context context, int layout,
			List<StaffApplyInfo> itemList) {
		super(context, layout, itemList);

		mLayout = layout;
		mItemList = itemList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(mLayout, parent, false);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		viewHolder.position = position;
		StaffApplyInfo staffApplyInfo = mItemList.get(position);

		TextView staffname = (TextView) convertView
				.findViewWithTag("moa_staff_app_staffname");
		TextView applytime = (TextView) convertView
				.findViewWithTag("moa_staff_app_applytime");
		TextView staffdepartment = (TextView) convertView
				.findViewWithTag("moa_staff_app_department");
		TextView staffposition = (TextView) convertView
				.findViewWithTag("moa_staff_app_position");
		TextView staffemail = (TextView) convertView
				.findViewWithTag("moa_staff_app_email");
		TextView staffphone = (TextView) convertView
				.findViewWithTag("moa_staff_app_phone");
		
		Button agreeButton = (Button) convertView.findViewWithTag("moa_staff_apply_agree_button");
		Button rejectButton = (Button) convertView.findViewWithTag("moa_staff_apply_reject_button");
		ViewGroup emailLayout=(ViewGroup) convertView.findViewWithTag("moa_staff_apply_email_layout");
		ViewGroup phoneLayout=(ViewGroup) convertView.findViewWithTag("moa_staff_apply_phone_layout");
		
		staffname.setText(staffApplyInfo.getName());
		String time = MoaUtil.getStrTime(staffApplyInfo.getReg_time());
		applytime.setText(time);

		staffdepartment.setText(staffApplyInfo.getDanwei());
		staffposition.setText(staffApplyInfo.getZhiwu());
		// Both a null value and the literal text "null" count as missing. In either case the whole
		// email section is hidden rather than left showing an empty value.
		if (staffApplyInfo.getEmail() != null && !staffApplyInfo.getEmail().equals("null")) {
			staffemail.setText(staffApplyInfo.getEmail());
			emailLayout.setVisibility(View.VISIBLE);
		}else{
			emailLayout.setVisibility(View.GONE);
		}
		if (staffApplyInfo.getPhone() != null && !staffApplyInfo.getPhone().equals("null")) {
			staffphone.setText(staffApplyInfo.getPhone());
			phoneLayout.setVisibility(View.VISIBLE);
		}else{
			phoneLayout.setVisibility(View.GONE);
		}
		agreeButton.setOnClickListener(agreeListente);
		rejectButton.setOnClickListener(rejectListente);

	
		convertView.setTag(viewHolder);
		return convertView;
	}
	
	/**
	 * The button must sit exactly three levels below the row view, because the holder is read from
	 * that ancestor's tag. If the layout nesting changes, the cast or the holder lookup fails.
	 */
	private View.OnClickListener agreeListente = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ViewGroup viewGroup=(ViewGroup) v.getParent().getParent().getParent();
			ViewHolder holder = (ViewHolder) viewGroup.getTag();
			int position=holder.position;
			// If no listener is registered, taps on agree and reject are ignored.
			if (applyHandler != null) {
				applyHandler.agreeApply(position);
			}
			
		}
	};

	private View.OnClickListener rejectListente = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ViewGroup viewGroup=(ViewGroup) v.getParent().getParent().getParent();
			ViewHolder holder = (ViewHolder) viewGroup.getTag();
			int position=holder.position;
			if (applyHandler != null) {
				applyHandler.rejectApply(position);
			}
			
		}
	};
	/**
	 * Only one listener is kept, so a later call replaces the earlier one.
	 */
	public void setHanlderListener(ApplyHandlerListener listener){
		applyHandler=listener;
	}
	public interface ApplyHandlerListener{
		public void  agreeApply(int position);
		public void  rejectApply(int position);
	}

	class ViewHolder {
		int position;
	}
}
