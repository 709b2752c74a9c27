/*
 * Maps the app's local database rows to and from the contact, wish, chat-message and push-message
 * model objects, going through one shared MoaDatabase. Each read method gets a Cursor from moaDB,
 * walks it from the first row with moveToFirst/moveToNext, copies named columns into a new model
 * object and closes the cursor before it returns. Each write method fills a ContentValues with
 * column names and hands it to the matching moaDB insert, update or delete call. Rows are scoped
 * to the signed-in user by passing ResourceUtil.getMyXmppAccount or ResourceUtil.getMyUid, and
 * inserts stamp both as _user_id and _company_key_code. One instance is shared through
 * getInstance, so every caller works on the same moaDB.
 */
package com.pridatra.moa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pridatra.moa.MessagePush.MessageModel;
import com.pridatra.moa.model.MessageRecord;
import com.pridatra.moa.model.Wish;
import com.pridatra.moa.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide helper; callers get it from getInstance, since the constructor is private.
 */
public class MoaDBHelper {
	
	/**
	 * Application context, used only to look up the current account through ResourceUtil on every
	 * call, so each query follows whoever is signed in at call time.
	 */
	private Context context;
	/**
	 * Shared instance, created on the first getInstance call and kept for the life of the process,
	 * including after closeDB or deleteDB.
	 */
	private static MoaDBHelper _instance;
	/**
	 * The single database wrapper that every method here delegates to; it is created once in the
	 * constructor.
	 */
	private MoaDatabase moaDB;
		
	/**
	 * moaDB is built with the caller's context as passed, while the stored field keeps only its
	 * application context.
	 */
	private MoaDBHelper(Context context) {
		moaDB = new MoaDatabase(context);
		this.context = context.getApplicationContext();
	}
	
	/**
	 * Lazily creates the shared helper; the context matters only on the first call, and any
	 * context passed later is ignored.
	 */
	public static MoaDBHelper getInstance(Context context) {
		if (_instance == null) {
			_instance = new MoaDBHelper(context);
		}
		return _instance;
	}
	
	/**
	 * Lists the contacts stored under the current uid; the null first argument leaves any other
	 * filter in querySocialContacts unset.
	 */
	public List<MoaDBContact> queryAllContacts()
	{	
		List<MoaDBContact> contacts = new ArrayList<MoaDBContact>();
		
		// Contacts are selected by getMyUid here, whereas queryContact and updateContact key on
		// getMyXmppAccount.
		Cursor cursor = moaDB.querySocialContacts(null, ResourceUtil.getMyUid(context));
		// moveToFirst returns false for an empty cursor, so the loop never runs and an empty list
		// is returned.
		boolean hasRow = cursor.moveToFirst();
		
		while (hasRow) {
			
			MoaDBContact contact = new MoaDBContact();
						
			contact.setMemberId(cursor.getString(cursor.getColumnIndex("member_id")));
			contact.setMemberName(cursor.getString(cursor.getColumnIndex("member_name")));
			
			// skip system message entries
			if(contact.getMemberId().startsWith("系统消息") || contact.getMemberName().startsWith("系统消息") )
			{
				// The cursor has to be advanced before continue; without it the same row would be
				// read again and the loop would never end.
				hasRow = cursor.moveToNext();
				continue;
			}
			
			// The remaining columns are read only for rows that survive the filter above, so
			// skipped rows cost two column reads.
			String photoUrl = cursor.getString(cursor.getColumnIndex("photo_url"));  
			
			contact.setPhotoUrl(photoUrl);
			contact.setNameFirstChar(cursor.getString(cursor.getColumnIndex("name_first_char")));
			contact.setLastedMessage(cursor.getString(cursor.getColumnIndex("lasted_message")));
			contact.setLastedMessageTime(cursor.getString(cursor.getColumnIndex("lasted_message_time")));
			contact.setLastedMessageRead(cursor.getString(cursor.getColumnIndex("lasted_message_read")));
			contact.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phone_number")));
			// is_room, unread_msg_number and user_isinternal are read as ints and every other
			// column as a string, matching how insertContact puts them.
			contact.setRoomValue(cursor.getInt(cursor.getColumnIndex("is_room")));
			contact.setUnReadCount(cursor.getInt(cursor.getColumnIndex("unread_msg_number")));
			contact.setPhotoHash(cursor.getString(cursor.getColumnIndex("photo_hash")));
			contact.setPid(cursor.getString(cursor.getColumnIndex("user_pid")));
			contact.setUid(cursor.getString(cursor.getColumnIndex("user_uid")));
			contact.setDanWei(cursor.getString(cursor.getColumnIndex("user_danwei")));
			contact.setZhiWu(cursor.getString(cursor.getColumnIndex("user_zhiwu")));
			contact.setDiZhi(cursor.getString(cursor.getColumnIndex("user_dizhi")));
			contact.setEmail(cursor.getString(cursor.getColumnIndex("user_email")));
			contact.setPhone(cursor.getString(cursor.getColumnIndex("user_phone")));
			contact.setIsInternal(cursor.getInt(cursor.getColumnIndex("user_isinternal")));
			contact.setE_jid(cursor.getString(cursor.getColumnIndex("user_ejid")));
			contact.setP_jid(cursor.getString(cursor.getColumnIndex("user_pjid")));
			
			contacts.add(contact);
			
			hasRow = cursor.moveToNext();
		}

		cursor.close();
		
		return contacts;
	}
	
