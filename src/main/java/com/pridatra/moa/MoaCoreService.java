/*
 * Keeps one XMPP session alive, sends one-to-one and room messages for bound clients through a
 * Binder stub, turns incoming chat and presence packets into database rows and broadcasts, and
 * records or plays voice clips. onCreate wires XmppManager and the database helper and starts a
 * PingHandler chain on the main looper. Each tick asks doStartConnect whether a reconnect is due;
 * if so it runs XmppRestartTask, which tears the session down and starts XmppLoginTask to log in
 * and register the chat, roster, invitation and presence listeners. Failed sends land in
 * waitSendMsg, which the tick copies, hands to the restart task and clears.
 */
package com.pridatra.moa;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.pridatra.moa.MessagePush.MessageModel;
import com.pridatra.moa.MessagePush.MessageParser;
import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.model.BaseUrlInfo;
import com.pridatra.moa.model.MessageRecord;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.Base64;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.UrlUtil;
import com.pridatra.moa.xmpp.MessageSendtimeInformation;
import com.pridatra.moa.xmpp.XmppFileTransfer;
import com.pridatra.moa.xmpp.XmppManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.jivesoftware.smackx.packet.MUCUser;

/**
 * A service that runs in background to handle the Xmpp actions.
 */
public class MoaCoreService extends Service
{
    /**
     * Broadcast action names; of this group only the contacts-update, new-message-view,
     * received-message and leave-room actions are sent from this class, the others are only
     * declared here.
     */
    public static final String ACTION_GETFILE_TIMEOUT = "com.example.moa.MoaCoreService.ACTION_GETFILE_TIMEOUT";
    public static final String ACTION_REGISTER_SUCCESS = "com.example.moa.MoaCoreService.ACTION_REGISTER_SUCCESS";
	public static final String ACTION_UPDATE_NEWMSG_VIEW = "com.example.moa.MoaCoreService.ACTION_UPDATE_NEWMSG_VIEW";
	public static final String ACTION_REV_MESSAGE = "com.example.moa.MoaCoreService.ACTION_REV_MESSAGE";
	public static final String ACTION_REV_SYSTEM_MESSAGE = "com.example.moa.MoaCoreService.ACTION_REV_SYSTEM_MESSAGE";
	public static final String ACTION_UPDATE_MY_CONTACTS = "com.example.moa.MoaCoreService.ACTION_UPDATE_MY_CONTACTS";
    public static final String ACTION_NEW_GCM_MESSAGE = "com.example.moa.MoaCoreService.ACTION_NEW_GCM_MESSAGE";
    public static final String ACTION_REV_ROOM_MESSAGE = "com.example.moa.MoaCoreService.ACTION_REV_ROOM_MESSAGE";
    public static final String ACTION_CHANGE_ROOM_NAME = "com.example.moa.MoaCoreService.ACTION_CHANGE_ROOM_NAME";
    public static final String ACTION_LEAVE_ROOM = "com.example.moa.MoaCoreService.ACTION_LEAVE_ROOM";
    public static final String ACTION_NEW_WISH_ARRIVE = "com.example.moa.MoaCoreService.ACTION_NEW_WISH_ARRIVE";

	public static final String ACTION_NEW_WISH_NO_DATA = "com.example.moa.MoaCoreService.ACTION_NEW_WISH_NO_DATA";
	public static final String ACTION_NEW_WISH_DOWNLOAD_ALL = "com.example.moa.MoaCoreService.ACTION_NEW_WISH_DOWNLOAD_ALL";
	public static final String ACTION_NEW_WISH_DOWNLOAD_ERROR = "com.example.moa.MoaCoreService.ACTION_NEW_WISH_DOWNLOAD_ERROR";
	public static final String ACTION_RESTART = "com.example.moa.MoaCoreService.ACTION_RESTART";
	public static final String ACTION_BLOG_DETAIL_COMMENT = "com.example.moa.MoaCoreService.ACTION_BLOG_DETAIL_COMMENT";

    /**
     * Extra keys: ACTION_REV_MESSAGE carries the sender's bare user id under KEY_EXTRA_FROM, the
     * body under KEY_EXTRA_MESSAGE and the message id under KEY_EXTRA_MESSAGE_ID;
     * ACTION_LEAVE_ROOM carries KEY_EXTRA_ROOM_ID and, on the kick or destroy path only,
     * KEY_EXTRA_ROOM_NAME.
     */
    public static final String KEY_EXTRA_MESSAGE_TYPE = "com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE_TYPE";
	public static final String KEY_EXTRA_FROM = "com.example.moa.MoaCoreService.KEY_EXTRA_FROM";
	public static final String KEY_EXTRA_MESSAGE = "com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE";
	public static final String KEY_EXTRA_MESSAGE_ID = "com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE_ID";
    public static final String KEY_EXTRA_ROOM_NAME = "com.example.moa.MoaCoreService.KEY_EXTRA_ROOM_NAME";
    public static final String KEY_EXTRA_ROOM_ID = "com.example.moa.MoaCoreService.KEY_EXTRA_ROOM_ID";
    public static final String KEY_EXTRA_WISH_SENDER = "com.example.moa.MoaCoreService.KEY_EXTRA_WISH_SENDER";
    public static final String KEY_EXTRA_WISH_SENDTIME = "com.example.moa.MoaCoreService.KEY_EXTRA_WISH_SENDETIME";
    public static final String KEY_EXTRA_WISH_JSID = "com.example.moa.MoaCoreService.KEY_EXTRA_WISH_JSID";
	
	public static final String MESSAGE_HANDLER_CHAT_HISTORY = "com.example.moa.MoaCoreService.MESSAGE_HANDLER_CHAT_HISTORY";
	public static final String MESSAGE_HANDLER_CHAT = "com.example.moa.MoaCoreService.MESSAGE_HANDLER_CHAT";
	public static final String MESSAGE_HANDLER_MAIN = "com.example.moa.MoaCoreService.MESSAGE_HANDLER_MAIN";
	
	private static final String TAG = "MoaCoreService";
	
	/**
	 * Packet ids of recently handled incoming chat messages, static so the duplicate filter is
	 * shared by every service instance in the process; read and written only under mLock in
	 * messageListener, and cleared once it holds more than 180 ids.
	 */
	private static Vector<String> lastedMessages = new Vector<String>();
	
	/**
	 * Set by each XmppLoginTask run before connecting and torn down by disconnect and
	 * XmppRestartTask; stays null until the first login attempt with stored credentials.
	 */
	private SmackAndroid mSmackAndroid;
	
	/**
	 * The process-wide XmppManager singleton, assigned in onCreate; doStartConnect treats a null
	 * value as no reconnect due.
	 */
	private XmppManager xmppManager;
	  
	private MoaDBHelper dbHelper;
	
	/**
	 * Static so a single handler and its ping chain outlive service instances; onCreate builds it
	 * only when null, and onDestroy removes its messages and nulls it.
	 */
	private static PingHandler pingHandler;

    /**
     * Delay between reconnect checks: with doSend on, each handled PING_SEND posts the next one
     * 30000 ms later.
     */
    private static final int PING_TIMEOUT_MILLIS = 30*1000;

    /**
     * Drives the reconnect loop on the main looper. PING_SEND checks doStartConnect and
     * reschedules itself while doSend is true, so one PING_SEND starts a repeating 30-second
     * chain; PING_RESET and PING_STOP turn that gate on and off, and PING_SEND_DELAYED starts a
     * chain after one interval instead of at once. Every extra PING_SEND posted while a chain runs
     * adds another chain alongside it, because each handled PING_SEND posts its own successor.
     */
    private static class PingHandler extends Handler{
    	
    	private static final int PING_STOP = 0;
    	private static final int PING_SEND = 1;
    	private static final int PING_RESET = 2;
    	private static final int PING_SEND_DELAYED = 3;
    	
    	/**
    	 * Weak, so queued delayed messages do not keep a destroyed service reachable; when get()
    	 * returns null the tick skips the check but still reschedules.
    	 */
    	private WeakReference<MoaCoreService> mOutter;
    	/**
    	 * Starts false and only PING_RESET sets it, so a handler built without a reset ignores
    	 * every PING_SEND; onCreate sends the reset when it builds the handler,
    	 * connectivityListener does not.
    	 */
    	boolean doSend = false;
    	
    	public PingHandler(Looper looper, MoaCoreService outter){
    		super(looper);
    		mOutter = new WeakReference<MoaCoreService>(outter);
    	}
    	
    	@Override
    	public void handleMessage(android.os.Message m){
    		switch(m.what){
    		case PING_SEND:
    			if (doSend) {
    				MoaCoreService service = mOutter.get();
    				if (service != null) {
    					// With queued failed sends, a copy is taken first and the shared list is
    					// cleared only after the restart is scheduled, so the task keeps its own
    					// list while new failures can again be appended; e.g. three queued tasks
    					// go into cache and waitSendMsg becomes empty. When doStartConnect is
    					// false the queue stays as it is for a later tick.
    					if (service.waitSendMsg.size()> 0) {
    						List<MessageTask> cache = new ArrayList<MessageTask>();
    						for (MessageTask t : service.waitSendMsg) {
    							cache.add(t);
    						}
    						Log.d(TAG, "handleMessage1 restartConnection");
    						if (service.doStartConnect()) {
    							service.restartConnection(cache);
    							service.waitSendMsg.clear();
    						}
    					} else {
    						Log.d(TAG, "handleMessage2 restartConnection");
    						if (service.doStartConnect()) {
    							service.restartConnection(null);
    						}
    					}
    				}
    				// Reschedules even when no reconnect was needed, so the check repeats every 30
    				// seconds until PING_STOP or removeCallbacksAndMessages ends it.
    				sendEmptyMessageDelayed(PING_SEND, PING_TIMEOUT_MILLIS);
    				
    			}
    			break;
    		case PING_RESET:
    			doSend = true;
    			break;
    		// Stopping does not remove queued messages; the next PING_SEND sees doSend false, does
    		// nothing and posts no successor, so the chain ends there.
    		case PING_STOP:
    			doSend = false;
    			break;
    		case PING_SEND_DELAYED:
    			if(doSend){
    				sendEmptyMessageDelayed(PING_SEND, PING_TIMEOUT_MILLIS);
    			}
    			break;
    		}
    	}
    }
  
