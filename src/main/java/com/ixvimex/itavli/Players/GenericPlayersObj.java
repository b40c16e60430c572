/*
 * Holds a player's display name and device id, fills them from JSON with defaults, and flattens
 * them to a Parcel. Each subclass calls these methods first and then adds its own fields.
 */
package com.ixvimex.itavli.Players;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GenericPlayersObj implements Parcelable {
    public String name;
    public String deviceId;

    public GenericPlayersObj()
    {
    }

    public void fromJson(JSONObject jsonObject)
    {
        // Missing keys fall back to "Player" and "Unknown", so neither field is left null after
        // fromJson.
        this.name = jsonObject.optString("name","Player");
        this.deviceId = jsonObject.optString("idDevice","Unknown");
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // The device id is written before the name, and the Parcel constructor reads them in that
        // order. Subclasses append their fields after these two.
        parcel.writeString(this.deviceId);
        parcel.writeString(this.name);
    }

    public GenericPlayersObj(Parcel in) {
        this.deviceId = in.readString();
        this.name = in.readString();
    }

    public static final Creator<GenericPlayersObj> CREATOR = new Creator<GenericPlayersObj>() {
        public GenericPlayersObj createFromParcel(Parcel source) {
            return new GenericPlayersObj(source);
        }

        public GenericPlayersObj[] newArray(int size) {
            return new GenericPlayersObj[size];
        }
    };
}