	/**
	 * Finds a contact by member id under the current XMPP account; returns null when no row
	 * matches.
	 */
	public MoaDBContact queryContact(final String memberId)
	{
		MoaDBContact contact = null;
		Cursor cursor = moaDB.queryContact(memberId, ResourceUtil.getMyXmppAccount(context), null);
		boolean hasRow = cursor.moveToFirst();
		
		// Each row replaces the previous object, so if several rows match, the contact from the
		// last row is returned.
		while (hasRow) {
			
			contact = new MoaDBContact();
			
			contact.setMemberId(cursor.getString(cursor.getColumnIndex("member_id")));
			contact.setMemberName(cursor.getString(cursor.getColumnIndex("member_name")));
			String photoUrl = cursor.getString(cursor.getColumnIndex("photo_url"));
			contact.setPhotoUrl(photoUrl);
			contact.setNameFirstChar(cursor.getString(cursor.getColumnIndex("name_first_char")));
			contact.setLastedMessage(cursor.getString(cursor.getColumnIndex("lasted_message")));
			contact.setLastedMessageTime(cursor.getString(cursor.getColumnIndex("lasted_message_time")));
			contact.setLastedMessageRead(cursor.getString(cursor.getColumnIndex("lasted_message_read")));
			contact.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phone_number")));
			contact.setRoomValue(cursor.getInt(cursor.getColumnIndex("is_room")));
			contact.setUnReadCount(cursor.getInt(cursor.getColumnIndex("unread_msg_number")));
			contact.setPhotoHash(cursor.getString(cursor.getColumnIndex("photo_hash")));
			contact.setPid(cursor.getString(cursor.getColumnIndex("user_pid")));
			contact.setUid(cursor.getString(cursor.getColumnIndex("user_uid")));
			contact.setDanWei(cursor.getString(cursor.getColumnIndex("user_danwei")));
			contact.setZhiWu(cursor.getString(cursor.getColumnIndex("user_zhiwu")));
			contact.setDiZhi(cursor.getString(cursor.getColumnIndex("user_dizhi")));
			contact.setEmail(cursor.getString(cursor.getColumnIndex("user_email")));
			contact.setPhone(cursor.getString(cursor.getColumnIndex("user_phone")));
			contact.setIsInternal(cursor.getInt(cursor.getColumnIndex("user_isinternal")));
			contact.setE_jid(cursor.getString(cursor.getColumnIndex("user_ejid")));
			contact.setP_jid(cursor.getString(cursor.getColumnIndex("user_pjid")));
				
			hasRow = cursor.moveToNext();
		}

		cursor.close();
		
		return contact;
	}
	
	/**
	 * Looks up one wish by jsid; returns null when the cursor is empty, and the last row wins if
	 * several match.
	 */
	public Wish queryWish(final String jsid)
	{
		Wish wish = null;
		Cursor cursor = moaDB.queryWishByJsid(jsid);
		boolean hasRow = cursor.moveToFirst();
		
		while (hasRow) {
			
			wish = new Wish();
			// The sender column holds the user id; sendername, sendergender, senderregion and
			// sendernote fill the name, sex, region and signature fields.
			wish.setUserId(cursor.getString(cursor.getColumnIndex("sender")));
			wish.setFileId(cursor.getString(cursor.getColumnIndex("fileid")));
			wish.setFilePath(cursor.getString(cursor.getColumnIndex("filepath")));
			wish.setWish(cursor.getString(cursor.getColumnIndex("wishtext")));
			wish.setVoicePath(cursor.getString(cursor.getColumnIndex("voicepath")));
			wish.setImagePath(cursor.getString(cursor.getColumnIndex("imagepath")));
			wish.setDeliverTime(cursor.getString(cursor.getColumnIndex("delivertime")));
			wish.setUserName(cursor.getString(cursor.getColumnIndex("sendername")));
			wish.setUserSex(cursor.getString(cursor.getColumnIndex("sendergender")));
			wish.setUserRegion(cursor.getString(cursor.getColumnIndex("senderregion")));
			wish.setUserSignature(cursor.getString(cursor.getColumnIndex("sendernote")));
			wish.setImageWidthHeight(cursor.getString(cursor.getColumnIndex("imagesize")));
			wish.setFileUrl(cursor.getString(cursor.getColumnIndex("fileurl")));
			wish.setFileName(cursor.getString(cursor.getColumnIndex("filename")));
			wish.setWishType(cursor.getString(cursor.getColumnIndex("wishtype")));
			
			hasRow = cursor.moveToNext();
		}

		cursor.close();
		
		return wish;
	}
	
