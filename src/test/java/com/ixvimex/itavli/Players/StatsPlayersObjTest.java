/*
 * Two Robolectric tests for player and chip data from the server. The first fills a
 * StatsPlayersObj from a server JSON object, writes it to a Parcel, rewinds it and reads a copy
 * back through CREATOR, then checks every field. The second gets the listener class declared
 * inside OnlineChip by reflection and hands it an HTML error page as the answer body.
 */
package com.ixvimex.itavli.Players;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import app.config.ConnectionListener;

import com.ixvimex.itavli.Settings.BO.CreateChip.OnlineChip;

import java.lang.reflect.Constructor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatsPlayersObjTest {

    @Test
    public void statsPlayerFromServerSurvivesAParcelRoundTrip() throws Exception {
        StatsPlayersObj player = new StatsPlayersObj();
        player.fromJson(new JSONObject("{\"name\":\"Nikos\",\"PlayerID\":\"p7\",\"GamesWon\":\"5\",\"GamesLost\":\"2\",\"Points\":\"12.5\"}"));

        Parcel parcel = Parcel.obtain();
        player.writeToParcel(parcel, 0);
        // Writing leaves the Parcel's position at its end, so it must be rewound before CREATOR
        // reads; otherwise the read starts past the data.
        parcel.setDataPosition(0);
        StatsPlayersObj copy = StatsPlayersObj.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("Nikos", copy.name);
        assertEquals("p7", copy.deviceId);
        assertEquals(5, copy.gamesWon);
        assertEquals(2, copy.gamesLost);
        // A zero delta works here because 12.5 is exactly representable as a float.
        assertEquals(12.5f, copy.points, 0f);
    }

    @Test
    public void anErrorPageInPlaceOfAChipImageLeavesTheChipAsItWas() throws Exception {
        OnlineChip chip = new OnlineChip("red", "p7");
        // OnlineChip$1 is the binary name of the first anonymous class in OnlineChip, and Java
        // gives such a class a constructor that takes the enclosing instance, so newInstance(chip)
        // ties the listener to this chip.
        Constructor<?> constructor = Class.forName("com.ixvimex.itavli.Settings.BO.CreateChip.OnlineChip$1").getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        ConnectionListener answer = (ConnectionListener) constructor.newInstance(chip);

        // Status 200 is a success code, but the body is an HTML page rather than chip data, so the
        // chip's color must stay "red".
        answer.connectionFinished(200, "<html><head><meta charset=\"utf-8\"><title>500 Internal Server Error</title></head></html>");

        assertEquals("red", chip.getColor());
    }
}
