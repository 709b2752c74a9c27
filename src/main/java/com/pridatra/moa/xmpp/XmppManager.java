/*
 * Keeps one shared XMPP session for the app on top of the Smack library: it opens and configures
 * the connection, logs in, and serves roster, vCard, user search and multi-user chat room
 * operations through the instance from getInstance(). The expected order is connectAndLogin, whose
 * init() connects and registers packet providers, then Xmpplogin, then room work such as
 * joinRelativeRoom. Room state lives in two lists that many methods read and trim:
 * mRelativeRoomList, filled from the server's room-list reply, and joinedRoom, the full room JIDs
 * already joined. Incoming room messages go through chatPacketListener, which drops duplicates,
 * stores a record and a contact row through mDbHelper, and then either raises a notification or
 * broadcasts to a live handler.
 */
package com.pridatra.moa.xmpp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.pridatra.moa.GCMIntentService;
import com.pridatra.moa.MessagePush.MessageModel;
import com.pridatra.moa.MessagePush.MessageParser;
import com.pridatra.moa.MoaApplication;
import com.pridatra.moa.R;
import com.pridatra.moa.SocialUserPhotoRefresh;
import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.event.NotifyEvent;
import com.pridatra.moa.model.MessageRecord;
import com.pridatra.moa.model.MoaFileTransferInfo;
import com.pridatra.moa.model.MoaMessagePackage;
import com.pridatra.moa.util.Base64;
import com.pridatra.moa.util.JSONParserUtil;
import com.pridatra.moa.util.KanjiUtils;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.UrlUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;
import java.util.Vector;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.PrivacyProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.ReportedData;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.bytestreams.ibb.provider.CloseIQProvider;
import org.jivesoftware.smackx.bytestreams.ibb.provider.DataPacketProvider;
import org.jivesoftware.smackx.bytestreams.ibb.provider.OpenIQProvider;
import org.jivesoftware.smackx.bytestreams.socks5.provider.BytestreamsProvider;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.InvitationRejectionListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.muc.UserStatusListener;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.jivesoftware.smackx.packet.MUCOwner;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.provider.MessageEventProvider;
import org.jivesoftware.smackx.provider.StreamInitiationProvider;
import org.jivesoftware.smackx.provider.VCardProvider;
import org.jivesoftware.smackx.search.UserSearchManager;
import org.xmlpull.v1.XmlPullParser;

public class XmppManager {

	//xmpp
	private static final String TAG = "XmppManager";

	/**
	 * Port handed to ConnectionConfiguration in init(); it comes from UrlUtil when the instance is
	 * built.
	 */
	private int port = UrlUtil.XMPP_PORT;

	/**
	 * Created on the first getInstance() call and then shared by every caller, including the
	 * static connection listener and the nested listeners.
	 */
	private static XmppManager instance = null;

	/**
	 * Replaced by init() and set to null by destroy() or by a failed connect. Most methods
	 * dereference it without a check, so they assume init() has connected successfully.
	 */
	private XMPPConnection connection;
	private String serviceName = "gmail.com";

	/**
	 * Stored by connectAndLogin and used by Xmpplogin. username also names created rooms, serves
	 * as the join nickname, and lets the listeners recognise the user's own messages; joinWishRoom
	 * sends password as the room password.
	 */
	private String username;
	private String password;
	
	/**
	 * Filled on demand by getMyVCard or refreshMyVCard; setVCardNull makes the next getMyVCard
	 * call load it again.
	 */
	private MoaVCard mMyVCard;//用户个人信息
	
	/**
	 * Resource part of the JID for this device. The constructor reads it from ResourceUtil or
	 * creates and saves it, so the same value is reused across launches.
	 */
	private String resource;
	/**
	 * IQ waiting for a connection. sendRegIdPacket stores it while offline, and Xmpplogin sends it
	 * and clears it after the login attempt.
	 */
	private IQ regId;

	/**
	 * Set and read only through setMultiUserChat and getMultiUserChat.
	 */
	private MultiUserChat mCurrMuChat;//当前的群聊房间
	/**
	 * Recomputed by every successful findMulitUser call: reset to false, then set to true if the
	 * user's bare id is in the owner list.
	 */
	private boolean isOwner = false;

	private ChatManager chatManager;

	private static boolean ifReLogin = true;
	/**
	 * Guards the login EventBus posts. Once LOGIN_SUCCESS is posted it becomes true, and neither
	 * success nor failure is posted again until setHasNotified(false) is called.
	 */
	private static boolean hasNotified = false;

	/**
	 * The three switches are loaded from saved settings in the constructor. The sound in
	 * chatPacketListener needs both ifNewmsgNotify and ifVoiceNotify; ifShakeNotify is passed
	 * through to generateNotification.
	 */
	private static boolean ifNewmsgNotify = true;
	private static boolean ifVoiceNotify = true;
	private static boolean ifShakeNotify = true;

	/**
	 * Shared listener that init() adds to each connected connection. Only an error close does
	 * work: it calls destroy() on the singleton, which clears both room lists and drops the
	 * connection, so connectAndLogin has to run again. The other callbacks only log.
	 */
	public static ConnectionListener connectionListener = new ConnectionListener() {
		@Override
		public void reconnectionSuccessful() {
			Log.i("connection", "reconnectionSuccessful");
		}

		@Override
		public void reconnectionFailed(Exception e) {
			Log.i("connection", "reconnectionFailed");
		}

		@Override
		public void reconnectingIn(int seconds) {
			Log.i("connection", "reconnectingIn");
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			Log.i("connection", "connectionClosedOnError");
			XmppManager.getInstance().destroy();
		}

		@Override
		public void connectionClosed() {
			Log.i("connection", "connectionClosed");
		}
	};

	/**
	 * Used by Xmpplogin as the switch for posting login events. chatPacketListener calls
	 * mContext.getString on every room message, so setContext must run before any room is joined.
	 */
	Context mContext;
	/**
	 * Database access used by gotoJoinRoom, insertRecordToDB, updateContactLastedMsg,
	 * updataUserInfo and both message listeners; set through setDbHelper.
	 */
	MoaDBHelper mDbHelper;

	/**
	 * RoomIQProvider replaces this whole reference when the server's room list arrives, so a list
	 * obtained earlier does not see later server updates.
	 */
	List<Rooms> mRelativeRoomList = new ArrayList<Rooms>();//缓存加入的群聊房间信息
	private List<String> joinedRoom = new ArrayList<String>();//群聊房间列表

	/**
	 * Maps bare user id to the resource seen in roster presence; getMyContacts fills it.
	 */
	private HashMap<String, String> friendsResource = new HashMap<String, String>();

	/**
	 * Bare ids added by createEntry and removed by deleteEntry; IsMyFrient checks this list before
	 * it asks the roster.
	 */
	private List<String> contactMemberIds = new ArrayList<String>();

	/**
	 * Loads the card on first use and swallows any exception. refreshMyVCard creates the object
	 * before it loads, so after a failed load this can return a card that holds no data.
	 */
	public MoaVCard getMyVCard()
	{
		try{
			if(mMyVCard==null)
			{
				refreshMyVCard();
			}
		}catch(Exception e){}
		
		return mMyVCard;
	}

	public void setVCardNull()
	{
		mMyVCard = null;
	}

	/**
	 * Reuses the existing card object and reloads it over the current connection for the logged-in
	 * username. An XMPPException from the load is only printed.
	 */
	public void refreshMyVCard()
	{
		try{
			if(mMyVCard==null)
				mMyVCard = new MoaVCard();
			mMyVCard.load(connection, username);
		}catch (XMPPException e) {
			e.printStackTrace();
    	}
	}

	/**
	 * 当前用户是否为房间所有者
	 * @return
	 */
	public boolean getIsOwner(){
		return this.isOwner;
	}

	/**
	 * 当前用户
	 * @return
	 */
	public String getMyId(){
		return this.username;
	}

	/**
	 * 当前用户设备标识
	 * @return
	 */
	public String getMyResource(){
		return this.resource;
	}

	/**
	 * 是否重新登录
	 * @return
	 */
	public static boolean getIfRelogin(){
		return ifReLogin;
	}

	/**
	 * 重新登录
	 */
	public static void setIfReLogin(boolean ifLogin){
		ifReLogin = ifLogin;
	}

	/**
	 * 收到一条消息
	 *
	 */
	public class MessageReceived
	{
		/**
		 * Pairs an accepted room message with its effective time in milliseconds, which is the
		 * delay stamp if there is one and the arrival time otherwise. chatPacketListener compares
		 * the next message against it.
		 */
		public Message messageBody;
		public long timeStamp;
		public MessageReceived(Message messageBody, long timeStamp) {
			this.messageBody = messageBody;
			this.timeStamp = timeStamp;
		}
	}

	public static boolean isHasNotified(){
		return hasNotified;
	}

	public static void setHasNotified(boolean hasNotified){
		XmppManager.hasNotified = hasNotified;
	}

	/**
	 * Last message that passed chatPacketListener's duplicate checks. It is static, so all room
	 * listeners share it.
	 */
	private static MessageReceived lastMessage = null;//最后一条收到的消息
	/**
	 * Packet ids already handled by chatPacketListener, shared across all rooms.
	 */
	private static Vector<String> lastedMessages = new Vector<String>();
	/**
	 * Serialises the duplicate checks on lastMessage and lastedMessages when several listener
	 * threads deliver messages.
	 */
	private static Object mLock = new Object();

	/**
	 * 是否显示新消息通知
	 * @return boolean
	 */
	public static boolean getIfNewmsgNotify()
	{
		return ifNewmsgNotify;
	}

	public static void setIfNewmsgNotify(boolean notify)
	{
		ifNewmsgNotify = notify;
	}

	/**
	 * 是否显示音频通知
	 * @return boolean
	 */
	public static boolean getIfVoiceNotify()
	{
		return ifVoiceNotify;
	}

	public static void setIfVoiceNotify(boolean notify)
	{
		ifVoiceNotify = notify;
	}

	/**
	 * 是否显示震动通知
	 * @return boolean
	 */
	public static boolean getIfShakeNotify()
	{
		return ifShakeNotify;
	}

	public static void setIfShakeNotify(boolean notify)
	{
		ifShakeNotify = notify;
	}

	/**
	 * 创建房间号
	 * @return roomJid
	 */
	public String createNewRoomJid() {
		// Bare room id made from the username and the current epoch milliseconds, for example
		// alice plus 1234567 gives alice1234567. Two calls in the same millisecond return the same
		// id.
		long time = System.currentTimeMillis();
		return username + time;
	}

	/**
	 * Reuses the saved resource, or builds Moa plus a shortUUID and saves it, so the JID resource
	 * stays the same across runs. It also loads the three notification switches from ResourceUtil.
	 */
	private XmppManager() {
		resource = ResourceUtil.getMoaJidResource(MoaApplication.getContext());
		if (resource == null) {
			resource = "Moa" + shortUUID();
			ResourceUtil.saveMoaJidResource(MoaApplication.getContext(),
					resource);
		}
		ifNewmsgNotify = ResourceUtil.getNewmsgNotify(MoaUtil.getContext());
		ifVoiceNotify = ResourceUtil.getNewmsgVoiceNotify(MoaUtil.getContext());
		ifShakeNotify = ResourceUtil.getNewmsgShakeNotify(MoaUtil.getContext());
	}

	public void setDbHelper(MoaDBHelper dbHelper)
	{
		this.mDbHelper = dbHelper;
	}
	public void setContext(Context context)
	{
		this.mContext = context;
	}

