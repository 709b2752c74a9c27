/*
 * Shows a chat room's members in a grid and turns taps into navigation. For a room owner, two
 * placeholder entries with null member ids, "is_add" then "is_delete", are kept as the last two
 * cells. Tapping the last cell toggles the adapter's control state; tapping the one before opens
 * friend selection with the current member ids. Any other tap opens contact details, preferring
 * the locally stored record. QueryMemberListTask reloads members from the XMPP room and rebuilds
 * the adapter the same way. loadView must run first because the task and setAdapterState use the
 * grid and adapter it creates.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pridatra.moa.adapter.ChatRoomListAdapter;
import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.model.ContactReqData;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.WaitDialog;
import com.pridatra.moa.xmpp.XmppManager;

import java.util.List;

import org.jivesoftware.smackx.muc.MultiUserChat;

public class ChatRoomMemberContentView {

	private static final String TAG = "ChatRoomMemberContentView";
	private static final int MENU_DELETE_CONTACT = Menu.FIRST;
	
	private final View contentView;
	private final Activity activity;
	private GridView contactsListView;
	private ChatRoomListAdapter chatRoomListAdapter;
	private String roomID;
	
	private boolean isOwner;
	
	/**
	 * membersList is kept as given. loadView may append to it, and the adapter is built over it.
	 */
	public ChatRoomMemberContentView(String roomID,View contentView,View adTopbarView,Activity activity, List<MoaDBContact> membersList, boolean isOwner) {
		this.roomID = roomID;
		this.contentView = contentView;
		this.membersList = membersList;
		this.isOwner = isOwner;
		this.activity = activity;
	
	}

	List<MoaDBContact> membersList;
	
	/**
	 * Order matters: the click handler treats the last cell as delete and the second to last as
	 * add.
	 */
	public void insertAddOrDeleteImage() {
		MoaDBContact addObject = new MoaDBContact();
		addObject.setMemberId(null);
		addObject.setMemberName("is_add");
		membersList.add(addObject);
		
		MoaDBContact deleteObject = new MoaDBContact();
		deleteObject.setMemberId(null);
		deleteObject.setMemberName("is_delete");
		membersList.add(deleteObject);
	}
	
	public void loadView () {
		// Placeholders are added only for an owner with at least one member; an empty list instead
		// hides the grid below.
		if(isOwner && membersList.size() > 0) {
			insertAddOrDeleteImage();
		}
		
    	contactsListView = (GridView) contentView.findViewWithTag("social.chat.setting.room.member.list");
    	if(membersList.size() == 0) {
    		contactsListView.setVisibility(View.GONE);
    	}
    	// The layout id is looked up by name at runtime; getIdentifier returns 0 when no such
    	// layout exists.
    	chatRoomListAdapter = new ChatRoomListAdapter(activity, activity.getApplicationContext().getResources().getIdentifier("chat_room_list_layout", "layout", activity.getApplicationContext().getPackageName()),membersList,roomID);
    	contactsListView.setAdapter(chatRoomListAdapter);
    	contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.d(TAG, "position = " + position + " and id = " + id + " and view = " + view.getTag());
				
				boolean isAddOrDelete = false;//当点击 + - 的时候，设置标志为true，不再继续执行
				if(isOwner) {
					// Depends on the placeholders being the last two adapter entries, which both
					// loadView and the task keep true for owners.
					if(position == chatRoomListAdapter.getCount() - 1) {
						if(chatRoomListAdapter.getControlState()) {
							chatRoomListAdapter.setControlState(false);
						} else {
							chatRoomListAdapter.setControlState(true);
						}
						chatRoomListAdapter.notifyDataSetChanged();
						isAddOrDelete = true;
					} else if(position == chatRoomListAdapter.getCount() - 2) {
						MoaApplication mApp = MoaApplication.getInstance_2();
						MoaApplication.setInviteRoomID(roomID);
						
						Intent intent = new Intent();
						/**传递进去已有成员**/
						String[] memberIdList = new String[membersList.size()];
						int i = 0;
						for(MoaDBContact data : membersList) {
							memberIdList[i] = data.getMemberId();
							i++;
						}
						intent.putExtra("KEY_EXTRA_ROOM_MEMBERS", memberIdList);
						intent.setClass(activity.getApplicationContext(), SocialFriendSelectActivity.class);
						activity.startActivityForResult(intent,100069);
						
						isAddOrDelete = true;
					}
				} 
				
				if(!isAddOrDelete) {
					// The view's tag must be the adapter's MemberListViewHolder. Every tap by a
					// non-owner, and every non-placeholder tap by an owner, reaches here.
					ChatRoomListAdapter.MemberListViewHolder dataHolder = (ChatRoomListAdapter.MemberListViewHolder) view.getTag();
					final String memberId = dataHolder.contact.getMemberId();
					final String memberName = dataHolder.contact.getMemberName();

					Intent intent = new Intent();
					
					MoaDBContact contact = dataHolder.contact;
					/*查询本地数据库中是否含有该信息*/
					MoaDBContact member = MoaDBHelper.getInstance(activity).queryContact(contact.getMemberId());
					if(member != null) {
						contact = member;
					}
					
					intent.putExtra("KEY_EXTRA_CONTACT_TYPE", 
							contact.getIsInternal()==0?true:false);
					intent.putExtra("KEY_EXTRA_USER_INFO_FROM_ROOMSETTING", false);
					// The id comes from the tapped entry, while the name and other details may
					// come from the database record.
					intent.putExtra("KEY_EXTRA_MEMBER_ID", memberId);
					intent.putExtra("KEY_EXTRA_MEMBER_NAME", contact.getMemberName());/*姓名*/
					intent.putExtra("KEY_EXTRA_MEMBER_POSITION", contact.getZhiWu());/*职务*/
					intent.putExtra("KEY_EXTRA_MEMBER_DEPARTMENT", contact.getDanWei());/*单位*/
					intent.putExtra("KEY_EXTRA_MEMBER_PHONE", contact.getPhone());/*电 话*/
					intent.putExtra("KEY_EXTRA_MEMBER_EMAIL", contact.getEmail());/*邮 箱*/
					intent.putExtra("KEY_EXTRA_MEMBER_COMPANY_ADRESS", contact.getDiZhi());/*地址*/
					intent.putExtra("e_jid", contact.getE_jid());
					intent.putExtra("p_jid", contact.getP_jid());
					
					intent.setClass(activity.getApplicationContext(), MoaContactDetailActivity.class);
					activity.startActivity(intent);
				}
			
			}
		});
    
	}
	
	/**
	 * The request object carries no data; the task looks members up by roomID.
	 */
	public void QueryMemberListTask () {
		ContactReqData reqData = new ContactReqData();
		
		new QueryMemberListTask().execute(reqData);

	}
	
	/**
	 * Requires loadView to have created the adapter first.
	 */
	public void setAdapterState(boolean state) {
		chatRoomListAdapter.setControlState(state);
		chatRoomListAdapter.notifyDataSetChanged();
	}
	
	private class QueryMemberListTask extends AsyncTask<Object, Void, List<MoaDBContact>>  {
		final WaitDialog waiting = new WaitDialog();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected List<MoaDBContact> doInBackground(Object... param) {
			List<MoaDBContact> list = null;
	        try {
	        	// Any exception leaves the list null, and onPostExecute then changes nothing.
	        	MultiUserChat muc = XmppManager.getInstance().createMultiUserChat(roomID);
				list = XmppManager.getInstance().findMulitUser(muc,roomID);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return list;
		}
		
		@Override
		protected void onPostExecute(List<MoaDBContact> data) {
			
			if(data != null) {
				
				// An empty or null result leaves the current grid untouched.
				if(data.size() > 0) {
					if(chatRoomListAdapter.getCount() > 0) {
		    			chatRoomListAdapter.clear();
		    		}
					for(int i = 0; i < data.size(); i++) {
						MoaDBContact groupMember = new MoaDBContact();
						groupMember = data.get(i);

						chatRoomListAdapter.add(groupMember);
					}
					
					// The placeholders are re-added after the fresh members, so the click
					// positions still match for owners.
					if(isOwner) {
						MoaDBContact addObject = new MoaDBContact();
						addObject.setMemberId(null);
						addObject.setMemberName("is_add");
						chatRoomListAdapter.add(addObject);
						
						MoaDBContact deleteObject = new MoaDBContact();
						deleteObject.setMemberId(null);
						deleteObject.setMemberName("is_delete");
						chatRoomListAdapter.add(deleteObject);
					}
					
					chatRoomListAdapter.notifyDataSetChanged();
					// Makes the grid visible again if loadView hid it for an empty initial list.
					contactsListView.setVisibility(View.VISIBLE);
				}
				
			}
			
			super.onPostExecute(data);
			
		}
	}
		
}
