/*
 * Plain serializable record with an identifier pair (userId and fileId), the wish text, a group of
 * user profile strings, and media and file locations, each with a getter and setter. Every field
 * is a String, so an instance serializes in full. The fields have no access modifier, so classes
 * in the same package can read and write them directly, bypassing the setters.
 */
package com.pridatra.moa.model;

import java.io.Serializable;

public class Wish implements Serializable {
	String userId;
	String fileId;
	String wish;
	
	String userName;
	String userSex;
	String userRegion;
	String userPhotoUrl;
	String userSignature;
	
	String imagePath;
	String voicePath;
	/**
	 * deliverTime is held as text, not as a number or date, so any ordering or parsing is left to
	 * whoever reads this object.
	 */
	String deliverTime;
	String wishType;
	String filePath;
	String fileName;
	String fileUrl;
	
	/**
	 * The image size is kept as one string, in the same way WishDeliverReqData sends
	 * image_widthheight. Its format is not checked here.
	 */
	String imageWidthHeight;

	public void setImageWidthHeight(String imageWidthHeight) {
		this.imageWidthHeight = imageWidthHeight;
	}

	public String getImageWidthHeight() {
		return imageWidthHeight;
	}

	public void setUserSignature(String userSignature) {
		this.userSignature = userSignature;
	}

	public String getUserSignature() {
		return userSignature;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserRegion(String userRegion) {
		this.userRegion = userRegion;
	}

	public String getUserRegion() {
		return userRegion;
	}

	public void setUserPhotoUrl(String userPhotoUrl) {
		this.userPhotoUrl = userPhotoUrl;
	}

	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setWishType(String wishType) {
		this.wishType = wishType;
	}

	public String getWishType() {
		return wishType;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	
	public String getFileId() {
		return fileId;
	}
	
	public void setWish(String wish) {
		this.wish = wish;
	}
	
	public String getWish() {
		return wish;
	}
	
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
	public String getImagePath() {
		return imagePath;
	}
	
	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}
	
	public String getVoicePath() {
		return voicePath;
	}
	
	public void setDeliverTime(String deliverTime) {
		this.deliverTime = deliverTime;
	}
	
	public String getDeliverTime() {
		return deliverTime;
	}
}
