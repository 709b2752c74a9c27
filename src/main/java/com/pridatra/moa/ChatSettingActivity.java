/*
 * Builds the settings screen for one chat, reading the chat type, display name and member id from
 * the launching Intent. Type 1 shows a contact photo. Type 2 looks up the room through
 * XmppManager, decides ownership, and wires up renaming, leaving or destroying the room, and the
 * member grid. onCreate must set membersList and isOwner before the room widgets are built,
 * because those widgets read both. Results go back to the caller as extras: the edited room name
 * on back navigation, a background path forwarded from ChatSettingBackgroundActivity, or a leave
 * flag after leaving or destroying the room.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.xmpp.XmppManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 设置对话参数页面类。
 */
public class ChatSettingActivity extends Activity implements OnClickListener {

	private static final String TAG = "ChatSettingActivity";
	private View mainView;
	private View adContentView;
	/**
	 * Read from KEY_EXTRA_CHAT_TYPE with default 0; 1 selects the single-contact layout, and 2
	 * selects the room layout and the room-only checks in back handling and onStart.
	 */
	private int mChatType;
	/**
	 * Contact account for type 1, room identifier otherwise; used as the key for database rows,
	 * XMPP room calls and the chat-top preference.
	 */
	private String memberId;
	/**
	 * Assigned only in the type 2 branch of onCreate; it is read only when mChatType is 2, so
	 * single chats never touch it.
	 */
	private TextView nameText;
	/**
	 * Becomes true only after a rename result comes back OK; it gates whether back navigation
	 * reports the new room name to the caller.
	 */
	private boolean editRoomNick = false;
	private Button outOfRoom;
	private GridView userImageView;
	/**
	 * Stays false unless a room member list was obtained; chooses between showing or hiding the
	 * rename row and between destroy and leave.
	 */
	private boolean isOwner = false;
	ChatRoomMemberContentView roomContent;
	/**
	 * Null for type 1, empty when the room could not be created, otherwise whatever the room
	 * lookup returned; onStart treats null and empty alike.
	 */
	List<MoaDBContact> membersList = null; // 群组成员列表
	MoaDBHelper dbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Request a window without title
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// Shared helper used by clearRoomContact; other handlers fetch the same singleton again
		// through getInstance.
		dbHelper = MoaDBHelper.getInstance(getApplicationContext());

		// 加载SOCIAL页面UI主界面
		mainView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_social_main");

		// Social页面，顶部主菜单 tobar布局
		View adTopbarView = ResourceUtil.getLayout(getApplicationContext(),
				"social_common_topbar");

		// topbar 页面标题内容维护
		TextView titleView = (TextView) adTopbarView
				.findViewWithTag("social.ad.common.page.title");
		titleView.setText(R.string.social_chat_setting_page_title);

		// 右侧重置按钮 隐藏
		View resetBtn = adTopbarView
				.findViewWithTag("social.topbar.common.right");
		resetBtn.setVisibility(View.GONE);

		adContentView = ResourceUtil.getLayout(getApplicationContext(),
				"social_chat_setting_content");

		Intent intent = this.getIntent();
		mChatType = intent.getIntExtra(
				"KEY_EXTRA_CHAT_TYPE", 0);
		String memberName = intent
				.getStringExtra("KEY_EXTRA_MEMBER_NAME");
		memberId = intent
				.getStringExtra("KEY_EXTRA_MEMBER_ID");
		// Own account; paired with memberId to select which stored conversation the clear-history
		// action deletes.
		String myMemberId = ResourceUtil.getMyXmppAccount(this);

		// 显示会话对象名称
		TextView nameView = (TextView) adContentView
				.findViewWithTag("social.chat.setting.contact.name");
		nameView.setText(memberName);

