package com.example.destinationcheckin.entity;

/**
 * 解析服务器返回数据的结果：状态码、错误信息以及解析出的数据列表
 */
public class Result {
	// 服务器返回的状态码，20000 表示成功
	public int status_code;
	// 状态码不是 20000 时服务器返回的提示信息
	public String msg;
	// 成功时解析出的数据（各解析器放入各自的 List）
	public Object dataObject;
}
