package app.tracking;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * The app's event tracker. The analytics service behind it is not rebuilt here: every event
 * goes to the log, under the key and the setup the app gave; the context and the debug flag are
 * not needed for that.
 */
public class Tracker {

    private static final String TAG = "Tracker";
    private static Tracker instance;

    private final String key;
    private String setup = "";

    private Tracker(String key) {
        this.key = key;
    }

    public static synchronized Tracker getInstance(Context context, String key, boolean debug) {
        if (instance == null) {
            instance = new Tracker(key);
        }
        return instance;
    }

    public void setup(String setup) {
        this.setup = setup;
    }

    public void track(String event, JSONObject properties) {
        Log.i(TAG, key + " " + setup + ": " + event + " " + (properties == null ? "{}" : properties.toString()));
    }
}
