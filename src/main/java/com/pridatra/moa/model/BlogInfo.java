/*
 * Represents one posted message with its author details, media flags, counters and two lists, and
 * implements Parcelable for passing between Android components. writeToParcel and the Parcel
 * constructor move sixteen string fields in one shared order. The two lists and the good_status
 * and save_status strings are not among those sixteen, so an instance rebuilt from a Parcel has
 * those four fields null. Fields have package access, so classes in the same package can read them
 * without the getters.
 */
package com.pridatra.moa.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BlogInfo implements Parcelable {
	String id;//留言ID 
	String pdate;//发表时间 
	String replies;//留言回复 
	String message;//留言内容 
	String jid;//留言人ID 
	String a_zhiwu;//留言人的职务 
	String a_bumen;//留言人的部门 
	String a_name;//留言人的姓名 
	String a_mobile;//留言人的手机号 
	String a_email;//留言人的邮箱 
	String file_url;
	/**
	 * Flag values are strings, so test them with equals, e.g. "1".equals(getHave_img()) for the
	 * case marked 1 on the field.
	 */
	String have_img;//1有2没有 
	String have_sound;//1有2没有
	String have_video;//1有2没有 
	String good_status;//我是否点过赞  1没有 2 有  
	List<GoodInfo> forgood_list;//点了赞的人的头像
	String save_status;//我是否收藏过  1没有 2 有  
	List<CommuntiyRepliesInfo> replies_list;//回复列表  
	/**
	 * Counts arrive as strings and must be parsed, e.g. with Integer.parseInt, before arithmetic;
	 * parsing throws NumberFormatException on null or non-numeric text.
	 */
	String forgood_num;//多少人点过赞 
	String save_num;//多少人收藏
	
	public String getSave_status() {
		return save_status;
	}
	public void setSave_status(String save_status) {
		this.save_status = save_status;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through it affect this object;
	 * the list is null until set.
	 */
	public List<GoodInfo> getForgood_list() {
		return forgood_list;
	}
	public void setForgood_list(List<GoodInfo> forgood_list) {
		this.forgood_list = forgood_list;
	}
	/**
	 * Returns the stored list itself, so edits through it change this object; the list is null
	 * until set or after rebuilding from a Parcel.
	 */
	public List<CommuntiyRepliesInfo> getReplies_list() {
		return replies_list;
	}
	public void setReplies_list(List<CommuntiyRepliesInfo> replies_list) {
		this.replies_list = replies_list;
	}
	public String getGood_status() {
		return good_status;
	}
	public void setGood_status(String good_status) {
		this.good_status = good_status;
	}
	/**
	 * createFromParcel delegates to the Parcel constructor; newArray returns an array of the
	 * requested size with every slot null.
	 */
	public static final Creator<BlogInfo> CREATOR = new Creator<BlogInfo>() {
		@Override
		public BlogInfo createFromParcel(Parcel in) {
			return new BlogInfo(in);
		}

		@Override
		public BlogInfo[] newArray(int size) {
			return new BlogInfo[size];
		}
	};
	public BlogInfo() {
		super();
	}
	/**
	 * Reads the sixteen strings in the order writeToParcel writes them, ending with forgood_num
	 * and save_num. A read out of step shifts every later value into the wrong field.
	 */
	public BlogInfo(Parcel in) {
		id=in.readString();
		pdate=in.readString();
		replies=in.readString();
		message=in.readString();
		jid = in.readString();
		a_zhiwu=in.readString();
		a_bumen=in.readString();
		a_name = in.readString();
		a_mobile=in.readString();
		a_email=in.readString();
		file_url=in.readString();
		have_img=in.readString();
		have_sound=in.readString();
		have_video=in.readString();
		forgood_num=in.readString();
		save_num=in.readString();
	}

	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}

	public void setPdate(String pdate) {
		this.pdate = pdate;
	}
	public String getPdate() {
		return pdate;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}
	public String getReplies() {
		return replies;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	public String getMessage() {
		return message;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}
	public String getJid() {
		return jid;
	}

	public void setA_zhiwu(String a_zhiwu) {
		this.a_zhiwu = a_zhiwu;
	}
	public String getA_zhiwu() {
		return a_zhiwu;
	}

	public void setA_bumen(String a_bumen) {
		this.a_bumen = a_bumen;
	}
	public String getA_bumen() {
		return a_bumen;
	}

	public void setA_name(String a_name) {
		this.a_name = a_name;
	}
	public String getA_name() {
		return a_name;
	}

	public void setA_mobile(String a_mobile) {
		this.a_mobile = a_mobile;
	}
	public String getA_mobile() {
		return a_mobile;
	}

	public void setA_email(String a_email) {
		this.a_email = a_email;
	}
	public String getA_email() {
		return a_email;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}
	public String getFile_url() {
		return file_url;
	}

	public void setHave_img(String have_img) {
		this.have_img = have_img;
	}
	public String getHave_img() {
		return have_img;
	}

	public void setHave_sound(String have_sound) {
		this.have_sound = have_sound;
	}
	public String getHave_sound() {
		return have_sound;
	}

	public void setHave_video(String have_video) {
		this.have_video = have_video;
	}
	public String getHave_video() {
		return have_video;
	}
	public void setForgood_num(String forgood_num) {
		this.forgood_num = forgood_num;
	}
	public String getForgood_num() {
		return forgood_num;
	}

	public void setSave_num(String save_num) {
		this.save_num = save_num;
	}
	public String getSave_num() {
		return save_num;
	}

	/**
	 * Returns 0, since no field is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * writeString accepts null, and the read side gets null back, so unset strings round-trip
	 * unchanged.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(pdate);
		dest.writeString(replies);
		dest.writeString(message);
		dest.writeString(jid);
		dest.writeString(a_zhiwu);
		dest.writeString(a_bumen);
		dest.writeString(a_name);
		dest.writeString(a_mobile);
		dest.writeString(a_email);
		dest.writeString(file_url);
		dest.writeString(have_img);
		dest.writeString(have_sound);
		dest.writeString(have_video);
		dest.writeString(forgood_num);
		dest.writeString(save_num);
	}
}
