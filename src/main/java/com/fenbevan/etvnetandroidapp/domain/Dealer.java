/*
 * Dealer record with display texts, a type and an id. Gson maps it from JSON through the
 * SerializedName keys, and Android components send it between each other as a Parcelable.
 */
package com.fenbevan.etvnetandroidapp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Dealer implements Parcelable {
    @SerializedName("name")
    public String name;

    @SerializedName("auth_screen_text1")
    public String authScreenText1;

    @SerializedName("auth_screen_text2")
    public String authScreenText2;

    @SerializedName("contact_screen_text")
    public String contactScreenText;

    @SerializedName("type")
    public String type;

    @SerializedName("id")
    public Integer id;

    /**
     * Parameters keep the JSON snake_case names but fill the camelCase fields.
     */
    public Dealer(String name, String auth_screen_text1, String auth_screen_text2, String contact_screen_text, String type, Integer id) {
        this.name = name;
        this.authScreenText1 = auth_screen_text1;
        this.authScreenText2 = auth_screen_text2;
        this.contactScreenText = contact_screen_text;
        this.type = type;
        this.id = id;
    }

    /**
     * Reads in exactly the order writeToParcel writes: five strings, then the id. The id is read
     * as a primitive int and boxed into the Integer field.
     */
    private Dealer(Parcel in) {
        name = in.readString();
        authScreenText1 = in.readString();
        authScreenText2 = in.readString();
        contactScreenText = in.readString();
        type = in.readString();
        id = in.readInt();
    }

    public static final Creator<Dealer> CREATOR = new Creator<Dealer>() {
        @Override
        public Dealer createFromParcel(Parcel in) {
            return new Dealer(in);
        }

        @Override
        public Dealer[] newArray(int size) {
            return new Dealer[size];
        }
    };

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(authScreenText1);
        dest.writeString(authScreenText2);
        dest.writeString(contactScreenText);
        dest.writeString(type);
        // Unboxes id into a primitive int, so the parcel holds a plain number rather than a
        // nullable value.
        dest.writeInt(id);
    }
}
