/*
 * Runs a contacts screen inside a host activity, using one XListView that shows either people
 * loaded from MoaDBHelper or a room list handed to SocialMyRoomsContentView, switched by tapping
 * the centre title image. QueryContactsListTask reads every contact off the UI thread. It then
 * filters them by the internal/external flag, the room flag and, in friend-select mode, the
 * existing room members, and orders them through TreeSet keys. That order feeds the adapter, the
 * side indexer strip, the cumulative offset arrays used for jumping, and the floating letter
 * overlay that onScroll shows. The mode setters must run before loadView, which reads quickChat,
 * friendSelect and singleSelect to choose the top bar and click behaviour. The host must forward
 * onPause and onDestroy, which hide or remove the overlay window, unregister room receivers,
 * cancel the query and stop the background executor.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.PullListView.XListView;
import com.pridatra.moa.PullListView.XListView.IXListViewListener;
import com.pridatra.moa.adapter.SocialContactsListAdapter;
import com.pridatra.moa.adapter.SocialContactsListAdapter.ContactListViewHolder;
import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.event.NotifyEvent;
import com.pridatra.moa.model.AddContactResult;
import com.pridatra.moa.model.BaseReqData;
import com.pridatra.moa.model.DeleteContactReqData;
import com.pridatra.moa.model.GetPermissionsResult;
import com.pridatra.moa.model.MessageRecord;
import com.pridatra.moa.model.SPMCResponseResult;
import com.pridatra.moa.popup.ActionItem;
import com.pridatra.moa.popup.QuickAction;
import com.pridatra.moa.sliding.menu.MoaMenuActivity;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.AsyncTaskExecutor;
import com.pridatra.moa.util.BackgroundThreadExecutor;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;
import com.pridatra.moa.xmpp.XmppManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import org.apache.http.conn.ConnectTimeoutException;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Acts as the list's scroll listener for the letter overlay, its context-menu listener for
 * deleting external contacts, and its pull-to-refresh listener.
 */
