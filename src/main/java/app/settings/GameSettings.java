/*
 * Holds the game's user settings as public fields, loads and stores them locally, and sends them
 * to a server. loadSettings fills fields from older keys in the "itavliDetails" preferences and
 * fixed defaults. saveToPreferences writes five JSON arrays under the Settings* keys, and
 * restoreSettings rebuilds the fields from those arrays by position. saveSettings names the
 * player, posts buildRequestData when playOnline is set, and saves locally at once; the server
 * reply reaches handleSaveResponse asynchronously. initItems builds the item groups that getViewAt
 * and getItemCount treat as one flat list.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import app.config.ConnectionListener;
import app.config.HttpRequest;

import res.StringIds;

import com.google.gson.Gson;
import com.ixvimex.itavli.Settings.BO.CreateChip.Chip;
import com.ixvimex.itavli.myApp;

import stats.GameStats;

import items.ViewItem;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import items.AnimationItems;
import items.BoardItems;
import items.ChipItems;
import items.DiceItems;
import items.GeneralItems;
import items.ItemGroup;
import items.SoundItems;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable and unsynchronized: callers read and write the fields directly, and every item group
 * built in initItems receives this instance.
 */
public class GameSettings {
    public boolean animationEnabled;
    /**
     * Loaded from an int preference by loadSettings, but saved and restored as a double in the
     * SettingsDouble list.
     */
    public double chipSpeed;
    public double diceSpeed;
    public boolean playOnline;
    /**
     * Must be non-null for ensurePlayerName, randomizeName and buildRequestData, which call trim
     * on it; loadSettings defaults it to "Player", which ensurePlayerName then suffixes.
     */
    public String playerName;
    public boolean ready;
    public boolean tapToRoll;
    public boolean autoRoll;
    public boolean skipTurn;
    public boolean showTutorial;
    public boolean hasSavedSettings;
    public boolean allowUndo;
    public boolean allow3G;
    public Chip blackChip;
    public Chip whiteChip;
    public Chip secondChip;
    /**
     * Raw list of ItemGroup instances, filled only by initItems; getViewAt, getItemCount and
     * refreshItems cast each element to ItemGroup.
     */
    private ArrayList itemGroups = new ArrayList();
    public String secondaryToken;
    /**
     * Set through setmCallback and possibly null, so every use checks it first.
     */
    private SettingsCallback callback;
    /**
     * Starts empty; 10 bytes or fewer count as no avatar in both saveToPreferences and
     * buildRequestData.
     */
    public byte[] avatarBytes = new byte[0];
    public String token;
    public String avatarId;
    public boolean playSounds;
    /**
     * Saved as the double of getValue() and read back through SoundMode.fromValue; must be
     * non-null when saveToPreferences runs.
     */
    public SoundMode soundMode;
    public boolean highlightLegalMoves;
    public boolean confirmMoves;
    public boolean useClock;
    public boolean useCounter;
    public boolean showPips;
    public boolean showNames;
    public boolean showDice;
    public boolean showLog;
    public boolean showDoubling;
    public GameStats stats;
    public boolean allowDoubling;
    public boolean allowBeaver;
    public boolean allowCrawford;
    public boolean allowBlitz;
    public boolean allowJacoby;
    public boolean showHints;
    public boolean showMoves;


