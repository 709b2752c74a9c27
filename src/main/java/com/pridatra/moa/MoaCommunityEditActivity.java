/*
 * Builds a screen from shared layout pieces and fills its list from the department or category
 * list of the application's CommunityTypeInfo, then asks the server for a fresh copy. Add, edit
 * and delete each check the permission flag in that shared info first. Add and edit open another
 * screen and merge the item it returns in onActivityResult. Delete asks for confirmation and
 * removes the row only after the server answers with status "20000". hasChanged records any
 * successful change, so leaving reports RESULT_OK to the caller and otherwise RESULT_CANCELED.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.adapter.CommunityEditListAdapter;
import com.pridatra.moa.model.BaseRequestResult;
import com.pridatra.moa.model.CommunityTypeData;
import com.pridatra.moa.model.CommunityTypeInfo;
import com.pridatra.moa.model.DeleteCommunityItemReqData;
import com.pridatra.moa.model.GetBlogTypeInfoReqData;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 社区部门(0)/类别(1)管理：列表、添加、编辑、删除。
 * The type comes in KEY_EXTRA_BLOG_LIST_TYPE. The rows are the application-wide community info
 * lists (MoaApplication.getCommunityInfo), so adds, edits and deletes made here show at once in
 * the community screens. Adding and editing go through MoaAddCommunityItemActivity; only users the
 * server marks as owners ("ower") may change anything.
 */
public class MoaCommunityEditActivity extends Activity {
	private static final String TAG = "MoaCommunityEditActivity";

	private View mainView;
	private View adTopbarView;
	private ListView contentListView;
	private CommunityEditListAdapter adapter;
	/**
	 * Taken from the shared CommunityTypeInfo in init() and handed to the adapter, so every add,
	 * set or remove on it is followed by notifyDataSetChanged().
	 */
	private List<CommunityTypeData> dataList;

	/**
	 * Read once from the intent with default 0; every check below compares with 0, so any other
	 * value is treated as category.
	 */
	int CommunityType; // 0部门 1类别
	/**
	 * Position of the row being edited while the edit screen is open, or -1 when none;
	 * onActivityResult checks it against the list size and then resets it.
	 */
	private int editIndex = -1;
	/**
	 * Set after a successful add, edit or delete; goBack() turns it into the result code.
	 */
	private boolean hasChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView, or the window rejects it.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		contentListView = new ListView(this);