	public String getFriendResource(String userid)
	{
		return friendsResource.get(userid);
	}

	/**
	 * Returns the live map, not a copy, so changes made by the caller reach getFriendResource.
	 */
	public  HashMap<String, String> getFriendResourceList()
	{
		return friendsResource;
	}

	/**
	 * Returns the live contactMemberIds list that createEntry and deleteEntry change.
	 */
	public List<String> getFriendList()
	{
		return contactMemberIds;
	}

	public MultiUserChat getMultiUserChat()
	{
		return mCurrMuChat;
	}

	public void setMultiUserChat(MultiUserChat muc){
		mCurrMuChat = muc;
	}

	/**
	 * 获取群聊房间数量
	 *
	 * @return int
	 */
	public int getRelativeRoomCounts()
	{
		return mRelativeRoomList.size();

	}

	/**
	 * 添加房间
	 *
	 * @param roomId
	 */
	public void addJoinedRoom(String roomId)
	{
		// Does no duplicate check; joinRoom calls checkIfJoined first, so callers outside joinRoom
		// should do the same.
		joinedRoom.add(roomId);
	}

	/**
	 * 检查房间是否加入
	 *
	 * @param roomId
	 */
	public boolean checkIfJoined(String roomId)
	{
		return (joinedRoom.contains(roomId));
	}

	/**
	 * Creates the instance on first use with no synchronisation; later calls return the same
	 * object.
	 */
	public static XmppManager getInstance() {
		if(null == instance) {
			instance = new XmppManager();
		}
		return instance;
	}

