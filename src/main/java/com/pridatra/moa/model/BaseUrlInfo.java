/*
 * Holds three independent strings: the API address, the chat server address and the root domain.
 * Nothing validates them, and each stays null until its setter is called.
 */
package com.pridatra.moa.model;

/**
 *根域名实体类
 */
public class BaseUrlInfo {
	private String api;// MOA API 接口
	private String openfire;// 聊天服务器地址
	private String domain;// 根域名（使用中文或英文）

	public void setApi(String api) {
		this.api = api;
	}

	public String getApi() {
		return api;
	}

	public void setOpenfire(String openfire) {
		this.openfire = openfire;
	}

	public String getOpenfire() {
		return openfire;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getDomain() {
		return domain;
	}
}
