/*
 * Holds one chat message or conversation-list entry as a serializable bean: sender, receiver and
 * member details, content, type, mode, send status, read flag and burn-after-reading counters.
 * Nearly every member is a plain getter/setter pair. The derived values are the unread check,
 * which builds on isNormalMessage, and the video and thumbnail URLs, which are computed from the
 * message text through MoaUtil on every call. Two fields hold live Android objects and are
 * transient, so they come back null after a record is serialized and restored.
 */
package com.pridatra.moa.model;

import android.text.Editable;
import android.view.View;

import com.pridatra.moa.util.MoaUtil;

import java.io.Serializable;

public class MessageRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * MoaFileTransferInfo.setMessageType produces only PHOTO, VOICE, MULTI, BURN or TEXT from a
	 * MIME type, so any other value here must be set directly.
	 */
	public static enum Type {
		TEXT, PHOTO, VOICE, NAMECARD, MULTI, BURN, VIDEO, NOTIFY
	}

	public static enum Mode {
		MESSAGE_LIST, MESSAGE_SEND
	}

	public static enum SendStatus {
		SUCCESS, FAIL
	}

	private String fileUrl;
	private String multiText;
	private String multiImg;
	private String multiVoice;
	private String lastedMessage;
	private String time;

	private String memberName;
	private String memberId;
	private String memberPhoto;
	private String senderId;
	private String roomSenderId;
	private String receiverId;
	private String message;
	private String messageId;
	private Type msgType;
	private Mode msgMode;
	private SendStatus sendStatus;
	private boolean showDate;
	private boolean isCamera;
	/**
	 * A new record counts as read because this starts as "1"; isUnreadMessage only reports unread
	 * when this is exactly "0".
	 */
	private String messageRead = "1";
	/**
	 * Transient because an Editable is not meant to be serialized with the record, so it is null
	 * after deserialization and must be rebuilt.
	 */
	private transient Editable decomeMessage;

	private int recordId;
	private int isBurnMessage;
	private int isBurned;
	/**
	 * Transient for the same reason as decomeMessage: the View is not written out, and a restored
	 * record has no display view until one is set again.
	 */
	private transient View burnDisplayView;
	private int displayTime;
	private int voicePlayTimes;

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public int getRecordId() {
		return recordId;
	}

	public void setIfBurnMessage(int isBurnMessage) {
		this.isBurnMessage = isBurnMessage;
	}

	public int getIfBurnMessage() {
		return isBurnMessage;
	}

	public void setIsBurned(int isBurned) {
		this.isBurned = isBurned;
	}

	public int getIsBurned() {
		return isBurned;
	}

	public void setBurnMsgDisplayView(View burnDisplayView) {
		this.burnDisplayView = burnDisplayView;
	}

	public View getBurnMsgDisplayView() {
		return burnDisplayView;
	}

	public void setBurnMsgDisplayTime(int displayTime) {
		this.displayTime = displayTime;
	}

	public int getBurnMsgDisplayTime() {
		return displayTime;
	}

	public void setBurnMsgVoicePlayTimes(int voicePlayTimes) {
		this.voicePlayTimes = voicePlayTimes;
	}

	public int getBurnMsgVoicePlayTimes() {
		return voicePlayTimes;
	}

	public void setMultiText(String multiText) {
		this.multiText = multiText;
	}

	public String getMultiText() {
		return this.multiText;
	}

	public void setMultiImg(String multiImg) {
		this.multiImg = multiImg;
	}

	public String getMultiImg() {
		return this.multiImg;
	}

	public void setMultiVoice(String multiVoice) {
		this.multiVoice = multiVoice;
	}

	public String getMultiVoice() {
		return this.multiVoice;
	}

	/**
	 * A record with messageId "  " and messageRead "0" is not unread, because the whitespace-only
	 * id fails isNormalMessage first.
	 */
	public boolean isUnreadMessage() {
		return isNormalMessage() && "0".equals(messageRead);
	}

	public boolean isNormalMessage() {
		// Null, empty and whitespace-only ids all count as not normal, since the id is trimmed
		// before its length is checked.
		return messageId != null && messageId.trim().length() > 0;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberPhoto(String memberPhoto) {
		this.memberPhoto = memberPhoto;
	}

	public String getMemberPhoto() {
		return memberPhoto;
	}

	public void setLastedMessage(String lastedMessage) {

		this.lastedMessage = lastedMessage;
	}

	public String getLastedMessage() {
		return lastedMessage;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setRoomSenderId(String senderId) {
		this.roomSenderId = senderId;
	}

	public String getRoomSenderId() {
		return roomSenderId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return this.message;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	/**
	 * Derived from the message text, not from fileUrl, and recomputed on each call rather than
	 * cached.
	 */
	public String getVideoUrl() {
		return MoaUtil.getVideoUrl(message);
	}

	/**
	 * Uses the same message text as getVideoUrl, so both URLs change together when setMessage is
	 * called.
	 */
	public String getThumbnailUrl() {
		return MoaUtil.getVideoThumbnailUrl(message);
	}

	public void setMessageType(final Type type) {
		this.msgType = type;
	}

	public Type getMessageType() {
		return this.msgType;
	}

	public void setMessageMode(final Mode mode) {
		this.msgMode = mode;
	}

	public Mode getMessageMode() {
		return this.msgMode;
	}

	public void setSendStatus(final SendStatus status) {
		this.sendStatus = status;
	}

	public SendStatus getSendStatus() {
		return this.sendStatus;
	}

	public void setShowDate(final boolean show) {
		this.showDate = show;
	}

	public boolean isShowDate() {
		return this.showDate;
	}

	public void setCamera(final boolean isCamera) {
		this.isCamera = isCamera;
	}

	public boolean isCamera() {
		return this.isCamera;
	}

	public void setDecomeMessage(final Editable message) {
		this.decomeMessage = message;
	}

	public Editable getDecomeMessage() {
		return this.decomeMessage;
	}

	public void setMessageId(final String id) {
		this.messageId = id;
	}

	public String getMessageId() {
		return this.messageId;
	}

	public void setMessageRead(final String isRead) {
		this.messageRead = isRead;
	}

	public String getMessageRead() {
		return this.messageRead;
	}
}
