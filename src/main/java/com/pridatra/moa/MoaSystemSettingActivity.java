/*
 * Builds a settings screen by placing a top bar and a content layout into the tagged frames of a
 * shared main layout, then asks the server for the user's permissions on a background task. When
 * the reply has status "20000", each permission entry whose value is one of nine known codes
 * becomes a row in a menu list. Each row's click handler is looked up by that code in a map of
 * listeners. Each row opens another screen, and four of them open the same staff selection screen,
 * told apart by a type extra. The change-password row is wired directly and does not depend on
 * permissions.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.model.BaseReqData;
import com.pridatra.moa.model.GetPermissionsResult;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.conn.ConnectTimeoutException;

public class MoaSystemSettingActivity extends Activity {

	private View mainView, adTopbarView, adContentView;
	private View myjournal;
	private View approveSet;
	private View staffSet;
	private View pathlookSet;
	private View checkinSet;
	private View changePasswordSet;
	private View accessSet;
	private View newsbulletin;

	private MoaDBHelper dbHelper;

	/**
	 * Maps permission codes to click listeners. It stays empty until setMenu receives a non-empty
	 * permission map and calls initListenerMap.
	 */
	private Map<String, Object> mListenerMap;

	private LinearLayout menuLayout;

	public MoaSystemSettingActivity() {
		mListenerMap = new HashMap<String, Object>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去除标题
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// The top bar and content layouts are inflated separately and added into the frames tagged
		// moa.main.topbar and moa.main.content before setContentView, so that init can find their
		// child views by tag.
		mainView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_social_main");

		adTopbarView = ResourceUtil.getLayout(getApplicationContext(),
				"social_common_topbar");
		adContentView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_system_setting_content_layout");

		FrameLayout topBarView = (FrameLayout) mainView
				.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);

		FrameLayout contentView = (FrameLayout) mainView
				.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);

		setContentView(mainView);

		// Must run after the layouts are inflated, because init looks up views inside adTopbarView
		// and adContentView.
		init();

		// The request carries only the customer id. The task runs the network call off the UI
		// thread and hands the result to setMenu when it completes.
		BaseReqData reqData = new BaseReqData();
		String uid = ResourceUtil.getOldUid(getApplicationContext());
		reqData.setCustomer_id(uid);
		new GetPermissionsTask().execute(reqData);
	}

	/**
	 * Sets the title, hides both right-hand top bar controls, installs the back arrow, and wires
	 * the change-password row, which is the only row available before permissions arrive.
	 */
	private void init() {

		dbHelper = MoaDBHelper.getInstance(getApplicationContext());

		TextView titleView = (TextView) adTopbarView
				.findViewWithTag("social.ad.common.page.title");

		titleView.setText(getString(R.string.moa_system_setting_title));

		ImageView topRightImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setVisibility(View.GONE);

		Button topRightBtn = (Button) adTopbarView
				.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);

		showLeftArrow();

		menuLayout = (LinearLayout) adContentView
				.findViewWithTag("menu_item_content_layout");
		// Kept hidden so that no empty list shows while the request is pending or after it fails.
		menuLayout.setVisibility(View.GONE);
		changePasswordSet = adContentView
				.findViewWithTag("moa_system_setting_change_password");
		changePasswordSet.setOnClickListener(changePasswordSetListener);

	}

	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back arrow returns RESULT_CANCELED with no data intent.
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});
	}

	/**
	 * Uses request code 1, so the result comes back through onActivityResult, unlike the other
	 * listeners, which use startActivity.
	 */
	private OnClickListener accessSetListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("KEY_EXTRA_PERMISSION_SETTING_SOLID_MEMBER", false);
			intent.setClass(getApplicationContext(),
					MoaPermissionsSettingActivity.class);
			startActivityForResult(intent, 1);
		}
	};

	private OnClickListener approveSetListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),
					MoaApprovesettingActivity.class);
			startActivity(intent);
		}
	};

	private OnClickListener staffSetListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),
					MoaToExamineStaffActivity.class);
			startActivity(intent);
		}
	};

	private OnClickListener pathlookSetListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Same target as the check-in, journal and address book listeners. Only the type extra
			// differs: "1" check-in, "2" path, "3" journal, "4" address book.
			intent.putExtra("KEY_EXTRA_SELECT_STAFF_TYPE", "2");
			intent.setClass(getApplicationContext(),
					MoaSelectStaffActivity.class);
			startActivity(intent);
		}
	};

	private OnClickListener checkinSetListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("KEY_EXTRA_SELECT_STAFF_TYPE", "1");
			intent.setClass(getApplicationContext(),
					MoaSelectStaffActivity.class);
			startActivity(intent);
		}
	};

	private OnClickListener changePasswordSetListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra(
					"KEY_EXTRA_IS_CHANGE_PASSWORD", true);
			intent.setClass(getApplicationContext(),
					UserPasswordChangeActivity.class);
			startActivity(intent);
		}
	};

	private OnClickListener myjournalListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("KEY_EXTRA_SELECT_STAFF_TYPE", "3");
			intent.setClass(getApplicationContext(),
					MoaSelectStaffActivity.class);
			startActivity(intent);
		}
	};

	private OnClickListener calenderListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),
					MoaCalenderSelectActivity.class);
			startActivity(intent);
		}
	};

	private OnClickListener newsbulletinlListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),
					MoaNewsBulletinActivity.class);
			startActivity(intent);
		}
	};

	private OnClickListener addressBooklListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("KEY_EXTRA_SELECT_STAFF_TYPE", "4");
			intent.setClass(getApplicationContext(),
					MoaSelectStaffActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Keys must match the codes accepted in setMenu. Calling this again only overwrites each key
	 * with the same listener.
	 */
	void initListenerMap() {

		mListenerMap.put("approve", approveSetListener);
		mListenerMap.put("hr", staffSetListener);
		mListenerMap.put("pathinfo", pathlookSetListener);
		mListenerMap.put("gpsreg", checkinSetListener);
		mListenerMap.put("workdaily", myjournalListener);
		mListenerMap.put("news", newsbulletinlListener);
		mListenerMap.put("calendar", calenderListener);
		mListenerMap.put("addressbook", addressBooklListener);
		mListenerMap.put("system", accessSetListener);
	}

	/**
	 * Inflates a fresh row on each call. The key is the label shown, and the value is the
	 * permission code used to find the listener. A code with no mapped listener still yields a
	 * row, just without a click handler.
	 */
	private ViewGroup initMenuItem(String key, String value, boolean isLast) {

		ViewGroup itemView = (ViewGroup) ResourceUtil.getLayout(
				getApplicationContext(), "menu_item_layout");
		TextView text = (TextView) itemView.findViewWithTag("menu_item_text");
		ImageView divider = (ImageView) itemView
				.findViewWithTag("menu_item_divider");
		text.setText(key);
		if (isLast)
			divider.setVisibility(View.GONE);
		OnClickListener listener = (OnClickListener) mListenerMap.get(value);
		if (listener != null)
			itemView.setOnClickListener(listener);
		return itemView;

	}

	/**
	 * A LinkedHashMap keeps the server's order, so rows appear in that order. A null or empty map
	 * leaves the menu hidden. Entry values must be non-null, since equals is called on them.
	 */
	private void setMenu(LinkedHashMap<String, String> map) {
		if (map != null && map.size() > 0) {
			int addCount = 0;
			initListenerMap();
			menuLayout.setVisibility(View.VISIBLE);
			Iterator<Entry<String, String>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				String key = entry.getKey();
				String value = entry.getValue();
				if (value.equals("gpsreg") || value.equals("approve")
						|| value.equals("hr") || value.equals("system")
						|| value.equals("pathinfo") || value.equals("workdaily")
						|| value.equals("news") || value.equals("calendar")
						|| value.equals("addressbook")){
					ViewGroup itemview;
					// isLast comes from the iterator, so it marks the final map entry rather than
					// the final row added. Example: for entries approve then news, approve keeps
					// its divider and news loses it.
					if (it.hasNext())
						itemview = initMenuItem(key, value, false);
					else
						itemview = initMenuItem(key, value, true);
					menuLayout.addView(itemview);
					addCount = addCount + 1;
				}

			}
			// If every entry had an unrecognised code, the list is hidden again after being made
			// visible above.
			if (addCount == 0)
				menuLayout.setVisibility(View.GONE);
		}
	}

	class GetPermissionsTask extends
			AsyncTask<Object, Void, GetPermissionsResult> {
		/**
		 * A new dialog is created for each task instance. It is shown in onPreExecute and closed
		 * in onPostExecute.
		 */
		WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaSystemSettingActivity.this);
		}

		@Override
		protected GetPermissionsResult doInBackground(Object... params) {
			// Any exception, including a connection timeout, leaves result null, which
			// onPostExecute reports as a load failure.
			GetPermissionsResult result = null;
			BaseReqData reqData = (BaseReqData) params[0];
			try {
				result = MoaUtil.getConnection().getMyPermissions(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(GetPermissionsResult result) {
			super.onPostExecute(result);
			waiting.close();
			// Only status "20000" builds the menu. A non-null result with any other status
			// produces no message and leaves the menu hidden.
			if (result != null && result.getStatus().equals("20000")) {
				setMenu(result.getPermissions());
			} else if (result == null) {
				Toast.makeText(getApplicationContext(),
						"Failed to load permissions. Please try again later.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 hides the menu, and the request code is not checked. The rows stay
		// attached and are merely hidden.
		if (resultCode == 1)
			menuLayout.setVisibility(View.GONE);
	}
}
