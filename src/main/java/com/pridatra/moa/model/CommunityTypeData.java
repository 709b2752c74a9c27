/*
 * Holds the id, name, image url and local path of one community item and moves them between
 * screens by Parcel. writeToParcel and the Parcel constructor must keep the same field order (id,
 * name, url, path), and CREATOR is what Android calls to rebuild the object.
 */
package com.pridatra.moa.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One community department or category: its id, name, image url and local image path. It passes
 * between screens as a Parcelable.
 */
public class CommunityTypeData implements Parcelable {

    private String id;
    private String name;
    private String url;
    private String path;

    public CommunityTypeData() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    public CommunityTypeData(Parcel in) {
        // Values are read back by position, so a new field must be written and read at the same
        // place in both methods, or each later field gets its neighbour's value.
        id = in.readString();
        name = in.readString();
        url = in.readString();
        path = in.readString();
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(path);
    }

    public static final Creator<CommunityTypeData> CREATOR = new Creator<CommunityTypeData>() {

        @Override
        public CommunityTypeData createFromParcel(Parcel source) {
            return new CommunityTypeData(source);
        }

        @Override
        public CommunityTypeData[] newArray(int size) {
            // Only makes an array of the given size, with every slot null.
            return new CommunityTypeData[size];
        }
    };
}
