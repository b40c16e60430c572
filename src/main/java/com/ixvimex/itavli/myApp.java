/*
 * Holds the game app's process-wide state as static fields of an Application subclass, and sends
 * its server requests. onCreate runs when the process starts: it sets the application context
 * first, then loads the tournament config file, restores game settings from shared preferences,
 * measures the screen, and creates the online game and virtual currency objects, which the static
 * getters later return. Most request methods prefix a JSON payload with a string-table tag,
 * percent-encode a URL built on mainUrl or tournamentUrl, and pass both to HttpRequest; most of
 * them repeat a failed send one second later on the main looper. enqueueRequest and sendNextQueued
 * share requestQueue so that queued requests go out one at a time. updateBoardSize fits a 1024x768
 * board to the measured screen and sets the scale factors the getters report.
 */
package com.ixvimex.itavli;

import app.bluetooth.BluetoothConnectedThread;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import app.config.ConnectionListener;
import app.config.HttpRequest;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixvimex.itavli.OnlineGame.PhotonEngine.PhotonGame;
import com.ixvimex.itavli.Settings.BO.CreateChip.Chip;
import com.ixvimex.itavli.VirtualCurrency.VirtualCurrencyManager;

import app.settings.GameSettings;
import app.strings.StringTable;
import app.tournament.Tournament;
import typetoken.TypeToken;

import app.session.SessionData;
import app.games.AvailableGames;
import app.tracking.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields here are read from anywhere in the app, so most of them only hold meaningful
 * values after onCreate has run.
 */
public class myApp extends MultiDexApplication {

	//Virtual currency
	private static VirtualCurrencyManager vcHandler;
	/**
	 * vcHandler is assigned at the end of onCreate, so a call made before then throws
	 * NullPointerException.
	 */
	public static void saveVirtualCurrency()
	{
		vcHandler.saveState();
	}

    /**
     * The charset name comes from the string table; if the platform does not support it, the
     * checked exception becomes a RuntimeException, so callers such as toUrl never see
     * UnsupportedEncodingException.
     */
    private static String urlEncode(String input) {
        try {
            return percentEncodeBytes(input, StringTable.lookupString(-239096792928891L));
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(StringTable.lookupString(-238641526395515L));
        }
    }

    /**
     * Works on the encoded bytes rather than on chars, so one non-ASCII character can become
     * several escapes. Characters such as ':', '/', '?', '&' and '=' fall between 33 and 126 and
     * are not listed, so they pass through unchanged and a whole URL keeps its structure.
     */
    private static String percentEncodeBytes(String input, String charset) throws UnsupportedEncodingException {
        byte[] rawBytes = input.getBytes(charset);
        StringBuilder output = new StringBuilder(rawBytes.length);

        for (int index = 0; index < rawBytes.length; index++) {
            // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255; for example, byte
            // -61 becomes 195, which is at least 127 and is therefore escaped.
            int unsigned = rawBytes[index];
            if (unsigned < 0) {
                unsigned += 256;
            }

            // Control characters, space (32), every byte of 127 and above, and the listed
            // punctuation are escaped; '%' is among them, so a '%' already present in the input is
            // escaped again.
            if (unsigned <= 32 || unsigned >= 127
                    || unsigned == '"' || unsigned == '%' || unsigned == '<'
                    || unsigned == '>' || unsigned == ' ' || unsigned == '['
                    || unsigned == '\\' || unsigned == ']' || unsigned == '^'
                    || unsigned == '`' || unsigned == '{' || unsigned == '|'
                    || unsigned == '}') {
                // The escape is produced by String.format with a pattern taken from the string
                // table, applied to the unsigned byte value.
                output.append(String.format(StringTable.lookupString(-239135447634555L), unsigned));
            } else {
                output.append((char) unsigned);
            }
        }

        return output.toString();
    }

	private static float scaleImage;

	/**
	 * Serializes the whole savedGames list to JSON and stores it under one preference key; apply()
	 * writes to disk in the background, so the call returns before the data is saved.
	 */
	public static void saveGameList() {
		Gson gson = new Gson();
		String payload = gson.toJson(savedGames);
		SharedPreferences.Editor editor = getAppContext()
				.getSharedPreferences(
						StringTable.lookupString(-236373783663227L),
						Context.MODE_PRIVATE)
				.edit();
		editor.putString(StringTable.lookupString(-235884157391483L), payload);
		editor.apply();
	}

	/**
	 * Continues the queue by sending its current head; the queue callbacks call this after a
	 * request completes or after the retry delay.
	 */
	static void resumeQueue()
	{
		sendNextQueued();
	}

	private static int screenWidth;
	protected static int screenHeight;
	
	private static File configFile;

	/** Set when the stored config has data. */
	public static boolean configLoaded;

	private static boolean flagWide;

	/**
	 * The key is appended to cacheKeys even when it is already present, so a key stored twice
	 * fills two of the ten list slots. Trimming removes list entries from the oldest end.
	 */
	public static void cacheBytes(byte[] bytes, String key) {
		cachedBytes.put(key, bytes);
		cacheKeys.add(key);
		
		while(cacheKeys.size() > 10) {
			String oldestKey = cacheKeys.get(0);
			cacheKeys.remove(0);
			// The map entry is dropped only when no newer copy of the key is still in the list;
			// for example, after storing A, B, A and then eight more keys, evicting the first A
			// keeps A's bytes because the later A is still listed.
			if (!cacheKeys.contains(oldestKey)) {
				cachedBytes.remove(oldestKey);
			}
		}
	}

