package com.pridatra.moa.db;

public class MoaDBRoom {
	/**
	 * These fields have package access, so code in com.pridatra.moa.db can set them directly.
	 */
	String roomID;
	String roomName;

	public void setRoomId(String roomId) {
		roomID = roomId;
	}

	public String getRoomId() {
		return roomID;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomName() {
		return roomName;
	}
}
