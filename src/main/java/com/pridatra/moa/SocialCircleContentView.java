/*
 * Builds the Work tab as a fixed list of office entry rows, each with a count badge. A tap opens
 * the row's own screen. loadView sets up the top bar, adds a new ListView to the content view and
 * starts getNewMessageTask. resetNewMsgHint starts that task again whenever the host wants fresh
 * badges. The task reads all stored push messages off the main thread, rebuilds itemCounts and has
 * WorkItemAdapter redraw. itemTitles, itemClasses and itemCounts are parallel arrays indexed by
 * row position, and the ITEM_ constants are positions in them.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatra.moa.MessagePush.MessageModel;
import com.pridatra.moa.MessagePush.MessageParser;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.office.MoaCheckActivity;
import com.pridatra.moa.office.approve.MoaMyApproveActivity;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;

import java.util.List;

/**
 * 工作页（MoaMenuActivity的Work标签，首页）：办公功能入口列表，每一行打开一个办公界面。
 * The rows are added as a ListView into the tab's content view (social_circle_menu_content), and
 * rows for tasks, approvals, journals and the community carry a badge with the count of unread
 * push messages of their types; the to-do and memo rows show the server's open counts.
 */
public class SocialCircleContentView {
	private static final String TAG = "SocialCircleContentView";

	private final View contentView;
	private final View adTopbarView;
	private final Activity activity;
	private ListView workListView;
	private WorkItemAdapter workAdapter;
	private MoaDBHelper dbHelper;

	/** 办公入口：名称、界面 */
	private final String[] itemTitles = { "每日考勤", "我的任务", "我的申请", "工作日志",
			"待办事项", "备忘录", "常用链接", "工具箱", "社区", "公司管理", "系统管理" };
	/**
	 * Must keep the same order and length as itemTitles. The click listener opens
	 * itemClasses[position] for the row at that position, so a mismatch opens the wrong screen or
	 * indexes past the end.
	 */
	private final Class<?>[] itemClasses = { MoaCheckActivity.class,
			MoaTaskActivity.class, MoaMyApproveActivity.class,
			MoaDailyWorkActivity.class, MoaToDoActivity.class,
			MoaMemoActivity.class, MoaLinksActivity.class,
			MoaToolsBoxActivity.class, MoaBlogListActivity.class,
			MoaOfficeManageActivity.class, MoaSystemSettingActivity.class };
	/** 各行的新消息数，下标同上 */
	private final int[] itemCounts = new int[itemTitles.length];

	/**
	 * Row positions in the three arrays. For example, ITEM_APPROVE = 2 is "我的申请" opening
	 * MoaMyApproveActivity, and ITEM_COMMUNITY = 8 is "社区" opening MoaBlogListActivity.
	 */
	private static final int ITEM_TASK = 1;
	private static final int ITEM_APPROVE = 2;
	private static final int ITEM_DAILY = 3;
	private static final int ITEM_TODO = 4;
	private static final int ITEM_MEMO = 5;
	private static final int ITEM_COMMUNITY = 8;

	public SocialCircleContentView(View contentView, View adTopbarView,
			Activity parent) {
		this.contentView = contentView;
		this.adTopbarView = adTopbarView;
		this.activity = parent;
		this.dbHelper = MoaDBHelper.getInstance(activity.getApplicationContext());
	}

	public void loadView() {
		TextView titleView = (TextView) adTopbarView
				.findViewWithTag("social.ad.common.page.title");
		titleView.setText("工作");
		ImageView topRightImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setVisibility(View.GONE);
		ImageView topLeftImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setVisibility(View.GONE);
		Button topRightBtn = (Button) adTopbarView
				.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);

		// Created in code and added to the content view with MATCH_PARENT in both directions, so
		// it fills the tab's content area.
		workListView = new ListView(activity);
		workListView.setTag("social.circle.work.list");
		((ViewGroup) contentView).addView(workListView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		workAdapter = new WorkItemAdapter(activity);
		workListView.setAdapter(workAdapter);
		workListView.setOnItemClickListener(itemClickListener);

		// All counts stay zero, with no badges shown, until this first read completes.
		resetNewMsgHint();
	}

