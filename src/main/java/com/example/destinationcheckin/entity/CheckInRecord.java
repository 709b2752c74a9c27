/*
 * Path record kept by ORMLite in the check_in_record table; each annotated public field is a
 * column.
 */
package com.example.destinationcheckin.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 一条路线记录，服务器的 path_id 作为主键保存在本地数据库中
 */
@DatabaseTable(tableName = "check_in_record")
public class CheckInRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	// 路线的id
	@DatabaseField(id = true)
	public long path_id;
	// 路线所属用户的id
	@DatabaseField
	public long userId;
	// 路线的标题
	@DatabaseField
	public String title;
	// 路线的描述信息
	@DatabaseField
	public String message;
	// 创建时间（毫秒）
	@DatabaseField
	public long timeLongMils;
	// 创建日期 yyyy-MM-dd
	@DatabaseField
	public String time;
	// 0 进行中 1 已结束
	@DatabaseField
	public int status;
	// 创建时的地点
	@DatabaseField
	public String createAddrName;
	// 纬度
	@DatabaseField
	public double latitude;
	// 经度
	@DatabaseField
	public double longitude;
}
