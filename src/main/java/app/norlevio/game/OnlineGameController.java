/*
 * Runs one online two-player board game on top of BaseBoardGame, turning local actions into typed
 * messages and passing them to the opponent through the shared photonGame room client. sendMessage
 * builds each message's text, may post statistics, queues a server request after one second, and
 * appends a [move, type, guid] entry to moveQueue. pollOpponentMove sends those entries one at a
 * time through photonGame.informMyOpponent, and moveIndex advances only when the send callback
 * reports success. Two watchdog Runnables re-arm every second: one offers quitting after 80 s
 * without progress on the opponent's turn, the other while the opponent looks offline during the
 * local turn. Room-level state is written as JSON custom room data, and endGame cancels the
 * timers, detaches from photonGame and unregisters the time-up receiver.
 */
package app.norlevio.game;

import app.dialog.YesNoOnlineDialog;
import app.dialog.OnlineWaitDialog;
import app.game.GameType;
import app.game.PlayerAction;
import app.config.RoomState;
import callbacks.EventCallback;
import com.ixvimex.itavli.VirtualCurrency.VirtualCurrencyManager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvimex.itavli.GamePlay.BoardViewActivity;
import com.ixvimex.itavli.OnlineGame.PhotonEngine.PhotonGame;
import com.ixvimex.itavli.myApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineGameController extends BaseBoardGame {
    boolean shouldSwitchPlayer;
    /**
     * When true, sendMessage also queues type 89 messages for the opponent; otherwise type 89 is
     * only sent as a server request.
     */
    boolean shouldBroadcastNewGame;
    // Player identifiers
    String playerTag;
    /**
     * Device ids used as message targets and in statistics; setupPlayers orders them by seat.
     */
    public String opponentId;
    public String localPlayerId;

    /**
     * A value of 99 makes showMessage attribute messages to the opponent instead of showing them
     * plainly.
     */
    public int messageChannel;
    /**
     * Mode 0 makes pollOpponentMove only re-arm its timer without sending; any other value is
     * passed through to informMyOpponent.
     */
    public int syncMode;
    private VirtualCurrencyManager virtualCurrency;
    private PhotonGame photonGame;

    /**
     * Outgoing entries, each a three-element list [move text, type as decimal string, guid];
     * entries before moveIndex have been sent successfully.
     */
    private ArrayList moveQueue;
    private Handler pollHandler;
    private Runnable pollTask;
    private Handler replyHandler;
    private Runnable replyTimeoutTask;
    /**
     * Index of the next moveQueue entry to send; it moves back only through rewindMoves and is
     * reset to 0 in endGame.
     */
    private int moveIndex;

    /**
     * Reference time for checkLocalTimeout, restarted by resetMoveTimer.
     */
    private long moveStartTime;
    /**
     * Start of the game; sendMessage reports the difference from now as Duration in whole seconds.
     */
    private long gameStartTime;
    private Handler moveTimeoutHandler;
    private Runnable moveTimeoutTask;
    private Handler settleHandler;
    private Runnable settleTask;
    private Handler retryHandler;
    private Runnable retryTask;
    private boolean waitingForRetry;
    /**
     * JSONObject bets already shown, kept so parseBets can skip items whose Guid it has seen.
     */
    private ArrayList betRecords;

    private ArrayList pendingList;
    private Handler opponentTimeoutHandler;
    private Runnable opponentTimeoutTask;
    private boolean onWifi;
    /**
     * Reference time for checkOpponentTimeout, restarted by resetTurnTimer.
     */
    private long turnStartTime;
    /**
     * Bet currently in force; type 501 adds pendingBet to it and bet settlement reads it.
     */
    int actualBet;
    /**
     * Amount being proposed; sendMessage sends it with types 500 and 501 and clears it after types
     * 501, 498 and 499.
     */
    int pendingBet;
    private Handler delayHandler;
    private Runnable pendingRunnable;
    /**
     * Fires on the local "PlayerDidNotWait" broadcast, marks timeUp and tells the player the game
     * is lost.
     */
    private BroadcastReceiver timeUpReceiver;
    private OnlineWaitDialog pleaseWaitDialog;
    private boolean opponentQuit;
    /**
     * True while syncRoomGuid has prepared and started a looper on its own thread, so the next
     * call can quit it.
     */
    private boolean looperRunning = false;

    /**
     * 600 or 601, chosen in showAnswerDialog or set by setResignType; it picks the text in
     * askResignResponse and whether accepting ends the game or starts a new room.
     */
    int resignType;
    /**
     * Set to 900 or 901 by showCrashDialog or by setCrashResponseType; showOpponentCrashDialog
     * offers a new game only for 900.
     */
    int crashResponseType;
    /**
     * Sent as PlayCounter in server requests and as playCounter + 1 to informMyOpponent; this
     * class only resets it.
     */
    public int playCounter;
    /**
     * Nonzero while entries rewound by rewindMoves are being re-sent; pollOpponentMove clears it
     * once moveIndex catches up.
     */
    private int savedMoveIndex;
    /**
     * Set through setOnlineGameOppHasChosenToStartGame; handleStartChoice and onStartGameRequest
     * start the game only once it is true.
     */
    boolean oppChoseNewGame;
    ProgressDialog waitDialog;

    public boolean gameWon;
    public String neutralLabel;
    public String yesLabel, noLabel;
    /**
     * Guid of every message queued for the opponent, appended in sendMessage.
     */
    public ArrayList sentMoveGuids;

    /**
     * Switches the activity to online mode, reads seats and ids from gameConfig, binds to the
     * shared photonGame, creates the Handler/Runnable pairs, and starts the one-second local move
     * watchdog.
     */
    public OnlineGameController(BoardViewActivity activityBO) {
        super(activityBO);
        // The receiver is registered with LocalBroadcastManager and unregistered in endGame, so
        // the two calls stay paired.
        timeUpReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                timeUp = true;
                showMessage("Your time is up. We are sorry to inform you that you lost this game!");
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("PlayerDidNotWait");
        LocalBroadcastManager.getInstance(myApp.getAppContext()).registerReceiver(timeUpReceiver, filter);
        opponentQuit = false;
        betRecords = new ArrayList();
        pendingList = new ArrayList();
        playCounter = 0;
        oppChoseNewGame = false;

        // All three activity switches are set before any seat or id is read, so the board lays out
        // for online play.
        activity.setOnlineMode(true);
        activity.setOnlineControls(true);
        activity.setOnlineLayout(true);
        playerTag = gameConfig.deviceId;
        // Get the identifier of our opponent
        opponentId = gameConfig.opponentDeviceId;
        localPlayerId = gameConfig.localDeviceId;
        // The seat baseActivity gives this device (the invitation's game mode)
        localSide = gameConfig.playerSide = gameConfig.roundCount;
        // roundCount holds the seat online, so the match length is read from scoreLimit
        if (variant == GameType.ModernPortes || multiRound) {
            scoreLimit = gameConfig.scoreLimit;
        }
        sentMoveGuids = new ArrayList<String>();
        // setoGameBO(this) routes the room client's callbacks to this controller; endGame sets it
        // back to null.
        photonGame = myApp.photonGame;
        photonGame.setoGameBO(this);
        photonGame.inGame = true;
        photonGame.watchingGame= false;

        // Cleared so a departure recorded for an earlier room does not block sending in
        // pollOpponentMove.
        photonGame.opponentHasLeftTheRoom = false;

        // Init the handler
        delayHandler = new Handler();
        pendingBet = 0;
        actualBet = 0;
        virtualCurrency = myApp.getVcHandler();

        // Create an empty move queue
        moveQueue = new ArrayList();
        // Both watchdog reference times start now, so neither can fire before 80 s have passed.
        gameStartTime = System.currentTimeMillis();
        turnStartTime = System.currentTimeMillis();
        moveTimeoutHandler = new Handler();
        // Checks every second, via startMoveTimer, whether 80,000 ms (80 s) have passed since
        // moveStartTime.
        moveTimeoutTask = new Runnable() {
            @Override
            public void run() {
                checkLocalTimeout(80000);
            }
        };
        opponentTimeoutHandler = new Handler();
        // Checks whether 80 s have passed since turnStartTime; checkOpponentOnline re-posts it
        // only while the opponent looks absent.
        opponentTimeoutTask = new Runnable() {
            @Override
            public void run() {
                checkOpponentTimeout(80000);
            }
        };
        // Read once here; onWifi is not refreshed when the network changes later.
        ConnectivityManager connectivityManager = (ConnectivityManager) myApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        onWifi = activeNetwork != null &&
                activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        pollHandler = new Handler();
        pollTask = new Runnable() {
            @Override
            public void run() {
                pollOpponentMove();
            }
        };
        replyHandler = new Handler();
        // If informMyOpponent gives no result within 10 s, resumePolling sends the same entry
        // again, because moveIndex has not moved.
        replyTimeoutTask = new Runnable() {
            @Override
            public void run() {
                resumePolling();
            }
        };
        myApp.resetStartTime();

        photonGame.resetPlayersList();

        moveIndex = 0;
        savedMoveIndex = 0;
        settleHandler = new Handler();
        // settleTask and retryTask are posted by nothing in this class; retryTask clears
        // waitingForRetry before polling.
        settleTask = new Runnable() {
            @Override
            public void run() {
                scheduleRoomSync();
            }
        };
        retryHandler = new Handler();
        retryTask = new Runnable() {
            @Override
            public void run() {
                waitingForRetry = false;
                pollOpponentMove();
            }
        };
        // Starts the watchdog loop that checkLocalTimeout keeps re-arming until the game is over.
        resetMoveTimer();
        startMoveTimer();
    }

    /**
     * Locks the engine after the base class has prepared the board.
     */
    @Override
    protected void prepareBoard() {
        super.prepareBoard();
        engine.locked = true;
    }

    /**
     * Offers quitting when the opponent has the turn (or the connection is lost) and more than
     * timeout ms have passed since moveStartTime; for example, with timeout 80000 and 81,000 ms
     * elapsed the dialog opens and the check is not re-armed. Otherwise the check re-posts itself
     * every second until gameOver.
     */
    public void checkLocalTimeout(int timeout) {
        long elapsed = System.currentTimeMillis() - moveStartTime;
        if ((currentPlayer != localSide && !gameOver && connected) ||
                !connected) {
            if (elapsed > timeout) {
                showQuitOfferDialog();
                return;
            }
        }
        if (!gameOver) {
            startMoveTimer();
        }
    }

    /**
     * Removing first keeps at most one pending moveTimeoutTask, so repeated calls never stack
     * checks.
     */
    private void startMoveTimer() {
        moveTimeoutHandler.removeCallbacks(moveTimeoutTask);
        moveTimeoutHandler.postDelayed(moveTimeoutTask, 1000);
    }

    public void resetMoveTimer() {
        moveStartTime = System.currentTimeMillis();
    }

    /**
     * Only the local side finishes a turn through the base class; the opponent's turn end arrives
     * as a message.
     */
    @Override
    public void onTurnFinished() {
        if (currentPlayer == localSide) {
            super.onTurnFinished();
        }
    }

    @Override
    public void advanceTurn() {
        // The end of the local turn (type 2) gives the opponent's device the turn. onGameEvent
        // sends only on the local turn, so a received turn end is not sent back.
        onGameEvent(2);
        super.advanceTurn();
    }

    /**
     * The base switch runs only when the local side is on turn and may both move and roll; in
     * every other case undo is disabled and the player messages are hidden.
     */
    @Override
    public void onTurnSwitch() {
        if (movable && rollable && currentPlayer == localSide
                ) {
            shouldSwitchPlayer = false;
            super.onTurnSwitch();
        } else {
            activity.setUndoEnabled(false);
            if (currentPlayer == localSide) {
                ((BoardViewActivity) activity).hidePlayerMessages();
                activity.stopProgressAnimation();
                onTurnFinished();
            } else {
                shouldSwitchPlayer = false;
                ((BoardViewActivity) activity).hidePlayerMessages();
            }
        }
    }

    /**
     * Gives nextPlayer the seat opposite this device: roundCount 0 gives 1, and roundCount 1 gives
     * 2, which wraps to 0.
     */
    public void toggleActivePlayer() {
        nextPlayer = gameConfig.roundCount + 1;
        if (nextPlayer > 1) {
            nextPlayer = 0;
        }
    }

    /**
     * Mirror of checkLocalTimeout for the local turn, timed from turnStartTime; re-arming goes
     * through checkOpponentOnline, so the check stops once the opponent is online and in the room.
     */
    private void checkOpponentTimeout(int timeout) {
        long elapsed = System.currentTimeMillis() - turnStartTime;
        if ((currentPlayer == localSide && !gameOver && connected) ||
                !connected) {
            if (elapsed > timeout) {
                showQuitOfferDialog();
                return;
            }
        }
        if (!gameOver) {
            checkOpponentOnline();
        }
    }
    private void resetTurnTimer() {
        turnStartTime = System.currentTimeMillis();
    }

    /**
     * Stops the watchdog that matches whose turn it is, so the check does not fire again while the
     * dialog is open; the neutral answer restarts that same watchdog.
     */
    private void showQuitOfferDialog() {
        if (currentPlayer != localSide) {
            moveTimeoutHandler.removeCallbacks(moveTimeoutTask);
        } else {
            opponentTimeoutHandler.removeCallbacks(opponentTimeoutTask);
        }
        // A finishing activity cannot host the dialog fragment, so the question is then skipped.
        if (activity != null && !activity.isFinishing()) {
            final YesNoOnlineDialog yesNoOnlineDialog = new YesNoOnlineDialog();
            yesNoOnlineDialog.setTextDialog("");
            yesNoOnlineDialog.setTextQuestion("We believe that your opponent may be busy. Would you like to quit the game?");
            yesNoOnlineDialog.setTextYes("Yes, Report");
            yesNoOnlineDialog.setTextNo("Yes");
            yesNoOnlineDialog.setTextNeutral("No");
            // Buttons map as follows: the yes button ("Yes, Report") registers the opponent's id
            // before quitting, the no button ("Yes") quits at once, and the neutral button ("No")
            // keeps waiting.
            yesNoOnlineDialog.setmCallback(new YesNoOnlineDialog.YesNoOnlineListener() {
                @Override
                public void onYes() {
                    final OnlineWaitDialog waitDialog = new OnlineWaitDialog();
                    waitDialog.setTextDescription("Please wait ...");
                    waitDialog.showOnlineWaitDialog(activity.getSupportFragmentManager());
                    // The wait dialog stays up until registerDevice calls back, and only then does
                    // the player quit.
                    myApp.registerDevice(opponentId, new myApp.Callback() {
                        @Override
                        public void onDone() {
                            waitDialog.dismiss();
                            ((BoardViewActivity) activity).askOnExit = false;
                            onPlayerQuit();
                        }

                    });
                }

                @Override
                public void onNo() {
                    ((BoardViewActivity) activity).askOnExit = false;
                    onPlayerQuit();
                }

                // Restarts whichever watchdog showQuitOfferDialog stopped, with a fresh reference
                // time, so another 80 s must pass before the next offer.
                @Override
                public void onNeutral() {
                    if (currentPlayer != localSide) {
                        resetMoveTimer();
                        startMoveTimer();
                    } else {
                        resetTurnTimer();
                        checkOpponentOnline();
                    }
                }
            });
            yesNoOnlineDialog.showYesNoOnlineDialog(activity.getSupportFragmentManager());
        }
    }

    /**
     * Sends moveQueue[moveIndex] when the room is connected, the opponent is present and an entry
     * is waiting; in every other case it re-arms itself after one second. A 10 s reply timeout
     * guards each send, and the callback advances moveIndex only on success, so a failed or
     * unanswered send retries the same entry.
     */
    private void pollOpponentMove() {
        // With syncMode 0 nothing is sent; the poll just keeps ticking.
        if (syncMode == 0) {
            pollHandler.removeCallbacks(pollTask);
            pollHandler.postDelayed(pollTask, 1000);
        } else if (photonGame.isConnectedToGameRoom && (photonGame.opponentIsOnline || !photonGame.opponentHasLeftTheRoom) && hasQueuedMove()) {
            // The entry is read but moveIndex stays put until the send succeeds.
            final ArrayList move = (ArrayList) moveQueue.get(moveIndex);
            pollHandler.removeCallbacks(pollTask);
            replyHandler.postDelayed(replyTimeoutTask, 10000);
            photonGame.sendEventCallback = new EventCallback() {
                @Override
                public void onSendResult(boolean pSuccess) {
                    if (pSuccess) {
                        replyHandler.removeCallbacks(replyTimeoutTask);
                        int transferType = 0;
                        // savedMoveIndex 0 means normal sending; nonzero means entries rewound by
                        // rewindMoves are being re-sent.
                        if (savedMoveIndex == 0) {
                            if (photonGame.isConnectedToGameRoom && (!photonGame.opponentHasLeftTheRoom || (pSuccess && photonGame.opponentIsOnline))) {
                                // Element 1 is the type that sendMessage stored as a decimal
                                // string, for example "77" becomes 77.
                                transferType = Integer.parseInt((String) ((ArrayList) moveQueue.get(moveIndex)).get(1));
                                if (transferType == -99) {  // Opponent quits
                                    activity.stopProgressAnimation();
                                    resetMoveTimer();
                                    OnlineGameController.super.quitGame();
                                    moveIndex++;
                                    if (photonGame.opponentHasLeftTheRoom) {
                                        opponentQuit = true;
                                        showQuitOfferDialog();
                                    }
                                } else if (transferType == 99 || transferType == 77 || transferType == 88) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            moveIndex++;
                                            pleaseWaitDialog = new OnlineWaitDialog();
                                            pleaseWaitDialog.setTextDescription("Please wait ...");
                                            pleaseWaitDialog.showOnlineWaitDialog(activity.getSupportFragmentManager());
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    finishAfterWait();
                                                }
                                            }, 3000);
                                        }
                                    });
                                } else {
                                    moveIndex++;
                                }
                            }
                            // For any other type the next entry is sent at once, chaining through
                            // the queue until it is empty.
                            if (transferType != 99 && transferType != 77 && transferType != 88) {
                                if (pSuccess) {
                                    pollOpponentMove();
                                } else {
                                    pollHandler.removeCallbacks(pollTask);
                                    pollHandler.postDelayed(pollTask, 1000);
                                }
                            }
                        } else {
                            // Replay: for example, rewindMoves at moveIndex 7 leaves
                            // savedMoveIndex 7 and moveIndex 2, and after five successful sends
                            // moveIndex reaches 7 and normal sending resumes.
                            moveIndex++;
                            if (moveIndex == savedMoveIndex) {
                                savedMoveIndex = 0;
                            }
                            pollHandler.postDelayed(pollTask, 500);
                        }
                    } else {
                        // A failed send leaves moveIndex unchanged, so the same entry is retried
                        // after one second.
                        pollHandler.removeCallbacks(pollTask);
                        pollHandler.postDelayed(pollTask, 1000);
                    }
                }
            };
            // The opponent receives playCounter + 1, one more than the PlayCounter value in server
            // requests.
            photonGame.informMyOpponent(syncMode, move, playCounter + 1);
        } else {
            pollHandler.postDelayed(pollTask, 1000);
        }
    }


    /**
     * Depends on pleaseWaitDialog having been set by the Runnable that posted this call 3 s
     * earlier.
     */
    private void finishAfterWait() {
         pleaseWaitDialog.dismiss();
        endGame();
    }
    private void scheduleRoomSync() {
        syncRoomGuid();
    }

    /**
     * Re-posts the opponent watchdog only while the opponent is offline or has left; once the
     * opponent is back, the check chain stops until something calls this again.
     */
    private void checkOpponentOnline() {
        opponentTimeoutHandler.removeCallbacks(opponentTimeoutTask);
        if (!photonGame.opponentIsOnline || photonGame.opponentHasLeftTheRoom) {
            opponentTimeoutHandler.postDelayed(opponentTimeoutTask, 1000);
        }
    }

    /**
     * Clears the started flag in the room data before leaving, then cancels the move watchdog and
     * the poll, drops the send callback and receiver, detaches from photonGame and empties the
     * queue before the base class ends the game.
     */
    @Override
    public void endGame() {
        photonGame.inGame = false;
        JSONObject roomData = new JSONObject();
        try {
            roomData.put(myApp.gameStartedKey, false);
            photonGame.setCustomRoomData(roomData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        photonGame.leaveGame();
        moveTimeoutHandler.removeCallbacks(moveTimeoutTask);
        pollHandler.removeCallbacks(pollTask);
        replyHandler.removeCallbacks(replyTimeoutTask);
        photonGame.sendEventCallback = null;
        LocalBroadcastManager.getInstance(myApp.getAppContext()).unregisterReceiver(timeUpReceiver);
        photonGame.setoGameBO(null);
        moveQueue.clear();
        moveIndex = 0;
        savedMoveIndex = 0;
        super.endGame();
    }

    /**
     * Settles the bet, then sends type 66 with dice[0], dice[1] and the local seat; sendMessage
     * stores the first two as Score1 and Score2 and joins all three into the move text.
     */
    @Override
    public void onPlayerWin() {
        applyPendingBet();
        ArrayList params = new ArrayList(2);
        params.add(new Integer(dice[0]));
        params.add(new Integer(dice[1]));
        params.add(new Integer(localSide));
        sendMessage(66, params, null);
    }

    private void applyPendingBet() {
        // If a bet was placed, the local player gains it as the current
        // player and loses it otherwise
        if (actualBet > 0) {
            // For example, actualBet 20 adds 20 coins when the local side is on turn and removes
            // 20 otherwise; actualBet 0 leaves coins unchanged.
            if (currentPlayer == localSide) {
                virtualCurrency.coins += actualBet;
            } else {
                virtualCurrency.coins -= actualBet;
            }
        }
    }

    @Override
    public void onOpponentWin() {
        applyPendingBet();
        ArrayList params = new ArrayList(2);
        params.add(new Integer(dice[0]));
        params.add(new Integer(dice[1]));
        params.add(new Integer(localSide));
        sendMessage(66, params, null);
    }


    /**
     * Posts the room guid and local player through sendLogin, then sends type 77, which clears the
     * queue and ends the game after a 3 s wait once the send callback runs.
     */
    @Override
    public void onPlayerQuit() {
        JSONObject params;
        try {
            params = new JSONObject();
            params.put("RoomGuid", RoomState.getInstance().roomGuid);
            params.put("Player", localPlayerId);
            myApp.sendLogin(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendMessage(77, null, null);
        // Half the bet is credited only while coins are above 0; for example, actualBet 20 adds
        // 10.
        if (virtualCurrency.coins > 0) {
            virtualCurrency.coins += (actualBet / 2.0);
        }
    }

    /**
     * Sends type 99, which pollOpponentMove turns into the wait-and-end path, and deducts half the
     * bet while coins are above 0.
     */
    @Override
    public void onPlayerLose() {
        sendMessage(99, null, null);
        if (virtualCurrency.coins > 0) {
            virtualCurrency.coins -= (actualBet / 2.0);
        }
    }

    /**
     * Only seat 0 (roundCount 0) creates and publishes a new room guid; both seats clear the bets
     * before starting the turn.
     */
    public void startNewRoom() {
        if (gameConfig.roundCount == 0) {
            UUID roomGuid = UUID.randomUUID();
            RoomState.getInstance().roomGuid= roomGuid.toString();
            JSONObject roomData = new JSONObject();
            try {
                roomData.put("RoomGuid", roomGuid.toString());
                photonGame.setCustomRoomData(roomData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        actualBet = 0;
        pendingBet = 0;
        beginTurn();
    }

    /**
     * Publishes the current player under currentPlayerKey as custom room data.
     */
    @Override
    public void saveCurrentPlayer() {
        int currentPlayer = getCurrentPlayer();
        JSONObject roomData = new JSONObject();
        try {
            roomData.put(myApp.currentPlayerKey, currentPlayer);
            photonGame.setCustomRoomData(roomData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void noop() {
        // Do nothing
    }

    /**
     * For choice 0, waits until the opponent has also chosen to start, checking again every 200 ms
     * through pendingRunnable, which onCancelPending can remove; seat 0 then publishes the started
     * flag before the game starts. Any other choice quits.
     */
    public void handleStartChoice(final Number value) {
        if (value.intValue() == 0) {
            if (oppChoseNewGame) {
                if (gameConfig.roundCount == 0) {
                    JSONObject roomData = new JSONObject();
                    try {
                        roomData.put(myApp.gameStartedKey, true);
                        photonGame.setCustomRoomData(roomData.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                activity.startGame();

            } else {
                // Check again shortly until the opponent has chosen
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        handleStartChoice(value);
                    }
                };
                delayHandler.postDelayed(pendingRunnable, 200);
            }
        } else {
            activity.stopProgressAnimation();
            quitGame();
        }
    }

    /**
     * Seat 0 reports a nonempty room guid through sendRoomData; other seats send nothing.
     */
    public void sendRoomGuid() {
        if (gameConfig.roundCount == 0 && RoomState.getInstance().roomGuid.length()!= 0) {
            try {
                JSONObject roomData = new JSONObject();
                roomData.put("RoomGuid", RoomState.getInstance().roomGuid);
                sendRoomData(roomData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both branches restart the move watchdog and begin the base turn; the second branch first
     * syncs the room, through RoomState on seat 0 and through syncRoomGuid on the other seat.
     */
    @Override
    public void beginTurn() {
        // Type 89 is sent before shouldBroadcastNewGame is set, so sendMessage reads the flag's
        // earlier value for this message.
        if (gameOver){
            sendMessage(89,null, null);
            shouldBroadcastNewGame = true;
            actualBet = 0;
            pendingBet = 0;
        }
        // For example, in ModernPortes with turnDone true the first clause fails and the room sync
        // branch runs; in another variant that has not rolled and is not Tawla31, the last clause
        // fails.
        if ((variant != GameType.ModernPortes || !turnDone) && (!rolled || !moved) && (variant != GameType.Tawla31 || !hintShown) && (variant == GameType.ModernPortes || rolled || variant == GameType.Tawla31)) {
            resetMoveTimer();
            startMoveTimer();
            super.beginTurn();
        } else {
            if (gameConfig.roundCount == 0) {
                RoomState.getInstance().syncRoom();
            } else {
                syncRoomGuid();
            }
            resetMoveTimer();
            startMoveTimer();
            super.beginTurn();
        }
    }

    @Override
    public void onGameEvent(int eventType) {
        if (currentPlayer == localSide) {
            // Send event only if the current player is the local side
            super.onGameEvent(eventType);
        }
    }

    /**
     * Seat 0 is listed first, so the local id comes first when localSide is 0 and second
     * otherwise.
     */
    @Override
    public void setupPlayers() {
        super.setupPlayers();
        if (localSide == 0) {
            activity.firstPlayerId = localPlayerId;
            activity.secondPlayerId = opponentId;
        } else {
            activity.firstPlayerId = opponentId;
            activity.secondPlayerId = localPlayerId;
        }
    }

    public void showBoardMessage(String message) {
        ((BoardViewActivity) activity).showBoardMessage(message);
    }

    /**
     * Converts the room properties text to JSON by replacing every '=' with ':' and passes it to
     * parseBets; a parse failure is only logged.
     */
    public void loadRoomProperties() {
        String properties = photonGame.getRoomProperties();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(properties.replace("=", ":"));
            parseBets(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks every key containing "bet_", whose value must be a JSONArray of bet items, and handles
     * each item whose Guid is not yet in betRecords.
     */
    public void parseBets(JSONObject oBets) {
        Iterator iterator = oBets.keys();
        String key;
        while (iterator.hasNext()) {
            key = (String) iterator.next();
            if (key.contains("bet_")) {
                try {
                    JSONArray betList = (JSONArray) oBets.get(key);

                    for (int i = 0; i < betList.length(); i++) {
                        JSONObject oItem = betList.getJSONObject(i);
                        String oItemGuid = oItem.getString("Guid");
                        boolean foundBet = false;
                        // A linear scan by Guid; an item seen before is skipped, so a bet is
                        // hinted only once.
                        for (Iterator<JSONObject> oIter = betRecords.iterator(); oIter.hasNext(); ) {
                            JSONObject oObject = oIter.next();
                            String oObjectGuid = oObject.getString("Guid");
                            if (oObjectGuid.equals(oItemGuid)) {
                                foundBet = true;
                                break;
                            }
                        }
                        // Hints run on the main looper because parseBets may be called from
                        // another thread.
                        if (!foundBet) {
                            final String name = oItem.getString(myApp.bettorNameKey);
                            final int amount = oItem.getInt(myApp.betAmountKey);
                            String target = oItem.getString(myApp.betTargetKey);

                            if (target.equals(myApp.getDeviceID())) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.showHint(name + " bet " + amount + " coins on you");
                                    }
                                });
                            } else if (target.equals(opponentId)) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.showHint(name + " bet " + amount + " coins against you");
                                    }
                                });
                            }
                            // Only bets on this device or on the opponent are recorded; others are
                            // left out and are checked again on the next parse.
                            if (target.equals(myApp.getDeviceID()) || target.equals(opponentId)) {
                                betRecords.add(oItem);
                                activity.updateBets(betRecords);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads RoomGuid from the room properties, adopts it and syncs the room when it differs, then
     * re-posts itself every 2 s on the current thread's looper. A missing RoomGuid throws
     * JSONException, which skips the re-post and ends the repetition.
     */
    private void syncRoomGuid() {
        // Quits the looper this method started earlier on the calling thread.
        if (looperRunning){
            Looper.myLooper().quit();
            looperRunning = false;
        }
        String properties = photonGame.getRoomProperties();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(properties.replace("=", ":"));
            String syncRoomGuid = jsonObject.getString("RoomGuid");
            if (!RoomState.getInstance().roomGuid.equals(syncRoomGuid)) {
                RoomState.getInstance().roomGuid = syncRoomGuid;
                RoomState.getInstance().syncRoom();
            } else {
                // Prepare a looper on this thread if it has none
                if (Looper.myLooper() == null){
                    // Looper.loop() does not return until this looper quits, so the lines after it
                    // wait for that quit.
                    looperRunning = true;
                    Looper.prepare();
                    Looper.loop();
                }
            }
            Handler syncLooper = new Handler(Looper.myLooper());
            syncLooper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncRoomGuid();
                }
            }, 2000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On the local turn the base quit is deferred: a -99 entry is queued, and pollOpponentMove
     * calls the base quitGame after that entry is sent. On the opponent's turn the base quits at
     * once.
     */
    @Override
    public void quitGame() {
        engine.stop();
        activity.stopProgressAnimation();
        if (currentPlayer == localSide) {
            ((BoardViewActivity) activity).hidePlayerMessages();
            sendMessage(-99, null, null);
        } else {
            resetMoveTimer();
            super.quitGame();
        }
    }

    /**
     * Before the game is over the quit question is asked through the base showQuestion with
     * pendingAction kept; afterwards the choice is sent straight away as type 88.
     */
    @Override
    public void confirmAction(PlayerAction action) {
        if (!gameOver) {
            pendingAction = action;
            dialogMessage = "Are you sure you wish to quit this game?";
            showQuestion();
        } else {
            sendMessage(88, null, null);
        }
    }

    public void showMessage(String message) {
        if (messageChannel == 99) {
            activity.showMessageFrom(message, opponentId);
        } else {
            activity.showMessage(message);
        }
    }

    /**
     * Stops the move watchdog so it does not run after the fragment detaches.
     */
    @Override
    public void onDetach() {
        moveTimeoutHandler.removeCallbacks(moveTimeoutTask);
        super.onDetach();
    }

    /**
     * Runs on the main looper; "Yes" sends 900 and shows a non-cancelable progress dialog, which
     * getCrashAlert returns so it can be dismissed elsewhere, and "No" sends 901 and ends the
     * game.
     */
    @Override
    public void showCrashDialog() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("We apologize for the inconvenience, but the iTavli was about to crash. This game will not affect your online statistics!. Would you like to start a new game?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The chosen code is also kept in crashResponseType, so the reply
                                // can be read back through getCrashResponseType.
                                int crashResponseCode = 900;  // Affirmative
                                crashResponseType = crashResponseCode;
                                sendMessage(crashResponseCode, null, null);
                                waitDialog = new ProgressDialog(activity);
                                waitDialog.setMessage("Please wait...");
                                waitDialog.setCancelable(false);
                                waitDialog.show();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                int crashResponseCode = 901;
                                crashResponseType = crashResponseCode;
                                sendMessage(crashResponseCode, null, null);
                                ((BoardViewActivity) activity).askOnExit = false;
                                endGame();
                            }
                        })
                        .create().show();
                ((BoardViewActivity) activity).askOnExit = false;
            }
        });
    }

    /**
     * Counts down once per second through countdownTask, showing the number in the player
     * messages; at 3 the local player gets the undo hint once per game, and at 0 the local turn
     * finishes.
     */
    @Override
    public void onMoveBack() {
        countdown--;
        if (countdown > 0) {
            boolean localPlayer = false;
            if (currentPlayer == localSide) {
                if (countdown == 3) {
                    if (!backHintShown) {
                        activity.showHint("Hit the back button to undo your move");
                        backHintShown = true;
                    }
                }
                localPlayer = true;
            }
            ((BoardViewActivity) activity).showPlayerMessages(String.format("%d", countdown), localPlayer);
            handler.postDelayed(countdownTask, 1000);
        } else {
            // Clearing busy at zero releases the board before the turn is handed over.
            busy = false;
            ((BoardViewActivity) activity).hidePlayerMessages();
            activity.setUndoEnabled(false);
            if (currentPlayer == localSide) {
                activity.stopProgressAnimation();
                onTurnFinished();
            } else {
                shouldSwitchPlayer = false;
            }
        }
    }

    public void setPendingBet(int pBet) {
        pendingBet = pBet;
    }

    public int getPendingBet() {
        return pendingBet;
    }

    /**
     * Sends the pending bet as type 500; type 500 does not change actualBet.
     */
    public void sendBetRaise() {
        sendMessage(500, null, null);
    }

    public void setActualBet(int pBet) {
        actualBet = pBet;
    }

    public int getActualBet() {
        return actualBet;
    }

    /**
     * Builds the move text by type, clears pendingBet after 501, 498 and 499, queues a server
     * request one second later for the listed types, and queues [move, type, guid] for the
     * opponent. Seat 0 then renews the room guid after type 66 and reports it after type 88.
     */
    @Override
    public void sendMessage(int type, ArrayList params, String message) {
        String move = "";
        // For example, params [3, 5] give "3,5".
        if (type == 0 || type == 1 || type == -1) {
            move = String.format("%d,%d", ((Number) params.get(0)).intValue(), ((Number) params.get(1)).intValue());
        } else if (type == 2 || type == 3 || type == 4 || type == 5 || type == 6 || type == -3 || type == 88
                || type == 89 || type == -99 || type == 499 || type == 498 || type == 5000) {
            move = "";
        } else if (type == 66) {
            try {
                JSONObject playData = new JSONObject();

                // Seat 0 lists itself as PlayerID1; the other seat lists the opponent first, so
                // both devices report the same order.
                if (gameConfig.roundCount == 0) {
                    playData.put("PlayerID1", gameConfig.localDeviceId);
                    playData.put("PlayerID2", gameConfig.opponentDeviceId);
                } else {
                    playData.put("PlayerID1", gameConfig.opponentDeviceId);
                    playData.put("PlayerID2", gameConfig.localDeviceId);
                }
                playData.put("Score1", ((Number) params.get(0)).intValue());
                playData.put("Score2", ((Number) params.get(1)).intValue());
                playData.put("Bet", actualBet);
                playData.put("Player", gameConfig.localDeviceId);
                playData.put("Type", type);
                // modeFlag 0 reports the room's game type code; any other value reports "0,1,2".
                if (RoomState.getInstance().modeFlag == 0) {
                    playData.put("GameType", GameType.getCode(RoomState.getInstance().gameType));
                } else {
                    playData.put("GameType", "0,1,2");
                }
                playData.put("RoomGuid", RoomState.getInstance().roomGuid);
                // Integer division gives whole seconds, for example 95,400 ms gives 95.
                playData.put("Duration", (System.currentTimeMillis() - gameStartTime) / 1000);
                sendGameStats(playData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // For example, dice 6 and 4 from seat 1 give "6,4,1".
            move = String.format("%d,%d,%d", ((Number) params.get(0)).intValue(), ((Number) params.get(1)).intValue(), ((Number) params.get(2)).intValue());
        } else if (type == 77 || type == 99) {
            try {
                JSONObject playData = new JSONObject();

                if (gameConfig.roundCount == 0) {
                    playData.put("PlayerID1", gameConfig.localDeviceId);
                    playData.put("PlayerID2", gameConfig.opponentDeviceId);
                } else {
                    playData.put("PlayerID1", gameConfig.opponentDeviceId);
                    playData.put("PlayerID2", gameConfig.localDeviceId);
                }
                playData.put("Player", gameConfig.localDeviceId);
                playData.put("Bet", actualBet);
                playData.put("Type", type);
                if (RoomState.getInstance().modeFlag == 0) {
                    playData.put("GameType", GameType.getCode(RoomState.getInstance().gameType));
                } else {
                    playData.put("GameType", "0,1,2");
                }
                playData.put("RoomGuid", RoomState.getInstance().roomGuid);
                playData.put("Duration", (System.currentTimeMillis() - gameStartTime) / 1000);
                sendGameStats(playData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            move = "";
        } else if (type == 100 || type == 101 || type == 102) {
            move = message;
        } else if (type == 500 || type == 501) {
            move = String.format("%d", pendingBet);
            if (type == 501) {
                actualBet += pendingBet;
            }
        } else if (type == 602) {
            // Accepting the opponent's resignation
            try {
                JSONObject playData = new JSONObject();

                if (gameConfig.roundCount == 0) {
                    playData.put("PlayerID1", gameConfig.localDeviceId);
                    playData.put("PlayerID2", gameConfig.opponentDeviceId);
                } else {
                    playData.put("PlayerID1", gameConfig.opponentDeviceId);
                    playData.put("PlayerID2", gameConfig.localDeviceId);
                }
                playData.put("Player", gameConfig.localDeviceId);
                playData.put("Bet", actualBet);
                playData.put("Type", type);
                if (RoomState.getInstance().modeFlag == 0) {
                    playData.put("GameType", GameType.getCode(RoomState.getInstance().gameType));
                } else {
                    playData.put("GameType", "0,1,2");
                }
                playData.put("RoomGuid", RoomState.getInstance().roomGuid);
                playData.put("Duration", (System.currentTimeMillis() - gameStartTime) / 1000);
                playData.put("ResignType", resignType);
                sendGameStats(playData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            move = String.format("%d", resignType);

        } else if (type == 700) {
            move = String.format("%d,%s", ((Number) params.get(0)).intValue(), message);
        } else if (type == -999) {
            move = message;
        } else {
            move = "";
        }
        if (type == 501 || type == 498 || type == 499) {
            pendingBet = 0;
        }
        UUID uuid = UUID.randomUUID();
        String moverGuid = uuid.toString();
        // Only these types become server requests; others, such as 500, 501 or 600, reach the
        // opponent only through the queue.
        if (type == 0 || type == 1 || type == 2 ||
                type == 3 || type == 6 || type == -1 || type == -3 || type == 99 || type == 77 || type == 66 || type == 89 || type == 88
                || type == -99 || type == 102 || type == 700 || type == 702 || type == 703 ||
                type == 800 || type == 801 || type == 802) {
            try {
                JSONObject sendData = new JSONObject();
                sendData.put("Type", type);
                sendData.put("Move", move);
                sendData.put("RoomGuid", RoomState.getInstance().roomGuid);
                sendData.put("MoveGuid", moverGuid);
                sendData.put("PlayerID", localPlayerId);
                sendData.put("PlayCounter", playCounter);
                sendMoveDelayed(sendData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Equivalent to type != 89 || shouldBroadcastNewGame, so type 89 is queued only when the
        // flag is set.
        if (type != 89 || (type == 89 && shouldBroadcastNewGame)) {
            ArrayList data = new ArrayList(3);
            data.add(move);
            data.add(String.format("%d", type));
            data.add(uuid.toString());
            sentMoveGuids.add(uuid.toString());
            moveQueue.add(data);
            // The queue is cleared right after adding, so this entry goes out through a direct
            // informMyOpponent call; its callback shows the wait dialog and ends the game after 3
            // s, whatever pSuccess is.
            if (type == 77) {
                moveQueue.clear();
                photonGame.sendEventCallback = new EventCallback() {
                    @Override
                    public void onSendResult(boolean pSuccess) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                        moveIndex++;
                        pleaseWaitDialog = new OnlineWaitDialog();
                        pleaseWaitDialog.setTextDescription("Please wait ...");
                        pleaseWaitDialog.showOnlineWaitDialog(activity.getSupportFragmentManager());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishAfterWait();
                            }
                        }, 3000);
                    }
                });
            }
        };
                photonGame.informMyOpponent(syncMode, data, playCounter + 1);
            } else if (hasQueuedMove() || type == 201) {
                pollHandler.removeCallbacks(pollTask);
                pollOpponentMove();
            }
        }

        // After type 66, seat 0 starts a fresh room guid for the next game and publishes it as
        // room data.
        if (type == 66) {
            if (gameConfig.roundCount == 0) {
                UUID roomGuid = UUID.randomUUID();
                RoomState.getInstance().roomGuid = roomGuid.toString();
                JSONObject roomData = new JSONObject();
                try {
                    roomData.put("RoomGuid", roomGuid.toString());
                    photonGame.setCustomRoomData(roomData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        if (type == 88) {
            if (gameConfig.roundCount == 0 && RoomState.getInstance().roomGuid.length()!= 0) {
                try {
                    JSONObject roomData = new JSONObject();
                    roomData.put("RoomGuid", RoomState.getInstance().roomGuid);
                    sendRoomData(roomData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Sends -3 in both cases; if the opponent has already chosen, the game starts and seat 0
     * publishes the started flag, otherwise the wait screen shows and handleStartChoice polls
     * every 200 ms.
     */
    @Override
    public void onStartGameRequest(String message) {
        if (oppChoseNewGame) {
            sendMessage(-3, null, null);
            activity.startGame();
            if (gameConfig.roundCount == 0) {
                JSONObject roomData = new JSONObject();
                try {
                    roomData.put(myApp.gameStartedKey, true);
                    photonGame.setCustomRoomData(roomData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            sendMessage(-3, null, null);
            ((BoardViewActivity) activity).showWaitingForOpponent();
            handleStartChoice(new Integer(0));
        }
    }

    /**
     * Room data goes out through myApp.sendStats.
     */
    protected void sendRoomData(JSONObject playData) {
        myApp.sendStats(playData);
    }

    /**
     * Statistics records go out through myApp.postGameEvent.
     */
    protected void sendGameStats(JSONObject playData) {
        myApp.postGameEvent(playData);
    }

    /**
     * The request is queued one second later on a Handler bound to the calling thread's looper.
     */
    protected void sendMoveDelayed(final JSONObject sendData) {
        int sendDelay = 1000;
        Handler sendHandler = new Handler();
        sendHandler.postDelayed(new Runnable() {
            public void run() {
                myApp.enqueueRequest(sendData);
            }
        }, sendDelay);

    }

    /**
     * For example, with 3 entries and moveIndex 3 nothing is waiting.
     */
    private boolean hasQueuedMove() {
        return moveQueue.size() > moveIndex;
    }


    /**
     * Called when the 10 s reply timeout runs out; it resends the entry at moveIndex.
     */
    private void resumePolling() {
        pollHandler.removeCallbacks(pollTask);
        pollOpponentMove();
    }

    /**
     * Steps back five entries so they are sent again; for example, moveIndex 3 gives
     * savedMoveIndex 3 and moveIndex 0. At moveIndex 0, savedMoveIndex stays 0, so sending stays
     * in normal mode.
     */
    public void rewindMoves() {
        savedMoveIndex = moveIndex;
        moveIndex -= 5;
        if (moveIndex < 0) {
            moveIndex = 0;
        }
    }

    /**
     * Restarts the poll one second from now, dropping any pending run.
     */
    public void schedulePoll() {
        pollHandler.removeCallbacks(pollTask);
        pollHandler.postDelayed(pollTask, 1000);
    }

    @Override
    public void onRemoteDoubleApplied() {
        activity.stopProgressAnimation();
        super.onRemoteDoubleApplied();
    }

    @Override
    public void onRemoteDoubleOffered() {
        super.onRemoteDoubleOffered();
    }

    @Override
    public void onRemoteDoubleAccepted() {
        activity.stopProgressAnimation();
        super.onRemoteDoubleAccepted();
    }

    /**
     * Hides the player messages only on the local turn, and only when the engine has no active
     * player (-1) or is on the current player.
     */
    @Override
    public void onPlayerTurnStart() {
        if ((engine.activePlayer == -1 || engine.activePlayer == currentPlayer) && currentPlayer == localSide) {
            ((BoardViewActivity) activity).hidePlayerMessages();
        }
        super.onPlayerTurnStart();
    }

    /**
     * Removes a pending handleStartChoice retry, so the 200 ms loop stops waiting for the
     * opponent.
     */
    @Override
    public void onCancelPending() {
        if (pendingRunnable != null) {
            delayHandler.removeCallbacks(pendingRunnable);
        }
        activity.stopProgressAnimation();
        super.onCancelPending();
    }

    public void setOnlineGameOppHasChosenToStartGame(boolean oppChoseNewGame) {
        this.oppChoseNewGame = oppChoseNewGame;
    }

    public void setCrashResponseType(int i) {
        this.crashResponseType = i;
    }


    /**
     * Runs on the main looper; with crashResponseType 900, "Yes" opens a new room and sends 902
     * and "No" sends 903 and ends the game, while any other value only informs and ends the game.
     */
    public void showOpponentCrashDialog() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (crashResponseType == 900) {
                    new AlertDialog.Builder(activity)
                            .setMessage("We apologize for the inconvenience, but the iTavli application of your opponent has crashed. This game will not affect your online statistics!. Your opponent wishes to start a new game")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    startNewRoom();
                                    sendMessage(902, null, null);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ((BoardViewActivity) activity).askOnExit = false;
                                    sendMessage(903, null, null);
                                    endGame();
                                }
                            })
                            .create().show();
                } else {
                    new AlertDialog.Builder(activity)
                            .setMessage("We apologize for the inconvenience, but the iTavli application of your opponent has crashed. This game will not affect your online statistics!. Your opponent does not wish to start a new game!")
                            .setCancelable(false)
                            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ((BoardViewActivity) activity).askOnExit = false;
                                    endGame();
                                }
                            })
                            .create().show();

                }
            }
        });
    }

    public void setOnlineGameShouldBroadcastInfoForNewGame(boolean b) {
        this.shouldBroadcastNewGame = b;
    }

    public ProgressDialog getCrashAlert() {
        return waitDialog;
    }

    public int getCrashResponseType() {
        return crashResponseType;
    }

    public void setResignType(int resignType) {
        this.resignType = resignType;
    }

    public int getResignType() {
        return resignType;
    }

    /**
     * Shared three-button question whose meaning depends on pendingAction, with texts taken from
     * yesLabel, noLabel, neutralLabel and dialogMessage; callers set all of them first.
     */
    private void showAnswerDialog() {
        final YesNoOnlineDialog yesNoOnlineDialog = new YesNoOnlineDialog();
        yesNoOnlineDialog.setTextDialog("");
        yesNoOnlineDialog.setTextQuestion(dialogMessage);
        yesNoOnlineDialog.setTextYes(yesLabel);
        yesNoOnlineDialog.setTextNo(noLabel);
        yesNoOnlineDialog.setTextNeutral(neutralLabel);
        yesNoOnlineDialog.setmCallback(new YesNoOnlineDialog.YesNoOnlineListener() {
            @Override
            public void onYes() {
                    // Resigning: the yes button sends 600, and the neutral button below sends 601.
                    if (pendingAction == PlayerAction.kResign) {
                        resignType = 600;
                        sendMessage(600, null, null);
                    } else if (pendingAction == PlayerAction.kResignAccept) {
                        // The accepted bet is credited first, then 602 reports the stored
                        // resignType in its statistics and move.
                        virtualCurrency.coins += actualBet;
                        sendMessage(602, null, null);
                        // The next game starts with this device's own seat.
                        nextPlayer = gameConfig.roundCount;
                        // 601 ends the game; any other resignType opens a new room.
                        if (resignType == 601) {
                            endGame();
                        } else {
                            startNewRoom();
                        }
                    } else if (pendingAction == PlayerAction.kBet) {
                sendMessage(501, null, null);
            }
            }

            @Override
            public void onNo() {
                // Declining a resignation sends 603; declining a bet sends 499, which clears
                // pendingBet in sendMessage.
                if (pendingAction == PlayerAction.kResignAccept) {
                    sendMessage(603, null, null);
                }  else if (pendingAction == PlayerAction.kBet) {
                    sendMessage(499, null, null);
                }
            }
            @Override
            public void onNeutral() {
                // Only a resignation has a neutral choice; it sends 601.
                if (pendingAction == PlayerAction.kResign) {
                    resignType = 601;
                    sendMessage(601, null, null);
                }
            }
        });
        yesNoOnlineDialog.showYesNoOnlineDialog(activity.getSupportFragmentManager());
    }

    @Override
    public void requestRestart() {
        askResign();
    }

    /**
     * Yes gives resignType 600, neutral gives 601, and no closes the dialog without sending.
     */
    public void askResign() {
        yesLabel = "Yes, start a new one";
        noLabel = "No";
        neutralLabel = "Yes, I want to quit";
        pendingAction = PlayerAction.kResign;
        dialogMessage = "Would you like to resign this game?";
        showAnswerDialog();
    }

    /**
     * resignType must already hold the opponent's choice, through setResignType; 600 gives the
     * repeat text and any other value the quit text.
     */
    public void askResignResponse() {
        if (resignType == 600) {
            dialogMessage = "Your opponent acknowledges you won this game, and asks for a repeat. What is your response?";
        } else {
            dialogMessage = "Your opponent acknowledges you won this game, and does not wish to continue. What is your response?";
        }
        yesLabel = "Accept";
        noLabel = "Decline";
        // An empty neutral label; only yes and no are answers here.
        neutralLabel = "";
        pendingAction = PlayerAction.kResignAccept;
        showAnswerDialog();
    }

    /**
     * Asks about pendingBet; "Yes" sends 501 and "No" sends 499 through showAnswerDialog.
     */
    public void getUserReponcesToBet() {
        yesLabel = "Yes";
        noLabel = "No";
        neutralLabel = "";
        // For example, with actualBet 0 and pendingBet 5 it offers a 5 coin bet; with actualBet 10
        // it offers raising by 5 to a total of 15.
        if (actualBet == 0) {
            dialogMessage = String.format("Would you like to set a bet on this game of %d coins?", pendingBet);
        } else {
            dialogMessage = String.format("Would you like to raise the bet by %d coins? The total bet would be %d", pendingBet, actualBet + pendingBet);
        }
        pendingAction = PlayerAction.kBet;
        showAnswerDialog();
    }

    public void setShouldSwitchPlayerOnlineGame(boolean b) {
        shouldSwitchPlayer = b;
    }


    /**
     * Marking the opponent inactive starts the opponent watchdog from now; marking it active
     * cancels the watchdog.
     */
    public void setOpponentTurnActive(boolean active) {
        if (!active) {
            resetTurnTimer();
            checkOpponentOnline();
        } else {
            opponentTimeoutHandler.removeCallbacks(opponentTimeoutTask);
        }
        activity.setPlayerActive(opponentId, active);
    }

    /**
     * Activating restarts moveStartTime and posts the local watchdog after one second;
     * deactivating cancels it.
     */
    public void setLocalTurnActive(boolean active) {
        if (!active) {
            moveTimeoutHandler.removeCallbacks(moveTimeoutTask);
        } else {
            resetMoveTimer();
            moveTimeoutHandler.postDelayed(moveTimeoutTask, 1000);
        }
        activity.setPlayerActive(localPlayerId, active);
    }
}
