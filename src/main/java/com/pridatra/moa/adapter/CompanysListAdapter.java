/*
 * Fills each company row with the name, email and phone from a CompanyInfo and sets the row's tag
 * to that item.
 */
package com.pridatra.moa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.model.CompanyInfo;

import java.util.List;

public class CompanysListAdapter extends ArrayAdapter<CompanyInfo> {
	private static final String TAG = "CompanysListAdapter";
	private int mLayout = 0;
	private List<CompanyInfo> mItemList;
	private LayoutInflater mInflater;

	public CompanysListAdapter(final Context context, final int layout, final List<CompanyInfo> itemList) {
		super(context, layout, itemList);
		mLayout = layout;
		mItemList = itemList;
		mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {

		// Recycles convertView when one is given. There is no holder, so the text views are found
		// by tag on every bind.
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(mLayout, parent, false);
		}

		CompanyInfo companyInfo = mItemList.get(position);
		TextView companyName = (TextView) view.findViewWithTag("moa_company_name");
		TextView companyEmail = (TextView) view.findViewWithTag("moa_company_email");
		TextView companyPhone = (TextView) view.findViewWithTag("moa_company_phone");
		ImageView arrowImage = (ImageView) view.findViewWithTag("moa_enter_company");
		companyName.setText(companyInfo.getCname());
		companyEmail.setText(companyInfo.getEmail());
		companyPhone.setText(companyInfo.getTel());
		// Puts the CompanyInfo on the row, so code holding the view can read back the company it
		// shows.
		view.setTag(companyInfo);
		return view;
	}

}
