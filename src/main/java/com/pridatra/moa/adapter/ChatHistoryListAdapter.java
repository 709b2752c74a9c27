package com.pridatra.moa.adapter;

import android.content.Context;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.R;
import com.pridatra.moa.SocialUserPhotoRefresh;
import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.model.MessageRecord;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.TaskQueue;
import com.pridatra.moa.xmpp.XmppManager;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

/*
 * ArrayAdapter：当一个绑定到布局中的是单个TextView时使用这个适配器。如果你想要自定义每个列表项的外观，
 * 你可以在TextView中使用toString()方法进行定义。（TextView中添加一个resource id去绑定）
 * 
 * 如果你的对象不是每个列表项的一个文本，那可以重写toString()方法去为TextView提供一个不同的字符串形式
 * 
 * 如果你想要对每个列表项定制布局或者想要有多个TextView或者ImageView，则可以在你的Adapter类中重写getView()
 * 方法去为每个列表项创建一个视图
 */
public class ChatHistoryListAdapter extends ArrayAdapter<MoaDBContact> {
	/**
	 * Log tag for this adapter's touch and unread-state messages.
	 */
	private static final String TAG = "ChatHistoryListAdapter";

	/**
	 * Same list handed to ArrayAdapter; getView reads rows from it by position, so it must stay in
	 * step with the adapter's count.
	 */
	private List<MoaDBContact> mItemList;
	private ExecutorService executorService = MoaUtil.getExecutorService();// 创建一个工作线程池

	private int mLayout = 0;
	private LayoutInflater mInflater;
	private HashMap<Integer, ChatHistoryListViewHolder> holderMap;

	private View touchItemView = null;

	Context mContext = null;

	TaskQueue mTaskQueue;

	/**
	 * Filled at the end of getView and stored as the row view's tag, so a click handler can see
	 * which contact, and whether a room, the row shows.
	 */
	public class ChatHistoryListViewHolder {
		public String memberId;
		public String memberName;
		public View newMsgIcon; // 消息提醒小图标
		public TextView messageView;
		public MoaDBContact contack;
		public boolean isRoom;
	}

	public ChatHistoryListAdapter(Context context, int layout,
			List<MoaDBContact> itemList) {
		super(context, layout, itemList);
		mContext = context;

		mLayout = layout;
		mItemList = itemList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		holderMap = new HashMap<Integer, ChatHistoryListViewHolder>();
		mTaskQueue = new TaskQueue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder on every call, recycled views included. The tag is always replaced, so it
		// never describes a row the view showed before.
		ChatHistoryListViewHolder holder = new ChatHistoryListViewHolder();

		MoaDBContact rowData = mItemList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(mLayout, parent, false);
			convertView.setTag(holder);
		} else {
			convertView.setTag(holder);
		}

		// Views are found by tag strings, so the row layout must carry exactly these tags.
		TextView subjectText = (TextView) convertView
				.findViewWithTag("socialMessageSubject");
		TextView messageView = (TextView) convertView
				.findViewWithTag("socialMessageContents");
		TextView timeView = (TextView) convertView
				.findViewWithTag("socialMessageTime");
		ImageView imageView = (ImageView) convertView
				.findViewWithTag("socialMessageImageView");

		View newMsgView = convertView
				.findViewWithTag("socialMessageremindimage");
		TextView newMsgNemberView = (TextView) convertView
				.findViewWithTag("socialMessageRemindNumber");

		// 会议室使用默认头像，系统消息使用系统图标
		if (rowData.getRoomValue() == 1) {
			imageView.setImageResource(R.drawable.room_chat_default_photo);
		} else if (rowData.getMemberId().equals("系统消息")
				&& rowData.getMemberName().equals("系统消息")) {
			imageView.setImageResource(R.drawable.system_icon);
		} else {
			setUserPhoto(rowData.getMemberId(), imageView);
		}

		// Display name is preferred; the member id is shown only when the name is null.
		if (rowData.getMemberName() != null)
			subjectText.setText(MoaUtil.getEmpty(rowData.getMemberName()));
		else
			subjectText.setText(MoaUtil.getEmpty(rowData.getMemberId()));

		// Type and body are both parsed from the stored last-message string. Non-text types show a
		// localized title instead of the body.
		String body = MoaUtil.getEmpty(rowData.getLastedMessage());
		MessageRecord.Type msgType = MoaUtil.getMessageType(body);
		String msgBody = MoaUtil.getMessageBody(body);

		if (msgType == MessageRecord.Type.TEXT) {
			if (MoaUtil.hasEmoji(msgBody)) {
				messageView.setText(Editable.Factory.getInstance().newEditable(
						MoaUtil.fromEmojiText(msgBody, parent.getContext())));
			} else {
				messageView.setText(msgBody);
			}
		} else if (msgType == MessageRecord.Type.PHOTO) {
			messageView.setText(ResourceUtil.getString(getContext(),
					"social.chat.photo.message.title"));
		} else if (msgType == MessageRecord.Type.VOICE) {
			messageView.setText(ResourceUtil.getString(getContext(),
					"social.chat.voice.message.title"));
		} else if (msgType == MessageRecord.Type.MULTI) {
			messageView
					.setText(ResourceUtil.getString(getContext(), "social.chat.multi.message.title"));
		} else if (msgType == MessageRecord.Type.VIDEO) {
			messageView.setText(ResourceUtil.getString(getContext(),
					"social.chat.video.message.title"));
		}

