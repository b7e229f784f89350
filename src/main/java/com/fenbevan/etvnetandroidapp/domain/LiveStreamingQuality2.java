package com.fenbevan.etvnetandroidapp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A code and name pair from the JSON, parcelled as two strings.
 */
public class LiveStreamingQuality2 implements Parcelable {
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

    public LiveStreamingQuality2(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Reads code, then name, the order writeToParcel writes them. Changing one side alone swaps
     * the two fields.
     */
    protected LiveStreamingQuality2(Parcel in) {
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

    public static final Parcelable.Creator<LiveStreamingQuality2> CREATOR = new Parcelable.Creator<LiveStreamingQuality2>() {
        @Override
        public LiveStreamingQuality2 createFromParcel(Parcel in) {
            return new LiveStreamingQuality2(in);
        }

        @Override
        public LiveStreamingQuality2[] newArray(int size) {
            return new LiveStreamingQuality2[size];
        }
    };
}
