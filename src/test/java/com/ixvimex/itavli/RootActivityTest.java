/*
 * Drives rootActivity under Robolectric through the same steps a user takes. setUp starts AppState
 * and removes the active network, so each test runs on the offline path. showRoot builds the
 * activity and then idles the main looper so that work posted during creation runs. openSetup
 * moves the game pager and presses start, so it must follow showRoot. The tests cover starting a
 * game against the device, a purchase that does not complete, a coin pack credited at launch, and
 * settings written to the "itavliDetails" preferences and read back.
 */
package com.ixvimex.itavli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import app.game.GameSettings;
import app.game.GameType;

import com.android.billingclient.api.StoreAccount;
import com.google.gson.Gson;
import com.ixvimex.itavli.GamePlay.BoardViewActivity;
import com.ixvimex.itavli.Settings.BO.CreateChip.Chip;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import res.ViewIds;

import typetoken.TypeToken;

/** The root screen as the program joins it: menu, game list, setup, settings, purchases. */
@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {

    /**
     * showRoot sets this field, so each test must call showRoot before it looks up views.
     */
    private rootActivity root;

    @Before
    public void setUp() {
        AppState.begin();
        // Offline: a coin balance is kept on the device and synced later.
        ConnectivityManager connectivity = (ConnectivityManager) myApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the connectivity manager reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** Created and started; its onResume stops at the hidden charset of the server's address. */
    private void showRoot() {
        root = Robolectric.buildActivity(rootActivity.class).create().start().visible().get();
        // Idling runs everything that creation posted to the main thread, so the views the tests
        // look up are in place.
        ShadowLooper.idleMainLooper();
    }

    /** Swipes the menu's game list to the game and opens its setup. */
    private void openSetup(GameType game) {
        ((ViewPager) root.findViewById(ViewIds.gamePager)).setCurrentItem(GameType.getCode(game) + 1, true);
        root.findViewById(ViewIds.startButton).performClick();
        // The setup screen appears through posted work, so the looper is idled before the caller
        // looks for its views.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playingAGameFromTheSetupStartsAGameAgainstTheDevice() {
        GameSettings match = GameSettings.getInstance();
        // The last game was an online one.
        match.online = true;
        // Leftover online state with opponent 1. The asserts below check that playing from the
        // setup clears it.
        match.opponent = 1;
        showRoot();
        openSetup(GameType.Portes);
        root.findViewById(ViewIds.playFrame).performClick();
        ShadowLooper.idleMainLooper();

        // What BoardViewActivity.selectEngine reads: not online, not Bluetooth, no second person.
        assertFalse(match.online);
        assertFalse(match.bluetooth);
        assertEquals(0, match.opponent);
        assertEquals(GameType.Portes, match.gameType);
        // getNextStartedActivity returns the intent the root launched, which shows the board
        // screen was started.
        assertEquals(BoardViewActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnpaidPurchaseUnlocksNothing() {
        showRoot();
        openSetup(GameType.Plakoto);
        root.findViewById(ViewIds.chooseGameFrame).performClick();
        ShadowLooper.idleMainLooper();
        // purchaseCoins is called with 0 after the purchase screen opens, but no completed
        // purchase is recorded. So neither the Plakoto unlock nor the coin balance may change.
        root.purchaseCoins(0);
        ShadowLooper.idleMainLooper();

        assertFalse(myApp.getAvailGames().isPlakotoUnlocked());
        // The balance is compared with a zero delta because the coins field is compared as a
        // floating value.
        assertEquals(0, myApp.getVcHandler().coins, 0);
    }

    @Test
    public void aCoinPackBoughtEarlierIsCreditedAtStart() {
        // The store records a purchase of this product before the activity exists, so the credit
        // has to happen while the root starts.
        StoreAccount.boughtEarlier("purchase_300_coins");
        showRoot();

        // The test expects 3000 coins credited for the "purchase_300_coins" product.
        assertEquals(3000, myApp.getVcHandler().coins, 0);
    }

    @Test
    public void settingsChosenOnTheSettingsScreenAreSavedAndRestored() {
        showRoot();
        root.findViewById(ViewIds.menuSettingsButton).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) root.findViewById(ViewIds.playerNameEdit)).setText("Eleni");
        ((ViewGroup) root.findViewById(ViewIds.tapToRollSegControl)).getChildAt(0).performClick();
        // Saving online stops at the server's hidden address; this player plays offline.
        ((ViewGroup) root.findViewById(ViewIds.playOnlineSegControl)).getChildAt(1).performClick();
        // Pressing done writes the settings to the "itavliDetails" preferences read below.
        root.findViewById(ViewIds.settingsDoneButton).performClick();
        ShadowLooper.idleMainLooper();

        // Restored as myApp.onCreate restores them: defaults first, then the saved lists.
        android.content.SharedPreferences saved = root.getSharedPreferences("itavliDetails", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        app.settings.GameSettings restored = new app.settings.GameSettings();
        // loadSettings fills in the defaults before restoreSettings lays the saved lists over
        // them.
        restored.loadSettings();
        // Each key holds a JSON list. The plain lists are read as raw ArrayList, so Gson returns
        // its default element types. The chip list is read with a TypeToken type, so its elements
        // come back as Chip objects.
        restored.restoreSettings(gson.fromJson(saved.getString("SettingsBoolean", ""), ArrayList.class),
                gson.fromJson(saved.getString("SettingsString", ""), ArrayList.class),
                gson.fromJson(saved.getString("SettingsDouble", ""), ArrayList.class),
                gson.fromJson(saved.getString("SettingsInteger", ""), ArrayList.class),
                gson.<ArrayList<Chip>>fromJson(saved.getString("SettingsChip", ""), new TypeToken<ArrayList<Chip>>() {}.getType()));

        assertEquals("Eleni", restored.playerName);
        // Child 0 of the tap-to-roll control was clicked, giving true. Child 1 of the play-online
        // control was clicked, giving false.
        assertTrue(restored.tapToRoll);
        assertFalse(restored.playOnline);
    }
}
