/*
 * Holds an account's id, username, access token and refresh token, mapped by Gson from the id,
 * username, access_token and refresh_token keys. It can be built directly or rebuilt from a
 * Parcel, with the four strings written and read in one fixed order.
 */
package com.fenbevan.etvnetandroidapp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class User implements Parcelable {
    public User(String userId, String username, String accessToken, String refreshToken) {
        this.userId = userId;
        this.username = username;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    @SerializedName("id")
    public String userId;
    @SerializedName("username")
    public String username;
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("refresh_token")
    public String refreshToken;

    /**
     * Reads userId, username, accessToken and refreshToken in exactly the order writeToParcel
     * writes them; any change to one side must be made to the other.
     */
    private User(Parcel in) {
        userId = in.readString();
        username = in.readString();
        accessToken = in.readString();
        refreshToken = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
