/*
 * Holds a VOD channel's id, name and background color under the JSON names declared for Gson, and
 * travels between Android components as a Parcelable. The image URL is derived from the id, and
 * the Parcel constructor reads the fields back in the order writeToParcel writes them.
 */
package com.fenbevan.etvnetandroidapp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The VOD model
 *
 */
public class Channel implements Parcelable {
    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    /**
     * Kept as the raw string from JSON; nothing here parses or checks it as a color.
     */
    @SerializedName("backgroundColor")
    private String backgroundColor;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the name, which is null until set.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * @return Full url for image returned by media server
     */
    public String getImageUrl() {
        // The URL is built from the id alone at a fixed 240x150 size, so id 42 ends in
        // "/vod/240x150/42.png". Name and color play no part.
        return "http://static.media.example/app/vod/240x150/" + getId() + ".png";
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Leaves id at 0 and both strings null.
     */
    public Channel() {
    }

    /**
     * Field order must match writeToParcel: id, name, backgroundColor.
     */
    protected Channel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        backgroundColor = in.readString();
    }

    /**
     * Rebuilds a Channel through the Parcel constructor; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both strings may be null; Parcel writes a null string so that it reads back as null.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(backgroundColor);
    }
}