	/**
	 * Returns every wish stored under the current uid in cursor order; the list is empty when
	 * there are none.
	 */
	public List<Wish> queryAllWishes()
	{
		List<Wish> wishes = new ArrayList<Wish>();
		Cursor cursor = moaDB.queryAllWishes(null, ResourceUtil.getMyUid(context));
		boolean hasRow = cursor.moveToFirst();
		
		while (hasRow) {
			
			Wish wish = new Wish();
			wish.setUserId(cursor.getString(cursor.getColumnIndex("sender")));
			wish.setFileId(cursor.getString(cursor.getColumnIndex("fileid")));
			wish.setFilePath(cursor.getString(cursor.getColumnIndex("filepath")));
			wish.setWish(cursor.getString(cursor.getColumnIndex("wishtext")));
			wish.setVoicePath(cursor.getString(cursor.getColumnIndex("voicepath")));
			wish.setImagePath(cursor.getString(cursor.getColumnIndex("imagepath")));
			wish.setDeliverTime(cursor.getString(cursor.getColumnIndex("delivertime")));
			wish.setUserName(cursor.getString(cursor.getColumnIndex("sendername")));
			wish.setUserSex(cursor.getString(cursor.getColumnIndex("sendergender")));
			wish.setUserRegion(cursor.getString(cursor.getColumnIndex("senderregion")));
			wish.setUserSignature(cursor.getString(cursor.getColumnIndex("sendernote")));
			wish.setImageWidthHeight(cursor.getString(cursor.getColumnIndex("imagesize")));
			wish.setFileUrl(cursor.getString(cursor.getColumnIndex("fileurl")));
			wish.setFileName(cursor.getString(cursor.getColumnIndex("filename")));
			wish.setWishType(cursor.getString(cursor.getColumnIndex("wishtype")));
			
			// The cursor is advanced before the add, which still stores the wish built from the
			// row just read.
			hasRow = cursor.moveToNext();
			
			wishes.add(wish);
		}

		cursor.close();
		
		return wishes;
	}
	
	/**
	 * Builds the chat contact list for the current XMPP account, keeping one entry for each member
	 * id.
	 */
	public List<MoaDBContact> queryAllChatHistory()
	{
		List<MoaDBContact> chatContacts = new ArrayList<MoaDBContact>();
		
		Cursor cursor = moaDB.queryChatHistoryContacts(ResourceUtil.getMyXmppAccount(context), null);
		boolean hasRow = cursor.moveToFirst();
		
		while (hasRow) {
			
			MoaDBContact contact = new MoaDBContact();
			
			contact.setMemberId(cursor.getString(cursor.getColumnIndex("member_id")));
			contact.setMemberName(cursor.getString(cursor.getColumnIndex("member_name")));
			String photoUrl = cursor.getString(cursor.getColumnIndex("photo_url"));
			contact.setPhotoUrl(photoUrl);
			contact.setNameFirstChar(cursor.getString(cursor.getColumnIndex("name_first_char")));
			contact.setLastedMessage(cursor.getString(cursor.getColumnIndex("lasted_message")));
			contact.setLastedMessageTime(cursor.getString(cursor.getColumnIndex("lasted_message_time")));
			contact.setLastedMessageRead(cursor.getString(cursor.getColumnIndex("lasted_message_read")));
			contact.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phone_number")));
			contact.setRoomValue(cursor.getInt(cursor.getColumnIndex("is_room")));
			contact.setUnReadCount(cursor.getInt(cursor.getColumnIndex("unread_msg_number")));
			contact.setPhotoHash(cursor.getString(cursor.getColumnIndex("photo_hash")));
			contact.setPid(cursor.getString(cursor.getColumnIndex("user_pid")));
			contact.setUid(cursor.getString(cursor.getColumnIndex("user_uid")));
			contact.setDanWei(cursor.getString(cursor.getColumnIndex("user_danwei")));
			contact.setZhiWu(cursor.getString(cursor.getColumnIndex("user_zhiwu")));
			contact.setDiZhi(cursor.getString(cursor.getColumnIndex("user_dizhi")));
			contact.setEmail(cursor.getString(cursor.getColumnIndex("user_email")));
			contact.setPhone(cursor.getString(cursor.getColumnIndex("user_phone")));
			contact.setIsInternal(cursor.getInt(cursor.getColumnIndex("user_isinternal")));
			contact.setE_jid(cursor.getString(cursor.getColumnIndex("user_ejid")));
			contact.setP_jid(cursor.getString(cursor.getColumnIndex("user_pjid")));
			
			// keep only one entry per member
			boolean _isSameContact = false;
			// Linear scan of the entries already kept; with rows for A, B, A the result is [A, B],
			// because the first row for a member wins and later ones are dropped.
			for (int i = 0; i < chatContacts.size(); i++) {
				MoaDBContact _contact = chatContacts.get(i);
				if (_contact.getMemberId().equals(contact.getMemberId())) {
					_isSameContact = true;
					break;
				}
			}
			
			if (!_isSameContact) {
				chatContacts.add(contact);
			}
			
			hasRow = cursor.moveToNext();
		}

		cursor.close();
		
		return chatContacts;
	}
	