	/**
	 * Posts the payload to mainUrl and, on success, broadcasts a local intent so that listeners in
	 * the app learn the event was accepted.
	 */
	public static void postGameEvent(final JSONObject payload) {
		
		String strRequest = StringTable.lookupString(-237584964440699L) + payload.toString();

		String requestUrl = String.format(
				StringTable.lookupString(-237679453721211L),
				getMainUrl());

		new HttpRequest(toUrl(requestUrl), strRequest.getBytes(), new ConnectionListener() {
			@Override
			public void connectionFinished(int responseCode, String response) {
				// A missing response body counts as a failure: the same payload is sent again one
				// second later. Retries have no upper limit.
				if (response == null) {
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run(){
							postGameEvent(payload);
						}
					}, 1000);
					return;
				}
				JSONObject jsonResponse;
				try {
					jsonResponse = new JSONObject(response);
					// optInt falls back to -1, so a response without the result field, or with a
					// non-zero one, is treated as unsuccessful and no broadcast is sent.
					int result = jsonResponse.optInt(StringTable.lookupString(-230107426378363L), -1);
					if (result == 0) {
						// request successful
						Intent intent = new Intent(StringTable.lookupString(-230137491149435L));
						LocalBroadcastManager.getInstance(myApp.getAppContext()).sendBroadcast(intent);
					}

				} catch (JSONException e) {
					// A body that is not valid JSON is only logged; unlike a null body, it is not
					// retried.
					e.printStackTrace();
				}

			}

			@Override
			public void connectionFailed(int error) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run(){
						postGameEvent(payload);
					}
				}, 1000);
			}
		});
	}

	/**
	 * Percent-encodes the whole string before parsing it; returns null when URL rejects the
	 * result, and that null is passed straight to HttpRequest.
	 */
	public static URL toUrl(String source)
	{
		URL url;
		try {
			url = new URL(urlEncode(source));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			url = null;
		}
		return url;
	}
	
	/**
	 * Sizes the board as the largest 4:3 rectangle that fits the screen. For example, on a
	 * 1280x720 screen with an offset of 0 and subtractOffset true, boardHeight is 720 and
	 * boardWidth is 720*1024/768 = 960, which fits, so scaleX = scaleY = 0.9375.
	 */
	public static void updateBoardSize(boolean subtractOffset) { // Scale relative
																	// to 4x3
																	// resolution
		// if not minimum width scale needed
		if (screenHeight > 320) {
			// Screens 320 pixels high or less always use the full height, and flagWide is false
			// for them; larger screens lose landscapeOffset from the height only when
			// subtractOffset is set.
			if (subtractOffset)
				boardHeight = screenHeight - landscapeOffset;
			else
				boardHeight = screenHeight;
			flagWide = true;
		} else // if minimum width needed
		{
			flagWide = false;
			boardHeight = screenHeight;
		}
		boardWidth = boardHeight * 1024 / 768;
		// Applies when the width derived from the height is too wide. For a portrait 720x1280
		// screen, 1280*1024/768 = 1706 exceeds 720, so the board becomes 720 wide and 720*768/1024
		// = 540 high.
		if (boardWidth > screenWidth) // forced to show partial width
		{
			boardWidth = screenWidth;
			boardHeight = screenWidth * 768 / 1024;
			// if wide width is used
			if (screenHeight >= boardHeight) {
				flagWide = true;
			}
		}
		// Without the offset, flagWide always ends up false, whatever the branches above set.
		if(!subtractOffset)flagWide = false;

		float relHeight = (float) boardHeight / 768;
		float relWidth = (float) boardWidth / 1024;
		// squared diagonal of drawable area
		float diag = (float) (Math.pow(boardWidth, 2)
				+ Math.pow(boardHeight, 2));
		// squared diagonal of full resolution
		float fullDiag = (float) (Math.pow(1024, 2)
				+ Math.pow(768, 2));
		// image scale factor
		scaleImage = (float) Math.sqrt(diag / fullDiag);

		// scale proportional to 4x3 equal gap on all borders
		scaleX = relWidth;
		// scaleImage is the ratio of the board's diagonal to the 1024x768 diagonal; it equals
		// scaleX and scaleY whenever the board keeps exactly 4:3, for example
		// sqrt((960²+720²)/(1024²+768²)) = 1200/1280 = 0.9375.
		scaleY = relHeight;

	}

	protected static String deviceName;

	public static PhotonGame photonGame;

	

	/**
	 * Replaced by loadConfig during onCreate and written back to configFile by saveConfig; after
	 * onCreate it is never null.
	 */
	public static Tournament config;

	/** Cache of byte arrays by key, limited to the ten newest entries. */
	public static HashMap<String, byte[]> cachedBytes = new HashMap<>();

	/** Keys of the cached byte arrays, oldest first. */
	public static ArrayList<String> cacheKeys = new ArrayList<>();

	
	/** Facebook data */
	private static String fbPermissions;
	public static String getFbPermissions() {
		return fbPermissions;
	}

	public static String getFbID() {
		return fbId;
	}

	private static String fbId;

	private static final String storedStringO0 = StringTable.lookupString(-238216324633211L);


	public static SessionData sessionData;

	private static GameSettings settingsManager;
	public static GameSettings getSettingsBO(){
		return settingsManager;
	}

	/**
	 * Raw list created empty in onCreate and persisted by saveGameList; its element type is not
	 * fixed by this code.
	 */
	public static ArrayList savedGames;
	public static File settingsFile;
	
	public static Tracker tracker;

	
	private static Context appContext;
	/** Used to cache an SSLContext */
	private static SSLContext sslContext;

    public static int screenDensity;

    /**
     * Created in onCreate on the thread that runs it, for scheduling idleTimeoutRunnable.
     */
    private static Handler handler;
    private static Runnable idleTimeoutRunnable;
    /**
     * Set to true only by idleTimeoutRunnable.
     */
    private static boolean idleExpired;
    public static boolean flagL;
    public static boolean flagM;
    public static boolean flagN;
    /** Used to send requests as a queue. Handles simultaneous requests
     * by checking if the server response completed. If not, saves them
     * and sends them in order once the server responds.
     */
    private static ArrayList requestQueue = new ArrayList();
	private static AvailableGames availGames;
	public static AvailableGames getAvailGames(){return availGames;}
	private static ArrayList bluetoothData;
	public static ArrayList<String> getBluetoothData(){return bluetoothData;}
	public static boolean flagQ = false;
	public static boolean adsReady = false;

	public static String maxBannerAdUnitId;
	public static String maxRewardedAdUnitId;
	public static String interstitialAdUnitId;
	public static String adMobRectangleAdUnitId;

	public static BluetoothConnectedThread getBluetoothThread() {
		return bluetoothThread;
	}

	public static void setBluetoothThread(BluetoothConnectedThread bluetoothThread) {
		myApp.bluetoothThread = bluetoothThread;
	}

	private static BluetoothConnectedThread bluetoothThread;
	public static JSONObject pendingJson;

	public static Context getAppContext() {
		return appContext;
	}
	
	/**
	 * ready becomes true in onCreate once the config, the device name and the game list are set
	 * up.
	 */
	public static boolean isReady() {
		return ready;
	}

	protected static boolean ready;
	private static boolean screenReady;
	public static boolean isScreenReady(){return screenReady;}
	
	public static VirtualCurrencyManager getVcHandler()
	{
		return vcHandler;
	}
	
	/**
	 * Returns a string-table default when the package manager cannot find the app's own package.
	 */
	public static String getVersion() {
		String versionName = StringTable.lookupString(-239131152667259L);
		try {
			versionName = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Looks up membership in the key list before reading the map, so it returns null both for keys
	 * never cached and for keys already evicted.
	 */
	public static byte[] getCachedBytes(String key) {
		byte[] result = null;
		if(cacheKeys.contains(key)) {
			result = cachedBytes.get(key);
		}		
		return result;
	}

	public static int getBoardHeight() {
		return boardHeight;
	}

	public static int getBoardWidth() {
		return boardWidth;
	}

	/**
	 * The first call creates an ID and stores it with a synchronous commit; every later call
	 * returns the stored value unchanged, even if the secure setting changes.
	 */
	public static String getDeviceID() {
		SharedPreferences settings = appContext.getSharedPreferences(
				StringTable.lookupString(-235957171835515L),
				Context.MODE_PRIVATE);
		String userID = settings.getString(StringTable.lookupString(-236017301377659L), null);
		if (userID == null) {
			// generate a pseudo unique id
			userID = StringTable.lookupString(-236013006410363L)
					+ Settings.Secure.getString(appContext.getContentResolver(),
							StringTable.lookupString(-236086020854395L));
			// if empty, generate a random id
			if (userID.length() == 0) {
				// Falls back to a random UUID only when the combined prefix and setting text is
				// empty.
				userID = UUID.randomUUID().toString();
			}
			// save generated ID
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(StringTable.lookupString(-236064546017915L), userID);
			editor.commit();
			// Tells the backup service that preferences changed, so the stored ID can be carried
			// over when the app is restored.
			BackupManager.dataChanged(StringTable.lookupString(-238877749596795L));
		}
		return userID;

	}

	public static String getDeviceName() {
		return deviceName;
	}

	
	public static String getMainUrl() {
		return mainUrl;
	}
	
	public static String getTournamentUrl() {
		return tournamentUrl;
	}
	
	
	
	
	public static float getScaleImage() {
		return scaleImage;
	}
	
	// modify the display size to the screen by scale
	public static float getScaleX() {
		return scaleX;
	}
	
	// modify the display size to the screen by scale
	public static float getScaleY() {
		return scaleY;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	private static float scaleX;
	private static float scaleY;
	private static int boardWidth;
	private static int boardHeight;
	/** Subtracted from the screen height when sizing the board */
	public static int landscapeOffset;
	/**
	 * Returns the width measured in onCreate, not the board width.
	 */
	public static int getScreenWith() {
		return screenWidth;
	}

	// game URLS
	private static String mainUrl = StringTable.lookupString(-238212029665915L);

	// game URLS
	private static String tournamentUrl = StringTable.lookupString(-241270046380667L);


	/**
	 * Each constant is looked up once, when the class is initialized, in the order the fields are
	 * declared.
	 */
	public static String storedStringZ = StringTable.lookupString(-240930743964283L);

	public static String storedStringA0 = StringTable.lookupString(-240956513768059L);

	public static String storedStringB0 = StringTable.lookupString(-241042413113979L);

	public static String storedStringC0 = StringTable.lookupString(-241008053375611L);




	public static String storedStringD0 = StringTable.lookupString(-241656593437307L);

	public static String storedStringE0 = StringTable.lookupString(-241622233698939L);

	public static String storedStringF0 = StringTable.lookupString(-241635118600827L);

	public static String storedStringG0 = StringTable.lookupString(-241648003502715L);

	public static String storedStringH0 = StringTable.lookupString(-241751082717819L);

	public static String storedStringI0 = StringTable.lookupString(-241789737423483L);

	public static String storedStringJ0 = StringTable.lookupString(-241815507227259L);

	public static String storedStringK0 = StringTable.lookupString(-241776852521595L);

	public static String storedStringL0 = StringTable.lookupString(-241879931736699L);

	public static String storedStringM0 = StringTable.lookupString(-241832687096443L);



	public static String storedStringN0 = StringTable.lookupString(-241386010497659L);

	public static String storedStringO0b = StringTable.lookupString(-241347355791995L);

	public static String storedStringP0 = StringTable.lookupString(-241446140039803L);

	public static String storedStringQ0 = StringTable.lookupString(-241416075268731L);

	public static String storedStringR0 = StringTable.lookupString(-241437550105211L);

	public static String storedStringS0 = StringTable.lookupString(-241536334353019L);


	public static String storedStringT0 = StringTable.lookupString(-241501974614651L);

	public static String storedStringU0 = StringTable.lookupString(-241549219254907L);

	public static String storedStringV0 = StringTable.lookupString(-240003031028347L);

	public static String storedStringW0 = StringTable.lookupString(-239985851159163L);

	public static String storedStringX0 = StringTable.lookupString(-240088930374267L);

	public static String storedStringY0 = StringTable.lookupString(-240058865603195L);

	public static String storedStringZ0 = StringTable.lookupString(-240106110243451L);




	public static String storedStringAA0 = StringTable.lookupString(-240222074360443L);

	public static String storedStringBB0 = StringTable.lookupString(-239728153121403L);

	public static String storedStringCC0 = StringTable.lookupString(-239723858154107L);

	public static String storedStringDD0 = StringTable.lookupString(-239775397761659L);

	public static String storedStringEE0 = StringTable.lookupString(-239869887042171L);

	public static String storedStringFF0 = StringTable.lookupString(-239839822271099L);

	public static String storedStringGG0 = StringTable.lookupString(-239964376322683L);




	public static String storedStringHH0 = StringTable.lookupString(-240561376776827L);

	public static String storedStringII0 = StringTable.lookupString(-240531312005755L);

	public static String storedStringJJ0 = StringTable.lookupString(-240625801286267L);

	public static String storedStringKK0 = StringTable.lookupString(-240595736515195L);

	public static String storedStringLL0 = StringTable.lookupString(-240711700632187L);

	public static String storedStringMM0 = StringTable.lookupString(-240668750959227L);

	public static String storedStringNN0 = StringTable.lookupString(-240771830174331L);

	/*
	 * Keys of the room, invitation, tournament, bet and score JSON. No text is known
	 * for them; like the StringTable stand-in's tokens, each key is its own name, so that a writer
	 * and a reader of one key meet. Where writers and readers name one key differently, the
	 * readers' names point at the writers' key.
	 */
	public static String KEY_HOST = "KEY_HOST", KEY_GUEST = "KEY_GUEST", KEY_GAME_NAME = "KEY_GAME_NAME",
			KEY_PLAYER_NAME = "KEY_PLAYER_NAME", KEY_DEVICE_ID = "KEY_DEVICE_ID", KEY_PLAYER_NR = "KEY_PLAYER_NR",
			KEY_CUSTOM_COLOR = "KEY_CUSTOM_COLOR", KEY_COLOR = "KEY_COLOR", KEY_GAME_TYPE = "KEY_GAME_TYPE",
			KEY_GAME_STARTED = "KEY_GAME_STARTED";
	/**
	 * These values are copied into the alias fields below when the class is initialized; assigning
	 * a new value to a KEY_ field later does not change those aliases.
	 */
	public static String KEY_TOURNAMENT_PLAYER_ID = "KEY_TOURNAMENT_PLAYER_ID", KEY_TOURNAMENT_NAME = "KEY_TOURNAMENT_NAME",
			KEY_MATCH_STATUS = "KEY_MATCH_STATUS", KEY_MATCH_ROUND = "KEY_MATCH_ROUND",
			KEY_MATCH_PLAYER_ONE = "KEY_MATCH_PLAYER_ONE", KEY_MATCH_PLAYER_TWO = "KEY_MATCH_PLAYER_TWO";
	// The room data as the online games and the watching screen read it (baseActivity writes it).
	public static String keyPlayerOne = KEY_HOST, player1Key = KEY_HOST, keyPlayerTwo = KEY_GUEST, player2Key = KEY_GUEST,
			keyName = KEY_PLAYER_NAME, playerNameKey = KEY_PLAYER_NAME, keyUserId = KEY_DEVICE_ID,
			playerIdKey = KEY_DEVICE_ID, playerIndexKey = KEY_PLAYER_NR, keyColor = KEY_PLAYER_NR,
			keyChipImage = KEY_COLOR, keyCustomChip = KEY_CUSTOM_COLOR, gameTypeKey = KEY_GAME_TYPE,
			gameStartedKey = KEY_GAME_STARTED, currentPlayerKey = "currentPlayerKey", keyCurrentPlayer = currentPlayerKey;
	// A tournament player's published data (PhotonGame writes it, TournamentPlayerObj reads it).
	public static String roundIdKey = "roundIdKey", groupFirstKey = "groupFirstKey", groupSecondKey = "groupSecondKey",
			groupThirdKey = "groupThirdKey", groupFourthKey = "groupFourthKey";
	/**
	 * Table, tournament and round fields reuse the tournament player's key names, and the pairing
	 * is not in declaration order: roundsWonKey is groupThirdKey and roundsPlayedKey is
	 * groupSecondKey.
	 */
	public static String tableIdKey = playerIdKey, tournamentNameKey = roundIdKey, tournamentStatusKey = groupFirstKey,
			roundsWonKey = groupThirdKey, roundsPlayedKey = groupSecondKey, prizeKey = groupFourthKey;
	public static String playCounterKey = "playCounterKey", userIdKey = "userIdKey", userNameKey = "userNameKey",
			tournamentIdKey = "tournamentIdKey";
	public static String bettorNameKey = "bettorNameKey", betAmountKey = "betAmountKey",
			betReceiverKey = "betReceiverKey", betTargetKey = betReceiverKey, scoreKey = "scoreKey",
			deviceIdKey = KEY_DEVICE_ID;

	/** View.setX/setY exist from API 11; before that a view is placed by its layout margins. */
	public static boolean canSetViewPosition() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
	}



    /**
     * Set when the class is initialized and reset on demand; its readers are not part of this
     * code.
     */
    public static Date startTime = new Date();

    public static void resetStartTime() {
		startTime = new Date();
	}

    /**
     * Single-method completion hook used by registerDevice, which calls it once whether the
     * request succeeds or fails.
     */
    public interface Callback {
		void onDone();
	}

    /**
     * A JSONException while building the body is only logged, and the request is still sent with
     * whatever fields were added.
     */
    public static void registerDevice(String name, final Callback callback) {
		JSONObject strRequest = new JSONObject();
		try {
			strRequest.put(StringTable.lookupString(-237718108426875L), name);

			strRequest.put(StringTable.lookupString(-238375238423163L),
                    myApp.getDeviceID());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String gameUrl = StringTable.lookupString(-238345173652091L)
				+ strRequest.toString();

		String requestUrl = String.format(
				StringTable.lookupString(-238439662932603L),
                    myApp.getMainUrl());

		new HttpRequest(toUrl(requestUrl), gameUrl.getBytes(), new ConnectionListener() {
			@Override
			public void connectionFinished(int i, String s) {
				// The callback runs without any check of the response, so callers cannot tell
				// success from failure.
				if (callback != null) {
					callback.onDone();
				}
			}

			@Override
			public void connectionFailed(int error) {
				if (callback != null) {
					callback.onDone();
				}
			}
		});
	}

	/**
	 * The head of the queue stays in the list while its request is in flight, so a size of 1 right
	 * after adding means nothing was being sent and a new send chain must start; otherwise the
	 * running chain will reach this payload in order.
	 */
	public static void enqueueRequest(JSONObject payload)
	{
		requestQueue.add(payload);
		if(requestQueue.size() == 1){
			sendNextQueued();
		}
	}

    /**
     * Fills in a player name before building the request data, so the body always carries one;
     * responses and failures are ignored, and failed sends are not retried.
     */
    private static void syncSettings() {
        settingsManager.ensurePlayerName();

        new HttpRequest(toUrl(mainUrl
                + StringTable.lookupString(-238834799923835L)),
                settingsManager.buildRequestData(
                        false).getBytes(), new ConnectionListener() {
			@Override
			public void connectionFinished(int i, String s) {

			}

			@Override
			public void connectionFailed(int error) {

			}
		});
	}

    @Override
	public void onCreate() {
		super.onCreate();
		// One-letter library calls made before any other setup; this code does not show what they
		// do.
		io.branch.referral.c.u();
		io.branch.referral.c.F(this);

		settingsFile = new File(this.getFilesDir(), StringTable.lookupString(-236635776668283L));
        tracker = Tracker.getInstance(this, StringTable.lookupString(-236665841439355L), false);
		tracker.setup(StringTable.lookupString(-237288611697275L));
		
		// Must be set before loadConfig, getAppContext, getDeviceID and the display lookup below,
		// all of which read appContext.
		myApp.appContext = getApplicationContext();
		
		
		
		idleExpired = false;
		handler = new Handler();
		// Only flips idleExpired when it runs; posting it on handler is left to other code.
		idleTimeoutRunnable = new Runnable() {
            @Override
			public void run() {
				idleExpired = true;
			}
		};
		
		// configFile must be set before loadConfig, which reads it.
		this.configFile = myApp.appContext.getFilesDir();
		this.configFile = new File(this.configFile, StringTable.lookupString(-237408870781563L));
		myApp.configLoaded = false;
		loadConfig();
		// configLoaded is true only when the loaded config has a tournament id. A missing file
		// gives a fresh Tournament.
		myApp.configLoaded = config.id.length() != 0;
		
		// Starts every process with an empty game list; saved games in preferences are not read
		// back here.
		myApp.savedGames = new ArrayList();
		myApp.deviceName = StringTable.lookupString(-237387395945083L);
		myApp.ready = true;
		flagM = false;
		flagL = false;
		flagN = false;
		availGames = new AvailableGames();
        // Every game variant starts unavailable; other code enables them later.
        availGames.setFevgaGame(false);
        availGames.setPlakotoGame(false);
        availGames.setNorlevioGame(false);
		availGames.setAceydeuceyAmericanGame(false);
		availGames.setAceydeuceyEuropeanGame(false);
		availGames.setNackgammonGame(false);
		availGames.setTawla31Game(false);
        availGames.setGioulGame(false);
        availGames.setMoultezimGame(false);
        availGames.setRussianNardeGame(false);
        availGames.setPlakotoExpressGame(false);

		
		bluetoothData = new ArrayList();
		myApp.fbPermissions = StringTable.lookupString(-237490475160187L);
		myApp.fbId = StringTable.lookupString(-237060978430587L);
		FacebookSdk.setClientToken(StringTable.lookupString(-237129697907323L));
		FacebookSdk.sdkInitialize(myApp.this);
		
		// Clearing the cache makes the next getScontext call build a new context.
		myApp.sslContext = null;
		
		// The window service is looked up by a string-table name, and screenReady is set before
		// the size is read.
		Display display = ((WindowManager)myApp.getAppContext().getSystemService(StringTable.lookupString(-235622164386427L))).getDefaultDisplay(); 
		screenReady = true;
		// determine screen size
		Point size = new Point();
		display.getSize(size);
		myApp.screenWidth = size.x;
		myApp.screenHeight = size.y;
		// Keeps any SessionData that already exists rather than replacing it.
		if(sessionData == null) sessionData = new SessionData();

		// Get screen density
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		screenDensity = metrics.densityDpi;

		SharedPreferences settings = getAppContext()
                .getSharedPreferences(
                        StringTable.lookupString(-235583509680763L),
                        Context.MODE_PRIVATE);
		// load settings
		String boolSettingsJson = settings
				.getString(StringTable.lookupString(-235643639222907L),
						StringTable.lookupString(-235712358699643L));
		settingsManager = new GameSettings();
		// Defaults first: the first run saves them (a name included), and a restore overrides them.
		settingsManager.loadSettings();

        // A stored boolSettingsJson equal to this default means nothing has been saved yet, so the
        // defaults are written instead of restored.
        if (boolSettingsJson.equals(StringTable.lookupString(-235716653666939L))) // save
                                                               // default
                                                               // settings
		{
			settingsManager.saveSettings();
		} else {
			Gson gson = new Gson();
			// Deserializing into a raw ArrayList class gives Gson's default element types, so
			// numbers come back as Double and objects as maps; restoreSettings receives those
			// types.
			ArrayList boolSettings = gson.fromJson(boolSettingsJson,
                    new ArrayList<>().getClass());

			ArrayList stringSettings = gson
					.fromJson(settings
                                    .getString(
                                            StringTable
                                                    .lookupString(-235720948634235L),
                                            StringTable
                                                    .lookupString(-235785373143675L)),
                            new ArrayList<>().getClass());

            String doubleSettingsJson = settings
                    .getString(
                            StringTable
                                    .lookupString(-235789668110971L),
							StringTable
                                    .lookupString(-235304336806523L));
			// An empty doubleSettingsJson string falls back to a second preference key.
			if (doubleSettingsJson.length() == 0) {
				doubleSettingsJson = settings
						.getString(
                                StringTable
                                        .lookupString(-235308631773819L),
								StringTable
                                        .lookupString(-235428890858107L));
			}
			ArrayList doubleSettings = gson
					.fromJson(doubleSettingsJson, new ArrayList<>()
							.getClass());

            ArrayList integerSettings = gson.fromJson(
                    settings.getString(
                            StringTable.lookupString(-235364466348667L),
                            StringTable.lookupString(-235433185825403L)),
                    new ArrayList<>().getClass());
			
			// The chip list uses a TypeToken, so its elements come back as Chip objects rather
			// than maps.
			ArrayList<Chip> chipSettings = gson.fromJson(settings.getString(
                    StringTable.lookupString(-235437480792699L),
                    StringTable.lookupString(-235562034844283L)),
					new TypeToken<ArrayList<Chip>>() {}.getType());
			settingsManager.restoreSettings(boolSettings, stringSettings,
					doubleSettings, integerSettings, chipSettings);
		}
		// Runs after the settings are restored so that the avatar bytes read from settingsFile end
		// up in the final settingsManager.
		loadSettingsFile();
		// Sends the settings once the defaults or the restored values are in place.
		syncSettings();
		
		photonGame = new PhotonGame();
		// Saved virtual currency is loaded only when this preference flag is true; otherwise the
		// manager keeps its initial state.
		boolean get = settings.getBoolean(StringTable.lookupString(-235566329811579L), false);
		vcHandler = new VirtualCurrencyManager();
		if (get) 
		{
			vcHandler.loadState();
		}		
	}

    /**
     * Returns the cached context when there is one; otherwise it builds a key store holding two
     * certificates read from raw resources and creates an SSLContext whose trust managers come
     * from that store.
     */
    public static SSLContext getScontext() {
		if(myApp.sslContext != null) {
			return myApp.sslContext;
		}
		
        Resources res = myApp.appContext.getResources();
        try
        {
            InputStream caInput = null;
            Certificate ca;
            try{
                CertificateFactory cf = CertificateFactory.getInstance(StringTable.lookupString(-236738855883387L));
                // The raw resource is found by name through getIdentifier at run time rather than
                // through a generated R constant.
                caInput =  res.openRawResource(myApp.appContext.getResources()
                        .getIdentifier(StringTable.lookupString(-236760330719867L), null,
								myApp.appContext.getPackageName()));
                ca = cf.generateCertificate(caInput);
            }catch (CertificateException e1) {
                e1.printStackTrace();
                ca = null;
            }finally {
                try {
                    caInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null initializes an empty key store, so it holds only the two entries
            // added here.
            keyStore.load(null, null);
            keyStore.setCertificateEntry(StringTable.lookupString(-236829050196603L), ca);
            InputStream caInput2 = null;
            Certificate ca2;
            try{
                CertificateFactory cf = CertificateFactory.getInstance(StringTable.lookupString(-236940719346299L));
                caInput2 =  res.openRawResource(myApp.appContext.getResources()
                        .getIdentifier(StringTable.lookupString(-236893474706043L), null,
								myApp.appContext.getPackageName()));
                ca2 = cf.generateCertificate(caInput2);
            }catch (CertificateException e1) {
                e1.printStackTrace();
                ca2 = null;
            }finally {
                try {
                    caInput2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            keyStore.setCertificateEntry(StringTable.lookupString(-236528402485883L), ca2);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext context = SSLContext.getInstance(StringTable.lookupString(-236549877322363L));
			// The context is cached before init runs, so later calls return this same instance.
			myApp.sslContext =  context;
            // Null key managers mean no client certificate is presented, and a null random source
            // leaves the default in place.
            context.init(null, tmf.getTrustManagers(), null);
        }catch( NoSuchAlgorithmException e1 ){
            e1.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        }catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

		// After any of the caught exceptions, this returns whatever the cache holds, which is null
		// if the failure came before the context was created.
		return myApp.sslContext;
	}

    /**
     * Reads settingsFile into avatarBytes only when it exists and is longer than 10 bytes;
     * otherwise avatarBytes is left as it was.
     */
    private static void loadSettingsFile() {

		if (settingsFile.exists()) {
			if (settingsFile.length() > 10) {
				try {
					InputStream is = new FileInputStream(settingsFile);
					// The buffer is sized with available() and filled by one read call.
					int size = is.available();
					settingsManager.avatarBytes = new byte[size];
					is.read(settingsManager.avatarBytes);
					is.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

    /**
     * A missing file yields a new Tournament. Otherwise the file is read in 1 KB chunks. On a read
     * or parse error, or an empty file, config keeps its previous value, or is a new Tournament if
     * it had none.
     */
    private static void loadConfig() {
		if (configFile.exists()) {
			Gson gson = new Gson();
			try {
				FileInputStream fis = new FileInputStream(configFile);
				// The file's text is appended after a string-table prefix, and the combined string
				// is parsed.
				StringBuffer fileContent = new StringBuffer(StringTable.lookupString(-235531970073211L));

				byte[] buffer = new byte[1024];

				int n;
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				while ((n = fis.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
				fis.close();
				// The bytes are decoded with the platform default charset.
				fileContent.append(new String(bytes.toByteArray()));

				config = gson.fromJson(String.valueOf(fileContent),
                        Tournament.class);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JsonParseException e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including when Gson returns null for empty content, so
				// config is never null after loading.
				if (config == null) {
					config = new Tournament();
				}
			}			
		} else {
			config = new Tournament();			
		}
		
	}

    /**
     * Overwrites configFile with the JSON of config, encoded with the platform default charset;
     * every failure is only logged, so the caller gets no error.
     */
    public static void saveConfig() {
		Gson gson = new Gson();
		try {
			String strSettings = gson.toJson(config);
			FileOutputStream out = new FileOutputStream(configFile);
			out.write(strSettings.getBytes());
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Only connection failures are retried, every second and with no limit; a completed response,
     * even an empty one, is accepted.
     */
    public static void sendProfileUpdate(final JSONObject payload) {

		String strRequest = StringTable.lookupString(-239418915476091L) + payload.toString();
		String requestUrl = String.format(
				StringTable.lookupString(-239444685279867L),
					myApp.getMainUrl());
		new HttpRequest(toUrl(requestUrl), strRequest.getBytes(), new ConnectionListener() {
			@Override
			public void connectionFinished(int i, String s) {

			}

			@Override
			public void connectionFailed(int error) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run(){
						sendProfileUpdate(payload);
					}
				}, 1000);
			}
		});
	}

    /**
     * Same pattern as sendProfileUpdate, with its own prefix and path on mainUrl: a failed
     * connection repeats the purchase payload one second later.
     */
    public static void sendPurchase(final JSONObject payload) {

		String strRequest = StringTable.lookupString(-237804007772795L)
				+ payload.toString();
		String requestUrl = String.format(
                StringTable.lookupString(-237829777576571L),
                    myApp.getMainUrl());
		new HttpRequest(toUrl(requestUrl), strRequest.getBytes(), new ConnectionListener() {
			@Override
			public void connectionFinished(int i, String s) {

			}

			@Override
			public void connectionFailed(int error) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run(){
						sendPurchase(payload);
					}
				}, 1000);
			}
		});
	}
	
	/**
	 * Uses tournamentUrl directly rather than getMainUrl; a failed connection is retried after one
	 * second.
	 */
	public static void sendTournamentData(final JSONObject payload) {

		String strRequest = StringTable.lookupString(-237945741693563L)
				+ payload.toString();
		String requestUrl = String.format(
				StringTable.lookupString(-237971511497339L),
				tournamentUrl);
		new HttpRequest(toUrl(requestUrl), strRequest.getBytes(), new ConnectionListener() {
			@Override
			public void connectionFinished(int i, String s) {

			}

			@Override
			public void connectionFailed(int error) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run(){
						sendTournamentData(payload);
					}
				}, 1000);
			}
		});
	}

    /**
     * Posts to mainUrl and retries only on connection failure.
     */
    public static void sendStats(final JSONObject payload) {
		
		String strRequest = StringTable.lookupString(-239655138677371L)
				+ payload.toString();
		String requestUrl = String.format(
				StringTable.lookupString(-239199872143995L),
					myApp.getMainUrl());
		new HttpRequest(toUrl(requestUrl), strRequest.getBytes(), new ConnectionListener() {
			@Override
			public void connectionFinished(int i, String s) {

			}

			@Override
			public void connectionFailed(int error) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run(){
						sendStats(payload);
					}
				}, 1000);
			}
		});
	}
	
	/**
	 * Goes to tournamentUrl and retries only on connection failure.
	 */
	public static void sendTournamentResult(final JSONObject payload) {
		
		String strRequest = StringTable.lookupString(-239242821816955L)
				+ payload.toString();
		String requestUrl = String.format(
				StringTable.lookupString(-239337311097467L),
				tournamentUrl);
		new HttpRequest(toUrl(requestUrl), strRequest.getBytes(), new ConnectionListener() {
			@Override
			public void connectionFinished(int i, String s) {

			}

			@Override
			public void connectionFailed(int error) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run(){
						sendTournamentResult(payload);
					}
				}, 1000);
			}
		});
	}
	
	/**
	 * Goes to tournamentUrl with its own prefix and retries only on connection failure.
	 */
	public static void sendReport(final JSONObject payload) {
		
		String strRequest = StringTable.lookupString(-239603599069819L)
				+ payload.toString();
		String requestUrl = String.format(
				StringTable.lookupString(-239560649396859L),
				tournamentUrl);
		new HttpRequest(toUrl(requestUrl), strRequest.getBytes(), new ConnectionListener() {
			@Override
			public void connectionFinished(int i, String s) {

			}

			@Override
			public void connectionFailed(int error) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run(){
						sendReport(payload);
					}
				}, 1000);
			}
		});
	}

    /**
     * Unlike the other senders except postGameEvent, a completed call with a null body is also
     * retried after one second.
     */
    public static void sendLogin(final JSONObject payload) {

		String strRequest = StringTable.lookupString(-237542014767739L) + payload.toString();

		String requestUrl = String.format(
				StringTable.lookupString(-237499065094779L),
					myApp.getMainUrl());
		new HttpRequest(toUrl(requestUrl), strRequest.getBytes(), new ConnectionListener() {
			@Override
			public void connectionFinished(int i, String response) {
				if (response == null) {
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							sendLogin(payload);
						}
					}, 1000);
				}
			}

			@Override
			public void connectionFailed(int error) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run(){
						sendLogin(payload);
					}
				}, 1000);
			}
		});
	}

	/**
	 * Posts to mainUrl and retries only on connection failure; the response content is ignored.
	 */
	public static void sendGameAction(final JSONObject payload) {
		String strRequest = StringTable.lookupString(-238044525941371L)
				+ payload.toString();

		String requestUrl = String.format(
				StringTable.lookupString(-238070295745147L),
				myApp.getMainUrl());
		new HttpRequest(toUrl(requestUrl), strRequest.getBytes(), new ConnectionListener() {
			@Override
			public void connectionFinished(int i, String s) {
				
			}

			@Override
			public void connectionFailed(int error) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run(){
						sendGameAction(payload);
					}
				}, 1000);
			}
		});
	}

	/**
	 * Sends only the head of the queue, so at most one queued request is in flight at a time and
	 * the order is kept.
	 */
	private static void sendNextQueued()
	{
		if(requestQueue.size() > 0)
		{
			// The head is read but not removed here; it stays first until its request completes.
			JSONObject strRequest = (JSONObject) requestQueue.get(0);
			String finalRequest = StringTable.lookupString(-238474022670971L)
					+ strRequest.toString();
			String requestUrl = String.format(
					StringTable.lookupString(-238568511951483L),
					myApp.getMainUrl());
			new HttpRequest(toUrl(requestUrl), finalRequest.getBytes(), new ConnectionListener() {
				@Override
				public void connectionFinished(int i, String s) {
					// remove completed request
					requestQueue.remove(0);
					// move to next queued request
					resumeQueue();
				}

				@Override
				public void connectionFailed(int error) {
					// After a failure the head stays in place, and resumeQueue sends the same
					// payload again one second later.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run(){
							resumeQueue();
						}
					}, 1000);
				}
			});
		}
	}
}