	/**
	 * Sets Smack's global settings, connects a new XMPPConnection, and only then registers the
	 * remaining providers and packet listeners. If connect fails it returns quietly with
	 * connection set to null and no listeners or chatManager, so callers have to check
	 * checkConnectionState.
	 */
	private void init() throws XMPPException {
		System.out.println(String.format("Initializing connection to server %1$s port %2$d", UrlUtil.getOpenfireDomain(),
				port));

		// Keep-alive every 30 s and a 40 s reply timeout. The timeout is global and limits every
		// nextResult and join wait in this class.
		SmackConfiguration.setKeepAliveInterval(30 * 1000);
		SmackConfiguration.setPacketReplyTimeout(40000);
		ConnectionConfiguration connConfig = new ConnectionConfiguration(UrlUtil.getOpenfireDomain(),
                port);

		// API level 14 and later use the system AndroidCAStore trust store. Older versions use a
		// BKS file, taken from the javax.net.ssl.trustStore property or else from
		// java.home/etc/security/cacerts.bks.
		if (Build.VERSION.SDK_INT >= 14) {
			connConfig.setTruststoreType("AndroidCAStore");
			connConfig.setTruststorePassword(null);
			connConfig.setTruststorePath(null);
		} else {
			connConfig.setTruststoreType("BKS");
			String path = System.getProperty("javax.net.ssl.trustStore");
			if (path == null)
				path = System.getProperty("java.home") + File.separator + "etc" + File.separator + "security"
						+ File.separator + "cacerts.bks";
			connConfig.setTruststorePath(path);
		}

		// Registers parsers for stream initiation, SOCKS5 and in-band bytestreams, the sendtime
		// extension, privacy lists and message events. ProviderManager is process-wide, so calling
		// init again overwrites the same entries instead of adding new ones.
		ProviderManager pm = ProviderManager.getInstance();
		pm.addIQProvider("si", "http://jabber.org/protocol/si", new StreamInitiationProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/bytestreams", new BytestreamsProvider());
		pm.addIQProvider("open", "http://jabber.org/protocol/ibb", new OpenIQProvider());
		pm.addIQProvider("close", "http://jabber.org/protocol/ibb", new CloseIQProvider());
		pm.addExtensionProvider("data", "http://jabber.org/protocol/ibb", new DataPacketProvider());
		pm.addExtensionProvider("sendtime", "urn:xmpp:delay", new MessageSendtimeProvider());
		pm.addIQProvider("query", "jabber:iq:privacy", new PrivacyProvider());
		pm.addExtensionProvider("x", "jabber:x:event", new MessageEventProvider());

		try {
			try {
				// Disconnects any previous connection before replacing it. Errors are ignored
				// because the old object is thrown away in any case.
				if (connection != null) {
					connection.disconnect();
				}
			} catch (Throwable e) {

			}
			connection = new XMPPConnection(connConfig);
			Log.d(TAG, "new  connnection");
			if (connection != null) {
				connection.connect();
				XMPPConnection.DEBUG_ENABLED = false;
			} else {
				Log.d(TAG, "connection failed");
			}
			Log.d(TAG, "connnection connect");
			Log.d(TAG, "connnection = " + connection);

		} catch (XMPPException ex) {
			// After a failed connect the connection is cleared and the method returns, which skips
			// all the setup below.
			ex.printStackTrace();
			Log.d(TAG, "connection failed");
			if (null != connection) {
				connection.disconnect();
			}
			connection = null;
			return;
		}

		// Gets or creates service discovery for this connection so that disco requests are
		// answered.
		ServiceDiscoveryManager mgr = ServiceDiscoveryManager
				.getInstanceFor(connection);
		if (mgr == null)
			mgr = new ServiceDiscoveryManager(connection);
		pm.addExtensionProvider("event", "http://jabber.org/protocol/disco#info", new Features.Provider());
		// Client pings every 30 s. The ping provider and the listener below answer the server's
		// own pings.
		PingManager.getInstanceFor(connection).setPingIntervall(30);
		ProviderManager.getInstance().addIQProvider("ping", "urn:xmpp:ping", new PingIQProvider());
        // Room-list replies in urn:xmpp:myitems go to RoomIQProvider, and that parser is what
        // fills mRelativeRoomList. Two namespaces share WishIQProvider.
        ProviderManager.getInstance().addIQProvider("query", "urn:xmpp:myitems", new RoomIQProvider());
        ProviderManager.getInstance().addIQProvider("query", "urn:xmpp:wishlist", new WishIQProvider());
        ProviderManager.getInstance().addIQProvider("query", "vcard-temp:x:update", new WishIQProvider());
        ProviderManager.getInstance().addIQProvider("vCard", "vcard-temp", new VCardProvider());
		// 回应服务器的ping
		connection.addPacketListener(new PacketListener() {
			// Answers every incoming ping IQ with a matching result IQ.
			public void processPacket(Packet p) {
				Log.d(TAG, "PingIQ packet from " + p.getFrom());
				Log.d(TAG, "PingIQ packet to " + p.getTo());
				Log.d(TAG, "PingIQ packet toxml " + p.toXML());
				PingIQ pingIQ = (PingIQ) p;
				IQ pongIQ = PingIQ.createResultIQ(pingIQ);
				connection.sendPacket(pongIQ);
			}
		}, new PacketTypeFilter(PingIQ.class));

		// The RoomIQ and WishIQ listeners only log; the real handling happens inside their
		// providers while the packet is parsed.
		connection.addPacketListener(new PacketListener() {
            public void processPacket(Packet p) {
                Log.d(TAG, "RoomIQ packet from " + p.getFrom());
                Log.d(TAG, "RoomIQ packet to " + p.getTo());
                Log.d(TAG, "RoomIQ packet toxml " + p.toXML());
            }
        }, new PacketTypeFilter(RoomIQ.class));
		connection.addPacketListener(new PacketListener() {
			public void processPacket(Packet p) {
				Log.d(TAG, "WishIQ packet from " + p.getFrom());
				Log.d(TAG, "WishIQ packet to " + p.getTo());
				Log.d(TAG, "WishIQ packet toxml " + p.toXML());
			}
		}, new PacketTypeFilter(WishIQ.class));

		System.out.println("Connected: " + connection.isConnected() + ", TLS:" + connection.isUsingTLS());
		// createChat needs this chat manager, so it only works after a successful init().
		chatManager = connection.getChatManager();
		// The listener is added only when connect succeeded, so connectionClosedOnError fires only
		// for a live session.
		if (connection.isConnected()) {
			connection.addConnectionListener(connectionListener);
		}
	}

	private static String fileExtension(String path) {
		String ext = path.substring(path.lastIndexOf(".") + 1);
		int sep = Math.max(ext.lastIndexOf('/'), ext.lastIndexOf('\\'));
		return ext.substring(sep + 1);
	}

	/**
	 * Reads the first eight characters of the random UUID's text as a long and prints it in base
	 * 36. Those bytes are ASCII hex digits, so the top bit is clear and the result is never
	 * negative, and only those eight hex digits add randomness.
	 */
	public static String shortUUID() {
		UUID uuid = UUID.randomUUID();
		long i = ByteBuffer.wrap(uuid.toString().getBytes()).getLong();
		return Long.toString(i, Character.MAX_RADIX);
	}

	/**
	 * Stores the credentials and connects but does not log in; Xmpplogin must follow. Connect
	 * failures are caught inside init, so check checkConnectionState afterwards.
	 */
	public void connectAndLogin(Context aContext, String username, String password) throws XMPPException {
		this.username = username;
		this.password = password;

		init();
		Log.d(TAG, "connectAndLogin connection=" + connection + "connect is connected=" + (connection != null && connection.isConnected()));

	}

	/**
	 * Does nothing unless connected. On success it posts LOGIN_SUCCESS once per hasNotified cycle
	 * and loads the user's vCard if none is cached. On failure it posts LOGIN_FAILED if nothing
	 * was posted yet. Either way, a pending regId IQ is then sent and cleared.
	 */
	public void Xmpplogin() {
		if (null != connection && connection.isConnected()) {
			try {
				Log.d(TAG, "xmpp login username=" + username);
				connection.login(username, password, resource);
				// Events are posted only after setContext has been called, even though the context
				// object itself is not used here.
				if (null != this.mContext) {
					if (!isHasNotified()) {
						EventBus.getDefault().post(
								new NotifyEvent(
										NotifyEvent.EVENTTYPE.LOGIN_SUCCESS));
						setHasNotified(true);
					}
				}
				if(mMyVCard==null)
					refreshMyVCard();
			} catch (XMPPException ex) {
				if (null != this.mContext) {
					if (!isHasNotified()) {
						EventBus.getDefault().post(
								new NotifyEvent(
										NotifyEvent.EVENTTYPE.LOGIN_FAILED));
					}
				}
				ex.printStackTrace();
				connection.getHost();
				Log.d(TAG, "Failed to connect to " + connection.getHost());

			}
			Log.d("XmppManager:mylog", "xmpp login");
			if (regId != null) {
				connection.sendPacket(regId);
				regId = null;
			}
		}
	}

	/**
	 * Sends at once when connected. Otherwise it keeps only this IQ for Xmpplogin, so a second
	 * offline call replaces the first.
	 */
	public void sendRegIdPacket(IQ regId) {
		if (null != connection && connection.isConnected()) {
			connection.sendPacket(regId);
		} else {
			this.regId = regId;
		}
	}

	/**
	 * Sends a plain presence with the given status text; connection must already exist.
	 */
	public void setStatus(boolean available, String status) {
		Log.d(TAG, "available=" + available);
		Presence.Type type = available ? Presence.Type.available : Presence.Type.unavailable;
		Presence presence = new Presence(type);
		presence.setStatus(status);
		connection.sendPacket(presence);

	}

	/**
	 * Sends available presence that carries one fresh token, username plus shortUUID, as both the
	 * vcard-temp:x:update photo and the jabber:x:avatar hash. Each call therefore gives contacts a
	 * changed value.
	 */
	public void sendAvatorPresence() {
		String avatorValue = username + shortUUID();
		String status = MoaUtil.getContext().getText(R.string.moa_xmpp_is_online).toString();
		Presence presence = new Presence(Presence.Type.available);
		presence.setStatus(status);
		DefaultPacketExtension packetxupdate = new DefaultPacketExtension("x", "vcard-temp:x:update");
		packetxupdate.setValue("photo",avatorValue);
		DefaultPacketExtension packetxavator = new DefaultPacketExtension("x", "jabber:x:avatar");
		packetxavator.setValue("hash",avatorValue);
		presence.addExtension(packetxupdate);
		presence.addExtension(packetxavator);
		connection.sendPacket(presence);
	}

	/**
	 * Clears both room lists before disconnecting, so that after a reconnect joinRoom joins again
	 * instead of being skipped by checkIfJoined.
	 */
	public void destroy() {
		Log.d(TAG, "destroy");
		joinedRoom.clear();
		mRelativeRoomList.clear();
		if (null != connection) {
			Log.d(TAG, "destroy connection");
			connection.disconnect();
			connection = null;
		}
	}

	/**
	 * Needs chatManager from a successful init(); otherwise it throws NullPointerException.
	 */
	public Chat createChat(String buddyJID, MessageListener messageListener) throws XMPPException {

		return chatManager.createChat(buddyJID, messageListener);
	}

	/**
	 * Adds the bare id to contactMemberIds before the roster request, so the local list already
	 * holds the user even if roster.createEntry then throws.
	 */
	public void createEntry(String user, String name) throws Exception {
		Log.d(TAG, "createEntry user=" + user);

		String userComplete = user + "@" + UrlUtil.getOpenfireExpandName();
		Roster roster = connection.getRoster();
		if (!contactMemberIds.contains(user)) {
			contactMemberIds.add(user);
		}
		roster.createEntry(userComplete, name, null);
	}

	/**
	 * Looks up user@<openfire expand name> in the roster, the same JID form that createEntry adds.
	 */
	public boolean hasUser(String user)
	{
		String userComplete = user + "@" + UrlUtil.getOpenfireExpandName();
		Log.d(TAG, "connection="+connection);
		Roster roster = connection.getRoster();
		Log.d("XmppManager:mylog", "hasUser="+roster.getEntry(userComplete));
		if(roster.getEntry(userComplete)!=null)
			return true;
		return false;
	}
	
	/**
	 * Runs a user search against search.<service>, asks it to match searchid on the Username
	 * field, and returns the first row's Username. It returns null when there are no rows or on
	 * any exception.
	 */
	public String  searchUser(String searchid){

		try {
			List<String> result = new ArrayList<String>();
			UserSearchManager search = new UserSearchManager(connection);

			String servicename = connection.getServiceName();
			Form searchForm = search.getSearchForm("search."+servicename);

			Form answerForm = searchForm.createAnswerForm();
			answerForm.setAnswer("Username", true);
			answerForm.setAnswer("search", searchid);

			ReportedData data = search.getSearchResults(answerForm,"search."+connection.getServiceName());
			Iterator<ReportedData.Row> it = data.getRows();
			while (it.hasNext()) {
				result.add(it.next().getValues("Username").next().toString());
			}
			if (result.size() > 0){
				return result.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Accepts a bare id or a full JID and adds the domain only when no @ is present.
	 * contactMemberIds is matched with the argument exactly as passed.
	 */
	public void deleteEntry(String user) throws XMPPException{

		Log.d(TAG, String.format("Creating entry for buddy '%1$s'", user));

		String userId = user;
		if (user.indexOf("@") < 0) {
			userId = user + "@" + UrlUtil.getOpenfireExpandName();
		}
		Roster roster = connection.getRoster();

		RosterEntry entry = roster.getEntry(userId);
		roster.removeEntry(entry);
		contactMemberIds.remove(user);
	}

	/**
	 * Returns the part before the first @, for example bob@host/res gives bob. A string with no @,
	 * or whose first character is @, comes back unchanged.
	 */
	public String parseUserId(String user) {
		String userId = user;
		if (user.indexOf("@") > 0)
			userId = user.substring(0, user.length() - (user.length() - user.indexOf("@")));
		return userId;
	}

	/**
	 * Returns the text after the last slash, for example bob@host/phone gives phone. It returns
	 * null when there is no slash or the only slash is the first character.
	 */
	public String parseJidResource(String jid) {
		String resource = null;
		if (jid.lastIndexOf("/") > 0)
			resource = jid.substring(jid.lastIndexOf("/")+1, jid.length() );
		return resource;
	}

	public String parseFromIdOfRoomMsg(String user) {
		String userId = user;
		if (user.indexOf("/") > 0){
			String memberId = user.substring(user.indexOf("/")+1, user.length());
			userId = parseUserId(memberId);
		}
		return userId;
	}

	/**
	 * Checks the local list first and asks the roster only if the id is not there.
	 */
	public boolean IsMyFrient(String memberId)
	{
		if(getFriendList().contains(memberId))
			return true;
		return hasUser(memberId);
	}
	
	/**
	 * Builds a handle for roomId@conference.<service> with no server round trip. It returns null
	 * if construction throws, for example when connection is null.
	 */
	public MultiUserChat createMultiUserChat(String roomId) {
		MultiUserChat muc = null;
		try {
			muc = new MultiUserChat(connection, roomId
					+ "@conference." + connection.getServiceName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return muc;
	}

	/**
	 * Creates and configures the room on the server only when its id is not in mRelativeRoomList;
	 * in both cases it then joins as the current user. It returns null when not connected or when
	 * any step throws.
	 */
	public MultiUserChat createRoom(String roomId) {
		MultiUserChat muc = null;
		boolean roomIsExist = false;
		List<Rooms> roomList = mRelativeRoomList;
		for (Rooms r : roomList) {
			if (parseUserId(r.getJid()).equals(roomId)) {
				roomIsExist = true;
				break;
			}
		}
		if (connection != null && connection.isConnected()) {
			try {
				muc = new MultiUserChat(connection, roomId
						+ "@conference." + connection.getServiceName());
				if (null == muc) {
					return null;
				}
				if (!roomIsExist) {
					// create() must succeed first, because it makes this user the owner who may
					// fetch the config form. Every non-fixed field is given its default so the
					// submitted form is complete, and the specific options below then override
					// those defaults.
					muc.create(roomId);
					Form form = muc.getConfigurationForm();
					Form submitform = form.createAnswerForm();
					for (Iterator<FormField> fields = form.getFields(); fields
							.hasNext();) {
						FormField field = (FormField) fields.next();
						if (!"fixed".equals(field.getType())
								&& field.getVariable() != null) {
							submitform.setDefaultAnswer(field.getVariable());
						}
					}
					// Makes a persistent, members-only room with invites and logging on, named
					// after the creator, for example alice_room.
					submitform.setAnswer("muc#roomconfig_persistentroom", true);
					submitform.setAnswer("muc#roomconfig_membersonly", true);
					submitform.setAnswer("muc#roomconfig_allowinvites", true);
					submitform.setAnswer("muc#roomconfig_enablelogging", true);
					submitform
							.setAnswer("x-muc#roomconfig_reservednick", false);
					submitform.setAnswer("x-muc#roomconfig_canchangenick", true);
					submitform.setAnswer("x-muc#roomconfig_registration", true);
					submitform.setAnswer("muc#roomconfig_roomname", username+"_room");
					muc.sendConfigurationForm(submitform);
					Log.d("XmppManager:mylog", "CreateRoom success");

					addRelativeRoom(roomId, username+"_room");
				}
				joinRoom(muc, username, "");
			} catch (Throwable e) {
				e.printStackTrace();
				muc = null;
			}
		}
		
		return muc;
	}

	public String getRoomID(MultiUserChat muc) {
		String roomID = null;
		roomID = parseUserId(muc.getRoom());
		return roomID;
	}

	/**
	 * Finds the first name= attribute in raw XML by text search. It skips the six characters of
	 * name=" and reads up to the next double quote, so an identity with name "Team" gives Team. It
	 * returns null when name= is absent or at index 0.
	 */
	public String parseRoomNameByIdResult(String result) {
		String roomName = null;
		if(result.indexOf("name=")>0){
			String tempName = result.substring(result.indexOf("name=")+"name=\"".length(), result.length());
			roomName = tempName.substring(0, tempName.indexOf("\""));
		}
		return roomName;
	}

	/**
	 * Sends a disco#info GET to the room and waits up to the global reply timeout on a collector
	 * keyed by the packet id. The collector is made before sending so a fast reply is not lost. It
	 * returns null on timeout.
	 */
	public String getRoomNameById(String roomId) {
		Log.d(TAG, "getRoomNameById roomId=" + roomId);
		IQ iq = new IQ() {
			public String getChildElementXML() {
				return "<query xmlns=\"http://jabber.org/protocol/disco#info\"/>";
			}
		};
		iq.setType(IQ.Type.GET);
		iq.setTo(roomId+"@conference."+connection.getServiceName());
		iq.setPacketID(Packet.nextID());

		PacketFilter responseFilter = new PacketIDFilter(iq.getPacketID());
		PacketCollector response = connection.createPacketCollector(responseFilter);
		connection.sendPacket(iq);

		// 等待服务器的响应
		IQ answer = (IQ) response.nextResult(SmackConfiguration.getPacketReplyTimeout());
		response.cancel();
		if (answer == null)
			return null;
		Log.d(TAG, "answer toXML= " + answer.toXML() );
		Log.d(TAG, "getRoomNameById success");
		return parseRoomNameByIdResult(answer.toXML());
	}

	/**
	 * Joins only rooms not already in joinedRoom. The room is added before join() is called and
	 * stays listed if join throws, until destroy, joinRelativeRoom or a remove method takes it
	 * out.
	 */
	public void joinRoom(MultiUserChat muc, String user, String password){
		if(muc!=null){
			try {
				Log.d(TAG, "joinRoom user=" + user);
				Log.d(TAG, "muc.getRoom()=" + muc.getRoom());
				if (this.checkIfJoined(muc.getRoom()) == false){
					this.addJoinedRoom(muc.getRoom());
					DiscussionHistory history = new DiscussionHistory();
					// Asks for zero history stanzas, so a rejoin does not replay old messages
					// through chatPacketListener.
					history.setMaxStanzas(0);

					muc.join(user, password, history,
                            SmackConfiguration.getPacketReplyTimeout());
					Log.d(TAG, "会议室加入成功");
					Log.d(TAG, "register chatPacketListener");
					// Each joined room gets its own message and status listeners; all message
					// listeners share the static duplicate state.
					chatPacketListener cpl = new chatPacketListener();
					muc.addMessageListener(cpl);
					MyParticipantStatusListener participantStatusListener = new MyParticipantStatusListener();
					muc.addParticipantStatusListener(participantStatusListener);
					MyUserStatusListener puserStatusListener = new MyUserStatusListener();
					muc.addUserStatusListener(puserStatusListener);
				}
			} catch (XMPPException e) {
				e.printStackTrace();
				Log.d(TAG, "会议室加入失败");
			}
		}
	}
	
	/**
	 * 加入心愿房间
	 */
	public void joinWishRoom(){
		// Joins a fixed room using the account password as the room password and no history
		// settings.
		String wishroom = "wish01@wishroom.service1.example";
		MultiUserChat muc = new MultiUserChat(connection, wishroom);
		try {
			muc.join(username, password, null, SmackConfiguration.getPacketReplyTimeout());
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}


	public void joinAExistRoom(String room, String password)
	{
		MultiUserChat muc = createMultiUserChat(room);
		joinRoom(muc, password);
	}

	public void joinRoom(MultiUserChat muc, String password)
	{
		joinRoom(muc, username, password);
	}

	/**
	 * Clears both lists so that getAllRelativeRoom sends a fresh request. The rooms are joined
	 * later on a background thread, when RoomIQProvider parses the reply.
	 */
	public void joinRelativeRoom(){
		this.mRelativeRoomList.clear();
		this.joinedRoom.clear();

		XmppManager.getInstance().getAllRelativeRoom();
	}

	/**
	 * For each room it updates the stored contact name if the server name differs, then joins with
	 * an empty password. It runs on the thread RoomIQProvider starts, and the connection is
	 * checked once before the loop.
	 */
	public void gotoJoinRoom(List<Rooms> rooms){
		if (connection != null && connection.isConnected()){
			for (int i = 0; i < rooms.size(); i++) {
				Rooms r = rooms.get(i);
				Log.d(TAG, "joinRelativeRoom going to join " +  r.getJid());
				String roomid = XmppManager.getInstance().parseUserId(r.getJid());
				MoaDBContact contact = mDbHelper.queryContact(roomid);
				if (contact != null && !contact.getMemberName().equals(r.getName())) {
					contact.setMemberName(r.getName());
					mDbHelper.updateContact(contact);
				}
				joinAExistRoom(roomid, "");
			}
		}
	}

	/**
	 * Builds nickname plus the invite hint plus the room name in quotes. It falls back to the bare
	 * username when there is no vCard nickname and to the room id when disco gives no name. It
	 * blocks on a disco request.
	 */
	public String getInviteReason(String roomId){
		String roomName = getRoomNameById(roomId);
        String myNickName = null;
        if(getMyVCard()!=null)
        	myNickName = mMyVCard.getNickName();
        
		if(myNickName==null)
			myNickName = parseUserId(username);
		if(roomName==null){
			roomName = roomId;
		}
		return myNickName + MoaUtil.getContext()
				.getString(R.string.room_invite_hint) + "“" + roomName + "”";
	}

	/**
	 * Addresses the invite to user@<connection service name>. Each call adds another rejection
	 * listener to the room, and that listener does nothing.
	 */
	public void invite(MultiUserChat muc, String user, String reason) {

		Log.d(TAG, "invite user=" + user);
		muc.invite(user + "@" + connection.getServiceName(), reason);
		muc.addInvitationRejectionListener(new InvitationRejectionListener() {
			public void invitationDeclined(String invitee, String reason) {
			}
		});
	}

	/**
	 * Sets the user's affiliation to none through a muc#admin SET sent to the room. No reply is
	 * awaited, so the log line runs whether or not the server accepts the request.
	 */
	public void kickUser(String user, String roomId) {

		Log.d(TAG, "kickUser user=" + user);
		final String roomService = user + "@"
				+ connection.getServiceName();
		IQ iq = new IQ() {
			public String getChildElementXML() {
				return "<query xmlns=\"http://jabber.org/protocol/muc#admin\">"
						+ "<item affiliation=\"none\" jid=\""
						+ roomService
						+ "\"/>" + "</query>";
			}
		};
		iq.setType(IQ.Type.SET);
		iq.setTo(roomId + "@conference."
				+ connection.getServiceName());
		iq.setPacketID("asss-51");

		connection.sendPacket(iq);

		Log.d(TAG, "kick success");

	}

	public boolean checkIfExistInRelative(String roomId)
	{
		boolean existflag = false;
		roomId = roomId + "@conference." + connection.getServiceName();
		for (Rooms relative : mRelativeRoomList){
            if(relative.getJid().equals(roomId)){
            	existflag = true;
            	break;
            }
        }
        return existflag;
	}

	/**
	 * Holds one room: jid is the full room JID and name its display name. OccupantsCounts is
	 * filled only by getAllRoom.
	 */
	public class Rooms  {
		String jid;
		String name;
		int OccupantsCounts;
		public void setJid(String jid) {
			this.jid = jid;
		}
		public void setName(String name) {
			this.name = name;
		}
		
		public void setOccupantsCounts(int count) {
			this.OccupantsCounts = count;
		}

		public String getJid() {
			return jid;
		}
		public String getName() {
			return name;
		}

		public int getOccupantsCounts() {
			return OccupantsCounts;
		}
	}

	/**
	 * Adds an entry for the room unless one with the same full JID is already cached.
	 */
	public void addRelativeRoom(String roomId, String roomName)
	{
		String completeJid = roomId + "@conference." + connection.getServiceName();
		if(!checkIfExistInRelative(roomId))
		{
			Rooms r = new Rooms();
			r.setJid(completeJid);
			r.setName(roomName);
            mRelativeRoomList.add(r);
		}
	}

	/**
	 * Removes the first joined JID whose bare id matches, and the matching cached room. Each loop
	 * stops right after its remove, which keeps the for-each loop from running on over a changed
	 * list and throwing ConcurrentModificationException.
	 */
	public void removeJoinedRoom(String roomId){
        for(String r : this.joinedRoom){
            if (parseUserId(r).equals(roomId)) {
            	Log.d(TAG, "leave from room = " + r);
                this.joinedRoom.remove(r);
                for(Rooms relativeR : mRelativeRoomList){
                    if(parseUserId(relativeR.getJid()).equals(roomId)){
                    	mRelativeRoomList.remove(relativeR);
                        break;
                    }
                }
                break;
            }
        }
	}

	/**
	 * Returns the cached display name cut at any @, or the id itself when the room is not cached.
	 */
	public String getRoomName(String roomId)
	{
		for(Rooms r : mRelativeRoomList){
            if(parseUserId(r.getJid()).equals(roomId)){
            	roomId = parseUserId(r.getName());
                break;
            }
        }
		return roomId;
	}

	public void editRoomName(String roomId, String newNickName)
	{
		for(Rooms r : mRelativeRoomList){
            if(parseUserId(r.getJid()).equals(roomId)){
            	r.setName(newNickName);
                break;
            }
        }
	}

	/**
	 * Destroys the room on the server as owner, with a fixed reason and username as the
	 * alternate-address argument, then drops the local entries. joinedRoom.remove uses the full
	 * JID stored in the matching Rooms entry.
	 */
	public void destoryRoom(String roomId)
	{
		try {
			MultiUserChat muc = createMultiUserChat(roomId);
			if(muc!=null){
				muc.destroy("不想聊了", username);
			}
			for(Rooms r : mRelativeRoomList){
	            if(parseUserId(r.getJid()).equals(roomId)){
	            	joinedRoom.remove(r.getJid());
	            	mRelativeRoomList.remove(r);
	                break;
	            }
	        }
		} catch (XMPPException e) {
			e.printStackTrace();
		}

	}

	/**
     * 给好友修改备注名称
     * @param friendid
     * 			用户ID
     * @param newNickName
     * 			备注名
     */
	public void resetFriendNickName(String friendid,String newNickName)
	{
		// Uses the connection's service name for the domain. getEntry returns null when no such
		// roster entry exists, and setName then throws NullPointerException.
		String completeId = friendid+"@"+connection.getServiceName();
		Roster roster = connection.getRoster();
		RosterEntry rosterEntry = roster.getEntry(completeId);
		rosterEntry.setName(newNickName);
	}

	/**
	 * Leaves by setting the user's own affiliation to none, the same request kickUser sends, then
	 * removes the local entries. All errors are only printed.
	 */
	public void leaveRoom(String roomId) {
		try {

			Log.d(TAG, "leave from room = "+roomId);
			final String roomService = username + "@"
					+ connection.getServiceName();
			IQ iq = new IQ() {
				public String getChildElementXML() {
					return "<query xmlns=\"http://jabber.org/protocol/muc#admin\">"
							+ "<item affiliation=\"none\" jid=\""
							+ roomService
							+ "\"/>" + "</query>";
				}
			};
			iq.setType(IQ.Type.SET);
			iq.setTo(roomId + "@conference."
					+ connection.getServiceName());
			iq.setPacketID("asss-51");

			connection.sendPacket(iq);
			for(Rooms r : mRelativeRoomList){
	            if(parseUserId(r.getJid()).equals(roomId)){
	            	joinedRoom.remove(r.getJid());
	            	mRelativeRoomList.remove(r);
	                break;
	            }
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the owner config form, answers only the room name field, and then copies the new
	 * name into the cache. getConfigurationForm throws when the user lacks owner rights, and that
	 * is printed.
	 */
	public void changeRoomName(String roomId, String nickname) {
		try {
			MultiUserChat muc = createMultiUserChat(roomId);

			Form form = muc.getConfigurationForm();

			Form submitform = form.createAnswerForm();
			submitform.setAnswer("muc#roomconfig_roomname", nickname);
			muc.sendConfigurationForm(submitform);
			editRoomName(roomId, nickname);
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}

	public boolean checkConnectionState() {
        if (connection == null || !connection.isConnected()) {
            return false;
        }else{
            return true;
        }
    }

	/**
	 * Builds the member list of a joined room, keyed by bare id: owners first, then admins, then
	 * members. Owners and admins are checked against each other for duplicates, but members are
	 * added without that check. Any failure returns an empty list.
	 */
	public List<MoaDBContact> findMulitUser(MultiUserChat muc, String roomID)
	{
		List<MoaDBContact> listUser = new ArrayList<MoaDBContact>();

		List<String> memberid = new ArrayList<String>();
		// Room not in joinedRoom gives an empty list without any server request.
		if(!this.checkIfJoined(roomID + "@conference." + connection.getServiceName())){
			Log.d(TAG, "findMulitUser room not joined");
			return listUser;
		}
        MyMultiUserChat myMuc = null;

        try{
        	myMuc = new MyMultiUserChat(connection,roomID + "@conference." + connection.getServiceName());
        }catch(Exception e)
        {
        	e.printStackTrace();
        	return listUser;
        }

        try {
            Iterator<MUCOwner.Item> admins = myMuc.getRoomAdmin();
            Iterator<MUCOwner.Item> owners = myMuc.getRoomOwners();

            // getAffiliatesByOwner returns null on an error reply, so an error from either query
            // returns an empty list before isOwner is touched.
            if(admins == null || owners == null){
                return listUser;
            }
            // From here isOwner reflects this room only; it turns true when the user's bare id is
            // among the owners.
            isOwner = false;
            if(owners != null){
                while(owners.hasNext()){
                    MUCOwner.Item owner = owners.next();
                    MoaDBContact contact = new MoaDBContact();
                    String id = parseUserId(owner.getJid());
                    contact.setMemberId(id);
                    contact.setMemberName(owner.getNick());
                    if (!memberid.contains(id)) {
                        if (id.equals(username)){
                            isOwner = true;
                        }
                        listUser.add(contact);
                        memberid.add(id);
                    }
                }
            }
            if(admins != null){
                while(admins.hasNext()){
                    MUCOwner.Item admin = admins.next();
                    MoaDBContact contact = new MoaDBContact();
                    String id = parseUserId(admin.getJid());
                    contact.setMemberId(id);
                    contact.setMemberName(admin.getNick());
                    if (!memberid.contains(id)) {
                        listUser.add(contact);
                        memberid.add(id);
                    }
                }
            }

        } catch (XMPPException e2) {
            e2.printStackTrace();
            listUser.clear();
            return listUser;
        } catch (Exception e2) {
            e2.printStackTrace();
            listUser.clear();
            return listUser;
        }

        try {
            // Members come from the passed muc handle, not from myMuc. If this query throws, the
            // owners and admins already collected are cleared as well.
            Collection<Affiliate> c_members = muc.getMembers();
            Iterator<Affiliate> aIt = c_members.iterator();
            while (aIt.hasNext()) {
                Affiliate a = (Affiliate) aIt.next();

                MoaDBContact contact = new MoaDBContact();
                String id = parseUserId(a.getJid());
                contact.setMemberId(id);
                contact.setMemberName(a.getNick());
                listUser.add(contact);
                memberid.add(id);
            }
        } catch (XMPPException e2) {
            e2.printStackTrace();
            listUser.clear();
        } catch (Exception e2) {
            e2.printStackTrace();
            listUser.clear();
        }
        return listUser;

	}

	/**
	 * Returns the cached list when it is not empty and at least as long as joinedRoom. Otherwise
	 * it sends the myitems query and sleeps one second. RoomIQProvider replaces the field when the
	 * reply is parsed, so the new list is returned only if the reply arrived within that second.
	 */
	public List<Rooms> getAllRelativeRoom() {
		List<Rooms> mRelativeRoomList;
		

		if (this.mRelativeRoomList.size()>0 && this.mRelativeRoomList.size() >= joinedRoom.size())
			return this.mRelativeRoomList;

			Log.d(TAG, "getAllRoom connection=" + connection);

			RoomIQ iq = new RoomIQ();
			iq.setType(IQ.Type.GET);
			// The query goes to conference.<openfire expand name> and is answered by the server's
			// room list, which RoomIQProvider parses.
			iq.setTo("conference." + UrlUtil.getOpenfireExpandName());
			Log.d(TAG, "iq request = " + iq.toXML());
			connection.sendPacket(iq);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mRelativeRoomList = this.mRelativeRoomList;
		return mRelativeRoomList;
	}

	/**
	 * Walks disco items of the service, then the items of each entry, and fetches RoomInfo for
	 * each one. Only JIDs containing @ become Rooms, with the bare id as name and the occupant
	 * count. It returns null on XMPPException.
	 */
	public List<Rooms> getAllRoom(){
		List<Rooms> list = new ArrayList<Rooms>();
		try {
			connection.getServiceName();
			if(!MultiUserChat.getHostedRooms(connection, connection.getServiceName()).isEmpty()){
			      for(HostedRoom k:MultiUserChat.getHostedRooms(connection, connection.getServiceName())){
			         for(HostedRoom j:MultiUserChat.getHostedRooms(connection, k.getJid())){
			        RoomInfo info = MultiUserChat.getRoomInfo(connection, j.getJid());
			            if(j.getJid().indexOf("@")>0){
			                Rooms rm = new Rooms();

				            String room = info.getRoom();
				            rm.setJid(room);
				            rm.setName(parseUserId(room));
	                        rm.setOccupantsCounts(info.getOccupantsCount());
				            list.add(rm);
			            }
			         }
			      }
			}
		} catch (XMPPException e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	public XMPPConnection getConnection()
	{
		return this.connection;
	}

	/**
	 * Builds a sorted contact list from the roster and skips the user's own entry. Keys have the
	 * form initial,jid in a TreeSet, so order is by initial and then by JID. The first contact of
	 * each new initial gets setShowIndex(true): keys A,amy, A,bob, B,cal mark amy and cal.
	 */
	public List<MoaDBContact> getMyContacts() {
		List<MoaDBContact> result = new ArrayList<MoaDBContact>();

		TreeSet<String> sortArray = null;
		HashMap<String, MoaDBContact> cacheMap = null;

		Roster roster = connection.getRoster();
		// The sort set and the map are created only when the roster has entries; otherwise the
		// loop adds nothing and an empty list is returned.
		if(roster.getEntries().iterator().hasNext()){
			sortArray = new TreeSet<String>();
			cacheMap = new HashMap<String, MoaDBContact>();
		}

		for (Iterator<RosterEntry> iterator = roster.getEntries().iterator(); iterator.hasNext(); ) {

			RosterEntry chatRosterEntry = (RosterEntry)iterator.next();
			Log.d(TAG, "user=" + chatRosterEntry.getUser() + "; name=" + chatRosterEntry.getName() + "; status=" + chatRosterEntry.getStatus() + "; type=" + chatRosterEntry.getType());
			// Skips this user's own roster entry.
			if (!parseUserId(chatRosterEntry.getUser()).equals(username)) {
				// Only entries whose bare id differs from username are processed.
				MoaDBContact contact = new MoaDBContact();
				String user = chatRosterEntry.getUser();

				// Records the resource from the current presence sender. When that address has no
				// resource part, parseJidResource returns null and the map is left unchanged.
				Presence availability = roster.getPresence(user);
				String from = availability.getFrom();
				String id = parseUserId(from);
				String resource = parseJidResource(from);
				Log.d(TAG, "id = "+id+" resource = "+resource);
				if(resource != null){
					friendsResource.put(id, resource);
				}
				// getUserName may load a vCard over the network, so this loop can block once for
				// each contact.
				String name = getInstance().getUserName(parseUserId(user));
				contact.setMemberId(parseUserId(user));
				contact.setMemberName(name);
				String first;
				try {
					first = KanjiUtils.getKanjiAlphabet(name);
				} catch (Exception e) {
					e.printStackTrace();
					// Names whose initial cannot be computed get Z, which sorts them near the end.
					first = "Z";
				}
				contact.setNameFirstChar(first);

				if(sortArray!=null)
				{
					sortArray.add(first+","+user);
					cacheMap.put(first+","+user, contact);
				}
			}
		}
		
		KanjiUtils.clearKanjiHash();//系统资源
		Log.d(TAG, "getMyContacts "+" System.gc()");
		
		// index 0 always starts a section, and after that a new section starts whenever the
		// initial changes from the previous contact.
		if(sortArray!=null)
		{
			int index = 0;
			String first = "";
			
			for(String fname : sortArray)
			{
				MoaDBContact contact = cacheMap.get(fname);
				if(index==0)
				{
					contact.setShowIndex(true);
					first = contact.getNameFirstChar();
				}
				else if(!first.equals(contact.getNameFirstChar()))
				{
					contact.setShowIndex(true);
					first = contact.getNameFirstChar();
				}
		
				index++;
				result.add(contact);
			}
		}
		return result;
	}

	/**
	 * For roster members it prefers the roster name, then the vCard nickname, then the bare id;
	 * non-members skip the roster step. An XMPPException during the vCard load leaves whatever had
	 * been found so far, possibly null.
	 */
	public String getUserName(String memberId)
	{
		String userName = null;
		String userComplete = memberId + "@" + UrlUtil.getOpenfireExpandName();
		try {
			if(hasUser(memberId))
			{
				Roster roster = getConnection().getRoster();
				RosterEntry entry = roster.getEntry(userComplete);
				if(entry!=null)
					userName = entry.getName();
				if(userName==null||userName.equals(""))
				{
					MoaVCard vc = new MoaVCard();
					vc.load(getInstance().getConnection(), memberId);
					userName = vc.getNickName();
					if(userName == null){
						userName = memberId;
					}
				}
			}else{
				MoaVCard vc = new MoaVCard();
				vc.load(getInstance().getConnection(), memberId);
				userName = vc.getNickName();
				if(userName == null){
					userName = memberId;
				}
			}
		} catch (XMPPException e) {
			e.printStackTrace();
		}
		return userName;
	}

	/**
	 * Minimal urn:xmpp:ping IQ; the child is an empty ping element in that namespace.
	 */
	public class PingIQ extends IQ {
		public static final String ELEMENT = "ping"; // 描述PingIQ消息内容的根元素
		public static final String NAMESPACE = "urn:xmpp:ping";// 描述PingIQ消息内容的命名空间
        @Override
        public String getChildElementXML() {
            StringBuffer sb = new StringBuffer();
            sb.append("<").append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append("\">");
            sb.append("</").append(ELEMENT).append(">");
            return sb.toString();
        }
	}

	/**
	 * Request and placeholder result for the urn:xmpp:myitems room query. The child XML is fixed,
	 * so a parsed reply carries no room data; RoomIQProvider stores the rooms in mRelativeRoomList
	 * instead.
	 */
	public class RoomIQ extends IQ {
        public static final String ELEMENT = "query"; // 描述RoomIQ消息内容的根元素
        public static final String NAMESPACE = "urn:xmpp:myitems";// 描述RoomIQ消息内容的命名空间
        private String xml = "<query xmlns='urn:xmpp:myitems'></query>";

        public String getChildElementXML() {
            return xml;
        }
}

	/**
	 * Ignores the element content and returns a new PingIQ, which the ping listener in init()
	 * answers.
	 */
	public class PingIQProvider implements IQProvider {
        public PingIQProvider() {
            super();
		}

        public IQ parseIQ(XmlPullParser parser) throws Exception {
            return new PingIQ();
        }
	}

	public class RoomIQProvider implements IQProvider {
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			boolean done = false;
            StringBuffer sb = new StringBuffer();
            final List<Rooms> rooms = new ArrayList<Rooms>();
			while (!done) {
                switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    Log.d(TAG, "RoomIQProvider while start");
                    if(parser.getName().equals("item"))
                    {
                    	Rooms r = new Rooms();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            Log.d(TAG, "AttributeName" + i + "=" + parser.getAttributeName(i));
                            Log.d(TAG, "AttributeValue" + i + "=" + parser.getAttributeValue(i));
                            if (i==0) {
                                r.setJid(parser.getAttributeValue(i));
                            } else {
                                r.setName(parser.getAttributeValue(i));
                            }
                        }
                        rooms.add(r);
                        Log.d(TAG, "RoomIQProvider while end");
                    }

					break;
                case XmlPullParser.END_TAG:
					if (RoomIQ.ELEMENT.equals(parser.getName())) {
						Log.d(TAG, "RoomIQProvider return");
						// Replaces the shared list. Joining runs on a new thread because joins
						// wait for server replies, and waiting on the thread that parses incoming
						// packets would hold up those replies.
						mRelativeRoomList = rooms;
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (rooms.size()>0)
                				gotoJoinRoom(rooms);
							}
						}).start();
						return new RoomIQ();
					}
				}
			}
			return new RoomIQ();
		}
	}

	/**
	 * Pairs attribute values with text from the stream and passes each pair to WishRequest. At the
	 * closing query element it marks WishRequest done only if at least one pair was found. It also
	 * handles vcard-temp:x:update queries.
	 */
	public class WishIQProvider implements IQProvider {
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			boolean done = false;
			boolean hasData = false;
            String attr = null;
			while (!done) {
                int eventType = parser.next();
                String name = parser.getName();
                String jsid = parser.getText();
                Log.d(TAG, "jsid= " + jsid);
                // getAttributeCount is -1 for events other than a start tag, so attr keeps the
                // last value of the start tag. With an item whose id is 7 and whose text is abc,
                // the following text event gives the pair 7 and abc.
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    Log.d(TAG, "AttributeValue" + i + "=" + parser.getAttributeValue(i));
                    attr = parser.getAttributeValue(i);
				}
                // attr is reset after each pair, so a second text event without a new start tag is
                // not paired again.
                if(jsid!=null && attr!=null)
                {
                	hasData = true;
                    WishRequest.getInstance().addToJsidList(attr,jsid);
                    attr = null;
                }

                if (eventType == XmlPullParser.END_TAG) {
					if (name.equals("query")) {
						done = true;
						if(hasData) {
							WishRequest.getInstance().setJsidGetStatus(true);
                        }
                    }
				}
            }
			return new WishIQ("", "", "");
		}
	}

	private class xmppJoinRoomTask extends AsyncTask<Object, Void, Void>{
		@Override
		protected Void doInBackground(Object... params) {
			if (mRelativeRoomList.size()>0)
			gotoJoinRoom(mRelativeRoomList);
			return null;
		}
	}

	/**
	 * Handles a received file. With no message handler active it plays the sound, stores the
	 * record, bumps the unread count and notifies with a title for the media type. Otherwise it
	 * only broadcasts to the handler with a fresh id and writes nothing to the database here.
	 */
	public void saveMessageInfoAndNotifation(MoaFileTransferInfo transferInfo) {
		Log.d(TAG, "receive a photo from " + transferInfo.getFromId());
		
		String gcmMsg = null;
		if(!MoaUtil.hasMessageHandler()){
			//播放提示音
			MoaUtil.playNoticeVoice(MoaApplication.getContext(), MoaUtil.getMessageVoiceFile());

			XmppManager.getInstance().insertRecordToDB(transferInfo);
			XmppManager.getInstance().updateContactLastedMsg(transferInfo);
			
			
            if (transferInfo.getMessageType() == MessageRecord.Type.PHOTO) {
                gcmMsg = ResourceUtil.getString(MoaApplication.getContext(), "social.chat.photo.message.title");
            }
            else if (transferInfo.getMessageType() == MessageRecord.Type.VOICE) {
            	gcmMsg = ResourceUtil.getString(MoaApplication.getContext(), "social.chat.voice.message.title");
            }
            else if (transferInfo.getMessageType() == MessageRecord.Type.MULTI) {
            	gcmMsg = ResourceUtil.getString(MoaApplication.getContext(), "social.chat.multi.message.title");
            }
            else if (transferInfo.getMessageType() == MessageRecord.Type.VIDEO) {
            	gcmMsg = ResourceUtil.getString(MoaApplication.getContext(), "social.chat.video.message.title");
            }
            
            // Room files use the room id and type 2; direct files use the sender id and type 1.
            // The sound above plays here whatever the notification switches say.
            if(transferInfo.getIsRoom()){
            	GCMIntentService.generateNotification(MoaApplication.getContext(), transferInfo.getRoomId(), transferInfo.getFromId(), 2, MoaUtil.getMessageBody(gcmMsg),false,ifShakeNotify);
            }else{
            	GCMIntentService.generateNotification(MoaApplication.getContext(), transferInfo.getFromId(), transferInfo.getFromId(), 1, MoaUtil.getMessageBody(gcmMsg),false,ifShakeNotify);
            }
		}else{
			Log.d("XmppManager:listener", "sendBroadcast");
			String msgId = XmppManager.getInstance().shortUUID();
			if(!transferInfo.getIsRoom()){
				Intent intent = new Intent("com.example.moa.MoaCoreService.ACTION_REV_MESSAGE");
				intent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_FROM", transferInfo.getFromId());
				intent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE", transferInfo.getFileName());
				intent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE_TYPE", transferInfo.getMessageType().name());
				intent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE_ID", msgId);
				MoaApplication.getContext().sendBroadcast(intent);
			}else{
				Intent intent = new Intent("com.example.moa.MoaCoreService.ACTION_REV_ROOM_MESSAGE");
				intent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_ROOM_ID", transferInfo.getRoomId());
				intent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_FROM", transferInfo.getFromId());
				intent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE", transferInfo.getFileName());
				intent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE_TYPE", transferInfo.getMessageType().name());
				intent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE_ID", msgId);
				MoaUtil.getContext().sendBroadcast(intent);
			}
		}
		// The new-message view update is broadcast separately from the branch above, under its own
		// noMessageHandler check.
		if(!MoaUtil.noMessageHandler()){
			Log.d(TAG, "send UPDATE_NEWMSG_VIEW broadcast");
			Intent intent = new Intent("com.example.moa.MoaCoreService.ACTION_UPDATE_NEWMSG_VIEW");
			MoaUtil.getContext().sendBroadcast(intent);
		}
	}
	
	/**
	 * Reloads a user's vCard, updates the stored contact name through getUserName, and resets the
	 * cached photo by deleting the refresh entry and saving an empty image for the id. The local
	 * username is the display name, not the field.
	 */
	public void updataUserInfo(String userid)
	{
		Log.d(TAG, "updataUserInfo user=" + userid);
		MoaVCard vc = new MoaVCard();
		try {
			vc.load(connection, userid);
			String username = getUserName(userid);
            MoaDBContact contact = mDbHelper.queryContact(userid);
            if (contact != null) {
            	Log.d(TAG, "updataUserInfo username=" + username);
            	contact.setMemberName(username);
                mDbHelper.updateContact(contact);
            }
            try {
            	Log.d(TAG, "updataUserInfo photo");
            	SocialUserPhotoRefresh.getInstance().deleteItem(userid);
				MoaUtil.saveUserImage(userid, "");
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the JSON package from the file and decodes any base64 image and audio into new local
	 * files. A burn record with exactly one part and its limit becomes that single type; text
	 * alone with validity 10 gives TEXT, shown for 10. Every other case stays MULTI.
	 * Integer.parseInt throws on a non-numeric limit.
	 */
	public void setMultiRecordInfo(String multifilename, MessageRecord record) {
		MoaMessagePackage moaMsgPKG = JSONParserUtil.parseMessagePackage(MoaUtil.ReadTxtFile(multifilename));
		String imgPath = null;
		String voicePath = null;
		boolean hasText = false;
		boolean hasImg = false;
		boolean hasVoice = false;
		if (moaMsgPKG.getTxt() != null){
			hasText = true;
		}
		if (moaMsgPKG.getImg() != null){
			hasImg = true;
			byte[] imgData = Base64.decode(moaMsgPKG.getImg(), 0);
			imgPath = MoaUtil.getImgFile();
			MoaUtil.saveFileByte(imgData, imgPath);
		}
		if (moaMsgPKG.getAudio() != null){
			hasVoice = true;
			byte[] voiceData = Base64.decode(moaMsgPKG.getAudio(), 0);
			voicePath = MoaUtil.getMoaRecordFile();
			MoaUtil.saveFileByte(voiceData, voicePath);
		}

		// A burn message that mixes parts, or lacks its limit, stays MULTI; the voice play count
		// defaults to 1 when timers is absent.
		if(record.getIfBurnMessage()==1){
			if(hasText&&(!hasImg)&&(!hasVoice)&&(moaMsgPKG.getValidity() != null)){
				record.setMessage(moaMsgPKG.getTxt());
				record.setMessageType(MessageRecord.Type.TEXT);
				record.setBurnMsgDisplayTime(Integer.parseInt(moaMsgPKG.getValidity()));
			}else if(!hasText&&hasImg&&!hasVoice&&moaMsgPKG.getValidity() != null){
				record.setFileUrl(imgPath);
				record.setMessageType(MessageRecord.Type.PHOTO);
				record.setBurnMsgDisplayTime(Integer.parseInt(moaMsgPKG.getValidity()));
			}else if(!hasText&&!hasImg&&hasVoice&&moaMsgPKG.getTimers() != null){
				record.setFileUrl(voicePath);
				record.setMessageType(MessageRecord.Type.VOICE);
				record.setBurnMsgVoicePlayTimes(Integer.parseInt(moaMsgPKG.getTimers()));
			}else{
				record.setMultiText(moaMsgPKG.getTxt());
				record.setMultiImg(imgPath);
				record.setMultiVoice(voicePath);
				record.setMessageType(MessageRecord.Type.MULTI);
				if(moaMsgPKG.getTimers()!=null){
					record.setBurnMsgVoicePlayTimes(Integer.parseInt(moaMsgPKG.getTimers()));
				}else{
					record.setBurnMsgVoicePlayTimes(1);
				}
			}
		}else{
			record.setMultiText(moaMsgPKG.getTxt());
			record.setMultiImg(imgPath);
			record.setMultiVoice(voicePath);
			record.setMessageType(MessageRecord.Type.MULTI);
		}
	}

	/**
	 * insert to DB
	 */
	public MessageRecord insertRecordToDB(MoaFileTransferInfo fileTransferInfo){


		// Each record gets a fresh shortUUID id. For room transfers the sender id becomes the room
		// id and the real sender moves to roomSenderId, the same layout chatPacketListener uses
		// for room messages.
		MessageRecord record = new MessageRecord();
		record.setMessageId(XmppManager.getInstance().shortUUID());
		record.setMessageType(fileTransferInfo.getMessageType());
		record.setMessageMode(MessageRecord.Mode.MESSAGE_LIST);
		record.setMessage(fileTransferInfo.getMessage());
		record.setSenderId(fileTransferInfo.getFromId());
		record.setReceiverId(fileTransferInfo.getToId());
		if(fileTransferInfo.getIsRoom()){
            record.setRoomSenderId(fileTransferInfo.getFromId());
			record.setSenderId(fileTransferInfo.getRoomId());
		}
		//set image and voice path.
		record.setFileUrl(fileTransferInfo.getFileName());
		record.setShowDate(true);
		record.setTime(fileTransferInfo.getTime());

		// BURN transfers are stored as unburned (isBurned 0) and, like MULTI, are expanded from
		// the package file named by getFileName before the insert.
		if(fileTransferInfo.getMessageType() == MessageRecord.Type.MULTI||fileTransferInfo.getMessageType() == MessageRecord.Type.BURN){
			if(fileTransferInfo.getMessageType() == MessageRecord.Type.BURN){
				record.setIsBurned(0);
				record.setIfBurnMessage(1);
			}
			setMultiRecordInfo(fileTransferInfo.getFileName(),record);
		}
		mDbHelper.insertChatHistory(record);
		return record;
	}

	/**
	 * Looks up the contact by room id or by sender id, inserting a bare row first when none
	 * exists, then sets the last message, its time, read flag 1 and unread count plus one. A new
	 * contact is therefore inserted and updated in the same call.
	 */
	public MoaDBContact updateContactLastedMsg(MoaFileTransferInfo fileTransferInfo){
		MoaDBContact contact;
		if (fileTransferInfo.getIsRoom()){
			contact = mDbHelper.queryContact(fileTransferInfo.getRoomId());
		}else{
			contact = mDbHelper.queryContact(fileTransferInfo.getFromId());
		}
		if (contact == null){
            contact = new MoaDBContact();
			if(fileTransferInfo.getIsRoom()){
				contact.setMemberId(fileTransferInfo.getRoomId());
			}else{
				contact.setMemberId(fileTransferInfo.getFromId());
			}
			if(fileTransferInfo.getIsRoom()){
				contact.setRoomValue(1);
			}else{
				contact.setRoomValue(0);
			}
			mDbHelper.insertContact(contact);
		}
		contact.setLastedMessage(fileTransferInfo.getMessage());
		contact.setLastedMessageTime(fileTransferInfo.getTime());
		contact.setLastedMessageRead("1");
		int count = contact.getUnReadCount();
		contact.setUnReadCount(count + 1);
		mDbHelper.updateContact(contact);
        return contact;
	}

	/**
	 * Handles each message of a joined room in order: drop duplicates, find the send time, skip
	 * the user's own, empty or filtered messages, download media and store a MessageRecord, update
	 * the room or notice contact, then notify or broadcast, and maybe play the sound.
	 */
	public class chatPacketListener implements PacketListener {

		public chatPacketListener() {
			super();
		}

		@Override
		public void processPacket(Packet packet) {

			// 提取消息内容
			Message msg = (Message)packet;

			String from = msg.getFrom();
			String body = msg.getBody();
			String msgId = msg.getPacketID();

			String fromID = parseFromIdOfRoomMsg(from);
			String roomID = parseUserId(from);
			Log.d(TAG, "from=" + from + " body=" + body);
			Log.d(TAG, "fromID=" + fromID);

			// A packet id already seen is dropped. Otherwise the effective time is the delay stamp
			// if present, or now. A message within 200 ms of the last accepted one is also dropped
			// when its id matches, or when both sender and body match: stamps 100 ms and 250 ms
			// apart by 150 ms, so the second is dropped.
			synchronized (mLock) {
				if (lastedMessages.contains(msgId))
					return;

				Date date = new Date();
				List<PacketExtension> packetList = (List<PacketExtension>) msg.getExtensions();
				if(packetList != null)
				{
					Iterator<PacketExtension> iterator = packetList.iterator();
					while(iterator.hasNext())
					{
						PacketExtension p = iterator.next();
						if (p instanceof DelayInformation) {
							DelayInformation info = (DelayInformation) p;
							if (info.getStamp() != null) {
								date = info.getStamp();
							}
							break;
						}
					}
				}
				
				if (lastMessage != null  && Math.abs(date.getTime() - lastMessage.timeStamp) < 200) {
					String lastMsg = lastMessage.messageBody.getBody();
					String lastFrom = lastMessage.messageBody.getFrom();
					String lastMsgId = lastMessage.messageBody.getPacketID();
					String curFrom = msg.getFrom();
					String curMsg = msg.getBody();
					String curMsgId = msg.getPacketID();
					
					if(lastMsgId != null && curMsgId!= null && lastMsgId.equals(curMsgId)){
						return;
					}
					if(lastFrom != null && curFrom != null && lastMsg != null && curMsg != null){
						if(lastFrom.equals(curFrom) && lastMsg.equals(curMsg)){
							return;
						}
					}
				}
				lastMessage = new MessageReceived(msg, date.getTime());

				// check if my friend's message has been repeated
				if (lastedMessages.size() > 180)
					lastedMessages.clear();
				// Once more than 180 ids are stored the whole list is cleared, so ids seen just
				// before the clear are forgotten too.
				lastedMessages.add(msgId);
			}

			boolean isDelayInfo = false;
			List<Object> extensionsObject = new ArrayList<Object>();
			//获取时间戳
    		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			// sendTime defaults to now in yyyy/MM/dd HH:mm:ss. A delay stamp overrides it and
			// marks the message as history, which later turns off the sound and is passed to the
			// notification; a sendtime extension resets it to now.
			String sendTime = df.format(new Date());
			List<PacketExtension> packetList = (List<PacketExtension>) msg.getExtensions();
			Iterator<PacketExtension> iterator = packetList.iterator();
			while(iterator.hasNext())
			{
				PacketExtension p = iterator.next();
				
				if (p instanceof DelayInformation) {
					DelayInformation info = (DelayInformation) p;
					if (info.getStamp() != null) {
						isDelayInfo = true;
						Date date = info.getStamp();
        				SimpleDateFormat df1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						sendTime = df1.format(info.getStamp());
						Log.d(TAG, "delay msg Stamp = " + info.getStamp());
						Log.d(TAG, "delay msg sendTime = " + sendTime);
					}
				} else if(p instanceof MessageSendtimeInformation) {
    				SimpleDateFormat df1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					sendTime = df1.format(new Date());
				}
			}
			// Echoes of the user's own messages (nick equals username), stanzas without a body,
			// and bodies containing the room_filter_message_anonymous text stop here. Their ids
			// were already recorded as seen above.
			if(fromID.equals(XmppManager.this.username) || body == null || body.contains(mContext.getString(R.string.room_filter_message_anonymous))){
				return;
			}

			String immediatyBurnInfo = null;
			// For burn messages the limit info is cut off and kept, and only the stripped body is
			// used from here on.
			boolean isBurnMsg = MoaUtil.checkImmediatlyBurnMsg(body);
			if(isBurnMsg){
				immediatyBurnInfo = MoaUtil.getImmediatlyBurnMsgInfo(body);
				body = MoaUtil.getImmediatlyBurnMsgBody(body);
			}
			MessageRecord record = new MessageRecord();
			// The body decides the type and which branch downloads media.
			MessageRecord.Type msgType = MoaUtil.getMessageType(body);
			// Photos are saved as <millis>.jpg; if the download throws, the record's file URL
			// stays empty.
			if(msgType == MessageRecord.Type.PHOTO){
				String filename = "";
				String messageBody = MoaUtil.getMessageBody(body);
				try {
					filename = MoaUtil.saveMessageImage(MoaUtil.replaceHtmlURL(messageBody), System.currentTimeMillis()+".jpg");
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				//set image and voice path.
				record.setFileUrl(filename);
			}else if (msgType == MessageRecord.Type.VOICE) {
				// Voice files keep the source extension, so .../a.amr becomes <millis>.amr. If the
				// download throws, the generated name is still stored as the file URL.
				String msgBody = MoaUtil.getMessageBody(body);
				Log.d(TAG, msgBody);
				String filename = System.currentTimeMillis()+"."+fileExtension(msgBody);
				try {
					Log.d(TAG, filename);
					filename = MoaUtil.saveMessageImage(MoaUtil.replaceHtmlURL(msgBody), filename);
					Log.d(TAG, filename);
				} catch (IOException e) {
					e.printStackTrace();
				}
				//set image and voice path.
				record.setFileUrl(filename);
			}else if (msgType == MessageRecord.Type.MULTI) {
				//设置多媒体消息显示
				String msgBody = MoaUtil.getMessageBody(body);
				// The body holds a file path and a caption. The file is downloaded and
				// parseMultiRes fills the record's parts from it.
				String filePathBody = MoaUtil.getMultiPathBoty(msgBody);
				String multiMessageText = MoaUtil.getMultiTextComment(msgBody);

				Log.d(TAG, msgBody);
				String filename = System.currentTimeMillis()+"."+fileExtension(filePathBody);
				try {
					Log.d(TAG, filename);
					filename = MoaUtil.saveMessageImage(MoaUtil.replaceHtmlURL(filePathBody), filename);
					Log.d(TAG, filename);
				} catch (IOException e) {
					e.printStackTrace();
				}
				record.setMultiText(multiMessageText);
				File file = new File(filename);
				MoaUtil.parseMultiRes(file,record);
				record.setFileUrl(filename);
			}else if(msgType == MessageRecord.Type.VIDEO){
				// For video only the thumbnail is downloaded; the record keeps the remote video
				// URL.
				String videoThumbnialUrl = MoaUtil.getVideoThumbnailUrl(body);
				String videoUrl = MoaUtil.getVideoUrl(body);
				record.setFileUrl(videoUrl);
				try {
					String thumbnailFile = MoaUtil.saveMessageFile(videoThumbnialUrl);
					record.setMultiImg(thumbnailFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(msgType == MessageRecord.Type.NOTIFY ){
				// For system notices the sender's nick becomes the contact id and the room sender
				// is cleared, so the notice is filed under that id and not under the room.
				roomID = fromID;
				fromID = null;
			}
			record.setMessageType(msgType);
			Log.d("XmppManager:listener", "hasNoMessageHandler");

			final MoaDBHelper dbHelper = mDbHelper;

            record.setMessage(body);
			record.setMessageId(msgId);
			record.setMessageType(msgType);
            record.setMessageMode(MessageRecord.Mode.MESSAGE_LIST);
            record.setRoomSenderId(fromID);
			record.setSenderId(roomID);
			record.setReceiverId(XmppManager.this.username);
			record.setShowDate(true);
			record.setTime(sendTime);
			
			// TEXT and PHOTO burn messages get a display time; every other type takes the value as
			// a play count.
			if (isBurnMsg){
				int time = MoaUtil.getImmediatlyBurnTime(immediatyBurnInfo);
				record.setIfBurnMessage(1);
				if(record.getMessageType() != MessageRecord.Type.TEXT&&record.getMessageType() != MessageRecord.Type.PHOTO){
					record.setBurnMsgVoicePlayTimes(time);
				}else{
					record.setBurnMsgDisplayTime(time);
				}
			}
			// The history row is written before the contact update and before any notification.
			dbHelper.insertChatHistory(record);

			// Notice contacts are named through getUserName, which may fetch a vCard, with a fixed
			// system-message label as fallback. New rows get roomValue 0 before the push
			// notification is added.
			if (record.getMessageType() == MessageRecord.Type.NOTIFY) {
				MessageModel pushMessage = MessageParser.parseNotifyMessage(MoaUtil.getMessageBody(body));
				String name;
				MoaDBContact contact = dbHelper.queryContact(roomID);
				name = XmppManager.this.getUserName(roomID);
				if(name==null)
					name = "系统消息";
				if (contact != null) {
					contact.setLastedMessage(pushMessage.getMessage());
					contact.setLastedMessageRead("1");
					contact.setLastedMessageTime(sendTime);
					contact.setMemberName(name);
					int count = contact.getUnReadCount();
					contact.setUnReadCount(count + 1);
					dbHelper.updateContact(contact);
				} else {
					Log.d(TAG, "fromID=666");
					contact = new MoaDBContact();
					contact.setRoomValue(0);
					contact.setMemberId(roomID);
					Log.d(TAG, "");
					contact.setMemberName(name);
					contact.setLastedMessage(pushMessage.getMessage());
					contact.setLastedMessageRead("1");
					contact.setLastedMessageTime(sendTime);
					int count = contact.getUnReadCount();
					contact.setUnReadCount(count + 1);
					dbHelper.insertContact(contact);
				}

				//push消息
				GCMIntentService.addPushNotification(XmppManager.this.mContext, roomID, body,msgId);
			} else {
				// The preview text is the body for plain text. A burn title overrides every media
				// title, and media types use their own titles.
				final String message = body;
				String gcmMsg = message;
				if(isBurnMsg){
					gcmMsg = ResourceUtil.getString(mContext, "social.chat.burn.message.title");
				}else if (record.getMessageType() == MessageRecord.Type.PHOTO) {
					gcmMsg = ResourceUtil.getString(mContext, "social.chat.photo.message.title");
				}else if (record.getMessageType() == MessageRecord.Type.VOICE) {
					gcmMsg = ResourceUtil.getString(mContext, "social.chat.voice.message.title");
				}else if (record.getMessageType() == MessageRecord.Type.MULTI) {
					gcmMsg = ResourceUtil.getString(mContext, "social.chat.multi.message.title");
				}else if (record.getMessageType() == MessageRecord.Type.VIDEO) {
					gcmMsg = ResourceUtil.getString(mContext, "social.chat.video.message.title");
				}
				// Uses the cached room name. A body with the rename phrase triggers a disco
				// lookup; a name found there updates the cache, and if the lookup throws the
				// cached name is kept.
				String roomName = XmppManager.this.getRoomName(roomID);
				if(body.contains("我把群名改成了")){
					try{
						String freshName = XmppManager.this.getRoomNameById(roomID);
						if (freshName != null) {
							roomName = freshName;
							XmppManager.this.editRoomName(roomID, roomName);
						}
					}catch(Exception e){
						roomName = XmppManager.this.getRoomName(roomID);
					}
				}
				// Room contacts are created with roomValue 1. Existing rows get the room name,
				// preview and time, and their unread count goes up by one.
				MoaDBContact contact = dbHelper.queryContact(roomID);
				Log.d(TAG, "LastedMessage="+gcmMsg);
				if (contact != null) {
					contact.setLastedMessage(gcmMsg);
					contact.setLastedMessageRead("1");
					contact.setLastedMessageTime(sendTime);
					contact.setMemberName(roomName);
					int count = contact.getUnReadCount();
					contact.setUnReadCount(count + 1);
					dbHelper.updateContact(contact);
				} else {
					Log.d(TAG, "fromID=666");
					contact = new MoaDBContact();
					contact.setRoomValue(1);
					contact.setMemberId(roomID);
					Log.d(TAG, "");
					contact.setMemberName(roomName);
					contact.setLastedMessage(gcmMsg);
					contact.setLastedMessageRead("1");
					contact.setLastedMessageTime(sendTime);
					int count = contact.getUnReadCount();
					contact.setUnReadCount(count + 1);
					dbHelper.insertContact(contact);
				}

				// With no message handler the notification text is prefixed with the contact name
				// when there is one. Otherwise the body, with the stripped burn info appended
				// after it, is broadcast to the handler with the original packet id.
				if(!MoaUtil.hasMessageHandler()){
					Log.d(TAG, "roomID=" + roomID + "  MemberName="+contact.getMemberName());
					String notifyMessage = MoaUtil.getMessageBody(gcmMsg);
					if(!MoaUtil.isEmpty(contact.getMemberName())){
						notifyMessage = contact.getMemberName() + "发来消息：" + notifyMessage;
					}
					GCMIntentService.generateNotification(mContext, roomID, contact.getMemberName(), 2, notifyMessage,isDelayInfo,ifShakeNotify);
				}else{
					Log.d("XmppManager:listener", "MessageHandler");
					if(isBurnMsg){
						body += immediatyBurnInfo;
					}
					Intent intent = new Intent("com.example.moa.MoaCoreService.ACTION_REV_ROOM_MESSAGE");
					intent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_ROOM_ID", roomID);
					intent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_FROM", fromID);
					intent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE", body);
					intent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE_ID", msgId);
					MoaUtil.getContext().sendBroadcast(intent);
				}
				if(!MoaUtil.noMessageHandler()){
					Log.d(TAG, "send UPDATE_NEWMSG_VIEW broadcast");
					Intent intent = new Intent("com.example.moa.MoaCoreService.ACTION_UPDATE_NEWMSG_VIEW");
					MoaUtil.getContext().sendBroadcast(intent);
				}
			}

			//是否播放提示音
			if(!isDelayInfo&&ifVoiceNotify&&ifNewmsgNotify){
				// The sound plays only for live messages and only when both switches are on,
				// independent of the branch taken above.
				MoaUtil.playNoticeVoice(MoaUtil.getContext(), MoaUtil.getMessageVoiceFile());
			}
		}
	}

	/**
	 * Simpler room handler with no duplicate filter, no media download and no burn handling. Each
	 * message gets a fresh shortUUID id and the current time.
	 */
	public class chatPacketListenerStandard implements PacketListener {

		@Override
		public void processPacket(Packet packet) {
			Message msg = (Message)packet;

			String from = msg.getFrom();
			String body = msg.getBody();
			String msgId = XmppManager.shortUUID();

			String fromID = parseFromIdOfRoomMsg(from);
			String roomID = parseUserId(from);
			Log.d(TAG, "from=" + from + " body=" + body);
			Log.d(TAG, "fromID=" + fromID);
			MessageRecord.Type msgType = MoaUtil.getMessageType(body);
			if(body.contains(mContext.getString(R.string.room_filter_message_anonymous))){
				return;
			}
			if (!MoaUtil.hasMessageHandler()) {
				Log.d("XmppManager:listener", "hasNoMessageHandler");

				final MoaDBHelper dbHelper = mDbHelper;
				SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				String dateNow = df.format(new Date());

				MessageRecord record = new MessageRecord();
				record.setMessage(body);
				record.setMessageId(msgId);
				record.setMessageType(msgType);
				record.setMessageMode(MessageRecord.Mode.MESSAGE_LIST);
				record.setRoomSenderId(fromID);
				record.setSenderId(roomID);
				record.setReceiverId(XmppManager.this.username);
				record.setShowDate(true);
				record.setTime(dateNow);

				String gcmMsg = body;
				MoaDBContact contact = dbHelper.queryContact(roomID);
				Log.d(TAG, "LastedMessage="+gcmMsg);
				if (contact != null) {
					contact.setLastedMessage(gcmMsg);
					contact.setLastedMessageRead("1");
					contact.setLastedMessageTime(dateNow);
					int unReadCount = contact.getUnReadCount();
					contact.setUnReadCount(unReadCount + 1);
					dbHelper.updateContact(contact);
				} else {
					Log.d(TAG, "fromID=666");
					contact = new MoaDBContact();
					contact.setRoomValue(1);
					contact.setMemberId(roomID);
					String roomName = XmppManager.this.getRoomName(roomID);
					Log.d(TAG, "");
					contact.setMemberName(roomName);
					contact.setLastedMessage(gcmMsg);
					contact.setLastedMessageRead("1");
					contact.setLastedMessageTime(dateNow);
					int count = contact.getUnReadCount();
					contact.setUnReadCount(count + 1);
					dbHelper.insertContact(contact);
				}
				dbHelper.insertChatHistory(record);

				// The notification depends on hasMainHandler here, not on hasMessageHandler.
				if(!MoaUtil.hasMainHandler()){
					Log.d(TAG, "roomID=" + roomID + "  MemberName="+contact.getMemberName());
					GCMIntentService.generateNotification(mContext, roomID, contact.getMemberName(), 2, MoaUtil.getMessageBody(gcmMsg),false,ifShakeNotify);
				}
			}else{
				Log.d("XmppManager:listener", "MessageHandler");
				Intent intent = new Intent("com.example.moa.MoaCoreService.ACTION_REV_ROOM_MESSAGE");
				intent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_ROOM_ID", roomID);
				intent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_FROM", fromID);
				intent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE", body);
				intent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE_ID", msgId);
				MoaUtil.getContext().sendBroadcast(intent);
			}
			if(!MoaUtil.noMessageHandler()){
				Log.d(TAG, "send UPDATE_NEWMSG_VIEW broadcast");
				Intent intent = new Intent("com.example.moa.MoaCoreService.ACTION_UPDATE_NEWMSG_VIEW");
				MoaUtil.getContext().sendBroadcast(intent);
			}
		}
	}

	/**
	 * Reacts to changes in the user's own room role by logging them only.
	 */
	class MyUserStatusListener implements UserStatusListener {

		public void kicked(String actor, String reason) {
			Log.i("XmppManagerMyUserStatusListener", "踢出" + actor);
		}
		public void voiceGranted() {
			Log.i("XmppManager", "voiceGranted");
		}
		public void voiceRevoked() {
			Log.i("XmppManager", "voiceRevoked");
		}

		public void banned(String actor, String reason) {
			Log.i("XmppManager", "banned");
		}

		public void membershipGranted() {
			Log.i("XmppManager", "membershipGranted");
		}

		public void membershipRevoked() {
			Log.i("XmppManager", "membershipRevoked");
		}

		public void moderatorGranted() {
			Log.i("XmppManager", "moderatorGranted");
		}

		public void moderatorRevoked() {
			Log.i("XmppManager", "moderatorRevoked");
		}

		public void ownershipGranted() {
			Log.i("XmppManager", "ownershipGranted");
		}

		public void ownershipRevoked() {
			Log.i("XmppManager", "ownershipRevoked");
		}

		public void adminGranted() {
			Log.i("XmppManager", "adminGranted");
		}

		public void adminRevoked() {
			Log.i("XmppManager", "adminRevoked");
		}

	}

	/**
	 * Reacts to other participants' room events by logging them only.
	 */
	class MyParticipantStatusListener implements ParticipantStatusListener{
		public void kicked(String participant, String actor, String reason) {
			Log.i("XmppManager", "踢人" + participant + "被踢出房间");
		}

		public void left(String participant) {
			String lefter = participant.substring(participant.indexOf("/")+1);
			Log.i("XmppManager", "执行了left方法:" + lefter + "离开的房间");
		}

		//拉黑
		public void banned(String participant, String actor, String reason) {
			Log.i("XmppManager", "禁止加入房间（拉黑，不知道怎么理解，呵呵）" +participant);
		}

		public void joined(String participant) {
			Log.i("XmppManager", "执行了joined方法:" + participant + "加入了房间");

		}

		public void adminGranted(String participant) {
			Log.i("XmppManager", "授予管理员权限" + participant);

		}

		public void adminRevoked(String participant) {
			Log.i("XmppManager", "移除管理员权限" + participant);
		}

		public void membershipGranted(String participant) {
			Log.i("XmppManager", "授予成员权限" + participant);

		}

		public void membershipRevoked(String participant) {
			Log.i("XmppManager", "成员权限被移除" + participant);

		}

		public void moderatorGranted(String participant) {
			Log.i("XmppManager", "授予主持人权限" + participant);

		}

		public void moderatorRevoked(String participant) {
			Log.i("XmppManager", "移除主持人权限" + participant);

		}

		public void nicknameChanged(String participant,String newNickname) {
			Log.i("XmppManager", "昵称改变了"+participant);

		}

		public void ownershipGranted(String participant) {
			Log.i("XmppManager", "授予所有者权限" + participant);

		}

		public void ownershipRevoked(String participant) {
			Log.i("XmppManager", "移除所有者权限" + participant);

		}

		public void voiceGranted(String participant) {
			Log.i("XmppManager", "给"+participant+"授权发言");
		}

		public void voiceRevoked(String participant) {
			Log.i("XmppManager", "禁止"+participant+"发言");

		}

	}

	/**
	 * Adds owner and admin list queries through MUCOwner IQs, keeping the room JID and connection
	 * in its own fields for those queries.
	 */
	class MyMultiUserChat extends MultiUserChat{
		private String room;
		private Connection connection;

		public MyMultiUserChat(Connection connection, String room) {
			super(connection, room);
			this.room = room;
			this.connection = connection;
		}

        public Iterator<MUCOwner.Item> getRoomOwners() throws XMPPException {
            return getAffiliatesByOwner("owner");
        }
        public Iterator<MUCOwner.Item> getRoomAdmin() throws XMPPException {
            return getAffiliatesByOwner("admin");
        }

        /**
         * Sends a MUCOwner GET that names the affiliation and waits up to the reply timeout on a
         * collector made before sending. An error reply returns null; a timeout gives a null
         * packet, result.getType() then throws NullPointerException, and findMulitUser's catch
         * turns that into an empty list.
         */
        private Iterator<MUCOwner.Item> getAffiliatesByOwner(String affiliation) throws XMPPException {
            // Create the packet to send and specify a MUCUser packet is expected as reply
            MUCOwner iq = new MUCOwner();
            iq.setTo(room);
            iq.setType(IQ.Type.GET);
            // Add the defined affiliation as item to send
            MUCOwner.Item item = new MUCOwner.Item(affiliation);
            iq.addItem(item);
            PacketFilter responseFilter = new PacketIDFilter(iq.getPacketID());
			PacketCollector response  = connection.createPacketCollector(responseFilter);
            connection.sendPacket(iq);
            // Wait up to a certain number of seconds for a reply.
            Packet packet = response.nextResult(SmackConfiguration.getPacketReplyTimeout());
            response.cancel();
            IQ result = (IQ) packet;
            if (result.getType() == IQ.Type.ERROR) {
            	return null;
            }

            MUCOwner answer = (MUCOwner) packet;

            return answer.getItems();
        }
	}
}
