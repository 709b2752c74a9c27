/*
 * Holds one memo note and lets it travel between Android components as a Parcelable. Its fields
 * are the id, owner, date, content, file URL, three have_ flags and local image and voice paths,
 * all as Strings. writeToParcel writes the ten strings in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The two sequences must
 * stay aligned: adding or moving a field in only one of them shifts every later value into the
 * wrong field.
 */
package com.pridatra.moa.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MemoInfo implements Parcelable {
	private String note_id;
	private String note_owner;
	private String note_date;
	private String note_content;
	private String note_fileurl;
	private String have_img;
	private String have_sound;
	private String have_video;
	private String note_image_path;
	private String note_voice_path;

	/**
	 * Used to build a memo by setters; every field starts as null.
	 */
	public MemoInfo() {

	}

	/**
	 * Reads in exactly the order writeToParcel writes. For example, the sixth readString fills
	 * have_img because have_img is the sixth string written.
	 */
	public MemoInfo(Parcel in) {
		this.note_id = in.readString();
		this.note_owner = in.readString();
		this.note_date = in.readString();
		this.note_content = in.readString();
		this.note_fileurl = in.readString();
		this.have_img = in.readString();
		this.have_sound = in.readString();
		this.have_video = in.readString();
		this.note_image_path = in.readString();
		this.note_voice_path = in.readString();
	}

	public void setNote_id(String note_id) {
		this.note_id = note_id;
	}

	public String getNote_id() {
		return this.note_id;
	}

	public void setNote_owner(String note_owner) {
		this.note_owner = note_owner;
	}

	public String getNote_owner() {
		return this.note_owner;
	}

	public void setNote_date(String note_date) {
		this.note_date = note_date;
	}

	public String getNote_date() {
		return this.note_date;
	}

	public void setNote_content(String note_content) {
		this.note_content = note_content;
	}

	public String getNote_content() {
		return this.note_content;
	}

	public void setNote_fileurl(String note_fileurl) {
		this.note_fileurl = note_fileurl;
	}

	public String getNote_fileurl() {
		return this.note_fileurl;
	}

	public void setHave_img(String have_img) {
		this.have_img = have_img;
	}

	public String getHave_img() {
		return this.have_img;
	}

	public void setHave_sound(String have_sound) {
		this.have_sound = have_sound;
	}

	public String getHave_sound() {
		return this.have_sound;
	}

	public void setHave_video(String have_video) {
		this.have_video = have_video;
	}

	public String getHave_video() {
		return this.have_video;
	}

	public void setNote_image_path(String note_image_path) {
		this.note_image_path = note_image_path;
	}

	public String getNote_image_path() {
		return this.note_image_path;
	}

	public void setNote_voice_path(String note_voice_path) {
		this.note_voice_path = note_voice_path;
	}

	public String getNote_voice_path() {
		return this.note_voice_path;
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel holds no file descriptors needing special handling.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(note_id);
		dest.writeString(note_owner);
		dest.writeString(note_date);
		dest.writeString(note_content);
		dest.writeString(note_fileurl);
		dest.writeString(have_img);
		dest.writeString(have_sound);
		dest.writeString(have_video);
		dest.writeString(note_image_path);
		dest.writeString(note_voice_path);
	}

	/**
	 * Android looks up this public static CREATOR field to rebuild MemoInfo objects, and arrays of
	 * them, from a parcel.
	 */
	public static final Parcelable.Creator<MemoInfo> CREATOR = new Parcelable.Creator<MemoInfo>() {
		@Override
		public MemoInfo createFromParcel(Parcel in) {
			return new MemoInfo(in);
		}

		@Override
		public MemoInfo[] newArray(int size) {
			// Returns a new array of the given size whose slots are all null.
			return new MemoInfo[size];
		}
	};

}
