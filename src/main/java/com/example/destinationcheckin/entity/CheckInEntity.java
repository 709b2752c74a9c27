package com.example.destinationcheckin.entity;

import java.io.Serializable;

/**
 * 路线中的一条打卡记录
 */
public class CheckInEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	// 打卡记录的id
	public long logId;
	// 所属路线的id（path_id）
	public long checkInRecordId;
	// 打卡内容
	public String checkInContent;
	// 打卡时间（毫秒）
	public long checkInLongMills;
	// 打卡的日期 MM-dd
	public String checkInDate;
	// 打卡的时间 HH:mm
	public String checkInTime;
	// 打卡的地点
	public String checkInLocation;
	// 纬度
	public Double latitude;
	// 经度
	public Double longitude;
	// 0 进行中 1 已结束
	public int status;
}
