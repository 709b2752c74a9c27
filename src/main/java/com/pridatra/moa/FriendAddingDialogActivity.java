/*
 * A blank activity that exists only to host one alert dialog, chosen by an integer extra in the
 * launching intent. onCreate reads the extra and hands off to one of four dialog builders, whose
 * button and cancel listeners close the activity with finish(). A flag outside 0 to 3 shows no
 * dialog and leaves the blank activity open. Between onStart and onStop the activity binds to the
 * core service. This lets the logout button on the other-client dialog ask that service to stop;
 * the binder handle is kept in mService.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.xmpp.XmppManager;

public class FriendAddingDialogActivity extends Activity
{
	private static final String TAG = "FriendAddingDialogActivity";

	private MoaDBHelper dbHelper;
	/**
	 * Set only for flag 1 and shown verbatim as the invitation dialog's message.
	 */
	private String inviteReason = null;
	/**
	 * Set only for flag 2 and placed in front of the friend-added text in the reminder dialog.
	 */
	private String addUser;
	/**
	 * This device's own XMPP account, read in onCreate and compared against the requested member
	 * so a user cannot add themselves.
	 */
	private String myMemberId;

	/**
	 * Remote handle to the core service; it stays null until onServiceConnected runs, so the
	 * logout path tests it before calling stopService.
	 */
	private IMoaCoreService mService = null;
	private ServiceConnection osc = new ServiceConnection() {
		public void onServiceConnected(ComponentName classname, IBinder obj) {
			// Turns the raw binder into the typed interface that the logout button calls.
			mService = IMoaCoreService.Stub.asInterface(obj);
			Log.d(TAG, "onServiceConnected");
		}

		public void onServiceDisconnected(ComponentName classname) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		dbHelper = MoaDBHelper.getInstance(getApplicationContext());
		// An empty View gives the activity blank content, so only the dialog built below is
		// visible.
		setContentView(new View(this));

		// When the extra is missing the default is 0, so an intent without a flag shows the
		// non-contact dialog.
		int dialogflag = getIntent().getIntExtra(
				"KEY_EXTRA_DIALOG_FLAG", 0);
		Log.d(TAG, "dialogflag=" + dialogflag);
		
		myMemberId = ResourceUtil.getMyXmppAccount(this);

		// 0: non-contact, 1: room invitation, 2: friend-added remind, 3: logged in on other client
		if (dialogflag == 0)
		{
			String memberId = getIntent().getStringExtra(
					"KEY_EXTRA_MEMBER_ID");
			String memberName = getIntent().getStringExtra(
					"KEY_EXTRA_MEMBER_NAME");

			showNonContactDialog(memberId, memberName);
		}
		else if (dialogflag == 1)
		{
			inviteReason = getIntent().getStringExtra(
					"KEY_EXTRA_INVITE_REASON");
			showInvitationRoomDialog();
		}else if(dialogflag == 2)
		{
			addUser = getIntent().getStringExtra("KEY_EXTRA_FRIEND_ADD_REMIND");
			FriendAddRemindDialog();
		}else if(dialogflag == 3)
		{
			otherClientLoginRemind();
		}
	}
	
	/**
	 * Cancelable reminder: the back key fires the cancel listener, which finishes just as OK does.
	 * A null addUser is concatenated as the text null in front of the message.
	 */
	private void FriendAddRemindDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(FriendAddingDialogActivity.this);
		builder.setMessage(addUser+getString(R.string.social_contacts_friend_be_add));
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				FriendAddingDialogActivity.this.finish();
			}
		});
		builder.setTitle(getString(R.string.room_message_hint));
		builder.setPositiveButton(getString(R.string.moa_ad_register_alert_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						FriendAddingDialogActivity.this.finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Both the OK button and a back-key cancel end the activity, so the blank screen never
	 * outlives the dialog.
	 */
	private void showInvitationRoomDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(FriendAddingDialogActivity.this);
		builder.setMessage(inviteReason);
		builder.setTitle(getString(R.string.room_message_hint));
		builder.setPositiveButton(getString(R.string.moa_ad_register_alert_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						FriendAddingDialogActivity.this.finish();
					}
				});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				FriendAddingDialogActivity.this.finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Not cancelable, so the back key cannot dismiss it; the user must choose re-login or cancel,
	 * and both buttons finish the activity.
	 */
	private void otherClientLoginRemind()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(FriendAddingDialogActivity.this);
		builder.setTitle(R.string.room_message_hint);
		builder.setCancelable(false);
		builder.setMessage(getString(R.string.account_is_login_on_other_client));
		builder.setPositiveButton(R.string.account_reLogin,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// This button only raises the re-login flag on XmppManager and closes; no
						// connection call is made here.
						XmppManager.setIfReLogin(true);
						dialog.dismiss();
						FriendAddingDialogActivity.this.finish();
					}
				});
		
		builder.setNegativeButton(R.string.moa_gnb_area_select_cancel_text,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						GCMIntentService.clearAllNotification(getApplicationContext());
						// If the bind has not completed yet, mService is null and the stop request
						// is skipped; a RemoteException is only printed, so the rest of the logout
						// still runs.
						try {
							if (mService != null)
								mService.stopService();
						} catch(RemoteException e) {
							e.printStackTrace();
						}
						MoaUtil.moa_note_counts = 0;
						MoaUtil.moa_todo_counts = 0;
						XmppManager.getInstance().setVCardNull();
						ResourceUtil.removeAll(getApplicationContext());
						MoaApplication.getInstance().removeApproveInfo();
						MoaApplication.getInstance().removeCommunityTypeInfo();
						MoaApplication.getInstance().removeRegisterInfo();
						MoaApplication.getInstance().removeInviteRoomIDInfo();
						Intent intent = new Intent();
						intent.putExtra("KEY_EXTRA_LOGIN_FROM_LOGOUT", true);
						intent.setClass(getApplicationContext(), UserLoginActivity.class);
						// CLEAR_TOP removes any activities above an existing login screen in the
						// task; the extra marks the launch as coming from logout.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						FriendAddingDialogActivity.this.finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Not cancelable and given only a positive button, so confirming is the single way to close
	 * the dialog.
	 */
	private void showNonContactDialog(final String memberId, final String name)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(FriendAddingDialogActivity.this);
		builder.setTitle(R.string.social_chat_friend_adding_messagebox_title);
		builder.setCancelable(false);
		builder.setMessage(String.format(
				getString(R.string.social_chat_friend_adding_messagebox_text),
				name));
		builder.setPositiveButton(
				R.string.social_chat_friend_adding_messagebox_ok_btn,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// Rejects duplicates and self-adds: if the roster already holds memberId,
						// or it equals this account, a toast is shown and the activity ends
						// without creating an entry.
						if (XmppManager.getInstance().hasUser(memberId) || myMemberId.equals(memberId))
						{
							Toast.makeText(
									getApplicationContext(),
									R.string.social_chat_friend_adding_sameuser_text,
									Toast.LENGTH_LONG).show();
							FriendAddingDialogActivity.this.finish();
						}
						else
						{
							try
							{
								// If createEntry throws, the exception is printed and the activity
								// closes without a result dialog, so success is shown only when
								// the call returns normally.
								XmppManager.getInstance().createEntry(memberId, name);
								showResultDialog(
										getString(R.string.social_chat_friend_adding_messagebox_result_success)
										,name);
							} catch (Exception e)
							{
								e.printStackTrace();
								FriendAddingDialogActivity.this.finish();
							}
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * message is used as a format pattern with name as its only argument; a pattern without a
	 * placeholder is shown unchanged. OK and cancel both finish the activity.
	 */
	private void showResultDialog(String message, String name)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(FriendAddingDialogActivity.this);
		builder.setMessage(String.format(message,name));
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				FriendAddingDialogActivity.this.finish();
			}
		});
		builder.setPositiveButton(R.string.social_chat_view_btn_text,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						FriendAddingDialogActivity.this.finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Binding here and unbinding in onStop ties the connection to the visible lifetime;
	 * BIND_AUTO_CREATE creates the service if it is not running.
	 */
	@Override
	public void onStart() {
		super.onStart();

		try {
			Intent startServiceIntent = new Intent(FriendAddingDialogActivity.this, MoaCoreService.class);
			bindService(startServiceIntent, osc, BIND_AUTO_CREATE);
		} catch (Exception e) { e.printStackTrace(); }
	}

	@Override
	public void onStop() {
		try {
			// unbindService throws if the earlier bind failed; the exception is caught and printed
			// so that super.onStop() is still reached.
			unbindService(osc);
		} catch (Exception e) { e.printStackTrace(); }
		super.onStop();
	}
}
