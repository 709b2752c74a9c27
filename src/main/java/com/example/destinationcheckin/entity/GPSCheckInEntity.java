package com.example.destinationcheckin.entity;

import java.io.Serializable;

/**
 * 一条GPS签到记录，附件（图片、录音、视频）打包在 gps_fileurl 指向的 zip 中
 */
public class GPSCheckInEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	// 签到的唯一标示
	public long gps_id;
	// 签到的拥有者id
	public long customer_id;
	// 签到内容
	public String message;
	// 签到时间（毫秒）
	public long gpsCheckInLongMills;
	// 附件压缩包的地址
	public String gps_fileurl;
	// 是否有图片、录音、视频：1 有 0 没有
	public int have_Img;
	public int have_Sound;
	public int have_Video;
	// 附件在本地的路径
	public String img_url;
	public String sound_url;
	public String video_url;
	// 录音时长（毫秒）
	public int voice_duration;
	// 签到的地点
	public String addr_name;
	// 纬度
	public double latitude;
	// 经度
	public double longitude;
}
