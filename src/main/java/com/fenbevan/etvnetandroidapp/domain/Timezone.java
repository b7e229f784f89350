/*
 * Describes a city time zone (two city names, zone name, publish flag and UTC offset), loaded by
 * Gson or the constructor, shown by its city name via toString, and passed between components as a
 * Parcel. The parcel layout is three strings, one byte and one int, written and read in the same
 * order.
 */
package com.fenbevan.etvnetandroidapp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Timezone implements Parcelable {
    @SerializedName("cityName")
    String cityName;
    @SerializedName("cityNameEn")
    String cityNameEn;
    @SerializedName("tzName")
    String tzName;
    @SerializedName("publish")
    Boolean publish;
    @SerializedName("utcOffset")
    int utcOffset;

    public Timezone(String cityName, String cityNameEn, String tzName, Boolean publish, int utcOffset) {
        this.cityName = cityName;
        this.cityNameEn = cityNameEn;
        this.tzName = tzName;
        this.publish = publish;
        this.utcOffset = utcOffset;
    }

    public String getCityName() {
        return cityName;
    }

    public String getTzName() {
        return tzName;
    }

    public int getUtcOffset() {
        return utcOffset;
    }

    @Override
    public String toString() {
        return cityName;
    }

    protected Timezone(Parcel in) {
        cityName = in.readString();
        cityNameEn = in.readString();
        tzName = in.readString();
        // 2 marks a missing publish flag
        byte publishByte = in.readByte();
        // Decodes the byte three ways: 2 gives null, 0 gives false and any other value gives true,
        // so a null flag survives the round trip.
        publish = publishByte == 2 ? null : publishByte != 0;
        utcOffset = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityName);
        dest.writeString(cityNameEn);
        dest.writeString(tzName);
        // A Boolean has no direct Parcel write, so null is encoded as 2 and true or false as 1 or
        // 0, matching the reading constructor.
        if (publish == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (publish ? 1 : 0));
        }
        dest.writeInt(utcOffset);
    }

    public static final Parcelable.Creator<Timezone> CREATOR = new Parcelable.Creator<Timezone>() {
        @Override
        public Timezone createFromParcel(Parcel in) {
            return new Timezone(in);
        }

        @Override
        public Timezone[] newArray(int size) {
            return new Timezone[size];
        }
    };
}
