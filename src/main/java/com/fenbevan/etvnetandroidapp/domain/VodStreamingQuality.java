/*
 * Pairs a streaming quality code, kept as bitrate and mapped from the JSON "code" key, with its
 * display name, and carries both through Parcels.
 */
package com.fenbevan.etvnetandroidapp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VodStreamingQuality implements Parcelable {

    /**
     * These fields are package-private and have no setters, so only the constructors and
     * same-package code assign them.
     */
    @SerializedName("code") String bitrate;
    @SerializedName("name") String name;

    public VodStreamingQuality(String bitrate, String name) {
        this.bitrate = bitrate;
        this.name = name;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads the two strings in the same order writeToParcel writes them. Parcel's string methods
     * carry null values as they are.
     */
    protected VodStreamingQuality(Parcel in) {
        bitrate = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bitrate);
        dest.writeString(name);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<VodStreamingQuality> CREATOR = new Parcelable.Creator<VodStreamingQuality>() {
        @Override
        public VodStreamingQuality createFromParcel(Parcel in) {
            return new VodStreamingQuality(in);
        }

        @Override
        public VodStreamingQuality[] newArray(int size) {
            return new VodStreamingQuality[size];
        }
    };
}
