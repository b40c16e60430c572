/*
 * Connects a native networking client, loaded through JNI, to the app's lobby screens and online
 * game logic. The constructor initialises the native side and then drives its loop by posting
 * gameRun to the main thread every 100 ms. Public methods such as stateUpdate, existingPlayers,
 * playerJoined, playerLeft and onCustomEventCallback react to connection states, player lists and
 * custom events. Lobby events keep onlinePlayersList current and announce each change with an
 * "OnlinePlayersList" local broadcast. Incoming moves are queued and handled one at a time,
 * against the attached OnlineGameController when playing or the OnlinePortesGame when watching.
 * Flags such as isConnected, isRegistered, inGame and connectedToRoom carry the state that later
 * steps read.
 */
package com.ixvimex.itavli.OnlineGame.PhotonEngine;

import res.StringIds;

import app.config.RoomState;
import app.game.GameType;
import app.norlevio.game.OnlineGameController;
import app.norlevio.game.OnlinePortesGame;
import app.settings.GameSettings;
import app.tournament.Tournament;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvimex.itavli.GamePlay.BoardViewActivity;
import com.ixvimex.itavli.Players.OnlinePlayersObj;
import com.ixvimex.itavli.Players.TournamentPlayerObj;
import com.ixvimex.itavli.VirtualCurrency.VirtualCurrencyManager;
import com.ixvimex.itavli.myApp;

import callbacks.DisconnectCallback;
import callbacks.EventCallback;
import callbacks.JoinCreateRoomCallback;
import callbacks.LeaveRoomCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

// JNI bridge to the native Photon client library
public class PhotonGame {

	/**
	 * True while this player has sent an invitation, or is being shown one. While it is set, any
	 * new incoming invitation is declined automatically. Accepting, declining, a timeout or an
	 * incoming reply clears it.
	 */
	private boolean organizingOnlineGame = false;
	/**
	 * Held weakly so this long-lived object does not keep the game controller alive.
	 * setoGameBO(null) makes it null, and parseMove keeps retrying while it is null.
	 */
	private WeakReference<OnlineGameController> oGameBO;
	/**
	 * Game used while watching; parseMoveForWatching reads its offset, processed Guids and
	 * activity.
	 */
	private WeakReference<OnlinePortesGame> plGameBO;
	/**
	 * Both mirror the current settings each time subscribeToLobbyRoom or updateUserData runs;
	 * allow3G is true only when online play and 3G are both enabled.
	 */
	private boolean playOnLineGame, allow3G;
	/**
	 * updateUserData uses this handler and runnable to retry itself every second while not
	 * connected. Removing pending callbacks before each post keeps at most one retry queued.
	 */
	private Handler updateUserDataHandler = new Handler();
	private Runnable updateUserDataRunnable = new Runnable() {
		@Override
		public void run() {
			PhotonGame.this.updateUserData();					
		}
	};

	/**
	 * Runs once when the class is loaded, so every native method below can bind to the "itavli"
	 * library; if the library is missing, loading fails with UnsatisfiedLinkError.
	 */
	static
	{
		System.loadLibrary("itavli");
	}
	
