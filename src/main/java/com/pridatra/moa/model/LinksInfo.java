/*
 * Holds a bookmark's id, name and address as three Strings with plain getters and setters. Nothing
 * checks the address format or sets defaults, so unset fields read as null.
 */
package com.pridatra.moa.model;

/**
 * 
 * 书签模型对象(Bookmark)
 * 
 * 
 */

public class LinksInfo {

	/**
	 * 书签ID
	 */
	private String bm_id;
	/**
	 * 书签名称
	 */
	private String bm_name;
	/**
	 * 书签地址
	 */
	private String bm_url;

	public void setBm_id(String bm_id) {
		this.bm_id = bm_id;
	}

	public String getBm_id() {
		return this.bm_id;
	}

	public void setBm_name(String bm_name) {
		this.bm_name = bm_name;
	}

	public String getBm_name() {
		return this.bm_name;
	}

	public void setBm_url(String bm_url) {
		this.bm_url = bm_url;
	}

	public String getBm_url() {
		return this.bm_url;
	}

}
