/*
 * Shows the change history of a task, one entry per row. Each row's progress line is built as
 * styled text: a progress and creation-time part, then the author's name in blue, then a fixed
 * update string. Below it the row shows the entry's action text and message.
 */
package com.pridatra.moa.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridatra.moa.R;
import com.pridatra.moa.model.TaskHistoryInfo;
import com.pridatra.moa.util.MoaUtil;

import java.util.List;

public class TaskHistoryListAdapter extends ArrayAdapter<TaskHistoryInfo> {

	private static final String TAG = "TaskHistoryListAdapter";

	private int mLayout = 0;
	private LayoutInflater mInflater;
	private List<TaskHistoryInfo> mItemList;

	public TaskHistoryListAdapter(Context context, int layout,
			List<TaskHistoryInfo> itemList) {
		super(context, layout, itemList);

		mLayout = layout;
		mItemList = itemList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(mLayout, parent, false);
		}
		TaskHistoryInfo taskHistoryinfo = mItemList.get(position);
		TextView progress = (TextView) convertView
				.findViewWithTag("moa_task_detail_history_progress");
		TextView action = (TextView) convertView
				.findViewWithTag("moa_task_detail_history_action");
		TextView message = (TextView) convertView
				.findViewWithTag("moa_task_detail_history_message");
		String time = MoaUtil.getStrTime(taskHistoryinfo.getCreated());
		String percent = taskHistoryinfo.getWork_rate();
		// The stored work rate is multiplied by ten to give a percentage. For example, "7" becomes
		// 70%. A value that is not an integer throws NumberFormatException.
		int percentInt = Integer.parseInt(percent) * 10;
		String progerssStr = "已解决 " + String.valueOf(percentInt) + "%" + " 创立:"
				+ time + " 由 ";

		SpannableStringBuilder builder = new SpannableStringBuilder();

		SpannableString SS_progress = new SpannableString(progerssStr);
		SpannableString SS_name = new SpannableString(taskHistoryinfo.getName());
		String update = getContext().getText(R.string.moa_update_do_update)
				.toString();
		SpannableString SS_update = new SpannableString(update);
		int lenth = SS_name.length();
		ForegroundColorSpan colSpan = new ForegroundColorSpan(getContext()
				.getResources().getColor(R.color.blue));

		// The blue span covers only the name. Because it is exclusive at both ends, the update
		// text appended after it stays in the default color.
		SS_name.setSpan(colSpan, 0, lenth,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(SS_progress).append(SS_name).append(SS_update);

		progress.setText(builder);
		action.setText(taskHistoryinfo.getShow());
		message.setText(taskHistoryinfo.getMessage());

		return convertView;
	}

}
