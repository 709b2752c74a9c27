/*
 * Binds each address-book entry to one list row. The row view is inflated once and then reused,
 * its six text fields are found by view tag, and each is filled from the entry at the requested
 * position. Name, unit, post, address and email fall back to a placeholder text when missing,
 * while the phone is set as given.
 */
package com.pridatra.moa.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridatra.moa.model.AddressBookInfo;

import java.util.List;

public class AddressBookListAdapter extends ArrayAdapter<AddressBookInfo>{

	/**
	 * The same list passed to the superclass; getView reads entries from it by position, so a
	 * position must be below its size.
	 */
	private List<AddressBookInfo> addrBookList;
	private LayoutInflater mInflater;
	private int mLayout;
	private static final String TAG = "AddressBookListAdapter";
	
	public AddressBookListAdapter(Context context, int resource,
			List<AddressBookInfo> addrBook) {
		super(context, resource, addrBook);
		addrBookList = addrBook;
		mLayout = resource;
		// Used only when the list supplies no recycled row to reuse.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		// A non-null convertView is a recycled row of this layout, so every field below is
		// overwritten to clear the previous entry's text.
		if(null == convertView){
			Log.d(TAG, "getView convertView = null ");
			convertView =  mInflater.inflate(mLayout, parent, false);
			
		}
		
		
		AddressBookInfo addrbookinfo = addrBookList.get(position);
		// Fields are located by tag string rather than id, so the layout must carry these exact
		// tags or the lookup returns null and setText fails.
		TextView name = (TextView) convertView.findViewWithTag("address_book_name"); 
		TextView dept = (TextView) convertView.findViewWithTag("address_book_dept");
		TextView zhiwu = (TextView) convertView.findViewWithTag("address_book_zhiwu");
		TextView address = (TextView) convertView.findViewWithTag("address_book_address");
		TextView email = (TextView) convertView.findViewWithTag("address_book_email");
		TextView phoneNUm = (TextView) convertView.findViewWithTag("address_book_phone");
		
		// Placeholder shown for a missing value; a field counts as missing when it is null or
		// empty.
		String nullText = "未知"; 
		if(addrbookinfo.getName()!=null&&!addrbookinfo.getName().equals("")){
			name.setText(addrbookinfo.getName());
		}else{
			name.setText(nullText);
		}
		
		if(addrbookinfo.getDanwei()!=null&&!addrbookinfo.getDanwei().equals("")){
			dept.setText(addrbookinfo.getDanwei());
		}else{
			dept.setText(nullText);
		}
		if(addrbookinfo.getZhiwu()!=null&&!addrbookinfo.getZhiwu().equals("")){
			zhiwu.setText(addrbookinfo.getZhiwu());
		}else{
			zhiwu.setText(nullText);
		}
		// Address and email also treat the literal four-letter text "null" as missing, e.g. a
		// Dizhi of "null" displays the placeholder.
		if(addrbookinfo.getDizhi()!=null&&!addrbookinfo.getDizhi().equals("")&&!addrbookinfo.getDizhi().equals("null")){
			address.setText(addrbookinfo.getDizhi());
		}else{
			address.setText(nullText);
		}
		if(addrbookinfo.getEmail()!=null&&!addrbookinfo.getEmail().equals("")&&!addrbookinfo.getEmail().equals("null")){
			email.setText(addrbookinfo.getEmail());
		}else{
			email.setText(nullText);
		}
		// Phone skips the placeholder check, so an empty phone leaves the view blank.
		phoneNUm.setText(addrbookinfo.getPhone());
		return convertView;
	}

}
