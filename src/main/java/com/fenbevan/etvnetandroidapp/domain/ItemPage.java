/*
 * Holds one page of items plus the paging numbers the server reported, each set through its own
 * setter. As a Parcelable, the item class is written first so that the reader can use its class
 * loader to rebuild the items; the counters, two flag bytes and the list follow.
 */
package com.fenbevan.etvnetandroidapp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged list answer: the items and the pagination the server reported.
 */
public class ItemPage<T extends Parcelable> implements Parcelable {
    /**
     * Needed for parceling: its class loader is what readList uses to recreate the items.
     */
    private final Class<T> itemClass;
    private long count;
    private int page;
    private int start;
    private int end;
    private int perPage;
    private int pages;
    private boolean next;
    private boolean prev;
    /**
     * Starts empty rather than null, and the Parcel constructor fills this same list in place.
     */
    private List<T> items = new ArrayList<>();

    public ItemPage(Class<T> itemClass) {
        this.itemClass = itemClass;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public void setPrev(boolean prev) {
        this.prev = prev;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    public int getPage() {
        return page;
    }

    public long getTotalCount() {
        return count;
    }

    public int getPageCount() {
        return pages;
    }

    @SuppressWarnings("unchecked")
    protected ItemPage(Parcel in) {
        // Must be read first, because the items at the end depend on it; every field must be read
        // in the order writeToParcel wrote it.
        itemClass = (Class<T>) in.readSerializable();
        count = in.readLong();
        page = in.readInt();
        start = in.readInt();
        end = in.readInt();
        perPage = in.readInt();
        pages = in.readInt();
        next = in.readByte() != 0;
        prev = in.readByte() != 0;
        in.readList(items, itemClass.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(itemClass);
        dest.writeLong(count);
        dest.writeInt(page);
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeInt(perPage);
        dest.writeInt(pages);
        // Booleans travel as the bytes 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (next ? 1 : 0));
        dest.writeByte((byte) (prev ? 1 : 0));
        dest.writeList(items);
    }

    public static final Creator<ItemPage> CREATOR = new Creator<ItemPage>() {
        @Override
        public ItemPage createFromParcel(Parcel in) {
            return new ItemPage(in);
        }

        @Override
        public ItemPage[] newArray(int size) {
            return new ItemPage[size];
        }
    };
}
