/*
 * Records a time and an integer status type, which Gson maps from the "when" and "type" keys, and
 * passes them through Parcels. The date is flattened to its millisecond value, with -1 standing
 * for a missing date.
 */
package com.fenbevan.etvnetandroidapp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Класс для хранения информации о статусе просмотра.
 */
@SuppressWarnings({"FieldCanBeLocal", "NullableProblems"})
public class WatchStatus implements Parcelable {

    /**
     * Время, в котором видели что-то смотрящим.
     */
    @SerializedName("when") Date watchTime;

    /**
     * Тип учёта.
     */
    @SerializedName("type") int statusType;

    public WatchStatus(Date when, int type) {
        this.watchTime = when;
        this.statusType = type;
    }

    public Date getWatchTime() {
        return watchTime;
    }

    public int getStatusType() {
        return statusType;
    }

    protected WatchStatus(Parcel in) {
        long tmpWhen = in.readLong();
        // -1 is the marker writeToParcel uses for a null date, so it turns back into null here.
        // Any other value becomes a Date with those milliseconds.
        watchTime = tmpWhen != -1 ? new Date(tmpWhen) : null;
        statusType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing a long sentinel keeps the layout fixed: one long followed by one int, whether or
        // not a date is set.
        dest.writeLong(watchTime != null ? watchTime.getTime() : -1L);
        dest.writeInt(statusType);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<WatchStatus> CREATOR = new Parcelable.Creator<WatchStatus>() {
        @Override
        public WatchStatus createFromParcel(Parcel in) {
            return new WatchStatus(in);
        }

        @Override
        public WatchStatus[] newArray(int size) {
            return new WatchStatus[size];
        }
    };


}