	/**
	 * Writes a full contact row, tagged with the current XMPP account as _user_id and the uid as
	 * _company_key_code, and returns what insertSocialContact returns.
	 */
	public long insertContact(final MoaDBContact contact)
	{
		ContentValues values = new ContentValues();

		values.put("member_id", contact.getMemberId());
		values.put("member_name", contact.getMemberName());		
		values.put("photo_url", contact.getPhotoUrl());		
		// A null or empty initial is stored as "Z", so the name_first_char column always holds a
		// letter; a contact with initial "" is saved with "Z".
		if(contact.getNameFirstChar()==null || "".equals(contact.getNameFirstChar()))
		{
			values.put("name_first_char", "Z");
		}
		else
		{
			values.put("name_first_char", contact.getNameFirstChar());
		}
		values.put("lasted_message", contact.getLastedMessage());
		values.put("lasted_message_time", contact.getLastedMessageTime());
		values.put("lasted_message_read", contact.getLastedMessageRead());
		values.put("phone_number", contact.getPhoneNumber());
		values.put("is_room", contact.getRoomValue());
		values.put("unread_msg_number", contact.getUnReadCount());
		values.put("photo_hash", contact.getPhotoHash());
		values.put("user_pid", contact.getPid());
		values.put("user_uid", contact.getUid());
		values.put("user_danwei", contact.getDanWei());
		values.put("user_zhiwu", contact.getZhiWu());
		values.put("user_dizhi", contact.getDiZhi());
		values.put("user_email", contact.getEmail());
		values.put("user_phone", contact.getPhone());
		values.put("user_isinternal", contact.getIsInternal());
		values.put("user_ejid", contact.getE_jid());
		values.put("user_pjid", contact.getP_jid());
		values.put("_user_id", ResourceUtil.getMyXmppAccount(context));
		values.put("_company_key_code", ResourceUtil.getMyUid(context));			
		return moaDB.insertSocialContact(values);
		
	}
	

	/**
	 * Stores one chat message for the current account and returns what moaDB.insertChatHistory
	 * returns.
	 */
	public long insertChatHistory(final MessageRecord message)
	{				
		ContentValues values = new ContentValues();
		
		String roomSenderId = message.getRoomSenderId();
		String senderId = message.getSenderId();
		String revId = message.getReceiverId();
		String msg = message.getMessage();
		String time = message.getTime();
		String msgId = message.getMessageId();
		String msgRead = message.getMessageRead();
		String multi_text = message.getMultiText();
		String multi_image = message.getMultiImg();
		String multi_voice = message.getMultiVoice();
		MessageRecord.Type type = message.getMessageType();
		// The type is stored as its toString text; the query methods turn it back into a Type by
		// comparing against each constant's toString.
		String _type = type.toString();
		
		// The message's file URL is kept in the message_file_path column, and the readers put it
		// back with setFileUrl.
		String filePath = message.getFileUrl();
		
		//阅后即焚
		int ifBurnMessage = message.getIfBurnMessage();
		int hasBurned = message.getIsBurned();
		int burnMessageDisplayTime = message.getBurnMsgDisplayTime();
		int voicePlayTimes = message.getBurnMsgVoicePlayTimes();
				
		values.put("room_sender_member_id", roomSenderId);
		values.put("sender_member_id", senderId);
		values.put("receiver_member_id", revId);
		values.put("message", msg);
		values.put("message_time", time);
		values.put("message_id", msgId);
		values.put("message_read", msgRead);
		values.put("message_multi_text", multi_text);
		values.put("message_multi_image", multi_image);
		values.put("message_multi_voice", multi_voice);
		values.put("message_is_burn_msg", ifBurnMessage);
		values.put("message_has_burned", hasBurned);
		values.put("message_display_time", burnMessageDisplayTime);
		values.put("message_voice_play_times", voicePlayTimes);
		values.put("message_type", _type);
		values.put("message_file_path", filePath);
		values.put("_user_id", ResourceUtil.getMyXmppAccount(context));
		values.put("_company_key_code", ResourceUtil.getMyUid(context));
		
		return moaDB.insertChatHistory(values);
	}
	
	/**
	 * Stores a wish with every field plus the account stamps; sender holds getUserId and imagesize
	 * holds getImageWidthHeight.
	 */
	public long insertWish(final Wish wish)
	{
		ContentValues values = new ContentValues();
		
		values.put("sendername", wish.getUserName());
		values.put("sendergender", wish.getUserSex());
		values.put("senderregion", wish.getUserRegion());
		values.put("sendernote", wish.getUserSignature());
		values.put("sender", wish.getUserId());
		values.put("delivertime", wish.getDeliverTime());
		values.put("fileurl", wish.getFileUrl());	
		values.put("filename", wish.getFileName());
		values.put("wishtext", wish.getWish());
		values.put("imagepath", wish.getImagePath());
		values.put("voicepath", wish.getVoicePath());
		values.put("filepath", wish.getFilePath());
		values.put("fileid", wish.getFileId());
		values.put("imagesize", wish.getImageWidthHeight());
		values.put("wishtype", wish.getWishType());
		
		values.put("_user_id", ResourceUtil.getMyXmppAccount(context));
		values.put("_company_key_code", ResourceUtil.getMyUid(context));
				
		return moaDB.insertWish(values);
	}
	
	/**
	 * Rewrites only the local image and voice paths of the wish whose fileid equals the wish's
	 * file id; every other column is left unchanged.
	 */
	public void updateWish(final Wish wish)
	{
		ContentValues values = new ContentValues();
		values.put("imagepath", wish.getImagePath());
		values.put("voicepath", wish.getVoicePath());
		
		moaDB.updateWish(values, wish.getFileId());

	}
	/**
	 * Updates only the read flag of the stored message with the same message id; when the id is
	 * null nothing is written.
	 */
	public void updateChatMessageRead(final MessageRecord message)
	{
		if(message.getMessageId()!=null)
		{
			ContentValues values = new ContentValues();	
			
			values.put("message_read", message.getMessageRead());					
			moaDB.updateChatMessageRead(values, message.getMessageId());
		}
	}
	
