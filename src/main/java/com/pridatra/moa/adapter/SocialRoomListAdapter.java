/*
 * Binds chat rooms to list rows and shows each room's name. Each row view keeps a holder as its
 * tag, holding the room id and name, so code with the row view can tell which room it shows. The
 * holder is created once, when a row is inflated, and refreshed on every bind.
 */
package com.pridatra.moa.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.db.MoaDBRoom;

import java.util.List;

public class SocialRoomListAdapter extends ArrayAdapter<MoaDBRoom> {
	private static final String TAG = "SocialRoomListAdapter";
	private int mLayout = 0;
	private LayoutInflater mInflater;
	private List<MoaDBRoom> mItemList;

	public SocialRoomListAdapter(Activity context, int layout,
			List<MoaDBRoom> itemList) {
		super(context.getApplicationContext(), layout, itemList);
		mLayout = layout;
		mItemList = itemList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RoomListViewHolder holder;

		if (convertView == null) {

			convertView = mInflater.inflate(mLayout, parent, false);

			holder = new RoomListViewHolder();

			convertView.setTag(holder);

		} else {
			holder = (RoomListViewHolder) convertView.getTag();
		}

		MoaDBRoom rowData = mItemList.get(position);

		ImageView view = (ImageView) convertView
				.findViewWithTag("social.rooms.list.icon");

		TextView nameView = (TextView) convertView
				.findViewWithTag("social.rooms.list.text");
		nameView.setText(rowData.getRoomName());

		holder.roomId = rowData.getRoomId();
		holder.roomName = rowData.getRoomName();

		return convertView;
	}

	/**
	 * 自定义类作为listviewitem的tag
	 * */
	public class RoomListViewHolder {
		public String roomName;
		public String roomId;
	}
}