	/**
	 * 重新读取推送消息，刷新各行的新消息提醒
	 */
	public void resetNewMsgHint() {
		new getNewMessageTask().execute();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// The position indexes itemClasses directly because this ListView has no header rows.
			intent.setClass(activity, itemClasses[position]);
			if (position == ITEM_APPROVE) {
				// 我的申请（“我的审核”在设置页以other打开）
				intent.putExtra("type", "mine");
			}
			activity.startActivity(intent);
		}
	};

	class getNewMessageTask extends AsyncTask<Object, Void, List<MessageModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<MessageModel> doInBackground(Object... params) {
			// Only the read runs in the background; counting happens on the main thread in
			// onPostExecute.
			return dbHelper.queryAllPushMessage();
		}

		@Override
		protected void onPostExecute(List<MessageModel> result) {
			super.onPostExecute(result);
			// Zeroing every slot first clears badges for messages that are gone. Rows without a
			// message type, such as attendance, links, tools, management and settings, stay at
			// zero.
			for (int i = 0; i < itemCounts.length; i++) {
				itemCounts[i] = 0;
			}
			// Push counts are filled only when messages exist. The to-do and memo counts below are
			// set either way from MoaUtil's static fields as they stand when the task finishes.
			if (result != null && result.size() > 0) {
				// Tasks, approvals and journals each add their new-item type and their reply type.
				// For example, 3 new task messages and 2 task replies give the task row a badge of
				// 5.
				itemCounts[ITEM_TASK] = MessageParser.getCountByType(result,
						MessageParser.NEW_MSG_TYPE_TASK)
						+ MessageParser.getCountByType(result,
								MessageParser.NEW_MSG_TYPE_TASK_REPLAY);
				itemCounts[ITEM_APPROVE] = MessageParser.getCountByType(result,
						MessageParser.NEW_MSG_TYPE_APPROVE)
						+ MessageParser.getCountByType(result,
								MessageParser.NEW_MSG_TYPE_APPROVE_REPLAY);
				itemCounts[ITEM_DAILY] = MessageParser.getCountByType(result,
						MessageParser.NEW_MSG_TYPE_DAILY)
						+ MessageParser.getCountByType(result,
								MessageParser.NEW_MSG_TYPE_DAILY_REPLAY);
				// The community row counts only NEW_MSG_TYPE_REPLY messages.
				itemCounts[ITEM_COMMUNITY] = MessageParser.getCountByType(
						result, MessageParser.NEW_MSG_TYPE_REPLY);
			}
			// 待办、备忘录：服务器返回的未完成数（get_all_num）
			itemCounts[ITEM_TODO] = MoaUtil.moa_todo_counts;
			itemCounts[ITEM_MEMO] = MoaUtil.moa_note_counts;
			// Null only when the task finishes before loadView has created the adapter, for
			// example if resetNewMsgHint is called first.
			if (workAdapter != null) {
				workAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 办公入口行：名称和新消息数
	 */
	private class WorkItemAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public WorkItemAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return itemTitles.length;
		}

		@Override
		public Object getItem(int position) {
			return itemTitles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every call sets the title, the badge visibility and the
			// number. Otherwise an old count could show on another row.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.social_circle_menu_item_layout, parent, false);
			}
			TextView title = (TextView) convertView
					.findViewWithTag("social.circle.item.title");
			View remind = convertView
					.findViewWithTag("social.circle.item.remind");
			TextView remindNumber = (TextView) convertView
					.findViewWithTag("social.circle.item.remind.number");
			title.setText(itemTitles[position]);
			int count = itemCounts[position];
			if (count > 0) {
				remind.setVisibility(View.VISIBLE);
				// 超过99显示N，与底部标签一致
				if (count > 99) {
					// Example: 100 shows "N", while 99 shows "99".
					remindNumber.setText("N");
				} else {
					remindNumber.setText(String.valueOf(count));
				}
			} else {
				remind.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
