/*
 * Holds a user's account details (name, email, plan name and status, balance, a live-recording
 * limitation text and a dealer). Gson fills it from JSON through the serialized names, and it
 * travels between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * work as a pair: fields go out and come back in one fixed order, and each of the two nullable
 * reference fields is preceded by a presence byte.
 */
package com.fenbevan.etvnetandroidapp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserInfo implements Parcelable {

    @SerializedName("userName") private String userName;
    @SerializedName("safeEmail") private String safeEmail;
    @SerializedName("planName") private String planName;
    @SerializedName("planStatus") private int planStatus;
    @SerializedName("balance") private double balance;
    @SerializedName("limitationLiveRecording") private String limitationLiveRecording;
    @SerializedName("dealer") private Dealer dealer;

    public UserInfo(String userName, String safeEmail, String planName, int planStatus, double balance, String limitationLiveRecording, Dealer dealer) {
        this.userName = userName;
        this.safeEmail = safeEmail;
        this.planName = planName;
        this.planStatus = planStatus;
        this.balance = balance;
        this.limitationLiveRecording = limitationLiveRecording;
        this.dealer = dealer;
    }

    public String getUserName() {
        return userName;
    }

    public String getSafeEmail() {
        return safeEmail;
    }

    public String getPlanName() {
        return planName;
    }

    public String getLimitationLiveRecording() {
        return limitationLiveRecording;
    }

    public int getPlanStatus() {
        return planStatus;
    }

    public double getBalance() {
        return balance;
    }

    public Dealer getDealer() {
        return dealer;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change to one method must be
     * mirrored in the other, or every later field is read from the wrong position.
     */
    protected UserInfo(Parcel in) {
        userName = in.readString();
        safeEmail = in.readString();
        planName = in.readString();
        planStatus = in.readInt();
        balance = in.readDouble();
        // A flag byte of 0x01 means a string follows. Any other value leaves the field null and
        // reads nothing more for it.
        if (in.readByte() == 0x01) {
            limitationLiveRecording = in.readString();
        } else {
            limitationLiveRecording = null;
        }
        if (in.readByte() == 0x01) {
            // Passing the Dealer class loader lets the nested Parcelable be rebuilt through its
            // own CREATOR.
            dealer = in.readParcelable(Dealer.class.getClassLoader());
        } else {
            dealer = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(safeEmail);
        dest.writeString(planName);
        dest.writeInt(planStatus);
        dest.writeDouble(balance);
        // A marker byte goes first so the reader can tell absent from present; for example, a null
        // value writes only 0x00.
        if (limitationLiveRecording == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeString(limitationLiveRecording);
        }
        if (dealer == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // The flags are passed through so the nested dealer is written with the same write
            // flags as this object.
            dest.writeParcelable(dealer, flags);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