		// The page uses three tagged slots in moa_social_main: the top slot gets the title bar,
		// the content slot gets the list, and the bottom navigation slot is hidden.
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
		contentView.addView(contentListView);
		FrameLayout gnbView = (FrameLayout) mainView.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);

		setContentView(mainView);

		// Must be set before init(), which picks the title, the list and the request type from it.
		CommunityType = getIntent().getIntExtra("KEY_EXTRA_BLOG_LIST_TYPE", 0);
		showLeftArrow();
		init();
	}

	/**
	 * The right-hand image of the title bar becomes the add button and the text button is hidden;
	 * the list is then bound to the shared data and the server load starts.
	 */
	private void init() {
		TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		if (CommunityType == 0) {
			titleView.setText(getString(R.string.moa_department_edit));
		} else {
			titleView.setText(getString(R.string.moa_type_edit));
		}
		ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setImageResource(R.drawable.top_right_complete);
		topRightImg.setOnClickListener(addListener);
		Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);

		MoaApplication.getInstance_2();
		CommunityTypeInfo info = MoaApplication.getCommunityInfo();
		// When no shared info exists yet, an empty one is created and registered, so dataList is
		// never read from a null object.
		if (info == null) {
			info = new CommunityTypeInfo();
			MoaApplication.setCommunityInfo(info);
		}
		if (CommunityType == 0) {
			dataList = info.getDepartmentList();
		} else {
			dataList = info.getTypeList();
		}
		adapter = new CommunityEditListAdapter(this, R.layout.moa_community_edit_list_item_layout, dataList);
		adapter.setOperateListener(operateListener);
		contentListView.setAdapter(adapter);

		// 每次进入都从服务器读取，同时得到是否有管理权限
		getList();
	}

	/**
	 * The request carries the current user id and "department" or "category", matching
	 * CommunityType, and runs on a background thread.
	 */
	private void getList() {
		GetBlogTypeInfoReqData reqData = new GetBlogTypeInfoReqData();
		reqData.setCustomer_id(ResourceUtil.getMyUid(MoaUtil.getContext()));
		if (CommunityType == 0) {
			reqData.setType("department");
		} else {
			reqData.setType("category");
		}
		new getListTask().execute(reqData);
	}

	/**
	 * Returns true only when shared info exists and carries the permission flag; otherwise it
	 * shows the toast itself, so callers just return on false.
	 */
	private boolean hasPermission() {
		MoaApplication.getInstance_2();
		CommunityTypeInfo info = MoaApplication.getCommunityInfo();
		if (info != null && info.isHasPermission()) {
			return true;
		}
		Toast.makeText(getApplicationContext(), "没有管理权限", Toast.LENGTH_SHORT).show();
		return false;
	}

	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
	}

	/**
	 * The back arrow and the back key both end here, so the caller's result always shows whether
	 * anything changed.
	 */
	private void goBack() {
		if (hasChanged) {
			setResult(Activity.RESULT_OK);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that comes before init() created the adapter.
		if (adapter != null) {
			adapter.StopTask();
		}
	}

	// 添加
	private View.OnClickListener addListener = new View.OnClickListener() {
		// Opens the add screen with the same type under request code 100084; the new item comes
		// back through onActivityResult.
		public void onClick(View v) {
			if (!hasPermission()) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("KEY_EXTRA_BLOG_LIST_TYPE", CommunityType);
			intent.setClass(MoaCommunityEditActivity.this, MoaAddCommunityItemActivity.class);
			startActivityForResult(intent, 100084);
		}
	};

	private CommunityEditListAdapter.OperateListener operateListener = new CommunityEditListAdapter.OperateListener() {

		@Override
		public void itemEdit(int index) {
			if (!hasPermission()) {
				return;
			}
			// Remembered so onActivityResult knows which row to replace; the current item goes to
			// the edit screen in the intent along with the update flag.
			editIndex = index;
			Intent intent = new Intent();
			intent.putExtra("KEY_EXTRA_BLOG_LIST_TYPE", CommunityType);
			intent.putExtra("KEY_EXTRA_UPDATE_TYPE", true);
			intent.putExtra("KEY_EXTRA_DATA_INFO", dataList.get(index));
			intent.setClass(MoaCommunityEditActivity.this, MoaAddCommunityItemActivity.class);
			startActivityForResult(intent, 100085);
		}

		@Override
		public void itemDelete(final int index) {
			if (!hasPermission()) {
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(MoaCommunityEditActivity.this);
			builder.setMessage(R.string.moa_delete_item_hint);
			builder.setPositiveButton(R.string.moa_topbar_ad_detail_confirm_text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					CommunityTypeData data = dataList.get(index);
					DeleteCommunityItemReqData reqData = new DeleteCommunityItemReqData();
					reqData.setCustomer_id(ResourceUtil.getMyUid(getApplicationContext()));
					reqData.setCat_id(data.getId());
					// Only department deletes send the name as well; category deletes send just
					// the id.
					if (CommunityType == 0) {
						reqData.setDepartment(data.getName());
					}
					// The task keeps the index and removes that row only after the server
					// confirms.
					new deleteItemTask(index).execute(reqData);
				}
			});
			builder.setNegativeButton(R.string.moa_gnb_area_select_cancel_text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result leaves the list untouched. For 100084 the returned item is appended;
		// for 100085 it replaces the row at editIndex, and the bounds check skips the replace if
		// that position is gone, e.g. editIndex 3 with a list of size 3.
		switch (requestCode) {
		case 100084: // 添加
			if (resultCode == RESULT_OK) {
				CommunityTypeData info = data.getParcelableExtra("KEY_EXTRA_DATA_INFO");
				dataList.add(info);
				adapter.notifyDataSetChanged();
				hasChanged = true;
			}
			break;
		case 100085: // 编辑
			if (resultCode == RESULT_OK && editIndex >= 0 && editIndex < dataList.size()) {
				CommunityTypeData info = data.getParcelableExtra("KEY_EXTRA_DATA_INFO");
				dataList.set(editIndex, info);
				adapter.notifyDataSetChanged();
				hasChanged = true;
			}
			// Reset whatever the result, so a later result cannot reuse an old position.
			editIndex = -1;
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a wait dialog, loads the list on a background thread and closes the dialog on the main
	 * thread. Any exception leaves the result null, which shows the network error toast; a status
	 * other than "20000" shows the server's message.
	 */
	private class getListTask extends AsyncTask<Object, Void, BaseRequestResult> {
		final WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaCommunityEditActivity.this);
		}

		@Override
		protected BaseRequestResult doInBackground(Object... params) {
			BaseRequestResult result = null;
			GetBlogTypeInfoReqData reqData = (GetBlogTypeInfoReqData) params[0];
			try {
				// The boolean tells the connection whether this is the department list (true) or
				// the category list.
				result = MoaUtil.getConnection().getBlogTypeInfo(reqData, CommunityType == 0);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BaseRequestResult result) {
			super.onPostExecute(result);
			waiting.close();
			// 解析时已写入MoaApplication里的同一个列表
			if (result != null && result.getStatus().equals("20000")) {
				adapter.notifyDataSetChanged();
			} else if (result != null) {
				Toast.makeText(getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Same flow as getListTask, but for one delete; the index it was built with is the row removed
	 * on success.
	 */
	private class deleteItemTask extends AsyncTask<Object, Void, BaseRequestResult> {
		final WaitDialog waiting = new WaitDialog();
		int index;

		deleteItemTask(int index) {
			this.index = index;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaCommunityEditActivity.this);
		}

		@Override
		protected BaseRequestResult doInBackground(Object... params) {
			BaseRequestResult result = null;
			DeleteCommunityItemReqData reqData = (DeleteCommunityItemReqData) params[0];
			try {
				// True selects the department delete, false the category delete.
				result = MoaUtil.getConnection().deleteCommunityItem(reqData, CommunityType == 0);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BaseRequestResult result) {
			super.onPostExecute(result);
			waiting.close();
			// The row is removed locally only on status "20000", so a failed or timed-out delete
			// leaves the list as it was.
			if (result != null && result.getStatus().equals("20000")) {
				dataList.remove(index);
				adapter.notifyDataSetChanged();
				hasChanged = true;
				Toast.makeText(getApplicationContext(), R.string.moa_clear_content_has_delete, Toast.LENGTH_SHORT).show();
			} else if (result != null) {
				Toast.makeText(getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
