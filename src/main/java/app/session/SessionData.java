package app.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvimex.itavli.myApp;

/**
 * The opponent of a stored game session: who challenged this device and to which game (a
 * GameType code).
 */
public class SessionData {

    private static final String PREFERENCES = "SessionData";

    public String opponentDeviceId = "";
    public String opponentName = "";
    public int gameTypeCode = 0;

    public void load() {
        SharedPreferences preferences = myApp.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        opponentDeviceId = preferences.getString("opponentDeviceId", "");
        opponentName = preferences.getString("opponentName", "");
        gameTypeCode = preferences.getInt("gameTypeCode", 0);
    }
}
