/*
 * Holds one to-do record as ten string fields and lets Android move it between components inside a
 * Parcel. writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in exactly that order. The two sequences must therefore stay in
 * step whenever a field is added, removed or reordered. The setters and getters do no checking.
 * Any field may be null, and Parcel's writeString and readString carry a null through unchanged.
 */
package com.pridatra.moa.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TodoInfo implements Parcelable {

	private String todo_id;
	private String todo_ower;
	private String todo_title;
	private String todo_des;
	private String todo_enddate;
	private String cat_name;
	private String todo_isread;
	private String todo_startdate;// 开始时间
	private String todo_cat;// 分类
	private String todo_with;
	/**
	 * These are public string codes for callers to compare against. Compare them with equals
	 * rather than ==, because values read back from a Parcel are new String objects.
	 */
	public static final String TODO_CAT_TASK = "23";// 公事
	public static final String TODO_CAT_PERSONAL = "26";// 私事
	

	public TodoInfo() {
		super();
	}

	/**
	 * Used only through CREATOR. Each readString must match the writeString at the same position
	 * in writeToParcel. Swapping two lines here would silently put, say, the title into the
	 * description, with no error raised.
	 */
	public TodoInfo(Parcel source) {
		this.todo_id = source.readString();
		this.todo_ower = source.readString();
		this.todo_title = source.readString();
		this.todo_des = source.readString();
		this.todo_enddate = source.readString();
		this.cat_name = source.readString();
		this.todo_isread = source.readString();
		this.todo_startdate = source.readString();
		this.todo_cat = source.readString();
		this.todo_with = source.readString();
	}

	public void setTodo_id(String todo_id) {
		this.todo_id = todo_id;
	}

	public String getTodo_id() {
		return todo_id;
	}

	public void setTodo_ower(String todo_ower) {
		this.todo_ower = todo_ower;
	}

	public String getTodo_ower() {
		return todo_ower;
	}

	public void setTodo_title(String todo_title) {
		this.todo_title = todo_title;
	}

	public String getTodo_title() {
		return todo_title;
	}

	public void setTodo_des(String todo_des) {
		this.todo_des = todo_des;
	}

	public String getTodo_des() {
		return todo_des;
	}

	public void setTodo_enddate(String todo_enddate) {
		this.todo_enddate = todo_enddate;
	}

	public String getTodo_enddate() {
		return todo_enddate;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setTodo_isread(String todo_isread) {
		this.todo_isread = todo_isread;
	}

	public String getTodo_isread() {
		return todo_isread;
	}

	public void setTodo_startdate(String todo_startdate) {
		this.todo_startdate = todo_startdate;
	}

	public String getTodo_startdate() {
		return todo_startdate;
	}

	public void setTodo_cat(String todo_cat) {
		this.todo_cat = todo_cat;
	}

	public String getTodo_cat() {
		return todo_cat;
	}

	public void setTodo_with(String todo_with) {
		this.todo_with = todo_with;
	}

	public String getTodo_with() {
		return todo_with;
	}

	@Override
	public int describeContents() {
		// Returns 0 because only strings are written, and no file descriptors need special
		// handling.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format: id, ower, title, des, enddate, cat_name, isread,
		// startdate, cat, with. The flags argument is ignored.
		dest.writeString(todo_id);
		dest.writeString(todo_ower);
		dest.writeString(todo_title);
		dest.writeString(todo_des);
		dest.writeString(todo_enddate);
		dest.writeString(cat_name);
		dest.writeString(todo_isread);
		dest.writeString(todo_startdate);
		dest.writeString(todo_cat);
		dest.writeString(todo_with);
	}

	public static final Creator<TodoInfo> CREATOR = new Creator<TodoInfo>() {

		@Override
		public TodoInfo createFromParcel(Parcel source) {
			return new TodoInfo(source);
		}

		@Override
		public TodoInfo[] newArray(int size) {
			// Returns an array of nulls of the requested size. The framework fills it in.
			return new TodoInfo[size];
		}
	};
}
