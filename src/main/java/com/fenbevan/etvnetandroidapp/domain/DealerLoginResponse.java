/*
 * Login result carrying a code and the user. Gson maps it from JSON, and it is parcelable like
 * AuthInfo but without a dealer.
 */
package com.fenbevan.etvnetandroidapp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DealerLoginResponse implements Parcelable {
    @SerializedName("code")
    public String code;

    @SerializedName("user")
    public User user;

    public DealerLoginResponse(String code, User user) {
        this.code = code;
        this.user = user;
    }

    /**
     * Field order must mirror writeToParcel: the code string first, then the user parcelable, read
     * with User's class loader.
     */
    private DealerLoginResponse(Parcel in) {
        code = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<DealerLoginResponse> CREATOR = new Creator<DealerLoginResponse>() {
        @Override
        public DealerLoginResponse createFromParcel(Parcel in) {
            return new DealerLoginResponse(in);
        }

        @Override
        public DealerLoginResponse[] newArray(int size) {
            return new DealerLoginResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags are passed through so the nested user writes itself under the same parcel flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeParcelable(user, flags);
    }
}
