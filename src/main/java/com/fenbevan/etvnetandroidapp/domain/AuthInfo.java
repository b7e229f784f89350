/*
 * Holds an auth code with its dealer and user. Gson fills it through the SerializedName keys, and
 * Android components pass it between each other as a Parcelable.
 */
package com.fenbevan.etvnetandroidapp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AuthInfo implements Parcelable{
    @SerializedName("code")
    public String code;

    @SerializedName("dealer")
    public Dealer dealer;

    @SerializedName("user")
    public User user;

    public AuthInfo(String code, Dealer dealer, User user) {
        this.code = code;
        this.dealer = dealer;
        this.user = user;
    }

    /**
     * Reads fields in the same order writeToParcel writes them: code, dealer, user. Changing one
     * order without the other corrupts the restored object.
     */
    private AuthInfo(Parcel in) {
        code = in.readString();
        dealer = in.readParcelable(Dealer.class.getClassLoader());
        user = in.readParcelable(User.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AuthInfo> CREATOR = new Creator<AuthInfo>() {
        @Override
        public AuthInfo createFromParcel(Parcel in) {
            return new AuthInfo(in);
        }

        @Override
        public AuthInfo[] newArray(int size) {
            return new AuthInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeParcelable(dealer, flags);
        dest.writeParcelable(user, flags);
    }
}
