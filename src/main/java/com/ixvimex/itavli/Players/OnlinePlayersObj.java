/*
 * Builds an opponent record for online play from one server JSON object and carries it through a
 * Parcel. loadFromJson first runs fromJson, including any subclass override, for name, id and
 * stats. It then reads the per-variant counts, sets the avatar from the cache or a background
 * download, and configures the chip colour. Last, it estimates the points at stake against the
 * local player's figures from the virtual currency manager. A finished avatar download replaces
 * the avatar later and sends a local "UPDATEPLAYERIMAGE" broadcast.
 */
package com.ixvimex.itavli.Players;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.ConnectionListener;
import app.config.HttpRequest;

import com.ixvimex.itavli.Settings.BO.CreateChip.OnlineChip;
import com.ixvimex.itavli.VirtualCurrency.VirtualCurrencyManager;
import com.ixvimex.itavli.myApp;

import app.settings.GameSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePlayersObj extends StatsPlayersObj implements Parcelable {
    /**
     * The chip starts with empty values, so loadFromJson can set its userId and update it without
     * a null check.
     */
    public OnlineChip chip = new OnlineChip("", "");
    public int portes, plakoto, fevga, norlevio, ada, ade, nackgammon, tawla31, gioul, moultezim, modernBackgammon, longGammon, russianNarde, plakotoExpress, khacapuri, tournament;
    public boolean online;
    public byte[] avatar;
    public String deviceType, version;
    public float winPoints;
    public float losePoints;
    public int report;
    public int index;

    public OnlinePlayersObj()
    {
    }

    public void loadFromJson(JSONObject jsonObject, int index)
    {
        fromJson(jsonObject);
        this.index = index;
        // An absent "Online" key counts as online. Each count below arrives as a string defaulting
        // to "0", and a non-numeric value makes parseInt throw out of this method.
        online = jsonObject.optBoolean("Online",true);
        tournament =  Integer.parseInt(jsonObject.optString("Tournament","0"));
        portes =  Integer.parseInt(jsonObject.optString("Portes","0"));
        plakoto =  Integer.parseInt(jsonObject.optString("Plakoto","0"));
        fevga =  Integer.parseInt(jsonObject.optString("Fevga","0"));
        norlevio =  Integer.parseInt(jsonObject.optString("Norlevio","0"));
        ada =  Integer.parseInt(jsonObject.optString("ADA","0"));
        ade =  Integer.parseInt(jsonObject.optString("ADE","0"));
        nackgammon =  Integer.parseInt(jsonObject.optString("Nackgammon","0"));
        tawla31 =  Integer.parseInt(jsonObject.optString("Tawla31","0"));
        gioul =  Integer.parseInt(jsonObject.optString("Gioul","0"));
        moultezim =  Integer.parseInt(jsonObject.optString("Moultezim","0"));
        modernBackgammon =  Integer.parseInt(jsonObject.optString("ModernBackgammon","0"));
        longGammon =  Integer.parseInt(jsonObject.optString("LongGammon","0"));
        russianNarde =  Integer.parseInt(jsonObject.optString("RussianNarde","0"));
        plakotoExpress =  Integer.parseInt(jsonObject.optString("PlakotoExpress","0"));
        khacapuri =  Integer.parseInt(jsonObject.optString("Khacapuri","0"));
        // The default avatar is set first, so the player has an image while a download is pending
        // or if it fails.
        avatar = GameSettings.readDefaultAvatar();
        if (jsonObject.optInt("Avatar",0) == 1) {
            //get it from the cache
            if (myApp.getCachedBytes(this.deviceId) != null) {
                avatar = myApp.getCachedBytes(this.deviceId);
            } else {
                //retrieve it
                String url = String.format("%s/playerAvatar.php?id=%s", myApp.getMainUrl(), this.deviceId);
                new HttpRequest(myApp.toUrl(url), null, new ConnectionListener() {
                    public void connectionFinished(int responseCode, String response) {
                        // Replies of 50 characters or fewer are ignored, and so is text that is
                        // not valid Base64. Only a decoded image is cached and announced.
                        if (response.length() > 50) {
                            try {
                                avatar = Base64.decode(response, Base64.DEFAULT);
                            } catch (IllegalArgumentException e) {
                                return;
                            }
                            myApp.cacheBytes(avatar, deviceId);
                            Intent messageIntent = new Intent("UPDATEPLAYERIMAGE");
                            LocalBroadcastManager.getInstance(myApp.getAppContext()).sendBroadcast(messageIntent);
                        }
                    }
                    public void connectionFailed(int responseCode) {
                    }
                });
            }
        }
        this.chip.userId = deviceId;
        // The colour is lowercased. With CustomColour equal to 1 it is passed as update's second
        // argument, otherwise as its first.
        String colour = jsonObject.optString("Colour","Black").toLowerCase();

        if (jsonObject.optInt("CustomColour",0) == 1) {
            this.chip.update("",colour,true);
        }
        else
        {
            this.chip.update(colour,"",true);
        }

        try {
            // A missing Version or DeviceType key is only logged, and the field keeps its previous
            // value, which is null on a new object.
            this.version = jsonObject.getString("Version");
        } catch (JSONException e) {
            Log.e("Error", "Uncaught exception - Version");
        }

        try {
            this.deviceType = jsonObject.getString("DeviceType");
        } catch (JSONException e) {
            Log.e("Error", "Uncaught exception - Type");
        }

        this.report = jsonObject.optInt("Report");
        VirtualCurrencyManager manager = myApp.getVcHandler();

        // If the bet range is zero, the division below cannot be done, so both amounts fall back
        // to 1.
        if (manager.maxBet - manager.minBet != 0f) {
            //calculate points that might be won or lost
            float betRange = StrictMath.abs(this.points - manager.points) / StrictMath.abs(manager.maxBet - manager.minBet);
            // Both sums must be positive, so the win and loss shares below never divide by zero.
            if ((this.gamesWon + manager.gamesWon) > 0 && (this.gamesLost + manager.gamesLost) > 0)
            {
                winPoints = manager.points * betRange * ((float) this.gamesWon / (float) (this.gamesWon + manager.gamesWon) - (float) this.gamesLost / (float) (manager.gamesLost + this.gamesLost));
                // The float cast on manager.gamesWon makes these divisions fractional rather than
                // integer.
                losePoints = this.points * betRange * ((float) manager.gamesWon / (this.gamesWon + manager.gamesWon) - (float) manager.gamesLost / (manager.gamesLost + this.gamesLost));

                // Both amounts are floored at 1.
                if (losePoints < 1)
                    losePoints = 1;
                if (winPoints < 1)
                    winPoints = 1;
            } else {
                losePoints = 1;
                winPoints = 1;
            }
        }
        else
        {
            losePoints = 1;
            winPoints = 1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parent fields come first, and the Parcel constructor reads back everything after them in
        // exactly this order. online and avatar are not written, so an object rebuilt from a
        // Parcel has them at their defaults.
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.portes);
        parcel.writeInt(this.plakoto);
        parcel.writeInt(this.fevga);
        parcel.writeInt(this.norlevio);
        parcel.writeInt(this.ada);
        parcel.writeInt(this.ade);
        parcel.writeInt(this.nackgammon);
        parcel.writeInt(this.tawla31);
        parcel.writeInt(this.gioul);
        parcel.writeInt(this.moultezim);
        parcel.writeInt(this.modernBackgammon);
        parcel.writeInt(this.longGammon);
        parcel.writeInt(this.russianNarde);
        parcel.writeInt(this.plakotoExpress);
        parcel.writeInt(this.khacapuri);
        parcel.writeInt(this.tournament);
        parcel.writeString(this.deviceType);
        parcel.writeString(this.version);
        parcel.writeFloat(this.winPoints);
        parcel.writeFloat(this.losePoints);
        parcel.writeInt(this.report);
        parcel.writeInt(this.index);
        parcel.writeParcelable(this.chip, i);
    }

    public OnlinePlayersObj(Parcel in) {
        super(in);
        this.portes = in.readInt();
        this.plakoto = in.readInt();
        this.fevga = in.readInt();
        this.norlevio = in.readInt();
        this.ada = in.readInt();
        this.ade = in.readInt();
        this.nackgammon = in.readInt();
        this.tawla31 = in.readInt();
        this.gioul = in.readInt();
        this.moultezim = in.readInt();
        this.modernBackgammon = in.readInt();
        this.longGammon = in.readInt();
        this.russianNarde = in.readInt();
        this.plakotoExpress = in.readInt();
        this.khacapuri = in.readInt();
        this.tournament = in.readInt();
        this.deviceType = in.readString();
        this.version = in.readString();
        this.winPoints = in.readFloat();
        this.losePoints = in.readFloat();
        // Any exception while reading report or index is ignored, which leaves them at 0, and
        // reading continues with the chip.
        try {
            this.report = in.readInt();
            this.index = in.readInt();
        } catch (Exception e) {
        }
        // The chip is read with its own class loader, matching the writeParcelable call at the end
        // of writeToParcel.
        this.chip = (OnlineChip) in.readParcelable(OnlineChip.class.getClassLoader());
    }

    public static final Creator<OnlinePlayersObj> CREATOR = new Creator<OnlinePlayersObj>() {
        public OnlinePlayersObj createFromParcel(Parcel source) {
            return new OnlinePlayersObj(source);
        }

        public OnlinePlayersObj[] newArray(int size) {
            return new OnlinePlayersObj[size];
        }
    };
}
