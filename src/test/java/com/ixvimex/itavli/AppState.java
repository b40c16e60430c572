package com.ixvimex.itavli;

import android.app.Application;

import app.games.AvailableGames;
import app.session.SessionData;
import app.settings.GameSettings;
import app.strings.StringTable;
import app.tournament.Tournament;
import app.tracking.Tracker;

import com.ixvimex.itavli.OnlineGame.PhotonEngine.PhotonGame;
import com.ixvimex.itavli.VirtualCurrency.VirtualCurrencyManager;

import java.io.File;
import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * Tests begin behind the point where myApp.onCreate stops (README, "Hidden strings"): this puts
 * myApp's static state where onCreate leaves it on a first run, on a 1024x768 screen. The realtime
 * client is the native stand-in, shared by the whole test run.
 */
public final class AppState {

    private AppState() {
    }

    public static void begin() {
        Application app = RuntimeEnvironment.getApplication();
        set("appContext", app);
        myApp.settingsFile = new File(app.getFilesDir(), StringTable.lookupString(-236635776668283L));
        set("deviceName", StringTable.lookupString(-237387395945083L));
        set("ready", true);
        set("screenReady", true);
        set("screenWidth", 1024);
        set("screenHeight", 768);
        myApp.screenDensity = 160;
        myApp.tracker = Tracker.getInstance(app, "", false);
        myApp.config = new Tournament();
        myApp.configLoaded = false;
        set("availGames", new AvailableGames());
        myApp.sessionData = new SessionData();
        GameSettings settings = new GameSettings();
        settings.loadSettings();
        set("settingsManager", settings);
        if (myApp.photonGame == null) {
            myApp.photonGame = new PhotonGame();
        }
        set("vcHandler", new VirtualCurrencyManager());
        myApp.updateBoardSize(false);
    }

    public static void set(String name, Object value) {
        try {
            Field field = myApp.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
