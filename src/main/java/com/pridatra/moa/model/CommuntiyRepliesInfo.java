package com.pridatra.moa.model;

/**
 * Fields are package-private, so classes in com.pridatra.moa.model can write them directly without
 * the setters. pdate is kept as a String.
 */
public class CommuntiyRepliesInfo {
	String id;
	String pdate;
	String message;
	String a_name;
	String jid;
	String parent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPdate() {
		return pdate;
	}

	public void setPdate(String pdate) {
		this.pdate = pdate;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getA_name() {
		return a_name;
	}

	public void setA_name(String a_name) {
		this.a_name = a_name;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

}
