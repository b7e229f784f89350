/*
 * Holds one VOD entry, either a playable media object or a container of child items. Its fields
 * are public and written directly, and the getters format some of them for display. Parcel
 * transport writes every field in a fixed order: nullable boxed numbers go through writeValue, the
 * air date through a Long.MIN_VALUE marker, and the type through its ordinal, with -1 for null.
 */
package com.fenbevan.etvnetandroidapp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenbevan.etvnetandroidapp.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A VOD media object or container, filled by JsonParser and passed between screens as a Parcelable.
 */
public class MediaItem implements Parcelable {

    /**
     * Parceled by ordinal, so reordering or inserting constants changes what existing parcels
     * decode to.
     */
    public enum MediaType {MediaObject, Container}

    public Long id;
    public Long uid;
    public String name;
    public boolean hd;
    public boolean bookmarked;
    public String poster;
    public String description;
    public String shortDescription;
    public String channelName;
    public int duration;
    public Integer year;
    public String elements;
    public String country;
    public Date onAir;
    public Long parentId;
    public Long parentTopId;
    public Long containerId;
    public MediaType type;
    public int childrenCount;
    public String direction;
    public String tag;
    public String rubric;
    public List<String> rubrics;
    public WatchStatus watchStatus;
    /**
     * Boxed, so an item with no saved position keeps null here and through the parcel.
     */
    public Long resume;

    public MediaItem() {
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public MediaType getType() {
        return type;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getOrderDirection() {
        return direction;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    /**
     * The poster address the server gave, asking for the given size, e.g. "xl".
     */
    public String getImageUrl(String size) {
        if (poster == null) {
            return null;
        }
        // The separator depends on whether a query already exists: img/1.jpg with xl gives
        // img/1.jpg?size=xl, while img/1.jpg?a=1 gives img/1.jpg?a=1&size=xl.
        return poster + (poster.contains("?") ? "&" : "?") + "size=" + size;
    }

    public String getChildrenCaption() {
        // Locale.US keeps the count in ASCII digits, so 12 children give 12 эп.
        return String.format(Locale.US, "%d эп.", childrenCount);
    }

    public Date getOnAirDate() {
        return onAir;
    }

    public String getFormattedDate() {
        // Creates a new formatter on each call, using the device's default time zone; with no air
        // date the result is an empty string.
        return onAir == null ? "" : new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(onAir);
    }

    public Integer getYear() {
        return year;
    }

    public String getCountry() {
        return country;
    }

    public String getElements() {
        return elements;
    }

    public int getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getDetails() {
        return AppUtils.formatMinutes(duration);
    }

    public Long getResumePosition() {
        return resume;
    }

    protected MediaItem(Parcel in) {
        // readValue carries a type tag, so a null Long comes back as null instead of 0.
        id = (Long) in.readValue(Long.class.getClassLoader());
        uid = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        // Booleans come back true for any nonzero byte; the writer uses 1 and 0.
        hd = in.readByte() != 0;
        bookmarked = in.readByte() != 0;
        poster = in.readString();
        description = in.readString();
        shortDescription = in.readString();
        channelName = in.readString();
        duration = in.readInt();
        year = (Integer) in.readValue(Integer.class.getClassLoader());
        elements = in.readString();
        country = in.readString();
        long onAirMs = in.readLong();
        // Long.MIN_VALUE is the marker the writer uses for a missing date.
        onAir = onAirMs == Long.MIN_VALUE ? null : new Date(onAirMs);
        parentId = (Long) in.readValue(Long.class.getClassLoader());
        parentTopId = (Long) in.readValue(Long.class.getClassLoader());
        containerId = (Long) in.readValue(Long.class.getClassLoader());
        int typeOrdinal = in.readInt();
        // A negative ordinal marks a missing type; any other value indexes MediaType.values().
        type = typeOrdinal < 0 ? null : MediaType.values()[typeOrdinal];
        childrenCount = in.readInt();
        direction = in.readString();
        tag = in.readString();
        rubric = in.readString();
        // A null rubrics list was written with length -1 and comes back null; an empty list comes
        // back empty.
        rubrics = in.createStringArrayList();
        // readParcelable returns null when writeParcelable was given null.
        watchStatus = in.readParcelable(WatchStatus.class.getClassLoader());
        resume = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write here has a read at the same position in MediaItem(Parcel); a new field must
        // go in the same place in both.
        dest.writeValue(id);
        dest.writeValue(uid);
        dest.writeString(name);
        dest.writeByte((byte) (hd ? 1 : 0));
        dest.writeByte((byte) (bookmarked ? 1 : 0));
        dest.writeString(poster);
        dest.writeString(description);
        dest.writeString(shortDescription);
        dest.writeString(channelName);
        dest.writeInt(duration);
        dest.writeValue(year);
        dest.writeString(elements);
        dest.writeString(country);
        // getTime gives epoch milliseconds, which the reader turns back into a Date.
        dest.writeLong(onAir == null ? Long.MIN_VALUE : onAir.getTime());
        dest.writeValue(parentId);
        dest.writeValue(parentTopId);
        dest.writeValue(containerId);
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeInt(childrenCount);
        dest.writeString(direction);
        dest.writeString(tag);
        dest.writeString(rubric);
        dest.writeStringList(rubrics);
        dest.writeParcelable(watchStatus, flags);
        dest.writeValue(resume);
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
