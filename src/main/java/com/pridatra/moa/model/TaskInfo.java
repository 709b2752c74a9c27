/*
 * Describes a task (ids, title, description, level, sender and recipient, status, work rate and
 * end time) and can be passed between Android components as a Parcelable. writeToParcel writes the
 * twelve fields in declaration order, and the Parcel constructor, called by CREATOR, reads them
 * back in that same order. The no-argument constructor with setters builds new tasks locally.
 */
package com.pridatra.moa.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskInfo implements Parcelable {

    private String wid;
    private String cat_id;
    private String title;
    private String desc;
    private String level;
    private String uid;
    private String u_name;
    private String send_to;
    private String send_name;
    //1：待处理；2：进行中；3：待确认；4：拒绝；5：通过；6：提交申请
    private String status;
    private String work_rate;
    private String end_time;

    public TaskInfo(){

    }

    /**
     * The read order must match writeToParcel, or values land in the wrong fields; swapping uid
     * and u_name here alone would, for example, read the name into uid.
     */
    public TaskInfo(Parcel in) {
        wid = in.readString();
        cat_id = in.readString();
        title = in.readString();
        desc = in.readString();
        level = in.readString();
        uid = in.readString();
        u_name = in.readString();
        send_to = in.readString();
        send_name = in.readString();
        status = in.readString();
        work_rate = in.readString();
        end_time = in.readString();
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getWid() {
        return wid;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getU_name() {
        return u_name;
    }

    public void setSend_to(String send_to) {
        this.send_to = send_to;
    }

    public String getSend_to() {
        return send_to;
    }

    public void setSend_name(String send_name) {
        this.send_name = send_name;
    }

    public String getSend_name() {
        return send_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setWork_rate(String work_rate) {
        this.work_rate = work_rate;
    }

    public String getWork_rate() {
        return work_rate;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    /**
     * Zero: the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding a write here and a read at the same position in the Parcel
        // constructor.
        dest.writeString(wid);
        dest.writeString(cat_id);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(level);
        dest.writeString(uid);
        dest.writeString(u_name);
        dest.writeString(send_to);
        dest.writeString(send_name);
        dest.writeString(status);
        dest.writeString(work_rate);
        dest.writeString(end_time);
    }

    /**
     * Required by Parcelable under this exact name: createFromParcel delegates to the Parcel
     * constructor, and newArray sizes arrays for parcelled lists.
     */
    public static final Creator<TaskInfo> CREATOR = new Creator<TaskInfo>() {

        @Override
        public TaskInfo createFromParcel(Parcel source) {
            return new TaskInfo(source);
        }

        @Override
        public TaskInfo[] newArray(int size) {
            return new TaskInfo[size];
        }
    };
}
