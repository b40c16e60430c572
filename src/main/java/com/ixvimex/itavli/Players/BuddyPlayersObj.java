/*
 * Adds a second online flag, online2, to the online player record. It is read from the JSON
 * "status" field and written to the Parcel after every parent field.
 */
package com.ixvimex.itavli.Players;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BuddyPlayersObj extends OnlinePlayersObj
{
    public boolean online2;

    @Override
    public void fromJson(JSONObject jsonObject)
    {
        super.fromJson(jsonObject);
        try {
            // The status string must parse as an integer, and only 1 counts as online. If "status"
            // is missing, getString throws and online2 keeps its previous value.
            online2 = Integer.parseInt(jsonObject.getString("status")) == 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setOnline(boolean val)
    {
        this.online2 = val;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // This flag is written last, so the Parcel constructor must read it last.
        parcel.writeByte((byte) (online2 ? 1 : 0));
    }

    public BuddyPlayersObj(Parcel in) {
        super(in);
        online2 = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BuddyPlayersObj> CREATOR = new Parcelable.Creator<BuddyPlayersObj>() {
        public BuddyPlayersObj createFromParcel(Parcel source) {
            return new BuddyPlayersObj(source);
        }

        public BuddyPlayersObj[] newArray(int size) {
            return new BuddyPlayersObj[size];
        }
    };
}