	/**
	 * Writes the burn-after-reading fields plus the image and voice paths back to the row with the
	 * same message id; a null id skips the update.
	 */
	public void updateChatBurnMsgHistory(final MessageRecord message){
		 
		if(message.getMessageId()!=null)
		{
			ContentValues values = new ContentValues();	
			
			int ifBurnMessage = message.getIfBurnMessage();
			int hasBurned = message.getIsBurned();
			int burnMessageDisplayTime = message.getBurnMsgDisplayTime();
			int voicePlayTimes = message.getBurnMsgVoicePlayTimes();
			String voicePath = message.getMultiVoice();
			String imagePath = message.getMultiImg();
					
			values.put("message_is_burn_msg", ifBurnMessage);
			values.put("message_has_burned", hasBurned);
			values.put("message_display_time", burnMessageDisplayTime);
			values.put("message_voice_play_times", voicePlayTimes);
			values.put("message_multi_image", imagePath);
			values.put("message_multi_voice", voicePath);
			
			
			// The same moaDB.updateChatMessageRead call serves as the update keyed by message id;
			// only the ContentValues differ from the read-flag update.
			moaDB.updateChatMessageRead(values, message.getMessageId());
		}
	}
	
	/**
	 * Loads the message with the given id. A new, empty MessageRecord is returned even when no row
	 * matches, so callers get a non-null object either way.
	 */
	public MessageRecord queryChatRecord(final String messageId)
	{
		Cursor cursor = moaDB.queryChatRecord(messageId);
		boolean hasRow = cursor.moveToFirst();
		
		// The record is created once, outside the loop, so with several rows each row overwrites
		// the fields and the last row's values remain.
		MessageRecord record = new MessageRecord();
		
		while (hasRow) {
			
			record.setRoomSenderId(cursor.getString(cursor.getColumnIndex("room_sender_member_id")));
			
			record.setSenderId(cursor.getString(cursor.getColumnIndex("sender_member_id")));
			record.setReceiverId(cursor.getString(cursor.getColumnIndex("receiver_member_id")));
			record.setMessage(cursor.getString(cursor.getColumnIndex("message")));
			record.setTime(cursor.getString(cursor.getColumnIndex("message_time")));
			record.setMessageId(cursor.getString(cursor.getColumnIndex("message_id")));
			record.setMessageRead(cursor.getString(cursor.getColumnIndex("message_read")));
			
			record.setMultiText(cursor.getString(cursor.getColumnIndex("message_multi_text")));
			record.setMultiImg(cursor.getString(cursor.getColumnIndex("message_multi_image")));
			record.setMultiVoice(cursor.getString(cursor.getColumnIndex("message_multi_voice")));
			//阅后即焚
			record.setIfBurnMessage(cursor.getInt(cursor.getColumnIndex("message_is_burn_msg")));
			record.setIsBurned(cursor.getInt(cursor.getColumnIndex("message_has_burned")));
			record.setBurnMsgDisplayTime(cursor.getInt(cursor.getColumnIndex("message_display_time")));
			record.setBurnMsgVoicePlayTimes(cursor.getInt(cursor.getColumnIndex("message_voice_play_times")));
			record.setFileUrl(cursor.getString(cursor.getColumnIndex("message_file_path")));
			

			// Turns the stored text back into a Type; text that matches none of the six constants
			// leaves the type at whatever MessageRecord sets by default.
			String msgTypeString = cursor.getString(cursor.getColumnIndex("message_type"));
			if(msgTypeString.equals(MessageRecord.Type.TEXT.toString()))
			{
				record.setMessageType(MessageRecord.Type.TEXT);
			}
			else if(msgTypeString.equals(MessageRecord.Type.PHOTO.toString()))
			{
				record.setMessageType(MessageRecord.Type.PHOTO);
			}
			else if(msgTypeString.equals(MessageRecord.Type.VOICE.toString()))
			{
				record.setMessageType(MessageRecord.Type.VOICE);
			}
			else if(msgTypeString.equals(MessageRecord.Type.MULTI.toString()))
			{
				record.setMessageType(MessageRecord.Type.MULTI);
			}
			else if(msgTypeString.equals(MessageRecord.Type.VIDEO.toString()))
			{
				record.setMessageType(MessageRecord.Type.VIDEO);
			}
			else if(msgTypeString.equals(MessageRecord.Type.NOTIFY.toString()))
			{
				record.setMessageType(MessageRecord.Type.NOTIFY);
			}
			
			// Every record read here is marked for the message list with its date shown, whatever
			// was stored.
			record.setMessageMode(MessageRecord.Mode.MESSAGE_LIST);
			record.setShowDate(true);
		
			hasRow = cursor.moveToNext();
		}

		cursor.close();
		
		return record;
	}
	
