/*
 * Extends Chip for a player's chip that may be a downloaded image. It starts with the given preset
 * color and a white game color. When update gives it a non-empty custom value, it requests the
 * image for userId over HTTP, decodes the Base64 body into a bitmap, clears color and broadcasts
 * UPDATEPLAYERIMAGE locally so listeners can redraw. getImage and isImageReady then choose between
 * the preset drawable and that bitmap. The parcel form carries the raw bytes, so the bitmap is
 * rebuilt after unparceling.
 */
package com.ixvimex.itavli.Settings.BO.CreateChip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.ConnectionListener;
import app.config.HttpRequest;

import com.ixvimex.itavli.myApp;

public class OnlineChip extends Chip {

    public String userId = "";
    /**
     * Kept as raw bytes so they can be written to a Parcel; chipImage is decoded from them.
     */
    private byte[] chipImageBytes;
    private Bitmap chipImage ;

    public OnlineChip(String color, String userId) {
        super(color, "", "white");
        this.userId = userId;
    }

    private void fetchUserChips() {
        // Without a userId there is nothing to request, so the chip keeps its preset image.
        if (userId.isEmpty()) {
            return;
        }

        String url =  String.format("https://onlinegames.example/itavli/playerChip.php?id=%s", userId);
        new HttpRequest(myApp.toUrl(url), null, new ConnectionListener() {
            @Override
            public void connectionFinished(int i, String body) {
                // Bodies of 50 characters or fewer are ignored, leaving the chip on its preset
                // color.
                if (body.length() > 50) {
                    try {
                        // Malformed Base64 drops the response before any field changes.
                        chipImageBytes = Base64.decode(body, Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        return;
                    }
                    chipImage = BitmapFactory.decodeByteArray(chipImageBytes, 0, chipImageBytes.length);
                    // Clearing color and setting a non-empty custom switches getImage and
                    // isImageReady over to the downloaded bitmap.
                    color = "";
                    custom = "dummy";
                    Intent intent = new Intent("UPDATEPLAYERIMAGE");
                    LocalBroadcastManager.getInstance(myApp.getAppContext()).sendBroadcast(intent);
                }
            }

            @Override
            public void connectionFailed(int i) {}
        });
    }

    @Override
    public void update(String color, String custom, boolean isDoubleChip) {
        super.update(color, custom, isDoubleChip);
        // Only a non-empty custom triggers a download; preset colors need none.
        if (!custom.isEmpty()) {
            fetchUserChips();
        }
    }

    @Override
    public Bitmap getImage() {
        if (!color.isEmpty()) {
            return super.getImage();
        }
        if (chipImage != null) {
            return chipImage;
        }
        // With no preset and no downloaded bitmap, the chip falls back to the black preset for
        // good, so later calls take the first branch.
        custom = "";
        color = "black";
        return super.getImage();
    }

    /**
     * Returns false only while a custom chip is still waiting for its bitmap.
     */
    public boolean isImageReady() {
        if (!color.isEmpty()) {
            return true;
        }
        if (chipImage == null) {
            return false;
        }
        return true;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.userId);
        // Written after the three base strings; a null array round-trips as null through
        // createByteArray.
        dest.writeByteArray(this.chipImageBytes);
    }

    protected OnlineChip(Parcel in) {
        super(in);
        this.userId = in.readString();
        this.chipImageBytes = in.createByteArray();
        // Rebuilds the bitmap only for arrays longer than 50 bytes, the same threshold applied to
        // the downloaded body.
        if (this.chipImageBytes != null && this.chipImageBytes.length > 50) {
            this.chipImage = BitmapFactory.decodeByteArray(this.chipImageBytes, 0, this.chipImageBytes.length);
        }
    }

    public static final Creator<OnlineChip> CREATOR = new Creator<OnlineChip>() {
        @Override
        public OnlineChip createFromParcel(Parcel source) {
            return new OnlineChip(source);
        }

        @Override
        public OnlineChip[] newArray(int size) {
            return new OnlineChip[size];
        }
    };
}
