/*
 * Turns raw push-notification strings into MessageModel objects, sorts lists of those models into
 * fixed groups of message types, and opens the screen that matches a tapped notification.
 * handlePushMessage first checks that the message belongs to the current company. It then launches
 * the detail screen for the message type, deletes the stored push message, lowers the unread
 * counter kept on the system-message contact, and posts an EventBus update. A second path,
 * getContacts, fetches the company contact list in the background and merges it into the local
 * contact table and the XMPP friend list.
 */
package com.pridatra.moa.MessagePush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.pridatra.moa.DailyWorkDetailActivity;
import com.pridatra.moa.MoaBlogDetailActivity;
import com.pridatra.moa.R;
import com.pridatra.moa.WebViewActivity;
import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.event.NotifyEvent;
import com.pridatra.moa.model.GetContactsReqData;
import com.pridatra.moa.model.GetContactsResult;
import com.pridatra.moa.office.approve.NewApproveDetailActivity;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.UrlUtil;
import com.pridatra.moa.util.WaitDialog;
import com.pridatra.moa.xmpp.XmppManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MessageParser {
	
	static String TAG = "MessageModel";
	
	/**
	 * Markers that delimit the fields of a push string; parseNotifyMessage reads them in the order
	 * MSG, TYPE, ID, CID.
	 */
	public final static String TYPE_SCHEMA_MSG = "[MSG]";
	public final static String TYPE_SCHEMA_TYPE = "[TYPE]";
	public final static String TYPE_SCHEMA_ID = "[ID]";
	public final static String TYPE_SCHEMA_CID = "[CID]";
	
	/**
	 * Type values compared with MessageModel.getType(); the methods below call equals on that
	 * type, so every model passed to them must have a non-null type.
	 */
	public static String NEW_MSG_TYPE_REPLY = "reply";
	public static String NEW_MSG_TYPE_DAILY = "daily";
	public static String NEW_MSG_TYPE_TASK = "task";
	public static String NEW_MSG_TYPE_APPROVE = "approve";
	
	public static String NEW_MSG_TYPE_DAILY_REPLAY = "daily_reply";
	public static String NEW_MSG_TYPE_TASK_REPLAY = "task_reply";
	public static String NEW_MSG_TYPE_APPROVE_REPLAY = "approve_reply";
	
	public static String NEW_MSG_TYPE_NEWS = "news";
	public static String NEW_MSG_TYPE_NOTICE = "notice";
	
	public static String NEW_MSG_TYPE_CHECKUSER = "checkuser";
	public static String NEW_MSG_TYPE_NEWSTAFF = "newstaff";
	public static String NEW_MSG_TYPE_EXPEL = "expel";
	
	/**
	 * Used as the contact key under which the local database keeps the unread count for push
	 * messages.
	 */
	public final static String SYSTEM_NOTIFY_JID = "系统消息";
	public final static String SYSTEM_NOTIFY_NAME = "系统消息";
	
	public MessageParser() {
	}
	
	/**
	 * Checks only the prefix; a null source gives false, whereas parseNotifyMessage dereferences
	 * its argument at once.
	 */
	public static boolean isNotifyMsg(String source) {
		if(source != null && source.startsWith("[NOTIFY]")) {
			return true;
		}
		return false;
	}
	
	// Splits a push message of the form ...[MSG]content[TYPE]type[ID]id[CID]cid into its parts
	public static MessageModel parseNotifyMessage(String source) {
		MessageModel msg = new MessageModel();
		
		String content = null;
		String type = null;
		String id = null;
		String cid = null;
		
		// Example: "[NOTIFY][MSG]hi[TYPE]daily[ID]7[CID]3" first gives content
		// "hi[TYPE]daily[ID]7[CID]3", which the TYPE step cuts to "hi"; type, id and cid end up as
		// "daily", "7" and "3".
		if(source.indexOf(TYPE_SCHEMA_MSG) >= 0) {
			content = source.trim().substring(source.indexOf(TYPE_SCHEMA_MSG) + TYPE_SCHEMA_MSG.length());
		}
		if(source.indexOf(TYPE_SCHEMA_TYPE) >= 0) {
			// Each later marker truncates the field before it, so a field whose following marker
			// is absent runs to the end of the string, and a missing marker leaves its own field
			// null.
			if(content != null) {
				content = content.substring(0, content.indexOf(TYPE_SCHEMA_TYPE)).trim();
			}
			type = source.trim().substring(source.indexOf(TYPE_SCHEMA_TYPE) + TYPE_SCHEMA_TYPE.length());
		}
		if(source.indexOf(TYPE_SCHEMA_ID) >= 0) {
			if(type != null) {
				type = type.substring(0, type.indexOf(TYPE_SCHEMA_ID)).trim();
			}
			id = source.trim().substring(source.indexOf(TYPE_SCHEMA_ID) + TYPE_SCHEMA_ID.length());
		}
		if(source.indexOf(TYPE_SCHEMA_CID) >= 0) {
			if(id != null) {
				id = id.substring(0, id.indexOf(TYPE_SCHEMA_CID)).trim();
			}
			cid = source.trim().substring(source.indexOf(TYPE_SCHEMA_CID) + TYPE_SCHEMA_CID.length());
		}
		
		msg.setType(type);
		msg.setContentid(id);
		msg.setMessage(content);
		msg.setCid(cid);
		
		return msg;
	}
	
	/**
	 * Counts models whose type equals the given value exactly; an empty list gives 0.
	 */
	public static int getCountByType(List<MessageModel> models, String type) {
		int count = 0;
		for(MessageModel msg : models) {
			if(msg.getType().equals(type)) {
				count ++ ;
			}
		}
		return count;
	}
	
	/**
	 * The work group is daily, task, news, approve, the three *_reply types, checkuser and reply;
	 * notice, newstaff and expel are not counted.
	 */
	public static int getCountByWork(List<MessageModel> models) {
		int count = 0;
		for(MessageModel msg : models) {
			if(msg.getType().equals(NEW_MSG_TYPE_DAILY) || msg.getType().equals(NEW_MSG_TYPE_TASK) 
					|| msg.getType().equals(NEW_MSG_TYPE_NEWS) || msg.getType().equals(NEW_MSG_TYPE_APPROVE)
					|| msg.getType().equals(NEW_MSG_TYPE_TASK_REPLAY) || msg.getType().equals(NEW_MSG_TYPE_DAILY_REPLAY)
					|| msg.getType().equals(NEW_MSG_TYPE_APPROVE_REPLAY) || msg.getType().equals(NEW_MSG_TYPE_CHECKUSER)
					 ||  msg.getType().equals(NEW_MSG_TYPE_REPLY) ) {
				count ++ ;
			}
		}
		return count;
	}
	
	/**
	 * The setting group is reply, daily_reply, task_reply, checkuser and newstaff; approve_reply
	 * is not part of it.
	 */
	public static int getCountBySetting (List<MessageModel> models) {
		int count = 0;
		for(MessageModel msg : models) {
			if(msg.getType().equals(NEW_MSG_TYPE_REPLY) || msg.getType().equals(NEW_MSG_TYPE_DAILY_REPLAY) 
				|| msg.getType().equals(NEW_MSG_TYPE_TASK_REPLAY) 
				|| msg.getType().equals(NEW_MSG_TYPE_CHECKUSER) || msg.getType().equals(NEW_MSG_TYPE_NEWSTAFF)) {
				count ++ ;
			}
		}
		return count;
	}
	
	/**
	 * Same group as getCountBySetting, reduced to a yes/no answer: true if any model matches,
	 * false for an empty list.
	 */
	public static boolean checkContainSetting (List<MessageModel> models) {
		boolean isSetting = false;
		for(MessageModel msg : models) {
			if(msg.getType().equals(NEW_MSG_TYPE_REPLY) || msg.getType().equals(NEW_MSG_TYPE_DAILY_REPLAY) 
				|| msg.getType().equals(NEW_MSG_TYPE_TASK_REPLAY) 
				|| msg.getType().equals(NEW_MSG_TYPE_CHECKUSER) || msg.getType().equals(NEW_MSG_TYPE_NEWSTAFF)) {
				isSetting = true;
			}
		}
		return isSetting;
	}
	
	/**
	 * Removes daily, task, news and notice models from the caller's list in place. After a
	 * removal, count and size are both decremented, so the element shifted into the freed slot is
	 * read next. Example: [daily, reply] removes index 0, count returns to 0 and size drops to 1,
	 * and reply is then checked.
	 */
	public static void msgFilterForSetting(List<MessageModel> models) {
		for(int count = 0, size = models.size(); count < size; count ++) {
			MessageModel msg = models.get(count);
			if(msg.getType().equals(NEW_MSG_TYPE_DAILY) || msg.getType().equals(NEW_MSG_TYPE_TASK) 
					|| msg.getType().equals(NEW_MSG_TYPE_NEWS) || msg.getType().equals(NEW_MSG_TYPE_NOTICE)) {
				models.remove(msg);
				count --;
				size --;
			}
		}
	}
	
	/**
	 * Keeps only models of the given type, using the same in-place index adjustment as
	 * msgFilterForSetting.
	 */
	public static void msgFilterForType(List<MessageModel> models, String type) {
		for(int count = 0, size = models.size(); count < size; count ++) {
			MessageModel msg = models.get(count);
			if(!msg.getType().equals(type)) {
				models.remove(msg);
				count --;
				size --;
			}
		}
	}
	
	/**
	 * Single-message form of the setting group used by getCountBySetting.
	 */
	public static boolean checkIfMsgForSetting(MessageModel msg) {
		boolean isSetting = false;
		if(msg.getType().equals(NEW_MSG_TYPE_REPLY) || msg.getType().equals(NEW_MSG_TYPE_DAILY_REPLAY) 
				|| msg.getType().equals(NEW_MSG_TYPE_TASK_REPLAY) 
				|| msg.getType().equals(NEW_MSG_TYPE_CHECKUSER) || msg.getType().equals(NEW_MSG_TYPE_NEWSTAFF)) {
			isSetting = true;
		}
		return isSetting;
	}
	
	/**
	 * Office group: the work group of getCountByWork without reply.
	 */
	public static boolean checiIfMsgForOffice(MessageModel msg) {
		boolean isOffice = false;
		if(msg.getType().equals(NEW_MSG_TYPE_DAILY) || msg.getType().equals(NEW_MSG_TYPE_TASK) 
				|| msg.getType().equals(NEW_MSG_TYPE_NEWS) || msg.getType().equals(NEW_MSG_TYPE_APPROVE)
				|| msg.getType().equals(NEW_MSG_TYPE_TASK_REPLAY) || msg.getType().equals(NEW_MSG_TYPE_DAILY_REPLAY)
				|| msg.getType().equals(NEW_MSG_TYPE_APPROVE_REPLAY) || msg.getType().equals(NEW_MSG_TYPE_CHECKUSER)) 
		{
			isOffice = true;
		}
		return isOffice;
	}
	
	/**
	 * Parses the raw string and hands the model to the routing overload.
	 */
	public static boolean handlePushMessage(Context mContext, String pushMsg) {
		
		MessageModel msg = parseNotifyMessage(pushMsg);
		return handlePushMessage(mContext, msg);
	}
	
	public static boolean handlePushMessage(Context mContext,MessageModel msg) {
		boolean result = false;
		
		// A message that carries a company id is handled only when that id equals the current one;
		// otherwise a toast is shown, false is returned, and the stored message and unread count
		// stay untouched.
		String currentCId = ResourceUtil.getMyCompanyId(mContext);
		if(msg.cid != null && (currentCId == null || !msg.cid.equals(currentCId))) {
			Toast.makeText(mContext, "此消息需要切换公司，请切换公司后查看！", Toast.LENGTH_SHORT).show();
		} else {
			// Routes on type. notice, expel and unknown types open nothing but still go through
			// the cleanup below.
			if(msg.getType().equals(NEW_MSG_TYPE_REPLY) ) {
				Intent intent = new Intent();
				intent.putExtra("KEY_EXTRA_PUSH_MSG_CONTENT_ID", msg.getContentid());
				intent.setClass(mContext, MoaBlogDetailActivity.class);
				mContext.startActivity(intent);
			} else if(msg.getType().equals(NEW_MSG_TYPE_DAILY_REPLAY) || msg.getType().equals(NEW_MSG_TYPE_DAILY)) {
				Intent intent = new Intent();
				intent.putExtra("KEY_EXTRA_PUSH_MSG_CONTENT_ID", msg.getContentid());
				intent.setClass(mContext, DailyWorkDetailActivity.class);
				mContext.startActivity(intent);
			} else if(msg.getType().equals(NEW_MSG_TYPE_APPROVE_REPLAY) || msg.getType().equals(NEW_MSG_TYPE_APPROVE)) {
				
				// The approve detail page gets a URL carrying uid and aid, and the content id is
				// also passed separately as the approve aid extra.
				String uid = ResourceUtil.getMyUid(mContext);
				
				StringBuilder builder = new StringBuilder();
				builder.append(UrlUtil.getUrl("/api/mobile/show_approve.php"));
				builder.append("?uid=");
				builder.append(uid);
				builder.append("&aid=");
				builder.append(msg.getContentid());
				String url = builder.toString();
				
				Intent intent = new Intent();
				intent.putExtra("KEY_EXTRA_WEBVIEW_TITLE", "审批详情");
				intent.putExtra("KEY_EXTRA_WEBVIEW_URL", url);
				intent.putExtra("KEY_EXTRA_APPROVE_AID", msg.getContentid());
				intent.setClass(mContext, NewApproveDetailActivity.class);
				mContext.startActivity(intent);
				
			} else if(msg.getType().equals(NEW_MSG_TYPE_TASK_REPLAY) || msg.getType().equals(NEW_MSG_TYPE_TASK)) {
				
				// Task pages are built with String.format, tid first and uid second, and open in
				// the generic WebViewActivity.
				String url = String.format(UrlUtil.getUrl("api/mobile/show_tasks.php") + "?tid=%s&uid=%s", msg.getContentid(), ResourceUtil.getMyUid(mContext));
				Intent intent = new Intent();
				intent.putExtra("KEY_EXTRA_WEBVIEW_TITLE", "任务详情");
				intent.putExtra("KEY_EXTRA_WEBVIEW_URL", url);
				intent.setClass(mContext, WebViewActivity.class);
				mContext.startActivity(intent);
				
			} else if(msg.getType().equals(NEW_MSG_TYPE_NEWS)) {
				
				String url = UrlUtil.getUrl("api/get_content.php") + "?news_id=" + msg.getContentid() ;
				Intent intent = new Intent();
				intent.putExtra("KEY_EXTRA_WEBVIEW_TITLE", "内容详情");
				intent.putExtra("KEY_EXTRA_WEBVIEW_URL", url);
				intent.setClass(mContext, WebViewActivity.class);
				mContext.startActivity(intent);
				
			} else if(msg.getType().equals(NEW_MSG_TYPE_CHECKUSER)) {
				
				String url = UrlUtil.getUrl("/api/mobile/hr.php") + "?uid=" + ResourceUtil.getMyUid(mContext);
				
				Intent intent = new Intent();
				intent.putExtra("KEY_EXTRA_WEBVIEW_TITLE", "人事管理");
				intent.putExtra("KEY_EXTRA_WEBVIEW_URL", url);
				intent.setClass(mContext, WebViewActivity.class);
				mContext.startActivity(intent);
				
			} else if(msg.getType().equals(NEW_MSG_TYPE_NEWSTAFF)) {
				// New-staff messages open no screen; subscribers are told to refresh internal
				// contacts instead.
				EventBus.getDefault().post(new NotifyEvent(NotifyEvent.EVENTTYPE.INTERNAL_CONTACT_UPDATE_FROM_NOTIFY));
			}
			
			// Cleanup runs for every type that passed the company check, so the handled push
			// message is removed before the counter is adjusted.
			MoaDBHelper.getInstance(mContext).deletePushMessage(msg);
			MoaDBContact contact = MoaDBHelper.getInstance(mContext).queryContact(MessageParser.SYSTEM_NOTIFY_JID);
			if(contact != null) {
				int unReadCount = contact.getUnReadCount();
				// Example: a count of 3 becomes 2, while a count of 1 or 0 becomes 0 and the last
				// message is marked read with "0".
				if(unReadCount > 1) {
					contact.setUnReadCount(unReadCount - 1);
				} else {
					contact.setLastedMessageRead("0");
					contact.setUnReadCount(0);
				}
				MoaDBHelper.getInstance(mContext).updateContact(contact);
			}
			
			// Tells listeners that the stored push messages changed, after the DB updates above.
			EventBus.getDefault().post(new NotifyEvent(NotifyEvent.EVENTTYPE.PUSH_MESSAGE_UPDATE));
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Confirm starts getContacts for the activity and then dismisses; cancel only dismisses.
	 */
	private static void showUpdateContactsDialog(final Activity activity) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getString(R.string.new_staff_hint));
		builder.setTitle(activity.getString(R.string.social_chat_friend_adding_messagebox_title));

		builder.setPositiveButton(activity.getString(R.string.moa_topbar_ad_detail_confirm_text),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						getContacts(activity);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton(R.string.moa_gnb_area_select_cancel_text,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	
	}
	
	public static void getContacts(Activity activity) {
		GetContactsReqData reqData = new GetContactsReqData();
		// The uid comes from the application context in MoaUtil, not from the activity, and the
		// request type is fixed to "com".
		String uid = ResourceUtil.getMyUid(MoaUtil.getContext());
		reqData.setCustomer_id(uid);
		reqData.setType("com");

		new getContactsListTask(activity).execute(reqData);
	}

	private static class getContactsListTask extends
			AsyncTask<Object, Void, GetContactsResult> {

		/**
		 * Shown in onPreExecute and closed at the end of onPostExecute on both success and failure
		 * paths.
		 */
		WaitDialog waiting = new WaitDialog();
		Activity activity = null;

		getContactsListTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(activity);
		}

		@Override
		protected GetContactsResult doInBackground(Object... param) {
			// Any exception is printed and swallowed, leaving null, which onPostExecute reports as
			// a network error.
			GetContactsResult result = null;
			try {
				GetContactsReqData reqData = (GetContactsReqData) param[0];
				result = MoaUtil.getConnection().getContacts(reqData);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(GetContactsResult result) {
			// Only status "20000" counts as success; any other result shows its error message.
			if (result != null && result.getStatus().equals("20000")) {
				List<MoaDBContact> oldContactsList = MoaDBHelper.getInstance(activity).queryAllContacts();
				List<MoaDBContact> data = result.getContactList();
				if(data != null && data.size() > 0) { 
					for(int i = 0; i < data.size(); i ++) {
						MoaDBContact contact = data.get(i);
						// Merge by memberId. A server contact already stored locally is removed
						// from oldContactsList and not written again, and unmatched ones are
						// inserted, so after the loop oldContactsList holds only local contacts
						// the server no longer lists.
						if(oldContactsList != null ) {
							boolean has = false;
							for(MoaDBContact c : oldContactsList) {
								if(c.getMemberId().equals(contact.getMemberId())) {
									has = true;
									// The break right after this removal stops the for-each from
									// iterating further over the list it just changed.
									oldContactsList.remove(c);
									break;
								}
							}
							if(!has) {
								MoaDBHelper.getInstance(activity).insertContact(contact);
							}
						} else {
							MoaDBHelper.getInstance(activity).insertContact(contact);
						}
						
						// Every server contact's member id is appended to the XMPP friend list,
						// without checking whether it is already there.
						List<String> friendlist = XmppManager.getInstance().getFriendList();
						friendlist.add(contact.getMemberId());
					}
				}
				// Remaining old contacts are no longer on the server; drop those that are not rooms
				if(oldContactsList != null) {
					for(MoaDBContact c : oldContactsList) {
						if(c.getRoomValue() == 0) {
							MoaDBHelper.getInstance(activity).deleteContact(c.getMemberId());
						}
					}
				}
				Toast.makeText(activity, activity.getString(R.string.moa_handle_success), Toast.LENGTH_SHORT).show();
			} else {
				if(result != null){
					Toast.makeText(activity, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
				}
			}
			// Runs on both branches, so the wait dialog closes whether the request succeeded or
			// not.
			waiting.close();

			super.onPostExecute(result);
		}
	}
}
