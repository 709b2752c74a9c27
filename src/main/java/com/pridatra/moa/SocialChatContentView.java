/*
 * Shows the Chat tab's recent conversations from the local database and opens ChatActivity for a
 * tapped row. loadView sets up the top bar, gives the list an adapter over an empty list,
 * registers the broadcast receiver and starts the first QueryChatHistoryTask. Each later broadcast
 * from MoaCoreService starts another task. That task reads queryAllChatHistory off the main
 * thread, and its onPostExecute clears and refills the adapter with the pinned conversation first.
 * onDestroy undoes the registration and releases the adapter, and hasRegistered keeps registration
 * and unregistration paired.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatra.moa.adapter.ChatHistoryListAdapter;
import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.xmpp.XmppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页（MoaMenuActivity的Chat标签）：从本地数据库读取最近会话，点击进入ChatActivity。
 * Built from (content view, top bar view, host activity) like the other tab views. The list is
 * read again whenever the core service reports a new or read message.
 */
public class SocialChatContentView {
	private static final String TAG = "SocialChatContentView";

	private final View contentView;
	private final View adTopbarView;
	private final Activity activity;

	private ListView mChatListView;
	private ImageView emptyBottom;
	private ChatHistoryListAdapter chatHistoryListAdapter;
	private MoaDBHelper dbHelper;
	/**
	 * True only between a registration in registerReceiver and the matching unregistration in
	 * onDestroy, so the receiver is added at most once and removed only after it was added.
	 */
	private boolean hasRegistered = false;

	public SocialChatContentView(View contentView, View adTopbarView,
			Activity parent) {
		this.contentView = contentView;
		this.adTopbarView = adTopbarView;
		this.activity = parent;
		this.dbHelper = MoaDBHelper.getInstance(activity.getApplicationContext());
	}

	/**
	 * Looks up every view by tag, so the content and top bar views must come from layouts that
	 * carry these tags, or the casts and calls below fail.
	 */
	public void loadView() {
		TextView titleView = (TextView) adTopbarView
				.findViewWithTag("social.ad.common.page.title");
		titleView.setText("消息");
		ImageView topRightImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setVisibility(View.GONE);
		ImageView topLeftImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setVisibility(View.GONE);
		Button topRightBtn = (Button) adTopbarView
				.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);

		mChatListView = (ListView) contentView
				.findViewWithTag("social.chat.history.list.layout.list");
		emptyBottom = (ImageView) contentView
				.findViewWithTag("social.chat.history.empty.bottom");

		// 会话行布局
		chatHistoryListAdapter = new ChatHistoryListAdapter(activity,
				R.layout.social_chat_history_list_item,
				new ArrayList<MoaDBContact>());
		mChatListView.setAdapter(chatHistoryListAdapter);
		mChatListView.setOnItemClickListener(itemClickListener);

		// Registration comes before the first query, so a message that arrives while that query
		// runs still starts a later reload.
		registerReceiver();
		new QueryChatHistoryTask().execute();
	}

	public ChatHistoryListAdapter getAdapter() {
		return chatHistoryListAdapter;
	}

	/**
	 * Safe to call more than once: MoaMenuActivity calls it again from onResume right after
	 * loadView.
	 */
	public void registerReceiver() {
		if (!hasRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(MoaCoreService.ACTION_UPDATE_NEWMSG_VIEW);
			filter.addAction(MoaCoreService.ACTION_REV_MESSAGE);
			filter.addAction(MoaCoreService.ACTION_REV_ROOM_MESSAGE);
			filter.addAction(MoaCoreService.ACTION_LEAVE_ROOM);
			filter.addAction(MoaCoreService.ACTION_CHANGE_ROOM_NAME);
			activity.registerReceiver(updateChatListReceiver, filter);
			hasRegistered = true;
		}
	}

	public void onDestroy() {
		if (hasRegistered) {
			try {
				// Unregistering a receiver the system no longer holds throws
				// IllegalArgumentException. It is caught and logged so that teardown still reaches
				// releaseResource.
				activity.unregisterReceiver(updateChatListReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			hasRegistered = false;
		}
		if (chatHistoryListAdapter != null) {
			chatHistoryListAdapter.releaseResource();
		}
	}

	private BroadcastReceiver updateChatListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive " + intent.getAction());
			// Every broadcast starts its own query. Because each onPostExecute clears and refills
			// the adapter, the list shows whichever result is applied last.
			new QueryChatHistoryTask().execute();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's tag holds the view holder whose isRoom, memberId and memberName build the
			// intent; a row with no tag is ignored.
			ChatHistoryListAdapter.ChatHistoryListViewHolder holder = (ChatHistoryListAdapter.ChatHistoryListViewHolder) view
					.getTag();
			if (holder == null) {
				return;
			}
			Intent intent = new Intent();
			if (holder.isRoom) {
				// 会议室需要先加入
				XmppManager.getInstance().joinAExistRoom(holder.memberId, "");
				// Chat type 2 tells ChatActivity this is a room and 1 a one-to-one chat; member id
				// and name are sent for both.
				intent.putExtra("KEY_EXTRA_CHAT_TYPE", 2);
			} else {
				intent.putExtra("KEY_EXTRA_CHAT_TYPE", 1);
			}
			intent.putExtra("KEY_EXTRA_MEMBER_ID", holder.memberId);
			intent.putExtra("KEY_EXTRA_MEMBER_NAME", holder.memberName);
			intent.setClass(activity, ChatActivity.class);
			activity.startActivity(intent);
		}
	};

	/**
	 * 查询本地会话列表。置顶的会话（ResourceUtil.getChatTop）排在最前。
	 */
	private class QueryChatHistoryTask extends
			AsyncTask<Object, Void, List<MoaDBContact>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<MoaDBContact> doInBackground(Object... params) {
			try {
				// Any exception is logged and becomes a null result, which onPostExecute shows as
				// the empty state.
				return dbHelper.queryAllChatHistory();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<MoaDBContact> data) {
			super.onPostExecute(data);
			// Returns while loadView has not yet built the adapter.
			if (chatHistoryListAdapter == null) {
				return;
			}
			// The list is rebuilt from scratch each time, so conversations no longer in the
			// database drop out.
			chatHistoryListAdapter.clear();
			if (data != null && data.size() > 0) {
				String topId = ResourceUtil.getChatTop(activity);
				for (MoaDBContact contact : data) {
					// Example: rows A, B, C with topId equal to B's member id give add A, insert B
					// at 0, add C, so the order is B, A, C. A null or empty topId pins nothing.
					if (topId != null && topId.length() > 0
							&& topId.equals(contact.getMemberId())) {
						chatHistoryListAdapter.insert(contact, 0);
					} else {
						chatHistoryListAdapter.add(contact);
					}
				}
				emptyBottom.setVisibility(View.GONE);
			} else {
				emptyBottom.setVisibility(View.VISIBLE);
			}
			chatHistoryListAdapter.notifyDataSetChanged();
		}
	}
}