		// 显示会话对象图标
		ImageView imgView = (ImageView) adContentView
				.findViewWithTag("social.chat.setting.contact.icon");
		// 如果是好友显示头像
		if (mChatType == 1) {
			// Type 1 shows the contact photo; every other type, including the default 0, takes the
			// room lookup below, though the room widgets are built only for type 2.
			cacheProfilePhoto(memberId, imgView);
		} else {
			// 群聊 获取成员帐号 显示头像

			// create chat room
			MultiUserChat muc = XmppManager.getInstance().createMultiUserChat(
					memberId);
			// A null room leaves an empty member list, so onStart sees size zero and shows its
			// error toast.
			if (muc != null) {

				// 获取群成员
				membersList = XmppManager.getInstance().findMulitUser(muc,
						memberId);

				// 检示自己是否群组创建人
				if (membersList != null) {
					// Ownership is read only when a member list came back; otherwise isOwner keeps
					// its false default and the user gets the plain leave path.
					isOwner = XmppManager.getInstance().getIsOwner();
					Log.d(TAG, "isOwner=" + isOwner);
				}
			} else {
				membersList = new ArrayList();
			}
		}

		// 隐藏底部菜单布局
		FrameLayout gnbView = (FrameLayout) mainView
				.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);

		// 组装Topbar部分
		FrameLayout topBarView = (FrameLayout) mainView
				.findViewWithTag("moa.main.topbar");

		// The inflated topbar and content go into the shared main frame before setContentView, so
		// the later findViewWithTag lookups on them still work.
		topBarView.addView(adTopbarView);

		// 组装View部分
		FrameLayout contentView = (FrameLayout) mainView
				.findViewWithTag("moa.main.content");

		contentView.addView(adContentView);

		// view填充
		setContentView(mainView);

		// 点击推出
		ImageView topLeftImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);

		topLeftImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// A result is set only for rooms after a successful rename; in every other case
				// the activity finishes without one, which Android reports as RESULT_CANCELED.
				if (mChatType == 2
						&& editRoomNick) {
					Intent intent = new Intent();
					intent.putExtra(
							"KEY_EXTRA_EDIT_ROOMNICK",
							nameText.getText().toString());
					ChatSettingActivity.this.setResult(RESULT_OK, intent);
				}

				ChatSettingActivity.this.finish();

			}
		});

		View history = adContentView
				.findViewWithTag("social.chat.setting.history.layout");
		history.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						ChatSettingActivity.this);

				// Inflates a separate dialog layout; this local shadows the field of the same
				// name, so the tag lookups below search only the dialog.
				View adContentView = ResourceUtil.getLayout(
						getApplicationContext(),
						"social_chat_clear_history");

				TextView message = (TextView) adContentView
						.findViewWithTag("social.chat.clear.history.message");
				// 群组修改清空以往聊天记录提示文字
				if (mChatType == 2) {
					// Rooms get their own warning text; other types keep the text from the layout.
					message.setText(R.string.social_chat_setting_clear_room_history_message);
				}

				builder.setView(adContentView);
				// 显示Dialog
				final AlertDialog dialog = builder.create();

				// 注册OK点击事件
				Button clearBtn = (Button) adContentView
						.findViewWithTag("social.chat.clear.history.clear");
				clearBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The button is disabled while the database work runs so a repeated tap
						// cannot start a second delete; it is re-enabled just before the dialog
						// closes.
						v.setEnabled(false);

						MoaDBHelper.getInstance(getApplicationContext())
								.deleteChatHistory(myMemberId, memberId);

						// 更新Contact
						MoaDBContact contact = MoaDBHelper.getInstance(
								getApplicationContext()).queryContact(memberId);
						// The contact summary row is rewritten so the conversation list shows a
						// deleted-history marker stamped with the current time, read flag "0" and
						// zero unread.
						if (contact != null) {
							SimpleDateFormat df = new SimpleDateFormat(
									"yyyy/MM/dd HH:mm:ss");//设置日期格式 

							String sendTime = df.format(new Date());// new
																	// Date()为获取当前系统时间 
							
							contact.setLastedMessage("[历史记录已删除]");
							contact.setLastedMessageTime(sendTime);
							contact.setLastedMessageRead("0");
							contact.setUnReadCount(0);
							MoaDBHelper.getInstance(getApplicationContext())
									.updateContact(contact);
						}

						// A static flag read by ChatActivity; it is set even when no contact row
						// exists.
						ChatActivity.isHistoryCleared = true;
						v.setEnabled(true);
						dialog.dismiss();
					}
				});

				// 注册Close点击事件
				Button cancelView = (Button) adContentView
						.findViewWithTag("social.chat.clear.history.cancel");
				cancelView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});

		View manageBg = adContentView
				.findViewWithTag("social.chat.setting.background.layout");
		manageBg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置对话背景页面
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						ChatSettingBackgroundActivity.class);
				intent.putExtra("KEY_EXTRA_MEMBER_ID",
						ChatSettingActivity.this.getIntent().getStringExtra(
								"KEY_EXTRA_MEMBER_ID"));
				// Request code 100062 is matched in onActivityResult, which forwards the chosen
				// background to this screen's caller.
				startActivityForResult(intent,
						100062);

			}
		});

		// 总在最上方的CHECKBOX
		CheckBox topCbx = (CheckBox) adContentView
				.findViewWithTag("social.chat.setting.always.top.cbx");

		// Checking saves this memberId as the chat-top value; unchecking saves an empty string in
		// its place.
		topCbx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				CheckBox top = (CheckBox)v;
				if ( top.isChecked() ) {
					ResourceUtil.saveChatTop(ChatSettingActivity.this, memberId);
				} else {
					ResourceUtil.saveChatTop(ChatSettingActivity.this, "");
				}
			}

		});

		if (mChatType == 2) {
			// 群聊时，隐藏显示会话对象图标Label
			View contactLayout = adContentView
					.findViewWithTag("social.chat.setting.contact.layout");
			contactLayout.setVisibility(View.GONE);

			// 群聊时，显示群名称Label
			View roomName = adContentView
					.findViewWithTag("social.chat.setting.room.name");
			// Only the owner sees the rename row; members just see the name text.
			if(isOwner) {
				roomName.setVisibility(View.VISIBLE);
			} else {
				roomName.setVisibility(View.GONE);
			}
			nameText = (TextView) adContentView
					.findViewWithTag("social.chat.setting.room.name.text");
			// 显示群昵称
			String roomName1 = XmppManager.getInstance().getRoomName(memberId);
			nameText.setText(roomName1);
			roomName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转到TextEidt画面进行Edit

					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							SocialSettingProfileNameEditActivity.class);
					// 编辑群名标志位
					intent.putExtra("KEY_EXTRA_EDIT_ROOMNICK", true);
					intent.putExtra("KEY_EXTRA_MEMBER_ID",
							memberId);

					// The rename result returns under 100072, where the label, XMPP room name,
					// contact row and broadcast are all updated.
					ChatSettingActivity.this
							.startActivityForResult(
									intent,
									100072);

				}
			});

			outOfRoom = (Button) adContentView
					.findViewWithTag("social.chat.setting.out.of.room");
			outOfRoom.setVisibility(View.VISIBLE);
			// 群创建者退出，显示销毁群；群成员退出显示退群
			if (isOwner) {
				// Owners get the destroy label; members keep the label defined in the layout.
				outOfRoom.setText(getString(R.string.dialog_warning_will_destroy_room));
			}
			outOfRoom.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The owner destroys the room and a member leaves it; both paths then blank
					// the contact row, return KEY_EXTRA_LEAVE_ROOM true and finish.
					if (isOwner) {
						new AlertDialog.Builder(ChatSettingActivity.this)
								.setTitle("提示")
								.setMessage("您确定要销毁该群组吗？")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// 销毁群
												XmppManager.getInstance()
														.destoryRoom(memberId);
												clearRoomContact();

												Intent intent = new Intent();
												intent.putExtra(
														"KEY_EXTRA_LEAVE_ROOM",
														true);
												ChatSettingActivity.this
														.setResult(
																RESULT_OK,
																intent);
												ChatSettingActivity.this
														.finish();
											}
										}).setNegativeButton("取消", null).show();
					} else {
					
						new AlertDialog.Builder(ChatSettingActivity.this)
							.setTitle("提示")
							.setMessage("您确定要退出该群组吗？")
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 退群
											XmppManager.getInstance().leaveRoom(memberId);
											clearRoomContact();

											Intent intent = new Intent();
											intent.putExtra(
													"KEY_EXTRA_LEAVE_ROOM",
													true);
											ChatSettingActivity.this
													.setResult(
															RESULT_OK,
															intent);
											ChatSettingActivity.this
													.finish();
										}
									}).setNegativeButton("取消", null).show();
					}
				}
			});

			userImageView = (GridView) adContentView
					.findViewWithTag("social.chat.setting.room.member.list");
			userImageView.setVisibility(View.VISIBLE);
			// The member grid gets the same list and ownership flag decided above, so it must be
			// built after those are set.
			roomContent = new ChatRoomMemberContentView(memberId, adContentView,
					adTopbarView, this, membersList, isOwner);
			roomContent.loadView();
		}
		
		// The checkbox is pre-checked when the stored chat-top id equals memberId; setChecked does
		// not fire the click listener, so nothing is saved again here.
		String aTop = ResourceUtil.getChatTop(this);
		if (memberId.equals(aTop) ) {
			topCbx.setChecked(true);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeat from a held key; the result logic matches the
		// top-left back button.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (mChatType == 2
					&& editRoomNick) {
				Intent intent = new Intent();
				intent.putExtra("KEY_EXTRA_EDIT_ROOMNICK",
						nameText.getText().toString());
				this.setResult(RESULT_OK, intent);
			}

			this.finish();
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 100062:
			// bg back
			if (resultCode == RESULT_OK) {
				// The background path is passed straight to this screen's caller; a delete in the
				// background screen arrives as "", which is forwarded unchanged.
				String filePath = data
						.getStringExtra("KEY_EXTRA_SELECTED_PHOTO_FILE");
				Log.d(TAG, "filePath=" + filePath);

				Intent intent = new Intent();
				intent.putExtra("KEY_EXTRA_SELECTED_PHOTO_FILE",
						filePath);

				this.setResult(RESULT_OK, intent);

				finish();
			}
			break;
			
		case 100072:
			// Get Activity return
			if (resultCode == RESULT_OK) {
				// update room name
				String nametext = data
						.getStringExtra("KEY_EXTRA_EDIT_ROOMNICK");
				
				// Updates in order: the label, the XMPP room name, the local contact name and a
				// broadcast to other components; editRoomNick is then set so back navigation
				// returns the new name.
				nameText.setText(nametext);				
				XmppManager.getInstance().changeRoomName(memberId, nametext);
				
				//更新个别好友的名字
				MoaDBContact contact = MoaDBHelper.getInstance(
						getApplicationContext()).queryContact(memberId);
				if (contact != null) {
					contact.setMemberName(nametext);
					MoaDBHelper.getInstance(
							getApplicationContext()).updateContact(contact);
				}
				//修改完毕之后发送广播去更新全局的名字
				Intent intent = new Intent("com.example.moa.MoaCoreService.ACTION_CHANGE_ROOM_NAME");
				intent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_ROOM_ID",
						memberId);
				intent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_ROOM_NAME",
						nametext);
				sendBroadcast(intent);
				editRoomNick = true;
			}

			break;

		case 100069:
			if (resultCode == RESULT_OK) {
				// An OK result for 100069 reloads the room member list through roomContent.
				roomContent.QueryMemberListTask();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 把好友头像显示在页面上。
	 * 
	 * @param memberId
	 *            好友帐号
	 * @param imageView
	 *            显示头像的控件
	 */
	/**
	 * 更新Contact: after leaving or dissolving the room its row keeps no last message or unread count.
	 */
	private void clearRoomContact() {
		// Blanks the last message and its time, zeroes the unread count and sets the read flag to
		// "0"; does nothing when no row exists for memberId.
		MoaDBContact contact = dbHelper.queryContact(memberId);
		if (contact != null) {
			contact.setLastedMessage("");
			contact.setLastedMessageTime("");
			contact.setUnReadCount(0);
			contact.setLastedMessageRead("0");
			dbHelper.updateContact(contact);
		}
	}

	private void cacheProfilePhoto(String memberId, ImageView imageView) {

		// The raw account is converted by MoaUtil.getContactId before the shared photo loader
		// fills the ImageView.
		String id = MoaUtil.getContactId(memberId);

		SocialUserPhotoRefresh.getInstance().setUserPhoto(id, imageView);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mChatType == 2) {
			// 加入房间群成员获取为零时系统提示
			if (membersList == null || membersList.size() == 0) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), getString(R.string.social_room_get_member_error), Toast.LENGTH_SHORT).show();
					}
				}, 1000);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Used when the activity itself is registered as a click listener; it switches
		// roomContent's adapter state off.
		roomContent.setAdapterState(false);
	}
}