	/**
	 * Registered on the connection's ChatManager during login, so it sees chats created locally
	 * and those opened by an incoming message. It attaches messageListener at most once per chat
	 * and records the chat under the bare JID, e.g. 'alice@host/phone' becomes 'alice@host', the
	 * same key form the send methods look up; an existing entry for that JID is kept, not
	 * replaced.
	 */
	private ChatManagerListener chatManagerListener = new ChatManagerListener()
	{
        @Override
        public void chatCreated(final Chat chat, final boolean createdLocally)
        {
    		if (chat != null)
    		{
    			String user = chat.getParticipant();
    			String memberId = processMemberId(user);
    			Log.d(TAG, "chatCreated:" + memberId);
    			if (!chat.getListeners().contains(messageListener))
    			{
		            chat.addMessageListener(messageListener);
    			}
    			if (! chatHash.containsKey(memberId))
    	        {
    	        	chatHash.put(memberId, chat);
    	        }
    		}
        }
	};
	
    /**
     * Builds a presence listener and adds it to the current connection only when that connection
     * is connected; XmppLoginTask calls it last, after login and status. The branches are tested
     * in order, so a presence from my own account on another resource is handled before any
     * subscribe, unsubscribe, unavailable or online case, and a presence matching none of them is
     * ignored.
     */
    public void addSubscriptionListener()
    {

    	PacketFilter packetFilter = new PacketTypeFilter(Presence.class);
    	PacketListener subscribeListener = new PacketListener()
    	{

			@Override
			public void processPacket(Packet packet) 
			{
				
				final Presence presence = (Presence) packet;
				Log.d(TAG, "addSubscriptionListener =  " + packet.toXML());
				String from = presence.getFrom();

				String status = presence.getStatus();
				// The same resource text XmppLoginTask sends as this client's own status, so a
				// status equal to it marks a contact as online.
				String onlineString = getResources().getText(R.string.moa_xmpp_is_online).toString();
				String fromResource = xmppManager.parseJidResource(from);
				String fromid = xmppManager.parseUserId(from);
				// Same user id, a different resource and not unavailable means another client
				// signed in with this account; otherClientLoginRemind may then turn relogin off,
				// after which doStartConnect stays false.
				if (xmppManager.parseUserId(from).equals(xmppManager.getMyId()) && (!presence.getType().equals(Presence.Type.unavailable))
						&& (!xmppManager.parseJidResource(from).equals(xmppManager.getMyResource())))
				{
					otherClientLoginRemind();
				}
				else if (presence.getType().equals(Presence.Type.subscribe))
				{
				    Log.d(TAG, "SubscriptionListener subscribe from=" + from);
				    // Only users not yet in the friend list get the reciprocal subscribe and the
				    // subscribed reply, followed by a background lookup of their nickname for the
				    // add reminder; a repeat request from a known friend sends nothing.
				    if (! xmppManager.getFriendList().contains(xmppManager.parseUserId(from)))
				    {
				        Presence backpresence = new Presence(Presence.Type.subscribe);
			            backpresence.setTo(from);
			            xmppManager.getConnection().sendPacket(backpresence);
				    	Presence response = new Presence(Presence.Type.subscribed);
	                    response.setTo(from);
	                    xmppManager.getConnection().sendPacket(response);
	                    new MemberIDQueryTask().execute(from);
				    }
				}
				else if (presence.getType().equals(Presence.Type.unsubscribe))
				{
				    Log.d(TAG, "SubscriptionListener unsubscribe from=" + from);
	                
	                // Both the contact row and the friend-list entry are keyed by the user id
	                // before '@', e.g. 'bob@host/pc' gives 'bob'; contact views are told to reload
	                // afterwards.
	                dbHelper.deleteContact(processRevMemberId(from));
	                xmppManager.getFriendList().remove(processRevMemberId(from));
					Intent intent = new Intent(MoaCoreService.ACTION_UPDATE_MY_CONTACTS);
					MoaUtil.getContext().sendBroadcast(intent);
				}
				else if (presence.getType().equals(Presence.Type.unavailable))
				{
					String roomId = processRevMemberId(from);
					if (from.indexOf("conference") >0) {
						 for (PacketExtension c : presence.getExtensions())
			                {
			                	if (!(c instanceof MUCUser)) continue;
			                	MUCUser mucUser = (MUCUser)c;
			                	MUCUser.Item item = mucUser.getItem();
			                	MUCUser.Destroy a_destory = mucUser.getDestroy();
			                	String kickjid = item.getJid();
			                	String subscription = item.getRole();
			                	String admin = item.getActor();
			                	String aff = item.getAffiliation();
			                	Log.d(TAG, "SubscriptionListener unavailable from=" + from + " role="+subscription + " actor" + admin);
			                	
			                	if (subscription != null) {
			                		// A room counts as left when it was destroyed or the item's
			                		// JID is my own account, and both role and affiliation are
			                		// 'none'; the room's name is read before the joined-room entry
			                		// is removed so it can still go into the leave broadcast.
			                		if (a_destory != null || (kickjid != null && processRevMemberId(kickjid).equals(xmppManager.getMyId()))) {
			                			if (subscription.equals("none") && aff.equals("none")) {
					                        String roomName = xmppManager.getRoomName(roomId);
					        				xmppManager.removeJoinedRoom(roomId);

					                		Log.d(TAG, "leave from roomid = " + roomId);
					                		// Clearing the preview, time and unread count leaves
					                		// the room's row in the conversation list empty rather
					                		// than deleting it.
					                		MoaDBContact contact = dbHelper.queryContact(roomId);
							                if (contact != null)
							                {
							                    contact.setLastedMessage("");
							                    contact.setLastedMessageTime("");
							                    contact.setUnReadCount(0);
							                    contact.setLastedMessageRead("0");
							                    dbHelper.updateContact(contact);
							                }
							                
						                	Intent update_intent = new Intent(ACTION_UPDATE_NEWMSG_VIEW);
						                	sendBroadcast(update_intent);

						                	Intent intent = new Intent(ACTION_LEAVE_ROOM);
						                	intent.putExtra(KEY_EXTRA_ROOM_ID, roomId);
						                	intent.putExtra(KEY_EXTRA_ROOM_NAME, roomName);
						                	sendBroadcast(intent);
			                			}
			                		}
			                	}
			                }
					} else if (presence.getType().equals(Presence.Type.unavailable)) {
						// A plain contact going offline only loses its entry in the friend
						// resource map; the contact row stays.
						Log.d(TAG, "delete friend id = " + fromid + "  resource = " + fromResource);
						xmppManager.getFriendResourceList().remove(fromid);
					}
				}
				else if (status != null && status.equals(onlineString))
				{
					Log.d(TAG, "add friend id = " + fromid + "  resource = " + fromResource);
					
					// The latest resource replaces any older one, so with several resources online
					// the most recent online presence wins. An avatar extension in the
					// 'jabber:x:avatar' namespace carries a hash that updateUserPhoto compares
					// with the stored one.
					xmppManager.getFriendResourceList().remove(fromid);
					xmppManager.getFriendResourceList().put(fromid, fromResource);
					//更新头像hash
					DefaultPacketExtension pe = (DefaultPacketExtension)presence.getExtension("jabber:x:avatar");
			          if (pe != null) {
			          String hash = pe.getValue("hash");
			          updateUserPhoto(fromid, hash);
			          }
				}
			}
    	};
    	// When not connected the listener is dropped without registration; the next XmppLoginTask
    	// run calls this method again.
    	if (xmppManager.getConnection() != null && xmppManager.getConnection().isConnected())
    	{
        	xmppManager.getConnection().addPacketListener(subscribeListener, packetFilter);
    	}
    }

