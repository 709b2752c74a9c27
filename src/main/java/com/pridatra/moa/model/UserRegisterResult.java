/*
 * Carries the outcome of a registration call as plain fields, each with a getter and setter.
 * Nothing here parses a server reply or checks that the fields agree with one another.
 */
package com.pridatra.moa.model;

public class UserRegisterResult {
	private String customer_id;			//用户的唯一ID；
	private String email;				//账号
	private String errorMsg;			//当服务器返回出错信息的时候，则填写这个变量
	private boolean success;			//是否返回成功，当服务器返回注册是否成功
	private String pass_string;			//当前用户登陆的验证码
	private String customer_mobile;
	public void setCustomer_mobile(String customer_mobile) {
		this.customer_mobile = customer_mobile;
	}
	public String getCustomer_mobile() {
		return customer_mobile;
	}
	public void setPass_string(String pass_string) {
		this.pass_string = pass_string;
	}
	public String getPass_string() {
		return pass_string;
	}
	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}
	public String getCustomer_id() {
		return customer_id;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getEmail() {
		return email;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	/**
	 * success is a primitive boolean, so a new instance reports failure until setSuccess(true) is
	 * called. A caller that only fills errorMsg still reads as failed.
	 */
	public boolean isSuccess() {
		return success;
	}
}
