/*
 * Binds a list of chat message records to list rows and drives the interactive parts of those
 * rows. For each row, getView hides every message section, then shows one layout. The choice
 * depends on whether the record is a burn-after-reading message, on its mode (history list or
 * outgoing send), on whether the other party sent it, and on its type. Burn messages open through
 * displayBurnMessageListener, which hands off to the text, photo, voice or multi display methods.
 * Those methods mark the record burned or count a play, persist it, and run a one-second countdown
 * in burnMsgDisplayHandler that ends in stopDisplay. Voice playback is animated by PingHandler
 * frames on the main looper. Avatar fetches and video downloads go into taskList, which one worker
 * thread drains until releaseResource is called.
 */
package com.pridatra.moa.adapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.ChatActivity;
import com.pridatra.moa.MessagePush.MessageModel;
import com.pridatra.moa.MessagePush.MessageParser;
import com.pridatra.moa.R;
import com.pridatra.moa.SocialSingleFriendSelectActivity;
import com.pridatra.moa.SocialUserPhotoRefresh;
import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.model.MessageRecord;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Rows come from mItemList, the same list handed to the ArrayAdapter superclass, so remove() and
 * direct mItemList.remove calls both change what getCount reports. The adapter also acts as the
 * context-menu listener that getView attaches to every row.
 */
public class ChatAdapter extends ArrayAdapter<MessageRecord> implements View.OnCreateContextMenuListener {
	private static final String TAG = "ChatAdapter";
	/**
	 * One row layout holds every message variant; getView inflates it only for new rows and
	 * afterwards switches sections on and off by view tag.
	 */
	private int mLayout = 0;
	private List<MessageRecord> mItemList;

	private LayoutInflater mInflater;
	private int LongClickPosition = 0;
	private MessageRecord longSelectedTag;
	/**
	 * Assigned only when the SDK level is above 10 and stays null otherwise; the copy menu item is
	 * added under the same check, so the clipboard is never used while null.
	 */
	private ClipboardManager clipboard;
	/**
	 * Id of the other party. A record whose sender id equals it is drawn as received on the left;
	 * any other sender is drawn as the local user's own message.
	 */
	private String receiverNo;
	private String myMemberNo;
	private ChatActivity context;
	/**
	 * When this equals 2, avatars and sender names come from each record's room sender id rather
	 * than from receiverNo, and received avatars also get the long-press listener.
	 */
	int mChatType;
	/**
	 * A single transparent-styled dialog shared by the photo and multi burn displays; each display
	 * replaces its content, and the countdown handler keeps ticking only while it is showing.
	 */
	Dialog myDialog = new Dialog(getContext(), R.style.Transparent);
	/**
	 * Message codes for PingHandler: PING_RESET arms the animation, PING_SEND draws one frame and
	 * reschedules itself, PING_STOP disarms it and restores the idle icon.
	 */
	private static final int PING_STOP = -1;
	private static final int PING_RESET = 0;
	private static final int PING_SEND = 1;
	private AtTaback atListener;
	/**
	 * Delay between animation frames; with three frames the cycle repeats every 1800 ms for as
	 * long as the activity reports audio playing.
	 */
	private static final int PING_TIMEOUT_MILLIS = 600;
	/**
	 * Countdown handler of the most recent burn display. Each new display replaces it, and the
	 * dismiss listener always messages whichever handler is current at dismiss time.
	 */
	burnMsgDisplayHandler disPlayHanler;
	/**
	 * Fires on every dismissal of myDialog, whether by the user or by the countdown. Code 10000
	 * makes the current countdown handler end the display at once, and then any audio is stopped.
	 */
	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			Message message = new Message();
			message.what = 10000;
			disPlayHanler.sendMessage(message);

