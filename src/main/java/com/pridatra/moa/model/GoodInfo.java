/*
 * Holds three strings, full_name, jid and old_uid, with plain getters and setters; the fields are
 * package-private, so code in the same package can also set them directly.
 */
package com.pridatra.moa.model;

public class GoodInfo {

	String full_name;
	String jid;
	String old_uid;

	public String getFull_name() {
		return full_name;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getOld_uid() {
		return old_uid;
	}

	public void setOld_uid(String old_uid) {
		this.old_uid = old_uid;
	}

}
