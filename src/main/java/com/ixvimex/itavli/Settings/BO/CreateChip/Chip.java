/*
 * Holds one chip's appearance as three strings (a preset color name, a custom marker and the color
 * used in play) and makes it Parcelable so it can be passed in Intents or Bundles. update sets the
 * first two and derives colorForGame from them. getColor, getColorForGame and the image getters
 * read these fields back, and the image getters build drawable names from them.
 */
package com.ixvimex.itavli.Settings.BO.CreateChip;

import app.game.GameUtils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class Chip implements Parcelable {

    public String color = "";
    public String custom = "";
    public String colorForGame = "";

    public Chip(String color, String custom, String colorForGame) {
        this.color = color;
        this.custom = custom;
        this.colorForGame = colorForGame;
    }

    /**
     * A chip counts as custom whenever custom is non-empty, whatever color holds.
     */
    public boolean isCustomColor() {
        if (custom.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * An empty color means a non-preset chip, so colorForGame falls back by slot: white for the
     * double chip, black otherwise. For example, update("", "x", true) gives "white", while
     * update("red", "", false) gives "red".
     */
    public void update(String color, String custom, boolean isDoubleChip) {
        this.color = color;
        this.custom = custom;
        if (color.isEmpty()) {
            if (isDoubleChip) {
                colorForGame = "white";
            }
            else {
                colorForGame = "black";
            }
        }
        else {
            colorForGame = color;
        }
    }

    /**
     * Prefers the preset name and falls back to custom when color is empty.
     */
    public String getColor() {
        return color.isEmpty() ? custom : color;
    }

    /**
     * Matches colorForGame case-insensitively against a fixed palette; brown is given as an
     * explicit ARGB value, and any name not listed yields white.
     */
    public int getColorForGame() {
        String colorValue = getColorValueForGame();
        if (colorValue.equalsIgnoreCase("red")) {
            return Color.RED;
        }
        if (colorValue.equalsIgnoreCase("black")) {
            return Color.BLACK;
        }
        if (colorValue.equalsIgnoreCase("blue")) {
            return Color.BLUE;
        }
        if (colorValue.equalsIgnoreCase("brown")) {
            return Color.argb(255, 123, 69, 51);
        }
        if (colorValue.equalsIgnoreCase("yellow")) {
            return Color.YELLOW;
        }
        if (colorValue.equalsIgnoreCase("green")) {
            return Color.GREEN;
        }
        if (colorValue.equalsIgnoreCase("white")) {
            return Color.WHITE;
        }
        return Color.WHITE;
    }

    public String getColorValueForGame() {
        return colorForGame;
    }

    /**
     * The drawable name is "chip" plus the preset color, lowercased, so color "Red" loads
     * "chipred".
     */
    public Bitmap getImage() {
        String chipName = "chip" + color;
        return GameUtils.loadDrawable(chipName.toLowerCase());
    }

    /**
     * Uses colorForGame rather than color, so a custom chip still gets the collected image of its
     * fallback color.
     */
    public Bitmap getCollectedImage() {
        String chipCollectedName = "collectedchip" + colorForGame;
        return GameUtils.loadDrawable(chipCollectedName.toLowerCase());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Field order here must match the reads in the Parcel constructor below, or the values
        // come back shifted.
        dest.writeString(this.color);
        dest.writeString(this.custom);
        dest.writeString(this.colorForGame);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; subclasses call this first and then
     * read their own extras after these three strings.
     */
    protected Chip(Parcel in) {
        this.color = in.readString();
        this.custom = in.readString();
        this.colorForGame = in.readString();
    }

    public static final Creator<Chip> CREATOR = new Creator<Chip>() {
        @Override
        public Chip createFromParcel(Parcel source) {
            return new Chip(source);
        }

        @Override
        public Chip[] newArray(int size) {
            return new Chip[size];
        }
    };
}