public class SocialMyContactsContentView implements OnScrollListener,
		OnCreateContextMenuListener, IXListViewListener {
	private static final String TAG = "SocialMyContactsContentView";
	/**
	 * Set to true in setRoomList once both room receivers are registered; unregisterChangeRoomName
	 * checks it before unregistering both deleteRoom and changeRoomName.
	 */
	private boolean isRegisteredChangeRoomName = false;

	private final View contentView;
	private final View adTopbarView;
	private final Activity activity;
	/**
	 * Picks which contacts pass the filter: when true, contacts whose getIsInternal() is 1 are
	 * skipped; when false, those whose value is 0 are skipped.
	 */
	boolean isInternal = true;

	private QuickAction quickAction;
	private InputMethodManager inputMethodManager;
	private SocialContactsListAdapter myContactsListAdapter;
	// 是否选定群->创建 或 邀请好友->选定好友
	private boolean quickChat;
	/**
	 * Turning this on also turns on quickChat through setFriendSelect, and it makes the query
	 * tasks drop anyone listed in roomMemberIDArray.
	 */
	private boolean friendSelect;

	/**
	 * Holds the long-pressed row's ContactListViewHolder, but only in external mode;
	 * onCreateContextMenu adds the delete item only when it is non-null.
	 */
	private Object longSelectedTag;

	/**
	 * Member ids already in the room. The friendSelect filter loops over this array, so it must be
	 * set whenever friendSelect is true.
	 */
	String[] roomMemberIDArray;

	private QuickAction multiQuickAction;

	/**
	 * Sent back in the result intent when a contact is picked in single-select mode, and also
	 * passed on to the room list view.
	 */
	private MessageRecord transferMessage;

	private boolean singleSelect = false;
	private boolean isPresonal = true;// 个人还是群聊
	private boolean hasHrPermission = false;

	/**
	 * The letter last shown in the overlay; onScroll makes the overlay visible again only when the
	 * first visible letter differs from it.
	 */
	private char mPrevLetter = Character.MIN_VALUE;

	/**
	 * Distinct first characters, in sorted list order, from the last contact query; the department
	 * array holds the distinct getDanWei values in the same way.
	 */
	private String[] mIndexArray;
	private String[] mIndexArrayByDepartment;

	/**
	 * Only its length is read: it sizes the scratch array for index letters, so at most that many
	 * distinct first characters fit.
	 */
	String indexString = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private ListView indexerListView;

	/**
	 * Cumulative row counts per index entry: mPosList[i] is the number of rows whose key is in
	 * entries 0..i, so mPosList[i-1] is where entry i begins.
	 */
	private int[] mPosList;
	private int[] mPosListByDepartment;

	private View mIndexerView;
	private TextView mDialogText;
	private boolean mShowing;
	/**
	 * True only after the posted runnable in setContactList has added the overlay to the window;
	 * onScroll touches the overlay only while this is set.
	 */
	private boolean mReady;

	private WindowManager mWindowManager;
	/**
	 * Adapter position of the last tapped row, which resetExternalContactData later refreshes from
	 * the database.
	 */
	private int currPosition = 0;

	private MoaDBHelper mDbHelper;
	private List<MoaDBContact> itemList;
	private ColorStateList red2;
	private ColorStateList gray2;

	ImageView centerImage;
	Button topRightBtn;
	ImageView topRightImg;
	TextView topRightTv;

	View internalPersonalLayout;
	View contactsPersonalInternal;
	View contactsPersonalExternal;
	TextView internalText;
	TextView externalText;
	ImageView internalImage;
	ImageView externalImage;
	private ImageView emptyImageView;

	private XListView contactsListView;
	private String myMemberId;
	SocialMyRoomsContentView roomContent;
	/**
	 * The latest task started by getContacts; it is cancelled when a newer one starts and in
	 * onDestroy.
	 */
	private QueryContactsListTask mQueryContactsListTask;

	/**
	 * Registered in setRoomList after roomContent is created, so roomContent is set whenever this
	 * receiver fires; on a leave-room broadcast it re-queries the room list.
	 */
	private BroadcastReceiver deleteRoom = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.example.moa.MoaCoreService.ACTION_LEAVE_ROOM")) {
				roomContent.ReQueryRoomListTask();
			}
		}
	};

	/**
	 * Passes the room id and new name from the broadcast extras to the room view so it can rename
	 * that row.
	 */
	private BroadcastReceiver changeRoomName = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.example.moa.MoaCoreService.ACTION_CHANGE_ROOM_NAME")) {
				String room_id = intent
						.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_ROOM_ID");
				String room_name = intent
						.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_ROOM_NAME");
				roomContent.changeRoomNameTask(room_id, room_name);
			}
		}
	};

	private Timer timer;

	/**
	 * Base constructor shared by the others. It reads the user's own XMPP account, which
	 * quick-chat lists leave out, and creates the executor that onRefresh uses and onDestroy
	 * quits.
	 */
	public SocialMyContactsContentView(View contentView, View adTopbarView,
			Activity parent) {
		this.contentView = contentView;
		this.adTopbarView = adTopbarView;
		this.activity = parent;
		mDbHelper = MoaDBHelper.getInstance(activity.getApplicationContext());
		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		itemList = new ArrayList<MoaDBContact>();
		myMemberId = ResourceUtil.getMyXmppAccount(activity);
		bgThread = new BackgroundThreadExecutor();
	}

	/**
	 * Used for inviting friends into an existing room; the given ids are left out of the list when
	 * friendSelect is on.
	 */
	public SocialMyContactsContentView(View contentView, View adTopbarView,
			Activity parent, String[] memberIDArray) {
		this(contentView, adTopbarView, parent);
		this.roomMemberIDArray = memberIDArray;
	}

	/**
	 * Used for forwarding a message: it forces single-select mode so a tap returns the chosen
	 * contact and the message to the caller.
	 */
	public SocialMyContactsContentView(View contentView, View adTopbarView,
			Activity parent, MessageRecord message) {
		this(contentView, adTopbarView, parent);
		this.transferMessage = message;
		this.setSingleSelect();
	}

	public View getContentView() {
		return contentView;
	}

	public View getTopbarView() {
		return adTopbarView;
	}

	public void setQuickChat(boolean quick) {
		this.quickChat = quick;
	}

	/**
	 * Turning it off leaves quickChat unchanged; only turning it on switches quickChat on too.
	 */
	public void setFriendSelect(boolean select) {
		this.friendSelect = select;
		if (this.friendSelect) {
			this.setQuickChat(true);
		}
	}

	/**
	 * Clears both other modes, so single select is exclusive; like the other setters it must run
	 * before loadView.
	 */
	public void setSingleSelect() {
		this.singleSelect = true;

		this.setFriendSelect(false);
		this.setQuickChat(false);
	}

	/**
	 * Finds the views by tag, sets up the top bar for the current mode, creates the adapter, and
	 * only then calls setContactList, which binds that adapter, and getContacts, which fills it.
	 */
	public void loadView() {
		ImageView topLeftImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setVisibility(View.GONE);

		Resources resource = activity.getBaseContext().getResources();
		red2 = (ColorStateList) resource.getColorStateList(R.color.red);
		gray2 = (ColorStateList) resource.getColorStateList(R.color.gray);

		topRightImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.right");
		topRightBtn = (Button) adTopbarView
				.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightTv = (TextView) adTopbarView.findViewWithTag("top_right_tv");

		TextView titleView = (TextView) adTopbarView
				.findViewWithTag("social.ad.common.page.title");

		centerImage = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.center.image2");

		internalPersonalLayout = contentView
				.findViewWithTag("moa_contacts_personal_type_layout");
		contactsPersonalInternal = contentView
				.findViewWithTag("moa_contacts_personal_type_internal");
		contactsPersonalExternal = contentView
				.findViewWithTag("moa_contacts_personal_type_external");
		internalText = (TextView) contentView
				.findViewWithTag("moa_contacts_personal_type_internal_text");
		externalText = (TextView) contentView
				.findViewWithTag("moa_contacts_personal_type_external_text");
		internalImage = (ImageView) contentView
				.findViewWithTag("moa_contacts_personal_type_internal_image");
		externalImage = (ImageView) contentView
				.findViewWithTag("moa_contacts_personal_type_external_image");

		contactsListView = (XListView) contentView
				.findViewWithTag("social.contacts.list.content");
		indexerListView = (ListView) contentView
				.findViewWithTag("social.contacts.list.indexer");
		emptyImageView = (ImageView) contentView
				.findViewWithTag("social.contacts.list.bottom.empty");
		// Pull-to-load is off in every mode; pull-to-refresh stays on only outside quick chat.
		if (quickChat) {
			emptyImageView.setVisibility(View.GONE);
			contactsListView.setPullRefreshEnable(false);
			contactsListView.setPullLoadEnable(false);
		} else {
			contactsListView.setPullLoadEnable(false);
		}
		contactsListView.setXListViewListener(this);

		if (quickChat) {
			setPresonalSelectorlayout(false);

			centerImage.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			if (friendSelect) {

				topRightImg
						.setImageResource(R.drawable.add_friend_to_room_button_selector);
				titleView.setText(activity
						.getString(R.string.social_room_invite_freind));

			} else {
				topRightImg
						.setImageResource(R.drawable.chat_create_room_selector);
				titleView.setText(activity
						.getString(R.string.social_room_create_room_lable));
			}
			// In quick chat the text button replaces the image button as the confirm control.
			topRightImg.setVisibility(View.GONE);
			topRightTv.setVisibility(View.VISIBLE);
			topRightBtn.setVisibility(View.GONE);
			// Confirms the selection: it needs at least one checked row in the adapter's checkbox
			// table and a network connection before it starts the room creation and invite task.
			topRightTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Hashtable<MoaDBContact, View> cbxHash = myContactsListAdapter
							.getCbxHash();

					if (cbxHash.size() > 0) {
						if (!MoaUtil.isNetworkAvailable(activity)) {
							Toast.makeText(
									activity,
									activity.getString(R.string.social_connection_network_error),
									Toast.LENGTH_LONG).show();
						} else {
							new createRoomAndInviteMemberTask().execute();
						}
					} else {
						Toast.makeText(activity, "请至少选择一个联系人",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else if (singleSelect) {
			centerImage.setVisibility(View.VISIBLE);
			centerImage.setImageResource(R.drawable.contacts_title_image_personal);
			centerImage.setOnClickListener(centerImageListener);

			titleView.setVisibility(View.VISIBLE);
			topRightImg.setVisibility(View.GONE);
			topRightTv.setVisibility(View.GONE);
			topRightBtn.setVisibility(View.GONE);
			titleView.setText(activity
					.getString(R.string.social_room_invite_freind));
			contactsListView.setPullLoadEnable(false);
			contactsListView.setPullRefreshEnable(false);

			internalPersonalLayout.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.GONE);
			centerImage.setVisibility(View.VISIBLE);
			centerImage.setImageResource(R.drawable.contacts_title_image_personal);
			centerImage.setOnClickListener(centerImageListener);

			if (isPresonal) {
				setPresonalSelectorlayout(true);
			} else {
				setPresonalSelectorlayout(false);
			}
		}

		// Must be set before setContactList, which removes and adds the overlay through this
		// manager.
		mWindowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);

		// The row layout is found by resource name; the adapter starts empty and quickChat tells
		// it to show selection checkboxes.
		myContactsListAdapter = new SocialContactsListAdapter(activity,
				activity.getApplicationContext().getResources()
						.getIdentifier("social_contacts_list_record", "layout",
								activity.getApplicationContext()
										.getPackageName()),
				new ArrayList<MoaDBContact>(), quickChat);

		setQuickAction();
		setContactList();
		getContacts();
	}

	/**
	 * Switching to rooms builds a new room view over the same list and registers the room
	 * receivers. Switching back rebinds the contact adapter and unregisters them.
	 */
	private OnClickListener centerImageListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (isPresonal) {
				isPresonal = false;
				centerImage
						.setImageResource(R.drawable.contacts_title_image_room);
				setPresonalSelectorlayout(false);
				setRoomList();
			} else {
				isPresonal = true;
				centerImage
						.setImageResource(R.drawable.contacts_title_image_personal);
				setPresonalSelectorlayout(true);
				setContactList();
				unregisterChangeRoomName();
			}
		}
	};

	/**
	 * Removes any room header, binds the contact adapter and its click handlers, and recreates the
	 * floating letter overlay window.
	 */
	public void setContactList() {
		if (roomContent != null) {
			roomContent.removeHeadView();
		}
		contactsListView.setAdapter(myContactsListAdapter);
		contactsListView.setOnScrollListener(this);
		contactsListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long arg3) {
				Log.d(TAG, "position = " + pos + " and id = " + arg3
						+ " and view = " + view.getTag());
				// the list has a header row, so the adapter position is one less
				currPosition = pos - 1;

				// The adapter's row tag is cast to ContactListViewHolder, which carries the
				// contact and its id and name.
				ContactListViewHolder tagHash = (ContactListViewHolder) view
						.getTag();
				MoaDBContact contact = tagHash.contact;
				String memberId = tagHash.memberId;
				String memberName = tagHash.memberName;

				// 选为聊天对象、并返回现有会话界面
				if (singleSelect) {
					Intent intent = new Intent();
					intent.putExtra("KEY_EXTRA_CHAT_TYPE", 1);
					intent.putExtra("KEY_EXTRA_MEMBER_ID", memberId);
					intent.putExtra("KEY_EXTRA_MEMBER_NAME", memberName);
					intent.putExtra("KEY_EXTRA_TRANSFER_MESSAGE",
							transferMessage);
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				} else if (!friendSelect) {
					Intent intent = new Intent();
					intent.putExtra("KEY_EXTRA_CONTACT_TYPE", isInternal);
					// 区别单聊
					intent.putExtra("KEY_EXTRA_USER_INFO_FROM_ROOMSETTING",
							false);

					intent.putExtra("KEY_EXTRA_MEMBER_ID", memberId);
					intent.putExtra("KEY_EXTRA_MEMBER_NAME",
							contact.getMemberName());
					intent.putExtra("KEY_EXTRA_MEMBER_POSITION",
							contact.getZhiWu());
					intent.putExtra("KEY_EXTRA_MEMBER_DEPARTMENT",
							contact.getDanWei());

					intent.putExtra("KEY_EXTRA_MEMBER_PHONE",
							contact.getPhone());
					intent.putExtra("KEY_EXTRA_MEMBER_EMAIL",
							contact.getEmail());
					intent.putExtra("KEY_EXTRA_MEMBER_COMPANY_ADRESS",
							contact.getDiZhi());
					intent.putExtra("e_jid", contact.getE_jid());
					intent.putExtra("p_jid", contact.getP_jid());
					intent.setClass(activity.getApplicationContext(),
							MoaContactDetailActivity.class);
					activity.startActivityForResult(intent, 100082);
				}
			}
		});
		// Returns false so the long press still goes on to open the context menu; the tag is kept
		// only for external contacts, the only ones that can be deleted.
		contactsListView
				.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						Log.d(TAG, "onItemLongClick position = " + position
								+ " and id = " + id + " and view = "
								+ view.getTag());
						if (!isInternal) {
							longSelectedTag = view.getTag();
						} else {
							longSelectedTag = null;
						}
						return false;
					}
				});
		// The context menu delegates to the activity, so it is set up only when the host is a
		// MoaMenuActivity.
		if (activity instanceof MoaMenuActivity) {
			contactsListView.setOnCreateContextMenuListener(this);
		}
		Drawable divider = activity
				.getResources()
				.getDrawable(
						activity.getResources().getIdentifier(
								"moa_common_line_default", "drawable",
								activity.getPackageName()));
		contactsListView.setDivider(divider);

		// Removes an overlay that is still attached before inflating a new one, so repeated calls
		// do not leave old windows on screen.
		if (mIndexerView != null && mIndexerView.getParent() != null) {
			mWindowManager.removeView(mIndexerView);
		}
		mIndexerView = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.social_contacts_list_indexer, null);
		mDialogText = (TextView) mIndexerView
				.findViewWithTag("social.contacts.indexer.char");
		mIndexerView.setVisibility(View.INVISIBLE);
		final View indexerView = mIndexerView;
		// The window is added on a later main-loop pass; the runnable sees only its own captured
		// view and checks it against the current field.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A later setContactList has replaced this view.
				if (indexerView != mIndexerView) {
					return;
				}
				// The overlay cannot take touches or focus, so input goes through to the list
				// below while a letter is shown.
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
								| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
				mWindowManager.addView(indexerView, lp);
				mReady = true;
			}
		});
	}

	/**
	 * Spreads the index letters over the strip's height. For example, a 1000 px strip with 10
	 * letters, where dip2px(activity, 20) gives 40 px, gets (1000 - 400) / 10 = 60 px dividers.
	 * mIndexArray must be non-empty because its length is the divisor.
	 */
	public void setIndexerListView() {
		int height = (indexerListView.getHeight() - mIndexArray.length
				* MoaUtil.dip2px(activity, 20))
				/ mIndexArray.length;
		indexerListView.setDividerHeight(height);
		indexerListView.setVisibility(View.VISIBLE);
		indexerListView.setFocusable(false);
		indexerListView.setAdapter(new ArrayAdapter<String>(activity,
				R.layout.social_contacts_index_item, mIndexArray));
		indexerListView.setOnTouchListener(mIndexListOnTouchListener);
		indexerListView.setVerticalScrollBarEnabled(false);

	}

	/**
	 * Same layout as setIndexerListView but for the getDanWei entries, with the touch listener
	 * that jumps using the department offsets.
	 */
	public void setIndexerDepartmentListView() {
		int height = (indexerListView.getHeight() - mIndexArrayByDepartment.length
				* MoaUtil.dip2px(activity, 20))
				/ mIndexArrayByDepartment.length;
		indexerListView.setDividerHeight(height);
		indexerListView.setVisibility(View.VISIBLE);
		indexerListView.setFocusable(false);
		indexerListView.setAdapter(new ArrayAdapter<String>(activity,
				R.layout.social_contacts_index_item, mIndexArrayByDepartment));
		indexerListView
				.setOnTouchListener(mIndexListDepartmentOnTouchListener);
		indexerListView.setVerticalScrollBarEnabled(false);

	}

	/**
	 * Hides the index strip, releases the contact adapter, builds the room view on the same list
	 * view, and registers both room broadcast receivers.
	 */
	public void setRoomList() {
		indexerListView.setVisibility(View.GONE);
		myContactsListAdapter.release();

		if (singleSelect) {
			roomContent = new SocialMyRoomsContentView(contactsListView,
					activity, transferMessage);
		} else {
			roomContent = new SocialMyRoomsContentView(contactsListView,
					activity);
		}

		roomContent.loadView();

		IntentFilter f = new IntentFilter();
		f.addAction("com.example.moa.MoaCoreService.ACTION_LEAVE_ROOM");
		activity.registerReceiver(deleteRoom, new IntentFilter(f));

		IntentFilter f1 = new IntentFilter();
		isRegisteredChangeRoomName = true;
		f1.addAction("com.example.moa.MoaCoreService.ACTION_CHANGE_ROOM_NAME");
		activity.registerReceiver(changeRoomName, new IntentFilter(f1));
		
	}

	/**
	 * One flag covers both receivers, so they are always unregistered together and a second call
	 * does nothing.
	 */
	public void unregisterChangeRoomName() {
		if (isRegisteredChangeRoomName == true) {
			activity.unregisterReceiver(changeRoomName);
			activity.unregisterReceiver(deleteRoom);
		}
		isRegisteredChangeRoomName = false;
	
	}

	public void refreshRoomList() {
		if (roomContent != null) {
			roomContent.ReQueryRoomListTask();
		}
	}

	/**
	 * Asks any earlier query to cancel before starting a new one, so only the newest task is kept
	 * in the field.
	 */
	public void getContacts() {
		if (mQueryContactsListTask != null) {
			mQueryContactsListTask.cancel(true);
		}
		mQueryContactsListTask = new QueryContactsListTask();
		AsyncTaskExecutor.execute(mQueryContactsListTask, new Object[] { null });

	}

	/**
	 * When display is true, the people view has pull-to-refresh and, outside single select, the
	 * internal/external selector. Internal mode hides the add button until GetPermissionsTask may
	 * show it, and external mode shows add-friend. When display is false, the rooms view offers
	 * create-room instead.
	 */
	private void setPresonalSelectorlayout(boolean display) {
		if (display) {
			contactsListView.setPullLoadEnable(false);
			contactsListView.setPullRefreshEnable(true);
			if (singleSelect) {
				topRightImg.setVisibility(View.GONE);
				topRightBtn.setVisibility(View.GONE);
			} else {
				internalPersonalLayout.setVisibility(View.VISIBLE);

				contactsPersonalInternal
						.setOnClickListener(internalClickListener);
				contactsPersonalExternal
						.setOnClickListener(externalClickListener);

				if (isInternal) {
					topRightImg.setVisibility(View.GONE);
					topRightBtn.setVisibility(View.GONE);
					BaseReqData reqData = new BaseReqData();
					String uid = ResourceUtil.getMyUid(activity
							.getApplicationContext());
					reqData.setCustomer_id(uid);
					new GetPermissionsTask().execute(reqData);
				} else {
					topRightImg.setVisibility(View.VISIBLE);
					topRightBtn.setVisibility(View.GONE);
					topRightImg
							.setImageResource(R.drawable.add_friend_image_selector);
					topRightImg.setOnClickListener(addContactListener);
				}
			}
		} else {
			internalPersonalLayout.setVisibility(View.GONE);
			contactsPersonalInternal.setOnClickListener(null);
			contactsPersonalExternal.setOnClickListener(null);

			if (singleSelect) {
				topRightImg.setVisibility(View.GONE);
				topRightBtn.setVisibility(View.GONE);
			} else {
				topRightImg
						.setImageResource(R.drawable.chat_create_room_selector);
				topRightImg.setVisibility(View.VISIBLE);
				topRightBtn.setVisibility(View.GONE);

				topRightImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(activity,
								RoomCreateSelectUserActivity.class);
						activity.startActivity(intent);
					}
				});
			}

			contactsListView.setPullLoadEnable(false);
			contactsListView.setPullRefreshEnable(false);
		}
	}

	/**
	 * When stored user info exists and its account differs from its phone, the user is shown the
	 * phone-binding dialog instead of the add-contact screen.
	 */
	private OnClickListener addContactListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SPMCResponseResult.UserInfo info = ResourceUtil
					.getUserInfo(activity.getApplicationContext());
			if (info != null && !info.account.equals(info.phone)) {
				MoaUtil.showPhoneBindDialog(activity);
			} else {
				Intent intent = new Intent();
				intent.putExtra("KEY_EXTRA_CONTACT_ISADD", true);
				intent.setClass(activity.getApplicationContext(),
						AddExternalContactActivity.class);
				activity.startActivityForResult(intent, 100078);
			}
		};
	};

	/**
	 * In friend-select mode it invites into the room id stored on the application. Otherwise it
	 * creates a new room first and returns null if creation fails. It then sends an invite for
	 * each checked contact and returns the room id.
	 */
	private class createRoomAndInviteMemberTask extends
			AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Uses the outer shared WaitDialog field rather than one of its own.
			waiting.show(activity);
		}

		@Override
		protected String doInBackground(Object... params) {
			Hashtable<MoaDBContact, View> cbxHash = myContactsListAdapter
					.getCbxHash();
			ArrayList<HashMap<String, Object>> members = new ArrayList<HashMap<String, Object>>();

			MoaApplication application = MoaApplication.getInstance_2();
			String roomID = application.getInviteRoomID();
			if (!friendSelect) {
				roomID = XmppManager.getInstance().createNewRoomJid();

				MultiUserChat muc = XmppManager.getInstance().createRoom(
						roomID);
				if (muc == null) {
					return null;
				}
			}
			// The invite reason for the room; when it is null, each invite uses the default
			// Chinese text below.
			String reason = XmppManager.getInstance().getInviteReason(
					roomID);
			if (cbxHash.size() > 0) {
				// Each checked contact key gets its own MultiUserChat handle for the room and one
				// invite.
				Enumeration<MoaDBContact> e2 = cbxHash.keys();

				while (e2.hasMoreElements()) {
					MoaDBContact key = e2.nextElement();
					HashMap<String, Object> hm = new HashMap<String, Object>();
					hm.put(key.getMemberId(), key.getMemberName());
					members.add(hm);

					Log.d(TAG, "id=" + key.getMemberId() + " name="
							+ key.getMemberName());
					MultiUserChat muc = XmppManager.getInstance()
							.createMultiUserChat(roomID);
					XmppManager.getInstance().invite(muc, key.getMemberId(),
							(reason == null ? "请您加入群" : reason));
				}
			}
			return roomID;
		}

		@Override
		protected void onPostExecute(String inviteId) {
			waiting.close();
			// A null id means room creation failed, so a not-ready toast is shown. Otherwise a new
			// room opens in ChatActivity with chat type 2, or an invite returns RESULT_OK to the
			// caller.
			if (inviteId != null) {
				if (!friendSelect) {
					activity.finish();

					Intent intent = new Intent();
					intent.putExtra("KEY_EXTRA_CHAT_TYPE", 2);
					String roomName = XmppManager.getInstance().getRoomName(
							inviteId);

					intent.putExtra("KEY_EXTRA_MEMBER_ID", inviteId);
					intent.putExtra("KEY_EXTRA_MEMBER_NAME", roomName);
					intent.setClass(activity.getApplicationContext(),
							ChatActivity.class);
					activity.startActivity(intent);

				} else {

					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
			} else {
				Toast.makeText(
						activity.getApplicationContext(),
						activity.getString(R.string.social_connection_network_hasno_ready),
						Toast.LENGTH_LONG).show();
			}

			super.onPostExecute(inviteId);
		}

	}

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Toast.makeText(activity, "即将开放", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Switching from external restyles both tabs, updates the add button for HR permission and
	 * reloads. Tapping the tab when already internal opens the sort popup, but only if the list
	 * has rows.
	 */
	private OnClickListener internalClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isInternal) {
				isInternal = true;
				contactsPersonalInternal
						.setBackgroundResource(R.drawable.contacts_selected_bg);
				contactsPersonalExternal
						.setBackgroundResource(R.drawable.contacts_unselected_bg);
				internalText.setTextColor(red2);
				internalImage
						.setImageResource(R.drawable.contacts_type_arrow_image_selected);
				externalText.setTextColor(gray2);
				externalImage
						.setImageResource(R.drawable.contacts_type_arrow_image_unselected);
				setInternalContactMenu();
				getContacts();
			} else {
				if (myContactsListAdapter != null
						&& myContactsListAdapter.getCount() > 0) {
					quickAction.setAnimStyle(4);
					quickAction.show(v);
				}
			}
		}
	};

	/**
	 * Switching to external restyles the tabs, shows the add-friend image button and reloads the
	 * contacts.
	 */
	private OnClickListener externalClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isInternal) {
				isInternal = false;
				contactsPersonalInternal
						.setBackgroundResource(R.drawable.contacts_unselected_bg);
				contactsPersonalExternal
						.setBackgroundResource(R.drawable.contacts_selected_bg);
				externalText.setTextColor(red2);
				externalImage
						.setImageResource(R.drawable.contacts_type_arrow_image_selected);

				internalText.setTextColor(gray2);
				internalImage
						.setImageResource(R.drawable.contacts_type_arrow_image_unselected);

				if (isInternal) {
					topRightImg.setVisibility(View.GONE);
					topRightBtn.setVisibility(View.GONE);
				} else {
					topRightImg.setVisibility(View.VISIBLE);
					topRightBtn.setVisibility(View.GONE);

					topRightImg
							.setImageResource(R.drawable.add_friend_image_selector);
					topRightImg.setOnClickListener(addContactListener);
				}

				getContacts();
			}
		}
	};

	/**
	 * Maps a touch on the strip to an index row and jumps there. pointToPosition gives -1 off any
	 * row, which rejustListPoint's range check ignores. Returning true consumes the events, so the
	 * strip itself does not scroll.
	 */
	private OnTouchListener mIndexListOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mPosList != null) {
				int act = event.getAction();
				if (act == MotionEvent.ACTION_DOWN
						|| act == MotionEvent.ACTION_MOVE) {
					int x = (int) event.getX();
					int y = (int) event.getY();

					int currentIdnexIdx = indexerListView.pointToPosition(x, y);

					rejustListPoint(currentIdnexIdx);
					
				}
			}
			return true;
		}
	};

	private OnTouchListener mIndexListDepartmentOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mPosListByDepartment != null) {
				int act = event.getAction();
				if (act == MotionEvent.ACTION_DOWN
						|| act == MotionEvent.ACTION_MOVE) {
					int x = (int) event.getX();
					int y = (int) event.getY();

					int currentIdnexIdx = indexerListView.pointToPosition(x, y);

					rejustListPointByDepartment(currentIdnexIdx);
					
				}
			}
			return true;
		}
	};

	/**
	 * Builds the sort popup with two sticky items: action 0 lists the first-character index and
	 * action 1 lists the getDanWei index. Picking an entry re-queries in that order and jumps to
	 * the entry.
	 */
	public void setQuickAction() {

		quickAction = new QuickAction(activity, 1);
		ActionItem sort = new ActionItem(0,
				activity.getString(R.string.moa_contact_sort_by_firstname));
		ActionItem search = new ActionItem(1,
				activity.getString(R.string.moa_contact_sort_by_department));
		sort.setSticky(true);
		search.setSticky(true);
		quickAction.setArrowDisplay(false);
		quickAction.setHasMultiMenu(true);
		quickAction.setBackGround(R.color.white);
		quickAction.setItemBackground(R.drawable.quick_action_item_background);

		quickAction.addActionItem(sort);
		quickAction.addActionItem(search);

		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					public void onItemClick(QuickAction source, View v,
							final int pos, final int actionId) {
						// 得到在QuickAction里面的ListView对象
						final ListView multiMenu = quickAction.getMultiMenu();
						int count;
						ArrayAdapter<String> adapter;
						if (actionId == 0) {
							count = mIndexArray.length;
							adapter = new ArrayAdapter<String>(activity,
									android.R.layout.simple_list_item_1,
									mIndexArray);
						} else {
							count = mIndexArrayByDepartment.length;
							adapter = new ArrayAdapter<String>(activity,
									android.R.layout.simple_list_item_1,
									mIndexArrayByDepartment);
						}
						multiMenu.setAdapter(adapter);
						final int a = actionId;
						DisplayMetrics dm = new DisplayMetrics();
						activity.getWindowManager().getDefaultDisplay()
								.getMetrics(dm);
						int screenWidth = dm.widthPixels;
						int screenHeigh = dm.heightPixels;

						// The popup list gets 100 px per entry and half the screen width, capped
						// below screen height. For example, 12 entries make 1200 px; 25 entries
						// make 2500 px, which on a 1920 px screen becomes 1900.
						LayoutParams params = multiMenu.getLayoutParams();
						params.height = count * 100;
						params.width = (int) (screenWidth * 0.5);
						// 控制最大高度
						if (params.height >= screenHeigh) {
							params.height = screenHeigh - 20;
						}

						multiMenu.setLayoutParams(params);

						multiMenu
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> adv,
											final View v, int position, long id) {

										// The jump runs right away against the current offsets,
										// while the re-query it starts finishes later on its own.
										if (a == 0) {
											new QueryContactsListTask()
													.execute();
											rejustListPoint(position);
										} else {

											new QueryContactsSortByDepartmentListTask()
													.execute();
											rejustListPointByDepartment(position);
										}

										quickAction.dismiss();
									}
								});

					}
				});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			public void onDismiss() {

			}
		});
	}

	/**
	 * Only hides the overlay; the window itself stays attached until setContactList or onDestroy
	 * removes it.
	 */
	public void onPause() {

		removeWindow();
	}

	/**
	 * mReady is cleared first so onScroll stops using the overlay. Clearing the handler drops both
	 * a pending window add and a pending hide before the view is removed and the receivers, query
	 * and executor are shut down.
	 */
	public void onDestroy() {

		mReady = false;
		mHandler.removeCallbacksAndMessages(null);
		if (mIndexerView != null && mIndexerView.getParent() != null) {
			mWindowManager.removeView(mIndexerView);
		}
		myContactsListAdapter.release();

		unregisterChangeRoomName();

		if (mQueryContactsListTask != null) {
			mQueryContactsListTask.cancel(true);
			mQueryContactsListTask = null;
		}
		bgThread.quit();
	}

	/**
	 * Counts rows per first character, then builds running totals in mIndexArray order. For
	 * example, rows A, A, B, D with index [A, B, D] give counts 2, 1, 1 and offsets [2, 3, 4].
	 * mIndexArray must be non-empty because slot 0 is written first.
	 */
	private int[] getPositionList() {
		MoaDBContact contact;

		HashMap<String, Integer> map = new HashMap<String, Integer>();

		int i;
		for (i = 0; i < itemList.size(); i = i + 1) {
			contact = itemList.get(i);
			String name = contact.getMemberName();
			String firstLetter = contact.getNameFirstChar();
			if (!map.containsKey(firstLetter)) {
				map.put(firstLetter, 1);
			} else {
				map.put(firstLetter, map.get(firstLetter) + 1);
			}
		}
		int[] posList = new int[mIndexArray.length];
		posList[0] = 0;
		for (i = 0; i < mIndexArray.length; i = i + 1) {
			String key = mIndexArray[i];
			Integer val = map.get(key);
			if (val == null) {
				if (i == 0) {
					posList[i] = 0;
				} else {
					posList[i] = posList[i - 1];
				}
			} else {
				if (i == 0) {
					posList[i] = val;
				} else {
					posList[i] = posList[i - 1] + val;
				}
			}
		}
		return posList;
	}

	/**
	 * Same running totals keyed by getDanWei; the first loop uses only the getDanWei value, and a
	 * null value is counted under the HashMap's null key.
	 */
	private int[] getPositionListSortByDepartment() {
		MoaDBContact contact;

		HashMap<String, Integer> map = new HashMap<String, Integer>();

		int i;
		for (i = 0; i < itemList.size(); i = i + 1) {
			contact = itemList.get(i);
			String name = contact.getMemberName();
			String firstLetter = contact.getDanWei();
			if (!map.containsKey(firstLetter)) {
				map.put(firstLetter, 1);
			} else {
				map.put(firstLetter, map.get(firstLetter) + 1);
			}

		}
		int[] posList = new int[mIndexArrayByDepartment.length];
		posList[0] = 0;
		for (i = 0; i < mIndexArrayByDepartment.length; i = i + 1) {
			String key = mIndexArrayByDepartment[i];
			Integer val = map.get(key);
			if (val == null) {
				if (i == 0) {
					posList[i] = 0;
				} else {
					posList[i] = posList[i - 1];
				}
			} else {
				if (i == 0) {
					posList[i] = val;
				} else {
					posList[i] = posList[i - 1] + val;
				}
			}
		}
		return posList;
	}

	/**
	 * While the index strip shows, it is kept from taking focus and the list's own scrollbar is
	 * turned off; hideIndex turns the scrollbar back on.
	 */
	private void showIndex() {
		if (indexerListView != null) {
			indexerListView.setVisibility(View.VISIBLE);

			indexerListView.setFocusable(false);
			indexerListView.setFocusableInTouchMode(false);
			indexerListView.setItemsCanFocus(false);
			indexerListView.clearFocus();
		}
		contactsListView.setVerticalScrollBarEnabled(false);
	}

	private void hideIndex() {
		if (indexerListView != null) {
			indexerListView.setVisibility(View.GONE);
		}
		contactsListView.setVerticalScrollBarEnabled(true);
	}

	/**
	 * Scrolls to the first row of the chosen entry: entry 0 goes to row 0, and entry i goes to
	 * mPosList[i-1]. With offsets [2, 3, 4], choosing D (index 2) selects row 3. Out-of-range
	 * indexes are ignored.
	 */
	public void rejustListPoint(int currentIdnexIdx) {
		if (currentIdnexIdx >= 0 && currentIdnexIdx < mPosList.length) {
			int index;
			if (currentIdnexIdx == 0) {
				index = 0;
			} else {
				index = mPosList[currentIdnexIdx - 1];
			}
			contactsListView.setSelection(index);
		}
	}

	public void rejustListPointByDepartment(int currentIdnexIdx) {
		if (currentIdnexIdx >= 0 && currentIdnexIdx < mPosListByDepartment.length) {
			int index;
			if (currentIdnexIdx == 0) {
				index = 0;
			} else {
				index = mPosListByDepartment[currentIdnexIdx - 1];
			}
			contactsListView.setSelection(index);
		}
	}

	/**
	 * Refreshes the row last tapped from the database copy of memberID, then redraws. An
	 * out-of-range position or a missing adapter returns without change.
	 */
	public void resetExternalContactData(String memberID) {
		if (myContactsListAdapter == null || currPosition < 0
				|| currPosition >= myContactsListAdapter.getCount()) {
			return;
		}
		MoaDBContact listcontact = myContactsListAdapter.getItem(currPosition);
		MoaDBContact dbcontact = mDbHelper.queryContact(memberID);
		listcontact.setMemberName(dbcontact.getMemberName());
		listcontact.setDanWei(dbcontact.getDanWei());
		listcontact.setZhiWu(dbcontact.getZhiWu());
		listcontact.setPhone(dbcontact.getPhone());
		listcontact.setEmail(dbcontact.getEmail());
		listcontact.setDiZhi(dbcontact.getDiZhi());
		listcontact.setE_jid(dbcontact.getE_jid());
		listcontact.setP_jid(dbcontact.getP_jid());
		myContactsListAdapter.notifyDataSetChanged();
		
	}

	private class QueryContactsListTask extends
			AsyncTask<Object, Void, List<MoaDBContact>> {

		final WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Any exception from the database is swallowed, and the null result is handled like an
		 * empty table.
		 */
		@Override
		protected List<MoaDBContact> doInBackground(Object... param) {
			List<MoaDBContact> list = null;
			try {
				Log.d(TAG,"QueryContactsListTask  queryAllContacts from db");
				list = mDbHelper.queryAllContacts();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return list;
		}

		/**
		 * The finally block stops the pull indicator and redraws even when the method returns
		 * early because no contact passed the filters.
		 */
		@Override
		protected void onPostExecute(List<MoaDBContact> data) {
			Log.d(TAG,"QueryContactsListTask  onPostExecute");
			try {
				if (data != null && data.size() > 0) {
					int availableContactCount = 0;

					// Keys are "firstChar,pid" strings, so a TreeSet sorts by first character and
					// then by pid as text, with "B,12" before "B,3". cacheMap maps each key back
					// to its contact.
					TreeSet<String> sortArray = new TreeSet<String>();
					HashMap<String, MoaDBContact> cacheMap = new HashMap<String, MoaDBContact>();

					TreeSet<String> sortArrayDepartment = new TreeSet<String>();
					HashMap<String, MoaDBContact> cacheMapDepartment = new HashMap<String, MoaDBContact>();

					// The adapter and itemList are emptied together so both are rebuilt in the
					// same order; the offset arrays rely on that.
					if (myContactsListAdapter.getCount() > 0) {
						myContactsListAdapter.clear();
					}
					itemList.clear();

					for (int i = 0; i < data.size(); i++) {
						MoaDBContact contact = data.get(i);
						// 非群，而且是自己的内部/外部好友
						if (isInternal ? contact.getIsInternal() == 1
								: contact.getIsInternal() == 0) {
							continue;
						}

						if (contact.getRoomValue() == 1) {
							continue;
						}

						if (friendSelect) {
							boolean existFriFlag = false;
							for (String memberId : roomMemberIDArray) {
								if (contact.getMemberId().equals(memberId)) {

									existFriFlag = true;
									break;
								}
							}
							if (existFriFlag) {
								continue;
							}
						}

						availableContactCount++;
						String firstLetter = contact.getNameFirstChar();
						if (sortArray != null) {
							String key = firstLetter + "," + contact.getPid();
							sortArray.add(key);
							cacheMap.put(key, contact);
						}
						String department = contact.getDanWei();
						if (sortArrayDepartment != null) {
							String key = department + "," + contact.getPid();
							sortArrayDepartment.add(key);
							cacheMapDepartment.put(key, contact);
						}

					}

					// When no contact passes the filters, the index is hidden and the cleared
					// adapter is shown empty through the finally block.
					if (availableContactCount <= 0) {
						hideIndex();
						return;
					}

					if (sortArray != null) {
						int index = 0;
						int count = 0;
						String[] indexAwwrray = new String[indexString.length()];

						MoaDBContact contactItem;
						String firstChar = "";
						// Walks the keys in sorted order. The first row of each new first
						// character is marked to show its header, and that character is added to
						// the index.
						for (String fname : sortArray) {
							contactItem = cacheMap.get(fname);
							if (index == 0) {
								contactItem.setShowIndex(true);
								firstChar = contactItem.getNameFirstChar();
								indexAwwrray[count] = firstChar;
								count++;
							} else if (!firstChar.equals(contactItem
									.getNameFirstChar())) {
								contactItem.setShowIndex(true);
								firstChar = contactItem.getNameFirstChar();
								indexAwwrray[count] = firstChar;
								count++;
							}
							index++;

							// Quick-chat lists leave out the user's own account, but only after
							// its first character has been recorded for the index.
							if (quickChat) {
								if (myMemberId != null
										&& contactItem.getMemberId().equals(
												myMemberId)) {
									// 不添加自己
									continue;
								} else {
									myContactsListAdapter.add(contactItem);
									itemList.add(contactItem);
								}
							} else {
								myContactsListAdapter.add(contactItem);
								itemList.add(contactItem);
							}
						}
						mIndexArray = new String[count];
						for (int k = 0; k < count; k++) {

							mIndexArray[k] = indexAwwrray[k];
						}
					}
					// The department index is sized by the set's size. A new entry starts only
					// when both the current and previous getDanWei values are non-null and differ.
					if (sortArrayDepartment != null) {
						int index2 = 0;
						int count2 = 0;
						String[] indexDepartmentArray = new String[sortArrayDepartment
								.size()];
						MoaDBContact contactItem2;
						String firstChar2 = "";
						for (String fname : sortArrayDepartment) {
							contactItem2 = cacheMapDepartment.get(fname);
							if (index2 == 0) {
								firstChar2 = contactItem2.getDanWei();
								indexDepartmentArray[count2] = firstChar2;
								count2++;
							} else if (firstChar2 != null
									&& contactItem2.getDanWei() != null
									&& !firstChar2.equals(contactItem2
											.getDanWei())) {
								firstChar2 = contactItem2.getDanWei();
								Log.d("====", firstChar2);
								indexDepartmentArray[count2] = firstChar2;
								count2++;
							}
							index2++;
						}
						mIndexArrayByDepartment = new String[count2];
						for (int k2 = 0; k2 < count2; k2++) {

							mIndexArrayByDepartment[k2] = indexDepartmentArray[k2];
						}
					}
					// The strip is always laid out, but it is shown only in plain browsing; the
					// selection modes hide it.
					setIndexerListView();
					if (quickChat || friendSelect || singleSelect) {
						hideIndex();
					} else {
						showIndex();
					}

					// The offsets are built from itemList after it is filled, so they match the
					// rows now in the adapter.
					mPosList = getPositionList();
					mPosListByDepartment = getPositionListSortByDepartment();

				} else {
					// With no data, overlay updates stop, and they stay stopped until the next
					// setContactList adds the overlay again.
					mReady = false;

					if (myContactsListAdapter.getCount() > 0) {
						myContactsListAdapter.clear();
					}
				}
			} finally {
				contactsListView.stopRefresh();
				myContactsListAdapter.notifyDataSetChanged();
			}
			super.onPostExecute(data);
		}
	};

	/**
	 * Applies the same filters as the main query but orders by "getDanWei,pid" keys. It writes the
	 * getDanWei value into the first row of each group as its first character, so the scroll
	 * overlay shows the first character of that value. It does not leave out the user's own
	 * account.
	 */
	private class QueryContactsSortByDepartmentListTask extends
			AsyncTask<Object, Void, List<MoaDBContact>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<MoaDBContact> doInBackground(Object... param) {
			List<MoaDBContact> list = null;
			try {
				list = mDbHelper.queryAllContacts();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return list;
		}

		@Override
		protected void onPostExecute(List<MoaDBContact> data) {

			if (data != null && data.size() > 0) {

				TreeSet<String> sortArray = new TreeSet<String>();
				HashMap<String, MoaDBContact> cacheMap = new HashMap<String, MoaDBContact>();
				if (myContactsListAdapter.getCount() > 0) {
					myContactsListAdapter.clear();
				}
				itemList.clear();

				for (int i = 0; i < data.size(); i++) {
					MoaDBContact contact = data.get(i);
					if (isInternal ? contact.getIsInternal() == 1 : contact
							.getIsInternal() == 0) {
						continue;
					}

					if (contact.getRoomValue() == 1) {
						continue;
					}

					if (friendSelect) {
						boolean existFriFlag = false;
						for (String memberId : roomMemberIDArray) {
							if (contact.getMemberId().equals(memberId)) {
								existFriFlag = true;
								break;
							}
						}
						if (existFriFlag) {
							continue;
						}
					}
					String department = contact.getDanWei();
					if (sortArray != null) {
						String key = department + "," + contact.getPid();
						sortArray.add(key);
						cacheMap.put(key, contact);
					}
				}

				if (sortArray != null) {
					int index = 0;
					int count = 0;
					String[] indexAwwrray = new String[sortArray.size()];
					MoaDBContact contactItem;
					String firstChar = "";
					for (String fname : sortArray) {
						contactItem = cacheMap.get(fname);
						if (index == 0) {
							contactItem.setShowIndex(true);
							firstChar = contactItem.getDanWei();
							indexAwwrray[count] = firstChar;
							contactItem.setNameFirstChar(firstChar);
							count++;
						} else if (!TextUtils.equals(firstChar, contactItem.getDanWei())) {
							contactItem.setShowIndex(true);
							firstChar = contactItem.getDanWei();
							contactItem.setNameFirstChar(firstChar);
							indexAwwrray[count] = firstChar;
							count++;
						}
						index++;
						myContactsListAdapter.add(contactItem);
						itemList.add(contactItem);
					}
					mIndexArrayByDepartment = new String[count];
					for (int k = 0; k < count; k++) {

						mIndexArrayByDepartment[k] = indexAwwrray[k];
					}
				}

				setIndexerDepartmentListView();
				myContactsListAdapter.notifyDataSetChanged();
				showIndex();

				mPosListByDepartment = getPositionListSortByDepartment();
			} else {
				mReady = false;
				if (myContactsListAdapter.getCount() > 0) {
					myContactsListAdapter.clear();
				}
				hideIndex();
			}
			super.onPostExecute(data);
		}
	};

	/**
	 * Treats firstVisibleItem as an index into itemList and returns when it is out of range or the
	 * row has an empty first character. It shows that character in the overlay and reschedules the
	 * hide, so the letter disappears 800 ms after the last scroll event.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (itemList.size() == 0) {
			return;
		}
		int lastItem = firstVisibleItem + visibleItemCount - 1;

		if (mReady) {
			if (firstVisibleItem >= itemList.size()) {
				return;
			}
			String first = itemList.get(firstVisibleItem).getNameFirstChar();
			if (TextUtils.isEmpty(first)) {
				return;
			}
			char firstLetter = first.charAt(0);
			if (!mShowing && firstLetter != mPrevLetter) {
				mShowing = true;
				mIndexerView.setVisibility(View.VISIBLE);

			}
			mDialogText.setText(((Character) firstLetter).toString());
			mHandler.removeCallbacks(mRemoveWindow);
			mHandler.postDelayed(mRemoveWindow, 800);
			mPrevLetter = firstLetter;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	/**
	 * Created on the thread that builds this object; it posts the overlay's window add and its
	 * delayed hides.
	 */
	Handler mHandler = new Handler();

	private final class RemoveWindow implements Runnable {
		public void run() {
			removeWindow();
		}
	}

	private RemoveWindow mRemoveWindow = new RemoveWindow();

	/**
	 * Only makes the overlay invisible; removing it from the window manager happens in
	 * setContactList and onDestroy.
	 */
	private void removeWindow() {
		if (mShowing) {
			mShowing = false;
			mIndexerView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The activity adds its own items first. The delete item is added only when a long press in
	 * external mode stored a holder, and it uses that contact's id and name as the header.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		activity.onCreateContextMenu(menu, v, menuInfo);
		if (longSelectedTag != null) {
			ContactListViewHolder tag = (ContactListViewHolder) longSelectedTag;
			final String memberId = tag.memberId;
			final String memberName = tag.memberName;
			Log.d(TAG, "memberId = " + memberId + " and memberName = "
					+ memberName);
			MenuItem mi = menu
					.add(0,
							MENU_DELETE_CONTACT,
							0,
							activity.getText(R.string.social_chat_friend_delete_contact_menu));
			// 实现点击事件
			OnMenuItemClickListener listner = new OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Returning false leaves the item for the activity's normal menu handling as
					// well.
					new deleteExternalContactTask().execute(memberId);

					return false;
				}
			};
			// 设置Item的Listener，当点击Item时运行该事件。
			mi.setOnMenuItemClickListener(listner);
			menu.setHeaderTitle(memberName);
		}
	}

	private static final int MENU_DELETE_CONTACT = Menu.FIRST;

	/**
	 * Shared progress dialog, shown and closed by createRoomAndInviteMemberTask; the timer task
	 * below can also close it.
	 */
	final WaitDialog waiting = new WaitDialog();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			waiting.close();
		}
	};

	/**
	 * Sends the member id as the pid in a server delete request. When the status matches, it also
	 * deletes the local row and runs a fresh QueryContactsListTask outside the getContacts
	 * tracking. Any other result shows the server's message, and a null result shows the network
	 * error text.
	 */
	private class deleteExternalContactTask extends
			AsyncTask<Object, Void, AddContactResult> {

		String deleteId;

		WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(activity);
		}

		@Override
		protected AddContactResult doInBackground(Object... params) {
			AddContactResult result = null;
			deleteId = (String) params[0];
			DeleteContactReqData deleteContactReqData = new DeleteContactReqData();
			String uid = ResourceUtil.getMyUid(activity
					.getApplicationContext());
			deleteContactReqData.setUid(uid);
			deleteContactReqData.setPid(deleteId);
			try {
				result = MoaUtil.getConnection().deleteContacts(
						deleteContactReqData);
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
			waiting.close();
			if (result != null && result.getStatus().equals("20000")) {
				Toast.makeText(activity.getApplicationContext(),
						R.string.moa_delete_external_success, Toast.LENGTH_SHORT)
						.show();
				mDbHelper.deleteContact(deleteId);
				new QueryContactsListTask().execute();
			} else if (result != null) {
				Toast.makeText(activity.getApplicationContext(),
						result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, R.string.social_connection_network_error,
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Sets hasHrPermission when any permission value is "hr". The button is updated only if the
	 * screen is still in plain internal people mode when the response arrives.
	 */
	class GetPermissionsTask extends
			AsyncTask<Object, Void, GetPermissionsResult> {

		WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			waiting.show(activity);
		}

		@Override
		protected GetPermissionsResult doInBackground(Object... params) {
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
			if (result != null && result.getStatus() != null
					&& result.getStatus().equals("20000")) {
				LinkedHashMap<String, String> permissions = result
						.getPermissions();
				if (permissions != null && permissions.size() > 0
						&& permissions.containsValue("hr")) {
					hasHrPermission = true;
					if (!quickChat && isPresonal && isInternal) {
						setInternalContactMenu();
					}
				}
			}
		}

	}

	/**
	 * Shows the add-member image button in internal mode only when the HR permission has been
	 * found; otherwise both top-right controls stay hidden.
	 */
	private void setInternalContactMenu() {
		if (hasHrPermission) {
			topRightImg.setVisibility(View.VISIBLE);
			topRightBtn.setVisibility(View.GONE);
			topRightImg
					.setImageResource(R.drawable.add_friend_image_selector);
			topRightImg.setOnClickListener(addInternalContactListener);
		} else {
			topRightImg.setVisibility(View.GONE);
			topRightBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the same phone-binding check as addContactListener before opening the add-member
	 * screen.
	 */
	private OnClickListener addInternalContactListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SPMCResponseResult.UserInfo info = ResourceUtil
					.getUserInfo(activity.getApplicationContext());
			if (info != null && !info.account.equals(info.phone)) {
				MoaUtil.showPhoneBindDialog(activity);
			} else {
				Intent intent = new Intent();
				intent.putExtra("KEY_EXTRA_ADD_MEMBER_FROM_REGISTER", false);
				intent.setClass(activity, MoaAddMemberActivity.class);
				activity.startActivityForResult(intent, 100091);
			}
		}
	};

	private BackgroundThreadExecutor bgThread;

	/**
	 * Runs on the background executor: it releases the photo refresh cache and posts an internal
	 * or external contact-update event. stopRefresh is called only from QueryContactsListTask, so
	 * the pull indicator stays until a query finishes.
	 */
	@Override
	public void onRefresh() {
		bgThread.execute(new Runnable() {

			@Override
			public void run() {
				SocialUserPhotoRefresh.getInstance().release();
				if (isInternal) {
					EventBus.getDefault().post(
							new NotifyEvent(
									NotifyEvent.EVENTTYPE.INTERNAL_CONTACT_UPDATE));
				} else {
					EventBus.getDefault().post(
							new NotifyEvent(
									NotifyEvent.EVENTTYPE.EXTERNAL_CONTACT_UPDATE));
				}
			}
		});
	}

	/**
	 * Pull-to-load is turned off in every branch of loadView and setPresonalSelectorlayout, so
	 * this callback has no work.
	 */
	@Override
	public void onLoadMore() {
		
	}
}