    /**
     * Reads the raw resource named "player" into an array sized from available() and filled by one
     * read call. If available() throws, the empty array is returned; the stream is closed on every
     * path.
     */
    public static byte[] readDefaultAvatar() {
        Resources mResources = myApp.getAppContext().getResources();
        // The resource id is looked up by name at runtime against the app's own package.
        InputStream inputStream = mResources.openRawResource(mResources.getIdentifier("raw/player",null, myApp.getAppContext().getPackageName()));
        byte[] b = new byte[0];
        try {
            b = new byte[inputStream.available()];
            inputStream.read(b);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Expects a JSON object whose "result" array holds at least two entries; entry 1 equal to 1
     * means failure, any other number means success. On success the saved flag is set in memory
     * and in preferences. When showThankYou is set, a toast appears, with result[2] appended if
     * the array is longer than two: ["ok",0,"msg"] shows "Thank you", a blank line, then "msg".
     */
    private void handleSaveResponse(int responseCode, String msg) {
        try {
            JSONObject reader = new JSONObject(msg);
            // A missing "result" array or a non-numeric entry 1 is caught here without calling
            // callback; only a reply that is not a JSON object reaches the outer catch and reports
            // false.
            try {
                JSONArray resultArray = reader.getJSONArray("result");
                int resultID = resultArray.getInt(1);
                if (resultID == 1) {
                    Toast.makeText(myApp.getAppContext(), "There was an error, please try again later", Toast.LENGTH_LONG).show();
                    if (callback != null) callback.onResult(false);
                } else {
                    // The callback runs before the flag and the preference are written, so a
                    // listener reading hasSavedSettings at that moment still sees the old value.
                    if (callback != null) callback.onResult(true);
                    hasSavedSettings = true;
                    SharedPreferences preferences = myApp.getAppContext().getSharedPreferences("itavliDetails", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("hasSavedSettings", true);
                    editor.apply();
                    if (showThankYou) {
                        if (resultArray.length() == 2) {
                            Toast.makeText(myApp.getAppContext(), "Thank you", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(myApp.getAppContext(), String.format("Thank you\n\n%s", resultArray.getString(2)), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (JSONException ignored) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) callback.onResult(false);
        }
    }

    /**
     * Read only by handleSaveResponse, to decide whether the success toast is shown.
     */
    public boolean showThankYou;

    /**
     * The name is fixed first, so both the request body and the local save carry the final name.
     * The HTTP reply reaches callback later through handleSaveResponse; saveToPreferences runs
     * right away and does not wait. connectionFailed does nothing, so callback gets no result when
     * the connection fails.
     */
    public void saveSettings() {
        ensurePlayerName();
        if (playOnline) {
            // The body is the "Data=" string built with alertOnFail true, so an all-off game
            // selection also shows a toast here.
            new HttpRequest(myApp.toUrl(myApp.getMainUrl() + "/V50/saveSettings50.php"), buildRequestData(true).getBytes(), new ConnectionListener() {

                @Override
                public void connectionFailed(int responseCode) {

                }

                @Override
                public void connectionFinished(int responseCode, String msg) {
                    handleSaveResponse(responseCode, msg);
                }
            });
        }
        saveToPreferences();
    }

    /**
     * Upper-cases only the first character, e.g. "black" becomes "Black". An empty string throws
     * ArrayIndexOutOfBoundsException and null throws NullPointerException.
     */
    public String capitalize(String line){
        char[] chars = line.toCharArray();
        chars[0]=Character.toUpperCase(chars[0]);
        return new String(chars);
    }
    /**
     * Values are written as positional Gson JSON arrays with no field names, so restoreSettings
     * must read every index in the same order. The avatar goes to myApp.settingsFile when longer
     * than 10 bytes; otherwise any existing file is deleted.
     */
    private void saveToPreferences() {
        Gson gson = new Gson();
        // The boolean list has 27 entries, indices 0 to 26; restoreSettings reads a list of this
        // length in its size-27-or-more branch.
        ArrayList tmp = new ArrayList();
        tmp.add(animationEnabled);
        tmp.add(playOnline);
        tmp.add(tapToRoll);
        tmp.add(autoRoll);
        tmp.add(allow3G);
        tmp.add(hasSavedSettings);
        tmp.add(ready);
        tmp.add(showTutorial);
        tmp.add(highlightLegalMoves);
        tmp.add(confirmMoves);
        tmp.add(allowUndo);
        tmp.add(playSounds);
        tmp.add(false);// slot 12 is written but never read back
        tmp.add(useClock);
        tmp.add(useCounter);
        tmp.add(showPips);
        tmp.add(showNames);
        tmp.add(showDice);
        tmp.add(showLog);
        tmp.add(showDoubling);
        tmp.add(allowDoubling);
        tmp.add(allowCrawford);
        tmp.add(allowBeaver);
        tmp.add(allowJacoby);
        tmp.add(allowBlitz);
        tmp.add(showHints);
        tmp.add(showMoves);

        String boolSettings = gson.toJson(tmp);

        // Four strings in this order match the size-4 branch of restoreSettings; the 7-entry
        // layout with chip colors first is only ever read, not written here.
        tmp = new ArrayList();
        tmp.add(playerName);
        tmp.add(avatarId);
        tmp.add(token);
        tmp.add(secondaryToken);
        String stringSettings = gson.toJson(tmp);
        tmp = new ArrayList();
        tmp.add(chipSpeed);
        tmp.add(diceSpeed);
        String doubleSettings = gson.toJson(tmp);
        tmp = new ArrayList();
        // Stored as a Double; restoreSettings casts the entry to double and rounds it to an int
        // for SoundMode.fromValue.
        tmp.add(new Double(soundMode.getValue()));
        String integerSettings = gson.toJson(tmp);
        tmp = new ArrayList();
        tmp.add(blackChip);
        tmp.add(whiteChip);
        tmp.add(secondChip);
        String chipSettings = gson.toJson(tmp);
        Context context = myApp.getAppContext();
        SharedPreferences preferences = context.getSharedPreferences("itavliDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("SettingsBoolean", boolSettings);
        editor.putString("SettingsString", stringSettings);
        editor.putString("SettingsDouble", doubleSettings);
        editor.putString("SettingsInteger", integerSettings);
        editor.putString("SettingsChip", chipSettings);
        editor.apply();
        // The same 10-byte threshold as buildRequestData, so the file and the uploaded avatar
        // agree on whether an avatar exists.
        if (avatarBytes.length > 10) {
            try {
                FileOutputStream fos = new FileOutputStream(myApp.settingsFile);
                fos.write(avatarBytes);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            if (myApp.settingsFile.exists()) {
                myApp.settingsFile.delete();
            }
        }
    }
    
    /**
     * A blank name becomes "Player_N", and a name equal to "player" in any case gets "_N"
     * appended, e.g. "PLAYER" becomes "PLAYER_4521". Names that already carry a suffix, such as
     * "Player_123", are left alone, so repeated calls do not stack suffixes.
     */
    public void ensurePlayerName() {
        if (playerName.trim().length() == 0 || playerName.toLowerCase().equals("player")) {
            Random r = new Random();
            // nextInt(9901) returns 0 to 9900, so num ranges from 100 to 10000 inclusive.
            int num = 100 + r.nextInt(10000 - 100 + 1);
            if (playerName.trim().length() == 0) {
                playerName = "Player" + "_" + num;
            } else {
                playerName = playerName + "_" + num;
            }
        }
    }

    /**
     * Returns "Data=" followed by a JSON object in which only Name and Avatar are URL-encoded.
     * Each game field is 0 or 1 and mirrors one boolean setting. If every flag and allowDoubling
     * are off, Portes is forced to 1 and allowUndo is set to true on this object. The local
     * allowDoubling takes part only in that all-off check.
     */
    public String buildRequestData(boolean alertOnFail) {
        String stringParam = "Data=";
        int portes = 0;
        int plakoto = 0;
        int fevga = 0;
        int norlevio = 0;
        int ada = 0;
        int ade = 0;
        int nackgammon = 0;
        int tawla31 = 0;
        int moultezim = 0;
        int gioul = 0;
        int russianNarde = 0;
        int longGammon = 0;
        int plakotoExpress = 0;
        int khacapuri = 0;
        boolean allowDoubling = false;
        String avatar = "";

        // Each local mirrors one field: for example, allowUndo true sends Portes 1, showLog sends
        // Gioul 1, and allowBlitz sends Khacapuri 1.
        if (allowUndo) portes = 1;
        if (highlightLegalMoves) plakoto = 1;
        if (confirmMoves) fevga = 1;
        if (this.allowDoubling) allowDoubling = true;
        if (useClock) norlevio = 1;
        if (useCounter) ada = 1;
        if (showPips) ade = 1;
        if (showNames) nackgammon = 1;
        if (showDice) tawla31 = 1;
        if (showLog) gioul = 1;
        if (showDoubling) moultezim = 1;
        if (allowBeaver) russianNarde = 1;
        if (allowCrawford) longGammon = 1;
        if (allowJacoby) plakotoExpress = 1;
        if (allowBlitz) khacapuri = 1;

        // Example: with all fourteen flags and allowDoubling false, a toast shows when alertOnFail
        // is set, then allowUndo becomes true, and that change persists in this object and in the
        // next local save.
        if (portes == 0 && plakoto == 0 && fevga == 0 && norlevio == 0 && ada == 0 && ade == 0 && nackgammon == 0 && tawla31 == 0 && moultezim == 0 &&
                gioul == 0 && russianNarde == 0 && longGammon == 0 && plakotoExpress == 0 && khacapuri == 0 && allowDoubling == false) {
            if (alertOnFail) {
                Toast.makeText(myApp.getAppContext(), myApp.getAppContext().getString(StringIds.no_game_selected), Toast.LENGTH_LONG).show();
            }
            allowUndo = true;
            portes = 1;
        }
        // Only a blank name is replaced here; a name equal to "player" is sent unchanged unless
        // ensurePlayerName ran earlier, as it does in saveSettings.
        if (playerName.trim().length() == 0) {
            ensurePlayerName();
        }
        JSONObject jsonRequestData = new JSONObject();
        try {
            // UTF-8 form encoding turns spaces into '+', so "Player 1" is sent as "Player+1".
            jsonRequestData.put("Name", URLEncoder.encode(playerName, "UTF-8"));
            jsonRequestData.put("idDevice", myApp.getDeviceID());
            // blackChip must be non-null with a non-empty color, which is sent with its first
            // letter upper-cased.
            jsonRequestData.put("Chip", capitalize(blackChip.getColor()));
            jsonRequestData.put("DeviceType", getDeviceType());
            jsonRequestData.put("Version", myApp.getAppContext().getResources().getString(StringIds.app_version));
            jsonRequestData.put("Portes", portes);
            jsonRequestData.put("Plakoto", plakoto);
            jsonRequestData.put("Fevga", fevga);
            jsonRequestData.put("Norlevio", norlevio);
            jsonRequestData.put("ADA", ada);
            jsonRequestData.put("ADE", ade);
            jsonRequestData.put("NackGammon", nackgammon);
            jsonRequestData.put("Tawla31", tawla31);
            jsonRequestData.put("Moultezim", moultezim);
            jsonRequestData.put("Gioul", gioul);
            jsonRequestData.put("RussianNarde", russianNarde);
            jsonRequestData.put("LongGammon", longGammon);
            jsonRequestData.put("PlakotoExpress", plakotoExpress);
            jsonRequestData.put("Khacapuri", khacapuri);
            if (avatarBytes.length > 10) {
                // Base64 without line breaks is then form-encoded, so '+', '/' and '=' become %2B,
                // %2F and %3D.
                avatar = URLEncoder.encode(Base64.encodeToString(avatarBytes, Base64.NO_WRAP));
                jsonRequestData.put("Avatar", avatar);
            } else {
                jsonRequestData.put("Avatar", "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        stringParam = stringParam + jsonRequestData.toString();
        return stringParam;
    }

    public String getDeviceType() {
        return myApp.getDeviceName();
    }

    /**
     * Returns the live list, not a copy, so changes by callers alter this object's groups.
     */
    public ArrayList<ItemGroup> getList() {
        return itemGroups;
    }

    // Maps a flat position over all groups to the view of the matching item.
    public View getViewAt(int pos) {
        // count is the total size of the groups already passed. The first group whose end exceeds
        // pos holds it, at offset pos - count. With sizes 3 and 2, pos 4 skips group 0 (3 > 4
        // fails, count becomes 3) and picks item 1 of group 1. A pos of 0 or less gives the first
        // item of group 0. A pos at or past the total gives the first item of the last group. An
        // empty list throws.
        int count = 0;
        int index = 0;
        int group, item;
        if (pos > 0) {
            for (group = 0; group < itemGroups.size(); group++) {
                ItemGroup itemGroup = (ItemGroup) itemGroups.get(group);
                if (itemGroup.getList().size() + count > pos) {
                    item = pos - count;
                    return ((ViewItem) ((ItemGroup) itemGroups.get(group)).getList().get(item)).getView();
                } else {
                    count += itemGroup.getList().size();
                    index = group;
                }
            }
            group = index;
        } else {
            group = 0;
        }
        item = 0;
        return ((ViewItem) ((ItemGroup) itemGroups.get(group)).getList().get(item)).getView();
    }

    /**
     * Renames the same way as ensurePlayerName. Only when a rename happens does it rebuild and
     * refresh the item groups and save locally; no server request is sent.
     */
    public void randomizeName() {
        if (playerName.trim().length() == 0 || playerName.toLowerCase().equals("player")) {
            Random r = new Random();
            int num = 100 + r.nextInt(10000 - 100 + 1);
            if (playerName.trim().length() == 0) {
                playerName = "Player" + "_" + num;
            } else {
                playerName = playerName + "_" + num;
            }
            // The groups are rebuilt from this object's current state before each one is
            // refreshed.
            initItems();
            for (int count = 0; count < itemGroups.size(); count++) {
                ((ItemGroup) itemGroups.get(count)).refresh();
            }
            saveToPreferences();
        }
    }

    /**
     * Older preference keys store flags as ints, where only exactly 1 counts as true. The later
     * block then assigns fixed defaults for most of the remaining fields.
     */
    public void loadSettings() {
        SharedPreferences preferences = myApp.getAppContext().getSharedPreferences("itavliDetails", Context.MODE_PRIVATE);
        // Both speeds are stored as ints and widened to double on assignment.
        chipSpeed = preferences.getInt("chipSpeed", 5);
        diceSpeed = preferences.getInt("diceSpeed", 30);
        int tAnimation = preferences.getInt("animation", 0);
        if (tAnimation == 1)
            animationEnabled = true;
        else
            animationEnabled = false;
        hasSavedSettings = preferences.getBoolean("hasSavedSettings", false);
        // Chips reset to the default colors black, white and white on every load.
        blackChip = new Chip("black", "", "black");
        whiteChip = new Chip("white", "", "white");
        secondChip = new Chip("white", "", "white");
        playerName = preferences.getString("playerName", "Player");
        int tmpInt = preferences.getInt("taproll", 0);
        if (tmpInt == 1)
            tapToRoll = true;
        else
            tapToRoll = false;
        tmpInt = preferences.getInt("autoroll", 0);
        if (tmpInt == 1)
            autoRoll = true;
        else
            autoRoll = false;
        tmpInt = preferences.getInt("playOnLineGame", 0);
        if (tmpInt == 1)
            playOnline = true;
        else
            playOnline = false;
        tmpInt = preferences.getInt("allow3G", 0);
        if (tmpInt == 1)
            allow3G = true;
        else
            allow3G = false;
        ready = true;
        // Either preference key set to true marks the settings as saved.
        hasSavedSettings = hasSavedSettings || preferences.getBoolean("hasBeenInSettings", false);
        avatarId = "";
        playSounds = false;
        soundMode = SoundMode.smNone;
        playOnline = true;
        allowUndo = true;
        highlightLegalMoves = true;
        confirmMoves = true;
        useClock = true;
        useCounter = true;
        showPips = true;
        showNames = true;
        showDice = true;
        showLog = true;
        showDoubling = true;
        allowDoubling = true;
        allowBeaver = true;
        allowJacoby = true;
        allowCrawford = true;
        allowBlitz = true;
        showTutorial = false;
        showHints = false;
        token = "";
        secondaryToken = "";
        showMoves = true;

    }

    /**
     * Refreshes every group in list order; before initItems has run, the list is empty and nothing
     * happens.
     */
    public void refreshItems() {
        for(ItemGroup ig : (ArrayList<ItemGroup>) itemGroups) {
            ig.refresh();
        }
    }

    // Older saved lists have fewer entries; missing ones get defaults.
    public void restoreSettings(ArrayList boolSettings, ArrayList stringSettings, ArrayList doubleSettings, ArrayList integerSettings, ArrayList chipSettings) {
        // boolSettings must hold at least 11 Booleans, because indices 0-10 are read for every size. The
        // layout matches saveToPreferences, and slot 12 is skipped.
        animationEnabled = (boolean) boolSettings.get(0);
        // Each cast unboxes a Boolean entry; a non-Boolean entry throws ClassCastException and a
        // null entry throws NullPointerException.
        playOnline = (boolean) boolSettings.get(1);
        tapToRoll = (boolean) boolSettings.get(2);
        autoRoll = (boolean) boolSettings.get(3);
        allow3G = (boolean) boolSettings.get(4);
        hasSavedSettings = (boolean) boolSettings.get(5);
        ready = (boolean) boolSettings.get(6);
        showTutorial = (boolean) boolSettings.get(7);
        highlightLegalMoves = (boolean) boolSettings.get(8);
        confirmMoves = (boolean) boolSettings.get(9);
        allowUndo = (boolean) boolSettings.get(10);
        // These defaults hold unless a long enough list overwrites them: allowDoubling is read
        // from sizes 21, 25 and 26 or more; the other four only from sizes 25 and 26 or more.
        allowDoubling = true;
        allowBlitz = true;
        allowCrawford = true;
        allowJacoby = true;
        allowBeaver = true;
        // showMoves, and showHints below, are read only from long enough lists; shorter lists
        // leave their current values in place.
        if (boolSettings.size() >= 27){
            showMoves = (boolean) boolSettings.get(26);
        }
        // Size dispatch: 26 or more reads indices 11 to 25, 25 reads 11 to 24, 21 reads 11 to 20,
        // and 20 reads 11 to 19. Sizes 13 and 14 read only playSounds and clear the display flags.
        // Any other size clears playSounds and the display flags, so a 22-entry list lands in the
        // final branch even though it holds index 13 to 21.
        if (boolSettings.size() >= 26) {

            playSounds = (boolean) boolSettings.get(11);

            useClock = (boolean) boolSettings.get(13);
            useCounter = (boolean) boolSettings.get(14);
            showPips = (boolean) boolSettings.get(15);
            showNames = (boolean) boolSettings.get(16);
            showDice = (boolean) boolSettings.get(17);
            showLog = (boolean) boolSettings.get(18);
            showDoubling = (boolean) boolSettings.get(19);
            allowDoubling = (boolean) boolSettings.get(20);
            allowCrawford = (boolean) boolSettings.get(21);
            allowBeaver = (boolean) boolSettings.get(22);
            allowJacoby = (boolean) boolSettings.get(23);
            allowBlitz = (boolean) boolSettings.get(24);
            showHints = (boolean) boolSettings.get(25);

        } else if (boolSettings.size() == 25) {

            playSounds = (boolean) boolSettings.get(11);

            useClock = (boolean) boolSettings.get(13);
            useCounter = (boolean) boolSettings.get(14);
            showPips = (boolean) boolSettings.get(15);
            showNames = (boolean) boolSettings.get(16);
            showDice = (boolean) boolSettings.get(17);
            showLog = (boolean) boolSettings.get(18);
            showDoubling = (boolean) boolSettings.get(19);
            allowDoubling = (boolean) boolSettings.get(20);
            allowCrawford = (boolean) boolSettings.get(21);
            allowBeaver = (boolean) boolSettings.get(22);
            allowJacoby = (boolean) boolSettings.get(23);
            allowBlitz = (boolean) boolSettings.get(24);

        } else if (boolSettings.size() == 21) {

            playSounds = (boolean) boolSettings.get(11);

            useClock = (boolean) boolSettings.get(13);
            useCounter = (boolean) boolSettings.get(14);
            showPips = (boolean) boolSettings.get(15);
            showNames = (boolean) boolSettings.get(16);
            showDice = (boolean) boolSettings.get(17);
            showLog = (boolean) boolSettings.get(18);
            showDoubling = (boolean) boolSettings.get(19);
            allowDoubling = (boolean) boolSettings.get(20);
        } else if (boolSettings.size() == 20) {

            playSounds = (boolean) boolSettings.get(11);

            useClock = (boolean) boolSettings.get(13);
            useCounter = (boolean) boolSettings.get(14);
            showPips = (boolean) boolSettings.get(15);
            showNames = (boolean) boolSettings.get(16);
            showDice = (boolean) boolSettings.get(17);
            showLog = (boolean) boolSettings.get(18);
            showDoubling = (boolean) boolSettings.get(19);
        } else if (boolSettings.size() == 14) {
            playSounds = (boolean) boolSettings.get(11);

            useClock = false;
            useCounter = false;
            showPips = false;
            showNames = false;
            showDice = false;
            showLog = false;
            showDoubling = false;

        } else if (boolSettings.size() == 13) {
            playSounds = (boolean) boolSettings.get(11);
            useClock = false;
            useCounter = false;
            showPips = false;
            showNames = false;
            showDice = false;
            showLog = false;
            showDoubling = false;

        } else {
            playSounds = false;

            useClock = false;
            useCounter = false;
            showPips = false;
            showNames = false;
            showDice = false;
            showLog = false;
            showDoubling = false;

        }

        // A 7-entry list starts with three chip colors, each used as both the first and third Chip
        // argument; a 4-entry list matches saveToPreferences. Any other size leaves name, avatar
        // id and tokens unchanged.
        if(stringSettings.size() == 7) {
            blackChip = new Chip((String) stringSettings.get(0), "", (String) stringSettings.get(0));
            whiteChip = new Chip((String) stringSettings.get(1), "", (String) stringSettings.get(1));
            secondChip = new Chip((String) stringSettings.get(2), "", (String) stringSettings.get(2));
            playerName = (String) stringSettings.get(3);
            avatarId = (String) stringSettings.get(4);
            token = (String) stringSettings.get(5);
            secondaryToken = (String) stringSettings.get(6);
        } else if (stringSettings.size() == 4) {
            playerName = (String) stringSettings.get(0);
            avatarId = (String) stringSettings.get(1);
            token = (String) stringSettings.get(2);
            secondaryToken = (String) stringSettings.get(3);
        }
        // doubleSettings must hold at least two Double entries; the cast unboxes Double, so an
        // Integer entry throws ClassCastException.
        chipSpeed = (double) doubleSettings.get(0);
        diceSpeed = (double) doubleSettings.get(1);

        if (integerSettings != null && integerSettings.size() > 0) {
            // Rounding turns a stored 2.0 into 2 before SoundMode.fromValue maps it.
            soundMode = SoundMode.fromValue((int) Math.round((double)integerSettings.get(0)));
        } else {
            soundMode = SoundMode.smNone;
        }
        // Entries must already be Chip objects; only a list of exactly three replaces the chips
        // derived from the string list.
        if (chipSettings != null && chipSettings.size() == 3) {
            blackChip = (Chip) chipSettings.get(0);
            whiteChip = (Chip) chipSettings.get(1);
            secondChip = (Chip) chipSettings.get(2);

        }
        // Only a null blackChip triggers the fallback, and it resets all three chips together.
        if (blackChip == null) {

            blackChip = new Chip("black", "", "black");
            whiteChip = new Chip("white", "", "white");
            secondChip = new Chip("white", "", "white");
        }
    }

    /**
     * Clears the list and rebuilds six groups in a fixed order: General, Board, Dice, Chip, Sound,
     * Animation. This order defines the flat positions that getViewAt resolves; each group
     * receives this instance.
     */
    public void initItems() {
        itemGroups.clear();
        ready = true;
        GeneralItems g = new GeneralItems(this);
        itemGroups.add(g);
        BoardItems b = new BoardItems(this);
        itemGroups.add(b);
        DiceItems d = new DiceItems(this);
        itemGroups.add(d);
        ChipItems c = new ChipItems(this);
        itemGroups.add(c);
        SoundItems s = new SoundItems(this);
        itemGroups.add(s);
        AnimationItems a = new AnimationItems(this);
        itemGroups.add(a);
    }

    /**
     * Behaves exactly like initItems.
     */
    public void resetItems() {
        initItems();
    }

    /**
     * Sums the group sizes, so valid flat positions for getViewAt run from 0 to the result minus
     * one.
     */
    public int getItemCount() {
        int count = 0;
        for(int i=0; i<itemGroups.size(); i++){
            count+=((ItemGroup)itemGroups.get(i)).getList().size();
        }
        return count;
    }

    /**
     * Replaces any earlier callback; passing null stops result reporting.
     */
    public void setmCallback(SettingsCallback mCallback){
        callback = mCallback;
    }

    /**
     * onResult gets false for a server error result or a reply that is not a JSON object, and true
     * for any other parsed result.
     */
    public interface SettingsCallback {
        void onResult(boolean success);
    }
}