			context.stopPlaying();
		}
	};
	/**
	 * 线程池
	 */
	private ExecutorService executorService = MoaUtil.getExecutorService();
	/**
	 * Loop condition of the worker. After releaseResource clears it, the worker stops once its
	 * current poll returns, which takes at most five seconds or happens at once on interrupt.
	 */
	private boolean workerRunning = true;
	/**
	 * Unbounded queue of avatar refreshes and video downloads. The worker runs them one at a time,
	 * in insertion order, off the main thread.
	 */
	private final LinkedBlockingQueue<Runnable> taskList = new LinkedBlockingQueue<Runnable>();
	private Handler loadImgHandler = new Handler(getContext().getMainLooper());
	private MoaDBHelper dbHelper;

	/**
	 * The worker is started here, so every adapter instance takes an executor thread as soon as it
	 * is built and keeps it until releaseResource.
	 */
	public ChatAdapter(ChatActivity context, int layout, String otherMemberId, String myMemberId,
			List<MessageRecord> itemList, int chatType) {
		super(context, layout, itemList);
		this.context = context;
		mLayout = layout;
		mItemList = itemList;
		receiverNo = otherMemberId;
		myMemberNo = myMemberId;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mChatType = chatType;
		// The android.content ClipboardManager used with ClipData needs API 11 or later, hence the
		// SDK check.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			clipboard = (android.content.ClipboardManager)
					context.getSystemService(Context.CLIPBOARD_SERVICE);
		}
		dbHelper = MoaDBHelper.getInstance(context);
		startTask();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		context.onCreateContextMenu(menu, v, menuInfo);
		final Object object = v.getTag();
		if (object != null && object instanceof ChatListViewHolder) {
			final ChatListViewHolder holder = (ChatListViewHolder) object;
			// Position and record are copied from the holder into final locals, so each item's
			// click acts on the row that was long-pressed even if the holder is replaced later.
			final int LongClickPosition = holder.position;
			final MessageRecord longSelectedTag = holder.record;
			menu.add(0, 2, 2, context.getText(R.string.social_chat_friend_delete_chat_history))
					.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						public boolean onMenuItemClick(MenuItem item) {
							try {
								int count = getCount();
								// Deleting the last row rewrites the contact's latest-message
								// summary. For example, with count 5 and position 4 the record at
								// index 3 becomes the latest; with count 1 both fields become
								// empty strings. Only the contact for receiverNo is updated.
								if (LongClickPosition == count - 1) {
									MoaDBContact contact = dbHelper.queryContact(receiverNo);
									if (contact != null) {
										String lastedMessage;
										String lastedMessageTime;
										if (count == 1) {
											lastedMessage = "";
											lastedMessageTime = "";
										} else {
											MessageRecord lastedRecord = mItemList.get(LongClickPosition - 1);
											lastedMessage = lastedRecord.getMessage();
											lastedMessageTime = lastedRecord.getTime();
										}
										contact.setLastedMessage(lastedMessage);
										contact.setLastedMessageTime(lastedMessageTime);
										dbHelper.updateContact(contact);
									}
								}
								// The history row is deleted by the record's time value, and the
								// record is then removed from the adapter's list. Any exception is
								// printed and the list stays unchanged from that point on.
								dbHelper.deleteChatHistory(longSelectedTag.getTime());
								remove(longSelectedTag);
								notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Returning false leaves the menu's normal item handling in place
							// after the action has run.
							return false;
						}
					});
			// Copy is offered only for text records, under the same SDK check that set up
			// clipboard.
			if (longSelectedTag.getMessageType() == MessageRecord.Type.TEXT
					&& android.os.Build.VERSION.SDK_INT > 10) {
				menu.add(0, 0, 0, context.getText(R.string.moa_chat_copy_message)).setOnMenuItemClickListener(
						new MenuItem.OnMenuItemClickListener() {
							@TargetApi(Build.VERSION_CODES.HONEYCOMB)
							public boolean onMenuItemClick(MenuItem item) {
								ClipData clip = ClipData.newPlainText(
										"message", longSelectedTag.getMessage());
								clipboard.setPrimaryClip(clip);
								return false;
							}
						});
			}
			// Forwarding is offered for text, photo, video, voice and multi records; notify
			// records and any other types get no forward item.
			if (longSelectedTag.getMessageType() == MessageRecord.Type.TEXT
					|| longSelectedTag.getMessageType() == MessageRecord.Type.PHOTO
					|| longSelectedTag.getMessageType() == MessageRecord.Type.VIDEO
					|| longSelectedTag.getMessageType() == MessageRecord.Type.VOICE
					|| longSelectedTag.getMessageType() == MessageRecord.Type.MULTI) {
				menu.add(0, 1, 1, context.getText(R.string.moa_chat_transfer_message)).setOnMenuItemClickListener(
						new MenuItem.OnMenuItemClickListener() {
							@TargetApi(Build.VERSION_CODES.HONEYCOMB)
							public boolean onMenuItemClick(MenuItem item) {
								try {
									Intent i = new Intent(context, SocialSingleFriendSelectActivity.class);
									Editable decomeMessage = longSelectedTag.getDecomeMessage();
									View v = longSelectedTag.getBurnMsgDisplayView();
									// The styled text and the live row view attached to the record
									// are cleared while the record goes into the intent extra and
									// the picker activity starts. They are restored afterward so
									// the row keeps them.
									longSelectedTag.setDecomeMessage(null);
									longSelectedTag.setBurnMsgDisplayView(null);
									i.putExtra("KEY_EXTRA_TRANSFER_MESSAGE", longSelectedTag);
									context.startActivityForResult(i, 100093);
									longSelectedTag.setDecomeMessage(decomeMessage);
									longSelectedTag.setBurnMsgDisplayView(v);
								} catch (Exception e) {
									e.printStackTrace();
								}
								return false;
							}
						});
			}
			// The header shows the other member's name as held by the activity.
			menu.setHeaderTitle(context.otherMemberName);
		}
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "position=" + position + ", convertView=" + convertView);
		final MessageRecord messageRecord = mItemList.get(position);

		// A recycled row is assumed to carry a ChatListViewHolder tag, because every row inflated
		// below gets one before it is returned.
		if (convertView == null) {
			convertView = mInflater.inflate(mLayout, parent, false);
		} else {
			ChatListViewHolder h = (ChatListViewHolder) convertView.getTag();
			// Records are compared by identity. When the recycled view already shows this very
			// record object, it is returned untouched; full rebinding happens only when a
			// different record lands in the view.
			if (h.record == messageRecord) {
				Log.d(TAG, "same convertView");
				return convertView;
			}
		}

		final ChatListViewHolder holder = new ChatListViewHolder();
		holder.record = messageRecord;
		holder.position = position;
		convertView.setTag(holder);
		// The record remembers its current row view so that a playing burn voice can find the
		// record's new row after the original view has been reused.
		holder.record.setBurnMsgDisplayView(convertView);
		Log.d(TAG, "receiverNo=" + receiverNo + ", isBurned=" + messageRecord.getIsBurned() + ", time=" + messageRecord.getTime() + ", text=" + messageRecord.getMessage());
		convertView.setOnCreateContextMenuListener(this);
		TextView senderNameText = (TextView) convertView.findViewWithTag("moa_chat_sender_name");
		TextView myNameText = (TextView) convertView.findViewWithTag("moa_chat_my_name");
		// Every variant section is hidden first, so a recycled row shows only the single layout
		// that the branches below turn visible.
		convertView.findViewWithTag("socialChatMessageDateInfoButton").setVisibility(View.GONE);
		convertView.findViewWithTag("socialChatMessageSendMessageLayout").setVisibility(View.GONE);
		convertView.findViewWithTag("socialChatMessageSendPhotoLayout").setVisibility(View.GONE);
		convertView.findViewWithTag("socialChatMessageSendFailIcon").setVisibility(View.GONE);
		convertView.findViewWithTag("socialChatMessageIngProgressBar").setVisibility(View.GONE);
		convertView.findViewWithTag("socialChatMessageReceiveMessageLayout").setVisibility(View.GONE);
		convertView.findViewWithTag("socialChatMessageReceivePhotoLayout").setVisibility(View.GONE);
		convertView.findViewWithTag("socialChatMessageTime").setVisibility(View.GONE);
		convertView.findViewWithTag("socialChatMessageSendMultiMessageLayout").setVisibility(View.GONE);
		convertView.findViewWithTag("socialChatMessageReceiveMultiMessageLayout").setVisibility(View.GONE);
		convertView.findViewWithTag("socialChatMessageReceiveBurnMessageLayout").setVisibility(View.GONE);
		convertView.findViewWithTag("socialChatMessageSendBurnMessageLayout").setVisibility(View.GONE);
		convertView.findViewWithTag("socialChatMessageSendVideoLayout").setVisibility(View.GONE);
		convertView.findViewWithTag("socialChatMessageReceiveVideoLayout").setVisibility(View.GONE);

		LinearLayout messageViewLayout = null;
		
		// Order of the branches: the burn flag is checked first, whatever the mode. Then
		// MESSAGE_LIST records split by sender, and MESSAGE_SEND records are drawn as outgoing
		// with a send status. A record that matches none of these keeps every section hidden.
		if (messageRecord.getIfBurnMessage() == 1) {
			// Received burn message: the avatar comes from the room sender when mChatType is 2 and
			// from receiverNo otherwise, and the time is always shown.
			if (receiverNo.equals(messageRecord.getSenderId())) {
				messageViewLayout = (LinearLayout) convertView
						.findViewWithTag("socialChatMessageReceiveBurnMessageLayout");
				// 获取burnMessageOthersImage,
				ImageView otherImage = (ImageView) convertView.findViewWithTag("socialBurnMessageOthersImageView");
				// In chat type 2 the room sender's avatar gets a tap listener and a long-press
				// listener; the long press passes that member id to atListener.
				if (mChatType == 2) {
					userImageClickListener listener = new userImageClickListener(messageRecord.getRoomSenderId());
					otherImage.setOnClickListener(listener);
					userImageLongClickListener longClicklistener = new userImageLongClickListener(messageRecord.getRoomSenderId());
					otherImage.setOnLongClickListener(longClicklistener);
					setUserPhoto(messageRecord.getRoomSenderId(), otherImage);
				} else {
					setUserPhoto(receiverNo, otherImage);
				}
				// 获取时间
				TextView timeView = (TextView) messageViewLayout.findViewWithTag("socialChatMessageTime");
				// 时间转换
				String displayTime = MoaUtil.calcMessageTime(messageRecord.getTime(), getContext());
				timeView.setText(displayTime);
				messageViewLayout.setVisibility(View.VISIBLE);
				// 接受者定义
				View burnMsgLayout = messageViewLayout.findViewWithTag("socialBurnMessageContentLayout");
				// A record already burned shows the gray burned placeholder with no click action.
				// Otherwise the hint state is drawn and a click listener is attached that opens
				// the message.
				if (messageRecord.getIsBurned() == 1) {
					burnedMessageDisplay(burnMsgLayout, messageRecord);
				} else {
					burnMsgOrgState(convertView, burnMsgLayout, messageRecord);
				}
			} else {
				// Sent burn message: own avatar, failure icon forced hidden, and the same
				// burned-or-hint choice as the receive side.
				messageViewLayout = (LinearLayout) convertView.findViewWithTag("socialChatMessageSendBurnMessageLayout");
				ImageView myImage = (ImageView) convertView.findViewWithTag("socialBurnMessageMyImageView");
				// 自己头像显示
				userImageClickListener listener = new userImageClickListener(myMemberNo);
				myImage.setOnClickListener(listener);
				setUserPhoto(myMemberNo, myImage);
				ImageView sendFailIcon = (ImageView) messageViewLayout.findViewWithTag("socialChatMessageSendFailIcon");
				sendFailIcon.setVisibility(View.GONE);
				// 获取时间
				TextView timeView = (TextView) messageViewLayout.findViewWithTag("socialChatMessageTime");
				// 时间转换
				String displayTime = MoaUtil.calcMessageTime(messageRecord.getTime(), getContext());
				timeView.setText(displayTime);
				messageViewLayout.setVisibility(View.VISIBLE);
				View burnMsgLayout = messageViewLayout.findViewWithTag("socialBurnMessageContentLayout");
				if (messageRecord.getIsBurned() == 1) {
					burnedMessageDisplay(burnMsgLayout, messageRecord);
				} else {
					burnMsgOrgState(convertView, burnMsgLayout, messageRecord);
				}
			}
		} else if (messageRecord.getMessageMode() == MessageRecord.Mode.MESSAGE_LIST) {
			if (receiverNo.equals(messageRecord.getSenderId())) {
				// 收到消息的显示
				if (messageRecord.getMessageType() == MessageRecord.Type.NOTIFY) {// 系统消息
					messageViewLayout = (LinearLayout) convertView
							.findViewWithTag("socialChatMessageReceiveMessageLayout");
					// 获取系统消息的头像
					ImageView otherImage = (ImageView) convertView.findViewWithTag("socialMessageOthersImageView");

					if (mChatType == 2) {
						userImageClickListener listener = new userImageClickListener(messageRecord.getRoomSenderId());
						otherImage.setOnClickListener(listener);
						userImageLongClickListener longClicklistener = new userImageLongClickListener(messageRecord.getRoomSenderId());
						otherImage.setOnLongClickListener(longClicklistener);
						setUserPhoto(messageRecord.getRoomSenderId(), otherImage);
					} else {
						// A fixed literal matched against receiverNo selects the built-in system
						// icon instead of a fetched avatar; this check applies only when the chat
						// type is not 2.
						if ("系统消息".equals(receiverNo)) {
							otherImage.setImageResource(R.drawable.system_icon);
						} else {
							setUserPhoto(receiverNo, otherImage);
						}
					}
					// 系统消息文字显示
					TextView messageView = (TextView) messageViewLayout.findViewWithTag("socialChatMessageText");
					MessageModel msg = MessageParser.parseNotifyMessage(messageRecord.getMessage());
					
					// The text is colored blue when a push-message entry exists for this message
					// id and black otherwise; a successful click repaints it black.
					if(dbHelper.queryPushMessageByChatMsgId(messageRecord.getMessageId()) != null){
						setLinkTextColor(msg.getMessage(),Color.BLUE,messageView);
					}else{
						setLinkTextColor(msg.getMessage(),Color.BLACK,messageView);
					}
					// The parsed model is stored on the view under a resource id key, the same key
					// the click handler reads. The handler therefore uses the model from the
					// latest bind.
					messageView.setTag(R.id.play_view, msg);
					messageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							MessageModel msg = (MessageModel) v.getTag(R.id.play_view);
							// When handlePushMessage reports success, the text turns black. A
							// new-staff message type also finishes the activity.
							if (MessageParser.handlePushMessage(context, msg)) {
								setLinkTextColor(msg.getMessage(), Color.BLACK, (TextView) v);
								if (msg.getType().equals(MessageParser.NEW_MSG_TYPE_NEWSTAFF)) {// 新员工信息
									context.finish();
								}
							}

						}
					});
					// Returning false does not consume the long press, so the platform goes on to
					// build the context menu, which reaches the row's listener.
					messageView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View arg0) {

							return false;
						}
					});
					// 时间
					TextView timeView = (TextView) messageViewLayout.findViewWithTag("socialChatMessageTime");
					// 时间转换
					if (messageRecord.getTime() != null && !messageRecord.getTime().equals("")) {
						String displayTime = MoaUtil.calcMessageTime(messageRecord.getTime(), getContext());
						timeView.setText(displayTime);
						messageViewLayout.setVisibility(View.VISIBLE);
					}
				} else if (messageRecord.getMessageType() == MessageRecord.Type.TEXT) {// 文字消息
					messageViewLayout = (LinearLayout) convertView
							.findViewWithTag("socialChatMessageReceiveMessageLayout");
					// 获取头像
					ImageView otherImage = (ImageView) convertView.findViewWithTag("socialMessageOthersImageView");
					if (mChatType == 2) {
						userImageClickListener listener = new userImageClickListener(messageRecord.getRoomSenderId());
						otherImage.setOnClickListener(listener);
						userImageLongClickListener longClicklistener = new userImageLongClickListener(messageRecord.getRoomSenderId());
						otherImage.setOnLongClickListener(longClicklistener);
						setUserPhoto(messageRecord.getRoomSenderId(), otherImage);
					} else {
						setUserPhoto(receiverNo, otherImage);
					}
					// 文字消息显示
					TextView messageView = (TextView) messageViewLayout.findViewWithTag("socialChatMessageText");
					// The prepared styled text, when present, takes precedence over the raw
					// message string.
					if (messageRecord.getDecomeMessage() != null) {
						messageView.setText(messageRecord.getDecomeMessage());
					} else
						messageView.setText(messageRecord.getMessage());
					// 时间
					TextView timeView = (TextView) messageViewLayout.findViewWithTag("socialChatMessageTime");
					// 时间转换
					if (messageRecord.getTime() != null && !messageRecord.getTime().equals("")) {
						String displayTime = MoaUtil.calcMessageTime(messageRecord.getTime(), getContext());
						timeView.setText(displayTime);
						messageViewLayout.setVisibility(View.VISIBLE);
					}
				} else {
					// Multi records use their own receive layout. Every other non-text type starts
					// from the photo receive layout, which the video branch then replaces.
					if (messageRecord.getMessageType() == MessageRecord.Type.MULTI) {
						messageViewLayout = (LinearLayout) convertView
								.findViewWithTag("socialChatMessageReceiveMultiMessageLayout");
						Log.d(TAG, "multi receive message Display list");
						setMultiMessageRes(messageViewLayout, messageRecord);
					} else {
						messageViewLayout = (LinearLayout) convertView
								.findViewWithTag("socialChatMessageReceivePhotoLayout");
						// The thumbnail is decoded synchronously from the local file; the voice
						// duration label shares this layout and is hidden for photos.
						if (messageRecord.getMessageType() == MessageRecord.Type.PHOTO) {
							ImageView imageView = (ImageView) messageViewLayout
									.findViewWithTag("socialChatMessageImage");
							TextView durationText = (TextView) messageViewLayout
									.findViewWithTag("textVoiceTime");
							durationText.setVisibility(View.GONE);
							setImage(messageRecord.getFileUrl(), imageView);
							imageView.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The file is checked when the user taps, not when the row is
									// bound. A removed file shows a toast instead of launching an
									// image viewer.
									if (MoaUtil.checkFileExist(messageRecord.getFileUrl())) {
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setDataAndType(Uri.fromFile(new File(messageRecord
												.getFileUrl())), "image/*");
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										getContext().startActivity(intent);
									} else {
										Toast.makeText(
												getContext(),
												R.string.moa_clear_content_has_delete,
												Toast.LENGTH_SHORT).show();

									}
								}
							});
							imageView.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View arg0) {

									return false;
								}
							});
						} else if (messageRecord.getMessageType() == MessageRecord.Type.VIDEO) {
							// Video switches to the dedicated receive layout, and the avatar and
							// time lookups below then search that layout.
							messageViewLayout = (LinearLayout) convertView
									.findViewWithTag("socialChatMessageReceiveVideoLayout");
							Log.d(TAG, "video send message Display list");
							setVideoMessageRes(messageViewLayout, messageRecord);
						} else if (messageRecord.getMessageType() == MessageRecord.Type.VOICE) {
							ImageView imageView = (ImageView) messageViewLayout
									.findViewWithTag("socialChatMessageImage");
							imageView.setImageResource(R.drawable.voice_node_playing_07);
							try {
								TextView textView = (TextView) messageViewLayout
										.findViewWithTag("textVoiceTime");
								textView.setVisibility(View.VISIBLE);
								// Integer division, so a duration of 3500 shows as 3". Any failure
								// is swallowed and the label is left empty.
								textView.setText("");
								textView.setText(context.getVoiceDuration(messageRecord
										.getFileUrl()) / 1000 + "\"");
							} catch (Exception e) {
							}
							// Each voice row keeps its own lazily made PingHandler and playing
							// flag. First tap with nothing playing: play, RESET, then SEND. Second
							// tap: stop and send STOP. When the handler has stopped itself, doSend
							// is false and the flag resets, so the next tap plays again. A tap
							// while another clip plays is ignored.
							imageView.setOnClickListener(new View.OnClickListener() {
								PingHandler handler;
								boolean isPlaying;

								public void onClick(View v) {
									if (isPlaying && !handler.doSend) {
										isPlaying = false;
									}
									if (context.isPlaying() && !isPlaying) {
										return;
									}
									if (handler == null) {
										// leftSide is true here, so a received voice uses frames
										// 01 to 03 and idle icon 07; the send branches pass false
										// and use 04 to 06 and 08.
										handler = new PingHandler(context, (ImageView) v, true, false,
												null);
									}
									if (!isPlaying) {
										context.playVoice(messageRecord.getFileUrl());

										isPlaying = true;
										handler.sendEmptyMessage(PING_RESET);
										handler.sendEmptyMessage(PING_SEND);
									} else {
										context.stopPlaying();
										isPlaying = false;
										handler.sendEmptyMessage(PING_STOP);
									}
								}
							});
							imageView.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View arg0) {
									return false;
								}
							});
						}
					}
					// 图片的头像显示
					ImageView otherImage = (ImageView) messageViewLayout
							.findViewWithTag("socialMessageMyImageRevPhotoView");

					if (mChatType == 2) {
						userImageClickListener listener = new userImageClickListener(messageRecord.getRoomSenderId());
						otherImage.setOnClickListener(listener);
						userImageLongClickListener longClicklistener = new userImageLongClickListener(messageRecord.getRoomSenderId());
						otherImage.setOnLongClickListener(longClicklistener);
						setUserPhoto(messageRecord.getRoomSenderId(), otherImage);
					} else {
						setUserPhoto(receiverNo, otherImage);
					}
					// 时间
					TextView timeView = (TextView) messageViewLayout.findViewWithTag("socialChatMessageTime");
					// 时间转换
					if (messageRecord.getTime() != null && !messageRecord.getTime().equals("")) {
						String displayTime = MoaUtil.calcMessageTime(messageRecord.getTime(), getContext());
						timeView.setText(displayTime);
						messageViewLayout.setVisibility(View.VISIBLE);
					}
				}

			} else {
				// Own text message from history: the failure icon is always hidden, and the layout
				// appears only when the record has a time.
				if (messageRecord.getMessageType() == MessageRecord.Type.TEXT) {
					messageViewLayout = (LinearLayout) convertView.findViewWithTag("socialChatMessageSendMessageLayout");
					// message
					ImageView myImage = (ImageView) convertView.findViewWithTag("socialMessageMyImageView");
					// 头像
					userImageClickListener listener = new userImageClickListener(myMemberNo);
					myImage.setOnClickListener(listener);
					setUserPhoto(myMemberNo, myImage);
					TextView messageView = (TextView) messageViewLayout.findViewWithTag("socialChatMessageText");
					if (messageRecord.getDecomeMessage() != null) {
						messageView.setText(messageRecord.getDecomeMessage());
					} else
						messageView.setText(messageRecord.getMessage());
					// History entries never show the failure icon, whatever their send status.
					ImageView sendFailIcon = (ImageView) messageViewLayout
							.findViewWithTag("socialChatMessageSendFailIcon");
					// 按类型显示
					sendFailIcon.setVisibility(View.GONE);
					// 获取时间
					TextView timeView = (TextView) messageViewLayout.findViewWithTag("socialChatMessageTime");

					if (messageRecord.getTime() != null && !messageRecord.getTime().equals("")) {
						String displayTime = MoaUtil.calcMessageTime(messageRecord.getTime(), getContext());
						timeView.setText(displayTime);
						messageViewLayout.setVisibility(View.VISIBLE);
					}
				} else {
					// Own media from history. Multi, video and photo each set their layout; voice
					// reuses the photo send layout with the duration label shown.
					if (messageRecord.getMessageType() == MessageRecord.Type.MULTI) {
						messageViewLayout = (LinearLayout) convertView
								.findViewWithTag("socialChatMessageSendMultiMessageLayout");
						Log.d(TAG, "multi send message Display list");
						setMultiMessageRes(messageViewLayout, messageRecord);
					} else if (messageRecord.getMessageType() == MessageRecord.Type.VIDEO) {
						messageViewLayout = (LinearLayout) convertView
								.findViewWithTag("socialChatMessageSendVideoLayout");
						Log.d(TAG, "video send message Display list");
						setVideoMessageRes(messageViewLayout, messageRecord);
					} else if (messageRecord.getMessageType() == MessageRecord.Type.PHOTO) {
						messageViewLayout = (LinearLayout) convertView
								.findViewWithTag("socialChatMessageSendPhotoLayout");
						TextView durationText = (TextView) messageViewLayout.findViewWithTag("textVoiceTime");
						durationText.setVisibility(View.GONE);
						ImageView imageView = (ImageView) messageViewLayout
								.findViewWithTag("socialChatMessageImage");
						setImage(messageRecord.getFileUrl(), imageView);
						imageView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (MoaUtil.checkFileExist(messageRecord.getFileUrl())) {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setDataAndType(Uri.fromFile(new File(messageRecord
											.getFileUrl())), "image/*");
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									getContext().startActivity(intent);
								} else {
									Toast.makeText(getContext(),
											R.string.moa_clear_content_has_delete,
											Toast.LENGTH_SHORT).show();

								}
							}
						});
						imageView.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View arg0) {
								return false;
							}
						});
					} else if (messageRecord.getMessageType() == MessageRecord.Type.VOICE) {
						// Voice shares the photo send layout. Its image view shows the idle voice
						// icon and its duration label shows whole seconds.
						messageViewLayout = (LinearLayout) convertView
								.findViewWithTag("socialChatMessageSendPhotoLayout");
						ImageView imageView = (ImageView) messageViewLayout
								.findViewWithTag("socialChatMessageImage");
						imageView.setImageResource(R.drawable.voice_node_playing_08);
						try {
							TextView textView = (TextView) messageViewLayout.findViewWithTag("textVoiceTime");
							textView.setVisibility(View.VISIBLE);
							textView.setText(context.getVoiceDuration(messageRecord.getFileUrl()) / 1000
									+ "\"");
						} catch (Exception e) {
						}
						imageView.setOnClickListener(new View.OnClickListener() {
							PingHandler handler;
							boolean isPlaying;

							public void onClick(View v) {
								if (isPlaying && !handler.doSend) {
									isPlaying = false;
								}
								if (context.isPlaying() && !isPlaying) {
									return;
								}
								if (handler == null) {
									handler = new PingHandler(context, (ImageView) v, false, false,
											null);
								}
								if (!isPlaying) {
									context.playVoice(messageRecord.getFileUrl());
									isPlaying = true;
									handler.sendEmptyMessage(PING_RESET);
									handler.sendEmptyMessage(PING_SEND);
								} else {
									context.stopPlaying();
									isPlaying = false;
									handler.sendEmptyMessage(PING_STOP);
								}
							}
						});
						imageView.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View arg0) {
								return false;
							}
						});
					}
					// 图片的头像显示
					ImageView myImage = (ImageView) messageViewLayout
							.findViewWithTag("socialMessageMyImageSendPhotoView");
					// 头像
					userImageClickListener listener = new userImageClickListener(myMemberNo);
					myImage.setOnClickListener(listener);
					setUserPhoto(myMemberNo, myImage);
					// Unlike the text branch, own media rows are always made visible, with or
					// without a time.
					messageViewLayout.setVisibility(View.VISIBLE);
				}
			}
		} else if (messageRecord.getMessageMode() == MessageRecord.Mode.MESSAGE_SEND) {
			// Outgoing messages in send mode: the send status decides between time, failure icon
			// and progress.
			if (messageRecord.getMessageType() == MessageRecord.Type.TEXT) {
				messageViewLayout = (LinearLayout) convertView.findViewWithTag("socialChatMessageSendMessageLayout");
				// message
				ImageView myImage = (ImageView) convertView.findViewWithTag("socialMessageMyImageView");
				// 头像
				userImageClickListener listener = new userImageClickListener(myMemberNo);
				myImage.setOnClickListener(listener);
				setUserPhoto(myMemberNo, myImage);
				TextView messageView = (TextView) messageViewLayout.findViewWithTag("socialChatMessageText");
				if (messageRecord.getDecomeMessage() != null) {
					messageView.setText(messageRecord.getDecomeMessage());
				} else
					messageView.setText(messageRecord.getMessage());
				// 获取时间
				TextView timeView = (TextView) messageViewLayout.findViewWithTag("socialChatMessageTime");
				// 获取发送失败icon
				ImageView sendFailIcon = (ImageView) messageViewLayout
						.findViewWithTag("socialChatMessageSendFailIcon");
				// 按类型显示
				if (messageRecord.getSendStatus() == MessageRecord.SendStatus.SUCCESS) {
					sendFailIcon.setVisibility(View.GONE);
					if (messageRecord.getTime() != null && !messageRecord.getTime().equals("")) {
						String displayTime = MoaUtil.calcMessageTime(messageRecord.getTime(),
								getContext());
						timeView.setText(displayTime);
					}
				} else if (messageRecord.getSendStatus() == MessageRecord.SendStatus.FAIL) {
					sendFailIcon.setVisibility(View.VISIBLE);
					sendFailIcon.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
							String alertReSendDescriptionText = "";
							String alertReSendText = "";
							String alertDeleteText = "";
							alert.setMessage(alertReSendDescriptionText);
							alert.setPositiveButton(alertReSendText,
									new DialogInterface.OnClickListener() {
										// Both dialog choices remove the record from the adapter
										// list and refresh; neither touches the database here.
										public void onClick(DialogInterface dialog, int which) {
											String messagetoSend = messageRecord.getMessage();
											mItemList.remove(messageRecord);
											notifyDataSetChanged();
										}
									});
							alert.setNegativeButton(alertDeleteText,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											mItemList.remove(messageRecord);
											notifyDataSetChanged();
										}
									});
							alert.show();
						}
					});
				}
				messageViewLayout.setVisibility(View.VISIBLE);
			} else {
				// Outgoing media: multi, photo, voice and video each choose a layout. The avatar,
				// progress bar and status views are then looked up inside it.
				if (messageRecord.getMessageType() == MessageRecord.Type.MULTI) {
					messageViewLayout = (LinearLayout) convertView
							.findViewWithTag("socialChatMessageSendMultiMessageLayout");
					Log.d(TAG, "multi send message Display send");
					setMultiMessageRes(messageViewLayout, messageRecord);
				} else if (messageRecord.getMessageType() == MessageRecord.Type.PHOTO) {
					messageViewLayout = (LinearLayout) convertView
							.findViewWithTag("socialChatMessageSendPhotoLayout");
					TextView durationText = (TextView) messageViewLayout.findViewWithTag("textVoiceTime");
					durationText.setVisibility(View.GONE);
					ImageView imageView = (ImageView) messageViewLayout.findViewWithTag("socialChatMessageImage");
					setImage(messageRecord.getFileUrl(), imageView);
					imageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (MoaUtil.checkFileExist(messageRecord.getFileUrl())) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.fromFile(new File(messageRecord.getFileUrl())),
										"image/*");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getContext().startActivity(intent);
							} else {
								Toast.makeText(getContext(), R.string.moa_clear_content_has_delete,
										Toast.LENGTH_SHORT).show();

							}
						}
					});
					imageView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View arg0) {
							return false;
						}
					});
				} else if (messageRecord.getMessageType() == MessageRecord.Type.VOICE) {
					messageViewLayout = (LinearLayout) convertView
							.findViewWithTag("socialChatMessageSendPhotoLayout");
					ImageView imageView = (ImageView) messageViewLayout.findViewWithTag("socialChatMessageImage");
					imageView.setImageResource(R.drawable.voice_node_playing_08);
					try {
						TextView textView = (TextView) messageViewLayout.findViewWithTag("textVoiceTime");
						textView.setVisibility(View.VISIBLE);
						textView.setText(context.getVoiceDuration(messageRecord.getFileUrl()) / 1000 + "\"");
					} catch (Exception e) {
					}
					imageView.setOnClickListener(new View.OnClickListener() {
						PingHandler handler;
						boolean isPlaying;

						public void onClick(View v) {
							if (isPlaying && !handler.doSend) {
								isPlaying = false;
							}
							if (context.isPlaying() && !isPlaying) {
								return;
							}
							if (handler == null) {
								handler = new PingHandler(context, (ImageView) v, false, false, null);
							}
							if (!isPlaying) {
								context.playVoice(messageRecord.getFileUrl());
								isPlaying = true;
								handler.sendEmptyMessage(PING_RESET);
								handler.sendEmptyMessage(PING_SEND);
							} else {
								context.stopPlaying();
								isPlaying = false;
								handler.sendEmptyMessage(PING_STOP);
							}
						}
					});
					imageView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View arg0) {
							return false;
						}
					});

				} else if (messageRecord.getMessageType() == MessageRecord.Type.VIDEO) {
					messageViewLayout = (LinearLayout) convertView
							.findViewWithTag("socialChatMessageSendVideoLayout");
					Log.d(TAG, "video send message Display list");
					setVideoMessageRes(messageViewLayout, messageRecord);
				}

				// 图片的头像显示
				ImageView myImage = (ImageView) messageViewLayout
						.findViewWithTag("socialMessageMyImageSendPhotoView");
				// 头像
				userImageClickListener listener = new userImageClickListener(myMemberNo);
				myImage.setOnClickListener(listener);
				setUserPhoto(myMemberNo, myImage);
				ProgressBar ingProgressBar = (ProgressBar) messageViewLayout
						.findViewWithTag("socialChatMessageIngProgressBar");
				TextView timeView = (TextView) messageViewLayout.findViewWithTag("socialChatMessageTime");
				ImageView sendFailIcon = (ImageView) messageViewLayout
						.findViewWithTag("socialChatMessageSendFailIcon");
				// 按类型显示
				if (messageRecord.getSendStatus() == MessageRecord.SendStatus.SUCCESS) {
					ingProgressBar.setVisibility(View.GONE);
					sendFailIcon.setVisibility(View.GONE);
					if (messageRecord.getTime() != null && !messageRecord.getTime().equals("")) {
						String displayTime = MoaUtil.calcMessageTime(messageRecord.getTime(),
								getContext());
						timeView.setText(displayTime);
					}
				} else if (messageRecord.getSendStatus() == MessageRecord.SendStatus.FAIL) {
					ingProgressBar.setVisibility(View.GONE);
					sendFailIcon.setVisibility(View.VISIBLE);
				} else {
					ingProgressBar.setVisibility(View.VISIBLE);
					sendFailIcon.setVisibility(View.GONE);
				}
				messageViewLayout.setVisibility(View.VISIBLE);
			}
		}
		// 日期显示
		if (messageRecord.isShowDate()) {
			Button dateInfoButton = (Button) convertView.findViewWithTag("socialChatMessageDateInfoButton");
			if (messageRecord.getTime() != null && !messageRecord.getTime().equals("")) {
				String chattingDay = MoaUtil.calcMessageTime(messageRecord.getTime(), getContext());
				if (!"".equals(chattingDay)) {
					dateInfoButton.setText(chattingDay);
					dateInfoButton.setVisibility(View.VISIBLE);
				}
			}
		}

		// Received rows hide the own-name label and look up the sender's contact, the room sender
		// in chat type 2. With no contact the name text is blanked, but the label keeps its
		// earlier visibility.
		if (receiverNo.equals(messageRecord.getSenderId())) {
			myNameText.setVisibility(View.GONE);
			MoaDBContact contact;
			if (mChatType == 2) {
				contact = dbHelper.queryContact(messageRecord.getRoomSenderId());
			} else {
				contact = dbHelper.queryContact(messageRecord.getSenderId());
			}
			if (contact != null) {
				senderNameText.setVisibility(View.VISIBLE);
				senderNameText.setText(contact.getMemberName());
			} else {
				senderNameText.setText("");
			}
		} else {
			senderNameText.setVisibility(View.GONE);
			myNameText.setVisibility(View.VISIBLE);

			// 自己名字显示
			String myname = ResourceUtil.getMyName(getContext());
			myNameText.setText(myname);
		}

		return convertView;
	}

	/**
	 * Nothing happens when a multi record has no voice or when audio is already playing. A fresh
	 * burn-mode PingHandler is created on every call, so its STOP applies the burned or reset
	 * outcome. Non-multi records also get their duration label in whole seconds.
	 */
	public void startPlayVoice(final BurnMsgElement burnMsgE, final ImageView hintImage, final boolean leftSide) {
		PingHandler handler = null;

		// 多媒体消息没有语音时不播放
		if (MessageRecord.Type.MULTI == burnMsgE.record.getMessageType() && burnMsgE.record.getMultiVoice() == null) {
			return;
		}
		if (context.isPlaying()) {
			return;
		}
		if (handler == null) {
			handler = new PingHandler(context, hintImage, leftSide, true, burnMsgE);
		}

		if (burnMsgE.record.getMessageType() == MessageRecord.Type.MULTI) {
			context.playVoice(burnMsgE.record.getMultiVoice());
		} else {
			context.playVoice(burnMsgE.record.getFileUrl());

			burnMsgE.hintVoiceDuration.setVisibility(View.VISIBLE);
			burnMsgE.hintVoiceDuration.setText(context.getVoiceDuration(burnMsgE.record
					.getFileUrl()) / 1000 + "\"");

		}
		handler.sendEmptyMessage(PING_RESET);
		handler.sendEmptyMessage(PING_SEND);
	}

	/**
	 * A single foreground span covers the whole text, and LinkMovementMethod makes link spans
	 * inside it respond to taps. An empty text gives a zero-length span.
	 */
	public void setLinkTextColor(String text, int color, TextView textView) {
		SpannableString sp = new SpannableString(text);
		sp.setSpan(new ForegroundColorSpan(color), 0, sp.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textView.setText(sp);
		textView.setClickable(true);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Counts one play of an unburned voice or multi record and persists it. For example, 2
	 * remaining becomes 1 and the record stays unburned; 1 remaining becomes 0 and the record is
	 * marked burned. A record already burned is left unchanged.
	 */
	public void checkVoiceDisplayTimes(final BurnMsgElement burnMsgE) {
		if (burnMsgE.record.getIsBurned() == 0) {
			int leftTimes = burnMsgE.record.getBurnMsgVoicePlayTimes();
			if (leftTimes == 1) {
				burnMsgE.record.setIsBurned(1);
			}
			burnMsgE.record.setBurnMsgVoicePlayTimes(leftTimes - 1);
			dbHelper.updateChatBurnMsgHistory(burnMsgE.record);
		}
	}

	/**
	 * Opens a multi burn message in the shared dialog: one play is counted, then text, image and
	 * voice icon are shown and the voice starts. The countdown lasts the longer of the voice
	 * length and 5 seconds.
	 */
	public void burnMultiDisplay(final BurnMsgElement burnMsgE) {
		checkVoiceDisplayTimes(burnMsgE);

		final MessageRecord record = burnMsgE.record;

		final View imageDisplay = mInflater.inflate(R.layout.chat_burn_message_display, null);
		imageDisplay.setVisibility(View.VISIBLE);

		ImageView mainImage = (ImageView) imageDisplay.findViewWithTag("social_chat_burn_message_image");

		TextView displayTime = (TextView) imageDisplay
				.findViewWithTag("social_chat_burn_message_image_display_time");

		TextView multiText = (TextView) imageDisplay.findViewWithTag("social_chat_burn_message_multi_text");

		ImageView multiVoice = (ImageView) imageDisplay
				.findViewWithTag("social_chat_burn_message_multi_voice");

		multiText.setText(record.getMultiText());
		multiText.setVisibility(View.VISIBLE);
		multiVoice.setVisibility(View.VISIBLE);

		// The image is decoded at full size in ARGB_8888, without the compression the list rows
		// use; a missing image file leaves the view empty.
		if (MoaUtil.checkFileExist(record.getMultiImg())) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = false;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opts.inJustDecodeBounds = false;
			Bitmap imageBitmap = BitmapFactory.decodeFile(record.getMultiImg(), opts);
			mainImage.setImageBitmap(imageBitmap);

		}
		// The dismiss listener is set again on every display. Any dismissal, early or timed, makes
		// the current countdown handler run stopDisplay at once.
		myDialog.setContentView(imageDisplay);
		myDialog.show();
		myDialog.setOnDismissListener(dismissListener);
		int time;
		// Voice length is whole seconds with a floor of 5. For example, 12000 ms gives 12 and 3000
		// ms gives 3, raised to 5. Without a voice file the countdown is 5.
		if (MoaUtil.checkFileExist(burnMsgE.record.getMultiVoice())) {
			time = context.getVoiceDuration(burnMsgE.record.getMultiVoice()) / 1000;
			disPlayHanler = new burnMsgDisplayHandler(time > 5 ? time : 5, displayTime, burnMsgE, myDialog);
		} else {
			disPlayHanler = new burnMsgDisplayHandler(5, displayTime, burnMsgE, myDialog);
		}
		// An empty message has what 0, so it starts the first countdown tick at once rather than
		// the dismiss path.
		Message message = new Message();
		disPlayHanler.sendMessage(message);

		// Both branches animate the dialog's voice icon with leftSide false; only the row's hint
		// icon differs, 07 for received and 08 for sent.
		if (receiverNo.equals(burnMsgE.record.getSenderId())) {
			burnMsgE.hintImage.setImageResource(R.drawable.voice_node_playing_07);
			startPlayVoice(burnMsgE, multiVoice, false);
		} else {
			burnMsgE.hintImage.setImageResource(R.drawable.voice_node_playing_08);
			startPlayVoice(burnMsgE, multiVoice, false);
		}

	}

	/**
	 * Ignored while audio plays. Otherwise the text hint is hidden, one play is counted, and the
	 * row's hint icon is animated, left-facing for received messages.
	 */
	public void burnVoicePlay(final BurnMsgElement burnMsgE) {
		if (context.isPlaying()) {
			return;
		}
		burnMsgE.hintTime.setVisibility(View.GONE);// 文字显示的地方隐藏，只显示图片
		burnMsgE.hintText.setVisibility(View.GONE);// 由于语音和音频同用一个文本显示地方，这里需要先将文本隐藏
		checkVoiceDisplayTimes(burnMsgE);
		if (receiverNo.equals(burnMsgE.record.getSenderId())) {
			burnMsgE.hintImage.setImageResource(R.drawable.voice_node_playing_07);
			startPlayVoice(burnMsgE, burnMsgE.hintImage, true);
		} else {
			burnMsgE.hintImage.setImageResource(R.drawable.voice_node_playing_08);
			startPlayVoice(burnMsgE, burnMsgE.hintImage, false);
		}
	}

	/**
	 * A text burn message is marked burned and persisted before its text is shown. Reopening is
	 * therefore impossible even if the countdown never finishes. The countdown runs in the row's
	 * time view with no dialog.
	 */
	public void burnMsgDisplay(BurnMsgElement burnMsgE) {

		MessageRecord record = burnMsgE.record;
		TextView hintText = burnMsgE.hintText;
		ImageView hintImage = burnMsgE.hintImage;

		record.setIsBurned(1);// 文字显示以后是burn状态=1
		dbHelper.updateChatBurnMsgHistory(record);

		if (record.getDecomeMessage() != null) {
			hintText.setText(record.getDecomeMessage());
		} else {
			hintText.setText(record.getMessage());
		}
		hintImage.setVisibility(View.GONE);

		disPlayHanler = new burnMsgDisplayHandler(burnMsgE.record.getBurnMsgDisplayTime(),
				burnMsgE.hintTime, burnMsgE, null);
		Message message = new Message();
		disPlayHanler.sendMessage(message);
	}

	/**
	 * A photo is marked burned and persisted, decoded, and then its file is deleted before the
	 * dialog shows. The bitmap in memory is the only remaining copy.
	 */
	public void burnImageDisplay(final BurnMsgElement burnMsgE) {

		final MessageRecord record = burnMsgE.record;
		record.setIsBurned(1);
		dbHelper.updateChatBurnMsgHistory(record);

		final View imageDisplay = mInflater.inflate(R.layout.chat_burn_message_display, null);
		imageDisplay.setVisibility(View.VISIBLE);

		ImageView mainImage = (ImageView) imageDisplay.findViewWithTag("social_chat_burn_message_image");

		TextView imageDisplayTime = (TextView) imageDisplay
				.findViewWithTag("social_chat_burn_message_image_display_time");

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither = false;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inJustDecodeBounds = false;
		Bitmap imageBitmap = BitmapFactory.decodeFile(record.getFileUrl(), opts);
		mainImage.setImageBitmap(imageBitmap);
		MoaUtil.deleteFile(record.getFileUrl());
		myDialog.setContentView(imageDisplay);
		myDialog.show();
		myDialog.setOnDismissListener(dismissListener);

		disPlayHanler = new burnMsgDisplayHandler(burnMsgE.record.getBurnMsgDisplayTime(),
				imageDisplayTime, burnMsgE, myDialog);
		Message message = new Message();
		disPlayHanler.sendMessage(message);
	}

	/**
	 * Called when a countdown or playback ends. Text and photo go straight to the burned
	 * placeholder. Voice and multi delete their files when burned; otherwise the hint is restored
	 * with the plays left.
	 */
	public void stopDisplay(BurnMsgElement mBurnMsgE) {
		if (mBurnMsgE.record.getMessageType() == MessageRecord.Type.TEXT
				|| mBurnMsgE.record.getMessageType() == MessageRecord.Type.PHOTO) {
			burnedMessageDisplay(mBurnMsgE);// 文字显示后直接变成burn状态，
		} else {
			if (mBurnMsgE.record.getIfBurnMessage() == 1) {
				if (mBurnMsgE.record.getIsBurned() == 1) {
					if (mBurnMsgE.record.getMessageType() == MessageRecord.Type.MULTI) {
						MoaUtil.deleteFile(mBurnMsgE.record.getMultiImg());
						MoaUtil.deleteFile(mBurnMsgE.record.getMultiVoice());
					} else {
						MoaUtil.deleteFile(mBurnMsgE.record.getFileUrl());
					}
					burnedMessageDisplay(mBurnMsgE);
				} else {
					resetBurnMsgHintState(mBurnMsgE);
				}
			}
		}
	}

	/**
	 * Shows the hint icon and hint text. Voice and multi show the remaining play count with a unit
	 * suffix; every other type shows the display time in seconds with a unit suffix. The voice
	 * duration label is hidden.
	 */
	public void resetBurnMsgHintState(BurnMsgElement mBurnMsgE) {
		mBurnMsgE.hintImage.setVisibility(View.VISIBLE);
		mBurnMsgE.hintImage.setImageResource(R.drawable.chat_burn_message_hint_image);
		mBurnMsgE.hintText.setVisibility(View.VISIBLE);// 显示文字
		mBurnMsgE.hintText.setText(R.string.social_chat_burn_message_hint);
		int time;
		if (mBurnMsgE.record.getMessageType() == MessageRecord.Type.VOICE
				|| mBurnMsgE.record.getMessageType() == MessageRecord.Type.MULTI) {
			time = mBurnMsgE.record.getBurnMsgVoicePlayTimes();
			mBurnMsgE.hintTime.setVisibility(View.VISIBLE);
			mBurnMsgE.hintTime.setText(String.valueOf(time) + "次");// 语音和音视的情况
		} else {
			mBurnMsgE.hintTime.setVisibility(View.VISIBLE);
			time = mBurnMsgE.record.getBurnMsgDisplayTime();
			mBurnMsgE.hintTime.setText(String.valueOf(String.valueOf(time)) + "秒");
		}
		mBurnMsgE.hintVoiceDuration.setVisibility(View.GONE);

	}

	/**
	 * Builds the element for an unopened burn message, resets its hint, and attaches the click
	 * listener that opens it. The text color is set back to black because a recycled row may still
	 * be gray from a burned record.
	 */
	public void burnMsgOrgState(View parent, View burnMsgLayout, MessageRecord record) {

		TextView durationText = (TextView) ((ViewGroup) burnMsgLayout).findViewWithTag("textVoiceTime");
		ImageView hintImage = (ImageView) ((ViewGroup) burnMsgLayout).findViewWithTag("socialBurnMessageHint");
		TextView burnMessageView = (TextView) ((ViewGroup) burnMsgLayout)
				.findViewWithTag("socialChatMessageText");
		TextView burnMessageTime = (TextView) ((ViewGroup) burnMsgLayout)
				.findViewWithTag("socialChatMessageTimeHint");

		BurnMsgElement burnMsgE = new BurnMsgElement();
		burnMsgE.record = record;
		burnMsgE.hintImage = hintImage;
		burnMsgE.hintText = burnMessageView;
		burnMsgE.hintText.setTextColor(context.getResources().getColor(R.color.black));
		burnMsgE.hintTime = burnMessageTime;
		burnMsgE.hintVoiceDuration = durationText;
		burnMsgE.parent = parent;
		resetBurnMsgHintState(burnMsgE);
		displayBurnMessageListener burnMsgListener = new displayBurnMessageListener(parent,
				record);

		burnMsgLayout.setOnClickListener(burnMsgListener);

	}

	/**
	 * Draws the burned placeholder: pressed icon, burned text in gray, time and duration hidden.
	 */
	public void burnedMessageDisplay(BurnMsgElement mBurnMsgE) {
		mBurnMsgE.hintTime.setVisibility(View.GONE);// 已阅读，时间隐藏
		mBurnMsgE.hintImage.setVisibility(View.VISIBLE);// 显示图片
		mBurnMsgE.hintImage.setImageResource(R.drawable.chat_burn_message_image_press);
		mBurnMsgE.hintText.setVisibility(View.VISIBLE);// 显示文字
		mBurnMsgE.hintText.setText(R.string.social_chat_burn_message_burned);
		mBurnMsgE.hintText.setTextColor(context.getResources().getColor(R.color.gray));
		mBurnMsgE.hintVoiceDuration.setVisibility(View.GONE);
	}

	/**
	 * Builds an element from the content view's tagged children without a parent view, which the
	 * placeholder drawing does not need. The click listener is removed so a burned message cannot
	 * be opened again.
	 */
	public void burnedMessageDisplay(View v, MessageRecord record) {// 显示burn过的消息
		TextView durationText = (TextView) ((ViewGroup) v).findViewWithTag("textVoiceTime");
		ImageView hintImage = (ImageView) ((ViewGroup) v).findViewWithTag("socialBurnMessageHint");
		TextView burnMessageView = (TextView) ((ViewGroup) v).findViewWithTag("socialChatMessageText");
		TextView burnMessageTime = (TextView) ((ViewGroup) v)
				.findViewWithTag("socialChatMessageTimeHint");
		BurnMsgElement burnMsgE = new BurnMsgElement();
		burnMsgE.record = record;
		burnMsgE.hintImage = hintImage;
		burnMsgE.hintText = burnMessageView;
		burnMsgE.hintTime = burnMessageTime;
		burnMsgE.hintVoiceDuration = durationText;
		burnedMessageDisplay(burnMsgE);
		v.setOnClickListener(null);
	}

	/**
	 * Shows the text, image and voice parts, then hides each part whose value is null. The voice
	 * duration is formatted by turnDisplayTime and stays 00:00 when there is no voice. The image
	 * is decoded through compressImage with size argument 20 * 1024.
	 */
	private void setMultiMessageRes(View multiMessageLayout, final MessageRecord messageRecord) {
		final MessageRecord record = messageRecord;

		TextView multiText = (TextView) multiMessageLayout.findViewWithTag("social_chat_multi_message_text");

		ImageView multiImage = (ImageView) multiMessageLayout
				.findViewWithTag("social_chat_multi_message_image");

		View multiPlay = multiMessageLayout.findViewWithTag("voice_play_mic_img");

		TextView multiVoiceTime = (TextView) multiMessageLayout.findViewWithTag("play_time_tv");

		View playView = multiMessageLayout.findViewById(R.id.play_view);

		
		
		String displayTime = "00:00";

		// visible all
		multiText.setVisibility(View.VISIBLE);
		multiImage.setVisibility(View.VISIBLE);
		playView.setVisibility(View.VISIBLE);
		multiVoiceTime.setVisibility(View.VISIBLE);

		if (record.getMultiText() == null) {
			multiText.setVisibility(View.GONE);
		}

		if (record.getMultiImg() == null) {
			multiImage.setVisibility(View.GONE);
		}

		if (record.getMultiVoice() == null) {
			playView.setVisibility(View.GONE);
			multiVoiceTime.setVisibility(View.GONE);
		}

		if (record.getMultiVoice() != null) {
			int time = context.getVoiceDuration(record.getMultiVoice());
			multiPlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Plays the multi voice only when nothing else plays; this path has no frame
					// animation and counts no plays.
					if (!context.isPlaying()) {
						context.playVoice(messageRecord.getMultiVoice());
					}
				}
			});

			displayTime = MoaUtil.turnDisplayTime(time);
		}

		multiVoiceTime.setText(displayTime);
		multiText.setText(record.getMultiText());

		if (record.getMultiImg() != null) {
			Bitmap bmp = null;
			bmp = MoaUtil.compressImage(record.getMultiImg(), 20 * 1024);
			multiImage.setImageBitmap(bmp);
			multiImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(messageRecord.getMultiImg())),
							"image/*");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				}
			});
			multiImage.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					return false;
				}
			});
		}

	}

	/**
	 * Dismissing triggers dismissListener, which ends the current burn display through the
	 * countdown handler.
	 */
	public void dismissDialog() {
		if (null != myDialog) {
			myDialog.dismiss();
		}
	}

	/**
	 * Clearing the flag and calling shutdownNow interrupts the worker's poll. The worker leaves
	 * retry, sees the flag cleared and exits; tasks still queued are not run.
	 */
	public void releaseResource() {
		workerRunning = false;
		executorService.shutdownNow();
	}

	/**
	 * A missing file shows the default image. Otherwise the bitmap is decoded synchronously on the
	 * calling thread, which is the UI thread during getView.
	 */
	public void setImage(final String filename, final ImageView imageView) {

		final String imagePath = filename;
		if (!MoaUtil.checkFileExist(imagePath)) {
			imageView.setImageResource(R.drawable.social_chat_multi_message_image_default);
			return;
		}
		Bitmap bit = MoaUtil.compressImage(imagePath, 20 * 1024);
		imageView.setImageBitmap(bit);
		imageView.invalidate();

	}

	/**
	 * Worker loop: each poll waits up to 5 seconds. An empty poll or an interrupt leaves retry so
	 * the outer loop can recheck workerRunning. Tasks run one after another on this thread.
	 */
	private void startTask() {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				while (workerRunning) {
					retry();
				}

			}

			private void retry() {
				try {
					while (true) {
						Runnable task = taskList.poll(5000, TimeUnit.MILLISECONDS);
						if (task == null) {
							break;
						}
						task.run();

					}
				} catch (InterruptedException e) {
				}

			}
		});
	}

	/**
	 * Callback fired when a room member's avatar is long-pressed, carrying that member's id.
	 */
	public interface AtTaback {
		void AtTa(String memberId);
	}

	/**
	 * Attached to each bound row as its tag; position and record are what the context menu and the
	 * burn handlers compare against.
	 */
	public class ChatListViewHolder {
		int position;
		MessageRecord record;
		String memberId;
	}

	public AtTaback getAtListener() {
		return atListener;
	}

	public void setAtListener(AtTaback atListener) {
		this.atListener = atListener;
	}

	/**
	 * Animates a voice icon on the main looper: index cycles 0, 1, 2, 0, choosing left or right
	 * frames. doSend gates each frame. For burn playback it also applies the burned or reset
	 * outcome on STOP.
	 */
	private class PingHandler extends Handler {
		boolean doSend = false;
		private ImageView imageView;
		private ChatActivity context;
		private boolean isPlaying;
		int index = 0;
		boolean mIsBurnMsg;
		BurnMsgElement mBurnMsgE;
		private boolean leftSide;

		public PingHandler(ChatActivity context, ImageView imageView, boolean leftSide,
				boolean isBurnMsg, BurnMsgElement burnMsgE) {
			super(context.getMainLooper());
			this.imageView = imageView;
			this.context = context;
			this.leftSide = leftSide;
			mIsBurnMsg = isBurnMsg;
			mBurnMsgE = burnMsgE;
		}

		@Override
		public void handleMessage(Message msg) {
			boolean recordCompare = true;
			// When the original row now shows another record, the handler follows the record to
			// its current row view. It rebinds the hint views by child index 0, 1 and 2 of the
			// content layout, so the frames land on the right row. recordCompare stays true in
			// both cases.
			if (mBurnMsgE != null) {
				ChatListViewHolder holder = (ChatListViewHolder) mBurnMsgE.parent.getTag();
				if (holder.record != mBurnMsgE.record) {
					Log.d(TAG, "PingHandler record not the same");
					recordCompare = true;
					mBurnMsgE.parent = mBurnMsgE.record.getBurnMsgDisplayView();
					View v = mBurnMsgE.parent;
					View messageViewLayout;
					if (receiverNo.equals(mBurnMsgE.record.getSenderId())) {
						messageViewLayout = (LinearLayout) v
								.findViewWithTag("socialChatMessageReceiveBurnMessageLayout");
					} else {
						messageViewLayout = ((LinearLayout) v
								.findViewWithTag("socialChatMessageSendBurnMessageLayout"));
					}

					View burnMsgLayout = messageViewLayout
							.findViewWithTag("socialBurnMessageContentLayout");
					ImageView hintImage = (ImageView) ((ViewGroup) burnMsgLayout).getChildAt(0);
					TextView burnMessageView = (TextView) ((ViewGroup) burnMsgLayout).getChildAt(1);
					TextView burnMessageTime = (TextView) ((ViewGroup) burnMsgLayout).getChildAt(2);
					hintImage.setVisibility(View.VISIBLE);
					burnMessageTime.setVisibility(View.GONE);
					burnMessageView.setVisibility(View.GONE);
					mBurnMsgE.hintImage = hintImage;
					mBurnMsgE.hintText = burnMessageView;
					mBurnMsgE.hintTime = burnMessageTime;
					imageView = mBurnMsgE.hintImage;
				}
			}
			switch (msg.what) {
			case PING_STOP:
				doSend = false;
				if (recordCompare) {
					if (leftSide) {
						imageView.setImageResource(R.drawable.voice_node_playing_07);
					} else {
						imageView.setImageResource(R.drawable.voice_node_playing_08);
					}
				}
				if (mIsBurnMsg) {
					// Burn playback end: a record burned by this play loses its files and shows
					// the placeholder; otherwise the hint returns with the plays left.
					if (mBurnMsgE.record.getIsBurned() == 1) {
						if (mBurnMsgE.record.getMessageType() == MessageRecord.Type.MULTI) {
							MoaUtil.deleteFile(mBurnMsgE.record.getMultiImg());
							MoaUtil.deleteFile(mBurnMsgE.record.getMultiVoice());
						} else {
							MoaUtil.deleteFile(mBurnMsgE.record.getFileUrl());
						}
						burnedMessageDisplay(mBurnMsgE);
					} else {
						resetBurnMsgHintState(mBurnMsgE);
					}
				}
				break;
			case PING_RESET:
				doSend = true;
				break;

			case PING_SEND:
				if (doSend) {
					if (recordCompare) {
						if (index == 0) {
							if (leftSide) {
								imageView.setImageResource(R.drawable.voice_node_playing_01);
							} else {
								imageView.setImageResource(R.drawable.voice_node_playing_04);
							}
							index++;
						} else if (index == 1) {
							if (leftSide) {
								imageView.setImageResource(R.drawable.voice_node_playing_02);
							} else {
								imageView.setImageResource(R.drawable.voice_node_playing_05);
							}
							index++;
						} else if (index == 2) {
							if (leftSide) {
								imageView.setImageResource(R.drawable.voice_node_playing_03);
							} else {
								imageView.setImageResource(R.drawable.voice_node_playing_06);
							}
							index = 0;
						}
					}
					// Frames continue every 600 ms while the activity reports playing. Once
					// playback has ended, STOP is posted and playback is stopped explicitly.
					isPlaying = context.isPlaying();
					if (isPlaying) {
						sendEmptyMessageDelayed(PING_SEND, PING_TIMEOUT_MILLIS);
					} else {
						sendEmptyMessage(PING_STOP);
						context.stopPlaying();
					}
				}
			}
		}
	}

	/**
	 * Counts down one step per second. With totalTime 5 it shows 5, 4, 3, 2, 1 and 0. On the sixth
	 * tick currCount reaches 6 and stopDisplay runs, so the display lasts about 5 seconds after
	 * the first tick.
	 */
	private class burnMsgDisplayHandler extends Handler {

		TextView mHintTime;
		int totalTime;
		BurnMsgElement mBurnMsgE;
		int currCount = 0;

		public burnMsgDisplayHandler(int time, TextView hintTime, BurnMsgElement burnMsgE,
				Dialog dialog) {
			totalTime = time;
			mBurnMsgE = burnMsgE;
			mHintTime = hintTime;
			// The time view is made visible as soon as the handler is built, before the first tick
			// sets its text.
			mHintTime.setVisibility(View.VISIBLE);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "currCount=" + currCount);
			int flag = msg.what;
			// The element's parent row must be set, since its holder tag is read on every message,
			// including the dismiss code.
			ChatListViewHolder holder = (ChatListViewHolder) mBurnMsgE.parent.getTag();
			// Code 10000 comes from dismissListener and ends the display at once, whatever the
			// remaining count.
			if (flag == 10000) {
				stopDisplay(mBurnMsgE);
				if (myDialog != null && myDialog.isShowing()) {
					myDialog.dismiss();
				}
			} else {
				Log.d(TAG, "holder=" + holder);
				// Ticks continue only while the dialog shows, or for text shown in the row. When
				// the row now holds a different record, ticking ends without calling stopDisplay.
				if ((myDialog.isShowing()) || (mBurnMsgE.record.getMessageType() == MessageRecord.Type.TEXT)) {
					if (holder.record != mBurnMsgE.record) {
						Log.d(TAG, "burnMsgDisplayHandler record not the same");
					} else {

						int count = totalTime - currCount;
						String time = String.valueOf(count);
						mHintTime.setText(time);
						currCount++;
						if (currCount == totalTime + 1) {
							currCount = 0;
							stopDisplay(mBurnMsgE);
							if (myDialog != null && myDialog.isShowing()) {
								myDialog.dismiss();
							}
						} else {
							Message message = new Message();
							sendMessageDelayed(message, 1000);
						}
					}
				}
			}
		}

	}

	/**
	 * Bundles a burn record with the hint icon, hint text, time and duration views of its row,
	 * plus the row view whose tag identifies the record currently shown.
	 */
	class BurnMsgElement {
		ImageView hintImage;
		TextView hintText;
		TextView hintTime;
		MessageRecord record;
		TextView hintVoiceDuration;
		View parent;
	}

	/**
	 * Opens an unburned burn message by type. Text shows in place, photo in the dialog, voice
	 * plays in the row, and multi opens the dialog with its voice. A missing photo or voice file
	 * shows a toast. Burned records and other types do nothing.
	 */
	class displayBurnMessageListener implements View.OnClickListener {
		MessageRecord mRecord;
		View mParent;
		static final String RECEIVE = "receive";
		static final String SEND = "send";
		String flag;
		ImageView mHintImage;

		public displayBurnMessageListener(View parent, MessageRecord record) {
			mRecord = record;
			mParent = parent;
		}

		@Override
		public void onClick(View v) {

			if (mRecord.getIsBurned() != 1) {// 只有没有burn过的才能点

				TextView durationText = (TextView) ((ViewGroup) v).findViewWithTag("textVoiceTime");
				ImageView hintImage = (ImageView) ((ViewGroup) v).findViewWithTag("socialBurnMessageHint");
				TextView burnMessageView = (TextView) ((ViewGroup) v)
						.findViewWithTag("socialChatMessageText");
				TextView burnMessageTime = (TextView) ((ViewGroup) v)
						.findViewWithTag("socialChatMessageTimeHint");
				BurnMsgElement burnMsgE = new BurnMsgElement();
				burnMsgE.record = mRecord;
				burnMsgE.hintImage = hintImage;
				burnMsgE.hintText = burnMessageView;
				burnMsgE.hintTime = burnMessageTime;
				burnMsgE.hintVoiceDuration = durationText;
				burnMsgE.parent = mParent;
				if (mRecord.getMessageType() == MessageRecord.Type.TEXT) {
					burnMsgDisplay(burnMsgE);
				} else if (mRecord.getMessageType() == MessageRecord.Type.PHOTO) {
					// 文件不存在
					if (!MoaUtil.checkFileExist(mRecord.getFileUrl())) {
						Toast.makeText(getContext(), R.string.moa_clear_content_has_delete,
								Toast.LENGTH_SHORT).show();
					} else {
						burnImageDisplay(burnMsgE);
					}
				} else if (mRecord.getMessageType() == MessageRecord.Type.VOICE) {
					// 文件不存在
					if (!MoaUtil.checkFileExist(mRecord.getFileUrl())) {
						Toast.makeText(getContext(), R.string.moa_clear_content_has_delete,
								Toast.LENGTH_SHORT).show();
					} else {
						burnVoicePlay(burnMsgE);
					}
				} else if (mRecord.getMessageType() == MessageRecord.Type.MULTI) {
					burnMultiDisplay(burnMsgE);
				}
			}
		}
	}

	/**
	 * Runs on the worker thread and asks SocialUserPhotoRefresh to load the user's photo into the
	 * view; any exception is printed and the queue moves on.
	 */
	private class PhotoRunnable implements Runnable {

		final ImageView imageView;
		final String userid;

		public PhotoRunnable(String userid, ImageView imageView) {
			this.userid = userid;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			try {

				SocialUserPhotoRefresh.getInstance().refresh(userid, imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Download task for a remote video, run on the worker. It shows the progress on the UI thread,
	 * saves the file locally, stores the local path on the record and persists it, then swaps the
	 * progress back for the play flag.
	 */
	private class OnlineVideoDwonload implements Runnable {
		final MessageRecord message;
		final View videoMessageLayout;

		public OnlineVideoDwonload(MessageRecord messsage, View videoMessageLayout) {
			this.message = messsage;
			this.videoMessageLayout = videoMessageLayout;
		}

		@Override
		public void run() {
			try {
				context.runOnUiThread(new Runnable() {
					public void run() {
						videoMessageLayout.findViewById(R.id.dwonload_progress).setVisibility(
								View.VISIBLE);
						videoMessageLayout.findViewById(R.id.social_chat_video_flag).setVisibility(
								View.GONE);
					}
				});

				String savedFile = message.getFileUrl();
				if (savedFile.startsWith("http")) {
					savedFile = MoaUtil.saveMessageFile(savedFile);
					if (savedFile != null) {
						message.setFileUrl(savedFile);
					} else {
						return;
					}
				} else {
					return;
				}

				context.runOnUiThread(new Runnable() {
					public void run() {
						try {
							dbHelper.updateChatBurnMsgHistory(message);
							videoMessageLayout.findViewById(R.id.dwonload_progress).setVisibility(
									View.GONE);
							videoMessageLayout.findViewById(R.id.social_chat_video_flag)
									.setVisibility(View.VISIBLE);
						} catch (Exception e) {
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				// The download failed: the progress gives way to the play flag again.
				context.runOnUiThread(new Runnable() {
					public void run() {
						videoMessageLayout.findViewById(R.id.dwonload_progress).setVisibility(
								View.GONE);
						videoMessageLayout.findViewById(R.id.social_chat_video_flag)
								.setVisibility(View.VISIBLE);
					}
				});
			}
		}

	}

	/**
	 * A cached photo is set at once. On a cache miss a refresh task is queued, so rebinding the
	 * same user before it finishes queues another one.
	 */
	private void setUserPhoto(String userId, ImageView imageView) {
		boolean hasPhoto = SocialUserPhotoRefresh.getInstance().toSetPhoto(userId, imageView);
		if (!hasPhoto) {
			PhotoRunnable runnable = new PhotoRunnable(userId, imageView);
			taskList.add(runnable);
		}
	}

	/**
	 * The thumbnail comes from the record's multi image. Tapping a remote URL queues a download,
	 * while a local path opens a video viewer. Without a thumbnail the layout gets no listeners at
	 * all.
	 */
	private void setVideoMessageRes(View videoMessageLayout, final MessageRecord messageRecord) {
		final MessageRecord record = messageRecord;
		ImageView thumbnailImage = (ImageView) videoMessageLayout
				.findViewById(R.id.social_chat_video_thumbnail_image);
		if (record.getMultiImg() != null) {
			setImage(record.getMultiImg(), thumbnailImage);
			videoMessageLayout.findViewWithTag("social_chat_video_layout_parent")
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							if (messageRecord.getFileUrl() != null) {
								if (messageRecord.getFileUrl().startsWith("http:")) {
									View parent = (View) v.getParent();

									// The clicked view's parent is passed so the download task can
									// find the progress and play-flag views by id.
									taskList.add(new OnlineVideoDwonload(messageRecord, parent));
								} else {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									File f = new File(messageRecord.getFileUrl());
									intent.setDataAndType(Uri.fromFile(f), "video/*");
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									getContext().startActivity(intent);
								}
							}
						}
					});

			videoMessageLayout.findViewWithTag("social_chat_video_layout_parent")
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View arg0) {
							return false;
						}
					});
		}
	}

	class userImageClickListener implements View.OnClickListener {
		private String memberID;

		public userImageClickListener(String id) {
			memberID = id;
		}

		@Override
		public void onClick(View v) {

		}

	}

	/**
	 * A long press passes the member id to atListener when one is set. It returns true, so the
	 * press is consumed and no context menu opens from the avatar.
	 */
	class userImageLongClickListener implements View.OnLongClickListener {

		private String memberID;

		public userImageLongClickListener(String id) {
			memberID = id;
		}

		@Override
		public boolean onLongClick(View v) {
			if (atListener != null) {
				atListener.AtTa(memberID);
			}
			return true;
		}

	}
}
