/*
 * Handles the online invitation flow for activities built on this class, through local broadcasts.
 * An incoming invitation is parsed into the shared RoomState singleton and shown in an
 * InvitationDialog; accepting it sends an acceptance, then leaves the current Photon room and
 * rejoins by room name before opening the board. sendChallenge writes RoomState, host and guest
 * room data, shows a wait dialog and sends the invitation with a 15 second timeout.
 * gameStartReceiver handles the reply, and on acceptance leaves, creates or joins the room and
 * launches the board. Receivers are registered in onResume and unregistered in onPause, which also
 * disconnects unless openBoardActivity has cleared shouldDisconnectOnPause.
 */
package com.ixvimex.itavli;

import res.StringIds;

import invite.InvitationDialog;
import app.config.RoomState;
import app.dialog.OnlineWaitDialog;
import app.dialog.YesNoDialog;
import callbacks.EventCallback;
import callbacks.JoinCreateRoomCallback;
import callbacks.LeaveRoomCallback;
import app.games.AvailableGames;
import app.game.GameSettings;
import app.game.GameType;
import app.norlevio.game.OnlineGameController;
import app.session.SessionData;
import app.strings.StringTable;
import app.tournament.Tournament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvimex.itavli.GamePlay.BoardViewActivity;
import com.ixvimex.itavli.OnlineGame.PhotonEngine.PhotonGame;
import com.ixvimex.itavli.Players.OnlinePlayersObj;
import com.ixvimex.itavli.Players.TournamentPlayerObj;
import com.ixvimex.itavli.VirtualCurrency.VirtualCurrencyManager;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class baseActivity extends AppCompatActivity {

    /**
     * Written by the worker thread in loadBackgroundImage and released in onDestroy, where the
     * bitmap is recycled after the layout stops using it.
     */
    protected Drawable backgroundDrawable;
    protected Bitmap backgroundBitmap;
    protected  LinearLayout rootLayout;
    boolean isNavigating ;
    /**
     * Set true in onCreate. openBoardActivity clears it so the onPause that follows the switch to
     * the board keeps the Photon connection.
     */
    public boolean shouldDisconnectOnPause ;
    /**
     * The player challenged by sendChallenge or found by challengeReceiver. gameStartReceiver
     * ignores replies while it is null, and the timeout toast reads its name.
     */
    private OnlinePlayersObj opponent = null;
    protected PhotonGame photonGame;
    protected GameSettings gameSettings;
    /**
     * Rebuilt by each sendChallenge. After acceptance its string is passed to createJoinRoom and
     * then set as custom room data once the join result arrives.
     */
    private JSONObject roomData = new JSONObject();
    private InvitationDialog invitationDialog;
    private OnlineWaitDialog waitDialog;
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;
    /**
     * Time in milliseconds, 15 seconds, that sendInvitationRequest waits for a reply before
     * timeoutRunnable gives up.
     */
    private long timeoutMillis = 15000;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so a post
     * here runs busyToastRunnable on that thread whichever thread reports the send result.
     */
    private Handler mainHandler = new Handler();
    private Runnable busyToastRunnable = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(
                    baseActivity.this,
                    StringTable.lookupString(-245620848251515L),
                    Toast.LENGTH_SHORT
            ).show();
        }
    };

    /**
     * Parses the invitation payload. The game type field holds either one game code or a separated
     * list of codes for a series. It fills RoomState with the opponent, room and mode data and
     * then shows the accept or decline dialog.
     */
    private BroadcastReceiver invitationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the intent action with the same key the receiver is registered for in
            // onResume, so any other action is ignored.
            if (intent.getAction().equals(StringTable.lookupString(-242245003956859L))) {
                String aDebugMe = intent.getStringExtra(StringTable.lookupString(-242322313368187L));
                try {
                    // Keys read with getString or getInt are required: a missing one throws
                    // JSONException and drops the whole invitation. Keys read with optInt or
                    // optString fall back to defaults.
                    JSONObject info = new JSONObject(aDebugMe);
                    int requestId = info.optInt(StringTable.lookupString(-242421097615995L));
                    String name = info.getString(StringTable.lookupString(-242382442910331L));
                    String gmType = info.getString(StringTable.lookupString(-242403917746811L));
                    String gtString = StringTable.lookupString(-241892816638587L);
                    String[] arrOfStr = gmType.split(StringTable.lookupString(-241897111605883L));
                    // A single element is one game code. If that code is not numeric,
                    // NumberFormatException is swallowed, gtString keeps its default and the
                    // RoomState game type stays unchanged.
                    if (arrOfStr.length == 1) {
                        try {
                            int code = Integer.parseInt(gmType);
                            GameType gameType = GameType.fromCode(code);
                            RoomState.getInstance().gameType = gameType;
                            gtString = GameType.getName(gameType, baseActivity.this);
                            RoomState.getInstance().modeFlag = 0;
                        } catch (NumberFormatException e) {}
                    } else {
                        // Series case: codes 0, 1 and 2 add Portes, Plakoto and Fevga in the order
                        // given and append their labels. For example, codes 0 and 2 give players
                        // [Portes, Fevga], and any other number adds nothing.
                        StringBuffer sb = new StringBuffer(StringTable.lookupString(-241905701540475L));

                        // Cleared first so entries from an earlier invitation do not pile up in
                        // the shared list.
                        RoomState.getInstance().players.clear();
                        for(int i=0;i<arrOfStr.length;i++){
                            if (Integer.parseInt(arrOfStr[i]) == 0) {
                                sb.append(StringTable.lookupString(-241961536115323L));
                                RoomState.getInstance().players.add(GameType.Portes);
                            }
                            if (Integer.parseInt(arrOfStr[i]) == 1) {
                                sb.append(StringTable.lookupString(-242064615330427L));
                                RoomState.getInstance().players.add(GameType.Plakoto);
                            }
                            if (Integer.parseInt(arrOfStr[i]) == 2) {
                                sb.append(StringTable.lookupString(-242034550559355L));
                                RoomState.getInstance().players.add(GameType.Fevga);
                            }
                        }
                        sb.append(StringTable.lookupString(-242133334807163L));
                        // modeFlag -1 marks a series and 0 marks a single game. launchGame and
                        // startGameAfterLeave branch on this value.
                        RoomState.getInstance().modeFlag = -1;
                        gtString = sb.toString();
                    }
                    app.settings.GameSettings gameSettings = myApp.getSettingsBO();
                    gameSettings.ready = true;
                    RoomState.getInstance().opponentDeviceId = info.getString(StringTable.lookupString(-242141924741755L));
                    RoomState.getInstance().opponentName = name;
                    RoomState.getInstance().deviceId = myApp.getDeviceID();
                    RoomState.getInstance().gameMode = info.getInt(StringTable.lookupString(-242154809643643L));
                    RoomState.getInstance().localDeviceId = myApp.getDeviceID();
                    RoomState.getInstance().opponentVersion = info.getString(StringTable.lookupString(-242124744872571L));

                    // The ready flag is cleared when the local black chip's colour equals the room
                    // chip colour, ignoring case.
                    if(gameSettings.blackChip.getColor().equalsIgnoreCase(RoomState.getInstance().chip.getColor()))  {
                        gameSettings.ready = false;
                    }

                    RoomState.getInstance().roomGuid = info.optString(StringTable.lookupString(-242777579901563L));
                    RoomState.getInstance().roomName = info.optString(StringTable.lookupString(-242730335261307L));
                    // Defaults to -1 when absent. launchGame later uses it as the score limit for
                    // a series or ModernPortes.
                    RoomState.getInstance().turnIndex = info.optInt(StringTable.lookupString(-242837709443707L),-1);
                    // Doubling is offered only when the field equals 1. An absent field reads as 0
                    // and gives false.
                    boolean doubling = info.optInt(StringTable.lookupString(-242794759770747L),0) == 1;

                    String messageId = info.getString(StringTable.lookupString(-242893544018555L));
                    int deviceNR = info.getInt(StringTable.lookupString(-242906428920443L));
                    String managedUserID = info.getString(StringTable.lookupString(-242876364149371L));

                     // deviceNR and managedUserID come from the same payload. Accept forwards them
                     // to acceptInvitation and decline forwards them to declineGame.
                     invitationDialog = InvitationDialog.create(info.toString(), gtString, deviceNR, messageId, managedUserID, requestId, doubling);
                    invitationDialog.show(getSupportFragmentManager());
                    invitationDialog.setCallback(new InvitationDialog.InvitationListener() {
                        @Override
                        public void onAccept() {
                            acceptInvitation(deviceNR, managedUserID);
                        }

                        @Override
                        public void onDecline() {
                            photonGame.declineGame(deviceNR, managedUserID);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Runs on the challenging side after the opponent accepts. It copies the RoomState values into
     * the GameSettings singleton and then replaces this activity with the board.
     */
    private void launchGame(){
        GameSettings settings = GameSettings.getInstance();
        settings.bluetooth = false;
        settings.online = true;
        settings.multiRound = true;
        settings.level = 0;
        settings.opponent = 1;
        settings.chip = RoomState.getInstance().chip;
        settings.opponentName = RoomState.getInstance().opponentName;
        settings.roundCount = RoomState.getInstance().gameMode;
        settings.verticalMode = myApp.configLoaded;
        settings.opponentAvatar = RoomState.getInstance().opponentAvatar;
        // acceptInvitation assigns the same mapping for the accepting side.
        settings.localDeviceId = RoomState.getInstance().localDeviceId;
        settings.opponentDeviceId = RoomState.getInstance().opponentDeviceId;
        settings.deviceId = RoomState.getInstance().deviceId;
        if (myApp.configLoaded) {
            settings.verticalMode = true;
        }
        // For a series with turnIndex 7, multiRound stays true, history holds the RoomState
        // players and scoreLimit is 7. For a single game, multiRound is false and scoreLimit is
        // only copied for ModernPortes.
        if(RoomState.getInstance().modeFlag== -1){
            settings.multiRound = true;
            settings.history = RoomState.getInstance().players;
            settings.scoreLimit = RoomState.getInstance().turnIndex;
        }else{
            if (RoomState.getInstance().gameType == GameType.ModernPortes) {
                settings.scoreLimit = RoomState.getInstance().turnIndex;
            }
            settings.multiRound = false;
            settings.gameType = RoomState.getInstance().gameType;
        }
        openBoardActivity(false);
    }

    /**
     * Handles the opponent's reply to sendChallenge. The reason extra defaults to -1 when missing:
     * -1 is no response, -2 declined, -3 busy and 0 accepted, and any other value only closes the
     * wait state.
     */
    private BroadcastReceiver gameStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int reason = intent.getIntExtra(StringTable.lookupString(-240746060370555L), -1);
            // The pending timeout is cancelled first so its own no-response toast and dismiss do
            // not also fire after a real reply.
            timeoutHandler.removeCallbacks(timeoutRunnable);
            try {
                // DialogFragment.dismiss can throw IllegalStateException once the activity state
                // is saved. It is swallowed here so the reply is still processed.
                waitDialog.dismiss();
            } catch (IllegalStateException e) {}
            // show Toast if reason != 0
            if (opponent != null) {
                if (reason == -1) {
                    Toast.makeText(
                            myApp.getAppContext(),
                            String.format(
                                    StringTable.lookupString(-240299383771771L),
                                    opponent.name, getString(StringIds.reasonNoResponse)
                            ),
                            Toast.LENGTH_LONG
                    ).show();
                } else if (reason == -2) {
                    Toast.makeText(
                            myApp.getAppContext(),
                            String.format(
                                    StringTable.lookupString(-240256434098811L),
                                    opponent.name, getString(StringIds.reasonDeclined)
                            ),
                            Toast.LENGTH_LONG
                    ).show();
                } else if (reason == -3) {
                    Toast.makeText(
                            myApp.getAppContext(),
                            String.format(
                                    StringTable.lookupString(-240350923379323L),
                                    opponent.name, getString(StringIds.reasonBusy)
                            ),
                            Toast.LENGTH_LONG
                    ).show();
                }else if (reason == 0) {
                    // accepted, start the game
                    RoomState.getInstance().opponentDeviceId = opponent.deviceId;
                    RoomState.getInstance().opponentName = opponent.name;
                    RoomState.getInstance().deviceId = opponent.deviceId;
                    RoomState.getInstance().chip = opponent.chip;
                    RoomState.getInstance().localDeviceId = myApp.getDeviceID();
                    RoomState.getInstance().opponentVersion = opponent.version;
                    RoomState.getInstance().opponentAvatar = opponent.avatar;


                    // Marks the session as in a game. onPause then rewinds and locks the local
                    // turn if the app is paused mid-game.
                    photonGame.inGame = true;

                    if (myApp.configLoaded){
                        // In tournament mode the opponent must be a TournamentPlayerObj, otherwise
                        // this cast throws ClassCastException.
                        TournamentPlayerObj player = (TournamentPlayerObj) opponent;
                        Tournament config = myApp.config;
                        // Evaluate match/round conditions
                        boolean tournamentMatch = player.hasTournamentInfo
                                && config.isInProgress()
                                && config.round.tournamentName.equals(player.tournamentName)
                                && config.round.match.status.equals(player.tournamentStatus)
                                && !config.playerId.equals(player.tableId)
                                && config.gameType == RoomState.getInstance().gameType
                                && RoomState.getInstance().modeFlag == 0;

                        if (tournamentMatch) {
                            RoomState.getInstance().tournamentStatus = player.tournamentStatus;
                            RoomState.getInstance().tournamentName = player.tournamentName;
                            RoomState.getInstance().tableId = player.tableId;
                            RoomState.getInstance().rating = player.prize;
                        }else {
                            // reset all relevant regular game mode things
                            RoomState.getInstance().tournamentStatus = StringTable.lookupString(-240376693183099L);
                            RoomState.getInstance().tournamentName = StringTable.lookupString(-240312268673659L);
                            RoomState.getInstance().tableId = StringTable.lookupString(-240316563640955L);
                            RoomState.getInstance().rating = 0f;
                        }
                    }else { // not in tournament mode
                        // reset all relevant regular game mode things
                        RoomState.getInstance().tournamentStatus = StringTable.lookupString(-240320858608251L);
                        RoomState.getInstance().tournamentName = StringTable.lookupString(-240325153575547L);
                        RoomState.getInstance().tableId = StringTable.lookupString(-240329448542843L);
                        RoomState.getInstance().rating = 0f;
                    }

                    // The current room is left first. Only when the leave succeeds is the join
                    // callback set, the room named by the invitation JSON created or joined,
                    // RoomState synced and the game launched. A failed leave does nothing further.
                    photonGame.leaveRoomCallback = new LeaveRoomCallback() {
                        @Override
                        public void onLeaveStatus(boolean status) {
                            if(status) {
                                photonGame.joinCreateRoomCallback = new JoinCreateRoomCallback() {
                                    @Override
                                    public void onJoinCreateResult(boolean status) {
                                        // The custom data is pushed only after the join result
                                        // arrives, because it has to be set on the room that was
                                        // just joined.
                                        photonGame.setCustomRoomData(roomData.toString());
                                    }
                                };
                                photonGame.createJoinRoom(RoomState.getInstance().roomName, roomData.toString());
                                RoomState.getInstance().syncRoom();
                                launchGame();
                            }
                        }
                    };
                    // Triggers leaveRoomCallback above, which carries the rest of the start
                    // sequence.
                    photonGame.leaveGame();
                }

            }
        }
    };

    /**
     * Runs on the accepting side. It leaves the current room and, on success, creates or joins the
     * room named in RoomState, while copying RoomState into gameSettings at once.
     */
    public void startGameAfterLeave(boolean autoAccept){
        photonGame.inGame = true;
        photonGame.leaveRoomCallback = new LeaveRoomCallback() {
            @Override
            public void onLeaveStatus(boolean status) {
                if(status) {
                    photonGame.createJoinRoom(RoomState.getInstance().roomName, StringTable.lookupString(-229128173834875L));
                    RoomState.getInstance().syncRoom();
                }
            }
        };
        // The settings are filled and the board is scheduled right after this call without waiting
        // for the leave result, so the 500 millisecond delay below is the only gap before the
        // board opens.
        photonGame.leaveGame();
        gameSettings.bluetooth = false;
        gameSettings.online = true;
        gameSettings.multiRound = true;
        gameSettings.level = 0;
        gameSettings.opponent = 1;
        gameSettings.chip = RoomState.getInstance().chip;
        gameSettings.opponentName = RoomState.getInstance().opponentName;
        gameSettings.roundCount = RoomState.getInstance().gameMode;
        gameSettings.verticalMode = myApp.configLoaded;
        gameSettings.opponentAvatar = RoomState.getInstance().opponentAvatar;
        if (myApp.configLoaded) {
            gameSettings.verticalMode = true;
        }
        // Same series and single-game split as launchGame. In series mode turnIndex becomes the
        // score limit, and in single mode only ModernPortes takes it.
        if(RoomState.getInstance().modeFlag== -1){
            gameSettings.multiRound = true;
            gameSettings.history = RoomState.getInstance().players;
            gameSettings.scoreLimit = RoomState.getInstance().turnIndex;
        }else{
            if (RoomState.getInstance().gameType == GameType.ModernPortes) {
                gameSettings.scoreLimit = RoomState.getInstance().turnIndex;
            }
            gameSettings.multiRound = false;
            gameSettings.gameType = RoomState.getInstance().gameType;
        }
        // A no-argument Handler needs a looper on the calling thread. The delay lets the leave and
        // join start before this activity finishes.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openBoardActivity(autoAccept);
            }
        }, 500);
    }

    /**
     * Chooses doubling. It is off in tournament mode and off when the game type is available.
     * Otherwise it is on only if coins strictly exceed the game fee: 100 coins against a fee
     * of 100 leaves it off.
     */
    public void acceptInvitation(int aDebugMe, String managedUserID) {
        // After the doubling choice, it copies the device ids that the invitation wrote into
        // RoomState, then sends the acceptance. The outcome arrives through sendEventCallback.
        GameSettings settings = GameSettings.getInstance();
        AvailableGames gMgr = myApp.getAvailGames();
        if (myApp.configLoaded) {
            settings.doubling = false;
        } else {
            if(gMgr.isAvailable(RoomState.getInstance().gameType)) {
                settings.doubling = false;
            } else {
                int fee = settings.gameFee;
                if(myApp.getVcHandler().coins > fee) {
                    settings.doubling = true;
                } else {
                    settings.doubling = false;
                }
            }
        }
        gameSettings.localDeviceId =  RoomState.getInstance().localDeviceId;
        gameSettings.opponentDeviceId =  RoomState.getInstance().opponentDeviceId;
        gameSettings.deviceId = RoomState.getInstance().deviceId;

        // The callback is set before acceptGame so that call's send result reaches it. It is set
        // on myApp.photonGame, the same reference that onCreate stored in photonGame.
        myApp.photonGame.sendEventCallback = new EventCallback() {
            @Override
            public void onSendResult(boolean success) {
                if (success) {
                    // After a successful send it waits 1000 milliseconds and then leaves and
                    // rejoins. A failed send only shows the busy toast through mainHandler.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startGameAfterLeave(true);
                        }
                    }, 1000);

                } else {
                    mainHandler.post(busyToastRunnable);
                }
            }
        };
        photonGame.acceptGame(aDebugMe, managedUserID);
    }

    /**
     * Gets the shared Photon game and settings, and builds the invitation timeout. The timeout
     * toast appears only while a challenge is outstanding and the activity is not finishing, but
     * the wait dialog is always dismissed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        waitDialog = new OnlineWaitDialog();
        photonGame = myApp.photonGame;
        gameSettings = GameSettings.getInstance();

        isNavigating = false;
        shouldDisconnectOnPause =true;

        timeoutHandler = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (opponent != null && !isFinishing()) {
                    Toast.makeText(
                            baseActivity.this,
                            String.format(
                                    StringTable.lookupString(-245264365965947L),
                                    opponent.name, getString(StringIds.reasonNoResponse)
                            ),
                            Toast.LENGTH_LONG
                    ).show();
                }
                waitDialog.dismiss();
            }
        };

    }

    /**
     * The background is detached from rootLayout before the bitmap is recycled, so the view never
     * draws a recycled bitmap.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        rootLayout.setBackground(null);
        backgroundDrawable = null;
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        rootLayout.removeAllViews();
    }

    /**
     * Unregisters all three receivers registered in onResume, so broadcasts reach only a resumed
     * activity. Unless the board is being opened, it also disconnects and marks the disconnect so
     * onResume reconnects.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(myApp.getAppContext()).unregisterReceiver(invitationReceiver);
        LocalBroadcastManager.getInstance(myApp.getAppContext()).unregisterReceiver(gameStartReceiver);
        LocalBroadcastManager.getInstance(myApp.getAppContext()).unregisterReceiver(challengeReceiver);
        myApp.resetStartTime();
        if(shouldDisconnectOnPause){
            photonGame.isDisconnected = true;
            photonGame.disconnect();
            // When paused mid-game, the local player's uncommitted moves are rewound, the turn is
            // locked and the opponent is treated as offline until the game resumes.
            if(photonGame.inGame) {
                ((OnlineGameController)photonGame.getoGameBO().get()).rewindMoves();
                ((OnlineGameController)photonGame.getoGameBO().get()).setLocalTurnActive(false);
                photonGame.opponentIsOnline = false;

            }
        }
    }

    /**
     * Restarts Photon and clears its player list only when onPause disconnected. It then registers
     * the invitation, game-start and challenge receivers for the foreground period.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(photonGame.isDisconnected) {
            photonGame.start();
            photonGame.resetPlayersList();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(StringTable.lookupString(-230279225070203L));
        LocalBroadcastManager.getInstance(myApp.getAppContext()).registerReceiver(invitationReceiver, filter);

        IntentFilter gameStartFilter = new IntentFilter();
        gameStartFilter.addAction(StringTable.lookupString(-229806778667643L));
        LocalBroadcastManager.getInstance(myApp.getAppContext()).registerReceiver(gameStartReceiver, gameStartFilter);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(StringTable.lookupString(-229888383046267L));
        LocalBroadcastManager.getInstance(myApp.getAppContext()).registerReceiver(challengeReceiver, filter2);
    }
    /**
     * Decodes on a worker thread, starting at inSampleSize 2, which halves each side: a 2000 by
     * 1000 image decodes to 1000 by 500. Each OutOfMemoryError raises the sample size by one and
     * retries until a decode completes.
     */
    protected void loadBackgroundImage(final  int bacgroundImageid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int sampleSize = 2;
                boolean success = false;
                while (!success) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inSampleSize = sampleSize;

                        // Load bitmap from resources
                        backgroundBitmap = BitmapFactory.decodeResource(getResources(), bacgroundImageid, options);

                        // Create drawable on background thread
                        backgroundDrawable = new BitmapDrawable(getResources(), backgroundBitmap);

                        // Apply to layout on main thread
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (backgroundDrawable != null) {
                                    rootLayout.setBackground(backgroundDrawable);
                                }
                            }
                        });

                        success = true;
                    } catch (OutOfMemoryError e) {
                        sampleSize++;
                    }
                }
            }
        }).start();
    }

    /**
     * The flag is cleared before startActivity because this activity's onPause runs during the
     * switch and would otherwise disconnect. finish removes this activity from the back stack.
     */
    public void openBoardActivity(boolean autoAccept) {
        shouldDisconnectOnPause = false;
        Intent intent = new Intent(this, BoardViewActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the invitation payload that invitationReceiver parses on the other device. It sends
     * it to the opponent's index and arms the timeout, and if a send fails it cancels that timeout
     * and sends again.
     */
    private void sendInvitationRequest(String invName, GameType gameType) {
        String gameString = StringTable.lookupString(-230773146309243L)+GameType.getCode(gameType);
        // A Tournament challenge sends a fixed game string instead of a prefixed single game code,
        // so the receiver takes its series branch.
        if (gameType == GameType.Tournament) {
            gameString = StringTable.lookupString(-230777441276539L);
        }
        app.settings.GameSettings gameSettings = myApp.getSettingsBO();
        VirtualCurrencyManager vc = myApp.getVcHandler();
        JSONObject json = new JSONObject();
        try {
            if (!myApp.configLoaded) {
                json.put(StringTable.lookupString(-230871930557051L), gameSettings.playerName);
            }else{
                Tournament config = myApp.config;
                json.put(StringTable.lookupString(-230893405393531L), config.playerName);
            }
            json.put(StringTable.lookupString(-230846160753275L), gameString);
            json.put(StringTable.lookupString(-230403779121787L), myApp.getDeviceID());
            json.put(StringTable.lookupString(-230347944546939L), RoomState.getInstance().roomGuid);
            json.put(StringTable.lookupString(-230369419383419L), vc.report);
            json.put(StringTable.lookupString(-230468203631227L), invName);
            // The turn index is sent only when set. The receiver reads a missing value as -1.
            if(RoomState.getInstance().turnIndex != -1){
                json.put(StringTable.lookupString(-230438138860155L), RoomState.getInstance().turnIndex);
            }
            // Flips the mode for the receiver: gameMode 0 is sent as 1, and gameMode 1 becomes 2
            // and then 0.
            int selection =RoomState.getInstance().gameMode + 1;
            if (selection > 1 )  {
                selection = 0;
            }
            json.put(StringTable.lookupString(-230532628140667L), selection);
            json.put(StringTable.lookupString(-230502563369595L), myApp.getVersion());
            json.put(StringTable.lookupString(-230605642584699L), myApp.getDeviceName());
            if (gameSettings.avatarBytes.length > 0) {
                json.put(StringTable.lookupString(-230584167748219L), 1);
            } else {
                json.put(StringTable.lookupString(-229033684554363L), 0);
            }
            json.put(StringTable.lookupString(-228995029848699L), opponent.points);
            json.put(StringTable.lookupString(-229093814096507L), opponent.losePoints);
            json.put(StringTable.lookupString(-229042274488955L), opponent.winPoints);
            json.put(StringTable.lookupString(-229063749325435L), photonGame.localPlayerNR); // turn order
            // Tournament match details are added only while the round is active. For matches
            // longer than 1 in ModernPortes, turnIndex is overwritten with the match length and
            // sent.
            if (myApp.configLoaded) {
                Tournament config = myApp.config;

                if (config.round.isActive) {
                    json.put(myApp.KEY_TOURNAMENT_PLAYER_ID, config.playerId);
                    json.put(myApp.KEY_TOURNAMENT_NAME, config.round.tournamentName);
                    json.put(myApp.KEY_MATCH_STATUS, config.round.match.status);
                    json.put(myApp.KEY_MATCH_ROUND, config.round.match.roundNumber);
                    json.put(myApp.KEY_MATCH_PLAYER_ONE, config.round.match.playerOne);
                    json.put(myApp.KEY_MATCH_PLAYER_TWO, config.round.match.playerTwo);
                    if (config.lengthOfMatch != 1) {
                        if (gameType == GameType.ModernPortes) {
                            RoomState.getInstance().turnIndex = config.lengthOfMatch;
                            json.put(StringTable.lookupString(-229171123507835L), RoomState.getInstance().turnIndex);
                        }
                    }
                }
            }
            // Each failed send cancels the armed timeout and calls this method again, which builds
            // the payload afresh and arms a new timeout.
            photonGame.sendEventCallback = new EventCallback() {
                @Override
                public void onSendResult(boolean success) {
                    if (!success) {
                        // resend the invitation on failure
                        timeoutHandler.removeCallbacks(timeoutRunnable);
                        sendInvitationRequest(invName, gameType);
                    }
                }
            };
            photonGame.sendInvitationToPlayer(opponent.index, json.toString());
            // Started after the send is queued. A reply reaching gameStartReceiver within 15
            // seconds cancels it.
            timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts a challenge: it stores the opponent, resets RoomState and builds a name JSON with a
     * random number and a fresh GUID. That string becomes the room name, alongside room data
     * describing both players. It then shows the wait dialog, sets the game mode and sends the
     * invitation.
     */
    public void sendChallenge(OnlinePlayersObj opponent, GameType gameType) {
        this.opponent = opponent;
        String guid = UUID.randomUUID().toString();

        RoomState.getInstance().reset();
        app.settings.GameSettings gameSettings = myApp.getSettingsBO();
        gameSettings.ready = true;
        // ready is cleared when the local black chip's colour matches the opponent's chip,
        // ignoring case. The host's colour below depends on it.
        if(gameSettings.blackChip.getColor().equalsIgnoreCase(opponent.chip.getColor()))  {
            gameSettings.ready = false;
        }
        Random rand = new Random();
        // Random.nextInt(1) returns a value in [0, 1), that is 0, so gameMode and the host's
        // player number here are 0.
        int selection = rand.nextInt(1);
        RoomState.getInstance().gameMode = selection;
        int mi = rand.nextInt(10000);
        JSONObject json = new JSONObject();
        try {
            if (!myApp.configLoaded) {
                json.put(myApp.KEY_HOST, gameSettings.playerName);
            }else {
                Tournament config = myApp.config;
                json.put(myApp.KEY_HOST, config.playerName);
            }
            json.put(myApp.KEY_GUEST, opponent.name);
            if (gameType == GameType.Tournament) {
                json.put(myApp.KEY_GAME_NAME, StringTable.lookupString(-229961397490299L));
            } else {
                json.put(myApp.KEY_GAME_NAME, GameType.getName(gameType, this));
            }
            json.put(StringTable.lookupString(-230734491603579L), mi);
            json.put(StringTable.lookupString(-230695836897915L), guid);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        String invName = json.toString();

        roomData = new JSONObject();

        JSONObject hostPlayer = new JSONObject();
        try {
            if (!myApp.configLoaded) {
                hostPlayer.put(myApp.KEY_PLAYER_NAME, gameSettings.playerName);
            }else{
                Tournament config = myApp.config;
                hostPlayer.put(myApp.KEY_PLAYER_NAME, config.playerName);
            }
            hostPlayer.put(myApp.KEY_DEVICE_ID, myApp.getDeviceID());
            hostPlayer.put(myApp.KEY_PLAYER_NR, selection);
            // When ready is false because the black chip matches the opponent's colour, the host
            // announces its white chip instead.
            if (gameSettings.ready) {
                hostPlayer.put(myApp.KEY_CUSTOM_COLOR, gameSettings.blackChip.isCustomColor() ? 1 : 0);
                hostPlayer.put(myApp.KEY_COLOR, gameSettings.blackChip.getColor());
            } else {
                hostPlayer.put(myApp.KEY_CUSTOM_COLOR, gameSettings.whiteChip.isCustomColor() ? 1 : 0);
                hostPlayer.put(myApp.KEY_COLOR, gameSettings.whiteChip.getColor());
            }
            roomData.put(myApp.KEY_HOST, hostPlayer);
            // Same 0/1 flip as in sendInvitationRequest: host 0 gives guest 1, and host 1 gives
            // guest 0.
            int iselection =  selection + 1;
            if (iselection > 1 )  {
                iselection = 0;
            }
            JSONObject offPlayer = new JSONObject();
            try {
                offPlayer.put(myApp.KEY_PLAYER_NAME, opponent.name);
                offPlayer.put(myApp.KEY_DEVICE_ID, opponent.deviceId);
                offPlayer.put(myApp.KEY_PLAYER_NR, iselection);

                offPlayer.put(myApp.KEY_COLOR, opponent.chip.getColor());
                offPlayer.put(myApp.KEY_CUSTOM_COLOR, opponent.chip.isCustomColor() ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            roomData.put(myApp.KEY_GUEST, offPlayer);
            roomData.put(myApp.KEY_GAME_TYPE, GameType.getCode(gameType));
            roomData.put(myApp.KEY_GAME_STARTED, false);
            roomData.put(StringTable.lookupString(-230803211080315L), guid);
            RoomState.getInstance().roomGuid = guid;
            RoomState.getInstance().roomName = invName;
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Posted to the main looper so the dialog fragment is shown on the main thread whatever
        // thread calls sendChallenge.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                waitDialog.setTextDescription(StringTable.lookupString(-230141786116731L) + opponent.name);
                waitDialog.showOnlineWaitDialog(getSupportFragmentManager());
            }
        });
        // A Tournament challenge is stored as a series of Portes, Plakoto and Fevga. Any other
        // type is a single game.
        if (gameType == GameType.Tournament) {
            RoomState.getInstance().modeFlag = -1;
            RoomState.getInstance().players.clear();
            RoomState.getInstance().players.add(GameType.Portes);
            RoomState.getInstance().players.add(GameType.Plakoto);
            RoomState.getInstance().players.add(GameType.Fevga);
        }else {
            RoomState.getInstance().modeFlag = 0;
            RoomState.getInstance().gameType = gameType;
        }
        sendInvitationRequest(invName, gameType);
    }

    /**
     * Turns a challenge broadcast into a yes/no prompt. Until Photon is connected and its player
     * list is non-empty, it retries every second while the activity is alive, then looks up the
     * opponent saved in session data.
     */
    private BroadcastReceiver challengeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showChallengeWhenReady();
        }

        private void showChallengeWhenReady() {
            if (photonGame.isConnected) {
                SessionData data = myApp.sessionData;
                // Saved session data is loaded only when the settings report none, so the opponent
                // id and game code below are populated.
                if (!myApp.getSettingsBO().hasSavedSettings) { // load saved settings
                    data.load();
                }
                // The shared list is copied, so the search below walks a fixed set of players.
                ArrayList<OnlinePlayersObj> snapshot= new ArrayList<OnlinePlayersObj>();
                snapshot.addAll(myApp.photonGame.onlinePlayersList);
                if (snapshot.size() == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!baseActivity.this.isFinishing() && !baseActivity.this.isDestroyed()) {
                                showChallengeWhenReady();
                            }
                        }
                    }, 1000);
                    return;
                }
                opponent = null;
                for(OnlinePlayersObj p : snapshot) {
                    if (p.deviceId.equals(data.opponentDeviceId)) {
                        opponent = p;
                        break;
                    }
                }
                // The saved opponent is no longer online, so the user is told and no dialog opens.
                if (opponent == null) {
                    Toast.makeText(baseActivity.this, String.format(StringTable.lookupString(-242966558462587L),
                            data.opponentName), Toast.LENGTH_LONG).show();
                    return;
                }

                // Determine game type
                GameType gameType = GameType.fromCode(data.gameTypeCode);
                String gameName = GameType.getName(gameType, baseActivity.this);


                // If a dialog with this tag is already showing, repeated broadcasts or retries do
                // not stack a second one.
                if(getSupportFragmentManager().findFragmentByTag(StringTable.lookupString(-242683090621051L)) != null){
                    return;
                }

                // Open YesNoDialog
                YesNoDialog dlg = new YesNoDialog();
                dlg.setTextDialog(StringTable.lookupString(-242665910751867L));
                dlg.setTextQuestion(String.format(StringTable.lookupString(-242670205719163L),
                        data.opponentName, gameName));
                dlg.setmCallback(new YesNoDialog.YesNoListener() {
                    @Override
                    public void onYes() {
                        RoomState.getInstance().reset();
                        RoomState.getInstance().players.clear();

                        if (gameType != GameType.Tournament) {
                            RoomState.getInstance().modeFlag = 0;
                            RoomState.getInstance().gameType = gameType;
                            if(gameType == GameType.ModernPortes){
                                RoomState.getInstance().turnIndex = 7;
                            }

                        }else {
                            RoomState.getInstance().modeFlag = -1;
                            RoomState.getInstance().players.add(GameType.Portes);
                            RoomState.getInstance().players.add(GameType.Plakoto);
                            RoomState.getInstance().players.add(GameType.Fevga);
                        }

                        GameSettings gameSettings = GameSettings.getInstance();
                        AvailableGames gMgr = myApp.getAvailGames();
                        // Same coin test as acceptInvitation but without the tournament branch.
                        // When coins are not above the fee, doubling keeps its previous value.
                        if (gMgr.isAvailable(RoomState.getInstance().gameType)) {
                            gameSettings.doubling = false;
                        } else {
                            int fee = gameSettings.gameFee;
                            if (myApp.getVcHandler().coins > fee) {
                                gameSettings.doubling = true;
                            }
                        }

                        // sendChallenge resets RoomState again and re-sets modeFlag, gameType and
                        // players from gameType itself.
                        sendChallenge(opponent, gameType);
                    }

                    @Override
                    public void onNo() {

                    }
                });
                dlg.showYesNoDialog(getSupportFragmentManager());

            } else {
                // Try again later
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!baseActivity.this.isFinishing() && !baseActivity.this.isDestroyed()) {
                            showChallengeWhenReady();
                        }
                    }
                }, 1000);
            }
        }
    };



}
