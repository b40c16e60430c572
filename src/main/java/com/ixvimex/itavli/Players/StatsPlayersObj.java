/*
 * Adds win, loss and draw counts and a points score to the generic player. They are read from JSON
 * string fields and appended to the Parcel after the name and device id.
 */
package com.ixvimex.itavli.Players;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class StatsPlayersObj extends GenericPlayersObj implements Parcelable {
    //game stats
    public int gamesLost;
    public int gamesDrawn;
    public int gamesWon;
    public float points;

    public StatsPlayersObj() {
    }

    @Override
    public void fromJson(JSONObject jsonObject)
    {
        super.fromJson(jsonObject);
        // Counts arrive as strings, and a non-numeric value makes parseInt throw out of fromJson.
        // gamesDrawn is not read here, so it keeps its current value.
        this.gamesWon =  Integer.parseInt(jsonObject.optString("GamesWon","0"));
        this.gamesLost =  Integer.parseInt(jsonObject.optString("GamesLost", "0"));
        this.points =  Float.parseFloat(jsonObject.optString("Points", "0.0"));
        // This overwrites the deviceId the parent set from "idDevice", so "PlayerID" wins. When
        // "PlayerID" is missing, the id becomes "Unknown" even if "idDevice" was present.
        this.deviceId =  jsonObject.optString("PlayerID", "Unknown");
    }

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // The order lost, drawn, won, points must match the Parcel constructor.
        parcel.writeInt(this.gamesLost);
        parcel.writeInt(this.gamesDrawn);
        parcel.writeInt(this.gamesWon);
        parcel.writeFloat(this.points);
    }

    public StatsPlayersObj(Parcel in) {
        super(in);
        this.gamesLost = in.readInt();
        this.gamesDrawn = in.readInt();
        this.gamesWon = in.readInt();
        this.points = in.readFloat();
    }

    public static final Creator<StatsPlayersObj> CREATOR = new Creator<StatsPlayersObj>() {
        public StatsPlayersObj createFromParcel(Parcel source) {
            return new StatsPlayersObj(source);
        }

        public StatsPlayersObj[] newArray(int size) {
            return new StatsPlayersObj[size];
        }
    };
}
