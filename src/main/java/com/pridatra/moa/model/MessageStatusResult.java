/*
 * Carries the single read flag of a message-status reply.
 */
package com.pridatra.moa.model;

public class MessageStatusResult {

	private boolean isRead;

	public void setRead(boolean read) {
		this.isRead = read;		
	}
	
	public boolean isRead() {
		return isRead;
	}
	
}
