/*
 * Carries settings read from JSON (an enabled switch, a post timeout, a post interval and a url)
 * and moves them through Parcels. writeToParcel and the Parcel constructor keep the same field
 * order: one byte for the switch, then two ints, then the string.
 */
package com.fenbevan.etvnetandroidapp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Watcher implements Parcelable {
    @SerializedName("enabled") private boolean enabled;
    @SerializedName("postTimeout") private int postTimeout;
    @SerializedName("postInterval") private int postInterval;
    @SerializedName("url") private String url;

    public Watcher(boolean enabled, int postTimeout, int postInterval, String url) {
        this.enabled = enabled;
        this.postTimeout = postTimeout;
        this.postInterval = postInterval;
        this.url = url;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public int getPostInterval() {
        return postInterval;
    }

    public String getUrl() {
        return url;
    }

    protected Watcher(Parcel in) {
        // Any non-zero byte reads as true, which matches the 0x01 written for true.
        enabled = in.readByte() != 0x00;
        postTimeout = in.readInt();
        postInterval = in.readInt();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as a single byte, 1 for true and 0 for false, and the constructor
        // reads it back the same way.
        dest.writeByte((byte) (enabled ? 0x01 : 0x00));
        dest.writeInt(postTimeout);
        dest.writeInt(postInterval);
        dest.writeString(url);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Watcher> CREATOR = new Parcelable.Creator<Watcher>() {
        @Override
        public Watcher createFromParcel(Parcel in) {
            return new Watcher(in);
        }

        @Override
        public Watcher[] newArray(int size) {
            return new Watcher[size];
        }
    };
}
