/*
 * Binds comment replies into list rows that show the author's photo, name, message and formatted
 * time, plus a reply button. Rows are reused through a ViewHolder kept as the row's tag. The same
 * holder is also the reply button's tag, so the shared recommentClick listener can broadcast that
 * row's position. When a reply's parent id matches another reply in the list, that reply's author
 * name is shown in a second section. Tapping the name looks the author up in the local contact
 * database and opens the contact detail screen.
 */
package com.pridatra.moa.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.MoaContactDetailActivity;
import com.pridatra.moa.R;
import com.pridatra.moa.SocialUserPhotoRefresh;
import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDatabase;
import com.pridatra.moa.model.CommuntiyRepliesInfo;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;

import java.util.List;

public class CommentListAdapter extends ArrayAdapter<CommuntiyRepliesInfo> {
	private static final String TAG = "CommentListAdapter";
	private int mLayout = 0;
	private List<CommuntiyRepliesInfo> mItemList;
	private LayoutInflater mInflater;
	private Context context;
	String jid;

	public CommentListAdapter(final Context context, final int layout,
			final List<CommuntiyRepliesInfo> itemList) {
		super(context, layout, itemList);
		mLayout = layout;
		mItemList = itemList;
		this.context = context;
		// The string key is the value of Context.LAYOUT_INFLATER_SERVICE.
		mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {

		ViewHolder viewHolder = null;
		View view = null;
		// On a fresh inflate, the four main views are found by tag and the reply-section views by
		// id, only once per row. The holder is attached at the end of getView, so a recycled row's
		// getTag returns it.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(mLayout, parent, false);
			viewHolder.userPhoto = (ImageView) view.findViewWithTag("moa_blog_comment_user_photo");
			viewHolder.userName = (TextView) view.findViewWithTag("moa_blog_comment_user_name");
			viewHolder.reCommentImage = (TextView) view.findViewWithTag("moa_blog_comment_comment_image");
			viewHolder.commentTime = (TextView) view.findViewWithTag("moa_blog_comment_time");
			viewHolder.hfName = (TextView)view.findViewById(R.id.hf_name);
			viewHolder.hfContent = (TextView) view.findViewById(R.id.hf_content);
			viewHolder.hfView = view.findViewById(R.id.hf_view);
			
		} else {
			view = convertView;
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CommuntiyRepliesInfo commentinfo = mItemList.get(position);
		// Position and item are rewritten on every bind because a recycled holder still carries
		// the values of the row it showed before.
		viewHolder.position = position;
		viewHolder.info = commentinfo;
		ImageView userPhoto = viewHolder.userPhoto;
		TextView userName = viewHolder.userName;

		TextView reCommentImage = viewHolder.reCommentImage;
		TextView commentTime = viewHolder.commentTime;
		TextView hfName = viewHolder.hfName;
		TextView hfContent = viewHolder.hfContent;
		View hfView = viewHolder.hfView;
		SocialUserPhotoRefresh.getInstance().refresh(commentinfo.getJid(),
				userPhoto);
		userName.setText(commentinfo.getA_name());
		hfContent.setText(commentinfo.getMessage());
		String time = MoaUtil.getStrTime(commentinfo.getPdate());
		commentTime.setText(time);

		// One listener serves every row. It reads the current position from the holder set as the
		// button's tag.
		reCommentImage.setOnClickListener(recommentClick);
		reCommentImage.setTag(viewHolder);

		String hfname = "";
		// Scans the whole list for each bound row, so binding costs one pass per row. getParent()
		// must be non-null, or equals throws. If several replies share the parent id, the last
		// match sets the text and the listener.
		for (final CommuntiyRepliesInfo info : mItemList) {
			if (commentinfo.getParent().equals(info.getId())) {
				hfname = info.getA_name();
				hfName.setText(hfname);
				// A new listener is built on each bind. It captures the matched parent reply, so
				// the lookup uses that reply's jid.
				hfName.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Cursor cursor = null;
						// A fresh database is opened on each tap. The finally block closes it,
						// including on the early return when no contact is found.
						MoaDatabase mDB = new MoaDatabase(context);
						try {
						MoaDBContact contact = null;
						// Looks the contact up by jid and the current user's uid. This expects at
						// least one row, and contact is filled from the last row read.
						cursor = mDB.queryContact(info.getJid(),null, ResourceUtil.getMyUid(context));
						
						// Every row is read into a new object, so after the loop contact holds the
						// last row. With zero rows it stays null.
						for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {
							contact = new MoaDBContact();
							contact.setMemberId(cursor.getString(cursor.getColumnIndex("member_id")));
							contact.setMemberName(cursor.getString(cursor.getColumnIndex("member_name")));
							String photoUrl = cursor.getString(cursor.getColumnIndex("photo_url"));
							contact.setPhotoUrl(photoUrl);
							contact.setNameFirstChar(cursor.getString(cursor.getColumnIndex("name_first_char")));
							contact.setLastedMessage(cursor.getString(cursor.getColumnIndex("lasted_message")));
							contact.setLastedMessageTime(cursor.getString(cursor.getColumnIndex("lasted_message_time")));
							contact.setLastedMessageRead(cursor.getString(cursor.getColumnIndex("lasted_message_read")));
							contact.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phone_number")));
							contact.setRoomValue(cursor.getInt(cursor.getColumnIndex("is_room")));
							contact.setUnReadCount(cursor.getInt(cursor.getColumnIndex("unread_msg_number")));
							
							contact.setPhotoHash(cursor.getString(cursor.getColumnIndex("photo_hash")));
							
							contact.setPid(cursor.getString(cursor.getColumnIndex("user_pid")));
							contact.setUid(cursor.getString(cursor.getColumnIndex("user_uid")));
							contact.setDanWei(cursor.getString(cursor.getColumnIndex("user_danwei")));
							contact.setZhiWu(cursor.getString(cursor.getColumnIndex("user_zhiwu")));
							contact.setDiZhi(cursor.getString(cursor.getColumnIndex("user_dizhi")));
							contact.setEmail(cursor.getString(cursor.getColumnIndex("user_email")));
							contact.setPhone(cursor.getString(cursor.getColumnIndex("user_phone")));
							
							contact.setIsInternal(cursor.getInt(cursor.getColumnIndex("user_isinternal")));

						}
						cursor.close();
						// With no matching contact row, the tap does nothing.
						if (contact == null) {
							return;
						}
						
							Intent intent = new Intent();
							intent.putExtra("KEY_EXTRA_CONTACT_TYPE", true);
							intent.putExtra("KEY_EXTRA_USER_INFO_FROM_ROOMSETTING", false);
							intent.putExtra("KEY_EXTRA_MEMBER_ID", contact.getMemberId());
							intent.putExtra("KEY_EXTRA_MEMBER_NAME", contact.getMemberName());
							intent.putExtra("KEY_EXTRA_MEMBER_POSITION", contact.getZhiWu());
							intent.putExtra("KEY_EXTRA_MEMBER_DEPARTMENT", contact.getDanWei());
							intent.putExtra("KEY_EXTRA_MEMBER_PHONE", contact.getPhone());
							intent.putExtra("KEY_EXTRA_MEMBER_EMAIL", contact.getEmail());
							intent.putExtra("KEY_EXTRA_MEMBER_COMPANY_ADRESS", contact.getDiZhi());

							intent.putExtra("e_jid", contact.getE_jid());
							intent.putExtra("p_jid", contact.getP_jid());
							intent.setClass(context, MoaContactDetailActivity.class);
							context.startActivity(intent);

						} finally {
						mDB.close();
						}
					}
				});
			}
		}

		// Visibility is reset to VISIBLE first because a recycled row may have been hidden by an
		// earlier bind. For example, if a reply's parent id matches no item, hfname stays "" and
		// the section is hidden. A parent whose name is empty is hidden the same way.
		hfView.setVisibility(View.VISIBLE);
		
		if (hfname.equals("")) {
			hfView.setVisibility(View.GONE);
		}
		view.setTag(viewHolder);
		return view;
	}
	
	/**
	 * Sends the tapped row's position, read from the holder in the view tag, as a broadcast under
	 * the KEY_EXTRA_BLOG_COMMENT_COMMENT extra.
	 */
	private View.OnClickListener recommentClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			ViewHolder holder = (ViewHolder) arg0.getTag();
			Intent intent = new Intent(
					"com.example.moa.MoaCoreService.ACTION_BLOG_DETAIL_COMMENT");
			intent.putExtra("KEY_EXTRA_BLOG_COMMENT_COMMENT",
					holder.position);
			context.sendBroadcast(intent);
		}
	};
	

	/**
	 * Caches a row's views together with the reply and position it currently shows.
	 */
	class ViewHolder {
		ImageView userPhoto;
		TextView userName;
		TextView reCommentImage;
		TextView commentTime;
		CommuntiyRepliesInfo info;
		int position;
		TextView hfName;
		TextView hfContent;
		View hfView;
	}
}