	/**
	 * Returns the messages between senderId and revId for the current account, in the order
	 * moaDB's cursor yields them.
	 */
	public List<MessageRecord> queryChatHistory(final String senderId, final String revId)
	{
		List<MessageRecord> records = new ArrayList<MessageRecord>();
		
		// The null second argument leaves that parameter of moaDB.queryChatHistory unset; senderId
		// and revId go through as given.
		Cursor cursor = moaDB.queryChatHistory(ResourceUtil.getMyXmppAccount(context), null, senderId, revId);
		boolean hasRow = cursor.moveToFirst();
		
		while (hasRow) {
			
			MessageRecord record = new MessageRecord();
			
			record.setRoomSenderId(cursor.getString(cursor.getColumnIndex("room_sender_member_id")));
			
			record.setSenderId(cursor.getString(cursor.getColumnIndex("sender_member_id")));
			record.setReceiverId(cursor.getString(cursor.getColumnIndex("receiver_member_id")));
			record.setMessage(cursor.getString(cursor.getColumnIndex("message")));
			record.setTime(cursor.getString(cursor.getColumnIndex("message_time")));
			record.setMessageId(cursor.getString(cursor.getColumnIndex("message_id")));
			record.setMessageRead(cursor.getString(cursor.getColumnIndex("message_read")));
			
			record.setMultiText(cursor.getString(cursor.getColumnIndex("message_multi_text")));
			record.setMultiImg(cursor.getString(cursor.getColumnIndex("message_multi_image")));
			record.setMultiVoice(cursor.getString(cursor.getColumnIndex("message_multi_voice")));
			//阅后即焚
			record.setIfBurnMessage(cursor.getInt(cursor.getColumnIndex("message_is_burn_msg")));
			record.setIsBurned(cursor.getInt(cursor.getColumnIndex("message_has_burned")));
			record.setBurnMsgDisplayTime(cursor.getInt(cursor.getColumnIndex("message_display_time")));
			record.setBurnMsgVoicePlayTimes(cursor.getInt(cursor.getColumnIndex("message_voice_play_times")));
			record.setFileUrl(cursor.getString(cursor.getColumnIndex("message_file_path")));
			

			String msgTypeString = cursor.getString(cursor.getColumnIndex("message_type"));
			if(msgTypeString.equals(MessageRecord.Type.TEXT.toString()))
			{
				record.setMessageType(MessageRecord.Type.TEXT);
			}
			else if(msgTypeString.equals(MessageRecord.Type.PHOTO.toString()))
			{
				record.setMessageType(MessageRecord.Type.PHOTO);
			}
			else if(msgTypeString.equals(MessageRecord.Type.VOICE.toString()))
			{
				record.setMessageType(MessageRecord.Type.VOICE);
			}
			else if(msgTypeString.equals(MessageRecord.Type.MULTI.toString()))
			{
				record.setMessageType(MessageRecord.Type.MULTI);
			}
			else if(msgTypeString.equals(MessageRecord.Type.VIDEO.toString()))
			{
				record.setMessageType(MessageRecord.Type.VIDEO);
			}
			else if(msgTypeString.equals(MessageRecord.Type.NOTIFY.toString()))
			{
				record.setMessageType(MessageRecord.Type.NOTIFY);
			}
			
			record.setMessageMode(MessageRecord.Mode.MESSAGE_LIST);
			record.setShowDate(true);
		
			// Each row gets its own MessageRecord, unlike queryChatRecord, so the list holds one
			// entry per row.
			records.add(record);
			hasRow = cursor.moveToNext();
		}

		cursor.close();
		
		return records;
	}
	
	/**
	 * Same mapping as queryChatHistory, but rows come from moaDB.queryUnreadChatHistory.
	 */
	public List<MessageRecord> queryUnreadChatHistory(final String senderId, final String revId)
	{
		List<MessageRecord> records = new ArrayList<MessageRecord>();
		
		// A row whose stored message_type matches no Type constant is reported as TEXT.
		Cursor cursor = moaDB.queryUnreadChatHistory(ResourceUtil.getMyXmppAccount(context), null, senderId, revId);
		boolean hasRow = cursor.moveToFirst();
		
		while (hasRow) {
			
			MessageRecord record = new MessageRecord();
			
			record.setRoomSenderId(cursor.getString(cursor.getColumnIndex("room_sender_member_id")));
			
			record.setSenderId(cursor.getString(cursor.getColumnIndex("sender_member_id")));
			record.setReceiverId(cursor.getString(cursor.getColumnIndex("receiver_member_id")));
			record.setMessage(cursor.getString(cursor.getColumnIndex("message")));
			record.setTime(cursor.getString(cursor.getColumnIndex("message_time")));
			record.setMessageId(cursor.getString(cursor.getColumnIndex("message_id")));
			record.setMessageRead(cursor.getString(cursor.getColumnIndex("message_read")));
			
			record.setMultiText(cursor.getString(cursor.getColumnIndex("message_multi_text")));
			record.setMultiImg(cursor.getString(cursor.getColumnIndex("message_multi_image")));
			record.setMultiVoice(cursor.getString(cursor.getColumnIndex("message_multi_voice")));
			//阅后即焚
			record.setIfBurnMessage(cursor.getInt(cursor.getColumnIndex("message_is_burn_msg")));
			record.setIsBurned(cursor.getInt(cursor.getColumnIndex("message_has_burned")));
			record.setBurnMsgDisplayTime(cursor.getInt(cursor.getColumnIndex("message_display_time")));
			record.setBurnMsgVoicePlayTimes(cursor.getInt(cursor.getColumnIndex("message_voice_play_times")));
			record.setFileUrl(cursor.getString(cursor.getColumnIndex("message_file_path")));
			
			// TEXT is set first as the fallback; the loop below replaces it with the constant
			// whose toString equals the stored text.
			record.setMessageType(MessageRecord.Type.TEXT);
			String msgTypeString = cursor.getString(cursor.getColumnIndex("message_type"));
			// Checking all Type.values() means a constant added to Type is recognized here without
			// changing this loop.
			for (MessageRecord.Type t : MessageRecord.Type.values()) {
				if (t.toString().equals(msgTypeString)) {
					record.setMessageType(t);
				}
			}
			record.setMessageMode(MessageRecord.Mode.MESSAGE_LIST);
			record.setShowDate(true);
		
			records.add(record);
			hasRow = cursor.moveToNext();
		}

		cursor.close();
		
		return records;
	}
	

