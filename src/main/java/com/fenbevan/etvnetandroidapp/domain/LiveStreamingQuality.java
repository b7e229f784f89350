/*
 * Pairs a quality code with its display name, filled by Gson from the code and name keys or by the
 * constructor, and carries the pair through Android Parcels so it can pass between components.
 */
package com.fenbevan.etvnetandroidapp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveStreamingQuality implements Parcelable {
    @SerializedName("code")
    String code;
    @SerializedName("name")
    String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public LiveStreamingQuality(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Reads the two strings in the order writeToParcel writes them, code then name; reordering
     * either side would swap the fields.
     */
    protected LiveStreamingQuality(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }

    /**
     * The Parcel framework looks up this static CREATOR to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<LiveStreamingQuality> CREATOR = new Parcelable.Creator<LiveStreamingQuality>() {
        @Override
        public LiveStreamingQuality createFromParcel(Parcel in) {
            return new LiveStreamingQuality(in);
        }

        @Override
        public LiveStreamingQuality[] newArray(int size) {
            return new LiveStreamingQuality[size];
        }
    };
}
