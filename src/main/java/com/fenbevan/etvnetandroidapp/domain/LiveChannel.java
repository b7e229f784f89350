/*
 * Describes one live TV channel: id, name, whether it has a schedule, its category ids, allowed
 * schedule offsets, a time zone name, color and EPG number. Instances are compared and hashed by
 * channel id alone, so sets and maps treat two entries with the same id as one channel. For Parcel
 * transport, the nullable id, category list and time zone name are each preceded by a flag byte.
 * The reading constructor must consume fields in exactly the writing order.
 */
package com.fenbevan.etvnetandroidapp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Channel entry filled by Gson from the JSON names below. It implements Parcelable so it can be
 * passed between Android components.
 */
public class LiveChannel implements Parcelable {
    /**
     * Boxed so that an absent id stays null; equals, hashCode and the image URL all depend on it.
     */
    @SerializedName("id")
    private Long channelId;
    @SerializedName("name")
    private String name;
    @SerializedName("schedule")
    private boolean scheduled;

    /**
     * Category ids, matching LiveCategory ids; null stays distinct from an empty list in the
     * parcel.
     */
    @SerializedName("categories")
    private List<Long> categories;
    /**
     * Plain ints, so a missing value reads as 0.
     */
    @SerializedName("allowedScheduleOffsetBefore")
    private int allowedScheduleOffsetBefore;
    @SerializedName("allowedScheduleOffsetAfter")
    private int allowedScheduleOffsetAfter;
    @SerializedName("minAllowedTzName")
    private String minAllowedTzName;
    @SerializedName("backgroundColor")
    private String backgroundColor;
    @SerializedName("epgNumber")
    private int epgNumber;

    public LiveChannel() {
    }

    /**
     * Returns 0 when the JSON omits the value, since the field is a primitive int.
     */
    public int getEpgNumber() {
        return epgNumber;
    }

    public void setEpgNumber(int epgNumber) {
        this.epgNumber = epgNumber;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Long getChannelId() {
        return channelId;
    }

    /**
     * Accepts null, which makes this channel equal to every other channel without an id.
     */
    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isScheduled() {
        return scheduled;
    }

    public void setScheduled(boolean scheduled) {
        this.scheduled = scheduled;
    }

    public List<Long> getCategories() {
        return categories;
    }

    public void setCategories(List<Long> categories) {
        this.categories = categories;
    }

    public int getAllowedScheduleOffsetBefore() {
        return allowedScheduleOffsetBefore;
    }

    public void setAllowedScheduleOffsetBefore(int allowedScheduleOffsetBefore) {
        this.allowedScheduleOffsetBefore = allowedScheduleOffsetBefore;
    }

    public int getAllowedScheduleOffsetAfter() {
        return allowedScheduleOffsetAfter;
    }

    public void setAllowedScheduleOffsetAfter(int allowedScheduleOffsetAfter) {
        this.allowedScheduleOffsetAfter = allowedScheduleOffsetAfter;
    }

    public String getMinAllowedTzName() {
        return minAllowedTzName;
    }

    public void setMinAllowedTzName(String minAllowedTzName) {
        this.minAllowedTzName = minAllowedTzName;
    }

    /**
     * The image path is keyed by the channel id.
     */
    public String getImageUrl() {
        // A null id is concatenated as the text null, so the path then ends in null.png.
        return "http://static.tv-media.example/app/live/240x150/" + getChannelId() + ".png";
    }

    @Override
    public String toString() {
        // Only id, name and the schedule flag appear; the flag is printed quoted, for example
        // schedule='true'.
        return "LiveChannel{" +
                "id=" + channelId +
                ", name='" + name + '\'' +
                ", schedule='" + scheduled + '\'' +
                '}';
    }

    protected LiveChannel(Parcel in) {
        // a leading byte marks whether the id was written
        if (in.readByte() == 0) {
            channelId = null;
        } else {
            channelId = in.readLong();
        }
        name = in.readString();
        // Any nonzero byte reads as true.
        scheduled = in.readByte() != 0;
        // The list is read only after flag 1. Otherwise categories stays null, matching a null
        // list on the writing side.
        if (in.readByte() == 1) {
            categories = new ArrayList<>();
            try {
                in.readList(categories, Integer.class.getClassLoader());
            } catch (Exception ex) {
                // keep whatever was read so far
            }
        } else
            categories = null;

        // The two offsets are always written, so they are read without a flag.
        allowedScheduleOffsetBefore = in.readInt();
        allowedScheduleOffsetAfter = in.readInt();

        // The writer only emits 0 or 1 here, so testing for 1 covers both of its cases.
        if (in.readByte() == 1) {
            minAllowedTzName = in.readString();
        } else
            minAllowedTzName = null;

        // Written with writeString, so a null color round-trips as null without a flag.
        backgroundColor = in.readString();
        epgNumber = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero: nothing in the parcel is a file descriptor.
        return 0;
    }

    /**
     * Write order must match LiveChannel(Parcel) field by field: id, name, scheduled, categories,
     * both offsets, tz name, background color, epg number. A new field goes at the same position
     * on both sides, or every later read is misaligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flag 0 means no long follows; the reader checks for 0 at this position.
        if (channelId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(channelId);
        }
        dest.writeString(name);
        dest.writeByte((byte) (scheduled ? 1 : 0));

        // A flag byte keeps null apart from a list. An empty list is written as flag 1 plus the
        // list, so it reads back empty rather than null.
        if (categories == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(categories);
        }
        dest.writeInt(allowedScheduleOffsetBefore);
        dest.writeInt(allowedScheduleOffsetAfter);
        // The string follows only when the flag is 1, so the reader must check the flag before
        // reading it.
        if (minAllowedTzName == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(minAllowedTzName);
        }
        dest.writeString(backgroundColor);
        dest.writeInt(epgNumber);
    }

    /**
     * createFromParcel delegates to the flag-aware constructor; newArray returns an array of
     * nulls.
     */
    public static final Parcelable.Creator<LiveChannel> CREATOR = new Parcelable.Creator<LiveChannel>() {
        @Override
        public LiveChannel createFromParcel(Parcel in) {
            return new LiveChannel(in);
        }

        @Override
        public LiveChannel[] newArray(int size) {
            return new LiveChannel[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        // instanceof lets a subclass instance equal a LiveChannel with the same id.
        if (!(o instanceof LiveChannel)) {
            return false;
        }
        LiveChannel otherMyClass = (LiveChannel) o;
        // Equality is decided by channel id alone, a missing id too; name and the other fields are
        // ignored.
        if (Objects.equals(this.getChannelId(), otherMyClass.getChannelId()))
            return true;

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, matching equals. A null id hashes to 0, so all channels without an
        // id share one bucket and are equal to each other.
        return Objects.hashCode(getChannelId());
    }

}
