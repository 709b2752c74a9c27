package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.PullListView.XListView;
import com.pridatra.moa.adapter.TodoListAdapter;
import com.pridatra.moa.model.BaseRequestResult;
import com.pridatra.moa.model.DeleteTodoReqData;
import com.pridatra.moa.model.GetTodoReqData;
import com.pridatra.moa.model.GetTodoResult;
import com.pridatra.moa.model.TaskInfo;
import com.pridatra.moa.model.TodoInfo;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class MoaToDoActivity extends Activity implements
		XListView.IXListViewListener, View.OnCreateContextMenuListener {
	private View mainView,adTopbarView;
	private XListView TodoListView;
	/**
	 * Backing list handed to the adapter in init; list view positions are one higher than indices
	 * here, so the click handlers subtract 1.
	 */
	List<TodoInfo> TodoListData = new ArrayList<TodoInfo>();
	TodoListAdapter adapter;
	/**
	 * Set by each request before it runs; each getTodoTask keeps the value it was created with, so
	 * the result is merged by the type of the request that produced it.
	 */
	private String GET_DATA_TYPE = "new";
	/**
	 * Index of the long-pressed row, or -1 for a category "23" row so that onCreateContextMenu
	 * adds no items.
	 */
	private int longClickPosition;
	/**
	 * Index of the row tapped last; onActivityResult patches this row when the detail screen
	 * returns 100087.
	 */
	private int listPosition=0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, which is why it comes first here.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mainView = ResourceUtil.getLayout(this.getApplicationContext(),
                "moa_social_main");
        adTopbarView = ResourceUtil.getLayout(this.getApplicationContext(),
                "social_common_topbar");
        FrameLayout topBarView = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
        topBarView.addView(adTopbarView);
        FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
        FrameLayout bottomView = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
        // The bottom navigation frame of the shared layout is hidden on this screen.
        bottomView.setVisibility(View.GONE);
        TodoListView = new XListView(this.getApplicationContext());
        contentView.addView(TodoListView);
        setContentView(mainView);
        showLeftArrow();
		init();
	}

	private void init() {
	    TextView title = (TextView)adTopbarView.findViewWithTag("social.ad.common.page.title");
	    title.setText(getString(R.string.moa_todo_list_title));
	    ImageView topRightImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.right");
	    topRightImg.setImageResource(R.drawable.top_right_complete_unpress);
	    topRightImg.setOnClickListener(addListener);
	    Button rightAddingBtn = (Button)adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
	    rightAddingBtn.setVisibility(View.GONE);
		
		TodoListView.setPullLoadEnable(true);
		TodoListView.setXListViewListener(this);
		// The long-click listener runs before the context menu is built, so longClickPosition is
		// already set when onCreateContextMenu reads it.
		TodoListView.setOnCreateContextMenuListener(this);
		TodoListView.setCacheColorHint(this.getResources().getColor(
				R.color.moa_common_listbackground));
		adapter = new TodoListAdapter(this, R.layout.moa_todo_list_item_layout,
				TodoListData);
		TodoListView.setAdapter(adapter);
		TodoListView.setOnItemClickListener(itemClick);
		TodoListView.setOnItemLongClickListener(itemLongClick);
		// The first load uses readtype "new", which replaces the list and shows the wait dialog.
		getTodoNewest();
	}
	
	private void showLeftArrow(){
        ImageView topLeftImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.left");
        topLeftImg.setImageResource(R.drawable.logo_back);
        topLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

	private AdapterView.OnItemLongClickListener itemLongClick = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The offset skips the list's leading header row, so position 1 maps to index 0.
			longClickPosition = position - 1;
			TodoInfo info = TodoListData.get(longClickPosition);
			// entries of category "23" come from tasks and get no context menu
			if (info.getTodo_cat().equals("23"))
			    longClickPosition = -1;
			// Returning false leaves the long press unconsumed, so the list view goes on to build
			// the context menu.
			return false;
		}

	};
	
	private View.OnClickListener addListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MoaToDoActivity.this, MoaAddTodoActivity.class);
			// Shares request code 100084 with the detail screen, so a RESULT_OK from either screen
			// reloads the whole list.
			intent.putExtra("KEY_EXTRA_UPDATE_TYPE", false);
			MoaToDoActivity.this.startActivityForResult(intent,
					100084);
		}
	};

	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Recorded even for category "23" rows, which open nothing.
			listPosition = position - 1;
			TodoInfo info = TodoListData.get(position - 1);
			if (!info.getTodo_cat().equals("23")) {
				Intent intent = new Intent();
				intent.putExtra("KEY_EXTRA_DATA_INFO", info);
				intent.setClass(MoaToDoActivity.this,
						TodoDetailActivity.class);
				MoaToDoActivity.this.startActivityForResult(intent,100084);
			} 
		}

	};

	public void updateDataNewest(List<TodoInfo> list) {
		TodoListData.clear();
		for (TodoInfo info : list)
			TodoListData.add(info);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Inserts from the last received item back to the first at index 0, which keeps the server's
	 * order. For example, a reply [a,b,c] over old [x] inserts c, then b, then a, and gives
	 * [a,b,c,x].
	 */
	public void updateDataUp(List<TodoInfo> list) {
		int count = list.size();
		for (int i = 0; i < count; i++) {
			TodoInfo info = list.get(count - i - 1);
			TodoListData.add(0, info);
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * Appends the received page after the current last row.
	 */
	public void updateDataDown(List<TodoInfo> list) {
		for (TodoInfo info : list) {
			TodoListData.add(info);
		}
		adapter.notifyDataSetChanged();

	}

	public void getTodoNewest() {
		// Set before the task is constructed, because the task copies GET_DATA_TYPE while it is
		// being created.
		GET_DATA_TYPE = "new";
		GetTodoReqData reqData = new GetTodoReqData();
		String uid = ResourceUtil
				.getMyUid(getApplicationContext());
		reqData.setCustomer_id(uid);
		reqData.setReadtype("new");
		new getTodoTask().execute(reqData);
	}

	@Override
	public void onRefresh() {
		// Sends the first row's id with readtype "up" to ask for newer entries; an empty list
		// falls back to a full load.
		if (adapter.getCount() > 0) {
			GET_DATA_TYPE = "up";
			GetTodoReqData reqData = new GetTodoReqData();
			String uid = ResourceUtil
					.getMyUid(getApplicationContext());
			reqData.setCustomer_id(uid);
			TodoInfo Todo = TodoListData.get(0);
			reqData.setTodo_id(Todo.getTodo_id());
			reqData.setReadtype("up");
			new getTodoTask().execute(reqData);
		} else
			getTodoNewest();
	}

	@Override
	public void onLoadMore() {
		// Sends the last row's id with readtype "down" to ask for older entries; an empty list
		// falls back to a full load.
		if (adapter.getCount() > 0) {
			GET_DATA_TYPE = "down";
			GetTodoReqData reqData = new GetTodoReqData();
			String uid = ResourceUtil
					.getMyUid(getApplicationContext());
			reqData.setCustomer_id(uid);
			reqData.setReadtype("down");
			int count=TodoListData.size();
			TodoInfo todo=TodoListData.get(count-1);
			reqData.setTodo_id(todo.getTodo_id());
			new getTodoTask().execute(reqData);
		} else
			getTodoNewest();
	}
	
	public void updateData(int position, Intent data) {
		TodoInfo info = TodoListData.get(position);
		if (info.getTodo_cat().equals("23")) {
		    TodoInfo listInfo = TodoListData.get(position);
            TaskInfo taskinfo = (TaskInfo)data.getParcelableExtra("KEY_EXTRA_DATA_INFO");
            listInfo.setTodo_des(taskinfo.getDesc());
            listInfo.setTodo_enddate(taskinfo.getEnd_time());
            listInfo.setTodo_title(taskinfo.getTitle());
            listInfo.setTodo_with(taskinfo.getWid());
            adapter.notifyDataSetChanged();
		} else {
			TodoInfo newInfo = (TodoInfo)data.getParcelableExtra("KEY_EXTRA_DATA_INFO");
			TodoInfo listInfo = TodoListData.get(position);
			listInfo.setTodo_title(newInfo.getTodo_title());
			listInfo.setTodo_des(newInfo.getTodo_des());
			listInfo.setTodo_enddate(newInfo.getTodo_enddate());
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For 100084, RESULT_OK reloads everything and 100087 patches the last tapped row; for
		// 100085, the row index comes from the adapter's edit position.
		switch (requestCode) {
		case 100084:
			if (resultCode == RESULT_OK) {
				getTodoNewest();
			} else if (resultCode == 100087) {
			    updateData(listPosition, data);
			}
			break;
		case 100085:
			if(resultCode == 100087){
				int position = adapter.getEditPosition();
				updateData(position, data);
			}
			break;
		}
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// When the long press landed on a category "23" row, no items are added.
		if (longClickPosition !=-1) {
			TodoInfo info = TodoListData.get(longClickPosition);

			menu.add(0, 0, 0,
					this.getText(R.string.moa_delete_item_hint))
					.setOnMenuItemClickListener(
							new MenuItem.OnMenuItemClickListener() {

								@Override
								public boolean onMenuItemClick(MenuItem item) {
									// The task reads the row at longClickPosition in its
									// constructor, on the UI thread, when this item is chosen.
									new deleteTodoTask().execute();
									return false;
								}
							});
			menu.add(0, 1, 0,
					this.getText(R.string.moa_gnb_user_login_cancel_text))
					.setOnMenuItemClickListener(
							new MenuItem.OnMenuItemClickListener() {

								@Override
								public boolean onMenuItemClick(MenuItem item) {
									// The second item takes no action and only closes the menu.
									return false;
								}
							});
			menu.setHeaderTitle(info.getTodo_title());
		}
	}
	
	/**
	 * Deletes one entry on the server behind a wait dialog and removes it from the list only if
	 * the server reports status "20000".
	 */
	class deleteTodoTask extends AsyncTask<Object, Void, BaseRequestResult> {
        WaitDialog waiting;
        TodoInfo target;
        deleteTodoTask(){
            waiting = new WaitDialog();
            // Captured at creation, so a later long press that changes longClickPosition does not
            // change which entry this task deletes.
            target = TodoListData.get(longClickPosition);
        }
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaToDoActivity.this);
		}

		@Override
		protected BaseRequestResult doInBackground(
				Object... params) {
			// The row was taken on the UI thread when the task was created, and onPostExecute
			// removes that same row when the result arrives.
			TodoInfo info = target;
			DeleteTodoReqData reqData = new DeleteTodoReqData();
			String uid = ResourceUtil
					.getMyUid(getApplicationContext());
			reqData.setCustomer_id(uid);

			reqData.setTodo_id(info.getTodo_id());
			try {
				return MoaUtil.getConnection().deleteTodo(
						reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null result means the request threw, and onPostExecute treats it as a network
			// error.
			return null;
		}

	
        @Override
        protected void onPostExecute(BaseRequestResult result) {
            super.onPostExecute(result);
            waiting.close();
            if (result != null
                    && result.getStatus().equals(
                            "20000")) {
            	// The shared count is lowered only while it is positive, so it never drops below
            	// zero here.
            	if(MoaUtil.moa_todo_counts>0)
            		MoaUtil.moa_todo_counts--;
                // Removes the entry by object rather than by index.
                TodoListData.remove(target);
                adapter.notifyDataSetChanged();
            } else if (result == null) {
                // A duration of 0 is the value of Toast.LENGTH_SHORT.
                Toast.makeText(getApplicationContext(),
                        R.string.social_connection_network_error, 0)
                        .show();
            } else
                Toast.makeText(getApplicationContext(),
                        result.getErrorMsg(),
                        Toast.LENGTH_SHORT).show();
        }
	
	}

	/**
	 * Fetches one page of entries with the GetTodoReqData passed to execute and merges it by
	 * dataType on the UI thread.
	 */
	private class getTodoTask extends
	AsyncTask<Object, Void, GetTodoResult> {
	
        WaitDialog waiting;
        String dataType = GET_DATA_TYPE;
        
        getTodoTask(){
            waiting = new WaitDialog();
        }
		@Override
		protected void onPreExecute() {
		    super.onPreExecute();
		    // Only a full load shows the wait dialog; "up" and "down" loads rely on the list's own
		    // refresh and load-more indicators.
		    if(dataType.equals("new"))
		        waiting.show(MoaToDoActivity.this);
		}
	
	@Override
	protected GetTodoResult doInBackground(
			Object... params) {
		// The first parameter has to be a GetTodoReqData, or the cast throws.
		GetTodoReqData reqData = (GetTodoReqData) params[0];
		try {
			return MoaUtil.getConnection().getTodo(
					reqData);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null result means the request threw, and onPostExecute shows the network error toast.
		return null;
	}

	
	protected void onPostExecute(GetTodoResult result) {
	    super.onPostExecute(result);
	    // "up" and "new" requests can start from a pull-to-refresh, so they stop it; stopLoadMore
	    // runs for every result.
	    if (!dataType.equals("down"))
	        TodoListView.stopRefresh();
	    TodoListView.stopLoadMore();
	    waiting.close();
	    if (result != null
	            && result.getStatus().equals(
	                    "20000")) {
	        // A successful reply replaces, prepends or appends according to the captured type; any
	        // other type value changes nothing.
	        if (dataType.equals("new"))
	            updateDataNewest(result.getTodoList());
	        else if (dataType.equals("up"))
	            updateDataUp(result.getTodoList());
	        else if (dataType.equals("down"))
	            updateDataDown(result.getTodoList());
	    } else if (result == null) {
	        Toast.makeText(getApplicationContext(),
	                R.string.social_connection_network_error, 0)
	                .show();
	            } else
	                Toast.makeText(getApplicationContext(),
	                        result.getErrorMsg(),
	                        Toast.LENGTH_SHORT).show();
	}
	
	}
}
