package com.pridatra.moa.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One daily work report: who wrote it, its title, today's work (desc), tomorrow's plan and the
 * creation time. It passes between screens as a Parcelable and is also kept in the local
 * database (DailyWorkInfoBusiness), where rows are found by userId and status.
 */
@DatabaseTable
public class DailyWorkInfo implements Parcelable {

    @DatabaseField(generatedId = true, columnName = "id")
    private long id;
    @DatabaseField
    private long userId;
    @DatabaseField
    private int status;     // 0: 未结束

    @DatabaseField
    private String did;
    @DatabaseField
    private String uid;
    @DatabaseField
    private String name;
    @DatabaseField
    private String title;
    @DatabaseField
    private String desc;    // 今日工作
    @DatabaseField
    private String plan;    // 明日计划
    @DatabaseField
    private String created;

    /**
     * Empty constructor, used by the parser and by ORMLite.
     */
    public DailyWorkInfo() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    public DailyWorkInfo(Parcel in) {
        id = in.readLong();
        userId = in.readLong();
        status = in.readInt();
        did = in.readString();
        uid = in.readString();
        name = in.readString();
        title = in.readString();
        desc = in.readString();
        plan = in.readString();
        created = in.readString();
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDid() {
        return did;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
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

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getPlan() {
        return plan;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCreated() {
        return created;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(userId);
        dest.writeInt(status);
        dest.writeString(did);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(plan);
        dest.writeString(created);
    }

    public static final Creator<DailyWorkInfo> CREATOR = new Creator<DailyWorkInfo>() {

        @Override
        public DailyWorkInfo createFromParcel(Parcel source) {
            return new DailyWorkInfo(source);
        }

        @Override
        public DailyWorkInfo[] newArray(int size) {
            return new DailyWorkInfo[size];
        }
    };
}