		if (rowData.getLastedMessageTime() != null)
			timeView.setText(MoaUtil.calcMessageTime(
					rowData.getLastedMessageTime(), getContext()));

		// "1" marks the last message unread. The badge shows only if it is unread and new-message
		// notification is on. Counts over 99 show "N", e.g. 100 gives "N" and 99 gives "99".
		if ("1".equals(rowData.getLastedMessageRead())) { // 没读
			if (XmppManager.getInstance().getIfNewmsgNotify()) {
				Log.d(TAG, "lastedmessageRead unread");
				newMsgView.setVisibility(View.VISIBLE);
				if (rowData.getUnReadCount() > 99)
					newMsgNemberView.setText("N");
				else
					newMsgNemberView
							.setText(String.valueOf(rowData.getUnReadCount()));
			} else {
				Log.d(TAG, "lastedmessageRead read");
				newMsgView.setVisibility(View.GONE);
			}
		} else {
			Log.d(TAG, "lastedmessageRead read");
			newMsgView.setVisibility(View.GONE);
		}

		holder.memberId = rowData.getMemberId();
		holder.memberName = rowData.getMemberName();
		holder.messageView = messageView;
		holder.newMsgIcon = newMsgView;
		if (rowData.getRoomValue() == 1)
			holder.isRoom = true;
		else
			holder.isRoom = false;
		
		holder.contack = rowData;

		// Returning false leaves the event unconsumed, so the list's own click handling still
		// runs. DOWN records and highlights the row, UP clears both, and MOVE changes nothing.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int actionType = event.getAction();
				switch (actionType) {
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_DOWN:
					Log.d(TAG, "ACTION_DOWN");
					touchItemView = v;
					setItemViewTextColor(v, true);
					break;
				case MotionEvent.ACTION_UP:
					Log.d(TAG, "ACTION_UP");
					touchItemView = null;
					setItemViewTextColor(v, false);
					break;
				}
				;
				return false;
			}

		});
		return convertView;
	}

	/**
	 * When toSetPhoto returns false, a refresh for this user is queued on mTaskQueue.
	 */
	public void setUserPhoto(String userid, ImageView imageview) {
		boolean hasPhoto = SocialUserPhotoRefresh.getInstance().toSetPhoto(
				userid, imageview);
		if (!hasPhoto) {
			GetUserImageRunnable r = new GetUserImageRunnable(userid, imageview);
			mTaskQueue.addTask(r);
		}
	}

	/**
	 * Captures the user id and ImageView at queue time. Row views are reused, so the view may show
	 * another row when run executes.
	 */
	class GetUserImageRunnable implements Runnable {
		private String mUserId;
		private ImageView mImageView;

		public GetUserImageRunnable(String userid, ImageView imageview) {
			mUserId = userid;
			mImageView = imageview;
		}

		@Override
		public void run() {
			SocialUserPhotoRefresh.getInstance().refresh(mUserId, mImageView);
		}

	}

	/**
	 * With b false, restores the default background and text colors. Each view is null-checked
	 * because the tags may be absent from the layout.
	 */
	public void setItemViewTextColor(View v, boolean b) {
		if (v != null) {
			View parentView = v
					.findViewWithTag("social_list_item_background");
			TextView subjectText = (TextView) v
					.findViewWithTag("socialMessageSubject");
			TextView messageView = (TextView) v
					.findViewWithTag("socialMessageContents");
			TextView timeView = (TextView) v
					.findViewWithTag("socialMessageTime");

			if (b) {
			} else {
				if (parentView != null) {
					parentView
							.setBackgroundResource(R.drawable.social_contacts_list_item_bg);
				}

				if (subjectText != null) {
					subjectText.setTextColor(mContext.getResources().getColor(
							R.color.black));
				}

				if (messageView != null) {
					messageView.setTextColor(mContext.getResources().getColor(
							R.color.gray));
				}

				if (timeView != null) {
					timeView.setTextColor(mContext.getResources().getColor(
							R.color.gray));
				}
			}
		}
	}

	/**
	 * Row currently pressed, or null when no press is in progress.
	 */
	public View getTouchItemView() {
		return touchItemView;
	}
	
	public void setTouchItemView(View v){
		touchItemView = v;
	}

	/**
	 * shutdownNow interrupts running tasks and drops queued ones. Call only once the adapter is no
	 * longer used.
	 */
	public void releaseResource() {
		executorService.shutdownNow();

		mTaskQueue.destroy();
	}
}
