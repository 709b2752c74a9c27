/*
 * Shows to-do items and opens the editor for items that can be edited. Each row view has a holder
 * holding the item's position, and the same holder is set as the tag of the row's modify control.
 * One shared click listener reads the position from that tag, opens MoaAddTodoActivity for the
 * item, and records the position. The calling activity can later read it through getEditPosition
 * when the result comes back.
 */
package com.pridatra.moa.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridatra.moa.MoaAddTodoActivity;
import com.pridatra.moa.R;
import com.pridatra.moa.model.TodoInfo;
import com.pridatra.moa.util.MoaUtil;

import java.util.List;

public class TodoListAdapter extends ArrayAdapter<TodoInfo> {

	private static final String TAG = "TodoListAdapter";

	private int mLayout = 0;
	private int editPosition=0;
	private LayoutInflater mInflater;
	private List<TodoInfo> mItemList;
	private Activity activity;

	public TodoListAdapter(Activity context, int layout,
			List<TodoInfo> itemList) {
		super(context, layout, itemList);

		activity=context;
		mLayout = layout;
		mItemList = itemList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	class  ViewHolder{
		int position;
	}

	@Override
	@SuppressWarnings("static-access")
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			Log.d(TAG, "getView convertView = null ");
			convertView = mInflater.inflate(mLayout, parent, false);
			holder =new ViewHolder();
			convertView.setTag(holder);
	
		} else {
			Log.d(TAG, "getView convertView = " + convertView);
			holder =(ViewHolder) convertView.getTag();
		}
		TodoInfo todoinfo = mItemList.get(position);
		// The position is refreshed on every bind. The modify control carries this same holder
		// object, so the shared listener always sees the row currently shown.
		holder.position=position;
	
		View modify=convertView.findViewById(R.id.moa_todo_modify);
	
		TextView todotitle=(TextView) convertView.findViewWithTag("moa_todo_title");
		TextView todotime=(TextView) convertView.findViewWithTag("moa_todo_endtime");
		TextView todotype=(TextView) convertView.findViewWithTag("moa_todo_type");
		TextView todocontent=(TextView) convertView.findViewWithTag("moa_todo_content");
		TextView typehint=(TextView) convertView.findViewWithTag("moa_todo_type_hint");
		
		todotitle.setText(todoinfo.getTodo_title());
		String time = getContext().getText(R.string.moa_todo_end_time)+MoaUtil.getStrTime(todoinfo.getTodo_enddate());
		todotime.setText(time);
		todotype.setText(todoinfo.getCat_name());
		todocontent.setText(todoinfo.getTodo_des());	
        Log.d(TAG, "getView holder = " + holder);
 		Log.d(TAG, "getView modify = " + modify);		
		// The category is compared as text. Items in category "23" show a blue type, the request
		// hint and no edit control. All others show a green type and can be edited.
		if(todoinfo.getTodo_cat().equals("23")){
			todotype.setTextColor(activity.getResources().getColor(R.color.blue));
			typehint.setText(R.string.moa_task_request);
			modify.setVisibility(View.GONE);
		}else{
			todotype.setTextColor(activity.getResources().getColor(R.color.todogreen));
			typehint.setText(R.string.moa_ad_presentation_content_title);
			modify.setVisibility(View.VISIBLE);
			// The tag and listener are set only on the editable branch. The other branch hides the
			// control, so a stale tag on a hidden view is never clicked.
			modify.setTag(holder);
			modify.setOnClickListener(editTodoListener);
		}

		return convertView;
	}
	
  private View.OnClickListener  editTodoListener=new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// This needs the tag set in getView. The item is looked up again by position, so the list
		// must not change between binding and the tap.
		ViewHolder holder=(ViewHolder) v.getTag();
		TodoInfo info=mItemList.get(holder.position);
		editPosition=holder.position;
		Intent intent=  new Intent();
		intent.setClass(activity, MoaAddTodoActivity.class);
		intent.putExtra("KEY_EXTRA_UPDATE_TYPE", true);
		intent.putExtra("KEY_EXTRA_DATA_INFO", info);
		// The result comes back to the activity's onActivityResult under this request code.
		// editPosition is stored before this point so the caller can tell which item was edited.
		activity.startActivityForResult(intent, 100085);
	
		
	}
};

   /**
    * Holds the position of the most recent edit, or 0 before any edit has been opened.
    */
   public int getEditPosition() {
	return editPosition;
}
}