	/**
	 * Removes the contacts that moaDB.deleteInternalContacts picks for the current uid.
	 */
	public void deleteInternalContacts()
	{	
		moaDB.deleteInternalContacts(null,ResourceUtil.getMyUid(context));
	}
	
	/**
	 * Removes the contacts that moaDB.deleteExternalContacts picks for the current uid.
	 */
	public void deleteExternalContacts()
	{	
		moaDB.deleteExternalContacts(null,ResourceUtil.getMyUid(context));
	}
	
	/**
	 * Removes every social contact stored under the current uid.
	 */
	public void deleteContacts()
	{	
		moaDB.deleteSocialContacts(null,ResourceUtil.getMyUid(context));
	}

	/**
	 * Removes the one contact with this member id, scoped by the current uid.
	 */
	public void deleteContact(final String memberId)
	{
		moaDB.deleteContact(null, ResourceUtil.getMyUid(context), memberId);
	}
	
	/**
	 * Removes the chat between senderId and revId for the current XMPP account only.
	 */
	public void deleteChatHistory(final String senderId, final String revId)
	{	
		moaDB.deleteChatHistory(ResourceUtil.getMyXmppAccount(context), null, senderId, revId);
	}
	
	/**
	 * Deletes chat rows by the time value alone; no account is passed, so the account scope rests
	 * on moaDB.deleteChatHistory(time).
	 */
	public void deleteChatHistory(final String time)
	{	
		moaDB.deleteChatHistory(time);
	}
	
	/**
	 * Refreshes a contact's last-message preview from the stored chat history and saves it;
	 * nothing is written when there is no history.
	 */
	public void updateLastedMsg(MoaDBContact moaDBContact, String memberId)
	{
		String moaDBContactId = moaDBContact.getMemberId();
		String memberIdString = memberId;
		
		// memberId goes in as senderId and the contact's id as revId; for memberId "me" and
		// contact "bob" this loads the messages queryChatHistory returns for "me" and "bob".
		List<MessageRecord> records = queryChatHistory(memberIdString,moaDBContactId);
		if(records.size()>0)
		{
			// The last record in cursor order is taken as the newest; with three records, index 2
			// is used.
			MessageRecord msgRecord = records.get(records.size() - 1);
			// For a burn-after-reading message, a fixed label is stored instead of the message
			// body; the time is copied either way.
			if(msgRecord.getIfBurnMessage()==1)
			{
				moaDBContact.setLastedMessage("阅后即焚");
			}
			else
			{
				moaDBContact.setLastedMessage(msgRecord.getMessage());
			}
			moaDBContact.setLastedMessageTime(msgRecord.getTime());
			// Persists through updateContact, so only the fields that method writes reach the
			// database.
			updateContact(moaDBContact);
		}
	}
	
	/**
	 * Partial update of a contact row keyed by member id and the current XMPP account. The name,
	 * last message, read flag, photo URL and phone number are written only when set, while the
	 * fields after them are always written, nulls included.
	 */
	public void updateContact(MoaDBContact contact)
	{
		ContentValues values = new ContentValues();
		
		if(contact.getMemberName()!=null)
		{
			values.put("member_name", contact.getMemberName());
		}
		
		// lasted_message_time goes with lasted_message; it is written, possibly as null, whenever
		// the message is non-null, and left alone otherwise.
		if(contact.getLastedMessage()!=null)
		{
			values.put("lasted_message", contact.getLastedMessage());
			values.put("lasted_message_time", contact.getLastedMessageTime());
		}
		if(contact.getLastedMessageRead()!=null&&!"".equals(contact.getLastedMessageRead()))
		{
			values.put("lasted_message_read", contact.getLastedMessageRead());
		}
		
		// Blank values are skipped after trim, so "  " does not overwrite a stored photo URL; the
		// same rule applies to the phone number below.
		if(contact.getPhotoUrl()!=null && !"".equals(contact.getPhotoUrl().trim()))
		{
			values.put("photo_url", contact.getPhotoUrl());
		}
		if(contact.getPhoneNumber()!=null && !"".equals(contact.getPhoneNumber().trim()))
		{
			values.put("phone_number", contact.getPhoneNumber());
		}
		
		// These columns are written unconditionally, so a contact object without them clears the
		// stored values. Pid, uid, jids, initial and the internal flag are never changed here.
		values.put("is_room", contact.getRoomValue());
		values.put("unread_msg_number", contact.getUnReadCount());
		values.put("photo_hash", contact.getPhotoHash());
		
		values.put("user_danwei", contact.getDanWei());
		values.put("user_zhiwu", contact.getZhiWu());
		values.put("user_dizhi", contact.getDiZhi());
		values.put("user_email", contact.getEmail());
		values.put("user_phone", contact.getPhone());	
		
	    moaDB.updateSocialContact(values,contact.getMemberId(),ResourceUtil.getMyXmppAccount(context), null);
	}
	