    /**
     * Acts only for contacts already in the database and only when the hash differs or none is
     * stored, so repeated online presences with the same avatar cause no writes. After saving the
     * hash it calls saveUserImage with an empty string and removes the user from the
     * SocialUserPhotoRefresh cache; an IOException there is only printed and the new hash stays
     * stored.
     */
    public void updateUserPhoto(String userid,String hash)
    {
    	MoaDBContact contact = dbHelper.queryContact(userid);
        if (contact != null) {
        	if (contact.getPhotoHash() == null || !contact.getPhotoHash().equals(hash)) {
				contact.setPhotoHash(hash);
				dbHelper.updateContact(contact);

				try {
					MoaUtil.saveUserImage(userid, "");
					SocialUserPhotoRefresh.getInstance().deleteItem(userid);
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
    }
    
    /**
     * Only logs; all setup happens in onCreate.
     */
    public MoaCoreService()
	{
		Log.d(TAG, "MoaCoreService");
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		Log.d(TAG, "onBind");
		// Every bind gets the same ServiceStub, created together with the service instance.
		return mBinder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.d(TAG, "onCreate");
		// Server addresses come from resources only while UrlUtil is not fixed; the API base, the
		// XMPP server domain and the domain suffix used in every JID built here are all set from
		// one BaseUrlInfo.
		if (!UrlUtil.isIsfixed()) {
			BaseUrlInfo info = ResourceUtil.getBaseUrl(getApplicationContext());
			UrlUtil.setBaseUrl(info.getApi());
			UrlUtil.setOpenfireDomain(info.getOpenfire());
			UrlUtil.setOpenfireExpandName(info.getDomain());
		}	
		xmppManager = XmppManager.getInstance();
	    dbHelper = MoaDBHelper.getInstance(getApplicationContext());
	    // The database helper and context are handed to XmppManager before the first ping tick,
	    // which may log in at once through it.
	    XmppManager.getInstance().setDbHelper(dbHelper);
	    XmppManager.getInstance().setContext(getApplicationContext());

		// Both start empty for each new instance; chatHash is refilled by chatManagerListener and
		// createChat.
		chatHash.clear();
		xmppManager.getFriendList().clear();
	    // A handler exists only if an earlier instance was not destroyed; a new one is enabled
	    // with PING_RESET before the PING_SEND below, and since both go to the same queue the
	    // reset is handled first.
	    if (pingHandler == null)
	    {
	    	pingHandler = new PingHandler(this.getMainLooper(), this);
	    	pingHandler.sendEmptyMessage(PingHandler.PING_RESET);
	    }
	    pingHandler.sendEmptyMessage(PingHandler.PING_SEND);
	}

	@Override
	public void onStart(Intent intent, int startId) 
	{
		mServiceStartId = startId;  
		Log.d(TAG, "onStart");
	}
	
    
    /**
     * Flag 1 tells FriendAddingDialogActivity to show the room invitation with its reason; nothing
     * is shown when MoaUtil.noMessageHandler() is true. FLAG_ACTIVITY_NEW_TASK is needed because a
     * Service context has no task to start an activity into.
     */
    private void showInvitationRoomDialog(String reason)
    {
        if (! MoaUtil.noMessageHandler())
        {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), FriendAddingDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("KEY_EXTRA_DIALOG_FLAG", 1);
            intent.putExtra("KEY_EXTRA_INVITE_REASON", reason);
            startActivity(intent);
        }
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Exposed through the stub; disconnect only posts the teardown, so stopSelf runs before it
	 * finishes, and onDestroy then posts a second teardown.
	 */
	public void stopService()
	{
		disconnect();
		stopSelf();
	}

	@Override
	public void onDestroy()
	{
		// XmppManager's static notified flag is reset so the next session starts from false, and
		// the ping handler is torn down last.
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		disconnect();
		XmppManager.setHasNotified(false);
		// The next onCreate starts a new ping chain for the new instance.
		pingHandler.removeCallbacksAndMessages(null);
		pingHandler = null;
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		Log.d(TAG, "onUnbind");
		// Returning true asks Android to call onRebind, not onBind, when clients bind again after
		// all have unbound; onRebind keeps its default here.
		return true;
	}

    /**
     * 聊天室邀请监听：尚未加入的房间，收到邀请后自动加入并提示用户。
     */
    private InvitationListener mMultiUserChatListener = new InvitationListener()
    {
        
        @Override
        public void invitationReceived(Connection connection, String room,
                String inviter, String reason, String password, Message message)
        {
            
            MultiUserChat multiUserChat = new MultiUserChat(XmppManager.getInstance().getConnection(), room);
            String inviterId = MoaCoreService.this.processRevMemberId(inviter);
            String roomid = MoaCoreService.this.processRevMemberId(room);
            Log.d(TAG, "invitationReceived  inviterId=" + inviterId + " roomid"  + roomid);
            if (!XmppManager.getInstance().checkIfExistInRelative(roomid))
            {
	            Log.d(TAG, "get room info  roomId=" + roomid);
	            String roomInfo = XmppManager.getInstance().getRoomNameById(roomid);
	            if (roomInfo == null) roomInfo = roomid;
	            Log.d(TAG, "join in room");
                XmppManager.getInstance().joinRoom(multiUserChat, password);
                
                XmppManager.getInstance().addRelativeRoom(roomid, roomInfo);
                showInvitationRoomDialog(reason);
				Intent intent = new Intent(ACTION_LEAVE_ROOM);
				intent.putExtra(KEY_EXTRA_ROOM_ID, roomid);
				sendBroadcast(intent);
				
	            Log.d(TAG, "收到来自 " + inviter + " 的聊天室邀请。邀请附带内容：" + reason);
            }
        }
    };

    /**
     * OpenFire服务器端的联系人动作监听，仅记录日志。
     */
    private RosterListener rosterListener = new RosterListener()
    {
        
        @Override
        public void presenceChanged(Presence presence)
        {
            // Roster callbacks only log and entriesAdded does nothing, so no roster change is
            // written to the database here.
            Log.d(TAG, "presenceChanged::presence = " + presence.toXML());
        }
        
        @Override
        public void entriesUpdated(Collection<String> userIds)
        {
            for(String user : userIds)
            {
                Log.d(TAG, "entriesUpdated::user = " + user);
            }
        }
        
        @Override
        public void entriesDeleted(Collection<String> userIds)
        {
            for (String user : userIds)
            {
                Log.d(TAG, "entriesDeleted::user = " + user);
            }
        }
        
        @Override
        public void entriesAdded(Collection<String> userIds)
        {
        }
    };
    
    /**
     * 网络连接状态监视
     * 网络恢复到连接状态以后，触发重连检查。
     */
    private BroadcastReceiver connectivityListener = new BroadcastReceiver()
    {

		@Override
        public void onReceive(Context context, Intent intent)
        {
            // Connected and connecting both count as available; losing the network sends nothing.
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            boolean hasConnectivity = (info != null && info.isConnectedOrConnecting());
            if (hasConnectivity == true)
            {
                // A handler built here has doSend false and no PING_RESET is sent, so its
                // PING_SEND does nothing; with the handler from onCreate it forces an immediate
                // check and starts one more ping chain.
                if (pingHandler == null)
                {
                	pingHandler = new PingHandler(MoaCoreService.this.getMainLooper(), MoaCoreService.this);
                }
                pingHandler.sendEmptyMessage(PingHandler.PING_SEND);
            }
            if (intent != null)
            {
                Log.d(TAG, "connectivityListener::" + intent.getAction());
            }
            
        }
    };

    /**
     * 得到一个Jid后，去掉其resource部分
     * @param jid 传入的是一个类似于test@test.asd/asdasd的jid号码
     * @return 结果类似于test@test.asd
     */
    private String processMemberId(String jid)
    {
        // A JID without '/' comes back unchanged, as does one whose only '/' is at index 0;
        // otherwise everything from the first '/' on is cut.
        String result = jid;
        
        if (result.indexOf("/")>0)
        {
            result = result.substring(0, result.indexOf("/"));
        }
        
        return result;
    }

    /**
     * 得到一个Jid后，取其用户ID
     * @param jid 传入的是一个类似于test@test.asd/asdasd的jid号码
     * @return 结果类似于test，不含@时返回null
     */
    private String processRevMemberId(String jid)
    {
        // The '@' must be past index 0, so '@host' also yields null; otherwise the text before the
        // first '@' is returned. messageListener skips storing and broadcasting when this is null.
        String result = null;
        
        if (jid.indexOf("@") > 0)
        {
            result = jid.substring(0, jid.indexOf("@"));
        }
        
        return result;
    }
    
    private boolean sendRoomMessageText(String revMemberId, String senderMemberId, String body, String messageId)
    {
        boolean success = false;
        final String jidRev = revMemberId + "@conference." + UrlUtil.getOpenfireExpandName();
        Log.d(TAG, "send msg=" + body);
        Log.d(TAG, "sendMessageText::" + body + " to " + jidRev);
        if (! doStartConnect())
        {
            Message msg = new Message();
            msg.setSubject(messageId);
            msg.setBody(body);
            msg.setType(Message.Type.groupchat);
            msg.setTo(jidRev);
    
            Log.d(TAG, msg.toXML());
            try
            {
                MultiUserChat room = xmppManager.createMultiUserChat(revMemberId);
                room.sendMessage(msg);
                success = true;
            }
            catch(XMPPException e1)
            {
                Log.d(TAG, "sendRoomMessageText failed!!!");
                e1.printStackTrace();
                MessageTask task = new MessageTask();
                task.messageBody = body;
                task.messageId = messageId;
                task.revMemberId = revMemberId;
                task.senderMemberId = senderMemberId;
                task.type = MessageRecord.Type.TEXT;
                waitSendMsg.add(task);
            }
        }
        
        return success;
    }
    

    /**
     * Same flow as room text: the body is what composeTypedMessage builds from PHOTO and the path,
     * sent as a groupchat message. An XMPPException queues a PHOTO task holding the path; any
     * other exception is logged and dropped, so the caller just sees false.
     */
    private boolean sendRoomMessageImage(String filename, String revMemberId, String senderMemberId, String messageId)
    {
    	Log.d(TAG, "send msg=" + filename);
        boolean success = false;
        if (! doStartConnect())
        {
	        String jidRev = revMemberId + "@conference." + UrlUtil.getOpenfireExpandName();
	        
	        File file = new File(filename);
	        
	        try
	        {
		        String body = MoaUtil.composeTypedMessage(MessageRecord.Type.PHOTO, filename);

		        Log.d(TAG, "sendMessageText::" + filename + " to " + jidRev);
		        Message msg = new Message();
	            msg.setSubject(messageId);
		        msg.setBody(body);
		        msg.setType(Message.Type.groupchat);
		        msg.setTo(jidRev);
		
		        Log.d(TAG, msg.toXML());
		        MultiUserChat room = xmppManager.createMultiUserChat(revMemberId);
                room.sendMessage(msg);
		        success = true;
	        }
	        catch (XMPPException e1)
	        {
		        Log.d(TAG, "sendRoomMessageImage failed!!!");
		        e1.printStackTrace();
		        MessageTask task = new MessageTask();
	            task.messageBody = filename;
	            task.messageId = messageId;
	            task.revMemberId = revMemberId;
	            task.senderMemberId = senderMemberId;
	            task.type = MessageRecord.Type.PHOTO;
	            waitSendMsg.add(task);
	        }			
	        catch (Exception e)
	        {
		        Log.d(TAG, "sendRoomMessageImage failed!!!");
		        e.printStackTrace();
	        }
        }
        return success;
    }
	
    /**
     * Mirrors sendRoomMessageImage with the VOICE type, with the same split between a queued
     * XMPPException and other exceptions that are only logged.
     */
    private boolean sendRoomMessageVoice(String filename, String revMemberId, String senderMemberId, String messageId)
    {
        boolean success = false;
        if (! doStartConnect())
        {
	        String jidRev = revMemberId + "@conference." + UrlUtil.getOpenfireExpandName();
	        File file = new File(filename);
	        
	        try
	        {
		        Log.d(TAG, "sendMessageText::" + filename + " to " + jidRev);

		        String body = MoaUtil.composeTypedMessage(MessageRecord.Type.VOICE, filename);
		
		        Message msg = new Message();
	            msg.setSubject(messageId);
		        msg.setBody(body);
		        msg.setType(Message.Type.groupchat);
		        msg.setTo(jidRev);
		
		        
		        Log.d(TAG, msg.toXML());
                MultiUserChat room = xmppManager.createMultiUserChat(revMemberId);
                room.sendMessage(msg);
		        success = true;
	        }
	        catch (XMPPException e1)
	        {
		        Log.d(TAG, "sendRoomMessageVoice failed!!!");
		        e1.printStackTrace();
		        MessageTask task = new MessageTask();
	            task.messageBody = filename;
	            task.messageId = messageId;
	            task.revMemberId = revMemberId;
	            task.senderMemberId = senderMemberId;
	            task.type = MessageRecord.Type.VOICE;
	            waitSendMsg.add(task);			
	        }
	        catch (Exception e)
	        {
		        Log.d(TAG, "sendRoomMessageVoice failed!!!");
		        e.printStackTrace();
	        }
        }
        return success;
    }
    
    /**
     * Mirrors the other room senders with the MULTI type; here the room JID is built even when no
     * send is attempted.
     */
    private boolean sendRoomMessageMulti(String filename, String revMemberId, String senderMemberId, String messageId)
    {
        boolean success = false;
        String jidRev = revMemberId + "@conference." + UrlUtil.getOpenfireExpandName();
        
        File file = new File(filename);

        if (! doStartConnect())
        {
	        try
	        {
		        Log.d(TAG, "sendMessageText::" + filename + " to " + jidRev);

		        String body = MoaUtil.composeTypedMessage(MessageRecord.Type.MULTI, filename);
		
		        Message msg = new Message();
	            msg.setSubject(messageId);
		        msg.setBody(body);
		        msg.setType(Message.Type.groupchat);
		        msg.setTo(jidRev);

		        
		        Log.d(TAG, msg.toXML());
                MultiUserChat room = xmppManager.createMultiUserChat(revMemberId);
                room.sendMessage(msg);
		        success = true;
	        }
	        catch (XMPPException e1)
	        {
		        Log.d(TAG, "sendRoomMessageMulti failed!!!");
		        e1.printStackTrace();
		        MessageTask task = new MessageTask();
		        task.messageBody = filename;
		        task.messageId = messageId;
		        task.revMemberId = revMemberId;
		        task.senderMemberId = senderMemberId;
		        task.type = MessageRecord.Type.MULTI;
		        waitSendMsg.add(task);			
	        }
	        catch (Exception e)
	        {
		        Log.d(TAG, "sendRoomMessageMulti failed!!!");
		        e.printStackTrace();
	        } 
        }
        return success;
    }
    
    /**
     * The chat is looked up in chatHash by bare JID; if absent, XmppManager creates one with
     * messageListener attached, and this method does not store it itself. No recipient is set on
     * the Message because Smack's Chat.sendMessage fills in the participant and thread. Every
     * exception, including a failed chat creation, queues a TEXT task; a due reconnect returns
     * false with nothing queued.
     */
    private boolean sendMessageText(String body, String revMemberId, String senderMemberId, String messageId)
    {
        boolean success = false;
        String jidRev = revMemberId + "@" + UrlUtil.getOpenfireExpandName();
        Chat chat = chatHash.get(jidRev);
        
        
        if (! doStartConnect())
        {
            try
            {
	            if (chat == null)
	            {
	                chat = xmppManager.createChat(jidRev, messageListener);
	            }
	            Log.d(TAG, "sendMessageText::" + body + " to " + jidRev);
	            Message msg = new Message();
	            msg.setSubject(messageId);
	            msg.setBody(body);
	            msg.setType(Message.Type.chat);
	    
	            Log.d(TAG, msg.toXML());
	            chat.sendMessage(msg);
				success = true;
            }
            catch (Exception e)
            {
                Log.d(TAG, "sendMessageText failed!!!");
                e.printStackTrace();
                MessageTask task = new MessageTask();
                task.messageBody = body;
                task.messageId = messageId;
                task.revMemberId = revMemberId;
                task.senderMemberId = senderMemberId;
                task.type = MessageRecord.Type.TEXT;
                waitSendMsg.add(task);
            }
        }
        return success;
    }

    /**
     * Same as sendMessageText with a PHOTO body from composeTypedMessage; any exception queues a
     * PHOTO task keeping the file path.
     */
    private boolean sendMessageImage(String filename, String revMemberId, String senderMemberId, String messageId)
    {
    	boolean success = false;
        if (! doStartConnect())
        {
	        String jidRev = revMemberId + "@" + UrlUtil.getOpenfireExpandName();
	        try
	        {
	            Chat chat = chatHash.get(jidRev);
		        Log.d(TAG, "sendMessageImage:" + filename);
		        Log.d(TAG, "sendMessageImage: revMemberId=" + revMemberId + "senderMemberId=" + senderMemberId);
	            if (chat == null)
	            {
	                
	                chat = xmppManager.createChat(jidRev, messageListener);
	            }
		        
		        Message msg = new Message();
	            msg.setSubject(messageId);
		        
	            String body = MoaUtil.composeTypedMessage(MessageRecord.Type.PHOTO, filename);
	            msg.setBody(body);
	            msg.setType(Message.Type.chat);
		        
		        Log.d(TAG, msg.toXML());
		        chat.sendMessage(msg);	
				success = true;
	        }
	        catch (Exception e)
	        {
		        Log.d(TAG, "sendMessageImage failed!!!");
		        e.printStackTrace();
		        MessageTask task = new MessageTask();
	            task.messageBody = filename;
	            task.messageId = messageId;
	            task.revMemberId = revMemberId;
	            task.senderMemberId = senderMemberId;
	            task.type = MessageRecord.Type.PHOTO;
	            waitSendMsg.add(task);			
	        }
        }
        return success;
    }

    /**
     * Voice variant of sendMessageImage; any exception queues a VOICE task with the path.
     */
    private boolean sendVoiceFile(String filename, String revMemberId, String senderMemberId, String messageId)
    {
        boolean success = false;
        String jidRev = revMemberId + "@" + UrlUtil.getOpenfireExpandName();
        if (! doStartConnect())
        {
	        try
	        {
	            Chat chat = chatHash.get(jidRev);
		        Log.d(TAG, "sendVoiceFile:" + filename);
		        
	            if (chat == null)
	            {
	                chat = xmppManager.createChat(jidRev, messageListener);
	            }
		        
		        Message msg = new Message();
	            msg.setSubject(messageId);
		        
	            String body = MoaUtil.composeTypedMessage(MessageRecord.Type.VOICE, filename);
	            msg.setBody(body);
		        msg.setType(Message.Type.chat);
		        
		        Log.d(TAG, msg.toXML());
		        chat.sendMessage(msg);	
				success = true;
	        }
	        catch (Exception e)
	        {
		        Log.d(TAG, "sendVoiceFile failed!!!");
		        e.printStackTrace();
		        MessageTask task = new MessageTask();
	            task.messageBody = filename;
	            task.messageId = messageId;
	            task.revMemberId = revMemberId;
	            task.senderMemberId = senderMemberId;
	            task.type = MessageRecord.Type.VOICE;
	            waitSendMsg.add(task);			
	        }
        }
        return success;
    }
    
    /**
     * MULTI variant of sendMessageImage; any exception queues a MULTI task with the path.
     */
    private boolean sendMultiFile(String filename, String revMemberId, String senderMemberId, String messageId)
    {
        boolean success = false;
        String jidRev = revMemberId + "@" + UrlUtil.getOpenfireExpandName();
        
        File file = new File(filename);

        if (! doStartConnect())
        {
	        try
	        {
	            Chat chat = chatHash.get(jidRev);
		        Log.d(TAG, "sendMultiFile:" + filename);
		        
	            if (chat == null)
	            {
	                chat = xmppManager.createChat(jidRev, messageListener);
	            }
		        
		        Message msg = new Message();
	            msg.setSubject(messageId);
		        
	            String body = MoaUtil.composeTypedMessage(MessageRecord.Type.MULTI, filename);
	            msg.setBody(body);
		        msg.setType(Message.Type.chat);
		        
		        Log.d(TAG, msg.toXML());
		        chat.sendMessage(msg);	
				success = true;
	        }
	        catch (Exception e)
	        {
		        Log.d(TAG, "sendMultiFile failed!!!");
		        e.printStackTrace();
		        MessageTask task = new MessageTask();
	            task.messageBody = filename;
	            task.messageId = messageId;
	            task.revMemberId = revMemberId;
	            task.senderMemberId = senderMemberId;
	            task.type = MessageRecord.Type.MULTI;
	            waitSendMsg.add(task);			
	        }
        }
        return success;
    }
    
    /**
     * Sends the file itself through XmppFileTransfer to the room JID, from '<my account>@<domain>'
     * with my account name as the resource argument. An XMPPException queues the path as a MULTI
     * task, not BURN; other exceptions are only logged. A due reconnect returns false with nothing
     * queued.
     */
    public boolean sendRoomMessageBurn(String filename, String revMemberId, String senderMemberId, String messageId){
        boolean success = false;
        if (!doStartConnect()) {
			String jidRev = revMemberId + "@conference."
					+ UrlUtil.getOpenfireExpandName();

			File file = new File(filename);
			try {
				final String user = ResourceUtil
						.getMyXmppAccount(this);

				final String resource = user;
				XmppFileTransfer tansfer = XmppFileTransfer.getInstance();
                
				tansfer.sendFile(user + "@"
						+ UrlUtil.getOpenfireExpandName(), jidRev, resource,
						xmppManager.getConnection(), file, false,true);

				success = true;
			} catch (XMPPException e1) {
				Log.d(TAG, "sendRoomMessageBurn failed!!!");
				e1.printStackTrace();
				MessageTask task = new MessageTask();
                task.messageBody = filename;
                task.messageId = messageId;
                task.revMemberId = revMemberId;
                task.senderMemberId = senderMemberId;
                task.type = MessageRecord.Type.MULTI;
                waitSendMsg.add(task);
			} catch (Exception e) {
				Log.d(TAG, "sendRoomMessageBurn failed!!!");
				e.printStackTrace();
			}
        }
		return success;
    }
    
    /**
     * One-to-one counterpart of sendRoomMessageBurn: the transfer goes to the friend's JID with
     * the resource XmppManager.getFriendResource returns for that friend. Any exception queues a
     * BURN task with the path.
     */
    public boolean sendBurnMsgFile(String filename, String revMemberId, String senderMemberId, String messageId)
    {
        boolean success = false;
        if (! doStartConnect())
        {
	        String jidRev = revMemberId + "@" + UrlUtil.getOpenfireExpandName();
	        
	        File file = new File(filename);
	
	        try
	        {
				final String resource = xmppManager.getFriendResource(revMemberId);
				
				final String user= ResourceUtil.getMyXmppAccount(this);
				
				XmppFileTransfer tansfer = XmppFileTransfer.getInstance();
				tansfer.sendFile(user + "@" + UrlUtil.getOpenfireExpandName(), jidRev, resource, xmppManager.getConnection(), file, false,true);
				
				success = true;
	        }
	        catch (Exception e)
	        {
		        Log.d(TAG, "sendBurnMsgFile failed!!!");
		        e.printStackTrace();
		        MessageTask task = new MessageTask();
	            task.messageBody = filename;
	            task.messageId = messageId;
	            task.revMemberId = revMemberId;
	            task.senderMemberId = senderMemberId;
	            task.type = MessageRecord.Type.BURN;
	            waitSendMsg.add(task);		
	        }
        }
        return success;
    }
    /**
     * 将图片缩小后用Base64编码，以文字形式返回。
     */
    private String encodeImageToBase64(String filename)
    {
        // Reads the whole file into memory in 4096-byte chunks, decodes it downsampled, re-encodes
        // it as JPEG at quality 100 and Base64-encodes that with flags 0. Returns an empty string
        // when the file cannot be opened or read.
        String result = "";
        try
		{
			FileInputStream fis = new FileInputStream(filename);
			byte[] buffer = new byte[4096];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int count = 0;
			while((count = fis.read(buffer, 0, buffer.length))>-1)
			{
				baos.write(buffer, 0, count);
			}
			byte[] data = baos.toByteArray();
			fis.close();
			baos.close();
			// inSampleSize is twice the truncated square root of the size ratio: a 150000-byte
			// file gives 150000 / 1500 = 100, sqrt 10, so 20, which BitmapFactory rounds down to
			// the power of two 16. A 4000-byte file gives 2, sqrt 1.41 truncated to 1, so 2; files
			// up to 1500 bytes also use 2.
			int max_length = 1500;
			int oriInSampleSize = 1;
			if (data.length > max_length)
			{
			    oriInSampleSize = data.length / max_length;
			    oriInSampleSize = (int)Math.sqrt((double)oriInSampleSize);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inDither = false;                     
		    options.inPreferredConfig = Bitmap.Config.ARGB_8888;  
		    options.inJustDecodeBounds = false;
		    options.inSampleSize = 2 * oriInSampleSize;
			Bitmap sourceBmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			baos = new ByteArrayOutputStream();
			sourceBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			
			data = baos.toByteArray();
			baos.close();
			result = Base64.encodeToString(data, 0);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
        return result;
    }
    
    /**
     * 和服务器断开连接
     */
    private void disconnect()
    {
        // Teardown runs as a Runnable on MoaApplication's background poster, so callers return
        // before the session is closed. Both branches destroy the XmppManager session and the
        // SmackAndroid helper; the second only covers a null field by using the singleton. Every
        // Throwable is swallowed, so teardown failures never reach the caller.
        MoaApplication.getInstance_2().postInBackground(new Runnable() {
			@Override
			public void run() {
				if (xmppManager != null) {
					Log.d(TAG, "destroy");
					try
					{

						xmppManager.destroy();
						if (mSmackAndroid != null) {
							mSmackAndroid.onDestroy();
						}
					}
					catch (Throwable ex)
					{
					}

				} else  {

					try
					{
						XmppManager.getInstance().destroy();
						if (mSmackAndroid != null) {
							mSmackAndroid.onDestroy();
						}
					}
					catch (Throwable ex)
					{
					}
				}
			}
		});	
    }
    
    private void restartConnection(List<MessageTask> cache)
    {
        // The cached task list goes in as the single argument and is passed on unchanged to
        // XmppLoginTask.
        new XmppRestartTask().execute(cache);
    }
    
    /**
     * True only when xmppManager is set, relogin is allowed and the connection is null or not
     * connected. E.g. connected gives false, so senders proceed; disconnected with relogin on
     * gives true, so senders return false and the ping tick restarts; relogin off gives false
     * whatever the connection state, so no reconnect is started then.
     */
    private boolean doStartConnect()
    {
        boolean result = false;       
        if (xmppManager != null)
        {
	        if (! XmppManager.getIfRelogin())
	        {
	            result = false;
	        }
	        else
	        {
		        if (xmppManager.getConnection() == null)
		        {
		            result = true;
		        }
		        else if (! xmppManager.getConnection().isConnected())
		        {
		            result = true;
		        }
	        }
        }
        
        Log.d(TAG, "doStartConnect = " + result);
        return result;
    }
    
    private class XmppRestartTask extends AsyncTask<Object,Void,Void>
    {
        @Override
        protected Void doInBackground(Object... params)
        {

			// chatHash is cleared before the teardown because its Chat objects came from the
			// session being destroyed; errors from destroy are swallowed so the login still
			// starts. The lock is on this task instance, and each restart uses a new instance.
			synchronized(this){
				Log.d(TAG, "destroy");
				chatHash.clear();
				try
				{
					xmppManager.destroy();
					if (mSmackAndroid != null) {
						mSmackAndroid.onDestroy();
					}
				}
				catch (Throwable ex)
				{
				}
				
				new XmppLoginTask().execute(params);
			}
            return null;
        }
    }
    
    private class XmppLoginTask extends AsyncTask<Object, Void, Void>
	{
		@Override
		protected Void doInBackground(Object... params)
		{
			synchronized (this)
			{
                /* Get account information. */
					try
					{
						// Login needs both account and password stored and non-empty; otherwise
						// only a log line is written, the connection stays down and, while relogin
						// is allowed, the ping chain asks for another restart every 30 seconds.
						String username = ResourceUtil.getMyXmppAccount(MoaCoreService.this);
						String password = ResourceUtil.getMyXmppAccountPass(MoaCoreService.this);
						Log.d(TAG, "username=" + username);
						if ((username != null) && (!"".equals(username)) && (password != null) && (!"".equals(password)))
						{
							// SmackAndroid is initialised before connecting. Listeners are added
							// only when connectAndLogin left a connected connection, in this
							// order: chat listener, file-transfer listener, roster with accept_all
							// and its listener, invitation listener, then login, online status,
							// room joins and finally the presence listener.
							mSmackAndroid = SmackAndroid.init(MoaCoreService.this);
							
							xmppManager.connectAndLogin(getApplicationContext(), username, password);
							if (xmppManager.getConnection() != null && xmppManager.getConnection().isConnected())
							{
								xmppManager.getConnection().getChatManager().addChatListener(chatManagerListener);
								
								XmppFileTransfer.getInstance().setFileListener(xmppManager.getConnection());
								
								Roster roster = xmppManager.getConnection().getRoster();
								// accept_all makes Smack answer every incoming subscription
								// request itself.
								roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
								roster.addRosterListener(rosterListener);
								MultiUserChat.addInvitationListener(xmppManager.getConnection(), mMultiUserChatListener);
								xmppManager.Xmpplogin();
								// This status text is the online marker the presence listener
								// compares against.
								xmppManager.setStatus(true, getApplicationContext().getText(R.string.moa_xmpp_is_online).toString());
								xmppManager.joinRelativeRoom();
								addSubscriptionListener();
							}
						}
						else
						{
							// No account information
							Log.d(TAG, "connectAndLogin no account");
						}
					}
					catch (XMPPException e)
					{
						// Failures are only printed; the session stays down and the next ping tick
						// with doStartConnect true tries again while relogin is allowed.
						e.printStackTrace();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
                

				return null;
			}
		}

	}
    
    /**
     * 查询好友的用户名，然后弹出好友添加提醒。
     */
    private class MemberIDQueryTask extends AsyncTask<Object, Void, String>
    {
        /**
         * The parameter is the full 'from' JID of a subscribe presence; parseUserId reduces it
         * before getUserName looks up the nickname, which may be null and is passed on as it is.
         */
        String nickName;
        String userId;
    
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
    
        @Override
        protected String doInBackground(Object... params)
        {
            userId = (String)params[0];
            
            String jid = XmppManager.getInstance().parseUserId(userId);
            nickName = xmppManager.getUserName(jid);
            return nickName;
        }
        
        @Override
        protected void onPostExecute(String username)
        {
            // Posts to a Handler on the current thread's looper; the reminder runs in that posted
            // Runnable with the nickname found in doInBackground.
            Handler handler = new Handler();
            handler.post(new Runnable()
            {
                public void run()
                {
                    Roster roster = xmppManager.getConnection().getRoster();
                    roster.getEntry(userId);
                    
                    friendAddRemind(nickName);
                }
            });
            
            super.onPostExecute(nickName);
        }
    }
    
    /**
     * Flag 2 shows the friend-added reminder with the given name; suppressed when
     * MoaUtil.noMessageHandler() is true.
     */
    private void friendAddRemind(String user)
    {
        if (! MoaUtil.noMessageHandler())
        {
            Log.d(TAG, "friendAddRemind user=" + user);
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), FriendAddingDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("KEY_EXTRA_DIALOG_FLAG", 2);
            intent.putExtra("KEY_EXTRA_FRIEND_ADD_REMIND", user);
            startActivity(intent);
        }
    }
			
    /**
     * Flag 3 shows the other-client-login notice. Relogin is switched off only on this same path,
     * so when MoaUtil.noMessageHandler() is true neither happens and the ping chain may still
     * reconnect.
     */
    private void otherClientLoginRemind()
    {
        if (! MoaUtil.noMessageHandler())
        {
        	XmppManager.setIfReLogin(false);
            Log.d(TAG, "otherClientLoginRemind");
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), FriendAddingDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("KEY_EXTRA_DIALOG_FLAG", 3);
            startActivity(intent);
        }
    }
    
    /**
     * Flag 0 opens the non-contact dialog; the member id is passed through MoaUtil.getContactId
     * first.
     */
    private void showNonContactDialog(String memberId, String memberName)
    {
        if (! MoaUtil.noMessageHandler())
        {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), FriendAddingDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("KEY_EXTRA_DIALOG_FLAG", 0);
            intent.putExtra("KEY_EXTRA_MEMBER_ID", MoaUtil.getContactId(memberId));
            intent.putExtra("KEY_EXTRA_MEMBER_NAME", memberName);
            startActivity(intent);
        }
    }
    
    /**
     * Pairs the last accepted message with its effective time in milliseconds, the delay stamp
     * when present, for the 200 ms duplicate window.
     */
    public class MessageReceived
    {
        public MessageReceived(Message body, long stamp)
        {
            this.messageBody = body;
            this.timeStamp = stamp;
        }
        public Message messageBody;
        public long timeStamp;
    }
    
    private static MessageReceived lastMessage;
    /**
     * Guards lastedMessages and lastMessage; static like them, so all instances share one lock.
     */
    private static Object mLock = new Object();

    /**
     * Open chats keyed by bare JID; filled by chatManagerListener and createChat, cleared in
     * onCreate and before every restart.
     */
    private Hashtable<String, Chat> chatHash = new Hashtable<String, Chat>();
    
    private int mServiceStartId = -1;
	
    /**
     * Main handler for incoming chat or normal messages with a body: filters duplicates,
     * classifies the body, downloads media, stores a history row, updates or creates the sender's
     * contact row, then either shows a notification or broadcasts to the open chat, and may play a
     * sound. Messages of other types or without a body are ignored.
     */
    private MessageListener messageListener = new MessageListener()
    {
		@Override
		public void processMessage(Chat chat, Message message)
		{
	        String from = message.getFrom();
	        String body = message.getBody();
	        String msgId = message.getPacketID();
	        Log.d(TAG + ":listener", String.format("Received message '%1$s' from %2$s", body, from));
	        Log.d(TAG + ":listener", message.toXML());
	        
	        if ((message.getType() == Message.Type.chat || message.getType() == Message.Type.normal) && body != null)
	        {
	        	// 过滤重复收到的消息
	        	synchronized (mLock)
	        	{
	        		// First filter: a packet id already in the recent-id list drops the message at
	        		// once.
	        		if (lastedMessages.contains(msgId))
	        		{
	        			return;
	        		}
	        		// The effective time is the stamp of the first DelayInformation extension when
	        		// it has one, else now; it feeds only the duplicate window, not the stored
	        		// time.
	        		Date date = new Date();
	        		Collection<PacketExtension> extensions = message.getExtensions();
	        		if (extensions != null)
	        		{
	        			for (PacketExtension p : extensions)
	        			{
	        				if (p instanceof DelayInformation)
	        				{
	        					DelayInformation info = (DelayInformation) p;
	        					if (info.getStamp() != null)
	        					{
	        						date = info.getStamp();
	        					}
	        					break;
	        				}
	        			}
	        		}
	        		// Second filter, within 200 ms of the last accepted message: the same packet
	        		// id, or the same sender with the same body, is dropped. E.g. last 'hi' from
	        		// alice at 1000 ms and the same 'hi' from alice at 1150 ms: 150 < 200,
	        		// dropped; at 1250 ms it is kept.
	        		if (lastMessage != null && Math.abs(date.getTime() - lastMessage.timeStamp) < 200)
	        		{
	        			String lastMsg = lastMessage.messageBody.getBody();
	        			String lastFrom = lastMessage.messageBody.getFrom();
	        			String lastMsgId = lastMessage.messageBody.getPacketID();
	        			String curFrom = message.getFrom();
	        			String curMsg = message.getBody();
	        			String curMsgId = message.getPacketID();
	        			if (lastMsgId != null && curMsgId != null && lastMsgId.equals(curMsgId))
	        			{
	        				return;
	        			}
	        			if (lastFrom != null && curFrom != null && lastMsg != null && curMsg != null
	        					&& lastFrom.equals(curFrom) && lastMsg.equals(curMsg))
	        			{
	        				return;
	        			}
	        		}
	        		lastMessage = new MessageReceived(message, date.getTime());
	        		// The size check runs before the add, so the list holds at most 181 ids: at
	        		// 181 it is cleared and the new id becomes the only entry.
	        		if (lastedMessages.size() > 180)
	        		{
	        			lastedMessages.clear();
	        		}
	        		lastedMessages.add(msgId);
	        	}
	        	
	        	// Stored time uses 'yyyy/MM/dd HH:mm:ss'. A delay stamp replaces it and marks the
	        	// message as delayed, which suppresses the sound and is passed to the
	        	// notification; a MessageSendtimeInformation extension resets it to now, and with
	        	// several such extensions the last one sets the time.
	        	boolean isDelayInfo = false;
	        	SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	        	String sendTime = df.format(new Date());
	        	for (PacketExtension p : message.getExtensions())
	        	{
	        		if (p instanceof DelayInformation)
	        		{
	        			DelayInformation info = (DelayInformation) p;
	        			if (info.getStamp() != null)
	        			{
	        				isDelayInfo = true;
	        				sendTime = df.format(info.getStamp());
	        				Log.d(TAG, "delay msg Stamp = " + info.getStamp());
	        				Log.d(TAG, "delay msg sendTime = " + sendTime);
	        			}
	        		}
	        		else if (p instanceof MessageSendtimeInformation)
	        		{
	        			sendTime = df.format(new Date());
	        		}
	        	}
	        	
	        	// For a burn message the burn info is split off; body now holds only the content,
	        	// and the info is re-appended only for the broadcast.
	        	String immediatyBurnInfo = null;
	        	boolean isBurnMsg = MoaUtil.checkImmediatlyBurnMsg(body);
	        	if (isBurnMsg)
	        	{
	        		immediatyBurnInfo = MoaUtil.getImmediatlyBurnMsgInfo(body);
	        		body = MoaUtil.getImmediatlyBurnMsgBody(body);
	        	}
	        	
	        	// A sender without '@' gives no member id; then nothing is stored, broadcast or
	        	// played.
	        	String memberId = processRevMemberId(from);
	        	if (memberId != null)
	        	{
	        		MessageRecord.Type msgType = MoaUtil.getMessageType(body);
	        		MessageRecord record = new MessageRecord();
	        		// Photos are downloaded under '<millis>.jpg'; if saving fails the stored file
	        		// URL is empty and the body stays unchanged.
	        		if (msgType == MessageRecord.Type.PHOTO)
	        		{
	        			String filename = "";
	        			String messageBody = MoaUtil.getMessageBody(body);
	        			try
	        			{
	        				filename = MoaUtil.saveMessageImage(MoaUtil.replaceHtmlURL(messageBody), System.currentTimeMillis() + ".jpg");
	        			}
	        			catch (IOException e)
	        			{
	        				e.printStackTrace();
	        			}
	        			record.setFileUrl(filename);
	        		}
	        		else if (msgType == MessageRecord.Type.VOICE)
	        		{
	        			String msgBody = MoaUtil.getMessageBody(body);
	        			Log.d(TAG, msgBody);
	        			// The local name keeps the remote extension, the text after the last '.',
	        			// e.g. a path ending 'clip.amr' gives '<millis>.amr'. If saving fails the
	        			// body becomes an empty typed VOICE message, while the record still gets
	        			// the local name computed here.
	        			String filename = System.currentTimeMillis() + "." + msgBody.substring(msgBody.lastIndexOf(".") + 1);
	        			try
	        			{
	        				Log.d(TAG, filename);
	        				filename = MoaUtil.saveMessageImage(MoaUtil.replaceHtmlURL(msgBody), filename);
	        				Log.d(TAG, filename);
	        			}
	        			catch (IOException e)
	        			{
	        				e.printStackTrace();
	        				body = MoaUtil.composeTypedMessage(msgType, "");
	        			}
	        			record.setFileUrl(filename);
	        		}
	        		else if (msgType == MessageRecord.Type.MULTI)
	        		{
	        			// A MULTI body holds a file path part and a text comment; the file is
	        			// saved like a voice clip, the comment is stored as multi text, and
	        			// parseMultiRes then reads the saved file into the record.
	        			String msgBody = MoaUtil.getMessageBody(body);
	        			String filePathBody = MoaUtil.getMultiPathBoty(msgBody);
	        			String multiMessageText = MoaUtil.getMultiTextComment(msgBody);
	        			Log.d(TAG, msgBody);
	        			String filename = System.currentTimeMillis() + "." + filePathBody.substring(filePathBody.lastIndexOf(".") + 1);
	        			try
	        			{
	        				Log.d(TAG, filename);
	        				filename = MoaUtil.saveMessageImage(MoaUtil.replaceHtmlURL(filePathBody), filename);
	        				Log.d(TAG, filename);
	        			}
	        			catch (IOException e)
	        			{
	        				e.printStackTrace();
	        				body = MoaUtil.composeTypedMessage(msgType, "");
	        			}
	        			record.setMultiText(multiMessageText);
	        			File file = new File(filename);
	        			MoaUtil.parseMultiRes(file, record);
	        			record.setFileUrl(filename);
	        		}
	        		else if (msgType == MessageRecord.Type.VIDEO)
	        		{
	        			// Only the thumbnail is downloaded; the record keeps the remote video URL.
	        			// A failed thumbnail download leaves both file fields unset without any
	        			// log.
	        			String videoThumbnailUrl = MoaUtil.getVideoThumbnailUrl(body);
	        			String videoUrl = MoaUtil.getVideoUrl(body);
	        			try
	        			{
	        				String thumbnailFile = MoaUtil.saveMessageFile(videoThumbnailUrl);
	        				record.setFileUrl(videoUrl);
	        				record.setMultiImg(thumbnailFile);
	        			}
	        			catch (IOException e)
	        			{
	        			}
	        		}
	        		
	        		record.setMessageType(msgType);
	        		Log.d(TAG, memberId + body);
	        		record.setMessage(body);
	        		record.setMessageId(msgId);
	        		record.setMessageType(msgType);
	        		record.setMessageMode(MessageRecord.Mode.MESSAGE_LIST);
	        		record.setSenderId(memberId);
	        		// The receiver is my own account and the sender the member id; the time is
	        		// sendTime from above, not the duplicate-filter time.
	        		String myMemberId = ResourceUtil.getMyXmppAccount(MoaCoreService.this);
	        		record.setReceiverId(myMemberId);
	        		record.setShowDate(true);
	        		record.setTime(sendTime);
	        		// Burn time goes to display time for TEXT and PHOTO and to play count for
	        		// every other type, e.g. VOICE.
	        		if (isBurnMsg)
	        		{
	        			int time = MoaUtil.getImmediatlyBurnTime(immediatyBurnInfo);
	        			record.setIfBurnMessage(1);
	        			if (record.getMessageType() != MessageRecord.Type.TEXT
	        					&& record.getMessageType() != MessageRecord.Type.PHOTO)
	        			{
	        				record.setBurnMsgVoicePlayTimes(time);
	        			}
	        			else
	        			{
	        				record.setBurnMsgDisplayTime(time);
	        			}
	        		}
	        		// History is written before the contact row, for every type including NOTIFY.
	        		dbHelper.insertChatHistory(record);
	        		
	        		// NOTIFY bodies are parsed as push messages: the contact preview shows the
	        		// parsed text, the name falls back to a fixed system-message label, unread
	        		// grows by one or starts at 1, and a push notification is added instead of a
	        		// broadcast.
	        		if (record.getMessageType() == MessageRecord.Type.NOTIFY)
	        		{
	        			MessageModel pushMessage = MessageParser.parseNotifyMessage(MoaUtil.getMessageBody(body));
	        			MoaDBContact contact = dbHelper.queryContact(memberId);
	        			String name = xmppManager.getUserName(memberId);
	        			if (name == null)
	        			{
	        				name = "系统消息";
	        			}
	        			if (contact != null)
	        			{
	        				contact.setMemberName(name);
	        				contact.setLastedMessage(pushMessage.getMessage());
	        				contact.setLastedMessageRead("1");
	        				contact.setLastedMessageTime(sendTime);
	        				contact.setUnReadCount(contact.getUnReadCount() + 1);
	        				dbHelper.updateContact(contact);
	        			}
	        			else
	        			{
	        				MoaDBContact newContact = new MoaDBContact();
	        				newContact.setMemberId(memberId);
	        				newContact.setMemberName(name);
	        				newContact.setLastedMessage(pushMessage.getMessage());
	        				newContact.setLastedMessageTime(sendTime);
	        				newContact.setLastedMessageRead("1");
	        				newContact.setUnReadCount(1);
	        				dbHelper.insertContact(newContact);
	        			}
	        			GCMIntentService.addPushNotification(getApplicationContext(), memberId, body, msgId);
	        		}
	        		else
	        		{
	        			// The preview text is the body for plain text, otherwise a localized
	        			// title; burn wins over the type, so a burned photo shows the burn title.
	        			String gcmMsg = body;
	        			if (isBurnMsg)
	        			{
	        				gcmMsg = ResourceUtil.getString(getApplicationContext(), "social.chat.burn.message.title");
	        			}
	        			else if (record.getMessageType() == MessageRecord.Type.PHOTO)
	        			{
	        				gcmMsg = ResourceUtil.getString(getApplicationContext(), "social.chat.photo.message.title");
	        			}
	        			else if (record.getMessageType() == MessageRecord.Type.VOICE)
	        			{
	        				gcmMsg = ResourceUtil.getString(getApplicationContext(), "social.chat.voice.message.title");
	        			}
	        			else if (record.getMessageType() == MessageRecord.Type.MULTI)
	        			{
	        				gcmMsg = ResourceUtil.getString(getApplicationContext(), "social.chat.multi.message.title");
	        			}
	        			else if (record.getMessageType() == MessageRecord.Type.VIDEO)
	        			{
	        				gcmMsg = ResourceUtil.getString(getApplicationContext(), "social.chat.video.message.title");
	        			}
	        			
	        			// Existing contacts get the preview, time and unread count plus one;
	        			// unknown senders get a new row with the name from XmppManager and unread
	        			// 1.
	        			MoaDBContact contact = dbHelper.queryContact(memberId);
	        			if (contact != null)
	        			{
	        				contact.setLastedMessage(gcmMsg);
	        				contact.setLastedMessageRead("1");
	        				contact.setLastedMessageTime(sendTime);
	        				contact.setUnReadCount(contact.getUnReadCount() + 1);
	        				dbHelper.updateContact(contact);
	        			}
	        			else
	        			{
	        				contact = new MoaDBContact();
	        				String memberName = xmppManager.getUserName(memberId);
	        				contact.setMemberId(memberId);
	        				contact.setMemberName(memberName);
	        				contact.setLastedMessage(gcmMsg);
	        				contact.setLastedMessageTime(sendTime);
	        				contact.setLastedMessageRead("1");
	        				contact.setUnReadCount(1);
	        				dbHelper.insertContact(contact);
	        			}
	        			
	        			// Without a message handler the user gets a system notification reading
	        			// '<name>发来消息：<text>', meaning a message from that name, or just the text
	        			// when the name is empty; with one, ACTION_REV_MESSAGE goes to the open
	        			// chat, its body carrying the burn info again for burn messages.
	        			if (! MoaUtil.hasMessageHandler())
	        			{
	        				Log.d(TAG + ":listener", "hasNoMessageHandler");
	        				Log.d(TAG, "memberId=" + memberId + "  MemberName=" + contact.getMemberName());
	        				String messageText = MoaUtil.getMessageBody(gcmMsg);
	        				if (! MoaUtil.isEmpty(contact.getMemberName()))
	        				{
	        					messageText = contact.getMemberName() + "发来消息：" + messageText;
	        				}
	        				boolean ifShake = XmppManager.getInstance().getIfShakeNotify();
	        				GCMIntentService.generateNotification(getApplicationContext(), memberId, contact.getMemberName(), 1, messageText, isDelayInfo, ifShake);
	        			}
	        			else
	        			{
	        				if (isBurnMsg)
	        				{
	        					body = body + immediatyBurnInfo;
	        				}
	        				Log.d(TAG + ":listener", "sendBroadcast");
	        				Intent intent = new Intent(ACTION_REV_MESSAGE);
	        				intent.putExtra(MoaCoreService.KEY_EXTRA_FROM, memberId);
	        				intent.putExtra(MoaCoreService.KEY_EXTRA_MESSAGE, body);
	        				intent.putExtra(MoaCoreService.KEY_EXTRA_MESSAGE_ID, msgId);
	        				sendBroadcast(intent);
	        			}
	        			
	        			// The conversation list refresh is a separate check from hasMessageHandler
	        			// above, so it may be sent alongside either the notification or the chat
	        			// broadcast.
	        			if (! MoaUtil.noMessageHandler())
	        			{
	        				Log.d(TAG, "send UPDATE_NEWMSG_VIEW broadcast");
	        				Intent intent = new Intent(ACTION_UPDATE_NEWMSG_VIEW);
	        				sendBroadcast(intent);
	        			}
	        		}
	        		
	        		// The sound plays only for live messages, not delayed ones, and only with both
	        		// voice and new-message notification turned on.
	        		if (! isDelayInfo && XmppManager.getInstance().getIfVoiceNotify()
	        				&& XmppManager.getInstance().getIfNewmsgNotify())
	        		{
	        			MoaUtil.playNoticeVoice(MoaCoreService.this, MoaUtil.getMessageVoiceFile());
	        		}
	        	}
	        }
		}
    };
    
    /**
     * One failed send waiting in waitSendMsg; messageBody holds the text for TEXT, a file path for
     * PHOTO, VOICE, MULTI and BURN, and the raw video body for VIDEO.
     */
    private class MessageTask
    {
        public String messageBody;
        public String messageId;
        public String senderMemberId;
        public String revMemberId;
        public MessageRecord.Type type;
    }
    
    /**
     * Appended to by the send methods on failure and drained by PingHandler when it starts a
     * reconnect; touched both from Binder callers and from the main thread.
     */
    private List<MessageTask> waitSendMsg = new ArrayList<MessageTask>();
 

    /**
     * Simpler listener: every chat or normal message with a body plays the sound first, gets a
     * fresh id from shortUUID instead of its packet id and is treated as TEXT, without duplicate
     * filtering or media handling. It writes history and contact rows only when no message handler
     * is registered; otherwise it only broadcasts.
     */
    private MessageListener messageListenerStandard = new MessageListener()
    {
		@Override
		public void processMessage(Chat chat, Message message)
		{
	        String from = message.getFrom();
	        String body = message.getBody();
	        String msgId = XmppManager.shortUUID();
	        Log.d(TAG + ":listener", String.format("Received message '%1$s' from %2$s", body, from));
	        Log.d(TAG + ":listener", message.toXML());
	        if (body != null)
	        {
	            if (message.getType() == Message.Type.chat || message.getType() == Message.Type.normal)     
	            {
					MoaUtil.playNoticeVoice(MoaCoreService.this, MoaUtil.getMessageVoiceFile());
	                String memberId = processRevMemberId(from);
	                if (! MoaUtil.hasMessageHandler())
	                {
	                	Log.d(TAG, memberId + body);
	                	Log.d(TAG + ":listener", "hasNoMessageHandler");
	                	SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	                	String dateNow = df.format(new Date());
	                	MessageRecord record = new MessageRecord();
	    	            record.setMessage(body);
	    	            record.setMessageId(msgId);
	    	            record.setMessageType(MessageRecord.Type.TEXT);
	    	            record.setMessageMode(MessageRecord.Mode.MESSAGE_LIST);
	    	            record.setSenderId(memberId);
	    	            String myMemberId = ResourceUtil.getMyXmppAccount(MoaCoreService.this);
	    	            record.setReceiverId(myMemberId);
	    	            record.setShowDate(true);
	    	            record.setTime(dateNow);
	    	            
	                	String gcmMsg = body;
	    	            
	                	MoaDBContact contact = dbHelper.queryContact(memberId);
		                if (contact != null)
		                {
		                	contact.setLastedMessage(gcmMsg);
		                    contact.setLastedMessageRead("1");
		                    contact.setLastedMessageTime(dateNow);
		                    int unreadCount = contact.getUnReadCount();
		                    unreadCount++;
		                    contact.setUnReadCount(unreadCount);
		                    dbHelper.updateContact(contact);
		                }
		                else
		                {
		                	contact = new MoaDBContact();
		                	String memberName = xmppManager.getUserName(memberId);
		                	contact.setMemberId(memberId);
		                    contact.setMemberName(memberName);
		                    contact.setLastedMessage(gcmMsg);
		                    contact.setLastedMessageTime(dateNow);
		                    contact.setLastedMessageRead("1");
		                    contact.setUnReadCount(1);
		                    dbHelper.insertContact(contact);
		                }
	    	            dbHelper.insertChatHistory(record);
	    	            // Inside the no-message-handler branch a notification appears only when
	    	            // there is also no main handler.
	    	            if (! MoaUtil.hasMainHandler())
	                    {
	                    	Log.d(TAG, "memberId=" + memberId + "  MemberName=" + contact.getMemberName());
	                        GCMIntentService.generateNotification(getApplicationContext(), memberId, contact.getMemberName(), 1, MoaUtil.getMessageBody(gcmMsg), false,XmppManager.getInstance().getIfShakeNotify());
	                    }
	                }
	                else
	                {
	                	Log.d(TAG + ":listener", "sendBroadcast");
	                	Intent intent = new Intent(ACTION_REV_MESSAGE);
	                	intent.putExtra(MoaCoreService.KEY_EXTRA_FROM, memberId);
	                	intent.putExtra(MoaCoreService.KEY_EXTRA_MESSAGE, body);
	                	intent.putExtra(MoaCoreService.KEY_EXTRA_MESSAGE_ID, msgId);
	                	sendBroadcast(intent);
	                }
	                
	                if (! MoaUtil.noMessageHandler())
	                {
		                Log.d(TAG, "send UPDATE_NEWMSG_VIEW broadcast");
		                Intent intent = new Intent(ACTION_UPDATE_NEWMSG_VIEW);
		                sendBroadcast(intent);
	                }
	                
	            }
	        }
		}
    };
    
    /**
     * Accepts a bare id or a full JID and adds '@<domain>' only when missing, e.g. 'bob' gives
     * 'bob@host' and 'bob@host' stays. Unlike the other one-to-one senders it skips the
     * doStartConnect check and caches the chat through createChat; any exception, including a null
     * chat from it, queues a VIDEO task with the raw body.
     */
    private boolean sendVideoFile(String body, String revMemberId,
			String senderMemberId, String messageId) {
		boolean success = false;
		String jidRev = revMemberId;
		if (!jidRev.endsWith("@" + UrlUtil.getOpenfireExpandName())) {
			jidRev = revMemberId + "@" + UrlUtil.getOpenfireExpandName();
		}
		try {
			Chat chat = createChat(jidRev);

			Log.d(TAG, "sendVoiceFile:" + body);

			Message msg = new Message();
			msg.setSubject(messageId);

			String url = body;
			String body2 = MoaUtil.composeTypedMessage(
					MessageRecord.Type.VIDEO, url);
			msg.setBody(body2);
			msg.setType(Message.Type.chat);
			Log.d(TAG, msg.toXML());
			chat.sendMessage(msg);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			MessageTask task = new MessageTask();
            task.messageBody = body;
            task.messageId = messageId;
            task.revMemberId = revMemberId;
            task.senderMemberId = senderMemberId;
            task.type = MessageRecord.Type.VIDEO;
            waitSendMsg.add(task);	
		}
		return success;
	}
    
    /**
     * Looks up by the key given, so callers pass a full JID; a new chat is stored only if no entry
     * appeared meanwhile, and an XMPPException returns null.
     */
    private Chat createChat(String revMemberId) {
		Chat chat = chatHash.get(revMemberId);
		if (chat == null) {
			try {
				chat = xmppManager.createChat(revMemberId, messageListener);

				if (!chatHash.containsKey(revMemberId)) {
					chatHash.put(revMemberId, chat);
				}
			} catch (XMPPException e) {
				e.printStackTrace();
			}

		}
		return chat;
	}
    
    private boolean sendRoomMessageVideo(String body, String revMemberId,
			String senderMemberId, String messageId) {
		boolean success = false;
		String jidRev = revMemberId;
		if (!jidRev.endsWith("@conference."+UrlUtil.XMPP_DOMAIN)) {
			jidRev = revMemberId + "@conference."
					+ UrlUtil.XMPP_DOMAIN;
		}

		try {
			Log.d(TAG, "sendMessageText::" + body + " to " + jidRev);

			String body2 = MoaUtil.composeTypedMessage(
					MessageRecord.Type.VIDEO, body);

			Message msg = new Message();
			msg.setSubject(messageId);
			msg.setBody(body2);
			msg.setType(Message.Type.groupchat);
			msg.setTo(jidRev);

			Log.d(TAG, msg.toXML());
			MultiUserChat room = xmppManager
					.createMultiUserChat(revMemberId);
			room.sendMessage(msg);
			success = true;
		} catch (XMPPException e1) {
			e1.printStackTrace();
			MessageTask task = new MessageTask();
            task.messageBody = body;
            task.messageId = messageId;
            task.revMemberId = revMemberId;
            task.senderMemberId = senderMemberId;
            task.type = MessageRecord.Type.VIDEO;
            waitSendMsg.add(task);	
        }
		catch (Exception e)
		{
		    e.printStackTrace();
		}
		return success;
	}
    
    
	/**
	 * Binder face of the service: every method forwards to the service method of the same name
	 * through a weak reference, so the stub does not keep the service alive. Calls from other
	 * processes arrive on Binder threads, not the main thread.
	 */
	static class ServiceStub extends IMoaCoreService.Stub
	{
		WeakReference<MoaCoreService> mService;

		ServiceStub(MoaCoreService service)
		{
			mService = new WeakReference<MoaCoreService>(service);
		}

		@Override
		public boolean sendVideoFile(String body, String revMemberId,
				String senderMemberId, String messageId)
				throws RemoteException {
			return mService.get().sendVideoFile(body, revMemberId, senderMemberId, messageId);
		}
		
		@Override
		public boolean sendRoomMessageVideo(String body, String revMemberId,
				String senderMemberId, String messageId)
				throws RemoteException {
			return mService.get().sendRoomMessageVideo(body, revMemberId, senderMemberId, messageId);
		}
		
		@Override
		public boolean sendMessageText(String text, String revMemberId, String senderMemberId, String messageId) throws RemoteException
		{
			return mService.get().sendMessageText(text, revMemberId, senderMemberId, messageId);
		}

		/**
		 * The stub's order is room id, sender, message, id, which matches sendRoomMessageText's
		 * own order.
		 */
		@Override
		public boolean sendRoomMessageText(String roomId, String senderMemberId,
				String message, String messageId)
				throws RemoteException {
			return mService.get().sendRoomMessageText(roomId, senderMemberId, message, messageId);
		}

		@Override
		public boolean sendMessageImage(String filename, String revMemberId, String senderMemberId, String messageId) throws RemoteException
		{
			return mService.get().sendMessageImage(filename, revMemberId, senderMemberId, messageId);
		}

		@Override
		public boolean sendRoomMessageImage(String filename, String revMemberId,
				String senderMemberId, String messageId) throws RemoteException {
			return mService.get().sendRoomMessageImage(filename, revMemberId, senderMemberId, messageId);
		}

		@Override
		public boolean sendVoiceFile(String filename, String revMemberId, String senderMemberId, String messageId) throws RemoteException
		{
			return mService.get().sendVoiceFile(filename, revMemberId, senderMemberId, messageId);
		}

		@Override
		public boolean sendRoomMessageVoice(String filename, String revMemberId,
				String senderMemberId, String messageId) throws RemoteException {
			return mService.get().sendRoomMessageVoice(filename, revMemberId, senderMemberId, messageId);
		}
		
		@Override
		public void startRecording(String out_filename, String revMemberId, String senderMemberId) throws RemoteException
		{
			mService.get().startRecording(out_filename, revMemberId, senderMemberId);
		}

		@Override
		public void stopRecording() throws RemoteException
		{
			mService.get().stopRecording();
		}

		@Override
		public void startPlaying(String filename) throws RemoteException
		{
			mService.get().startPlaying(filename);
		}

		@Override
		public void stopPlaying() throws RemoteException
		{
			mService.get().stopPlaying();
		}

		@Override
		public boolean isPlaying() throws RemoteException
		{
			return mService.get().isPlaying();
		}

		@Override
		public double getAmplitudeEMA() throws RemoteException
		{
			return mService.get().getAmplitudeEMA();
		}

		@Override
		public void disconnect() throws RemoteException
		{
			mService.get().disconnect();
		}

		@Override
		public int getVoiceDuration(String filename) throws RemoteException
		{
			return mService.get().getVoiceDuration(filename);
		}

		@Override
		public boolean sendRoomMessageMulti(String filename, String revMemberId,
				String senderMemberId, String messageId) throws RemoteException {
			return mService.get().sendRoomMessageMulti(filename, revMemberId, senderMemberId, messageId);
		}

		@Override
		public boolean sendMultiFile(String filename, String revMemberId,
				String senderMemberId, String messageId) throws RemoteException {
			return mService.get().sendMultiFile(filename, revMemberId, senderMemberId, messageId);
		}

		@Override
		public boolean sendRoomMessageBurn(String filename, String revMemberId,
				String senderMemberId, String messageId) throws RemoteException {
			return mService.get().sendRoomMessageBurn(filename, revMemberId, senderMemberId, messageId);
		}

		@Override
		public boolean sendBurnMsgFile(String filename, String revMemberId,
				String senderMemberId, String messageId) throws RemoteException {
			return mService.get().sendBurnMsgFile(filename, revMemberId, senderMemberId, messageId);
		}

		@Override
		public void stopService() throws RemoteException {
			mService.get().stopService();
		}
		
	}
    
    /**
     * Created once with the instance and returned by every onBind.
     */
    private final IBinder mBinder = new ServiceStub(this);

	/**
	 * At most one recorder and one player are referenced at a time; each start replaces the field.
	 */
	private MediaRecorder mRecorder = null;
	private MediaPlayer mPlayer = null;
    /**
     * Smoothed amplitude kept across calls and recordings; EMA_FILTER is the weight of the newest
     * sample.
     */
    private double mEMA = 0.0;
    private static final double EMA_FILTER = 0.6;
    
    /**
     * Records from the microphone to the given file as AMR narrowband. If prepare throws, the
     * recorder is released and the field nulled, so stopRecording then does nothing and
     * getAmplitude returns 0.
     */
    private void startRecording(String filename, String revMemberId, String senderMemberId)
    {
        Log.d(TAG, "startRecording");
        mRecorder = new MediaRecorder();
        mRecorder.setOutputFile(filename);
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try
        {
        	Log.d(TAG, "record prepare");
			mRecorder.prepare();
		}
        catch (IOException e)
        {
            Log.e(TAG, "prepare() failed");
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mRecorder.start();
        Log.d(TAG, "record finish start");

    }

    /**
     * A second call, or one after a failed start, returns at the null check.
     */
    private void stopRecording()
    {
        Log.d(TAG, "stopRecording");
        if (mRecorder == null) return;
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
    }

    /**
     * Prepares synchronously on the calling thread and starts at once; on IOException only a log
     * line is written and mPlayer keeps the unprepared player.
     */
    private void startPlaying(String filename)
    {
    	Log.d(TAG, "startPlaying");
    	Log.d(TAG, "voice filename=" + filename);
        mPlayer = new MediaPlayer();
        try
        {
            mPlayer.setDataSource(filename);
            mPlayer.prepare();
            mPlayer.start();
        }
        catch (IOException e)
        {
            Log.e(TAG, "prepare() failed");
        }
    }
    
    /**
     * Opens a throwaway player only to read the length, in milliseconds as MediaPlayer reports it;
     * 0 when the file cannot be read.
     */
    private int getVoiceDuration(String filename){
    	Log.d(TAG, "voice filename=" + filename);
        MediaPlayer player = new MediaPlayer();
        int time = 0;
        try
        {
            player.setDataSource(filename);
            player.prepare();
            time = player.getDuration();
            player.release();
        }
        catch (IOException e)
        {
            Log.e(TAG, "getVoiceDuration failed");
        }
    	return time;
    }
    
    /**
     * getMaxAmplitude reports the peak since the previous call, scaled by 2700.0: a peak of 5400
     * gives 2.0. Without a recorder the value is 0.
     */
    private double getAmplitude() {
        return (mRecorder != null) ? (mRecorder.getMaxAmplitude() / 2700.0) : 0;

    }

    /**
     * Each call blends in the new amplitude: from mEMA 0 with amp 1.0 it becomes 0.6, then 0.6 *
     * 1.0 + 0.4 * 0.6 = 0.84, so readings rise and fall over a few calls.
     */
    public double getAmplitudeEMA() {
        double amp = getAmplitude();
        mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
        return mEMA;
    }

    /**
     * False when no player exists, e.g. before any playback or after stopPlaying.
     */
    private boolean isPlaying()
    {
        return mPlayer!= null ? mPlayer.isPlaying() : false;
    }

    /**
     * release also ends playback; clearing the field makes isPlaying false and a second call a
     * no-op.
     */
    private void stopPlaying() {
        if (mPlayer!= null) mPlayer.release();
        mPlayer = null;
    }
    
}
