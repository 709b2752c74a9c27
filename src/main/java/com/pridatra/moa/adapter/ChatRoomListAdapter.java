/*
 * Binds chat-room member contacts to list rows. Entries with a null member id and the name
 * "is_add" or "is_delete" are drawn as add or delete action icons instead of members. While the
 * edit state is on, every other member row shows a delete icon, except the row for the current
 * user's own account. Tapping that icon asks XmppManager to kick the member from the room, removes
 * the entry from the backing list and redraws. Item count and lookups go straight to the list
 * passed to the constructor, so its owner and this adapter share the same data.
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

import com.pridatra.moa.R;
import com.pridatra.moa.SocialUserPhotoRefresh;
import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.xmpp.XmppManager;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

public class ChatRoomListAdapter extends ArrayAdapter<MoaDBContact> {
	private static final String TAG = "SocialContactsListAdapter";
	private boolean DEBUG = true;

	/**
	 * Marker names: an entry whose member id is null and whose name equals isAdd shows the add
	 * icon, and one equal to isDelete shows the delete icon.
	 */
	public static final String isAdd = "is_add";
	public static final String isDelete = "is_delete";
	private List<MoaDBContact> mItemList;

	private ExecutorService executorService = MoaUtil.getExecutorService();// 创建一个工作线程池
	private boolean workerRunning = true;
	private final LinkedBlockingQueue<Runnable> taskList = new LinkedBlockingQueue<Runnable>();

	private int mLayout = 0;
	private LayoutInflater mInflater;
	private Hashtable<MoaDBContact, View> cbxHash = new Hashtable<MoaDBContact, View>();
	/**
	 * getView reads this flag on every bind, so a caller must call notifyDataSetChanged after
	 * setControlState before the rows change.
	 */
	private boolean isControlled = false; // 是否处于编辑状态

	private String mRoomId; // 会议室ID
	private Context mContext = null;
	private MoaDBHelper dbHelper;

	private String myMemberId;

	public class MemberListViewHolder {
		public ImageView imageView;
		public TextView nametext;
		public ImageView deleteImage;

		public MoaDBContact contact;
	}

	public boolean getControlState() {
		return isControlled;
	}

	/**
	 * Only stores the flag and does not refresh any row itself.
	 */
	public void setControlState(boolean is_controlled) {
		isControlled = is_controlled;
	}

	/**
	 * The superclass gets the application context, while the inflater and the database helper use
	 * the activity. The own account id is read once here and is used later to hide the delete icon
	 * on the user's own row.
	 */
	public ChatRoomListAdapter(Activity context, int layout,
			List<MoaDBContact> itemList, String roomId) {
		super(context.getApplicationContext(), layout, itemList);

		mLayout = layout;
		mItemList = itemList;
		mRoomId = roomId;
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		dbHelper = MoaDBHelper.getInstance(context);
		myMemberId = ResourceUtil.getMyXmppAccount(context);
	}

	@Override
	public int getCount() {
		Log.d(TAG, "getCount=" + mItemList.size());
		return mItemList.size();
	}

	@Override
	public MoaDBContact getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids shift by one for every row after a removed member.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MoaDBContact rowData = mItemList.get(position);
		// A fresh row is inflated on every call and convertView is ignored, so no visibility or
		// listener carries over from a recycled row.
		convertView = mInflater.inflate(mLayout, parent, false);
		final MemberListViewHolder holder = new MemberListViewHolder();
		holder.contact = rowData;
		// Views are found by tag strings, so the layout passed as mLayout must carry exactly these
		// tags.
		holder.imageView = (ImageView) convertView
				.findViewWithTag("chat.room.member.list.icon");
		holder.nametext = (TextView) convertView
				.findViewWithTag("chat.room.member.list.name");

		holder.deleteImage = (ImageView) convertView
				.findViewWithTag("chat.room.member.list.delete");

		convertView.setTag(holder);

		// Content is bound for every position.
		{
			Log.d(TAG, "position = " + position + " count=" + getCount());
			// Entries with a null member id must have a non-null name, because it is compared
			// against the marker names.
			if (holder.contact.getMemberId() == null
					&& holder.contact.getMemberName().equals(isDelete)) { // 删除成员
				holder.nametext.setVisibility(View.GONE);
				holder.deleteImage.setVisibility(View.GONE);
				holder.imageView
						.setImageResource(R.drawable.room_member_list_delete_selector);
			} else if (holder.contact.getMemberId() == null
					&& holder.contact.getMemberName().equals(isAdd)) { // 增加成员
				holder.nametext.setVisibility(View.GONE);
				holder.deleteImage.setVisibility(View.GONE);
				holder.imageView
						.setImageResource(R.drawable.room_member_list_add_selector);
			} else {
				SocialUserPhotoRefresh.getInstance().refresh(rowData.getMemberId(), holder.imageView);
				// The own-row check compares full member ids. If myMemberId is "a@host" and the
				// row's id is also "a@host", the icon stays hidden even while editing.
				if (isControlled && (!(myMemberId.equals(holder.contact.getMemberId()))))
					holder.deleteImage.setVisibility(View.VISIBLE);
				else
					holder.deleteImage.setVisibility(View.GONE);
				
				holder.nametext.setText(MoaUtil.getEmpty(rowData
						.getMemberName()));
				// The listener captures the position and rowData from this bind, so it acts on the
				// row as it was when last drawn.
				holder.deleteImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.d(TAG, "roomId=" + mRoomId + " kickuserid="
								+ rowData.getMemberId());
						String kickuserid = XmppManager.getInstance()
								.parseUserId(rowData.getMemberId());
						// The kick request is sent before the local list changes.
						// notifyDataSetChanged then rebinds every row, so rows after the removed
						// one take new positions.
						XmppManager.getInstance().kickUser(kickuserid, mRoomId); // 服务器踢人
						mItemList.remove(position);
						notifyDataSetChanged();
					}

				});
			}
		}

		return convertView;
	}

	public Hashtable<MoaDBContact, View> getCbxHash() {
		return cbxHash;
	}

}