	/**
	 * Stores a push message with its chat message id, type, content id, link, text and cid,
	 * stamped with the current account and uid.
	 */
	public long insertPushMessage(final MessageModel message) {
		ContentValues values = new ContentValues();
		values.put("message_id", message.getChatMessageId()); //消息 ID
		values.put("type", message.getType()); // 消息类型，用于判断
		values.put("contentid", message.getContentid());
		values.put("linkurl", message.getLinkurl());
		values.put("message", message.getMessage());
		values.put("cid", message.getCid());
		values.put("_user_id", ResourceUtil.getMyXmppAccount(context));
		values.put("_company_key_code", ResourceUtil.getMyUid(context));
		return moaDB.insertPushMessage(values); // 返回插入后的行标
	}
	
	/**
	 * Looks up one push message by id; returns null when no row matches, and the last row wins if
	 * several do.
	 */
	public MessageModel queryPushMessage(String id) {
		MessageModel model = null;
		
		Cursor cursor = moaDB.queryPushMessage(id);
		boolean hasRow = cursor.moveToFirst();
		
		while (hasRow) {
			model = new MessageModel();
			// The _id column is read as a string into the model's id, which queryPushMessage looks
			// up by.
			model.setId(cursor.getString(cursor.getColumnIndex("_id")));
			model.setType(cursor.getString(cursor.getColumnIndex("type")));
			model.setContentid(cursor.getString(cursor.getColumnIndex("contentid")));
			model.setLinkurl(cursor.getString(cursor.getColumnIndex("linkurl")));
			model.setMessage(cursor.getString(cursor.getColumnIndex("message")));
			model.setCid(cursor.getString(cursor.getColumnIndex("cid")));
			model.setChatMessageId(cursor.getString(cursor.getColumnIndex("message_id")));
			
			hasRow = cursor.moveToNext();
		}
		
		cursor.close();
		return model;
	}
	
	/**
	 * Same mapping as queryPushMessage, but the lookup goes through the linked chat message id.
	 */
	public MessageModel queryPushMessageByChatMsgId(String chatMessageId) {
		MessageModel model = null;
		
		Cursor cursor = moaDB.queryPushMessageByChatMsgId(chatMessageId);
		boolean hasRow = cursor.moveToFirst();
		
		while (hasRow) {
			model = new MessageModel();
			model.setId(cursor.getString(cursor.getColumnIndex("_id")));
			model.setType(cursor.getString(cursor.getColumnIndex("type")));
			model.setContentid(cursor.getString(cursor.getColumnIndex("contentid")));
			model.setLinkurl(cursor.getString(cursor.getColumnIndex("linkurl")));
			model.setMessage(cursor.getString(cursor.getColumnIndex("message")));
			model.setCid(cursor.getString(cursor.getColumnIndex("cid")));
			model.setChatMessageId(cursor.getString(cursor.getColumnIndex("message_id")));
			
			hasRow = cursor.moveToNext();
		}
		
		cursor.close();
		return model;
	}

	/**
	 * Loads every push message moaDB.queryAllPushMessage returns; both filter arguments are null,
	 * so no account is passed from here.
	 */
	public List<MessageModel> queryAllPushMessage() {
		List<MessageModel> msglist = new ArrayList<MessageModel>();
		Cursor cursor = moaDB.queryAllPushMessage(null, null);
		boolean hasRow = cursor.moveToFirst();
		while (hasRow) {
			MessageModel msg = new MessageModel();
			msg.setId(cursor.getString(cursor.getColumnIndex("_id")));
			msg.setType(cursor.getString(cursor.getColumnIndex("type")));
			msg.setContentid(cursor.getString(cursor.getColumnIndex("contentid")));
			msg.setLinkurl(cursor.getString(cursor.getColumnIndex("linkurl")));
			msg.setMessage(cursor.getString(cursor.getColumnIndex("message")));
			msg.setCid(cursor.getString(cursor.getColumnIndex("cid")));
			msg.setChatMessageId(cursor.getString(cursor.getColumnIndex("message_id")));
			msglist.add(msg);
			hasRow = cursor.moveToNext();
		}
		
		cursor.close();
		return msglist;
	}
	
	
	
	/**
	 * Deletes push messages through moaDB.deletePushMessage using the given message id.
	 */
	public void deletePushMessage(String messageId)
	{
		moaDB.deletePushMessage(messageId);
	}
	
	/**
	 * Deletes the push message described by the model; the columns that match it are chosen by
	 * moaDB.deletePushMessageModel.
	 */
	public void deletePushMessage(MessageModel messageModel)
	{
		moaDB.deletePushMessageModel(messageModel);
	}
	
	/**
	 * Deletes the push messages of one type, using the same type value that insertPushMessage
	 * stores.
	 */
	public void deleteTypedPushMessage(String type) {
		moaDB.deleteTypedPushMessage(type);
	}
	
	
	/**
	 * Deletes the database through moaDB; this helper and its moaDB field stay as they are, and
	 * getInstance keeps returning them.
	 */
	public void deleteDB()
	{
		moaDB.deleteDatabase();
	}
	/**
	 * Closes moaDB; the shared instance is kept, so a later getInstance call returns this same
	 * helper.
	 */
	public void closeDB()
	{
		moaDB.close();
	}
}
