/*
 * Shows one contact's profile, identified by the member id and name in the launching intent,
 * inside the shared social main layout with its top bar and navigation bar hidden. onCreate wires
 * the views and uses two checks, whether the id is the user's own account and whether XmppManager
 * reports it as a friend, to decide which of message, add, remark editing and the delete menu are
 * offered. A background vCard query then fills in nickname, note and gender. The service binding
 * lives between onStart and onStop, the add-contact task rebinds it after creating a roster entry,
 * and remark edits return through onActivityResult to the local contact database.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.connection.AbstractMoaConnection;
import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;
import com.pridatra.moa.xmpp.MoaVCard;
import com.pridatra.moa.xmpp.XmppManager;

import org.jivesoftware.smack.XMPPException;

public class SocialFriendProfileActivity extends Activity {

	final private static String TAG = "SocialFriendProfileActivity";
	private AbstractMoaConnection connection;
	private MoaDBHelper dbHelper;
	private View mainView;
	private View adContentView;
	private TextView mUserName;
	/**
	 * Starts as the intent extra, is replaced by the vCard nickname once the query succeeds, and
	 * is then used as the roster entry name and passed on to the chat screen.
	 */
	private String memberName;
	private String memberId;
	private Handler handler = new Handler();
	private TextView remarkText;

	public SocialFriendProfileActivity() {
		connection = MoaUtil.getConnection();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView below, because Android rejects window feature requests
		// made after content is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		dbHelper = MoaDBHelper.getInstance(getApplicationContext());

		mainView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_social_main");
		// The shared top bar and navigation bar are hidden because the profile content has its own
		// back and option images.
		FrameLayout topBarView = (FrameLayout) mainView
				.findViewWithTag("moa.main.topbar");
		topBarView.setVisibility(View.GONE);
		FrameLayout gnbView = (FrameLayout) mainView
				.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);

		adContentView = ResourceUtil.getLayout(getApplicationContext(),
				"social_friend_profile_content");

		FrameLayout contentView = (FrameLayout) mainView
				.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);
		setContentView(mainView);

		memberName = getIntent().getStringExtra("KEY_EXTRA_MEMBER_NAME");
		memberId = getIntent().getStringExtra("KEY_EXTRA_MEMBER_ID");

		remarkText = (TextView) adContentView
				.findViewWithTag("social.friend.profile.remark.text");
		remarkText.setText(memberName);
		mUserName = (TextView) adContentView
				.findViewWithTag("social.friend.profile.nickname");

		TextView jidView = (TextView) adContentView
				.findViewWithTag("social.friend.profile.detail.id.edit");
		jidView.setText(memberId);

		Button messageBtn = (Button) adContentView
				.findViewWithTag("social.friend.profile.img.message");

		// Viewing your own account hides the message button, but the click listener below is still
		// attached to the hidden button.
		if (ResourceUtil.getMyXmppAccount(getApplicationContext()).equals(
				memberId)) {

			messageBtn.setVisibility(View.GONE);
		}
		// A friend gets a message button that opens ChatActivity with chat type 1; anyone else
		// gets the button relabeled as add, which runs AddContactTask.
		if (XmppManager.getInstance().IsMyFrient(memberId)) {

			messageBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent intent = new Intent();

					intent.putExtra("KEY_EXTRA_CHAT_TYPE", 1);
					intent.putExtra("KEY_EXTRA_MEMBER_NAME", memberName);
					intent.putExtra("KEY_EXTRA_MEMBER_ID", memberId);

					intent.setClass(getApplicationContext(),
							ChatActivity.class);
					startActivity(intent);
				}
			});
		} else {
			messageBtn.setText(R.string.social_friend_adding_profile_add_btn);
			messageBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					AddContactTask task = new AddContactTask();
					task.execute();

				}
			});

		}

		ImageView backImage = (ImageView) adContentView
				.findViewWithTag("social.friend.profile.back.image");
		backImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		View remarkLayout = adContentView
				.findViewWithTag("social.friend.profile.remark.layout");
		// The remark row is shown only for friends, because only friends have a local contact
		// whose name it edits.
		remarkLayout.setVisibility(XmppManager.getInstance().IsMyFrient(memberId) ? View.VISIBLE : View.GONE);
		remarkLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						SocialSettingProfileNameEditActivity.class);
				intent.putExtra("KEY_EXTRA_EDIT_REMARK", true);
				intent.putExtra("KEY_EXTRA_MEMBER_ID", memberId);
				// The request code 100071 must match the case in onActivityResult, or the edited
				// remark is never applied.
				startActivityForResult(intent, 100071);
			}
		});

		final ImageView optionView = (ImageView) adContentView
				.findViewWithTag("social.friend.profile.right.image");

		optionView.setVisibility(View.VISIBLE);

		// The option image, and with it the delete menu, stays visible only for a friend who is
		// not the user and whose id is not "88888".
		if (ResourceUtil.getMyXmppAccount(getApplicationContext()).equals(
				memberId)
				|| !XmppManager.getInstance().IsMyFrient(memberId)
				|| "88888".equals(memberId)) {

			optionView.setVisibility(View.GONE);
		}

		optionView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				optionView.showContextMenu();
			}
		});
		View.OnCreateContextMenuListener listener = new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(
						getString(R.string.social_chat_friend_delete_contact_menu))
						.setOnMenuItemClickListener(
								new MenuItem.OnMenuItemClickListener() {
									@Override
									public boolean onMenuItemClick(MenuItem item) {
										// The roster entry is removed before the local contact. If
										// deleteEntry throws, the local row is kept and the screen
										// stays open. Returning false leaves the menu's default
										// handling in place.
										try {
											XmppManager.getInstance()
													.deleteEntry(memberId);
											dbHelper.deleteContact(memberId);
											finish();
										} catch (Exception e) {
											e.printStackTrace();
										}
										return false;
									}
								});

				menu.add(getString(R.string.moa_gnb_area_select_cancel_text))
						.setOnMenuItemClickListener(
								new MenuItem.OnMenuItemClickListener() {
									@Override
									public boolean onMenuItemClick(MenuItem item) {
										return false;
									}
								});

				menu.setHeaderTitle(getString(R.string.context_menu_title_more_function));
			}
		};
		optionView.setOnCreateContextMenuListener(listener);

		ImageView profileImg = (ImageView) adContentView
				.findViewWithTag("social.friend.profile.img");

		SocialUserPhotoRefresh.getInstance().refresh(memberId, profileImg);

		// Needs the views already created above, since it looks them up by tag.
		rejustUserImagePosition();

		// Runs the vCard lookup for this member. Its wait dialog stays up until onPostExecute.
		MemberIDQueryTask task = new MemberIDQueryTask();
		task.execute(memberId);

	}

	/**
	 * Only request 100071 is handled. A remark equal to the empty string is ignored. Any other
	 * value is stored on the local contact, if one exists for memberId, and shown in the remark
	 * text.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 100071: {
			if (resultCode == RESULT_OK) {
				String remarkResult = data
						.getStringExtra("KEY_EXTRA_EDIT_REMARK");
				if (!"".equals(remarkResult)) {
					MoaDBContact contact = MoaDBHelper.getInstance(
							getApplicationContext()).queryContact(memberId);
					if (contact != null) {
						contact.setMemberName(remarkResult);
						MoaDBHelper.getInstance(getApplicationContext())
								.updateContact(contact);
					}

					remarkText.setText(remarkResult);

				}

			}
			break;
		}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Bound here and unbound in onStop so the service connection follows the visible
			// lifetime. Exceptions are only logged so the lifecycle carries on.
			bindService(new Intent(this, MoaCoreService.class), osc,
					BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		try {
			unbindService(osc);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onStop();
	}

	/**
	 * Set by osc once connected. AddContactTask checks it to decide whether to unbind before
	 * binding again.
	 */
	private IMoaCoreService mService = null;

	private ServiceConnection osc = new ServiceConnection() {
		public void onServiceConnected(ComponentName comp, IBinder binder) {
			mService = IMoaCoreService.Stub.asInterface(binder);
			Log.d(TAG, "onServiceConnected");
		}

		public void onServiceDisconnected(ComponentName comp) {
		}

	};

	/**
	 * Pulls the name block up to overlap the profile image. For example, an image 200 px high and
	 * an up-view 300 px high give 200 - 300 - 100 = -200, so the block is scrolled by scrollBy(0,
	 * -200).
	 */
	private void rejustUserImagePosition() {
		final View userImage = adContentView
				.findViewWithTag("social.friend.profile.img");
		final View userImageBlock = adContentView
				.findViewWithTag("social.friend.profile.name.layout");
		final View upView = adContentView
				.findViewWithTag("social.friend.profile.up.view.layout");
		// Runs after layout so the measured heights are available.
		upView.post(new Runnable() {
			public void run() {
				int userImageHeight = userImage.getHeight();
				int upViewHeight = upView.getHeight();
				userImageBlock.scrollBy(0,
						userImageHeight - upViewHeight - (userImageHeight / 2));

			}
		});
	}

	/**
	 * Shows a wait dialog, then in the background either toasts that the user already exists or
	 * creates the roster entry, rebinds the service and toasts success. Either way success is set
	 * and the activity finishes. An exception leaves success false, so the screen stays open.
	 */
	private class AddContactTask extends AsyncTask<Object, Void, Void> {
		final WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {
			Log.d("SocialFriendAdd:mylog", "onPreExecute");
			super.onPreExecute();

			waiting.show(SocialFriendProfileActivity.this);
		}

		protected Void doInBackground(Object... param) {
			boolean success = false;
			Log.d("SocialFriendAdd:mylog", "doInBackground");
			try {
				if (XmppManager.getInstance().hasUser(memberId)) {
					Log.d("SocialFriendAdd:mylog", "hasUser");

					success = true;

					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(
									getApplicationContext(),
									R.string.social_chat_friend_adding_sameuser_text,
									Toast.LENGTH_LONG).show();
						}
					});
				} else {
					// A null or blank name, such as "  ", falls back to memberId, so the entry is
					// never created with an empty name.
					if (memberName == null || "".equals(memberName.trim())) {
						XmppManager.getInstance().createEntry(memberId,
								memberId);
					} else {
						XmppManager.getInstance().createEntry(memberId,
								memberName);
					}

					if (mService != null) {
						unbindService(osc);

					}

					// 다시 서비스에 접속을 시도한다.
					bindService(new Intent(SocialFriendProfileActivity.this,
							MoaCoreService.class), osc, BIND_AUTO_CREATE);

					success = true;

					// The success text is built here on the worker thread and only shown on the UI
					// thread.
					final String text = String
							.format(getString(R.string.social_chat_friend_adding_messagebox_result_success),
									memberId);
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), text,
									Toast.LENGTH_LONG).show();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				// Closes the dialog on the UI thread whether or not the try block threw.
				runOnUiThread(new Runnable() {
					public void run() {
						waiting.close();
					}
				});
			}

			if (success) {
				finish();
			}
			return null;
		}
	}

	/**
	 * Returns null when there is no connected XMPP connection or when load throws XMPPException.
	 * onPostExecute turns null into a network error toast.
	 */
	private class MemberIDQueryTask extends AsyncTask<Object, Void, MoaVCard> {

		final WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			waiting.show(SocialFriendProfileActivity.this);
		}

		@Override
		protected MoaVCard doInBackground(Object... params) {

			MoaVCard userVCard = null;

			try {
				userVCard = new MoaVCard();
				if (XmppManager.getInstance().getConnection() != null
						&& XmppManager.getInstance().getConnection()
								.isConnected()) {
					userVCard.load(XmppManager.getInstance().getConnection(),
							memberId);
				} else {
					userVCard = null;
				}
			} catch (XMPPException e1) {
				e1.printStackTrace();
				userVCard = null;
			}

			return userVCard;
		}

		@Override
		protected void onPostExecute(MoaVCard userVCard) {

			waiting.close();
			if (userVCard != null) {
				mUserName.setText(userVCard.getNickName());
				
				// Later adds use the nickname as the roster name instead of the intent's name.
				memberName = userVCard.getNickName();

				TextView signatureView = (TextView) adContentView
						.findViewWithTag("social.friend.profile.detail.presentation.edit");
				signatureView.setText(userVCard.getNote());

				ImageView sexView = (ImageView) adContentView
						.findViewWithTag("social.friend.profile.sex.img");

				// Only the gender value "1" picks the male image. Any other value, including null,
				// picks the other drawable.
				if ("1".equals(userVCard.getGender())) {

					sexView.setImageResource(R.drawable.male);

				} else {
					sexView.setImageResource(R.drawable.femal);
				}
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.social_connection_network_error),
						Toast.LENGTH_LONG).show();
			}

			super.onPostExecute(userVCard);
		}

	}
}
