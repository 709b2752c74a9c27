/*
 * Runs one chat screen, either one-to-one or a room (chat type 2), on top of a bound core service
 * that records, plays and sends messages. Outgoing messages are built by composeMessage, files are
 * uploaded first to get a server path and id, and SendMessageTask then sends through the service,
 * stores the record and updates the contact row. Incoming messages arrive as broadcasts registered
 * in onStart; the receiver loads the stored record by id and appends it to the list adapter.
 * Camera, gallery, video, settings and contact pickers return through onActivityResult by request
 * code. ChatState saved in ResourceUtil carries burn mode and an unfinished multi message across
 * those launches and is restored at the end of onCreate.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.adapter.ChatAdapter;
import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.model.ApiReqData;
import com.pridatra.moa.model.ChatHistoryMemberReqData;
import com.pridatra.moa.model.FileSendReqData;
import com.pridatra.moa.model.FileSendResult;
import com.pridatra.moa.model.MessageRecord;
import com.pridatra.moa.model.MessageRecord.Type;
import com.pridatra.moa.model.MoaMessagePackage;
import com.pridatra.moa.model.ReqData;
import com.pridatra.moa.sliding.menu.MoaMenuActivity;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.AsyncTaskExecutor;
import com.pridatra.moa.util.BackgroundThreadExecutor;
import com.pridatra.moa.util.Html;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.ResourceUtil.ChatState;
import com.pridatra.moa.util.SperateAsyncTask;
import com.pridatra.moa.util.StringUtility;
import com.pridatra.moa.util.WaitDialog;
import com.pridatra.moa.video.RecorderActivity;
import com.pridatra.moa.viewflow.CircleFlowIndicator;
import com.pridatra.moa.viewflow.ViewFlow;
import com.pridatra.moa.xmpp.XmppManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipException;

import org.apache.http.conn.ConnectTimeoutException;

public class ChatActivity extends Activity implements ChatAdapter.AtTaback {
	/**
	 * Public and static, so it can be set from outside this instance. When onResume finds it true
	 * it empties the visible list and resets it; onCreate and onDestroy also reset it.
	 */
	public static boolean isHistoryCleared = false;
	private static final String TAG = "ChatActivity";

	/**
	 * Used both as the duration argument of the image-required toast in multiSendListener and as
	 * the delay in milliseconds before ToastDelayHandler clears toastShowing, so at most one such
	 * toast is started per 2000 ms.
	 */
	private int TOASTLASTTIME = 2000;
	private boolean toastShowing = false;
	/**
	 * True while burn-after-reading mode is on; gotoBurnMsgState sets it, closeBurnMessageModel
	 * clears it, and the send tasks read it to decide whether to attach a burn time to the
	 * outgoing body.
	 */
	private boolean isBurnMessageModel = false;
	/**
	 * Index 0 to 3 of the selected burn option. Text and photo messages turn it into 5 * (index +
	 * 1) seconds, so 5, 10, 15 or 20; every other type into index + 1 plays, 1 to 4. Example:
	 * index 2 gives 15 seconds for text and 3 plays for voice.
	 */
	int burnMsgTimeType = 0;
	/**
	 * Set when the settings screen returns a new room name; on back navigation in a room chat it
	 * makes the activity finish with RESULT_OK for its caller.
	 */
	private boolean roomNickChanged = false;
	/**
	 * Read from the launching intent; when true, the first completed history load prepares an API
	 * request with the saved ticket and app version code, then clears the flag so that happens
	 * once.
	 */
	private boolean isFromGCM = false;
	/**
	 * File name under MoaUtil.SD_HOME_DIR that the camera intent is told to write the captured
	 * photo to.
	 */
	private String cameraFilename = ".myphoto.jpg";
	/**
	 * When false, the next onStart skips reloading history and sets it back to true; the settings
	 * button clears it so that returning from settings keeps the list already shown.
	 */
	public boolean needRefresh = true;
	/**
	 * Name card records picked in onActivityResult are appended here in addition to being stored
	 * and shown.
	 */
	private List<MessageRecord> waitSendMsg = new ArrayList<MessageRecord>();
	/**
	 * 0 normally, 1 while a voice recording runs. While it is 1, touches on the list and ACTION_UP
	 * in dispatchTouchEvent leave the keyboard alone, and a second press on a record button does
	 * not start another recording.
	 */
	private int initRecording = 0;
	private ListView mChatListView = null;
	private ChatAdapter mChatListAdapter = null;
	private EditText chatEditText;
	private MoaDBHelper dbHelper;
	private RadioGroup burnMessageTimeSelect;
	private View burnMessageTimeResult, adContentView, mainView,
			multiEditLayout, textEditLayout, multiRecordEditLayout,
			emoiconLayout;
	private LinearLayout appendLayout;
	private EditText multiEditText;
	private Button multiEditRecord, multiEditExit, multiEditSend,
			multiRecordReset;
	private ImageView multiRecordPlay, multiEditImage, multiRecordProgress;
	private TextView multiRecordTime;
	private String multiImageFile = null;
	private GridView appendLayoutGrid;
	WaitDialog mChatHistoryWaiting = new WaitDialog();
	Toast mToast = null;
	private int mChatType;
	private String voiceFile = null;
	ImageView mBurnMsgHintView;
	View adTopbarView;
	TextView mTitleView;
	/**
	 * myMemberId is this user's XMPP account from ResourceUtil; otherMemberId is the peer or room
	 * id from the launching intent. Incoming broadcasts are matched against both to decide what is
	 * shown here.
	 */
	private String myMemberId, otherMemberId;
	public String otherMemberName;
	private Uri cameraImageUri;
	protected InputMethodManager inputMethodManager;
	/**
	 * firstTouchPointId is the pointer id seen while exactly one finger is down. columns is the
	 * emoji grid column count computed from screen width in onCreate.
	 */
	private int firstTouchPointId, columns;
	private float density;
	private ImageView showBurn;
	/**
	 * Current history load; onStart cancels any earlier one before starting a new one.
	 */
	private QueryChatHistoryListTask mQueryChatHistoryListTask;

	/**
	 * Executor that TransferMessageTask runs on; created in onCreate and quit in onDestroy.
	 */
	private BackgroundThreadExecutor bgThreadExecutor;

	/**
	 * Video action of the append grid, offering camera or gallery. Camera saves the current burn
	 * flag in ChatState with isMulti false and starts RecorderActivity with request 10001; gallery
	 * opens a picker for video/mp4 with request 10002. Both results are handled in
	 * onActivityResult.
	 */
	private View.OnClickListener getVideoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String[] arrayChoose = {
					getString(R.string.social_my_profile_photo_setting_camera_btn),
					getString(R.string.social_my_profile_photo_setting_gallery_btn) };
			Dialog alertDialog = new AlertDialog.Builder(ChatActivity.this)
					.setTitle(R.string.social_chat_video_message_title)
					.setItems(arrayChoose, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								ChatState state = new ChatState();
								if (isBurnMessageModel) {
									state.isBurnMsg = true;
								} else {
									state.isBurnMsg = false;
								}
								state.isMulti = false;
								// State is written before leaving so recoverChatStates can
								// re-enter burn mode if this activity is recreated while the
								// recorder is in front.
								ResourceUtil.saveChatState(ChatActivity.this,
										state);
								startActivityForResult(new Intent(
										ChatActivity.this,
										RecorderActivity.class), 10001);
								dialog.dismiss();
							} else if (which == 1) {
								Intent intent = new Intent(Intent.ACTION_PICK);
								intent.setType("video/mp4");
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivityForResult(intent, 10002);
								dialog.dismiss();
							}
						}
					}).create();
			alertDialog.show();
		}
	};

	/**
	 * Kinds used only by composeMessage. DECOME is text that carries emoji spans and CAMERA is a
	 * freshly taken photo; they map onto the stored MessageRecord types TEXT and PHOTO.
	 */
	private enum MessageType {
		TEXT, DECOME, IMAGE, CAMERA, VOICE, NAMECARD, MULTI, VIDEO;
	}

	private IMoaCoreService mService = null;
	/**
	 * Connection to the core service. Until onServiceConnected runs, mService is null and the
	 * voice helpers below do nothing or return 0 or false.
	 */
	private ServiceConnection osc = new ServiceConnection() {
		public void onServiceConnected(ComponentName classname, IBinder obj) {
			mService = IMoaCoreService.Stub.asInterface(obj);
			Log.d(TAG, "onServiceConnected");
			if (waitSendMsg.size() > 0) {
			}
			// A message forwarded into this chat is sent only once the service is bound, then
			// cleared so a later rebind in onStart does not send it a second time.
			if (transferMessage != null) {
				transferMessage(transferMessage);
				transferMessage = null;
			}
		}

		public void onServiceDisconnected(ComponentName classname) {
		}
	};

	/**
	 * Receiver that builds incoming records itself from the intent extras and writes them to the
	 * database before showing them. It handles three cases: a room being left, a room message, and
	 * any other action as a one-to-one message.
	 */
	private BroadcastReceiver chatMsgListenerStandard = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			String action = intent.getAction();
			final MessageRecord record;
			// Leave-room notice: only the room shown here matters. It is left in XmppManager,
			// saved chat state is blanked and the screen closes, reopening the menu screen when it
			// was launched from a notification.
			if (action.equals("com.example.moa.MoaCoreService.ACTION_LEAVE_ROOM")) {
				String roomId = intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_ROOM_ID");
				String roomName = intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_ROOM_NAME");
				Log.d(TAG, "leave room id=" + roomId + " roomName=" + roomName);
				if (roomId.equals(otherMemberId)) {
					Toast.makeText(getApplicationContext(), getString(R.string.social_room_leave) + roomName, Toast.LENGTH_LONG).show();
					XmppManager.getInstance().leaveRoom(roomId);
					ResourceUtil.saveBlankChatState(ChatActivity.this);
					finish();
					Intent selfIntent = getIntent();
					String parentActivity = selfIntent.getStringExtra("ParentActivity");
					if ("Notification".equals(parentActivity)) {
						Intent menuintent = new Intent();
						menuintent.setClass(MoaApplication.getContext(), MoaMenuActivity.class);
						startActivity(menuintent);
					}
				}
			} else if (action.equals("com.example.moa.MoaCoreService.ACTION_REV_ROOM_MESSAGE")) {
				// Room message: room id, sender, raw body, message id and type name come from the
				// extras. lastedMsg starts as the body and is replaced for photo, voice, multi,
				// burn and video by a localized label used as the contact preview.
				String roomId = intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_ROOM_ID");
				String from = intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_FROM");
				String body = intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE");
				String msgId = intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE_ID");
				String messageTypeName = intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE_TYPE");
				Type msgType = MoaUtil.getMessageType(messageTypeName);
				String msgBody = body;
				String lastedMsg = body;
				Log.d(TAG, "has receive msg  from roomId=" + roomId);
				Log.d(TAG, "has receive msg  from=" + from + " body=" + msgBody);
				Log.d(TAG, "has receive msg  from=" + from + " myMemberId=" + myMemberId);
				if (msgType == Type.PHOTO) {
					lastedMsg = ResourceUtil.getString(getApplicationContext(), "social.chat.photo.message.title");
				} else if (msgType == Type.VOICE) {
					lastedMsg = ResourceUtil.getString(getApplicationContext(), "social.chat.voice.message.title");
				} else if (msgType == Type.MULTI) {
					lastedMsg = ResourceUtil.getString(getApplicationContext(), "social.chat.multi.message.title");
				} else if (msgType == Type.BURN) {
					lastedMsg = ResourceUtil.getString(getApplicationContext(), "social.chat.burn.message.title");
				} else if (msgType == Type.VIDEO) {
					lastedMsg = ResourceUtil.getString(getApplicationContext(), "social.chat.video.message.title");
				}
				record = new MessageRecord();
				// One formatter gives both the record time and the contact time the same
				// yyyy/MM/dd HH:mm:ss form.
				SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				if (!myMemberId.equals(from)) { // 自己哦的消息就不再显示了
					record.setMessage(body);
					record.setMessageMode(MessageRecord.Mode.MESSAGE_LIST);
					record.setRoomSenderId(from);
					// For room records the sender id is the room id and roomSenderId holds the
					// member who wrote it.
					record.setSenderId(roomId);
					record.setReceiverId(myMemberId);
					record.setMessageId(msgId);
					record.setShowDate(true);
					record.setTime(df.format(new Date()));
					if (msgType == Type.TEXT) {
						record.setMessageType(MessageRecord.Type.TEXT);
						// Text containing emoji codes also gets a span version for display, built
						// by fromEmojiText.
						if (MoaUtil.hasEmoji(msgBody)) {
							record.setDecomeMessage(Editable.Factory.getInstance().newEditable(MoaUtil.fromEmojiText(msgBody, ChatActivity.this)));
						}
					} else if (msgType == Type.PHOTO) {
						record.setFileUrl(msgBody);
						record.setMessageType(MessageRecord.Type.PHOTO);
					} else if (msgType == Type.VOICE) {
						record.setFileUrl(msgBody);
						record.setMessageType(MessageRecord.Type.VOICE);
					} else if (msgType == Type.MULTI) {
						record.setFileUrl(body);
						record.setMessageType(MessageRecord.Type.MULTI);
						XmppManager.getInstance().setMultiRecordInfo(body, record);
					} else if (msgType == MessageRecord.Type.BURN) {
						// Burn messages are marked as not yet burned (0) and as burn messages (1),
						// with the body kept in fileUrl; this branch sets no message type.
						record.setIsBurned(0);
						record.setIfBurnMessage(1);
						record.setFileUrl(body);
						XmppManager.getInstance().setMultiRecordInfo(body, record);
					} else {
						record.setMessageType(MessageRecord.Type.TEXT);
					}
					// Stored for every message not written by this user, whichever room it came
					// from.
					dbHelper.insertChatHistory(record);
				}
				// Message for the room open on screen: a contact row for the room is created if
				// missing, keeping the id and name from the intent, its preview and time are
				// updated, and the record is appended to the list.
				if (!myMemberId.equals(from) && mChatType == 2 && roomId.equals(otherMemberId)) {
					MoaDBContact contact = dbHelper.queryContact(otherMemberId);
					if (contact == null) {
						contact = new MoaDBContact();
						contact.setMemberId(otherMemberId); // 这里保留原来的成员id
						contact.setMemberName(otherMemberName); // 这里保留原来的成员名称
						contact.setRoomValue(1);
						dbHelper.insertContact(contact);
					}
					contact.setLastedMessage(lastedMsg);
					contact.setLastedMessageTime(record.getTime());
					dbHelper.updateContact(contact);
					// Posted to the main handler so the list change runs after this receive
					// completes; ALWAYS_SCROLL makes the list follow the new last row.
					handler.post(new Runnable() {
						@Override
						public void run() {
							mChatListView.setSelection(mChatListView.getCount() - 1);
							mChatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
							mChatListAdapter.add(record);
							mChatListAdapter.notifyDataSetChanged();
						}
					});
				} else if (!myMemberId.equals(from)) {
					// Message for another room: its contact row is created with the room name from
					// XmppManager if missing, then marked unread with its unread count raised by
					// one.
					MoaDBContact contact = dbHelper.queryContact(roomId);
					if (contact == null) {
						contact = new MoaDBContact();
						contact.setMemberId(roomId);
						String roomName = XmppManager.getInstance().getRoomName(roomId);
						contact.setMemberName(roomName);
						contact.setRoomValue(1);
						dbHelper.insertContact(contact);
					}
					if (contact != null) {
						contact.setLastedMessage(lastedMsg);
						contact.setLastedMessageTime(df.format(new Date()));
						contact.setLastedMessageRead("1");
						contact.setUnReadCount(contact.getUnReadCount() + 1);
						dbHelper.updateContact(contact);
					}
				}
			} else {
				// Any other action is a one-to-one message. Unlike the room branch, the record's
				// message is the display label rather than the raw body for non-text types, while
				// the body goes into fileUrl.
				String from = intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_FROM");
				final String body = intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE");
				String msgId = intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE_ID");
				String messageTypeName = intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE_TYPE");
				Type msgType = MoaUtil.getMessageType(messageTypeName);
				String lastedMsg = body;
				if (msgType == Type.PHOTO) {
					lastedMsg = ResourceUtil.getString(getApplicationContext(), "social.chat.photo.message.title");
				} else if (msgType == Type.VOICE) {
					lastedMsg = ResourceUtil.getString(getApplicationContext(), "social.chat.voice.message.title");
				} else if (msgType == Type.MULTI) {
					lastedMsg = ResourceUtil.getString(getApplicationContext(), "social.chat.multi.message.title");
				} else if (msgType == Type.BURN) {
					lastedMsg = ResourceUtil.getString(getApplicationContext(), "social.chat.burn.message.title");
				} else if (msgType == Type.VIDEO) {
					lastedMsg = ResourceUtil.getString(getApplicationContext(), "social.chat.video.message.title");
				}
				record = new MessageRecord();
				record.setMessage(lastedMsg);
				record.setMessageMode(MessageRecord.Mode.MESSAGE_LIST);
				record.setSenderId(from);
				record.setReceiverId(myMemberId);
				record.setMessageId(msgId);
				record.setShowDate(true);
				SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				record.setTime(df.format(new Date()));
				if (msgType == Type.TEXT) {
					record.setMessageType(MessageRecord.Type.TEXT);
					if (MoaUtil.hasEmoji(body)) {
						record.setDecomeMessage(Editable.Factory.getInstance().newEditable(MoaUtil.fromEmojiText(body, ChatActivity.this)));
					}
				} else if (msgType == Type.PHOTO) {
					record.setFileUrl(body);
					record.setMessageType(MessageRecord.Type.PHOTO);
				} else if (msgType == Type.VOICE) {
					record.setFileUrl(body);
					record.setMessageType(MessageRecord.Type.VOICE);
				} else if (msgType == Type.MULTI) {
					record.setFileUrl(body);
					record.setMessageType(MessageRecord.Type.MULTI);
					XmppManager.getInstance().setMultiRecordInfo(body, record);
				} else if (msgType == MessageRecord.Type.BURN) {
					record.setIsBurned(0);
					record.setIfBurnMessage(1);
					record.setFileUrl(body);
					XmppManager.getInstance().setMultiRecordInfo(body, record);
				}
				// Stored whoever the sender is, so messages for other chats are kept even though
				// they are not shown here.
				dbHelper.insertChatHistory(record);
				if (otherMemberId.equals(from)) {
					// For the open chat a fresh contact object carrying only id, preview, time and
					// room flag 0 is passed to updateContact; unread fields are not set.
					MoaDBContact contact = new MoaDBContact();
					contact.setLastedMessage(lastedMsg);
					contact.setLastedMessageTime(record.getTime());
					contact.setMemberId(otherMemberId);
					contact.setRoomValue(0);
					dbHelper.updateContact(contact);
					handler.post(new Runnable() {
						@Override
						public void run() {
							mChatListView.setSelection(mChatListView.getCount() - 1);
							mChatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
							mChatListAdapter.add(record);
							mChatListAdapter.notifyDataSetChanged();
						}
					});
				} else {
					// Other peer: an existing contact gets preview, time, read flag "1" and one
					// more unread; nothing is created if the contact is missing.
					MoaDBContact contact = dbHelper.queryContact(from);
					if (contact != null) {
						contact.setLastedMessage(lastedMsg);
						contact.setLastedMessageTime(df.format(new Date()));
						contact.setLastedMessageRead("1");
						contact.setUnReadCount(contact.getUnReadCount() + 1);
						dbHelper.updateContact(contact);
					}
				}
				mChatListView.setSelection(mChatListView.getCount() - 1);
			}
			// Sent after every handled broadcast, including leave-room, so listeners of
			// ACTION_UPDATE_NEWMSG_VIEW can refresh their new-message views.
			Intent updateNewMsgIntent = new Intent("com.example.moa.MoaCoreService.ACTION_UPDATE_NEWMSG_VIEW");
			sendBroadcast(updateNewMsgIntent);
		}
	};

	/**
	 * Receiver registered in onStart and unregistered in onStop. It does not build records: it
	 * loads the record stored under the broadcast message id, decorates it for display, and
	 * appends it only when it belongs to the chat on screen, then clears that contact's unread
	 * state because the chat is open.
	 */
	private BroadcastReceiver chatMsgListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			String action = intent.getAction();
			final MessageRecord record;
			// Same leave handling as the receiver above, except that XmppManager.leaveRoom is not
			// called here.
			if (action.equals("com.example.moa.MoaCoreService.ACTION_LEAVE_ROOM")) {
				String roomId = intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_ROOM_ID");
				String roomName = intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_ROOM_NAME");
				Log.d(TAG, "leave room id=" + roomId + " roomName=" + roomName);
				if (roomId.equals(otherMemberId)) {
					Toast.makeText(getApplicationContext(), getString(R.string.social_room_leave) + roomName, Toast.LENGTH_LONG).show();
					ResourceUtil.saveBlankChatState(ChatActivity.this);
					finish();
					Intent selfIntent = getIntent();
					String parentActivity = selfIntent.getStringExtra("ParentActivity");
					if ("Notification".equals(parentActivity)) {
						Intent menuintent = new Intent();
						menuintent.setClass(MoaApplication.getContext(), MoaMenuActivity.class);
						startActivity(menuintent);
					}
				}
			} else if (action.equals("com.example.moa.MoaCoreService.ACTION_REV_ROOM_MESSAGE")) {
				String roomId = intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_ROOM_ID");
				String from = intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_FROM");
				String body = intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE");
				String msgId = intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE_ID");
				// msgBody is only used in the log lines below.
				String msgBody = MoaUtil.getMessageBody(body);
				Log.d(TAG, "has receive msg  from roomId=" + roomId);
				Log.d(TAG, "has receive msg  from=" + from + " body=" + msgBody);
				Log.d(TAG, "has receive msg  from=" + from + " myMemberId=" + myMemberId);
				// A null result means nothing is stored under that id; the branch further down
				// only logs it.
				record = dbHelper.queryChatRecord(msgId);
				String message = record != null ? record.getMessage() : null;
				if (record != null && record.getMessageType() == MessageRecord.Type.TEXT) {
					if (MoaUtil.hasEmoji(message)) {
						record.setDecomeMessage(Editable.Factory.getInstance().newEditable(MoaUtil.fromEmojiText(message, ChatActivity.this)));
					}
				} else if (record != null && record.getMessageType() == MessageRecord.Type.VIDEO) {
					// Video records keep a combined message; the video and thumbnail URLs parsed
					// from it fill fileUrl and multiImg only where those are still empty, so
					// values already set are kept.
					String videoThumbnialUrl = MoaUtil.getVideoThumbnailUrl(message);
					String videoUrl = MoaUtil.getVideoUrl(message);
					if (StringUtility.isEmpty(record.getFileUrl())) {
						record.setFileUrl(videoUrl);
					}
					if (StringUtility.isEmpty(record.getMultiImg())) {
						record.setMultiImg(videoThumbnialUrl);
					}
				}
				if (record != null) {
					// Only room messages from other members of the room open here are shown;
					// messages for other rooms are left to the contact list.
					if (!myMemberId.equals(from) && mChatType == 2 && roomId.equals(otherMemberId)) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// A message containing the phrase that onActivityResult sends
								// after a room rename makes the title reload the room name from
								// XmppManager; errors there are swallowed so the message is still
								// added.
								if (MoaUtil.getMessageBody(record.getMessage()).contains("我把群名改成了")) {
									try {
										mTitleView.setText(XmppManager.getInstance().getRoomName(otherMemberId));
									} catch (Exception e) {
									}
								}
								mChatListView.setSelection(mChatListView.getCount() - 1);
								mChatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
								mChatListAdapter.add(record);
								mChatListAdapter.notifyDataSetChanged();
							}
						});
						// The room is open, so its unread count is zeroed and read flag set to "0"
						// while the append is posted.
						MoaDBContact contact = dbHelper.queryContact(roomId);
						if (contact != null) {
							contact.setUnReadCount(0);
							contact.setLastedMessageRead("0");
							dbHelper.updateContact(contact);
						}
					}
				} else {
					Log.d(TAG, "record has lost!!!");
				}
			} else {
				String from = intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_FROM");
				String body = intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE");
				String msgId = intent.getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE_ID");
				record = dbHelper.queryChatRecord(msgId);
				String message = record != null ? record.getMessage() : null;
				if (record != null && record.getMessageType() == MessageRecord.Type.TEXT) {
					if (MoaUtil.hasEmoji(message)) {
						record.setDecomeMessage(Editable.Factory.getInstance().newEditable(MoaUtil.fromEmojiText(message, ChatActivity.this)));
					}
				} else if (record != null && record.getMessageType() == MessageRecord.Type.VIDEO) {
					String videoThumbnialUrl = MoaUtil.getVideoThumbnailUrl(message);
					String videoUrl = MoaUtil.getVideoUrl(message);
					if (StringUtility.isEmpty(record.getFileUrl())) {
						record.setFileUrl(videoUrl);
					}
					if (StringUtility.isEmpty(record.getMultiImg())) {
						record.setMultiImg(videoThumbnialUrl);
					}
				}
				if (record != null) {
					// Only messages from this chat's peer are shown and clear its unread state;
					// others are left as stored.
					if (otherMemberId.equals(from)) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								mChatListView.setSelection(mChatListView.getCount() - 1);
								mChatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
								mChatListAdapter.add(record);
								mChatListAdapter.notifyDataSetChanged();
							}
						});
						MoaDBContact contact = dbHelper.queryContact(from);
						if (contact != null) {
							contact.setUnReadCount(0);
							contact.setLastedMessageRead("0");
							dbHelper.updateContact(contact);
						}
					}
				} else {
					Log.d(TAG, "record has lost!!!");
				}
				// Moves the selection to the current last row.
				mChatListView.setSelection(mChatListView.getCount() - 1);
			}
			Intent updateNewMsgIntent = new Intent("com.example.moa.MoaCoreService.ACTION_UPDATE_NEWMSG_VIEW");
			sendBroadcast(updateNewMsgIntent);
		}
	};
	/**
	 * Main-thread handler used to post list updates and the background image load.
	 */
	private Handler handler = new Handler();

	/**
	 * Record forwarded from another chat through the KEY_EXTRA_TRANSFER_MESSAGE extra; held until
	 * the service binds.
	 */
	private MessageRecord transferMessage = null;

	/**
	 * Sends a forwarded record through TransferMessageTask on bgThreadExecutor, or shows a network
	 * error toast and drops it when no network is available.
	 */
	private void transferMessage(MessageRecord record) {
		if (!MoaUtil.isNetworkAvailable(ChatActivity.this)) {
			Toast.makeText(ChatActivity.this, R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
		} else {
			new TransferMessageTask(bgThreadExecutor, handler).execute(record);
		}
	}

	/**
	 * Unzips a received multi archive and points the record at its parts: any extracted path
	 * containing "amr" or "wav" becomes the voice file and any other path the image; with several
	 * of one kind the last one wins. Zip and IO errors are printed and leave the record as it was.
	 */
	public void parseMultiRes(File file, MessageRecord record) {
		try {
			ArrayList<File> filelistOut = MoaUtil.upZipSelectedFile(file);
			for (File resultfile : filelistOut) {
				// The non-short-circuit | evaluates both contains calls; the result is the same as
				// with ||.
				if (resultfile.getPath().contains("amr") | resultfile.getPath().contains("wav")) {
					String voicePath = resultfile.getPath();
					record.setMultiVoice(voicePath);
				} else {
					String imgPath = resultfile.getPath();
					record.setMultiImg(imgPath);
				}
			}
			// Burn messages lose their archive right after unpacking, so only the extracted files
			// remain.
			if (record.getIfBurnMessage() == 1) {
				MoaUtil.deleteFile(file.getPath());
			}
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the whole screen from layouts looked up by name, wires every control, reads the chat
	 * partner from the intent, and last restores saved ChatState. History is loaded in onStart,
	 * not here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bgThreadExecutor = new BackgroundThreadExecutor();
		Log.d(TAG, "onCreate");
		// A new screen starts with the cleared-history flag off, so an old value does not empty
		// the list on its first onResume.
		isHistoryCleared = false;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		width = getWindowManager().getDefaultDisplay().getWidth();
		density = getResources().getDisplayMetrics().density;
		// Emoji grid columns from screen width. Example: width 720 px at density 2.0 gives (720 -
		// (int)(21.2*2+15)) / (int)(32*2+15) = (720 - 57) / 79 = 663 / 79 = 8 columns after
		// integer division.
		columns = (width - (int) (21.2 * density + 15)) / (int) (32 * density + 15);
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		dbHelper = MoaDBHelper.getInstance(getApplicationContext());
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		showBurn = (ImageView) adTopbarView.findViewById(R.id.top_arrow_img);
		showBurn.setImageResource(R.drawable.chat_burn_message_image_selector);
		showBurn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeBurnMessageModel();
			}
		});
		mTitleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		mBurnMsgHintView = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.center.image");
		mBurnMsgHintView.setOnClickListener(burnImageFlagClick);
		// Chat type defaults to 0; type 2 selects the room paths throughout. Member id and name
		// are the peer or room shown in the title.
		mChatType = getIntent().getIntExtra("KEY_EXTRA_CHAT_TYPE", 0);
		otherMemberId = getIntent().getStringExtra("KEY_EXTRA_MEMBER_ID");
		otherMemberName = getIntent().getStringExtra("KEY_EXTRA_MEMBER_NAME");
		Log.d(TAG, "memberID = " + otherMemberId);
		Log.d(TAG, "memberName = " + otherMemberName);
		// A forwarded record arrives as a Serializable extra and is sent after the service binds.
		if (getIntent().getSerializableExtra("KEY_EXTRA_TRANSFER_MESSAGE") != null) {
			transferMessage = (MessageRecord) getIntent().getSerializableExtra("KEY_EXTRA_TRANSFER_MESSAGE");
		}
		isFromGCM = getIntent().getBooleanExtra("KEY_EXTRA_CHAT_FROM_GCM", false);
		// 标题显示昵称
		mTitleView.setText(otherMemberName);
		// Own account is read before the adapter is created and before any broadcast can arrive,
		// since both compare ids against it.
		myMemberId = ResourceUtil.getMyXmppAccount(ChatActivity.this);
		ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setImageResource(R.drawable.chat_top_right_press);
		topRightImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skips the history reload on return from settings; settings results come back as
				// request 100061.
				needRefresh = false;
				Intent intent = new Intent();
				intent.putExtra("KEY_EXTRA_MEMBER_ID", otherMemberId);
				intent.putExtra("KEY_EXTRA_MEMBER_NAME", otherMemberName);
				intent.putExtra("KEY_EXTRA_CHAT_TYPE", mChatType);
				intent.setClass(getApplicationContext(), ChatSettingActivity.class);
				startActivityForResult(intent, 100061);
			}
		});
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back arrow, mirroring onKeyUp: RESULT_OK reports a changed room name, saved chat
				// state is blanked, and launches from a notification reopen the menu screen after
				// finishing.
				if (mChatType == 2 && roomNickChanged) {
					setResult(RESULT_OK);
				}
				// ChatState is not kept per chat, so it is blanked on every exit path; otherwise
				// the next chat would restore this one's burn or multi state.
				ResourceUtil.saveBlankChatState(ChatActivity.this);
				Intent selfIntent = getIntent();
				finish();
				String parentActivity = selfIntent.getStringExtra("ParentActivity");
				if ("Notification".equals(parentActivity)) {
					Intent intent = new Intent();
					intent.setClass(MoaApplication.getContext(), MoaMenuActivity.class);
					startActivity(intent);
				}
			}
		});
		adContentView = ResourceUtil.getLayout(getApplicationContext(), "social_message_chat_layout");
		// Per-chat background file; an empty name means the default drawable. Decoding is posted
		// so it runs after onCreate returns, still on the main thread.
		final String bgFilename = ResourceUtil.getChatBg(ChatActivity.this, otherMemberId);
		if (!"".equals(bgFilename)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Bitmap bmp = MoaUtil.compressImage(bgFilename, 40 * 10240);
					BitmapDrawable img = new BitmapDrawable(bmp);
					getWindow().getDecorView().setBackgroundDrawable(img);
				}
			});
		} else {
			getWindow().getDecorView().setBackgroundResource(R.drawable.social_common_bg);
		}
		// The "moa.main.gnb" frame of the shared main layout is hidden, and the top bar and chat
		// content are inserted into its tagged frames.
		FrameLayout v = (FrameLayout) mainView.findViewWithTag("moa.main.gnb");
		v.setVisibility(View.GONE);
		FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);
		List<MessageRecord> itemList = new ArrayList<MessageRecord>();
		// The adapter starts empty and QueryChatHistoryListTask fills it. It receives both ids and
		// the chat type, and this activity as its @mention listener.
		mChatListAdapter = new ChatAdapter(
				this,
				getApplicationContext().getResources().getIdentifier("social_message_chat_record", "layout",
						getApplicationContext().getPackageName()), otherMemberId, myMemberId, itemList, mChatType);
		mChatListView = (ListView) adContentView.findViewWithTag("socialMessageChattingWindow");
		mChatListAdapter.setAtListener(this);
		// Touching the list hides the keyboard unless a recording runs; returning false lets the
		// list still scroll and handle clicks.
		mChatListView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (initRecording == 0) {
					inputMethodManager.hideSoftInputFromWindow(mChatListView.getWindowToken(), 0);
				}
				return false;
			}
		});
		mChatListView.setAdapter(mChatListAdapter);
		mChatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG, "position = " + position + " and id = " + id + " and view = " + view.getTag());
			}
		});
		mChatListView.setDivider(null);
		setContentView(mainView);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Amplitude source for the recording view: asks the service for its amplitude average, and
		// gives 0 when unbound or on a remote error.
		ChatRecorder.EMAListener emaListener = new ChatRecorder.EMAListener() {
			public double getAmplitudeEMA() {
				try {
					if (mService != null) {
						return mService.getAmplitudeEMA();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				return 0;
			}
		};
		micRecorder = new ChatRecorder(ChatActivity.this, emaListener);
		chatEditText = (EditText) adContentView.findViewWithTag("socialMessageChattingContent");
		// The keyboard starts hidden and appears only once the user taps the input.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		chatEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
				}
			}
		});
		chatEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adContentView.findViewWithTag("social.chat.append.lyaout").setVisibility(View.GONE);
				// Tapping the input closes the append panel, and 200 ms later the list is set to
				// always scroll so it stays at the bottom once the layout has settled.
				mChatListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mChatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					}
				}, 200);
			}
		});
		Button sendBtn = (Button) adContentView.findViewWithTag("socialMessageSendButton");
		// Send button, disabled for the length of the handler. Text with emoji spans, where
		// Html.toHtml shows "<img" past position 0, is turned into emoji code text and sent as
		// DECOME with a span copy; plain text is trimmed and sent only when not empty. The box is
		// cleared after either send.
		sendBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setEnabled(false);
				String htmlMsg = Html.toHtml(chatEditText.getText());
				String emoMsg = MoaUtil.toEmojiText(chatEditText.getText());
				Log.d(TAG, htmlMsg);
				Log.d(TAG, emoMsg);
				if (htmlMsg.indexOf("<img") > 0) {
					Editable text = Editable.Factory.getInstance().newEditable(MoaUtil.fromEmojiText(emoMsg, ChatActivity.this));
					sendTextMessage(text, emoMsg);
					chatEditText.setText("");
				} else {
					String text = chatEditText.getText().toString().trim();
					if (!"".equals(text)) {
						sendTextMessage(text);
						chatEditText.setText("");
					}
				}
				v.setEnabled(true);
			}
		});
		ImageView addPhotoBtn = (ImageView) adContentView.findViewWithTag("social.add.icon.btn");
		// Plus button toggles the append panel. Opening it from voice mode first switches back to
		// text mode; the panel is refilled with the icon grid each time, replacing the emoji pager
		// if that was showing.
		addPhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				View layout = adContentView.findViewWithTag("social.chat.append.lyaout");
				if (layout.getVisibility() == View.GONE) {
					if (chatEditText.getVisibility() != View.VISIBLE) {
						resetTimeSelectType(false);
						((ImageView) adContentView.findViewWithTag("social.add.voice.btn")).setImageResource(R.drawable.chat_add_voice_btn);
						adContentView.findViewWithTag("socialMessageSendButton").setVisibility(View.VISIBLE);
						chatEditText.setVisibility(View.VISIBLE);
						Button recordBtn = (Button) adContentView.findViewWithTag("social.voice.chat.stop.recording.btn");
						recordBtn.setText(ResourceUtil.getString(getApplicationContext(), "social.chat.voice.moat.recording.btn.text"));
						recordBtn.setVisibility(View.GONE);
					}
					layout.setVisibility(View.VISIBLE);
					appendLayout.removeAllViews();
					appendLayout.invalidate();
					appendLayout.addView(appendLayoutGrid);
					((ImageView) v).setImageResource(R.drawable.chat_add_icon_btn_off);
				} else {
					layout.setVisibility(View.GONE);
					((ImageView) v).setImageResource(R.drawable.chat_add_icon_img);
				}
				v.setEnabled(true);
			}
		});
		ImageView voiceBtn = (ImageView) adContentView.findViewWithTag("social.add.voice.btn");
		// Toggles text input and hold-to-talk. Voice mode hides the input and send button, shows
		// the record button and closes the append panel; text mode restores them.
		// resetTimeSelectType relabels the burn options as play counts or seconds to match.
		voiceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				if (chatEditText.getVisibility() == View.VISIBLE) {
					resetTimeSelectType(true);
					((ImageView) v).setImageResource(R.drawable.chat_keyboard_input_btn);
					adContentView.findViewWithTag("socialMessageSendButton").setVisibility(View.GONE);
					chatEditText.setVisibility(View.GONE);
					adContentView.findViewWithTag("social.voice.chat.stop.recording.btn").setVisibility(View.VISIBLE);
					adContentView.findViewWithTag("social.chat.append.lyaout").setVisibility(View.GONE);
					((ImageView) adContentView.findViewWithTag("social.add.icon.btn")).setImageResource(R.drawable.chat_add_icon_img);
				} else {
					resetTimeSelectType(false);
					((ImageView) adContentView.findViewWithTag("social.add.voice.btn")).setImageResource(R.drawable.chat_add_voice_btn);
					adContentView.findViewWithTag("socialMessageSendButton").setVisibility(View.VISIBLE);
					chatEditText.setVisibility(View.VISIBLE);
					Button recordBtn = (Button) adContentView.findViewWithTag("social.voice.chat.stop.recording.btn");
					recordBtn.setText(ResourceUtil.getString(getApplicationContext(), "social.chat.voice.moat.recording.btn.text"));
					recordBtn.setVisibility(View.GONE);
				}
				v.setEnabled(true);
			}
		});
		Button recordBtn = (Button) adContentView.findViewWithTag("social.voice.chat.stop.recording.btn");
		// Hold-to-record button for single voice messages.
		recordBtn.setOnTouchListener(recordOnTouchListener);
		appendLayoutGrid = (GridView) adContentView.findViewWithTag("social.chat.append.image.grid");
		// Append grid with five actions: emoji, photo, multi, burn mode and video.
		appendLayoutGrid.setAdapter(new ChatIconAdapter(this));
		appendLayout = (LinearLayout) adContentView.findViewWithTag("social.chat.append.lyaout");
		// The emoji pager layout is loaded once and swapped into the append panel by
		// getIconListener.
		emoiconLayout = ResourceUtil.getLayout(getApplicationContext(), "chat_emoicon_layout");
		textEditLayout = adContentView.findViewWithTag("socialMessageSendEditLayout");
		multiEditLayout = adContentView.findViewWithTag("social.chat.multi.layout");
		multiEditExit = (Button) adContentView.findViewWithTag("socialMultiExit");
		multiEditExit.setOnClickListener(multiEditExitListener);
		multiEditImage = (ImageView) adContentView.findViewWithTag("social.chat.multi.photo");
		multiEditImage.setOnClickListener(getImageListener);
		multiEditRecord = (Button) adContentView.findViewWithTag("social.multi.voice.chat.stop.recording.btn");
		multiEditRecord.setOnTouchListener(multiRecordOnTouchListener);
		multiEditSend = (Button) adContentView.findViewWithTag("socialMultiMessageSendButton");
		multiEditSend.setOnClickListener(multiSendListener);
		multiEditText = (EditText) adContentView.findViewWithTag("socialMultiMessageChattingContent");
		multiRecordEditLayout = adContentView.findViewWithTag("social.multi.chat.append.lyaout");
		multiRecordPlay = (ImageView) adContentView.findViewWithTag("social.multi.chat.append.play");
		multiRecordPlay.setOnClickListener(multiRecordPlayListener);
		multiRecordTime = (TextView) adContentView.findViewWithTag("social.multi.chat.append.time");
		multiRecordReset = (Button) adContentView.findViewWithTag("social.multi.chat.append.reset");
		multiRecordReset.setOnClickListener(multiRecordResetLinsener);
		multiRecordProgress = (ImageView) adContentView.findViewWithTag("social.multi.chat.append.layout.progress");
		// Burn time picker: the radio group chooses index 0 to 3 and the result view shows the
		// choice; tapping the result image reopens the picker. The 5 s option is checked before
		// the change listener is attached, so that first check does not fire it and
		// burnMsgTimeType stays 0.
		burnMessageTimeSelect = (RadioGroup) adContentView.findViewWithTag("socialMessageBurnAfterReadTimeSet");
		burnMessageTimeResult = adContentView.findViewWithTag("socialMessageBurnAfterReadTimeSetResult");
		burnMessageTimeText = (TextView) adContentView.findViewWithTag("socialMessageBurnAfterReadTimeSetResultText");
		ImageView burnMessageTimeResultImage = (ImageView) adContentView.findViewWithTag("socialMessageBurnAfterReadTimeSetResultImage");
		((RadioButton) adContentView.findViewWithTag("socialMessageBurnAfterReadTimeSet5s")).setChecked(true);
		burnMessageTimeResultImage.setOnClickListener(burnMessageTimeResultListener);
		burnMessageTimeSelect.setOnCheckedChangeListener(burnMessageTimeselectChangeListener);
		((RadioButton) adContentView.findViewWithTag("socialMessageBurnAfterReadTimeSet5s")).setOnClickListener(radioButtonClick);
		((RadioButton) adContentView.findViewWithTag("socialMessageBurnAfterReadTimeSet10s")).setOnClickListener(radioButtonClick);
		((RadioButton) adContentView.findViewWithTag("socialMessageBurnAfterReadTimeSet15s")).setOnClickListener(radioButtonClick);
		((RadioButton) adContentView.findViewWithTag("socialMessageBurnAfterReadTimeSet20s")).setOnClickListener(radioButtonClick);
		if (mChatHistoryWaiting != null) {
			mChatHistoryWaiting.close();
		}
		// Restores burn mode and an unfinished multi message saved before a camera or recorder
		// launch.
		recoverChatStates();
	}

	/**
	 * Acts only in burn mode: checks the first option, sets burnMsgTimeType to 0 and relabels the
	 * four options and the result text, as play counts when isVoice is true and as seconds
	 * otherwise. Called whenever input switches between text, voice and multi.
	 */
	private void resetTimeSelectType(boolean isVoice) {
		if (isBurnMessageModel) {
			RadioButton time5s = (RadioButton) adContentView.findViewWithTag("socialMessageBurnAfterReadTimeSet5s");
			RadioButton time10s = (RadioButton) adContentView.findViewWithTag("socialMessageBurnAfterReadTimeSet10s");
			RadioButton time15s = (RadioButton) adContentView.findViewWithTag("socialMessageBurnAfterReadTimeSet15s");
			RadioButton time20s = (RadioButton) adContentView.findViewWithTag("socialMessageBurnAfterReadTimeSet20s");
			burnMsgTimeType = 0;
			if (isVoice) {
				time5s.setChecked(true);
				burnMessageTimeText.setText(R.string.social_chat_burn_message_voice_times1);
				time5s.setText(R.string.social_chat_burn_message_voice_times1);
				time10s.setText(R.string.social_chat_burn_message_voice_times2);
				time15s.setText(R.string.social_chat_burn_message_voice_times3);
				time20s.setText(R.string.social_chat_burn_message_voice_times4);
			} else {
				time5s.setChecked(true);
				burnMessageTimeText.setText(R.string.social_chat_burn_message_time5s);
				time5s.setText(R.string.social_chat_burn_message_time5s);
				time10s.setText(R.string.social_chat_burn_message_time10s);
				time15s.setText(R.string.social_chat_burn_message_time15s);
				time20s.setText(R.string.social_chat_burn_message_time20s);
			}
		}
	}

	/**
	 * Any option tap collapses the picker to its result view, including a tap on the option
	 * already checked, which fires no checked-change event.
	 */
	private View.OnClickListener radioButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			burnMessageTimeResult.setVisibility(View.VISIBLE);
			burnMessageTimeSelect.setVisibility(View.GONE);
		}
	};
	private TextView burnMessageTimeText;

	/**
	 * Back key on its first release, not on repeats: the same exit path as the back arrow, after
	 * which super.onKeyUp still runs.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mChatType == 2 && roomNickChanged) {
				setResult(RESULT_OK);
			}
			ResourceUtil.saveBlankChatState(ChatActivity.this);
			Intent selfIntent = getIntent();
			finish();
			String parentActivity = selfIntent.getStringExtra("ParentActivity");
			if ("Notification".equals(parentActivity)) {
				Intent intent = new Intent();
				intent.setClass(MoaApplication.getContext(), MoaMenuActivity.class);
				startActivity(intent);
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Clears the list when the static flag says the history was cleared; the flag is reset before
	 * clearing.
	 */
	@Override
	protected void onResume() {
		if (isHistoryCleared) {
			isHistoryCleared = false;
			mChatListAdapter.clear();
			mChatListAdapter.notifyDataSetChanged();
		}
		super.onResume();
		Log.d(TAG, "onResume");
	}

	/**
	 * Reloads history unless returning from settings, registers chatMsgListener for message, room,
	 * leave and system actions, adds the chat message handler key in MoaUtil, binds the core
	 * service, and marks this chat's contact read with zero unread. onStop undoes the receiver,
	 * handler key and binding.
	 */
	@Override
	public void onStart() {
		Log.d(TAG, "onStart");
		super.onStart();
		if (needRefresh) {
			ChatHistoryMemberReqData reqData = new ChatHistoryMemberReqData();
			// An earlier load still running is cancelled so only the newest one fills the list.
			if (mQueryChatHistoryListTask != null) {
				mQueryChatHistoryListTask.cancel(true);
			}
			mQueryChatHistoryListTask = new QueryChatHistoryListTask();
			AsyncTaskExecutor.execute(mQueryChatHistoryListTask, reqData);
		} else {
			needRefresh = true;
		}
		IntentFilter f = new IntentFilter();
		f.addAction("com.example.moa.MoaCoreService.ACTION_REV_MESSAGE");
		f.addAction("com.example.moa.MoaCoreService.ACTION_REV_ROOM_MESSAGE");
		f.addAction("com.example.moa.MoaCoreService.ACTION_LEAVE_ROOM");
		f.addAction("com.example.moa.MoaCoreService.ACTION_REV_SYSTEM_MESSAGE");
		// Registered with a copy of the filter; paired with unregisterReceiver in onStop.
		registerReceiver(chatMsgListener, new IntentFilter(f));
		MoaUtil.addMessageHandler("com.example.moa.MoaCoreService.MESSAGE_HANDLER_CHAT");
		try {
			bindService(new Intent(ChatActivity.this, MoaCoreService.class), osc, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Opening the chat counts as reading it.
		MoaDBContact contact = dbHelper.queryContact(otherMemberId);
		if (contact != null) {
			contact.setLastedMessageRead("0");
			contact.setUnReadCount(0);
			dbHelper.updateContact(contact);
		}
	}

	/**
	 * Playback helpers that delegate to the service; each does nothing or returns a default of 0
	 * or false while unbound or when the remote call fails.
	 */
	public void playVoice(String filename) {
		try {
			if (mService != null) {
				mService.startPlaying(filename);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public int getVoiceDuration(String filename) {
		int time = 0;
		try {
			if (mService != null) {
				time = mService.getVoiceDuration(filename);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return time;
	}

	public void stopPlaying() {
		try {
			if (mService != null) {
				mService.stopPlaying();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public boolean isPlaying() {
		try {
			if (mService != null) {
				return mService.isPlaying();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Every ACTION_UP anywhere in the activity hides the soft keyboard unless a recording runs;
	 * the event is then dispatched normally.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		final int pointerCount = ev.getPointerCount();
		if (pointerCount == 1) {
			firstTouchPointId = ev.getPointerId(0);
		}
		for (int i = 0; i < pointerCount; i++) {
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				Log.d(TAG, "dispatchTouchEvent DOWN");
			break;
			case MotionEvent.ACTION_UP:
				Log.d(TAG, "dispatchTouchEvent UP");
				if (initRecording == 0) {
					Log.d(TAG, "dispatchTouchEvent hideSoftInputFromWindow");
					inputMethodManager.hideSoftInputFromWindow(mChatListView.getWindowToken(), 0);
				}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Releases what onStart acquired plus playback and adapter dialogs. The steps run in this
	 * order inside one try block; an exception stops the remaining ones and is only printed.
	 */
	@Override
	public void onStop() {
		try {
			MoaUtil.removeMessageHandler("com.example.moa.MoaCoreService.MESSAGE_HANDLER_CHAT");
			stopPlaying();
			unregisterReceiver(chatMsgListener);
			mChatListAdapter.dismissDialog();
			unbindService(osc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
		Log.d(TAG, "onStop");
	}

	/**
	 * Builds an outgoing record: the type decides whether appendMsg goes into message (text, name
	 * card) or fileUrl (photo, voice, multi, video). Each record is marked as sent by this user to
	 * otherMemberId with status SUCCESS and a yyyy/MM/dd HH:mm:ss time; callers of file types then
	 * overwrite message with the typed form.
	 */
	private MessageRecord composeMessage(Editable text, MessageType type, String appendMsg) {
		MessageRecord record = new MessageRecord();
		if (type == MessageType.TEXT) {
			record.setMessage(appendMsg);
			record.setMessageType(MessageRecord.Type.TEXT);
		} else if (type == MessageType.DECOME) {
			record.setDecomeMessage(text);
			record.setMessage(appendMsg);
			record.setMessageType(MessageRecord.Type.TEXT);
		} else if (type == MessageType.IMAGE) {
			record.setFileUrl(appendMsg);
			record.setMessageType(MessageRecord.Type.PHOTO);
		} else if (type == MessageType.CAMERA) {
			record.setFileUrl(appendMsg);
			record.setMessageType(MessageRecord.Type.PHOTO);
			record.setCamera(true);
		} else if (type == MessageType.VOICE) {
			record.setFileUrl(appendMsg);
			record.setMessageType(MessageRecord.Type.VOICE);
		} else if (type == MessageType.NAMECARD) {
			// The name card message is the selected member id wrapped by composeTypedMessage with
			// type NAMECARD.
			record.setMessage(MoaUtil.composeTypedMessage(Type.NAMECARD, appendMsg));
			record.setMessageType(Type.NAMECARD);
		} else if (type == MessageType.MULTI) {
			record.setFileUrl(appendMsg);
			record.setMessageType(MessageRecord.Type.MULTI);
		} else if (type == MessageType.VIDEO) {
			record.setFileUrl(appendMsg);
			record.setMessageType(MessageRecord.Type.VIDEO);
		}
		record.setMessageMode(MessageRecord.Mode.MESSAGE_SEND);
		record.setReceiverId(otherMemberId);
		// Room messages record this user as roomSenderId, the same field incoming room records use
		// for their writer.
		if (mChatType == 2) {
			record.setRoomSenderId(myMemberId);
		}
		record.setSenderId(myMemberId);
		// Status is SUCCESS from the start; SendMessageTask only adds the record to the list after
		// the service reports success.
		record.setSendStatus(MessageRecord.SendStatus.SUCCESS);
		record.setShowDate(true);
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		record.setTime(df.format(new Date()));
		return record;
	}

	/**
	 * Plain text: the stored message and the sent body are the same trimmed string.
	 */
	private void sendTextMessage(String text) {
		MessageRecord record = composeMessage(null, MessageType.TEXT, text);
		sendMessage(record, text);
	}

	/**
	 * Emoji text: the span version is displayed while htmlMsg, the emoji code text, is stored and
	 * sent.
	 */
	private void sendTextMessage(Editable text, String htmlMsg) {
		MessageRecord record = composeMessage(text, MessageType.DECOME, htmlMsg);
		sendMessage(record, htmlMsg);
	}

	/**
	 * Photo: fileUrl is the local file and message the PHOTO-typed form of that path until
	 * SendMessageTask replaces it with the uploaded path.
	 */
	private void sendImageMessage(String imagePath, boolean isCamera) {
		MessageRecord record;
		if (isCamera) {
			record = composeMessage(null, MessageType.CAMERA, imagePath);
		} else {
			record = composeMessage(null, MessageType.IMAGE, imagePath);
		}
		record.setMessage(MoaUtil.composeTypedMessage(Type.PHOTO, imagePath));
		sendMessage(record, imagePath);
	}

	private void sendVoiceMessage(String voicePath) {
		MessageRecord record = composeMessage(null, MessageType.VOICE, voicePath);
		record.setMessage(MoaUtil.composeTypedMessage(Type.VOICE, voicePath));
		sendMessage(record, voicePath);
	}

	/**
	 * Video: fileUrl is the video and multiImg the thumbnail, which may be null; SendMessageTask
	 * creates one when it is missing.
	 */
	private void sendVideoMessage(String thumbnailPath, String videoPath) {
		MessageRecord record = composeMessage(null, MessageType.VIDEO, videoPath);
		record.setMultiImg(thumbnailPath);
		record.setMessage(MoaUtil.composeVideoMessage(thumbnailPath, videoPath));
		sendMessage(record, videoPath);
	}

	/**
	 * Multi: MultiPath is the zip holding voice and image. Example body: "a.zip[COMMENT]hello";
	 * after upload SendMessageTask rebuilds it from the server path plus the text
	 * MoaUtil.getMultiText takes from the old message.
	 */
	private void sendMultiMessage(String MultiPath, String voiceFile, String imgFile, String text) {
		MessageRecord record = composeMessage(null, MessageType.MULTI, MultiPath);
		String body = MultiPath + "[COMMENT]" + text;
		record.setMessage(MoaUtil.composeTypedMessage(Type.MULTI, body));
		record.setMultiText(text);
		record.setMultiVoice(voiceFile);
		record.setMultiImg(imgFile);
		sendMessage(record, MultiPath);
	}

	// 发送消息线程
	private void sendMessage(MessageRecord record, String body) {
		// Each send goes through SendMessageTask with the record and the body to transmit, either
		// the text or a local file path.
		new SendMessageTask().execute(record, body);
	}

	/**
	 * Marks the record as burn and stores its limit, then wraps body in a MoaMessagePackage JSON:
	 * photo path or text with validity seconds, voice path with a play count. Multi bodies are
	 * returned unchanged. Example: voice with burnMsgTimeType 1 gives time 2 and a package whose
	 * timers is "2".
	 */
	public String createBurnMsgPackage(MessageRecord record, String body) {
		int time;
		record.setIfBurnMessage(1);
		if (record.getMessageType() == MessageRecord.Type.TEXT || record.getMessageType() == MessageRecord.Type.PHOTO) {
			Log.d(TAG, "1 burnMsgTimeType = " + burnMsgTimeType);
			time = 5 * (burnMsgTimeType + 1);
			record.setBurnMsgDisplayTime(time);
		} else {
			Log.d(TAG, "2 burnMsgTimeType = " + burnMsgTimeType);
			time = (burnMsgTimeType + 1);
			record.setBurnMsgVoicePlayTimes(time);
		}
		String timeText = String.valueOf(time);
		if (record.getMessageType() != MessageRecord.Type.MULTI) { // 如果不是合并消息，直接构造json包即可
			MoaMessagePackage mmp = new MoaMessagePackage();
			if (record.getMessageType() == MessageRecord.Type.PHOTO) {
				mmp.setImgPath(body);
				mmp.setValidity(timeText);
			} else if (record.getMessageType() == MessageRecord.Type.TEXT) {
				mmp.setTxt(body);
				mmp.setValidity(timeText);
			} else if (record.getMessageType() == MessageRecord.Type.VOICE) {
				mmp.setAudioPath(body);
				mmp.setTimers(timeText);
			}
			// Video sets none of the three fields before the package is serialised.
			body = mmp.writeJsonData();
		}
		return body;
	}

	// 阅后即焚提示功能
	private void closeBurnMessageModel() {
		// Leaves burn mode, hiding the burn picker, result view, append panel, center hint and
		// burn icon, and resetting the plus button image.
		isBurnMessageModel = false;
		appendLayout.setVisibility(View.GONE);
		burnMessageTimeResult.setVisibility(View.GONE);
		burnMessageTimeSelect.setVisibility(View.GONE);
		((ImageView) adContentView.findViewWithTag("social.add.icon.btn")).setImageResource(R.drawable.chat_add_icon_img);
		mBurnMsgHintView.setVisibility(View.GONE);
		showBurn.setVisibility(View.GONE);
	}

	/**
	 * The top bar center hint image also leaves burn mode.
	 */
	private View.OnClickListener burnImageFlagClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			closeBurnMessageModel();
		}
	};
	// 阅后即焚 单选按钮选择事件
	private RadioGroup.OnCheckedChangeListener burnMessageTimeselectChangeListener = new RadioGroup.OnCheckedChangeListener() {
		// Maps the checked radio to burnMsgTimeType 0 to 3, collapses the picker and shows the
		// label. Seconds labels are used when the multi editor is hidden and the text box is
		// showing; otherwise the play-count labels, as for voice and multi messages.
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int time5s = ((RadioButton) adContentView.findViewWithTag("socialMessageBurnAfterReadTimeSet5s")).getId();
			int time10s = ((RadioButton) adContentView.findViewWithTag("socialMessageBurnAfterReadTimeSet10s")).getId();
			int time15s = ((RadioButton) adContentView.findViewWithTag("socialMessageBurnAfterReadTimeSet15s")).getId();
			int time20s = ((RadioButton) adContentView.findViewWithTag("socialMessageBurnAfterReadTimeSet20s")).getId();
			if (checkedId == time5s) {
				burnMsgTimeType = 0;
				burnMessageTimeResult.setVisibility(View.VISIBLE);
				burnMessageTimeSelect.setVisibility(View.GONE);
				if (multiEditLayout.getVisibility() != View.VISIBLE && chatEditText.getVisibility() != View.GONE) {
					burnMessageTimeText.setText(R.string.social_chat_burn_message_time5s);
				} else {
					burnMessageTimeText.setText(R.string.social_chat_burn_message_voice_times1);
				}
			} else if (checkedId == time10s) {
				burnMsgTimeType = 1;
				burnMessageTimeResult.setVisibility(View.VISIBLE);
				burnMessageTimeSelect.setVisibility(View.GONE);
				if (multiEditLayout.getVisibility() != View.VISIBLE && chatEditText.getVisibility() != View.GONE) {
					burnMessageTimeText.setText(R.string.social_chat_burn_message_time10s);
				} else {
					burnMessageTimeText.setText(R.string.social_chat_burn_message_voice_times2);
				}
			} else if (checkedId == time15s) {
				burnMsgTimeType = 2;
				burnMessageTimeResult.setVisibility(View.VISIBLE);
				burnMessageTimeSelect.setVisibility(View.GONE);
				if (multiEditLayout.getVisibility() != View.VISIBLE && chatEditText.getVisibility() != View.GONE) {
					burnMessageTimeText.setText(R.string.social_chat_burn_message_time15s);
				} else {
					burnMessageTimeText.setText(R.string.social_chat_burn_message_voice_times3);
				}
			} else if (checkedId == time20s) {
				burnMsgTimeType = 3;
				burnMessageTimeResult.setVisibility(View.VISIBLE);
				burnMessageTimeSelect.setVisibility(View.GONE);
				if (multiEditLayout.getVisibility() != View.VISIBLE && chatEditText.getVisibility() != View.GONE) {
					burnMessageTimeText.setText(R.string.social_chat_burn_message_time20s);
				} else {
					burnMessageTimeText.setText(R.string.social_chat_burn_message_voice_times4);
				}
			}
		}
	};

	private View.OnClickListener burnMessageTimeResultListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			burnMessageTimeResult.setVisibility(View.GONE);
			burnMessageTimeSelect.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Reset in the multi editor deletes the recorded voice and re-enables recording. voiceFile is
	 * cleared only when the file existed, but the button and time text are reset either way.
	 */
	private View.OnClickListener multiRecordResetLinsener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (voiceFile != null) {
				File file = new File(voiceFile);
				if (file.exists()) {
					file.delete();
					voiceFile = null;
				}
				multiEditRecord.setEnabled(true);
				multiEditRecord.setTextColor(Color.BLACK);
				multiRecordTime.setText("");
			}
		}
	};

	/**
	 * Handler of the latest multi voice preview; replaced on each play.
	 */
	VoicePlayHandler vpHanler;

	/**
	 * Plays the recorded multi voice once, ignoring taps while anything is playing, and starts a
	 * six-step progress animation timed from the clip duration.
	 */
	private View.OnClickListener multiRecordPlayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (voiceFile != null) {
				if (!isPlaying()) {
					int time = getVoiceDuration(voiceFile);
					playVoice(voiceFile);
					vpHanler = new VoicePlayHandler(time, multiRecordProgress);
					Message message = new Message();
					vpHanler.sendMessage(message);
				}
			}
		}
	};

	/**
	 * Steps the preview progress image through six frames and then the idle image, one message per
	 * step, each delayed time / 6 ms after the previous. Example: a duration of 3000 gives 500 ms
	 * steps; frames 0 to 5 then idle frame 6, after which currCount 7 ends the chain.
	 */
	private class VoicePlayHandler extends Handler {
		ImageView rogressImage;
		double intervalTime;
		int weekCounts = 6;
		int currCount = 0;

		public VoicePlayHandler(int time, ImageView multiRecordProgress) {
			super();
			// The division is done on ints before widening, so 3001 / 6 gives 500, and any
			// duration under 6 gives 0 and the frames follow each other without delay.
			intervalTime = time / weekCounts;
			rogressImage = multiRecordProgress;
		}

		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "currCount=" + currCount);
			switch (currCount) {
				case 0:
					rogressImage.setImageResource(R.drawable.chat_multi_record_play_progress1);
				break;
				case 1:
					rogressImage.setImageResource(R.drawable.chat_multi_record_play_progress2);
				break;
				case 2:
					rogressImage.setImageResource(R.drawable.chat_multi_record_play_progress3);
				break;
				case 3:
					rogressImage.setImageResource(R.drawable.chat_multi_record_play_progress4);
				break;
				case 4:
					rogressImage.setImageResource(R.drawable.chat_multi_record_play_progress5);
				break;
				case 5:
					rogressImage.setImageResource(R.drawable.chat_multi_record_play_progress6);
				break;
				case 6:
					rogressImage.setImageResource(R.drawable.chat_multi_record_progress);
				break;
			}
			currCount++;
			// Seven frames in total; the first comes from the message sent by the click listener.
			if (currCount != 7) {
				Message message = new Message();
				sendMessageDelayed(message, (int) intervalTime);
			}
		}

	}

	// 多重消息发送部分的代码
	private View.OnClickListener multiSendListener = new View.OnClickListener() {
		// Sends a multi message: an image is required, voice and text are optional. Without an
		// image it shows a toast, at most one per TOASTLASTTIME through toastShowing. Otherwise
		// voice and image are zipped with the text into a new file; an IOException ends the send
		// and keeps the editor contents.
		@Override
		public void onClick(View arg0) {
			ArrayList<File> filelist = new ArrayList<File>();
			if (multiImageFile == null) {
				if (toastShowing == false) {
					toastShowing = true;
					mToast = Toast.makeText(getApplicationContext(), getString(R.string.social_multi_chat_input_error), TOASTLASTTIME);
					mToast.show();
					Handler mHandler = new Handler();
					ToastDelayHandler toastHandler = new ToastDelayHandler();
					mHandler.postDelayed(toastHandler, TOASTLASTTIME);
				}
			} else {
				if (voiceFile != null) {
					File voicefile = new File(voiceFile);
					filelist.add(voicefile);
				}
				if (multiImageFile != null) {
					File imageFile = new File(multiImageFile);
					filelist.add(imageFile);
				}
				// Ensures the voice folder exists, then asks MoaUtil for a new archive path.
				MoaUtil.checkVoiceFolder();
				String multiFile = MoaUtil.getMultiChatFile();
				File file = new File(multiFile);
				try {
					MoaUtil.zipFiles(filelist, file, multiEditText.getText().toString());
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// After handing off to SendMessageTask the editor is cleared, whether or not the
				// send later succeeds.
				sendMultiMessage(multiFile, voiceFile, multiImageFile, multiEditText.getText().toString());
				clearMultiMessage();
			}
		}
	};

	/**
	 * Leaves the multi editor: back to the text input, voice reference dropped without deleting
	 * its file, burn labels reset to seconds; multiImageFile is kept.
	 */
	private void multiMessageSendExit() {
		voiceFile = null;
		multiEditText.setText("");
		multiEditImage.setImageResource(R.drawable.social_multi_default_image);
		textEditLayout.setVisibility(View.VISIBLE);
		multiEditRecord.setTextColor(Color.BLACK);
		multiEditRecord.setEnabled(true);
		multiEditLayout.setVisibility(View.GONE);
		resetTimeSelectType(false);
		multiRecordEditLayout.setVisibility(View.GONE);
		((ImageView) adContentView.findViewWithTag("social.add.icon.btn")).setImageResource(R.drawable.chat_add_icon_img);
	}

	/**
	 * Empties the multi editor after a send while leaving it open for another message.
	 */
	private void clearMultiMessage() {
		voiceFile = null;
		multiImageFile = null;
		multiEditText.setText("");
		multiEditImage.setImageResource(R.drawable.chat_multi_default_image);
		multiEditRecord.setEnabled(true);
		multiEditRecord.setTextColor(Color.BLACK);
		multiRecordTime.setText("");
		multiRecordEditLayout.setVisibility(View.GONE);
	}

	private View.OnClickListener multiEditExitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			multiMessageSendExit();
		}
	};

	/**
	 * Allows the image-required toast again after TOASTLASTTIME.
	 */
	class ToastDelayHandler implements Runnable {
		@Override
		public void run() {
			toastShowing = false;
		}
	}

	/**
	 * Recording indicator view; shown on record press, hidden on release, removed in onDestroy.
	 */
	private ChatRecorder micRecorder;
	private int width;

	/**
	 * Hold-to-record for the multi editor. Storage under 1000000 as reported by
	 * MoaUtil.getAvailaleSize blocks recording with a toast and consumes the touch. Press starts a
	 * recording into a new file and locks the editor's other buttons; release stops it. Sliding up
	 * more than half the button height discards the file; otherwise the clip is kept, its time
	 * shown and the record button disabled until reset.
	 */
	private View.OnTouchListener multiRecordOnTouchListener = new View.OnTouchListener() {
		protected PointF start = new PointF();
		protected PointF last = new PointF();

		public boolean onTouch(View v, MotionEvent event) {
			boolean isToastShow = false;
			if (MoaUtil.getAvailaleSize() < 1000000) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Toast.makeText(getApplicationContext(), R.string.moa_sdcard_space_empty, Toast.LENGTH_SHORT).show();
				}
				isToastShow = true;
				return isToastShow;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A press during an active recording is ignored.
				if (initRecording == 1) {
					return false;
				}
				micRecorder.showView();
				MoaUtil.checkVoiceFolder();
				voiceFile = MoaUtil.getMoaRecordFile();
				try {
					if (mService != null) {
						mService.startRecording(voiceFile, otherMemberId, myMemberId);
					}
					initRecording = 1;
					((Button) v).setText(ResourceUtil.getString(getApplicationContext(), "social.chat.voice.stop.recording.btn.text"));
					multiEditImage.setEnabled(false);
					multiEditExit.setEnabled(false);
					multiEditSend.setEnabled(false);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				start.set(event.getX(), event.getY());
				last.set(event.getX(), event.getY());
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				multiEditRecord.setText(ResourceUtil.getString(getApplicationContext(), "social.chat.voice.moat.recording.btn.text"));
				multiEditImage.setEnabled(true);
				multiEditExit.setEnabled(true);
				micRecorder.hideView();
				try {
					initRecording = 0;
					if (mService != null) {
						mService.stopRecording();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// start is where the finger went down, last its latest position. Example: a 100 px
				// tall button, down at y 80 and moved to y 20: 80 - 20 = 60 > 50, so the recording
				// is dropped.
				if (start.y - last.y > v.getHeight() / 2) {
					multiEditRecord.setEnabled(true);
					multiEditRecord.setPressed(true);
					multiRecordEditLayout.setVisibility(View.GONE);
					try {
						if (voiceFile != null) {
							File file = new File(voiceFile);
							if (file.exists()) {
								file.delete();
								voiceFile = null;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Send is enabled only now, and the record button stays disabled until reset,
					// so a message holds one clip.
					multiEditSend.setEnabled(true);
					multiEditRecord.setEnabled(false);
					multiEditRecord.setPressed(false);
					multiEditRecord.setTextColor(Color.GRAY);
					try {
						if (voiceFile != null) {
							multiRecordEditLayout.setVisibility(View.VISIBLE);
							int time = getVoiceDuration(voiceFile);
							String displayTime = MoaUtil.turnDisplayTime(time);
							multiRecordTime.setText(displayTime);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Moves are tracked so release can compare them with the press point.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				last.set(event.getX(), event.getY());
			}
			return isToastShow;
		}
	};

	/**
	 * Hold-to-talk in voice mode, with the same storage check and slide-up cancel as the multi
	 * recorder. Release without cancel stops recording, switches back to text mode and sends the
	 * clip with sendVoiceMessage; cancel keeps voice mode, clears voiceFile and sends nothing.
	 */
	private View.OnTouchListener recordOnTouchListener = new View.OnTouchListener() {
		protected PointF start = new PointF();
		protected PointF last = new PointF();

		public boolean onTouch(View v, MotionEvent event) {
			boolean isToastShow = false;
			if (MoaUtil.getAvailaleSize() < 1000000) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Toast.makeText(getApplicationContext(), R.string.moa_sdcard_space_empty, Toast.LENGTH_SHORT).show();
				}
				isToastShow = true;
				return isToastShow;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A second press while recording starts nothing, but still moves the slide origin.
				if (initRecording != 1) {
					micRecorder.showView();
					MoaUtil.checkVoiceFolder();
					voiceFile = MoaUtil.getMoaRecordFile();
					try {
						if (mService != null) {
							mService.startRecording(voiceFile, otherMemberId, myMemberId);
						}
						initRecording = 1;
						((Button) v).setText(ResourceUtil.getString(getApplicationContext(), "social.chat.voice.stop.recording.btn.text"));
						adContentView.findViewWithTag("social.add.icon.btn").setEnabled(false);
						adContentView.findViewWithTag("social.add.voice.btn").setEnabled(false);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				start.set(event.getX(), event.getY());
				last.set(event.getX(), event.getY());
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (start.y - last.y > v.getHeight() / 2) {
					resetTimeSelectType(false);
					adContentView.findViewWithTag("socialMessageSendButton").setVisibility(View.GONE);
					chatEditText.setVisibility(View.GONE);
					Button recordBtn = ((Button) adContentView.findViewWithTag("social.voice.chat.stop.recording.btn"));
					recordBtn.setText(ResourceUtil.getString(getApplicationContext(), "social.chat.voice.moat.recording.btn.text"));
					recordBtn.setVisibility(View.VISIBLE);
					adContentView.findViewWithTag("social.chat.append.lyaout").setVisibility(View.GONE);
					adContentView.findViewWithTag("social.add.icon.btn").setEnabled(false);
					adContentView.findViewWithTag("social.add.icon.btn").setEnabled(true);
					adContentView.findViewWithTag("social.add.voice.btn").setEnabled(true);
					micRecorder.hideView();
					try {
						initRecording = 0;
						if (mService != null) {
							mService.stopRecording();
						}
						voiceFile = null;
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					((ImageView) adContentView.findViewWithTag("social.add.voice.btn")).setImageResource(R.drawable.chat_add_voice_btn);
					adContentView.findViewWithTag("socialMessageSendButton").setVisibility(View.VISIBLE);
					chatEditText.setVisibility(View.VISIBLE);
					Button recordBtn = ((Button) adContentView.findViewWithTag("social.voice.chat.stop.recording.btn"));
					recordBtn.setText(ResourceUtil.getString(getApplicationContext(), "social.chat.voice.moat.recording.btn.text"));
					recordBtn.setVisibility(View.GONE);
					adContentView.findViewWithTag("social.add.icon.btn").setEnabled(true);
					adContentView.findViewWithTag("social.add.voice.btn").setEnabled(true);
					micRecorder.hideView();
					try {
						initRecording = 0;
						if (mService != null) {
							mService.stopRecording();
						}
						// The clip is sent after the service is told to stop, then voiceFile is
						// cleared for the next recording.
						sendVoiceMessage(voiceFile);
						voiceFile = null;
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				last.set(event.getX(), event.getY());
			}
			return isToastShow;
		}
	};

	/**
	 * Dispatches results by request code: 100059 gallery photo, 100060 camera photo, 100061 chat
	 * settings, 100065 name card, 100093 another chat, 10001 recorded video, 10002 picked video.
	 * Results other than RESULT_OK are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.d(TAG, "onActivityResult");
		String filePath = null;
		Bitmap bmp = null;
		String filename = null;
		String[] projection = null;
		Cursor cursor = null;
		int columnIndex = 0;
		switch (requestCode) {
			case 100059:
				if (resultCode == RESULT_OK) {
					Uri selectedImageUrl = intent.getData();
					projection = new String[] { MediaStore.Images.Media.DATA };
					cursor = managedQuery(selectedImageUrl, projection, null, null, null);
					// A null cursor or missing DATA column gives -1, and an empty cursor a null
					// path; both end this case without sending.
					columnIndex = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					filePath = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
					if (filePath == null) {
						break;
					}
					// The picked image is compressed and saved as a new file; with the multi
					// editor open it becomes the pending image, otherwise it is sent as a gallery
					// photo.
					bmp = MoaUtil.compressImage(filePath, 600 * 640);
					filename = MoaUtil.saveBmp(bmp, filePath);
					if (multiEditLayout.getVisibility() == View.VISIBLE) {
						multiImageFile = filename;
						multiEditImage.setImageBitmap(bmp);
					} else {
						sendImageMessage(filename, false);
					}
				}
			break;
			case 100060:
				if (resultCode == RESULT_OK) {
					// cameraImageUri is a plain field, so a recreated activity has it null; the
					// newest image from MoaUtil.getLastImage is used instead.
					if (cameraImageUri == null) {
						filePath = MoaUtil.getLastImage(ChatActivity.this);
					} else {
						filePath = cameraImageUri.getPath();
					}
					Log.d(TAG, "cameraImageUri:" + filePath);
					bmp = MoaUtil.compressImage(filePath, 600 * 640);
					filename = MoaUtil.saveBmp(bmp);
					// The saved image name goes into ChatState so recoverChatStates can put it
					// back into the multi editor if this activity is recreated.
					ChatState state = new ChatState();
					state = ResourceUtil.getChatState(ChatActivity.this);
					state.imageFile = filename;
					ResourceUtil.saveChatState(ChatActivity.this, state);
					Log.d(TAG, "onActivityResult saveBmp");
					if (multiEditLayout.getVisibility() == View.VISIBLE) {
						multiImageFile = filename;
						multiEditImage.setImageBitmap(bmp);
					} else {
						sendImageMessage(filename, true);
					}
					Log.d(TAG, "onActivityResult send");
				}
			break;
			// Settings result: leaving the room closes the chat as back does; a new room name
			// updates the title and sends a text announcing it; otherwise the result carries a
			// background photo path, empty meaning default, which is applied and saved for this
			// chat.
			case 100061:
				if (resultCode == RESULT_OK) {
					boolean isLeaveRoom = intent.getBooleanExtra("KEY_EXTRA_LEAVE_ROOM", false);
					String newRoomNick = intent.getStringExtra("KEY_EXTRA_EDIT_ROOMNICK");
					if (isLeaveRoom) {
						ResourceUtil.saveBlankChatState(ChatActivity.this);
						finish();
						//从设置页面跳回到主页面
						Intent selfIntent = getIntent();
						String parentActivity = selfIntent.getStringExtra("ParentActivity");
						if ("Notification".equals(parentActivity)) {
							Intent i = new Intent();
							i.setClass(MoaApplication.getContext(), MoaMenuActivity.class);
							startActivity(i);
						}
					} else if (newRoomNick != null) {
						// roomNickChanged makes back navigation return RESULT_OK so the caller can
						// react to the rename.
						otherMemberName = newRoomNick;
						mTitleView.setText(otherMemberName);
						roomNickChanged = true;
						sendTextMessage(String.format("我把群名改成了“%s”", newRoomNick));
					} else { // 从聊天界面的设置按钮触发的背景更改
						filePath = intent.getStringExtra("KEY_EXTRA_SELECTED_PHOTO_FILE");
						Log.d(TAG, "filePath=" + filePath);
						if (filePath != null && filePath.length() != 0) {
							bmp = MoaUtil.compressImage(filePath, 40 * 10240);
							BitmapDrawable img = new BitmapDrawable(bmp);
							getWindow().getDecorView().setBackgroundDrawable(img);
						} else {
							getWindow().getDecorView().setBackgroundResource(R.drawable.social_common_bg);
						}
						// Stored under otherMemberId, so onCreate applies the same background next
						// time this chat opens.
						ResourceUtil.saveChatBg(ChatActivity.this, otherMemberId, filePath);
					}
				}
			break;
			case 100065:
				if (resultCode == RESULT_OK) {
					String selectedMemId = intent.getStringExtra("KEY_EXTRA_MEMBER_ID");
					Log.d(TAG, "Activity.RESULT_OK; selectedMemId=" + selectedMemId);
					MessageRecord record = composeMessage(null, MessageType.NAMECARD, selectedMemId);
					// Name card: stored and shown at once without going through SendMessageTask.
					waitSendMsg.add(record);
					dbHelper.insertChatHistory(record);
					mChatListAdapter.add(record);
					mChatListAdapter.notifyDataSetChanged();
					mChatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				}
			break;
			case 100093: // 打开别的聊天室的聊天窗口
				if (resultCode == RESULT_OK) {
					// Reopens this activity for the chosen chat with the forwarded record, then
					// closes the current one; the new instance sends it once bound.
					Intent newIntent = new Intent();
					newIntent.putExtra("KEY_EXTRA_CHAT_TYPE", intent.getIntExtra("KEY_EXTRA_CHAT_TYPE", 0));
					newIntent.putExtra("KEY_EXTRA_MEMBER_ID", intent.getStringExtra("KEY_EXTRA_MEMBER_ID"));
					newIntent.putExtra("KEY_EXTRA_MEMBER_NAME", intent.getStringExtra("KEY_EXTRA_MEMBER_NAME"));
					newIntent.putExtra("KEY_EXTRA_TRANSFER_MESSAGE", intent.getSerializableExtra("KEY_EXTRA_TRANSFER_MESSAGE"));
					newIntent.setClass(ChatActivity.this, ChatActivity.class);
					startActivity(newIntent);
					finish();
				}
			break;
			case 10001:
				if (resultCode == RESULT_OK) {
					String videoPath = intent.getStringExtra("result_output_file");
					// The recorder returns no thumbnail; SendMessageTask creates one from the
					// video file.
					String thumbPath = null;
					// Video messages leave burn mode before they are sent.
					closeBurnMessageModel();
					sendVideoMessage(thumbPath, videoPath);
				}
			break;

			case 10002:
				if (resultCode == RESULT_OK) {
					String videoPath = null;
					Uri selectedVideoUrl = intent.getData();
					projection = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE };
					// Picked video: id, path and size are read from the media store.
					cursor = getContentResolver().query(selectedVideoUrl, projection, null, null, null);
					if (cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
						videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
						// Size is compared in whole megabytes after integer division: 20.9 MB
						// gives 20 and passes, 21 MB gives 21 and is refused with a toast.
						long videoSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
						// 不大于20mb
						if (videoSize / (1024 * 1024) > 20) {
							Toast.makeText(this, "文件过大，请重新录制!", 0).show();
							cursor.close();
							break;
						}
						String thumbPath = null;
						ContentResolver crThumb = getContentResolver();
						String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA };
						// Thumbnail is looked up by video id in the media store thumbnail table;
						// if none exists thumbPath stays null.
						String thumbVideoIdConditions = MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id;
						Cursor cursorThumb = crThumb.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, thumbVideoIdConditions, null, null);
						if (cursorThumb.moveToFirst()) {
							thumbPath = cursorThumb.getString(cursorThumb.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
							Log.v("VideoGallery", "Thumb " + thumbPath);
						}
						if (cursorThumb != null) {
							cursorThumb.close();
						}
						closeBurnMessageModel();
						sendVideoMessage(thumbPath, videoPath);
					}
					if (cursor != null) {
						cursor.close();
					}
				}
			break;

			default:
		}
	}

	/**
	 * Closes the wait dialog, cancels the last toast, removes the recorder view, releases adapter
	 * resources and stops the executor used by TransferMessageTask.
	 */
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		if (mChatHistoryWaiting != null) {
			mChatHistoryWaiting.close();
		}
		isHistoryCleared = false;
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
		micRecorder.removeView();
		mChatListAdapter.releaseResource();
		if (bgThreadExecutor != null) {
			bgThreadExecutor.quit();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(TAG, "onRestart");
	}

	/**
	 * Non-cancelable error dialog whose only button closes the chat the same way as back.
	 */
	public void showErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(ResourceUtil.getString(getApplicationContext(), "moa.quick.report.title.name"));
		builder.setMessage(ResourceUtil.getString(getApplicationContext(), "moa.connection.message.error"));
		builder.setNeutralButton(ResourceUtil.getString(getApplicationContext(), "social.chat.view.btn.text"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ResourceUtil.saveBlankChatState(ChatActivity.this);
						ChatActivity.this.finish();
						String parentActivity = getIntent().getStringExtra("ParentActivity");
						if ("Notification".equals(parentActivity)) {
							Intent intent = new Intent();
							intent.setClass(MoaApplication.getContext(), MoaMenuActivity.class);
							startActivity(intent);
						}
					}
				});
		builder.create().show();
	}

	/**
	 * Sends a forwarded record's stored message as plain text to the room or peer with a random
	 * numeric id, behind the wait dialog. Any exception yields null, reported as a network or send
	 * failure. On success the record is restamped as sent by this user now, stored, given emoji
	 * spans if needed and appended.
	 */
	private class TransferMessageTask extends SperateAsyncTask<Object, Void, MessageRecord> {
		private int errorType = 0;

		public TransferMessageTask(BackgroundThreadExecutor bgThreadExecutor, Handler uiHandler) {
			super(bgThreadExecutor, uiHandler);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mChatHistoryWaiting != null) {
				mChatHistoryWaiting.show(ChatActivity.this);
			}
			Log.d(TAG, "send message onPreExecute");
		}

		@Override
		protected MessageRecord doInBackground(Object... param) {
			MessageRecord record = null;
			try {
				record = (MessageRecord) param[0];
				record.setMessageRead("0");
				String body = record.getMessage();
				if (mChatType == 2) {
					if (mService != null) {
						// The id is a random long in decimal, so it may be negative.
						mService.sendRoomMessageText(otherMemberId, myMemberId, body, String.valueOf(new Random().nextLong()));
					}
				} else {
					if (mService != null) {
						mService.sendMessageText(body, otherMemberId, myMemberId, String.valueOf(new Random().nextLong()));
					}
				}
			} catch (Exception e) {
				errorType = 2;
				e.printStackTrace();
				record = null;
			}
			return record;
		}

		@Override
		protected void onPostExecute(MessageRecord result) {
			super.onPostExecute(result);
			// The failure toast depends only on whether a network is available at this moment.
			if (result == null) {
				if (!MoaUtil.isNetworkAvailable(ChatActivity.this)) {
					Toast.makeText(getApplicationContext(), getString(R.string.social_connection_network_error), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "消息发送失败！", Toast.LENGTH_LONG).show();
				}
			} else {
				try {
					// The forwarded copy becomes this user's message to this chat, whatever its
					// original sender was.
					result.setMessageMode(MessageRecord.Mode.MESSAGE_SEND);
					result.setReceiverId(otherMemberId);
					if (mChatType == 2) {
						result.setRoomSenderId(myMemberId);
					}
					result.setSenderId(myMemberId);
					result.setSendStatus(MessageRecord.SendStatus.SUCCESS);
					result.setShowDate(true);
					// Unlike composeMessage, this formatter is built with Locale.CHINA; the
					// pattern is numeric either way.
					SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
					result.setTime(df.format(new Date()));
					dbHelper.insertChatHistory(result);
					if (result.getMessageType() == MessageRecord.Type.VOICE) {
						resetTimeSelectType(false);
					}
					if (result.getMessageType() == MessageRecord.Type.TEXT) {
						String msgBody = MoaUtil.getMessageBody(result.getMessage());
						if (MoaUtil.hasEmoji(msgBody)) {
							result.setDecomeMessage(Editable.Factory.getInstance().newEditable(MoaUtil.fromEmojiText(msgBody, ChatActivity.this)));
						}
					}
					mChatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					mChatListAdapter.add(result);
					mChatListAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "本地更新消息失败！", Toast.LENGTH_LONG).show();
				}
			}
			try {
				if (mChatHistoryWaiting != null) {
					mChatHistoryWaiting.close();
				}
			} catch (Exception e) {
			}
			Log.d(TAG, "send message onPostExecute");
		}
	}

	/**
	 * Main send path. Text gets id uid plus current millis. Photo, voice and multi files are
	 * uploaded first, and the server file id and path replace id and body; video uploads video
	 * then thumbnail. Burn mode appends the time to the body. The service then sends by chat type
	 * and message type; on success the record is stored, the contact preview updated and the
	 * record appended on the UI thread; otherwise a network toast appears. The wait dialog closes
	 * at the end.
	 */
	private class SendMessageTask extends AsyncTask<Object, Void, Void> {
		private int errorType = 0;

		/**
		 * The wait dialog stays up until the background method ends or an upload fails.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mChatHistoryWaiting != null) {
				mChatHistoryWaiting.show(ChatActivity.this);
			}
			Log.d(TAG, "send message onPreExecute");
		}

		@Override
		protected Void doInBackground(Object... param) {
			try {
				final MessageRecord record = (MessageRecord) param[0];
				record.setMessageRead("0");
				String body = (String) param[1];
				String s = myMemberId;
				String send_to_cid = otherMemberId;
				String uid = ResourceUtil.getMyUid(MoaUtil.getContext());
				String senderMemberId = uid;
				String messageId = "";
				boolean sendSuccess = false;
				// Example: uid "u1" at millis 123456 gives id "u1123456".
				if (record.getMessageType() == MessageRecord.Type.TEXT) {
					messageId = senderMemberId + System.currentTimeMillis();
				} else if (record.getMessageType() == MessageRecord.Type.PHOTO || record.getMessageType() == MessageRecord.Type.VOICE
						|| (record.getMessageType() == MessageRecord.Type.MULTI)) {
					Log.d(TAG, "Dialog show");
					FileSendReqData reqData = new FileSendReqData();
					reqData.setUpload_file(body);
					reqData.setCustomer_id(MoaUtil.getContactId(senderMemberId));
					reqData.setSend_to_cid(MoaUtil.getContactId(send_to_cid));
					FileSendResult fileResult = null;
					boolean isSuccess = false;
					try {
						Log.d(TAG, reqData.toString());
						fileResult = MoaUtil.getConnection().sendFile(reqData);
						// Only status "20000" counts as success; a timeout or other exception also
						// leaves isSuccess false.
						if (fileResult != null && fileResult.getStatus().equals("20000")) {
							isSuccess = true;
						} else {
							isSuccess = false;
						}
					} catch (ConnectTimeoutException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Failed upload: the dialog closes and a toast shows on the UI thread, and
					// nothing is sent or stored.
					if (!isSuccess) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mChatHistoryWaiting != null) {
									mChatHistoryWaiting.close();
								}
								Toast.makeText(getApplicationContext(), getString(R.string.social_connection_network_hasno_ready), Toast.LENGTH_LONG).show();
							}
						});
						return null;
					} else {
						// Burn records drop their local file once uploaded.
						if (record.getIfBurnMessage() == 1) {
							MoaUtil.deleteFile(body);
						}
						messageId = fileResult.getFileId();
						body = fileResult.getFilePath();
						// The message keeps its typed form but now points at the server path;
						// multi adds back the comment text taken from the old message.
						if (record.getMessageType() == MessageRecord.Type.MULTI) {
							body = body + MoaUtil.getMultiText(record.getMessage());
							record.setMessage(MoaUtil.composeTypedMessage(Type.MULTI, body));
						} else if (record.getMessageType() == MessageRecord.Type.PHOTO) {
							record.setMessage(MoaUtil.composeTypedMessage(Type.PHOTO, body));
						} else if (record.getMessageType() == MessageRecord.Type.VOICE) {
							record.setMessage(MoaUtil.composeTypedMessage(Type.VOICE, body));
						}
					}
				} else if (record.getMessageType() == MessageRecord.Type.VIDEO) {
					Log.d(TAG, "Dialog show");
					// uploadFile already closes the dialog and shows a toast on failure, so these
					// returns only stop the send.
					FileSendResult videoFileResult = uploadFile(record, record.getVideoUrl(), senderMemberId, send_to_cid);
					if (videoFileResult == null) {
						errorType = 1;
						return null;
					}
					String thumbnailPath = record.getThumbnailUrl();
					// No thumbnail yet: one is made from the local video file and kept in multiImg
					// for display.
					if (StringUtility.isEmpty(thumbnailPath)) {
						String videoFile = record.getFileUrl();
						if (null != videoFile) {
							thumbnailPath = MoaUtil.createVideoThumbnail(videoFile);
						}
						record.setMultiImg(thumbnailPath);
					}
					FileSendResult thumbnailFileResult = uploadFile(record, thumbnailPath, senderMemberId, send_to_cid);
					if (thumbnailFileResult == null) {
						errorType = 1;
						return null;
					}
					messageId = videoFileResult.getFileId();
					// body is the payload for the service and message the stored form; both carry
					// the uploaded thumbnail and video paths.
					body = MoaUtil.composeVideoMessageBody(thumbnailFileResult.getFilePath(), videoFileResult.getFilePath());
					record.setMessage(MoaUtil.composeVideoMessage(thumbnailFileResult.getFilePath(), videoFileResult.getFilePath()));
				}
				// Burn mode: flag and limit are set as in createBurnMsgPackage, but here the body
				// becomes MoaUtil.getImmediatlyBurnMsg(body) with the number appended. Example:
				// text with burnMsgTimeType 0 appends "5".
				if (isBurnMessageModel) {
					int time;
					record.setIfBurnMessage(1);
					if (record.getMessageType() == MessageRecord.Type.TEXT || record.getMessageType() == MessageRecord.Type.PHOTO) {
						Log.d(TAG, "1 burnMsgTimeType = " + burnMsgTimeType);
						time = 5 * (burnMsgTimeType + 1);
						record.setBurnMsgDisplayTime(time);
					} else {
						Log.d(TAG, "2 burnMsgTimeType = " + burnMsgTimeType);
						time = (burnMsgTimeType + 1);
						record.setBurnMsgVoicePlayTimes(time);
					}
					body = MoaUtil.getImmediatlyBurnMsg(body) + String.valueOf(time);
				}
				record.setMessageId(messageId);
				// In rooms an unbound service leaves sendSuccess false; exceptions from either
				// branch reach the outer catch, which shows the network toast.
				if (mChatType == 2) {
					if (mService != null) {
						if (record.getMessageType() == MessageRecord.Type.TEXT) {
							sendSuccess = mService.sendRoomMessageText(otherMemberId, myMemberId, body, messageId);
						} else if (record.getMessageType() == MessageRecord.Type.PHOTO) {
							sendSuccess = mService.sendRoomMessageImage(body, otherMemberId, myMemberId, messageId);
						} else if (record.getMessageType() == MessageRecord.Type.VOICE) {
							sendSuccess = mService.sendRoomMessageVoice(body, otherMemberId, myMemberId, messageId);
						} else if (record.getMessageType() == MessageRecord.Type.MULTI) {
							sendSuccess = mService.sendRoomMessageMulti(body, otherMemberId, myMemberId, messageId);
						} else if (record.getMessageType() == MessageRecord.Type.VIDEO) {
							sendSuccess = mService.sendRoomMessageVideo(body, otherMemberId, myMemberId, messageId);
						}
					}
				} else {
					if (record.getMessageType() == MessageRecord.Type.TEXT) {
						sendSuccess = mService.sendMessageText(body, otherMemberId, myMemberId, messageId);
					} else if (record.getMessageType() == MessageRecord.Type.PHOTO) {
						sendSuccess = mService.sendMessageImage(body, otherMemberId, myMemberId, messageId);
					} else if (record.getMessageType() == MessageRecord.Type.VOICE) {
						sendSuccess = mService.sendVoiceFile(body, otherMemberId, myMemberId, messageId);
					} else if (record.getMessageType() == MessageRecord.Type.MULTI) {
						sendSuccess = mService.sendMultiFile(body, otherMemberId, myMemberId, messageId);
					} else if (record.getMessageType() == MessageRecord.Type.VIDEO) {
						sendSuccess = mService.sendVideoFile(body, otherMemberId, myMemberId, messageId);
					}
				}
				// Only a successful send is stored. The contact row for this chat is created if
				// missing, with room flag 1 or 0 by chat type; for one-to-one the name and flag
				// are also refreshed on an existing row.
				if (sendSuccess) {
					dbHelper.insertChatHistory(record);
					MoaDBContact contact;
					if (mChatType == 2) {
						contact = dbHelper.queryContact(otherMemberId);
						if (contact == null) {
							contact = new MoaDBContact();
							contact.setMemberId(otherMemberId);
							contact.setMemberName(otherMemberName);
							contact.setRoomValue(1);
							dbHelper.insertContact(contact);
						}
					} else {
						contact = dbHelper.queryContact(otherMemberId);
						if (contact == null) {
							contact = new MoaDBContact();
							contact.setMemberId(otherMemberId);
							contact.setMemberName(otherMemberName);
							contact.setRoomValue(0);
							dbHelper.insertContact(contact);
						} else {
							contact.setMemberName(otherMemberName);
							contact.setRoomValue(0);
						}
					}
					// Preview text: burn mode shows only the burn label, text shows the message
					// itself, other types their localized label.
					if (isBurnMessageModel) {
						contact.setLastedMessage(ResourceUtil.getString(getApplicationContext(), "social.chat.burn.message.title"));
					} else if (record.getMessageType() == MessageRecord.Type.TEXT) {
						contact.setLastedMessage(record.getMessage());
					} else if (record.getMessageType() == MessageRecord.Type.PHOTO) {
						contact.setLastedMessage(ResourceUtil.getString(getApplicationContext(), "social.chat.photo.message.title"));
					} else if (record.getMessageType() == MessageRecord.Type.VOICE) {
						contact.setLastedMessage(ResourceUtil.getString(getApplicationContext(), "social.chat.voice.message.title"));
					} else if (record.getMessageType() == MessageRecord.Type.NAMECARD) {
						contact.setLastedMessage(ResourceUtil.getString(getApplicationContext(), "social.chat.namecard.message.title"));
					} else if (record.getMessageType() == MessageRecord.Type.MULTI) {
						contact.setLastedMessage(ResourceUtil.getString(getApplicationContext(), "social.chat.multi.message.title"));
					} else if (record.getMessageType() == MessageRecord.Type.VIDEO) {
						contact.setLastedMessage(ResourceUtil.getString(getApplicationContext(), "social.chat.video.message.title"));
					}
					contact.setLastedMessageTime(record.getTime());
					contact.setMemberId(otherMemberId);
					dbHelper.updateContact(contact);
					// List changes run on the UI thread; after a voice send the burn options are
					// relabelled as seconds.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (record.getMessageType() == MessageRecord.Type.VOICE) {
								resetTimeSelectType(false);
							}
							mChatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
							mChatListAdapter.add(record);
							mChatListAdapter.notifyDataSetChanged();
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), getString(R.string.social_connection_network_error), Toast.LENGTH_LONG).show();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), getString(R.string.social_connection_network_error), Toast.LENGTH_LONG).show();
					}
				});
			}
			// Closed from the background method; the UI-thread failure runnables close it as well.
			if (mChatHistoryWaiting != null) {
				mChatHistoryWaiting.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.d(TAG, "send message onPostExecute");
		}
	}

	/**
	 * Alternative send path: id from XmppManager.shortUUID, burn messages sent as one JSON package
	 * through the burn service calls, and the record shown with a notice sound before sending. It
	 * is stored afterwards whatever the service returns; exceptions are only printed.
	 */
	private class SendMessageTaskStandard extends AsyncTask<Object, Void, Void> {
		private int errorType = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d(TAG, "send message onPreExecute");
		}

		@Override
		protected Void doInBackground(Object... param) {
			try {
				String s = myMemberId;
				String s1 = otherMemberId;
				final MessageRecord record = (MessageRecord) param[0];
				record.setMessageRead("0");
				String body = (String) param[1];
				XmppManager xmppManager = XmppManager.getInstance();
				String messageId = xmppManager.shortUUID();
				String burnMsgPkgPath = null;

				if (isBurnMessageModel) {
					burnMsgPkgPath = createBurnMsgPackage(record, body);
					// A null package ends the send before anything is shown or stored.
					if (burnMsgPkgPath == null) {
						return null;
					}
				}
				record.setMessageId(messageId);
				MoaUtil.playNoticeVoice(ChatActivity.this, MoaUtil.getMessageVoiceFile()); // 播放一个声音提示发送中
				// The record is appended before the service is called, so it appears even if the
				// send then fails.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (record.getMessageType() == MessageRecord.Type.VOICE) {
							resetTimeSelectType(false);
						}
						mChatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
						mChatListAdapter.add(record);
						mChatListAdapter.notifyDataSetChanged();
					}
				});
				if (mChatType == 2) {
					if (mService != null) {
						if (isBurnMessageModel) { // 阅后即焚功能，不管哪个类型就一种方法而已
							mService.sendRoomMessageBurn(burnMsgPkgPath, otherMemberId, myMemberId, messageId);
						} else {
							if (record.getMessageType() == MessageRecord.Type.TEXT) {
								mService.sendRoomMessageText(otherMemberId, myMemberId, body, messageId);
							} else if (record.getMessageType() == MessageRecord.Type.PHOTO) {
								mService.sendRoomMessageImage(body, otherMemberId, myMemberId, messageId);
							} else if (record.getMessageType() == MessageRecord.Type.VOICE) {
								mService.sendRoomMessageVoice(body, otherMemberId, myMemberId, messageId);
							} else if (record.getMessageType() == MessageRecord.Type.MULTI) {
								mService.sendRoomMessageMulti(body, otherMemberId, myMemberId, messageId);
							} else if (record.getMessageType() == MessageRecord.Type.VIDEO) {
								mService.sendRoomMessageVideo(body, otherMemberId, myMemberId, messageId);
							}
						}
					}
				} else {

					if (isBurnMessageModel) { // 阅后即焚功能，不管哪个类型就一种方法而已
						mService.sendBurnMsgFile(burnMsgPkgPath, otherMemberId, myMemberId, messageId);
					} else {
						if (record.getMessageType() == MessageRecord.Type.TEXT) {
							mService.sendMessageText(body, otherMemberId, myMemberId, messageId);
						} else if (record.getMessageType() == MessageRecord.Type.PHOTO) {
							mService.sendMessageImage(body, otherMemberId, myMemberId, messageId);
						} else if (record.getMessageType() == MessageRecord.Type.VOICE) {
							mService.sendVoiceFile(body, otherMemberId, myMemberId, messageId);
						} else if (record.getMessageType() == MessageRecord.Type.MULTI) {
							mService.sendMultiFile(body, otherMemberId, myMemberId, messageId);
						} else if (record.getMessageType() == MessageRecord.Type.VIDEO) {
							mService.sendVideoFile(body, otherMemberId, myMemberId, messageId);
						}
					}
				}
				// Stored after the service calls whether or not they succeeded.
				dbHelper.insertChatHistory(record);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.d(TAG, "send message onPostExecute");
		}
	}

	/**
	 * Uploads one file for this chat through MoaUtil.getConnection().sendFile and returns the
	 * result, or returns null after closing the wait dialog and toasting when the status is not
	 * "20000" or the call throws. A successful upload of a burn record deletes the local file.
	 */
	private FileSendResult uploadFile(MessageRecord record, String filePath, String senderMemberId, String send_to_cid) {
		FileSendReqData reqData = new FileSendReqData();
		reqData.setUpload_file(filePath);
		reqData.setCustomer_id(MoaUtil.getContactId(senderMemberId));
		reqData.setSend_to_cid(MoaUtil.getContactId(send_to_cid));
		FileSendResult fileResult = null;
		boolean isSuccess = false;
		try {
			Log.d(TAG, reqData.toString());
			fileResult = MoaUtil.getConnection().sendFile(reqData);
			isSuccess = fileResult != null && "20000".equals(fileResult.getStatus());
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!isSuccess) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mChatHistoryWaiting != null) {
						mChatHistoryWaiting.close();
					}
					Toast.makeText(getApplicationContext(), getString(R.string.social_connection_network_error), Toast.LENGTH_LONG).show();
				}
			});
			return null;
		} else {
			if (record.getIfBurnMessage() == 1) {
				MoaUtil.deleteFile(filePath);
			}
		}
		return fileResult;
	}

	/**
	 * Loads stored history for myMemberId and otherMemberId behind the wait dialog; a failed query
	 * returns null. On success it replaces the adapter contents, skipping records without a
	 * message, adds emoji spans to text, fills video URLs and scrolls to the last row. A null
	 * result leaves the list as it was.
	 */
	private class QueryChatHistoryListTask extends AsyncTask<Object, Void, List<MessageRecord>> {
		public QueryChatHistoryListTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mChatHistoryWaiting != null) {
				mChatHistoryWaiting.show(ChatActivity.this);
			}
			Log.d(TAG, "Dialog show");
		}

		@Override
		protected List<MessageRecord> doInBackground(Object... param) {
			List<MessageRecord> list = null;
			try {
				list = dbHelper.queryChatHistory(myMemberId, otherMemberId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<MessageRecord> data) {
			if (mChatHistoryWaiting != null) {
				mChatHistoryWaiting.close();
			}
			Log.d(TAG, "Dialog close");
			if (data != null) {
				// Clearing first keeps a reload from duplicating rows already shown.
				if (mChatListAdapter.getCount() > 0) {
					mChatListAdapter.clear();
				}
				Log.d(TAG, "record count=" + data.size());
				for (int i = 0; i < data.size(); i++) {
					MessageRecord record = data.get(i);
					String message = record.getMessage();
					if (message == null) {
						Log.d(TAG, "sender = " + record.getSenderId() + " receiveid = " + record.getReceiverId() + " message = null");
					} else {
						if (record.getMessageType() == MessageRecord.Type.TEXT) {
							if (MoaUtil.hasEmoji(message)) {
								record.setDecomeMessage(Editable.Factory.getInstance().newEditable(MoaUtil.fromEmojiText(message, ChatActivity.this)));
							}
						} else if (record.getMessageType() == MessageRecord.Type.VIDEO) {
							String videoThumbnialUrl = MoaUtil.getVideoThumbnailUrl(message);
							String videoUrl = MoaUtil.getVideoUrl(message);
							if (StringUtility.isEmpty(record.getFileUrl())) {
								record.setFileUrl(videoUrl);
							}
							if (StringUtility.isEmpty(record.getMultiImg())) {
								record.setMultiImg(videoThumbnialUrl);
							}
						}
						mChatListAdapter.add(record);
					}
				}
				mChatListAdapter.notifyDataSetChanged();
				mChatListView.setSelection(mChatListView.getCount() - 1);
			}
			// Runs once after a push launch: sets the request ticket from the saved pass and
			// records the app version code, 1 when the package lookup fails.
			if (isFromGCM) {
				String ticket = ResourceUtil.getPass(ChatActivity.this);
				ReqData.setTicket(ticket);
				ApiReqData apiParam = new ApiReqData();
				int versionCode = 1;
				 PackageManager packageManager =ChatActivity.this.getPackageManager();
		         try {
					PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 1);
					versionCode = packageInfo.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
		         apiParam.setVersion_no(String.valueOf(versionCode));
				isFromGCM = false;
			}
			super.onPostExecute(data);
		}
	}

	/**
	 * Adapter for the append grid: five fixed actions, each an icon, a label and a click listener
	 * defined in this activity, identified by position.
	 */
	public class ChatIconAdapter extends BaseAdapter {
		private Context mContext;
		private List<ChatAppendIcon> iconList = new ArrayList<ChatAppendIcon>();

		public ChatIconAdapter(Context c) {
			mContext = c;
			iconList.clear();
			// List order is grid order. The listeners are activity fields, so they are already
			// initialised when onCreate builds this adapter.
			iconList.add(new ChatAppendIcon(R.drawable.photo_background_selector, R.drawable.chat_emotion_btn, R.string.social_chat_append_hint_emoji, getIconListener));
			iconList.add(new ChatAppendIcon(R.drawable.photo_background_selector, R.drawable.chat_image_btn, R.string.social_chat_append_hint_photo, getImageListener));
			iconList.add(new ChatAppendIcon(R.drawable.photo_background_selector, R.drawable.chat_multi_btn, R.string.social_chat_append_hint_multi, getMultiListener));
			iconList.add(new ChatAppendIcon(R.drawable.photo_background_selector, R.drawable.chat_burn_after_read, R.string.social_chat_append_hint_burnmsg, getReadBurnListener));
			iconList.add(new ChatAppendIcon(R.drawable.photo_background_selector, R.drawable.chat_video_btn, R.string.social_chat_video_message_title, getVideoListener));
		}

		public int getCount() {
			return iconList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates the item layout by resource name once per recycled view and keeps its image and
		 * text in a ViewHolder; each call rebinds background, icon, click listener and label for
		 * the position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			ImageView imageView;
			TextView textView;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				int layout = mContext.getResources().getIdentifier("social_chat_append_gridview_item_layout", "layout", mContext.getPackageName());
				convertView = mInflater.inflate(layout, parent, false);
				imageView = (ImageView) convertView.findViewWithTag("social_chat_append_grid_item_image");
				textView = (TextView) convertView.findViewWithTag("social_chat_append_grid_item_text");
				viewHolder.imageView = imageView;
				viewHolder.textView = textView;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				imageView = viewHolder.imageView;
				textView = viewHolder.textView;
			}
			int i = (int) (61 * density + 0.5);
			convertView.setPadding(2, 2, 2, 2);
			imageView.setBackgroundResource(iconList.get(position).backgroundId);
			imageView.setImageResource(iconList.get(position).imgResId);
			imageView.setOnClickListener(iconList.get(position).listener);
			textView.setText(iconList.get(position).textId);
			return convertView;
		}

		/**
		 * One grid entry: background and icon drawables, label string id and click action.
		 */
		class ChatAppendIcon {
			int backgroundId;
			int imgResId;
			int textId;
			View.OnClickListener listener;

			ChatAppendIcon(int backgroundId, int imgResId, int textId, View.OnClickListener listener) {
				this.backgroundId = backgroundId;
				this.imgResId = imgResId;
				this.listener = listener;
				this.textId = textId;
			}
		}

		class ViewHolder {
			ImageView imageView;
			TextView textView;
		}
	}

	/**
	 * One emoji: its drawable and the source name given to the ImageSpan it inserts.
	 */
	class EmoIcon {
		int imgResId;
		String source;

		EmoIcon(int imgResId, String source) {
			this.imgResId = imgResId;
			this.source = source;
		}

		/**
		 * A tap inserts this emoji at the cursor: a space placeholder is inserted and covered by
		 * an ImageSpan of the drawable at its intrinsic size. Example: "hi" with the cursor at 2
		 * becomes "hi " with the span on range 2 to 3.
		 */
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int insertIndex = 0;
				String emojiFlg = " ";
				insertIndex = chatEditText.getSelectionStart();
				Log.d(TAG, "insertIndex:" + insertIndex);
				Editable decomeSpanText = chatEditText.getText();
				decomeSpanText.insert(insertIndex, emojiFlg);
				Drawable d1 = getResources().getDrawable(imgResId);
				d1.setBounds(0, 0, d1.getIntrinsicWidth(), d1.getIntrinsicHeight());
				ImageSpan what = new ImageSpan(d1, source);
				decomeSpanText.setSpan(what, insertIndex, insertIndex + emojiFlg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// When the HTML form shows an image, the whole text is round-tripped through emoji
				// code text and rebuilt, so each emoji in the box comes from fromEmojiText.
				if (Html.toHtml(decomeSpanText).indexOf("<img") > 0) { // 如果包含图片，把图片转成相应的字符串
					String emoMsg = MoaUtil.toEmojiText(decomeSpanText);
					if (MoaUtil.hasEmoji(emoMsg)) { // 重新转换回控件可以显示的Spannable
						chatEditText.setText(Editable.Factory.getInstance().newEditable(MoaUtil.fromEmojiText(emoMsg, ChatActivity.this)));
					}
				}
				// The cursor is moved to the end, using the length of the edited text.
				chatEditText.setSelection(decomeSpanText.length() > 0 ? decomeSpanText.length() : 0);
			}
		};
	}

	/**
	 * Adapter for one emoji page: plain ImageViews, reused when possible, each bound to its
	 * emoji's drawable and insert listener.
	 */
	public class EmoIconAdapter extends ArrayAdapter<EmoIcon> {
		private Context mContext;
		private List<EmoIcon> iconList;

		public EmoIconAdapter(Context c, int id, List<EmoIcon> objectList) {
			super(c, id, objectList);
			mContext = c;
			iconList = objectList;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				imageView = (ImageView) convertView;
			}
			imageView.setImageResource(iconList.get(position).imgResId);
			imageView.setOnClickListener(iconList.get(position).listener);
			return imageView;
		}
	}

	/**
	 * Pager adapter for the emoji panel with five pages. Pages 0 to 3 hold 20 emoji each and page
	 * 4 the last 5, 85 in all; each page is a GridView using the column count from onCreate. The
	 * five empty lists only supply the page count.
	 */
	public class EmoIconGridAdapter extends BaseAdapter {
		private List<List> iconList = new ArrayList<List>();
		private LayoutInflater mInflater;

		public EmoIconGridAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			iconList.add(new ArrayList<EmoIcon>());
			iconList.add(new ArrayList<EmoIcon>());
			iconList.add(new ArrayList<EmoIcon>());
			iconList.add(new ArrayList<EmoIcon>());
			iconList.add(new ArrayList<EmoIcon>());
		}

		@Override
		public int getCount() {
			return iconList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled view keeps its GridView, but a new EmoIconAdapter with new EmoIcon objects is
		 * set on every call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.chat_icon_imagegrid_item, null);
			}
			GridView emoIconGrid = (GridView) convertView;
			List<EmoIcon> iconList = new ArrayList<EmoIcon>();
			if (position == 0) {
				iconList.add(new EmoIcon(R.drawable.emo_icon_1, "emo_icon_1"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_2, "emo_icon_2"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_3, "emo_icon_3"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_4, "emo_icon_4"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_5, "emo_icon_5"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_6, "emo_icon_6"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_7, "emo_icon_7"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_8, "emo_icon_8"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_9, "emo_icon_9"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_10, "emo_icon_10"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_11, "emo_icon_11"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_12, "emo_icon_12"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_13, "emo_icon_13"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_14, "emo_icon_14"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_15, "emo_icon_15"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_16, "emo_icon_16"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_17, "emo_icon_17"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_18, "emo_icon_18"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_19, "emo_icon_19"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_20, "emo_icon_20"));
			} else if (position == 1) {
				iconList.add(new EmoIcon(R.drawable.emo_icon_21, "emo_icon_21"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_22, "emo_icon_22"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_23, "emo_icon_23"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_24, "emo_icon_24"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_25, "emo_icon_25"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_26, "emo_icon_26"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_27, "emo_icon_27"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_28, "emo_icon_28"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_29, "emo_icon_29"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_30, "emo_icon_30"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_31, "emo_icon_31"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_32, "emo_icon_32"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_33, "emo_icon_33"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_34, "emo_icon_34"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_35, "emo_icon_35"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_36, "emo_icon_36"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_37, "emo_icon_37"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_38, "emo_icon_38"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_39, "emo_icon_39"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_40, "emo_icon_40"));
			}else if (position == 2) {
				iconList.add(new EmoIcon(R.drawable.emo_icon_41, "emo_icon_41"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_42, "emo_icon_42"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_43, "emo_icon_43"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_44, "emo_icon_44"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_45, "emo_icon_45"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_46, "emo_icon_46"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_47, "emo_icon_47"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_48, "emo_icon_48"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_49, "emo_icon_49"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_50, "emo_icon_50"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_51, "emo_icon_51"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_52, "emo_icon_52"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_53, "emo_icon_53"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_54, "emo_icon_54"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_55, "emo_icon_55"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_56, "emo_icon_56"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_57, "emo_icon_57"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_58, "emo_icon_58"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_59, "emo_icon_59"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_60, "emo_icon_60"));
			}else if (position == 3) {
				iconList.add(new EmoIcon(R.drawable.emo_icon_61, "emo_icon_61"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_62, "emo_icon_62"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_63, "emo_icon_63"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_64, "emo_icon_64"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_65, "emo_icon_65"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_66, "emo_icon_66"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_67, "emo_icon_67"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_68, "emo_icon_68"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_69, "emo_icon_69"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_70, "emo_icon_70"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_71, "emo_icon_71"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_72, "emo_icon_72"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_73, "emo_icon_73"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_74, "emo_icon_74"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_75, "emo_icon_75"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_76, "emo_icon_76"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_77, "emo_icon_77"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_78, "emo_icon_78"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_79, "emo_icon_79"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_80, "emo_icon_80"));
			}else if (position == 4) {
				iconList.add(new EmoIcon(R.drawable.emo_icon_81, "emo_icon_81"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_82, "emo_icon_82"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_83, "emo_icon_83"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_84, "emo_icon_84"));
				iconList.add(new EmoIcon(R.drawable.emo_icon_85, "emo_icon_85"));
			}
			emoIconGrid.setNumColumns(columns);
			emoIconGrid.setAdapter(new EmoIconAdapter(ChatActivity.this, 0, iconList));

			return convertView;
		}
	}

	private View.OnClickListener getImageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String[] arrayChoose = {
					getString(R.string.social_my_profile_photo_setting_camera_btn),
					getString(R.string.social_my_profile_photo_setting_gallery_btn) };
			Dialog alertDialog = new AlertDialog.Builder(ChatActivity.this)
					.setTitle(R.string.social_chat_video_message_title)
					.setItems(arrayChoose, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								Intent intent = new Intent();
								ChatState state = new ChatState();
								if (isBurnMessageModel) {
									state.isBurnMsg = true;
								} else {
									state.isBurnMsg = false;
								}
								if (multiEditLayout.getVisibility() == View.VISIBLE) {
									state.isMulti = true;
									state.sendText = multiEditText.getText().toString();
									state.voiceFile = voiceFile;
								} else {
									state.isMulti = false;
								}
								ResourceUtil.saveChatState(ChatActivity.this, state);
								cameraImageUri = Uri.fromFile(new File(MoaUtil.SD_HOME_DIR, cameraFilename));
								intent.setAction("android.media.action.IMAGE_CAPTURE");
								intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
								startActivityForResult(intent, 100060);
								dialog.dismiss();
							} else if (which == 1) {
								Intent intent = new Intent(Intent.ACTION_PICK);
								intent.setType("image/*");
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivityForResult(intent, 100059);
								dialog.dismiss();
							}
						}
					}).create();
			alertDialog.show();
		}
	};

	/**
	 * Turns burn mode on: shows the burn result view and the top bar burn icon, whose click calls
	 * closeBurnMessageModel, and hides the center hint.
	 */
	void gotoBurnMsgState() {
		isBurnMessageModel = true;
		burnMessageTimeResult.setVisibility(View.VISIBLE);
		((ImageView) adContentView.findViewWithTag("social.add.icon.btn")).setImageResource(R.drawable.chat_add_icon_img);
		ImageView topLeftImg = (ImageView) adTopbarView.findViewById(R.id.top_arrow_img);
		topLeftImg.setImageResource(R.drawable.chat_burn_message_image_selector);
		topLeftImg.setVisibility(View.VISIBLE);
		mBurnMsgHintView.setVisibility(View.GONE);
	}

	/**
	 * Burn action toggles: if either burn view is showing it leaves burn mode, otherwise it enters
	 * it and shows a hint toast near the top.
	 */
	private View.OnClickListener getReadBurnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (burnMessageTimeResult.getVisibility() == View.VISIBLE || burnMessageTimeSelect.getVisibility() == View.VISIBLE) {
				closeBurnMessageModel();
			} else {
				gotoBurnMsgState();
				Toast burnTips = Toast.makeText(getApplicationContext(), getString(R.string.social_chat_burn_message_entry_hint), Toast.LENGTH_LONG);
				burnTips.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
				burnTips.show();
			}
		}
	};

	/**
	 * Opens the multi editor in place of the text input and labels the burn options as play
	 * counts.
	 */
	private View.OnClickListener getMultiListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			appendLayout.setVisibility(View.GONE);
			textEditLayout.setVisibility(View.GONE);
			multiEditLayout.setVisibility(View.VISIBLE);
			resetTimeSelectType(true);
		}
	};

	/**
	 * Emoji action: replaces the append panel's content with the emoji pager, attaches its circle
	 * indicator and gives it a fresh page adapter starting on page 0.
	 */
	private View.OnClickListener getIconListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			appendLayout.removeAllViews();
			appendLayout.invalidate();
			appendLayout.addView(emoiconLayout);
			ViewFlow viewFlow = (ViewFlow) emoiconLayout.findViewWithTag("viewflow");
			CircleFlowIndicator indic = (CircleFlowIndicator) emoiconLayout.findViewWithTag("viewflowindic");
			viewFlow.setFlowIndicator(indic);
			viewFlow.setAdapter(new EmoIconGridAdapter(ChatActivity.this), 0);
		}
	};

	/**
	 * Re-applies the ChatState saved before leaving for camera or recorder. Burn mode is
	 * re-entered, and a pending multi message reopens the editor with the saved image, text and
	 * voice; with a voice file the record button is disabled as after a normal recording.
	 */
	private void recoverChatStates() {
		ChatState state = new ChatState();
		state = ResourceUtil.getChatState(ChatActivity.this);
		if (state.isBurnMsg) {
			gotoBurnMsgState();
		}
		if (state.isMulti) {
			appendLayout.setVisibility(View.GONE);
			textEditLayout.setVisibility(View.GONE);
			multiEditLayout.setVisibility(View.VISIBLE);
			burnMessageTimeText.setText(R.string.social_chat_burn_message_voice_times1);
			Bitmap bmp = MoaUtil.compressImage(state.imageFile, 5 * 4096);
			multiImageFile = state.imageFile;
			multiEditImage.setImageBitmap(bmp);
			voiceFile = state.voiceFile;
			multiEditText.setText(state.sendText);
			if (voiceFile != null) {
				multiRecordEditLayout.setVisibility(View.VISIBLE);
				multiEditRecord.setEnabled(false);
				multiEditRecord.setPressed(false);
				multiEditRecord.setTextColor(Color.GRAY);
			}
		}
	}

	/**
	 * Starts the friend picker for a name card; its result arrives as request 100065.
	 */
	private View.OnClickListener nameCardListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SocialFriendSelectActivity.class);
			intent.putExtra("KEY_EXTRA_MEMBER_ID", otherMemberId);
			intent.putExtra("KEY_EXTRA_MEMBER_NAME", otherMemberName);
			startActivityForResult(intent, 100065);
		}
	};

	@Override
	public void AtTa(String memberId) {
		MoaDBContact contact = dbHelper.queryContact(memberId);
		if (contact == null) {
			return;
		}
		String atString = "@" + contact.getMemberName() + " ";
		String orgText = chatEditText.getText().toString();
		if (orgText.indexOf(atString) < 0) {
			if (textEditLayout.getVisibility() == View.VISIBLE) {
				orgText = orgText + atString;
				chatEditText.setText(orgText);
				Editable ea = chatEditText.getText();
				chatEditText.setSelection(ea.length());
			}
		}
	}

}
