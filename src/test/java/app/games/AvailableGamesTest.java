/*
 * Marks Plakoto as bought on the app's AvailableGames and checks what the availability queries
 * answer. Portes is open without any purchase and Fevga stays locked. Tournament opens only once
 * Fevga is set as well.
 */
package app.games;

import static org.junit.Assert.assertEquals;

import app.game.GameType;

import com.ixvimex.itavli.AppState;
import com.ixvimex.itavli.myApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AvailableGamesTest {

    @Test
    public void queriesAnswerWhatThePurchasesSet() {
        AppState.begin();
        AvailableGames games = myApp.getAvailGames();
        // A restored Plakoto purchase, as rootActivity.handleGamePurchase marks it.
        games.setPlakotoGame(true);

        assertEquals("true true false false true",
                games.isPlakotoUnlocked() + " " + games.isAvailable(GameType.Plakoto) + " "
                        + games.isAvailable(GameType.Fevga) + " " + games.isAvailable(GameType.Tournament) + " "
                        + games.isAvailable(GameType.Portes));
        // With Plakoto already set, adding Fevga is what turns Tournament from false to true.
        games.setFevgaGame(true);
        assertEquals(true, games.isAvailable(GameType.Tournament));
    }
}
