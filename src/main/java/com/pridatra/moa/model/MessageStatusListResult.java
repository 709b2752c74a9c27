/*
 * Holds a parsed status list, where each MessageStatus pairs a message id with its read flag.
 */
package com.pridatra.moa.model;

import java.util.List;

public class MessageStatusListResult {

	public static class MessageStatus {
        public String id;
        public boolean read;
	}

	private List<MessageStatus> statusList;
	
	/**
	 * Stores the given list reference without copying it.
	 */
	public void setStatusList(List<MessageStatus> list) {
		statusList = list;		
	}
	
	public List<MessageStatus> getStatusList() {
		return statusList;
	}
	
}
