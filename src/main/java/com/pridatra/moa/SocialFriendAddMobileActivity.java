/*
 * Lets the user pick from the device's phone and email contacts, either returning one picked
 * contact to the caller or sending several checked ones to the server. onCreate builds the screen
 * and starts QueryMobileAddrListTask, whose background step reads the contacts provider through
 * getContactsInfo and whose UI step fills itemList and the adapter. Two intent flags choose the
 * mode. With neither flag set, tapping a row returns its name and phone. With either flag set,
 * rows show checkboxes that record choices in mItemRecord, and a top-right label sends them
 * through addMemberTask (batch import) or addContactTask. The search header filters itemList by
 * name into the adapter, and in the plain mode it also looks up a typed phone number as a user.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.model.AddContactResult;
import com.pridatra.moa.model.AddContactsReqData;
import com.pridatra.moa.model.AddMemberReqData;
import com.pridatra.moa.model.BaseRequestResult;
import com.pridatra.moa.model.MemberIdQueryResult;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.AsyncTaskExecutor;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;
import com.pridatra.moa.xmpp.XmppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class SocialFriendAddMobileActivity extends Activity {

	private static final String TAG = "SocialChatHistoryActivity";

	private ListView mChatListView;
	private FriendAddMobileListAdapter mContactListAdapter;
	View adTopbarView;
	private View mainView;
	/**
	 * Full, unfiltered contact list. The adapter gets its own backing list, so clearing the
	 * adapter during a search leaves this list intact; it is the source for every new filter and
	 * for restoring the full list.
	 */
	private List<ContactItem> itemList = new ArrayList<ContactItem>();
	private QueryMobileAddrListTask mQueryMobileAddrListTask;
	private MoaDBHelper dbHelper;
	private InputMethodManager inputMethodManager;
	/**
	 * Set from the intent. Together with isBatchImport it switches rows between an arrow (pick one
	 * and return) and a checkbox (multi-select), and it decides whether the top-right submit label
	 * appears.
	 */
	boolean isExternal = false;
	boolean isBatchImport = false;
	/**
	 * Checked contacts, in the order they were checked. getValue joins them into the request.
	 * findRecorded matches entries by mId, so a row stays checked across filtering even though the
	 * adapter then holds copies.
	 */
	List<ContactItem> mItemRecord = new ArrayList<ContactItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before any content is set, so it comes before the setContentView
		// call near the end of this method.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mainView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(),
				"social_common_topbar");

		isExternal = getIntent().getBooleanExtra(
				"KEY_EXTRA_BOOLEAN_VALUE", false);

		isBatchImport = getIntent().getBooleanExtra(
				"KEY_EXTRA_BOOLEAN_BATCH_IMPORT", false);

		// set topbar title
		TextView titleView = (TextView) adTopbarView
				.findViewWithTag("social.ad.common.page.title");
		titleView.setText(getString(R.string.social_friend_adding_title_contact_list));
		showLeftMenu();

		View adContentView = ResourceUtil
				.getLayout(getApplicationContext(),
						"social_friend_adding_mobile_content_layout");
		FrameLayout gnbView = (FrameLayout) mainView.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);
		FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);

		// In plain pick mode the whole top-right area is hidden. In either flag mode its image is
		// hidden and the text label becomes the submit control.
		if (!isExternal && !isBatchImport) {
			View disableRightMenu = adTopbarView.findViewWithTag("social.topbar.common.right");
			disableRightMenu.setVisibility(View.GONE);
		}
		else {
			ImageView topRightImg = (ImageView) adTopbarView
					.findViewWithTag("social.topbar.common.title.right");
			topRightImg.setImageResource(R.drawable.add_friend_to_room_button_selector);
			topRightImg.setVisibility(View.GONE);

			TextView topRightTv = (TextView) adTopbarView
					.findViewById(R.id.top_right_tv);
			topRightTv.setText("完成");
			topRightTv.setVisibility(View.VISIBLE);
			topRightTv.setOnClickListener(saveSelectedMember);
		}
		mChatListView = (ListView) adContentView
				.findViewWithTag("social.friend.adding.mobile.layout.list");
		View headerView = ResourceUtil.getLayout(this,
				"social_chat_list_search");
		View tmpView = headerView
				.findViewWithTag("my.profile.photo.setting.img.layout");
		tmpView.setVisibility(View.GONE);
		// The search header takes list position 0, which shifts adapter rows by one in click
		// callbacks. The click listener therefore reads the row's data from its holder rather than
		// indexing by position.
		mChatListView.addHeaderView(headerView);

		EditText searchEdit = (EditText) headerView
				.findViewWithTag("social.chat.search.edit");
		searchEdit.setOnEditorActionListener(actionListener);

		itemList.clear();
		// The adapter starts empty with a fresh list; contacts arrive later from
		// QueryMobileAddrListTask.
		mContactListAdapter = new FriendAddMobileListAdapter(
				getApplicationContext(),
				R.layout.social_friend_adding_mobile_record,
				new ArrayList<ContactItem>());
		mChatListView.setAdapter(mContactListAdapter);
		// Installed in every mode. It returns the tapped row's name and phone, taken from the
		// holder filled in getView, and closes the screen with RESULT_OK.
		mChatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.d(TAG, "position = " + position + " and id = " + id
								+ " and view = " + view.getTag());
						FriendAddMobileListAdapter.FriendAddMobileListViewHolder holder = (FriendAddMobileListAdapter.FriendAddMobileListViewHolder) view
								.getTag();
						// A view with no holder tag carries no contact, so the click is ignored.
						if (holder == null) {
							return;
						}

						Intent intent = new Intent();
						intent.putExtra("KEY_EXTRA_MEMBER_NAME", holder.memberName);
						intent.putExtra("KEY_EXTRA_MEMBER_PHONE", holder.phoneNumber);
						setResult(RESULT_OK, intent);
						finish();

					}
				});

		Drawable divider = getResources().getDrawable(
				getResources().getIdentifier(
						"moa_common_line_default",
						"drawable",
						getPackageName()));
		mChatListView.setDivider(divider);

		setContentView(mainView);
		dbHelper = MoaDBHelper.getInstance(getApplicationContext());
		// Started only after the adapter is attached, because onPostExecute adds rows into
		// mContactListAdapter. The single null argument is never read by doInBackground.
		mQueryMobileAddrListTask = new QueryMobileAddrListTask();
		AsyncTaskExecutor.execute(mQueryMobileAddrListTask,
				new Object[] { null });
	}

	@Override
	protected void onDestroy() {
		// Requests cancellation of a contacts load that may still be running when the screen is
		// destroyed, then drops the reference.
		if (mQueryMobileAddrListTask != null) {
			mQueryMobileAddrListTask.cancel(true);
			mQueryMobileAddrListTask = null;
		}
		super.onDestroy();
	}

	private void showLeftMenu() {
		ImageView topLeftImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Shows the adapter's current rows, which are either the originals from itemList or filtered
	 * copies. In the flag modes each row's checkbox both reflects and edits mItemRecord.
	 */
	public class FriendAddMobileListAdapter extends
			ArrayAdapter<ContactItem> {
		private static final String TAG = "FriendAddMobileListAdapter";
		private Context mContext;
		private int mLayout = 0;
		private List<ContactItem> nameList;
		private LayoutInflater mInflater;
		/**
		 * Holds the positions in the currently shown list that are checked. Drawing never reads
		 * it; the checkbox state comes from findRecorded instead.
		 */
		HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

		public FriendAddMobileListAdapter(Context context, int layout,
				List<ContactItem> itemList) {
			super(context, layout, itemList);
			mContext = context;
			mLayout = layout;
			// ArrayAdapter keeps this same list as its data, so add and clear on the adapter
			// change nameList, and getView always sees the rows being shown.
			nameList = itemList;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			FriendAddMobileListViewHolder holder;
			// Views are recycled. A new view gets a fresh holder stored as its tag, while a reused
			// view keeps its holder, whose fields are overwritten at the end with this row's data.
			if (convertView == null) {
				convertView = mInflater.inflate(mLayout, parent, false);
				holder = new FriendAddMobileListViewHolder();

				convertView.setTag(holder);
			} else {
				holder = (FriendAddMobileListViewHolder) convertView.getTag();
			}

			final ContactItem item = nameList.get(position);
			TextView nameText = (TextView) convertView
					.findViewWithTag("contact.friend.name");
			ImageView arrow = (ImageView) convertView
					.findViewWithTag("contact.friend.arrow.btn");
			final CheckBox checkbox = (CheckBox) convertView
					.findViewWithTag("moa_contacts_checkbox");

			// A contact whose display name equals its number shows one value; any other contact
			// shows e.g. "Ann : 13812345678".
			if (MoaUtil.getEmpty(item.mDisplayName).equals(
					MoaUtil.getEmpty(item.mPhone))) {
				nameText.setText(MoaUtil.getEmpty(item.mDisplayName));
			} else {
				nameText.setText(MoaUtil.getEmpty(item.mDisplayName) + " : "
						+ MoaUtil.getEmpty(item.mPhone));
			}

			if (!isExternal && !isBatchImport) {
				arrow.setVisibility(View.VISIBLE);
				checkbox.setVisibility(View.GONE);
			} else {
				arrow.setVisibility(View.GONE);
				checkbox.setVisibility(View.VISIBLE);

				// The listener is replaced before setChecked below, so the programmatic check
				// fires this row's listener, not one left over from the row the recycled view
				// showed before. Because the checked value comes from findRecorded, that call
				// neither adds nor removes an entry.
				checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// take the item from the displayed (possibly filtered) list
						ContactItem item = nameList.get(position);

						ContactItem recorded = findRecorded(item);
						// An item is added only when no entry with the same mId exists. Repeated
						// checks from recycling, or from a filtered copy shown again, therefore
						// never duplicate a contact.
						if (isChecked) {
							if (recorded == null) {
								mItemRecord.add(item);
							}
						} else if (recorded != null) {
							// ContactItem does not override equals, so removal matches the
							// recorded item with the same row id.
							mItemRecord.remove(recorded);
						}

						if (isChecked) {
							// The position map is still kept; the shown check state comes from
							// the selection, matched by row id.
							state.put(position, isChecked);
						} else {
							state.remove(position);
						}
					}
				});
				checkbox.setChecked(findRecorded(item) != null);
			}

			// The holder carries the row's values for the item click listener set in onCreate.
			holder.position = position;
			holder.memberName = item.mDisplayName;
			holder.phoneNumber = item.mPhone;
			holder.memberId = item.mMemberId;
			return convertView;
		}

		/**
		 * Scans mItemRecord linearly, comparing mId, the data row id. An original and its search
		 * copy therefore count as the same contact. Returns null when nothing matches.
		 */
		private ContactItem findRecorded(ContactItem item) {
			for (ContactItem recorded : mItemRecord) {
				if (recorded.mId == item.mId) {
					return recorded;
				}
			}
			return null;
		}

		public class FriendAddMobileListViewHolder {
			public int position;
			public String memberName;
			public String phoneNumber;
			public String memberId;
		}

		private CheckBox.OnCheckedChangeListener checkedListener = new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				ViewGroup vg = (ViewGroup) buttonView.getParent().getParent();
				FriendAddMobileListViewHolder holder = (FriendAddMobileListViewHolder) vg
						.getTag();

				ContactItem item = itemList.get(holder.position);

				if (isChecked) {
					mItemRecord.add(item);
				} else {
					mItemRecord.remove(item);
				}
			}
		};

	}

	/**
	 * One contacts-provider data row: mId is the data row id, mContactId is the owning contact,
	 * and mPhone holds the normalized phone number or email.
	 */
	public class ContactItem {

		public long mId;
		public long mContactId;
		public String mDisplayName;
		public String mPhone;
		public String mMemberId;

		/**
		 * Used by the search filter. The copy carries the id, contact id, name and phone, while
		 * its mMemberId stays null.
		 */
		public ContactItem copy() {
			ContactItem result = new ContactItem();
			result.mId = mId;
			result.mContactId = mContactId;
			result.mDisplayName = mDisplayName;
			result.mPhone = mPhone;
			return result;
		}

	}

	/**
	 * Strips the +86 prefix, dashes and spaces, e.g. "+86 138-1234-5678" becomes "13812345678".
	 * replace removes every occurrence, not only a leading one.
	 */
	private String deleteNoUsedChar(String str) {
		str = str.replace("+86", "");
		str = str.replace("-", "");
		str = str.replace(" ", "");
		return str;
	}

	/**
	 * Reads phone and email data rows sorted by display name. It keeps rows whose value passes the
	 * email check, or the phone check after deleteNoUsedChar, and returns them as ContactItems.
	 * With no rows at all it returns null, which the caller treats as nothing to show.
	 */
	private List<ContactItem> getContactsInfo() {
		ContentResolver conResolver = getContentResolver();
		Cursor c = conResolver.query(
				ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.Data._ID,
						ContactsContract.Data.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Email.CONTACT_ID,
						ContactsContract.Data.DATA2,
						ContactsContract.Data.DATA3, },
				ContactsContract.CommonDataKinds.Email.MIMETYPE
						+ "=? OR "
						+ ContactsContract.CommonDataKinds.Email.MIMETYPE
						+ "=?",
				new String[] {
						ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE },
				ContactsContract.Data.DISPLAY_NAME);
		try {
		int count = c.getCount();
		if (count > 0) {
			c.moveToFirst();
			// 获取联系人列

			String[] columns = c.getColumnNames();
			String accountName = "";
			int name_Clm_Index = c
					.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
			int id_Clm_Index = c.getColumnIndex(ContactsContract.Data._ID);
			// columns[2] is Phone.NUMBER, the shared DATA1 column, so for email rows it holds the
			// address; columns[3] is CONTACT_ID.
			int number_Clm_Index = c.getColumnIndex(columns[2]);
			int contact_id_Clm_Index = c.getColumnIndex(columns[3]);

			c.getColumnIndex(columns[4]);

			List<ContactItem> contactItemList = new LinkedList<ContactItem>();

			ContactItem contactItem = null;
			long _id;
			int contactId;
			String displayName = "";
			boolean result = false;

			// Each pass through the loop advances the cursor exactly once. The skip path must call
			// moveToNext itself, or the next iteration would read the same row again.
			for (int i = 0; i < count; i++) {
				displayName = c.getString(name_Clm_Index);
				accountName = c.getString(number_Clm_Index);
				contactId = c.getInt(contact_id_Clm_Index);

				result = false;
				// Emails are checked first and kept unstripped; only other values go through
				// deleteNoUsedChar before the phone check.
				if (MoaUtil.checkEmailLegal(accountName)) {
					result = true;
				} else {
					accountName = deleteNoUsedChar(accountName);
					if (MoaUtil.checkPhoneNumberLegal(accountName)) {
						result = true;
					}
				}
				
				if (!result) {
					c.moveToNext();
					continue;
				}

				_id = c.getLong(id_Clm_Index);

				contactItem = new ContactItem();

				contactItem.mId = _id;
				contactItem.mContactId = contactId;
				contactItem.mDisplayName = displayName;
				// filterPhone is applied to emails too, and its output is the value the duplicate
				// check compares.
				contactItem.mPhone = MoaUtil.filterPhone(accountName);
				
				// skip a row whose account equals the previous one
				if (contactItemList.size() <= 0 
						|| !contactItemList.get(contactItemList.size() - 1).mPhone.equals(contactItem.mPhone)) {
					// Only the last kept item is compared, so a number is kept again when another
					// value lies between its rows, e.g. Ann's number, then Ann's email, then Ann's
					// number again.
					contactItemList.add(contactItem);
				}

				c.moveToNext();
			}
			
			c.close();
			return contactItemList;
		}
		return null;
		} finally {
			c.close();
		}
	}

	/**
	 * Runs the search when the soft keyboard reports Done or a hardware Enter (key code 66,
	 * KEYCODE_ENTER) arrives. It returns false, leaving the event unconsumed.
	 */
	private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean result = false;
			boolean bIsEnterKey = false;
			if (event != null && event.getKeyCode() == 66) {
				bIsEnterKey = true;
				inputMethodManager.hideSoftInputFromWindow(
						v.getWindowToken(), 0);
			}

			if (actionId == EditorInfo.IME_ACTION_DONE || bIsEnterKey) {
				String key = v.getText().toString().trim();
				Log.d(TAG, "key:" + v.getText().toString() + ";count:"
						+ mContactListAdapter.getCount() + ";size:"
						+ itemList.size());
				if (!"".equals(key)) {
					// Without flags a phone number is also looked up as a user.
					if (!isExternal && !isBatchImport && MoaUtil.checkPhoneNumberLegal(key)) {
						// This lookup runs only in plain pick mode, alongside the local filter
						// below, and is started with execute directly rather than through
						// AsyncTaskExecutor.
						new searchUserTask().execute(key);
					}
					List<ContactItem> temp = new ArrayList<ContactItem>();
					// Matching is a case-sensitive substring test on the display name: the key
					// "an" matches "Dan" but not "Ann". Each match goes into the adapter as a
					// copy.
					for (ContactItem contact : itemList) {
						String name = contact.mDisplayName;
						if (name.indexOf(key.trim()) >= 0) {
							temp.add(contact.copy());
						}
					}
					// The adapter is rebuilt with the matches on every search.
					mContactListAdapter.clear();
					for (int i = 0; i < temp.size(); i++) {
						mContactListAdapter.add(temp.get(i));
					}
					mContactListAdapter.notifyDataSetChanged();
				} else {
					// An empty key restores itemList into the adapter only when the counts differ,
					// e.g. 12 shown out of 40. When the counts already match, the adapter is left
					// as it is.
					if (mContactListAdapter.getCount() != itemList.size()) {
						mContactListAdapter.clear();
						for (int i = 0; i < itemList.size(); i++) {
							mContactListAdapter.add(itemList.get(i));
						}
						mContactListAdapter.notifyDataSetChanged();
					}
				}
			}
			return result;
		}
	};

	/**
	 * Saves each contact the server returned into the local database through dbHelper.
	 */
	private void AddSuccessHandle(List<MoaDBContact> contactList) {
		for (MoaDBContact contact : contactList) {
			dbHelper.insertContact(contact);
		}
	}

	/**
	 * Sends the AddContactsReqData built by saveSelectedMember; params[0] must be of that type.
	 */
	private class addContactTask extends
			AsyncTask<Object, Void, AddContactResult> {
		final WaitDialog waitDialog = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog.show(SocialFriendAddMobileActivity.this);
		}

		@Override
		protected AddContactResult doInBackground(Object... params) {
			AddContactsReqData reqData = (AddContactsReqData) params[0];
			AddContactResult result = null;
			try {
				// Timeouts and other errors are only printed and leave result null, which
				// onPostExecute reports as a network error.
				result = MoaUtil.getConnection().addContacts(reqData, false);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(AddContactResult result) {
			super.onPostExecute(result);
			waitDialog.close();
			// Only status "20000" counts as success. On success the returned contacts are stored
			// locally, the caller gets RESULT_OK and the screen closes. Any other non-null result
			// shows the server's message, and the screen stays open.
			if (null != result && result.getStatus().equals("20000")) {
				AddSuccessHandle(result.getContactList());
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.social_chat_friend_adding_messagebox_result_success),
						Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}

			else if (null != result) {
				Toast.makeText(getApplicationContext(),
						result.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(
						getApplicationContext(),
						R.string.social_connection_network_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The result type is not used. doInBackground stores the list in the data field and returns
	 * null, and onPostExecute reads that field on the UI thread.
	 */
	private class QueryMobileAddrListTask extends
			AsyncTask<Object, Void, MemberIdQueryResult> {
		final WaitDialog waiting = new WaitDialog();
		List<ContactItem> data;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(SocialFriendAddMobileActivity.this);
		}

		@Override
		protected MemberIdQueryResult doInBackground(Object... param) {
			try {
				// A failing read leaves data null, so the list stays empty.
				data = getContactsInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(MemberIdQueryResult memberIdResult) {
			waiting.close();
			if (null != data) {
				for (int i = 0; i < data.size(); i++) {
					ContactItem contact = data.get(i);
					// The same objects go into itemList and the adapter, so before any search the
					// shown rows are the originals.
					itemList.add(contact);
					mContactListAdapter.add(contact);
				}
				mContactListAdapter.notifyDataSetChanged();
			}
			super.onPostExecute(memberIdResult);
		}
	}

	/**
	 * Does nothing while no contact is checked. Batch-import mode sends members with the user's id
	 * as customer_id; the other flag mode sends contacts of type "business".
	 */
	private View.OnClickListener saveSelectedMember = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mItemRecord.size() > 0) {
				if (isBatchImport) {
					AddMemberReqData reqData = new AddMemberReqData();
					String uid = ResourceUtil.getMyUid(getApplicationContext());
					reqData.setCustomer_id(uid);
					getValue(reqData);

					AsyncTaskExecutor.execute(new addMemberTask(), reqData);
				} else {
					AddContactsReqData reqData = new AddContactsReqData();
					String uid = ResourceUtil.getMyUid(getApplicationContext());
					reqData.setUid(uid);
					reqData.setType("business");

					getValue(reqData);

					AsyncTaskExecutor.execute(new addContactTask(), reqData);
				}
			}
		}

	};

	/**
	 * Same flow as addContactTask but with AddMemberReqData, and nothing is written to the local
	 * database on success.
	 */
	class addMemberTask extends
			AsyncTask<Object, Void, BaseRequestResult> {

		WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(SocialFriendAddMobileActivity.this);
		}

		@Override
		protected BaseRequestResult doInBackground(Object... params) {
			AddMemberReqData reqData = (AddMemberReqData) params[0];

			BaseRequestResult result = null;
			try {
				result = MoaUtil.getConnection().addMemberNew(reqData);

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
			if (null != result && result.getStatus().equals("20000")) {
				setResult(RESULT_OK);
				finish();
			} else if (null != result) {
				Toast.makeText(getApplicationContext(),
						result.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(
						getApplicationContext(),
						R.string.social_connection_network_error,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void getValue(AddMemberReqData reqData) {
		int count = 0;
		StringBuffer name = new StringBuffer();
		StringBuffer phone = new StringBuffer();
		for (ContactItem item : mItemRecord) {
			if (count == 0) {
				name.append(item.mDisplayName);
				phone.append(item.mPhone);
			} else {
				name.append(",").append(item.mDisplayName);
				phone.append(",").append(item.mPhone);
			}

			count++;
		}

		reqData.setName(name.toString());
		reqData.setAccount(phone.toString());
	}

	/**
	 * Joins exactly as the AddMemberReqData overload does, but the accounts go to setPhone.
	 */
	private void getValue(AddContactsReqData reqData) {
		int count = 0;
		StringBuffer name = new StringBuffer();
		StringBuffer phone = new StringBuffer();
		for (ContactItem item : mItemRecord) {
			if (count == 0) {
				name.append(item.mDisplayName);
				phone.append(item.mPhone);
			} else {
				name.append(",").append(item.mDisplayName);
				phone.append(",").append(item.mPhone);
			}

			count++;
		}

		reqData.setName(name.toString());
		reqData.setPhone(phone.toString());
	}

	/**
	 * Looks up a typed phone number through XmppManager. A non-null result is taken as the member
	 * id and opens SocialFriendProfileActivity with that id and the matching user name.
	 */
	class searchUserTask extends AsyncTask<Object, Void, String> {
		final WaitDialog waiting = new WaitDialog();
		String mSearchPhoneNumber = null;
		String mResult = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(SocialFriendAddMobileActivity.this);
		}

		@Override
		protected String doInBackground(Object... params) {
			mSearchPhoneNumber = (String) params[0];
			mResult = XmppManager.getInstance().searchUser(mSearchPhoneNumber);
			// The found id travels through mResult rather than through the return value.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mResult != null) {
				Intent intent = new Intent();
				String name = XmppManager.getInstance().getUserName(mResult);
				intent.putExtra("KEY_EXTRA_MEMBER_ID", mResult);
				intent.putExtra("KEY_EXTRA_MEMBER_NAME", name);
				intent.setClass(getApplicationContext(),
						SocialFriendProfileActivity.class);
				startActivity(intent);
			}
			waiting.close();
		}

	}

}