	public PhotonGame()
	{
		// Uses the loaded tournament config id as the version when one is available, otherwise a
		// fixed version string.
		init(myApp.configLoaded ? myApp.config.id : "2.3");
		// An empty name means there is no room to rejoin; the error states and the
		// leave-then-rejoin path in stateUpdate check this.
		connectedToRoom = "";
		
		// Drive the native client loop on the main thread every 100 ms
		Timer myTimer = new Timer();
		// The Timer ticks on its own background thread. Each tick posts gameRun to the main
		// looper, so the native loop runs on the main thread, one tick at a time, never on the
		// timer thread. The first tick comes after 100 ms, then one every 100 ms.
		myTimer.scheduleAtFixedRate(new TimerTask() 		
		{
									public void run() 
			{
				final Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						gameRun();
					}
				});
			}
			
		}, 100, 100);
		
		// Lets noNetworkMessage show its toast once.
		displayNetworkErrorOnce = false;
		receivedMovesArray = new ArrayList<JSONObject>();
		// Captured once; every later read of the settings goes through this same object.
		settingsBO = myApp.getSettingsBO();
		
		isConnected = false;
		isRegistered = false;
		isConnecting = false;
		isConnectedToGameRoom = false;
		inGame = false;
		onlinePlayersList = new ArrayList<OnlinePlayersObj>();
		newPlayerRegisteredLobby = false;
		// Created on the constructing thread; the runnable drops the watched move just handled and
		// starts the next one.
		watchParseMoveHandler = new Handler();
		watchParseMoveRunnable = new Runnable() {
			
			@Override
			public void run() {
				parseNextWatchingMove();					
			}
		};
		
		// Guids of invitations already seen; onCustomEventCallback uses it to ignore repeats of
		// the same invitation.
		invitationsReceived = new ArrayList<String>();
		organizingOnlineGame = false;
	}
    
    public native void init(String gameVersion);
    public native void connect(String userId, String userName);
    public native void reConnect(String userId, String userName);
    public native void disconnect();
	public native void disconnectForTournament();
    public native void gameRun();
    /**
     * Every outgoing message goes through here. messageCode is one of the event codes below, and
     * callers pass -1 as playerNR when they address no single player.
     */
    public native void sendInvitationToPlayerPR(int messageCode, String message, boolean sendToMaster, int playerNR);
    public native int getLocalPlayerNR();
    public native String[] getAllRooms();
    public native String[] playersIDInRoom();
    public native void joinLobby();
    public native void createJoinCustomLobby();
    public native void joinRandomGame();
    public native void createJoinRoom(String name, String password);
    public native void createGame();
    public native void joinRoom(String name);
    public native void leaveGame();// This leaves a game instance ("Room")    
    public native boolean inLobby();
    public native boolean inRoomLobby();
    public native String currentRoomName();
    public native void setCustomRoomData(String propertyData);
    public native void setCustomRoomDataForBet(String propertyData);
    public native String getRoomProperties();
    public native void setCustomUserData(String propertyData);
    

    // Notified once when leaving a room has finished
    public LeaveRoomCallback leaveRoomCallback;

    /**
     * Clears the field after calling it, so each registered callback fires at most once. A later
     * leave with no new callback set reports to no one.
     */
    public void onLeaveRoomCallback(boolean result) {
        if (leaveRoomCallback != null) {
            leaveRoomCallback.onLeaveStatus(result);
        }
        leaveRoomCallback = null;
    }

    // Notified once of the result of a sent event
	public EventCallback sendEventCallback;

	/**
	 * Copies and clears the field before invoking it, so a callback that registers a new
	 * sendEventCallback during onSendResult keeps that registration.
	 */
	public void onSendEventCallback(int msgCode, boolean result) {
		EventCallback callback = sendEventCallback;
		sendEventCallback = null;
		if (callback != null) {
			callback.onSendResult(result);
		}
	}

    // Notified once of the async create/join result

    public JoinCreateRoomCallback joinCreateRoomCallback;

    /**
     * Cleared after the call, so a callback registered inside onJoinCreateResult does not survive;
     * register the next one after this returns.
     */
    public void onCreateJoinRoomCallback(boolean result) {
        if (joinCreateRoomCallback != null) {
            joinCreateRoomCallback.onJoinCreateResult(result);
        }
        joinCreateRoomCallback = null;
    }

	/**
	 * Called with true when STATE_DISCONNECTED_FOR_TOURNAMENT arrives. Unlike the hooks above, it
	 * is not cleared afterwards.
	 */
	public DisconnectCallback disconnectForTournamentCallback;
	
    public void addText(String text)
    {
    }
 
    /**
     * Sends {"Result": code, "Name": name} with the response code to the inviting player only. The
     * callers below use 0 to accept, -3 to decline and -2 for a timeout. The receiving side
     * forwards Result as the "message" extra of an "InvitationResponse" broadcast.
     */
    private void invitationResponse(int invitationResponse, int invitationPlayerNR, String name)
    {
		try {
			JSONObject jsonObj = new JSONObject();
			
			 int iResult;
	         iResult = invitationResponse;
	         jsonObj.put("Result", iResult);
	         jsonObj.put("Name", name);
	         
	         JSONObject json = new JSONObject();

			 sendInvitationToPlayerPR(PhotonInvitationResponseCode, jsonObj.toString(), false, invitationPlayerNR);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

	/**
	 * Does nothing until connected; stateUpdate calls it on STATE_CONNECTED while not yet
	 * registered in the lobby.
	 */
	public void makeOnline() {
    	if(isConnected)
    	{
    		subscribeToLobbyRoom();
    	}
    }

	/**
	 * While connected, publishes the player's data as custom user data and also sends it with the
	 * status code, so other clients replace their entry for this player. An online player not yet
	 * registered is then sent to the lobby. While not connected, the method reschedules itself one
	 * second later.
	 */
	public void updateUserData()
	{
		if(isConnected)
		{
			boolean onlineFlag;
			if (settingsBO.playOnline) {
				onlineFlag = true;
				if (settingsBO.allow3G) {
					allow3G = true;
				}
				else
				{
					allow3G = false;
				}
			}
			else
			{
				allow3G = false;
				onlineFlag = false;
			}
			
			// The same JSON is built twice: once for the user data and once for the status
			// message.
			String str = returnAvailableGameList(onlineFlag).toString();
			setCustomUserData(str);
			sendInvitationToPlayerPR(PhotonStatusCode, returnAvailableGameList(onlineFlag).toString(), false, -1);			
			
			if(onlineFlag && isRegistered == false)
			{
				subscribeToLobbyRoom();
			}
		}
		else
		{
			// Not connected yet: retry in a second
			updateUserDataHandler.removeCallbacks(updateUserDataRunnable);
			updateUserDataHandler.postDelayed(updateUserDataRunnable, 1000);
		}
	}
	
	/**
	 * Refreshes the flags from settings and only continues when online play is on. With no
	 * connected network, it shows a toast while shouldShowNoInternetMessage allows one. With
	 * Wi-Fi, or mobile data when 3G is allowed, it publishes the user data and asks to join the
	 * custom lobby if not registered. Any other case falls to noNetworkMessage.
	 */
	private void subscribeToLobbyRoom()
	{
		if(settingsBO.playOnline)
		{
			playOnLineGame = true;
			
			if(settingsBO.allow3G)
			{
				allow3G = true;
			}
			else
			{
				allow3G = false;
			}
		}
		else
		{
			playOnLineGame = false;
			allow3G = false;
		}
		
		if(playOnLineGame)
		{
			ConnectivityManager connectivityManager = (ConnectivityManager)myApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			
    		// When the network is down but the toast flag is already false, the else branch runs.
    		// A null activeNetwork then fails the type test and reaches noNetworkMessage.
    		if((activeNetwork == null || activeNetwork.isConnected() == false) && shouldShowNoInternetMessage)
    		{
    			shouldShowNoInternetMessage = false;
    			
    			String msg = myApp.getAppContext().getString(StringIds.noInternetConnection);
    			Toast.makeText(myApp.getAppContext(), msg, Toast.LENGTH_LONG).show();
    		}
    		else
    		{
    			// Wi-Fi, or mobile data when 3G is allowed
    			if(activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || (allow3G && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)) )
    			{
    				// Join the custom lobby unless already registered
    				if(isRegistered == false)
    				{
						// Both branches publish the same data. Only an unregistered player also
						// requests the lobby; isRegistered becomes true when stateUpdate receives
						// STATE_JOINED_LOBBY.
						setCustomUserData(returnAvailableGameList(true).toString());
						createJoinCustomLobby();
    				}
					else
					{
						setCustomUserData(returnAvailableGameList(true).toString());
					}
    			}
    			else
    			{
    				noNetworkMessage();
    			}
    		}
        }
    }

    // Builds the user data describing this player, its stats and the games it accepts
	public JSONObject returnAvailableGameList(boolean connectFlag)
	{
		Tournament config = myApp.config;
        int tournament = settingsBO.showTutorial ? 1 : 0;
        int portes = settingsBO.allowUndo || config.gameType == GameType.Portes ? 1 : 0;
        int plakoto = settingsBO.highlightLegalMoves || config.gameType == GameType.Plakoto ? 1 : 0;
        int fevga = settingsBO.confirmMoves || config.gameType == GameType.Fevga ? 1 : 0;
        int norlevio = settingsBO.useClock || config.gameType == GameType.Norlevio ? 1 : 0;
        int aday = settingsBO.useCounter || config.gameType == GameType.AceyDeuceyAmerican ? 1 : 0;
        int aday2 = settingsBO.showPips || config.gameType == GameType.AceyDeuceyEuropean ? 1 : 0;
        int nackgammon = settingsBO.showNames || config.gameType == GameType.Nackgammon ? 1 : 0;
        int tawla31 = settingsBO.showDice || config.gameType == GameType.Tawla31 ? 1 : 0;
        int gioul = settingsBO.showLog || config.gameType == GameType.Gioul ? 1 : 0;
        int moultezim = settingsBO.showDoubling || config.gameType == GameType.Moultezim ? 1 : 0;
        int modernBackgammon = settingsBO.allowDoubling || config.gameType == GameType.ModernPortes ? 1 : 0;
        int longGammon = settingsBO.allowCrawford || config.gameType == GameType.LongGammon ? 1 : 0;
        int russianNarde = settingsBO.allowBeaver || config.gameType == GameType.RussianNarde ? 1 : 0;
        int plakotoExpress = settingsBO.allowJacoby || config.gameType == GameType.PlakotoExpress ? 1 : 0;
        int khacapuri = settingsBO.allowBlitz || config.gameType == GameType.Khacapuri ? 1 : 0;

        JSONObject json = new JSONObject();
        try {
            json.put("Tournament", tournament);
            json.put("Portes", portes);
            json.put("Plakoto", plakoto);
            json.put("Fevga", fevga);
            json.put("Norlevio", norlevio);
            json.put("ADA", aday);
            json.put("ADE", aday2);
            json.put("Nackgammon", nackgammon);
            json.put("Tawla31", tawla31);
            json.put("Gioul", gioul);
            json.put("Moultezim", moultezim);
            json.put("ModernBackgammon", modernBackgammon);
            json.put("LongGammon", longGammon);
            json.put("RussianNarde", russianNarde);
            json.put("PlakotoExpress", plakotoExpress);
            json.put("Khacapuri", khacapuri);

            // PlayerNR is sent only once stateUpdate has stored a non-zero local number from
            // getLocalPlayerNR.
            if(localPlayerNR != 0)
			{
				json.put("PlayerNR", localPlayerNR);
			}

            // Betting limits, points and win/loss counts come from the virtual currency manager,
            // so other players see them.
            VirtualCurrencyManager vc = myApp.getVcHandler();

			json.put("Min", vc.minBet);
			json.put("Max", vc.maxBet);
			json.put("Points", vc.points);
			json.put("GamesWon", vc.gamesWon);
			json.put("GamesLost", vc.gamesLost);
			json.put("Report", vc.report);
            json.put("PlayerID", myApp.getDeviceID());
            json.put("Version", myApp.getVersion());
            json.put("DeviceType", myApp.getDeviceName());
            json.put("Colour", settingsBO.blackChip.getColor());
            json.put("CustomColour", settingsBO.blackChip.isCustomColor() ? 1 : 0);

			// Only whether an avatar exists is sent, as 1 or 0, never the bytes themselves.
			if(settingsBO.avatarBytes.length > 0)
			{
				json.put("Avatar", 1);
			}
			else
			{
				json.put("Avatar", 0);
			}

			// Receivers add a player to their list only when the loaded online field is true, so
			// false here keeps this player off other players' lists.
			json.put("Online", connectFlag);

			// With a tournament config loaded, the config's name is used instead of the name from
			// settings.
			if(myApp.configLoaded)
			{
				json.put("name", config.playerName);
			}
			else
			{
				json.put("name", settingsBO.playerName);
			}

			// Tournament player id always goes out with a loaded config; round and group fields
			// are added only when the round is marked qualified. The key names come from constants
			// on myApp.
			if(myApp.configLoaded)
			{
				json.put(myApp.playerIdKey, config.playerId);

				if(config.round.qualified)
				{
					json.put(myApp.roundIdKey, config.round.id);
					json.put(myApp.groupFirstKey, config.round.group.id);
					json.put(myApp.groupThirdKey, config.round.group.points);
					json.put(myApp.groupSecondKey, config.round.group.value);
					json.put(myApp.groupFourthKey, config.round.group.elo);
				}
			}

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

	/**
	 * Sets the flag first, so any invitation that arrives while this one is pending gets declined
	 * automatically.
	 */
	public void sendInvitationToPlayer(int playerNR, String message)
	{ 
		organizingOnlineGame = true;
		sendInvitationToPlayerPR(PhotonInvitationCode, message, false, playerNR);
	}

	/**
	 * Accepting answers with result 0 and frees this player to receive new invitations.
	 */
	public void acceptGame(int invitationPlayerNR, String name)
	{
		organizingOnlineGame = false;
		invitationResponse(0, invitationPlayerNR, name);
	}

	/**
	 * Declining answers with result -3.
	 */
	public void declineGame(int invitationPlayerNR, String name)
	{
		organizingOnlineGame = false;
		invitationResponse(-3, invitationPlayerNR, name);
	}

	/**
	 * A timed-out invitation answers with result -2.
	 */
	public void timerExpired(int invitationPlayerNR, String name)
	{
		organizingOnlineGame = false;
		invitationResponse(-2, invitationPlayerNR, name);
	}


	/**
	 * Stays 0 until a lobby or room join stores the value from getLocalPlayerNR;
	 * returnAvailableGameList leaves out PlayerNR while it is 0.
	 */
	public int localPlayerNR;

	/**
	 * Values match the state numbers passed to stateUpdate. Only some of them are handled there,
	 * and 6 and 7 appear as literal cases.
	 */
	private final int STATE_INITIALIZING = 0;
    private final int STATE_INITIALIZED = 1;
    private final int STATE_CONNECTING = 2;
    private final int STATE_CONNECTED  = 3;
    private final int STATE_CONNECTED_ON_ERROR = 4;
    private final int STATE_JOINING = 5;
    private final int STATE_JOINED_LOBBY = 6;
    private final int STATE_JOINED_ROOM = 7;
    private final int STATE_JOINED_RANDOM_ROOM = 8;
    private final int STATE_CREATING = 9;
    private final int STATE_CREATED_ROOM = 10;
    private final int STATE_LEAVING = 11;
    private final int STATE_LEFT = 12;
    private final int STATE_DISCONNECTING = 13;
    private final int STATE_DISCONNECTED = 14;
    private final int STATE_DISCONNECTED_ON_ERROR = 15;
    private final int STATE_CREATING_ERROR = 16;
	private final int STATE_DISCONNECTED_FOR_TOURNAMENT = 17;

	/**
	 * Event codes for custom messages. onCustomEventCallback also handles a literal code 4, which
	 * updates a player already in the list.
	 */
	private final int PhotonInvitationCode = 0;
	private final int PhotonInvitationResponseCode = 1;
	private final int PhotonMoveCode = 2;
	private final int PhotonStatusCode = 3;

	/**
	 * Connection flags set and cleared by stateUpdate. isRegistered means the custom lobby has
	 * been joined; joining a room clears it.
	 */
	public boolean isDisconnected;
	public boolean isConnected;
	public boolean isRegistered;
	public boolean isConnecting;
	public boolean isConnectedToGameRoom;
	
	/**
	 * playerLeft clears opponentIsOnline and sets opponentHasLeftTheRoom; playerJoined and
	 * existingPlayers restore both.
	 */
	public boolean opponentIsOnline = true;
	public boolean opponentOnlineStatus = true;
	public boolean opponentHasLeftTheRoom = false;
	
	/**
	 * When true, incoming moves go to parseMoveForWatching, and outgoing moves leave out the Bet
	 * field.
	 */
	public boolean watchingGame = false;
	
	/**
	 * Decides whether player events update the lobby list or track the opponent; invitations are
	 * ignored while it is true.
	 */
	public boolean inGame = false;
	
	/**
	 * Other players shown in the lobby, one entry per deviceId. Each change is announced with an
	 * "OnlinePlayersList" broadcast that carries no data, so receivers read this list.
	 */
	public ArrayList<OnlinePlayersObj> onlinePlayersList;
	
	/**
	 * Empties the list and tells listeners so the lobby view refreshes.
	 */
	public void resetPlayersList()
	{
		onlinePlayersList.clear();
		Intent intent = new Intent("OnlinePlayersList");
		LocalBroadcastManager.getInstance(myApp.getAppContext()).sendBroadcast(intent);
	}
	
	/**
	 * Name of the last room joined, stored on STATE_JOINED_ROOM. It is reused to rejoin after
	 * connection or creation errors, and after a game lands back in the lobby.
	 */
	private String connectedToRoom;

	/**
	 * Queue of incoming move messages. The head is the one being handled and is removed only after
	 * it is done, so a size of 1 right after adding means nothing was in progress.
	 */
	private ArrayList<JSONObject> receivedMovesArray;
	private ArrayList<String> invitationsReceived;
	private boolean displayNetworkErrorOnce;
	private boolean shouldShowNoInternetMessage;
	
	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public static boolean networkIsLive()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager)myApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
	
	/**
	 * Shows the toast at most once, because nothing in this class resets displayNetworkErrorOnce
	 * after the constructor.
	 */
	public void noNetworkMessage()// No internet connection
	{
		if(displayNetworkErrorOnce == false)
		{
			displayNetworkErrorOnce = true;
	    	String msg = myApp.getAppContext().getString(StringIds.noInternetConnection);
	    	Toast.makeText(myApp.getAppContext(), msg, Toast.LENGTH_LONG).show();
		}
	}
    
    /**
     * Reconnects with the device id and player name when the network is up. Otherwise it checks
     * again every second until it is. STATE_DISCONNECTED_ON_ERROR calls it.
     */
    public void restart()
    {
    	try
    	{
	    	if(networkIsLive())
	    	{
	    		// Reconnecting
	    		isConnecting = true;
	    		reConnect(myApp.getDeviceID(), settingsBO.playerName);
	    	}
	    	else if(networkIsLive() == false)// Try again in 1 second
	    	{
	    		new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() 
					{
						restart();					
					}
				}, 1000);
	    	}
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }
    
	private GameSettings settingsBO;

    /**
     * Same polling as restart, but opens a fresh connection; stateUpdate calls it on
     * STATE_INITIALIZED.
     */
    public void start()
    {
    	try
    	{
	    	if(networkIsLive())
	    	{
	    		isConnecting = true;
	    		connect(myApp.getDeviceID(), settingsBO.playerName);
	    	}
	    	else if(networkIsLive() == false)// Try again in 1 second
	    	{
	    		new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						start();					
					}
				}, 1000);
	    	}
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }
	
	private boolean newPlayerRegisteredLobby;
	
	/**
	 * The two arrays are read in step: each player's description at index i pairs with
	 * actorNRArray[i]. Descriptions use '=' between key and value and are made parseable by
	 * turning every '=' into ':'; example: {PlayerID=a1} becomes {PlayerID:a1}, which org.json
	 * accepts.
	 */
	public void existingPlayers(String[] playerIDArray, int[] actorNRArray)
	{
		OnlinePlayersObj playerObj;
		
		// Lobby case: skips this device and any deviceId already listed. It creates a
		// TournamentPlayerObj when a config is loaded, keeps only players whose loaded online flag
		// is true, and broadcasts once after the loop.
		if(inGame == false && inLobby() == true)
		{
			for(int i = 0; i < playerIDArray.length; i++)
			{
				String str = playerIDArray[i];	
				
				try 
				{
					str = str.replace("=", ":");
					JSONObject json = new JSONObject(str);
					
					String photonID = json.optString("PlayerID");
					if(photonID.equals(myApp.getDeviceID()) == false)
					{
						boolean isAlreadyInArray = false;
						for(OnlinePlayersObj obj : onlinePlayersList)
						{	
							if(obj.deviceId.equals(photonID))
							{
								isAlreadyInArray = true;
								break;
							}
						}
						
						if(isAlreadyInArray == false)
						{
							if(myApp.configLoaded)
							{
								playerObj = new TournamentPlayerObj();
							}
							else
							{
								playerObj = new OnlinePlayersObj();
							}
							
							playerObj.loadFromJson(json, actorNRArray[i]);
							
							if(playerObj.online)
							{
								onlinePlayersList.add(playerObj);
							}
						}
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
			
			Intent intent = new Intent("OnlinePlayersList");
			LocalBroadcastManager.getInstance(myApp.getAppContext()).sendBroadcast(intent);
		}
		else if(inGame == true && oGameBO != null && inLobby() == false)// Online game
		{	
			boolean isInPlayerArray = false;
			
			for(int i = 0; i < playerIDArray.length; i++)
			{
				String str = playerIDArray[i];	
				
				try 
				{
					str = str.replace("=", ":");
					JSONObject json = new JSONObject(str);
					
					String photonID = json.optString("PlayerID");
					if(photonID.equals(oGameBO.get().opponentId))
					{
						isInPlayerArray = true;
						oGameBO.get().syncMode = actorNRArray[i];
						break;
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
			
			// Opponent absent and already marked offline: posts a game event with the room Guid
			// and opponent id, then returns, skipping the reconnection steps below.
			if(isInPlayerArray == false)// Opponent is not in the room
			{
				if(opponentIsOnline == false)
				{
					JSONObject jsonMessage = new JSONObject();
					try 
					{
						jsonMessage.put("RoomGuid", RoomState.getInstance().roomGuid);
						jsonMessage.put("Player", oGameBO.get().opponentId);
						myApp.postGameEvent(jsonMessage);
						return;
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
						return;
					}
				}
			}
			
			// When the opponent had been marked as gone, this restores both flags, resumes polling
			// and reactivates the opponent's turn.
			if(opponentHasLeftTheRoom || opponentIsOnline == false)// If opponent has reconnected
			{
				opponentHasLeftTheRoom = false;
				opponentIsOnline = true;
				
				oGameBO.get().schedulePoll();
				
				oGameBO.get().setOpponentTurnActive(true);
			}
		}
	}
	
	/**
	 * Routes a custom message by its event code. Every branch drops the first and last characters
	 * before parsing the rest as JSON, so exactly one wrapping character is expected on each side.
	 * A payload shorter than two characters throws StringIndexOutOfBoundsException, which none of
	 * the catch blocks handle.
	 */
	public void onCustomEventCallback(String object, int photonCode)
	{
		if(photonCode == PhotonInvitationCode)// Invitation received
		{
			// Already organizing a game, so the sender gets an automatic decline built from the
			// invitation's PlayerNR and Name.
			if(organizingOnlineGame)// If the user is already sending an invitation to another user
			{
				try 
				{
					object = object.substring(1, object.length());
					object = object.substring(0, object.length() - 1);
					JSONObject jsonObject = new JSONObject(object);
					
					int invitationPlayerNR = jsonObject.getInt("PlayerNR");
					String name = jsonObject.getString("Name");
					
					declineGame(invitationPlayerNR, name);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
			else// Proceed
			{
				
				OnlinePlayersObj playerObj = null;
				
				try 
				{
					object = object.substring(1, object.length());
					object = object.substring(0, object.length() - 1);
					JSONObject jsonObject = new JSONObject(object);
					
					// The Guid is recorded before the inGame check. An invitation ignored during a
					// game is therefore never shown later, even if it arrives again.
					String guid = jsonObject.optString("Guid");
					if(!invitationsReceived.contains(guid))// Don't process twice the same game invitation
					{
						invitationsReceived.add(guid);
					}
					else// Stop processing and wait for another invitation request
					{
						return; 
					}
					
					if(inGame)// Invitations are ignored while in a game
					{
						
					}
					else
					{
						// The inviter must already be listed, matched by its ID against deviceId.
						// Otherwise the invitation is dropped and organizingOnlineGame stays as it
						// was.
						boolean foundPlayer = false;
						
						String id = jsonObject.optString("ID");
						
						for(int i = 0; i < onlinePlayersList.size(); i++)
						{
							playerObj = onlinePlayersList.get(i);
							
							if(playerObj.deviceId.equals(id))
							{
								foundPlayer = true;
								break;
							}
						}
						
						if(foundPlayer == false)// The inviting player is not in the online players list
						{
							return;
						}
											
						// From here on, other invitations are auto-declined until this one is
						// answered. The inviter's chip is stored for the room, and the full
						// invitation JSON goes to the "ReceiveInvitation" listeners.
						organizingOnlineGame = true;
						RoomState roomState = RoomState.getInstance();
						roomState.chip = playerObj.chip;
						
						Intent intent = new Intent("ReceiveInvitation");
						intent.putExtra("Object", jsonObject.toString());
						LocalBroadcastManager.getInstance(myApp.getAppContext()).sendBroadcast(intent);
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}
		else if(photonCode == PhotonMoveCode)
		{
			try 
			{
				object = object.substring(1, object.length());
				object = object.substring(0, object.length() - 1);
				JSONObject jsonObject = new JSONObject(object);
				
				// Processing starts only when the queue was empty; otherwise the running chain
				// reaches this move later. Example: moves A and B arrive together, A starts at
				// once, B waits, and B is handled after A is removed.
				receivedMovesArray.add(jsonObject);
				
				if(receivedMovesArray.size() == 1)
				{
					if(watchingGame == false)
					{
						parseMove();
					}
					else
					{
						parseMoveForWatching();
					}
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		else if(photonCode == PhotonInvitationResponseCode)// Reply received
		{
			// Any reply ends the pending invitation, and its integer Result is forwarded as the
			// "message" extra.
			organizingOnlineGame = false;
			
			try 
			{
				object = object.substring(1, object.length());
				object = object.substring(0, object.length() - 1);		
				
				JSONObject jsonObject = new JSONObject(object);
				int result = jsonObject.getInt("Result");
				
				Intent intent = new Intent("InvitationResponse");
				intent.putExtra("message", result);
				LocalBroadcastManager.getInstance(myApp.getAppContext()).sendBroadcast(intent);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			} 
		}
		else if(photonCode == PhotonStatusCode)// New player status received
		{
			try 
			{
				object = object.substring(1, object.length());
				object = object.substring(0, object.length() - 1);
				JSONObject jsonObject = new JSONObject(object);
				
				// getString throws when PlayerID is missing, and the catch below drops the
				// message. Any existing entry for this player is replaced by a freshly loaded
				// object keyed on its PlayerNR; if the new data says offline, the player is simply
				// removed. A broadcast follows in every parsed case.
				String photonID = jsonObject.getString("PlayerID");
				
				OnlinePlayersObj playerObj = null;
				
				for(OnlinePlayersObj obj : onlinePlayersList)
				{	
					if(obj.deviceId.equals(photonID))
					{
						playerObj = obj;
						break;
					}
				}			
				
				if(playerObj != null)
				{
					onlinePlayersList.remove(playerObj);
				}
				
				if(myApp.configLoaded)
				{
					playerObj = new TournamentPlayerObj();
				}
				else
				{
					playerObj = new OnlinePlayersObj();
				}
				
				int actorNR = jsonObject.getInt("PlayerNR");
				playerObj.loadFromJson(jsonObject, actorNR);
				
				if(playerObj.online)
				{
					onlinePlayersList.add(playerObj);
				}

				Intent intent = new Intent("OnlinePlayersList");
				LocalBroadcastManager.getInstance(myApp.getAppContext()).sendBroadcast(intent);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			} 
		}
		else if(photonCode == 4)// Update of a player already in the list
		{
			try 
			{
				object = object.substring(1, object.length());
				object = object.substring(0, object.length() - 1);
				JSONObject jsonObject = new JSONObject(object);
				
				String photonID = jsonObject.optString("PlayerID", "");
				
				boolean playerFound = false;
				int playerNR = 0;
				
				OnlinePlayersObj tempPlayerObj;
				
				for(int i = 0; i < onlinePlayersList.size(); i++)
				{
					tempPlayerObj = onlinePlayersList.get(i);
					
					if(tempPlayerObj.deviceId.equals(photonID))
					{
						playerFound = true;
						playerNR = tempPlayerObj.index;
						// Removing silently player from list
						onlinePlayersList.remove(tempPlayerObj);
						break;
					}
				}
				
				if(playerFound)// update player on list if he is still online player
				{
					OnlinePlayersObj playerObj = null;
					
					if(myApp.configLoaded)
					{
						playerObj = new TournamentPlayerObj();
					}
					else
					{
						playerObj = new OnlinePlayersObj();
					}
					
					playerObj.loadFromJson(jsonObject, playerNR);
					
					if(playerObj.online)
					{
						onlinePlayersList.add(playerObj);
						
						Intent intent = new Intent("OnlinePlayersList");
						LocalBroadcastManager.getInstance(myApp.getAppContext()).sendBroadcast(intent);
					}
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * In a game, an actor number equal to syncMode is taken to be the opponent. The method marks
	 * the opponent as gone, rewinds moves and disables the opponent's turn. In the lobby, it
	 * removes the entry with that index and broadcasts only when one was removed.
	 */
	public void playerLeft(int actorNR)
	{
		if(inGame && oGameBO != null && actorNR == oGameBO.get().syncMode)// Opponent has left the game
		{
			Toast.makeText(myApp.getAppContext(), "Your opponent is offline", Toast.LENGTH_LONG).show();
			
			opponentHasLeftTheRoom = true;
			opponentIsOnline = false;
			
			oGameBO.get().rewindMoves();
			
			oGameBO.get().setOpponentTurnActive(false);
		}
		else if(inGame == false && inLobby())// A player left the lobby
		{
			boolean playerFound = false;
			
			for(int i = 0; i < onlinePlayersList.size(); i++)
			{
				OnlinePlayersObj playerObj = onlinePlayersList.get(i);
				
				if(playerObj.index == actorNR)
				{
					playerFound = true;
					onlinePlayersList.remove(i);
					break;
				}
			}
			
			if(playerFound)
			{
				Intent intent = new Intent("OnlinePlayersList");
				LocalBroadcastManager.getInstance(myApp.getAppContext()).sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * Parses the joining player's description the same way existingPlayers does. In a game, a
	 * matching opponent id records the new actor number, clears the offline flags and resumes
	 * polling. In the lobby, it adds a new online player and broadcasts.
	 */
	public void playerJoined(String str, int actorNR)
	{
		try 
		{
			str = str.replace("=", ":");
			JSONObject json = new JSONObject(str);
			
			String photonID = json.optString("PlayerID");
			
			if(inGame && photonID.equals(oGameBO.get().opponentId))// Opponent has joined
			{
				if(oGameBO.get().syncMode != 0)// Display message ONLY when opponent left and joined the room again
				{
					Toast.makeText(myApp.getAppContext(), "Your opponent is back online", Toast.LENGTH_LONG).show();		
				}
				
				oGameBO.get().syncMode = actorNR;
				
				opponentHasLeftTheRoom = false;
				opponentIsOnline = true;
				
				oGameBO.get().schedulePoll();
				
				oGameBO.get().setOpponentTurnActive(true);
			}
			else if(inGame == false && inLobby())// New player has joined the lobby
			{
				OnlinePlayersObj playerObj = null;
				
				boolean isAlreadyInArray = false;
				for(OnlinePlayersObj obj : onlinePlayersList)
				{	
					if(obj.deviceId.equals(photonID))
					{
						isAlreadyInArray = true;
						break;
					}
				}
				
				if(isAlreadyInArray == false)
				{
					if(myApp.configLoaded)
					{
						playerObj = new TournamentPlayerObj();
					}
					else
					{
						playerObj = new OnlinePlayersObj();
					}
					
					playerObj.loadFromJson(json, actorNR);

					if(playerObj.online)
					{
						onlinePlayersList.add(playerObj);						
						Intent intent = new Intent("OnlinePlayersList");
						LocalBroadcastManager.getInstance(myApp.getAppContext()).sendBroadcast(intent);
					}
				}
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Normal flow: INITIALIZED calls start, which connects. CONNECTED then leads through
	 * makeOnline and subscribeToLobbyRoom to createJoinCustomLobby. JOINED_LOBBY then marks the
	 * player registered. States with no case here are ignored.
	 */
	public void stateUpdate(int state)
	{
		// 1 == STATE_INITIALIZED
		// 14 == STATE_DISCONNECTED
		// 3 == STATE_CONNECTED
		// 6 == STATE_JOINED_LOBBY
		// 4 == STATE_CONNECTED_ON_ERROR
		// 15 == STATE_DISCONNECTED_ON_ERROR

		switch(state)
		{
		case STATE_INITIALIZED:
		{
			start();
			break;
		}
		case STATE_CONNECTED:
		{
			isConnected = true;
			isConnecting = false;
			isDisconnected = false;
			isConnectedToGameRoom = false;
			
			if(isRegistered == false)
			{
				makeOnline();
			}

			break;
		}
		case STATE_CONNECTED_ON_ERROR:
		{
			// After a connection error, rejoins the last room when one is stored.
			if(connectedToRoom.length() != 0)
			{
				createJoinRoom(connectedToRoom, "");
			}
			
			break;
		}
		case 6:// STATE_JOINED_LOBBY
		{
			isConnectedToGameRoom = false;
			
			// Reaching the lobby while playing or watching: leave, then rejoin connectedToRoom
			// once the leave succeeds. If the leave fails, any pending join callback is told false
			// and cleared.
			if(inGame || watchingGame)// Playing or watching a game
			{
					// Leave the current room, then rejoin the stored one
					leaveRoomCallback = new LeaveRoomCallback() {
						public void onLeaveStatus(boolean result) {
							if (result) {
								PhotonGame.this.createJoinRoom(connectedToRoom, "");
							} else {
								if (PhotonGame.this.joinCreateRoomCallback != null) {
									PhotonGame.this.joinCreateRoomCallback.onJoinCreateResult(false);
								}
								PhotonGame.this.joinCreateRoomCallback = null;
							}
						}
					};
					
					PhotonGame.this.leaveGame();// Leave current location
			}
			else// Back in the lobby
			{
				// Registered in the lobby now. The list is emptied, then the player's data is
				// republished, so entries rebuild from later player events.
				localPlayerNR = getLocalPlayerNR();
				isRegistered = true;
				// Resend this player's user data
				onlinePlayersList.clear();
				setCustomUserData(returnAvailableGameList(true).toString());
			}

			break;
		}
		case 7:// STATE_JOINED_ROOM
		{
			// Remembers the local number and the room name for later rejoins. isRegistered is
			// cleared because the player is no longer in the lobby.
			localPlayerNR = getLocalPlayerNR();
			connectedToRoom = currentRoomName();
			isRegistered = false;// Out of the lobby until it is joined again

			if(inGame)
			{
				isConnectedToGameRoom = true;	
				oGameBO.get().schedulePoll();
				oGameBO.get().setLocalTurnActive(true);
			}
			
			// The pending join callback, if any, is told true once and then dropped.
			if(joinCreateRoomCallback != null)
			{
				joinCreateRoomCallback.onJoinCreateResult(true);
			}
			
			joinCreateRoomCallback = null;
			break;
		}
		case STATE_CREATING_ERROR:// A room with such name exists
		{
			// A creation error retries with the stored room name when one exists.
			if(connectedToRoom.length() != 0)
			{
				createJoinRoom(connectedToRoom, "");
			}

			break;
		}
		// A plain disconnect clears the flags and does not reconnect; only the error state below
		// calls restart.
		case STATE_DISCONNECTED:
		{
			isConnecting = false;
			isConnected = false;
			isRegistered = false;

			isDisconnected = true;
			isConnectedToGameRoom = false;
			
			break;
		}
		case STATE_DISCONNECTED_ON_ERROR:
		{
			isConnecting = false;
			isConnected = false;
			isRegistered = false;
			isConnectedToGameRoom = false;
			
			restart();
			break;
		}
		// Leaving for a tournament empties the lobby list, clears every connection flag and
		// reports success to the registered callback.
		case STATE_DISCONNECTED_FOR_TOURNAMENT:
		{
			onlinePlayersList.clear();
			
			isConnecting = false;
			isConnected = false;
			isRegistered = false;
			isConnectedToGameRoom = false;

			if(disconnectForTournamentCallback != null)
			{
				disconnectForTournamentCallback.onDisconnectResult(true);
			}
			
			break;
		}
		}
	}

	public WeakReference<OnlineGameController> getoGameBO() {
        return oGameBO;
    }

	/**
	 * Passing null sets the reference itself to null, which parseMove treats as "no game yet".
	 */
	public void setoGameBO(OnlineGameController aoGameBO) {
        this.oGameBO = aoGameBO == null ? null : new WeakReference<>(aoGameBO);
    }

	/**
	 * Always wraps the argument, so a null argument leaves a reference whose get() returns null.
	 */
	public void setplGameBO(OnlinePortesGame aPlGameBO) {
        this.plGameBO = new WeakReference<>(aPlGameBO);
    }

	private Handler watchParseMoveHandler;
    private Runnable watchParseMoveRunnable;
    
    /**
     * Runs only when the board's offset is 0 and otherwise retries the whole method every 2
     * seconds. It accepts only unseen Guids whose Type is 4, 77, 99, 200, 102, 201, 88 or 700; any
     * other message is skipped and the queue moves on.
     */
    private void parseMoveForWatching()
	{
		if(plGameBO.get().getOffset() == 0)
		{
			// Cancels any pending advance, so only the one posted at the end of this pass moves
			// the queue.
			watchParseMoveHandler.removeCallbacks(watchParseMoveRunnable);
			
			JSONObject jsonObj = receivedMovesArray.get(0);
			try 
			{
				String guid = jsonObj.getString("Guid");
				int moveType = jsonObj.getInt("Type");
				int bet = jsonObj.optInt("Bet");
				
				if(plGameBO.get().processedMoveGuids.contains(guid) == false && 
						(moveType == 4 || moveType == 77 || moveType == 99 || moveType == 200 || moveType == 102 || moveType == 201 || moveType == 88 || moveType == 700))
				{
					plGameBO.get().processedMoveGuids.add(guid);
				}
				else
				{
					parseNextWatchingMove();				
					return;
				}
				
				// LOGIC TO APPLY Parameters and move!!
				String playerMove = jsonObj.getString("Move");
				
				int move[];
				
				move = new int[2];
				
				String paramsArray[];
				String param = jsonObj.getString("Move");
				
				// For types other than 700, 101, 102 and -999, Move is read as two comma-separated
				// integers. Example: "12,5" gives move {12, 5}; any other part count leaves {0,
				// 0}.
				if(moveType != 700 &&
						moveType != 101 &&
						moveType != 102 &&
						moveType != -999)
				{
					param = jsonObj.getString("Move");
					paramsArray = param.split(",");
					
					if(paramsArray.length == 2)
					{
						move[0] = Integer.parseInt(paramsArray[0]);
						move[1] = Integer.parseInt(paramsArray[1]);
					}
				}
				
				if(moveType == 0)
				{
					plGameBO.get().checkNegativeScore(move);
				}
				else if(moveType == 4)
				{
					plGameBO.get().awardPoints();
				}
				else if(moveType == 77 || moveType == 99)
				{
					if(plGameBO.get().gameOver == false)
					{
						plGameBO.get().onGameTerminated();
					}
				}
				else if(moveType == 88)// Opponent declined new game request
				{
					plGameBO.get().onOpponentDeclinedNewGame();
				}
				else if(moveType == 89)// Opponent has stopped broadcasting
				{
					plGameBO.get().onSkipTurn();
				}
				else if(moveType == 102)
				{
					plGameBO.get().applyRemoteMove(param);
				}
				else if(moveType == 200)// A player is offline
				{
					Toast.makeText(myApp.getAppContext(), "A player is offline", Toast.LENGTH_LONG).show();
				}
				else if(moveType == 201)// A player is back online
				{
					Toast.makeText(myApp.getAppContext(), "A player is back online", Toast.LENGTH_LONG).show();
				}
				else if(moveType == 700)
				{
					// Type 700 carries "dice,text". Example: "4,x" sets dice 4 on the board
					// activity and shows "x" in a short toast.
					paramsArray = param.split(",");
					
					int dice = Integer.parseInt(paramsArray[0]);
					String name = paramsArray[1];
					BoardViewActivity boardActivity = (BoardViewActivity)plGameBO.get().activity;
					boardActivity.setDiceForNorlevioGame(dice);
					
					Toast.makeText(myApp.getAppContext(), name, Toast.LENGTH_SHORT).show();					
				}
				// The next watched move is handled 2 seconds later, so playback stays spaced out.
				watchParseMoveHandler.postDelayed(watchParseMoveRunnable, 2000);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		else// WAIT UNTIL BOARD IS IN PROPER MODE
		{
			// This retry uses its own runnable, which removeCallbacks on watchParseMoveRunnable
			// does not cancel.
			watchParseMoveHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					parseMoveForWatching();
				}
			}, 2000);
		}
	}
    
    /**
     * Drops the handled head and continues with the next queued move, if there is one.
     */
    private void parseNextWatchingMove()
	{
		if(receivedMovesArray.size() > 0)
		{
			receivedMovesArray.remove(0);
		}
		
		if(receivedMovesArray.size() > 0)
		{
			parseMoveForWatching();
		}
	}

    /**
     * Looks at the head without removing it. With no controller attached, it tries again every 100
     * ms on the main looper. Otherwise the handling is posted to the main thread.
     */
    private void parseMove()
	{
		final JSONObject jsonObj = receivedMovesArray.get(0);
		
		if(oGameBO == null)
		{
			// No game attached yet: retry shortly
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				
				@Override
				public void run() 
				{
					PhotonGame.this.parseMove();				
				}
			}, 100);
			
			return;
		}
		
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() 
			{
				// A message that follows an opponent's move still playing waits for it
				if(oGameBO.get().waitsForRemoteMove(this))
				{
					return;
				}
				try 
				{
					String guid = jsonObj.getString("Guid");
					int moveType = jsonObj.getInt("Type");
					
					// Messages are deduplicated by Guid through sentMoveGuids. A repeat is removed
					// at once and the next one is handled without the 2-second pause.
					if(oGameBO.get().sentMoveGuids.contains(guid) == false) // New Guid
					{
						oGameBO.get().sentMoveGuids.add(guid);
					}
					else// Already processed
					{
						receivedMovesArray.remove(0);
						
						if(receivedMovesArray.size() > 0)
						{
							PhotonGame.this.parseMove();
						}
						
						return;
					}
					
					if(jsonObj.has(myApp.playCounterKey))
					{
						// The play counter is taken from the message unless it carries -1.
						int localCounter = jsonObj.getInt(myApp.playCounterKey);
						
						if(localCounter != -1)
						{
							oGameBO.get().playCounter = jsonObj.getInt(myApp.playCounterKey);
						}
					}
					
					oGameBO.get().resetMoveTimer();
					
					// The message type code
					oGameBO.get().messageChannel = moveType;
					
					// LOGIC TO APPLY Parameters and move!!
					String playerMove = jsonObj.optString("Move");
					
					int move[] = new int[2];
					
					String paramsArray[];
					
					// Same two-integer decoding as for watching; "3,4" gives {3, 4}, and any other
					// part count leaves {0, 0}.
					if(moveType != 700 &&
							moveType != 101 &&
							moveType != 102 &&
							moveType != -999)
					{
						playerMove = jsonObj.optString("Move");
						paramsArray = playerMove.split(",");
						
						if(paramsArray.length == 2)
						{
							move[0] = Integer.parseInt(paramsArray[0]);
							move[1] = Integer.parseInt(paramsArray[1]);
						}
					}
					
					if(moveType == -1)
					{
						oGameBO.get().onRemoteOpeningRoll(move);						
					}
					else if(moveType == -3) 
					{
						oGameBO.get().setOnlineGameOppHasChosenToStartGame(true);
					}					
					else if(moveType == 2)
					{
						oGameBO.get().activity.finishTurn();
					}
					else if(moveType == 3)
					{
						oGameBO.get().onRemoteTurnStart(true);
					}
					else if(moveType == 1)// Here we apply the remote move into the game!
					{
                        oGameBO.get().onRemoteDiceRoll(move);
					}
					else if(moveType == 0)
					{
						oGameBO.get().resetMoveTimer();
						
						oGameBO.get().onRemoteCheckerMove(move);
					}					
					else if(moveType == 4)
					{
						oGameBO.get().awardPoints();
					}
					else if(moveType == 6)
					{
						oGameBO.get().onCancelPending();
					}
					else if(moveType == 99)// Opponent quit the game
					{
						if(oGameBO.get().gameOver == false)
						{
							oGameBO.get().gameWon = true;
							oGameBO.get().showMessage("Your opponent has quit the game. You are the winner!");
						}
					}
					else if(moveType == 77)
					{
						if(oGameBO.get().gameOver == false)
						{
							oGameBO.get().gameWon = false;
							oGameBO.get().showMessage("Your time is up. We are sorry to inform you that you lost this game!");
						}
					}
					else if(moveType == 88)// Opponent declined a new game
					{
		        		oGameBO.get().sendRoomGuid();
		        			
		        		if(oGameBO.get().gameOver == false)
		        		{
							oGameBO.get().showMessage("We are to sorry to inform you that your opponent does not wish to play a new game!");
		        		}
					}
					else if(moveType == 89)// Stop broadcasting new-game info
					{
						oGameBO.get().setOnlineGameShouldBroadcastInfoForNewGame(false);
					}
					else if(moveType == 102)
					{
						((BoardViewActivity)oGameBO.get().activity).receiveChatMessage(playerMove);
					}
					else if(moveType == -99)// Switch player
					{
						oGameBO.get().setShouldSwitchPlayerOnlineGame(true);
						oGameBO.get().handleStartChoice(new Integer(1));
					}					
					else if(moveType == 200)// Opponent is offline
					{
						Toast.makeText(myApp.getAppContext(), "Your opponent is offline", Toast.LENGTH_LONG).show();
		        	}
		        	else if(moveType == 201)// Opponent is back online
		        	{
		        		Toast.makeText(myApp.getAppContext(), "Your opponent is back online", Toast.LENGTH_LONG).show();
		        	}
		        	else if(moveType == 500)// Opponent proposes bet
		        	{
		        		// A proposed bet is the Move text as an integer, and negative values are
		        		// ignored. The total is summed as long so large bets cannot overflow.
		        		// Example: actual 100 plus pending 50 is 150; with 120 coins the reply is
		        		// 498, otherwise the user is asked.
		        		int proposedBet = Integer.parseInt(playerMove);
		        		if (proposedBet >= 0) {
		        			oGameBO.get().setPendingBet(proposedBet);
		        			long betMoney = (long) oGameBO.get().getActualBet() + oGameBO.get().getPendingBet();
		        			if (betMoney > myApp.getVcHandler().coins) {
		        				oGameBO.get().sendMessage(498, null, null);
		        			} else {
		        				oGameBO.get().getUserReponcesToBet();		        			
		        			}
		        		}
		        	}
		        	else if(moveType == 498)// Opponent can not afford the proposed bet
		        	{
						Toast.makeText(myApp.getAppContext(), "Your opponent can not afford this bet. You may considering betting a smaller amount", Toast.LENGTH_LONG).show();
		        	}		        	
		        	else if(moveType == 5000)
		        	{
		        		oGameBO.get().loadRoomProperties();
		        	}			        	
		        	else if(moveType == 501)// Opponent accepted your proposed bet or raise bet
		        	{
		        		// Adds the accepted points only when they are non-negative and the new
		        		// total fits the player's coins, then clears the pending bet. Example:
		        		// actual 100, accepted 50, coins 200 gives a bet of 150.
		        		int ptsAccepted = Integer.parseInt(playerMove);
		        		if (ptsAccepted >= 0 && (long) oGameBO.get().getActualBet() + ptsAccepted <= myApp.getVcHandler().coins) {
		        			oGameBO.get().setActualBet(oGameBO.get().getActualBet() + ptsAccepted);// add accepted points
		        			oGameBO.get().setPendingBet(0);
		        			String msg = String.format("Your opponent accepts the bet. The winner will collect %d coins", oGameBO.get().getActualBet());
		        			Toast.makeText(myApp.getAppContext(), msg, Toast.LENGTH_LONG).show();
		        		}
		        	}
		        	else if(moveType == 499)// Opponent declined the proposed bet or raise bet
		        	{
		        		// Clears the pending bet. The message depends on whether a bet already
		        		// existed: 0 means a new bet was refused, anything else means a raise was
		        		// refused.
		        		oGameBO.get().setPendingBet(0);	// reset pending bet
		        		if (0 == oGameBO.get().getActualBet()) {
		        			Toast.makeText(myApp.getAppContext(), "Your opponent has declined your request to set a bet", Toast.LENGTH_LONG).show();
		        		}
		        		else {
		        			Toast.makeText(myApp.getAppContext(), "Your opponent has declined your request to raise the bet", Toast.LENGTH_LONG).show();
		        		}
		        			
		        	}
		        	else if (moveType == 600) {
		        		// Types 600 and 601 are both stored before asking the user. 602 later
		        		// reads the stored type: 601 ends the game, anything else starts a new
		        		// room.
		        		oGameBO.get().setResignType(moveType);
		        		oGameBO.get().askResignResponse();
					} 
		        	else if (moveType == 601) {
		        		oGameBO.get().setResignType(moveType);
		        		oGameBO.get().askResignResponse();
					} 
		        	else if (moveType == 603) { // opponent declined the request
		        		Toast.makeText(myApp.getAppContext(), "We are sorry to inform you that your opponent has declined your request", Toast.LENGTH_LONG).show();
		        	}			        	
		        	else if (moveType == 602) { // opponent accepted the request
		        		oGameBO.get().toggleActivePlayer();
		        		if (oGameBO.get().getResignType() == 601) {
		        			oGameBO.get().endGame();
		        		} else {
		        			oGameBO.get().startNewRoom();
		        		}		        		
		        	}		 
		        	else if (moveType == 900 || moveType == 901) {
		        		// Crash requests 900 and 901 show a dialog. 902 (accepted) and 903
		        		// (declined) dismiss the crash alert first.
		        		oGameBO.get().setCrashResponseType(moveType);
		        		oGameBO.get().showOpponentCrashDialog();
		        	}
		        	else if (moveType == 903) {
		        		oGameBO.get().getCrashAlert().dismiss();
		        		oGameBO.get().showMessage("We are sorry to inform you that your opponent has declined your request");
		        	}	
		        	else if (moveType == 902) {
		        		oGameBO.get().getCrashAlert().dismiss();
		        		oGameBO.get().startNewRoom();
		        	}	
		        	else if(moveType == 101)// Message
					{
						Toast.makeText(myApp.getAppContext(), playerMove, Toast.LENGTH_SHORT).show();					
					}
					else if(moveType == 700)
					{
						paramsArray = playerMove.split(",");
						
						int dice = Integer.parseInt(paramsArray[0]);
						String name = paramsArray[1];
						BoardViewActivity boardActivity = (BoardViewActivity)oGameBO.get().activity;
						boardActivity.setDiceForNorlevioGame(dice);
						
						Toast.makeText(myApp.getAppContext(), name, Toast.LENGTH_SHORT).show();					
					}
					else if(moveType == 702)
					{
						oGameBO.get().onNorlevioAccepted();
					}
					else if(moveType == 703)
					{
						oGameBO.get().onNorlevioRejected();
					}
					else if(moveType == 800)
					{
						oGameBO.get().onRemoteDoubleOffered();
					}
					else if(moveType == 801)
					{
						oGameBO.get().onRemoteDoubleAccepted();
					}
					else if(moveType == 802)
					{
						oGameBO.get().onRemoteDoubleApplied();
					}
					
					// Process the next queued move after a pause
					Runnable runnable = new Runnable() {
						@Override
						public void run() 
						{
							receivedMovesArray.remove(0);
							
							if(receivedMovesArray.size() > 0)
							{
								PhotonGame.this.parseMove();
							}
						}
					};
					
					handler.postDelayed(runnable, 2000);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
			}
		});
	}

	/**
	 * info holds the move text at 0 (left out when empty), the type as decimal text at 1 and the
	 * Guid at 2. Example: ["12,5", "0", "g1"] sends Type 0, Move "12,5", Guid "g1" plus the play
	 * counter. Bet is included unless watching. A non-numeric type throws NumberFormatException,
	 * which is not caught here.
	 */
	public void informMyOpponent(int opponentActorNR, ArrayList<String> info, int playCounter)
	{
		try 
		{
			JSONObject jsonObj = new JSONObject();
			if (!watchingGame) {
				jsonObj.put("Bet", oGameBO.get().getActualBet());
			}
			jsonObj.put("Type", Integer.parseInt(info.get(1)));
	
			if(info.get(0).length() > 0)
			{
				jsonObj.put("Move", info.get(0));
			}
			
			jsonObj.put("Guid", info.get(2));
			jsonObj.put(myApp.playCounterKey, playCounter);
								
			sendInvitationToPlayerPR(PhotonMoveCode, jsonObj.toString(), true, opponentActorNR);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same message as informMyOpponent but sends it with -1 instead of one opponent's
	 * actor number.
	 */
	public void informAllOpponentsMove(ArrayList<String> info, int playCounter)
	{
		try 
		{
			JSONObject jsonObj = new JSONObject();
			
			if (!watchingGame) {
				jsonObj.put("Bet", oGameBO.get().getActualBet());
			}
			
		 	jsonObj.put("Type", Integer.parseInt(info.get(1)));
	
			if(info.get(0).length() > 0)
			{
				jsonObj.put("Move", info.get(0));
			}
			
			jsonObj.put("Guid", info.get(2));
			jsonObj.put(myApp.playCounterKey, playCounter);

			sendInvitationToPlayerPR(PhotonMoveCode, jsonObj.toString(), true, -1);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
}
