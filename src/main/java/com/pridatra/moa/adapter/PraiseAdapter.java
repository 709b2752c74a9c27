/*
 * Lists the GoodInfo entries as names with a trailing separator view after every name but the
 * last. Each name is clickable. A click looks the person up by jid in the local MoaDatabase
 * contact table, builds a MoaDBContact from the last matching row and opens
 * MoaContactDetailActivity with that contact's details as intent extras. If the lookup finds no
 * row, the click does nothing.
 */
package com.pridatra.moa.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridatra.moa.MoaContactDetailActivity;
import com.pridatra.moa.R;
import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDatabase;
import com.pridatra.moa.model.GoodInfo;
import com.pridatra.moa.util.ResourceUtil;

import java.util.List;

/**
 * 点赞/阅读adapter
 */
public class PraiseAdapter extends ArrayAdapter<GoodInfo> {

	private LayoutInflater mInflater;
	private List<GoodInfo> list;
	/**
	 * Kept for the click handler, which needs it to open the database and start the detail
	 * activity.
	 */
	private Context context;
	private int mLayout;
	public PraiseAdapter(Context context, int resource, List<GoodInfo> objects) {
		super(context, resource, objects);
		this.list = objects;
		mLayout=resource;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null root means the item layout's own root layout params are not
			// applied from a parent.
			convertView = mInflater.inflate(mLayout, null);
		}
		
		final GoodInfo info = list.get(position);
		TextView praiseNameTv = (TextView) convertView.findViewById(R.id.praise_itme_tv);
		TextView dianTv = (TextView) convertView.findViewById(R.id.dian_tv);
		praiseNameTv.setText(info.getFull_name());
		// Hides dianTv on the last row only; with three entries, positions 0 and 1 show it and
		// position 2 does not.
		if(position == list.size() - 1) {
			dianTv.setVisibility(View.GONE);
		} else {
			dianTv.setVisibility(View.VISIBLE);
		}
		// A new listener replaces the old one on each bind, so a recycled row opens the person it
		// now shows through the captured final info.
		praiseNameTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh MoaDatabase is opened per click and closed on both exit paths below.
				MoaDatabase mDB = new MoaDatabase(context);

    			MoaDBContact moaDBContact = null;
    			// The query keys on the person's jid and the current user's uid, with null as the
    			// middle argument.
    			Cursor cursor = mDB.queryContact(info.getJid(), null,ResourceUtil.getMyUid(context));
            	// Each matching row overwrites moaDBContact, so when several rows match, the last
            	// one is the one used.
            	for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
            		moaDBContact = new MoaDBContact();
            		
            		moaDBContact.setMemberId(cursor.getString(cursor.getColumnIndex("member_id")));
            		moaDBContact.setMemberName(cursor.getString(cursor.getColumnIndex("member_name")));
            		String photoUrl = cursor.getString(cursor.getColumnIndex("photo_url"));
            		moaDBContact.setPhotoUrl(photoUrl);
            		moaDBContact.setNameFirstChar(cursor.getString(cursor.getColumnIndex("name_first_char")));
            		moaDBContact.setLastedMessage(cursor.getString(cursor.getColumnIndex("lasted_message")));
            		moaDBContact.setLastedMessageTime(cursor.getString(cursor.getColumnIndex("lasted_message_time")));
            		moaDBContact.setLastedMessageRead(cursor.getString(cursor.getColumnIndex("lasted_message_read")));
            		moaDBContact.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phone_number")));
            		moaDBContact.setRoomValue(cursor.getInt(cursor.getColumnIndex("is_room")));
            		// 组装未读消息数量
            		moaDBContact.setUnReadCount(cursor.getInt(cursor.getColumnIndex("unread_msg_number")));
            		// 照片Hash
            		moaDBContact.setPhotoHash(cursor.getString(cursor.getColumnIndex("photo_hash")));
            		moaDBContact.setPid(cursor.getString(cursor.getColumnIndex("user_pid")));
            		moaDBContact.setUid(cursor.getString(cursor.getColumnIndex("user_uid")));
            		moaDBContact.setDanWei(cursor.getString(cursor.getColumnIndex("user_danwei")));
            		moaDBContact.setZhiWu(cursor.getString(cursor.getColumnIndex("user_zhiwu")));
            		moaDBContact.setDiZhi(cursor.getString(cursor.getColumnIndex("user_dizhi")));
            		moaDBContact.setEmail(cursor.getString(cursor.getColumnIndex("user_email")));
            		moaDBContact.setPhone(cursor.getString(cursor.getColumnIndex("user_phone")));
            		moaDBContact.setIsInternal(cursor.getInt(cursor.getColumnIndex("user_isinternal")));
            	}
            	// The cursor is closed before the empty check, so it is released on both paths.
            	cursor.close();
            	// No matching contact row leaves moaDBContact null; the database is closed and no
            	// activity starts.
            	if (moaDBContact == null) {
            		mDB.close();
            		return;
            	}
            	Intent intent = new Intent();
            	// The detail screen is told this is a contact view that was not opened from room
            	// settings, followed by the contact's id, name, position, department, phone, email
            	// and address.
            	intent.putExtra("KEY_EXTRA_CONTACT_TYPE", true);
				intent.putExtra("KEY_EXTRA_USER_INFO_FROM_ROOMSETTING",false);
				intent.putExtra("KEY_EXTRA_MEMBER_ID",moaDBContact.getMemberId());
				intent.putExtra("KEY_EXTRA_MEMBER_NAME",moaDBContact.getMemberName());

				intent.putExtra("KEY_EXTRA_MEMBER_POSITION",moaDBContact.getZhiWu());
				intent.putExtra("KEY_EXTRA_MEMBER_DEPARTMENT",moaDBContact.getDanWei());
				intent.putExtra("KEY_EXTRA_MEMBER_PHONE",moaDBContact.getPhone());
				intent.putExtra("KEY_EXTRA_MEMBER_EMAIL",moaDBContact.getEmail());
				intent.putExtra("KEY_EXTRA_MEMBER_COMPANY_ADRESS",moaDBContact.getDiZhi());

				intent.putExtra("e_jid", moaDBContact.getE_jid());
				intent.putExtra("p_jid", moaDBContact.getP_jid());
				intent.setClass(context, MoaContactDetailActivity.class);
				context.startActivity(intent);
				// The database closes only after startActivity returns, because the extras above
				// read fields of the MoaDBContact built from it.
				mDB.close();
			}
		});
		return convertView;
	}


}
