/*
 * Holds one approval record as seventeen string fields with paired getters and setters, and
 * implements Parcelable so it can be passed between Android components. writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order, so the two lists must always change together. The public constants give the
 * codes used in status and approve_type. Nothing in the class checks that stored values match
 * those codes.
 */
package com.pridatra.moa.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ApproveInfo implements Parcelable {
	/*
	 * 0=>未审批，1=>初级审批不批准,2=>通过初级审批,3=>通过最终审批,4=重新审批。
	 */
	public static final String APPROVE_STATUS_NEW = "0";// 未审批
	public static final String APPROVE_STATUS_REJECT = "1";// 1=>初级审批不批准，
	public static final String APPROVE_STATUS_APPROVE1 = "2";// 2=>通过初级审批,
	public static final String APPROVE_STATUS_APPROVE2 = "3";// 3=>通过最终审批,
	public static final String APPROVE_STATUS_REAPPLY = "4";// 4=重新审批
	/**
	 * Values for approve_type, also compared as strings with equals.
	 */
	public static final String APPROVE_TYPE_QINGJIA = "leave";// 申请请假
	public static final String APPROVE_TYPE_BAOXIAO = "money";// 申请报销
	private String approve_id;// Number 审批消息ID
	private String approve_type;// String 审批类型（leave：请假或money：报销）
	private String approve_title;// String 审批标题
	private String approve_message;// String 审批内容
	private String approve_level;// String 审批级别
	private String approve_fileurl;// String 审批简略信息
	private String s_uid;// String 申请人ID
	private String s_name;// String 申请人用户名
	private String p_uid;// String 审批人ID
	private String p_name;// String 审批人用户名
	private String updated;// String 修改日期
	private String created;// String 申请日期
	private String status;// Number 审批状态：0=>未审批，1=>初级审批不批准,2=>通过初级审批,3=>通过最终审批,4=重新审批。
	private String approve_value;// String 审批金额（报销专用）
	private String leave_type;// String 请假类型（1=>全天，3=>上午，4=>下午，），（请假专用）
	private String leave_start;// String 请假开始日期（请假专用）
	private String leave_end;// String 请假结束日期（请假专用）
	/**
	 * Android calls createFromParcel to rebuild an instance, which delegates to the Parcel
	 * constructor; newArray returns an array of the requested size with every slot null.
	 */
	public static final Creator<ApproveInfo> CREATOR = new Creator<ApproveInfo>() {

		@Override
		public ApproveInfo createFromParcel(Parcel source) {
			return new ApproveInfo(source);
		}

		@Override
		public ApproveInfo[] newArray(int size) {
			return new ApproveInfo[size];
		}
	};

	/**
	 * Leaves all seventeen fields null until the setters fill them.
	 */
	public ApproveInfo() {
		super();
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Swapping two reads, for
	 * example status and created, would put the creation date into status and the status code into
	 * created.
	 */
	public ApproveInfo(Parcel in) {
		super();
		approve_id = in.readString();
		approve_type = in.readString();
		approve_title = in.readString();
		approve_message = in.readString();
		approve_level = in.readString();
		approve_fileurl = in.readString();
		s_uid = in.readString();
		s_name = in.readString();
		p_uid = in.readString();
		p_name = in.readString();
		updated = in.readString();
		created = in.readString();
		status = in.readString();
		approve_value = in.readString();
		leave_type = in.readString();
		leave_start = in.readString();
		leave_end = in.readString();
	}

	public void setApprove_id(String approve_id) {
		this.approve_id = approve_id;
	}

	public String getApprove_id() {
		return approve_id;
	}

	public void setApprove_type(String approve_type) {
		this.approve_type = approve_type;
	}

	public String getApprove_type() {
		return approve_type;
	}

	public void setApprove_title(String approve_title) {
		this.approve_title = approve_title;
	}

	public String getApprove_title() {
		return approve_title;
	}

	public void setApprove_message(String approve_message) {
		this.approve_message = approve_message;
	}

	public String getApprove_message() {
		return approve_message;
	}

	public void setApprove_level(String approve_level) {
		this.approve_level = approve_level;
	}

	public String getApprove_level() {
		return approve_level;
	}

	public void setApprove_fileurl(String approve_fileurl) {
		this.approve_fileurl = approve_fileurl;
	}

	public String getApprove_fileurl() {
		return approve_fileurl;
	}

	public void setS_uid(String s_uid) {
		this.s_uid = s_uid;
	}

	public String getS_uid() {
		return s_uid;
	}

	public void setS_name(String s_name) {
		this.s_name = s_name;
	}

	public String getS_name() {
		return s_name;
	}

	public void setP_uid(String p_uid) {
		this.p_uid = p_uid;
	}

	public String getP_uid() {
		return p_uid;
	}

	public void setP_name(String p_name) {
		this.p_name = p_name;
	}

	public String getP_name() {
		return p_name;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public String getUpdated() {
		return updated;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getCreated() {
		return created;
	}

	/**
	 * Accepts any string, including null; there is no check against the APPROVE_STATUS_* codes.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setApprove_value(String approve_value) {
		this.approve_value = approve_value;
	}

	public String getApprove_value() {
		return approve_value;
	}

	public void setLeave_type(String leave_type) {
		this.leave_type = leave_type;
	}

	public String getLeave_type() {
		return leave_type;
	}

	public void setLeave_start(String leave_start) {
		this.leave_start = leave_start;
	}

	public String getLeave_start() {
		return leave_start;
	}

	public void setLeave_end(String leave_end) {
		this.leave_end = leave_end;
	}

	public String getLeave_end() {
		return leave_end;
	}

	/**
	 * Returns 0 because no field is a file descriptor; every field is a plain string.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is not used. writeString accepts null and readString returns null for it, so unset
	 * fields come back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(approve_id);
		dest.writeString(approve_type);
		dest.writeString(approve_title);
		dest.writeString(approve_message);
		dest.writeString(approve_level);
		dest.writeString(approve_fileurl);
		dest.writeString(s_uid);
		dest.writeString(s_name);
		dest.writeString(p_uid);
		dest.writeString(p_name);
		dest.writeString(updated);
		dest.writeString(created);
		dest.writeString(status);
		dest.writeString(approve_value);
		dest.writeString(leave_type);
		dest.writeString(leave_start);
		dest.writeString(leave_end);
	}
}
