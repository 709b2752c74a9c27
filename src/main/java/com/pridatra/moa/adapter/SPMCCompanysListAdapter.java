/*
 * Shows the caller's CompanyInfo list as rows that show the name and owner. It also decides per
 * row, by matching key_code against a separate list of joined companies, whether to show a status
 * button or a status label. Pressing the button hands the row's CompanyInfo to the supplied
 * CompanyItemClickListener. addJoinedCompanies marks a company as applied for by adding a stub
 * joined entry and setting its ustatus to "E", then redraws, so the next bind of that row takes
 * the joined branch and shows "等待审核".
 */
package com.pridatra.moa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.R;
import com.pridatra.moa.model.CompanyInfo;
import com.pridatra.moa.model.SPMCResponseResult;
import com.pridatra.moa.util.MoaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司列表adapter
 */
public class SPMCCompanysListAdapter extends ArrayAdapter<CompanyInfo> {
	private static final String TAG = "CompanysListAdapter";

	/**
	 * Receives the CompanyInfo of the row whose status button was pressed.
	 */
	public interface CompanyItemClickListener {
		public void onCompanyClicked(CompanyInfo businessInfo);
	}

	private int mLayout = 0;
	private List<CompanyInfo> mItemList;
	/**
	 * May be null; addJoinedCompanies creates it on first use, and findJoinedCompany treats null
	 * and empty alike as "nothing joined".
	 */
	private List<SPMCResponseResult.CompanyInfo> mJoinedItemList;
	private LayoutInflater mInflater;
	private CompanyItemClickListener itemClickListener;

	public SPMCCompanysListAdapter(Context context, int layout,
			List<CompanyInfo> itemlist,
			List<SPMCResponseResult.CompanyInfo> joinedItems,
			CompanyItemClickListener clickListener) {
		super(context, layout, itemlist);
		mLayout = layout;
		mItemList = itemlist;
		mJoinedItemList = joinedItems;
		itemClickListener = clickListener;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 判断本地是否已经存在此公司信息
	 */
	private SPMCResponseResult.CompanyInfo findJoinedCompany(CompanyInfo info) {
		// Linear search by key_code that returns the first joined entry whose key_code equals the
		// item's. It returns null when the list is null or empty, or when nothing matches. Each
		// joined entry's key_code must be non-null, since equals is called on it.
		if (mJoinedItemList != null && mJoinedItemList.size() > 0) {

			for (SPMCResponseResult.CompanyInfo company : mJoinedItemList) {
				if (company.key_code.equals(info.getKey_code())) {
					return company;
				}
			}

		}

		return null;
	}

	/**
	 * 加入公司 key_code = 公司唯一标识
	 */
	public void addJoinedCompanies(String key_code) {
		// Only the first item whose key_code matches is changed, because the loop breaks after it.
		// If nothing matches, neither list changes and no redraw happens.
		for (int k = 0; k < mItemList.size(); k++) {
			CompanyInfo companyInfo = mItemList.get(k);
			if (companyInfo.getKey_code().equals(key_code)) {

				SPMCResponseResult.CompanyInfo newCompanyInfo = new SPMCResponseResult.CompanyInfo();
				// The new joined entry holds only key_code, which is the only field
				// findJoinedCompany compares.
				newCompanyInfo.key_code = key_code;
				if (mJoinedItemList == null) {
					mJoinedItemList = new ArrayList<SPMCResponseResult.CompanyInfo>();
				}

				mJoinedItemList.add(newCompanyInfo);
				mItemList.get(k).setUstatus("E");
				// Triggers a rebind, so the matching row finds this entry and shows the "E" label
				// instead of the button.
				notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mLayout, parent, false);
		}

		CompanyInfo businessinfo = mItemList.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.company_name);
		TextView creator = (TextView) convertView
				.findViewById(R.id.company_creator);
		TextView statusTextView = (TextView) convertView
				.findViewById(R.id.text_status);

		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.image_company);
		ImageView arrowIcon = (ImageView) convertView
				.findViewById(R.id.image_arrow);
		Button statusButton = (Button) convertView.findViewById(R.id.btn_status);

		String ustatus = businessinfo.getUstatus();
		// The arrow is hidden on every row regardless of state.
		arrowIcon.setVisibility(View.GONE);

		name.setText(businessinfo.getCname());
		creator.setText("创建人 " + businessinfo.getOwner());

		SPMCResponseResult.CompanyInfo joinedCompany = findJoinedCompany(businessinfo);
		if (joinedCompany == null) {
			statusButton.setVisibility(View.VISIBLE);
			// Visibility is set explicitly in both branches because a recycled row may arrive with
			// the other branch's state.
			statusTextView.setVisibility(View.GONE);
			statusButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The company comes from the button's tag rather than a captured variable. The
					// tag is assigned just below on every bind, so a recycled button reports the
					// row it now shows.
					CompanyInfo tagInfo = (CompanyInfo) v.getTag();
					if (itemClickListener != null) {
						itemClickListener.onCompanyClicked(tagInfo);
					}
				}
			});
		} else {
			// Joined: the button is hidden, and "A", "E" and "D" each map to a label; any other
			// status shows no label.
			statusButton.setVisibility(View.GONE);
			statusTextView.setVisibility(View.GONE);
			// An empty ustatus leaves both the button and the label hidden.
			if (!MoaUtil.isEmpty(ustatus)) {
				statusButton.setVisibility(View.GONE);
				if ("A".equals(ustatus)) {
					statusTextView.setVisibility(View.VISIBLE);
					statusTextView.setText("已加入");
				} else if ("E".equals(ustatus)) { // 已经提交申请
					statusTextView.setText("等待审核");
					statusTextView.setVisibility(View.VISIBLE);
				} else if ("D".equals(ustatus)) {
					statusTextView.setText("已拒绝");
					statusTextView.setVisibility(View.VISIBLE);
				}
			}
		}

		// Both tags are set on every bind, so both the button's click handler and code holding the
		// row see the current item.
		statusButton.setTag(businessinfo);
		convertView.setTag(businessinfo);
		return convertView;
	}
}
