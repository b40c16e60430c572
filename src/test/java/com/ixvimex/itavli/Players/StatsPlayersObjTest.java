package com.ixvimex.itavli.Players;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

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
        parcel.setDataPosition(0);
        StatsPlayersObj copy = StatsPlayersObj.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("Nikos", copy.name);
        assertEquals("p7", copy.deviceId);
        assertEquals(5, copy.gamesWon);
        assertEquals(2, copy.gamesLost);
        assertEquals(12.5f, copy.points, 0f);
    }
}
