/*
 * Holds a URL together with a MediaItem, read by Gson from the url and media keys, and makes the
 * pair Parcelable by writing the string and then the nested parcelable.
 */
package com.fenbevan.etvnetandroidapp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NextUrlResponse implements Parcelable {
    @SerializedName("url")
    public String url;
    @SerializedName("media")
    public MediaItem media;

    public NextUrlResponse(String url, MediaItem media) {
        this.url = url;
        this.media = media;
    }

    private NextUrlResponse(Parcel in) {
        url = in.readString();
        // The MediaItem class loader is passed so the nested object's class can be found when it
        // is unparcelled; this read must stay after url to match writeToParcel.
        media = in.readParcelable(MediaItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeParcelable(media, flags);
    }

    public static final Parcelable.Creator<NextUrlResponse> CREATOR = new Creator<NextUrlResponse>() {
        @Override
        public NextUrlResponse createFromParcel(Parcel in) {
            return new NextUrlResponse(in);
        }

        @Override
        public NextUrlResponse[] newArray(int size) {
            return new NextUrlResponse[size];
        }
    };
}
