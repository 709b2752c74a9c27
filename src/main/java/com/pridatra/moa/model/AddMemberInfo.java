/*
 * Holds one member's five text fields and moves them between screens by Parcel: writeToParcel
 * writes account, name, passwd, department and position in that order, and CREATOR rebuilds the
 * object through the Parcel constructor, which reads them back in the same order.
 */
package com.pridatra.moa.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member added to the company: account, name, initial password, department and position. It
 * passes between screens as a Parcelable.
 */
public class AddMemberInfo implements Parcelable {

    private String account;
    private String name;
    private String passwd;
    private String department;
    private String position;

    public AddMemberInfo() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    public AddMemberInfo(Parcel in) {
        // A Parcel holds values by position, not by field name, so changing the order here or in
        // writeToParcel alone would put each later value into the wrong field.
        account = in.readString();
        name = in.readString();
        passwd = in.readString();
        department = in.readString();
        position = in.readString();
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * passwd has no setter in this class, so it holds a value only after the Parcel constructor
     * has read one; otherwise it is null.
     */
    public String getPasswd() {
        return passwd;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDepartment() {
        return department;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }

    @Override
    public int describeContents() {
        // Zero, because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(name);
        dest.writeString(passwd);
        dest.writeString(department);
        dest.writeString(position);
    }

    public static final Creator<AddMemberInfo> CREATOR = new Creator<AddMemberInfo>() {

        @Override
        public AddMemberInfo createFromParcel(Parcel source) {
            return new AddMemberInfo(source);
        }

        @Override
        public AddMemberInfo[] newArray(int size) {
            return new AddMemberInfo[size];
        }
    };
}
