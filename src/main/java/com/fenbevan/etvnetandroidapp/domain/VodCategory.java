/*
 * Describes a video-on-demand category with an id, a name, a poster path and a tree of child
 * categories, filled by Gson and carried in Parcels. An entry with no id is shown as ".." by
 * toString. The Parcel round trip keeps that missing id and rebuilds the child list recursively,
 * with each child going through this same class.
 */
package com.fenbevan.etvnetandroidapp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VodCategory implements Parcelable {

    @SerializedName("id")   private Long categoryId;
    @SerializedName("name") private String categoryName;
    @SerializedName("poster") private String poster;
    /**
     * Starts as an empty list so addChildCategory works on a newly built object. Gson replaces it
     * when the JSON holds the key.
     */
    @SerializedName("childCategories") private List<VodCategory> childCategories = new ArrayList<>();

    public VodCategory() {
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Builds the full address by putting a fixed base in front of the stored relative poster path.
     * The stored value is left unchanged.
     */
    public String getPosterUrl() {
        return "http://static.tvservice.example/shared/" + poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public List<VodCategory> getChildCategories() {
        return childCategories;
    }

    public void addChildCategory(VodCategory category) {
        childCategories.add(category);
    }

    @Override
    public String toString() {
        if (categoryId == null) {
            return "..";
        }
        // Concatenating with "" means a missing name yields the text "null" rather than a null
        // return.
        return "" + categoryName;
    }

    protected VodCategory(Parcel in) {
        childCategories = new ArrayList<>();
        categoryId = (Long) in.readValue(Long.class.getClassLoader());
        categoryName = in.readString();
        poster = in.readString();
        if (in.readByte() == 0x01) {
            childCategories = new ArrayList<>();
            // Each child is read with this class's loader, so nested categories are rebuilt
            // through CREATOR at every level.
            in.readList(childCategories, VodCategory.class.getClassLoader());
        } else {
            childCategories = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a value, so an entry without an id (the ".." entry) is kept as one.
        dest.writeValue(categoryId);
        dest.writeString(categoryName);
        dest.writeString(poster);
        if (childCategories == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // writeList writes each child as a Parcelable, which recurses through the whole
            // subtree.
            dest.writeList(childCategories);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<VodCategory> CREATOR = new Parcelable.Creator<VodCategory>() {
        @Override
        public VodCategory createFromParcel(Parcel in) {
            return new VodCategory(in);
        }

        @Override
        public VodCategory[] newArray(int size) {
            return new VodCategory[size];
        }
    };
}
