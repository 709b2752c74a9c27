/*
 * Describes one file transfer between users or within a room: sender, receiver, room, file name,
 * time, message text and the resulting message type. The key step is setMessageType, which maps a
 * MIME type onto a MessageRecord.Type. For photo, voice, multi and burn files it also replaces the
 * message text with a localized title read through MoaApplication's context. For any other MIME
 * type, and for null, it yields TEXT and leaves the message alone. Calling setMessage after
 * setMessageType therefore overrides that title.
 */
package com.pridatra.moa.model;

import com.pridatra.moa.MoaApplication;
import com.pridatra.moa.R;

public class MoaFileTransferInfo {
	/**
	 * MIME strings compared by exact, case-sensitive equality in setMessageType, so "image/JPEG"
	 * does not match and falls through to TEXT.
	 */
	public static String MimeTypeJPG = "image/jpeg";
	public static String MimeTypePNG = "image/png";
	public static String MimeTypeGIF = "image/gif";
	public static String MimeTypeAMR = "audio/amr";
	public static String MimeTypeWAV = "audio/x-wav";
	public static String MimeTypeMP3 = "audio/mpeg";
	public static String MimeTypeAIF = "audio/x-aiff";

	/**
	 * The two zip/ types are specific to this app and select the MULTI and BURN types.
	 */
	public static String MimeTypeMULTI = "zip/x-mutFile";
	public static String MimeTypeBURN = "zip/x-mutBurnFile";

	String fromid;
	String toid;
	String message;
	String filename;
	String time;
	String roomId;
	boolean isRoom;

	MessageRecord.Type messageType;

	public void setIsRoom(boolean isRoom) {
		this.isRoom = isRoom;
	}

	public boolean getIsRoom() {
		return this.isRoom;
	}

	public void setRoomId(String id) {
		this.roomId = id;
	}

	public String getRoomId() {
		return this.roomId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return this.message;
	}

	public void setFromId(String fromid) {
		this.fromid = fromid;
	}

	public String getFromId() {
		return this.fromid;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return this.time;
	}

	public void setFileName(String filename) {
		this.filename = filename;
	}

	public String getFileName() {
		return this.filename;
	}

	public void setToId(String toid) {
		this.toid = toid;
	}

	public String getToId() {
		return this.toid;
	}

	/**
	 * Needs MoaApplication.getContext() to return a context whenever the MIME type is an image,
	 * audio, multi or burn type, because the title string is read from its resources.
	 */
	public void setMessageType(String mimeType) {
		if (mimeType != null) {
			if ((mimeType.equals(MimeTypeGIF))
					|| (mimeType.equals(MimeTypeJPG))
					|| (mimeType.equals(MimeTypePNG))) {
				this.message = MoaApplication.getContext().getResources()
						.getText(R.string.social_chat_photo_message_title)
						.toString();
				this.messageType = MessageRecord.Type.PHOTO;
				// Returns early after the photo case, while the other matched cases reach the end
				// of the method through the else-if chain.
				return;
			}

			if ((mimeType.equals(MimeTypeWAV))
					|| (mimeType.equals(MimeTypeMP3))
					|| (mimeType.equals(MimeTypeAIF))
					|| (mimeType.equals(MimeTypeAMR))) {
				this.message = MoaApplication.getContext().getResources()
						.getText(R.string.social_chat_voice_message_title)
						.toString();
				this.messageType = MessageRecord.Type.VOICE;

			} else if (mimeType.equals(MimeTypeMULTI)) {
				this.message = MoaApplication.getContext().getResources()
						.getText(R.string.social_chat_multi_message_title)
						.toString();
				this.messageType = MessageRecord.Type.MULTI;
			} else if (mimeType.equals(MimeTypeBURN)) {
				this.message = MoaApplication.getContext().getResources()
						.getText(R.string.social_chat_burn_message_title)
						.toString();
				this.messageType = MessageRecord.Type.BURN;
			} else {
				// Unknown MIME types become TEXT and keep whatever message was set before.
				this.messageType = MessageRecord.Type.TEXT;
			}

		} else {
			// A null MIME type is treated the same as an unknown one.
			this.messageType = MessageRecord.Type.TEXT;
		}

	}

	public MessageRecord.Type getMessageType() {
		return this.messageType;
	}

}
