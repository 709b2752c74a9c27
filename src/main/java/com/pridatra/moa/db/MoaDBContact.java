/*
 * Holds one contact or chat entry as plain mutable state: identifiers, display data, the latest
 * message with its read flag, an unread counter, and int flags for room and internal or external
 * status. Each method only reads or writes a single field, with no validation and no link between
 * fields. Callers must therefore keep the flag fields within the constants declared here
 * themselves.
 */
package com.pridatra.moa.db;

public class MoaDBContact{
	private String e_jid;
	private String p_jid;
	private String memberId;
	private String photoHash;
	private String remark;
	private String memberName;
	private String lastedMessage;
	private String lastedMessageTime;
	private String nameFirstChar;
	private String phoneNumber;
	private boolean showIndex;
	private String photoUrl;
	/**
	 * Starts as READ rather than null, so a new contact counts as read until setLastedMessageRead
	 * replaces the value.
	 */
	private String lastedMessageRead = READ;
	private String pid;
	private String uid;
	private String danwei;
	private String zhiwu;
	private String dizhi;
	private String email;
	private String phone;
	/**
	 * Reached through setRoomValue and getRoomValue; the default 0 equals ISNOT_ROOM, so an unset
	 * entry counts as a non-room.
	 */
	private int isRoom;
	/**
	 * The default 0 equals IS_INTERNAL, so an unset entry counts as internal, not external.
	 */
	private int isInternal;
	/**
	 * A plain counter with no bounds check; it starts at 0.
	 */
	private int unReadCount;
	/**
	 * The read flag is a String, "0" or "1", not a boolean, so compare it with equals against READ
	 * or UNREAD.
	 */
	public final static String READ = "0";
	public final static String UNREAD = "1";

	public final static int ISNOT_ROOM = 0;
	public final static int IS_ROOM = 1;
	/**
	 * Internal is 0 and external is 1, the reverse of how the room flags map to a yes or no
	 * question.
	 */
	public final static int IS_INTERNAL = 0;
	public final static int IS_EXTERNAL = 1;

	public String getE_jid() {
		return e_jid;
	}

	public void setE_jid(String e_jid) {
		this.e_jid = e_jid;
	}

	public String getP_jid() {
		return p_jid;
	}

	public void setP_jid(String p_jid) {
		this.p_jid = p_jid;
	}

	/**
	 * Any int is stored as given; nothing checks it against IS_ROOM or ISNOT_ROOM.
	 */
	public void setRoomValue(int isRoom) {
		this.isRoom = isRoom;
	}

	public void setIsInternal(int value) {
		this.isInternal = value;
	}

	public int getIsInternal() {
		return isInternal;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

	public int getRoomValue() {
		return isRoom;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setPhotoHash(String photoHash) {
		this.photoHash = photoHash;
	}

	public String getPhotoHash() {
		return photoHash;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setLastedMessage(String lastedMessage) {
		this.lastedMessage = lastedMessage;
	}

	public String getLastedMessage() {
		return lastedMessage;
	}

	public void setLastedMessageTime(String lastedMessageTime) {
		this.lastedMessageTime = lastedMessageTime;
	}

	public String getLastedMessageTime() {
		return lastedMessageTime;
	}

	public void setNameFirstChar(String nameFirstChar) {
		this.nameFirstChar = nameFirstChar;
	}

	public String getNameFirstChar() {
		return nameFirstChar;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setShowIndex(boolean showIndex) {
		this.showIndex = showIndex;
	}

	public boolean isShowIndex() {
		return showIndex;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	/**
	 * Any string, including null, overwrites the READ default.
	 */
	public void setLastedMessageRead(String lastedMessageRead) {
		this.lastedMessageRead = lastedMessageRead;
	}

	public String getLastedMessageRead() {
		return lastedMessageRead;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPid() {
		return pid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setDanWei(String danwei) {
		this.danwei = danwei;
	}

	public String getDanWei() {
		return danwei;
	}

	public void setZhiWu(String zhiwu) {
		this.zhiwu = zhiwu;
	}

	public String getZhiWu() {
		return zhiwu;
	}

	public void setDiZhi(String dizhi) {
		this.dizhi = dizhi;
	}

	public String getDiZhi() {
		return dizhi;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * phone is a separate field from phoneNumber, so setting one leaves the other unchanged.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}
}
