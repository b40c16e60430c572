/*
 * Feeds VirtualCurrencyManager's connectionFinished the JSON answer to a vcInitialize request. It
 * then checks the balance, the fees copied into GameSettings, the Plakoto rental and the maximum
 * bet, and reads the saved state back into a second manager.
 */
package com.ixvimex.itavli.VirtualCurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.GameSettings;

import com.ixvimex.itavli.AppState;
import com.ixvimex.itavli.myApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VirtualCurrencyManagerTest {

    @Test
    public void theServersAnswerSetsTheBalanceFeesAndRentals() {
        AppState.begin();
        VirtualCurrencyManager vc = myApp.getVcHandler();
        // Seconds since the epoch. The rental runs from one hour before ServerDate to one hour
        // after, so Plakoto counts as active.
        long now = System.currentTimeMillis() / 1000;
        vc.connectionFinished(vcAvailFeatures.RequestType.vcInitialize.getValue(),
                "{\"coins\":250,\"GameCoins\":20,\"BetFee\":5,\"ServerDate\":" + now + ","
                + "\"PurchasedFeatures\":[{\"FeatureID\":\"plakoto\",\"FeatureDescription\":\"Plakoto\","
                + "\"StartPeriod\":" + (now - 3600) + ",\"EndPeriod\":" + (now + 3600) + "}],"
                + "\"Extras\":{\"Portes\":1,\"Plakoto\":1,\"Fevga\":0,\"Min\":10,\"Max\":100}}");

        assertTrue(vc.initialized);
        assertEquals(250, vc.coins, 0);
        assertEquals(20, GameSettings.getInstance().gameFee);
        assertEquals(5, GameSettings.getInstance().betFee);
        assertTrue(vc.plakotoActive);
        // "Max":100 in Extras becomes maxBet.
        assertEquals(100, vc.maxBet, 0);
        // Kept on the device for the next start.
        VirtualCurrencyManager next = new VirtualCurrencyManager();
        // A fresh manager starts without the server's answer, so the 250 coins can only come from
        // the state the first call stored.
        next.loadState();
        assertEquals(250, next.coins, 0);
    }
}
