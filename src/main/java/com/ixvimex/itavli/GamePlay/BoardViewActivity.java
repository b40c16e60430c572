/*
 * Runs the board screen for one match. onCreate picks a game engine from GameSettings (tournament,
 * online, Bluetooth or a local engine), sends an analytics event, inflates the bet overlay and
 * attaches GamePlayFragment. The engine and the base activity then call the overridden hooks here.
 * Each hook adjusts shared flags such as waiting, turnActive, leaving, rollPending, canRoll and
 * mustExit, and most then pass on to super. Dice results, chat messages and score lists come in
 * through public methods that update the board views and three parallel chat lists. Interstitial
 * ads are loaded only when isGameAvailable allows it and are shown only offline.
 */
package com.ixvimex.itavli.GamePlay;

import app.board.animation.PieceAnimator;
import app.dialog2.ChatDialog;
import app.norlevio.game.BluetoothGame;
import app.norlevio.game.BoardGameEngine;
import app.norlevio.game.LocalGame;
import app.norlevio.game.OnlineGameController;
import app.norlevio.game.PortesGameView;
import app.norlevio.game.TournamentGame;
import app.game.GameSettings;
import app.game.GameType;
import app.game.PlayerAction;
import app.layout.LayoutGenerator;
import app.games.AvailableGames;
import res.ViewIds;
import res.LayoutIds;
import res.StringIds;
import app.config.RoomState;
import app.strings.StringTable;
import app.tournament.Tournament;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.ixvimex.itavli.GamePlay.Auxilaries.betView;
import com.ixvimex.itavli.Settings.BO.CreateChip.Chip;
import com.ixvimex.itavli.myApp;
import com.ixvimex.itavli.rootActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class BoardViewActivity extends BasicBoardViewActivity implements betView.BetCallback {
    /**
     * Holds the value of waiting while the game is suspended; saveStateAndSuspend writes it and
     * onResumeGame reads it back.
     */
    private boolean savedWaiting;
    /**
     * Parallel to chatColors and chatSenders: entry i of each list describes the same chat line,
     * so every add must touch all three.
     */
    ArrayList chatMessages;
    /**
     * Counts interstitial load failures in a row and sets the retry delay; a successful load
     * resets it to 0.
     */
    private int adLoadAttempts;
    protected FrameLayout.LayoutParams betLayoutParams;
    ArrayList chatColors;
    ArrayList chatSenders;
    /**
     * Set by startGame and never cleared in this class.
     */
    protected boolean gameStarted;
    private betView betDialog;
    /**
     * Copied from settings.autoRoll on restore; autoRollIfReady needs it together with rollPending
     * before it ends the turn.
     */
    protected boolean canRoll;
    private MaxInterstitialAd interstitialAd;
    /**
     * mustExit comes from settings.skipTurn and makes tryRollDice end the turn at once; leaving
     * makes showDiceResult try to leave first.
     */
    protected boolean leaving, mustExit;
    protected boolean stopped;
    /**
     * While true, onGameReady does not pass the ready event on, so the game waits until the bet
     * overlay is confirmed or cancelled.
     */
    protected boolean betDialogShown;
    protected boolean moveInProgress;
    protected boolean chatOpen;
    private boolean needsRefresh = false;
    protected boolean autoPlay = true;

    @Override
    public void onBoardStop() {
        this.turnActive = false;
        super.onBoardStop();
    }

    /**
     * Needs an initialized balance above zero, otherwise it shows a toast and returns. It casts
     * the engine to OnlineGameController, so it only works with an online engine. The lower limit
     * is the balance minus the current bet, cut down to an int. For example, 250.7 coins with a
     * bet of 100 gives limits 150 and 250.7.
     */
    @Override
    protected void showBetDialog() {
        if (!this.virtualCurrency.initialized || !(this.virtualCurrency.coins > 0.0d)) {
            Toast.makeText(this, StringTable.lookupString(-231378736697979L), Toast.LENGTH_SHORT).show();
            return;
        }
        this.betDialogShown = true;
        double newBalance = this.virtualCurrency.coins - ((OnlineGameController) this.game).getActualBet();
        // An Android view can have only one parent, so the overlay is added only when it is not
        // already attached; adding it a second time would throw.
        if (this.betDialog.getParent() == null) {
            this.boardView.getGameScreenLayout().addView(this.betDialog, this.betLayoutParams);
        }
        this.betDialog.setBetLimits((int) newBalance, this.virtualCurrency.coins);
    }

    @Override
    public void onGameEnded() {
        this.turnActive = false;
        this.leaving = true;
        this.waiting = false;
        super.onGameEnded();
    }

    @Override
    protected void quitTournament() {
        super.quitTournament();
        sendAction(PlayerAction.kQuitTournament);
    }

    @Override
    public void onRollStart() {
        this.waiting = false;
        this.leaving = false;
        super.onRollStart();
    }

    @Override
    public void hidePlayerViews() {
        if (this.boardView.getPlayerOppView().getmAlpha() == 1) {
            this.boardView.getPlayerOppView().showAvatar();
        }
        if (this.boardView.getPlayerView().getmAlpha() == 1) {
            this.boardView.getPlayerView().showAvatar();
        }
    }

    /**
     * Only false does anything. In that case the second player's name label is swapped for a
     * borderless, centred, white 13sp EditText in the same LinearLayout, so the name can be typed.
     * true leaves the layout as it is.
     */
    public void setChatInputVisible(boolean flag) {
        if (!flag) {
            LinearLayout layout = (LinearLayout) this.gamePlayFragment.getPlayerColor2().nameLabel.getParent();
            this.gamePlayFragment.getPlayerColor2().nameLabel.getTextSize();
            layout.removeView(this.gamePlayFragment.getPlayerColor2().nameLabel);
            this.gamePlayFragment.getPlayerColor2().nameInput = new EditText(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.setMargins(0, 0, 0, 0);
            this.gamePlayFragment.getPlayerColor2().nameInput.setLayoutParams(params);
            this.gamePlayFragment.getPlayerColor2().nameInput.setPadding(0, 0, 0, 0);
            this.gamePlayFragment.getPlayerColor2().nameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            this.gamePlayFragment.getPlayerColor2().nameInput.setGravity(Gravity.CENTER);
            this.gamePlayFragment.getPlayerColor2().nameInput.setTextColor(Color.WHITE);
            this.gamePlayFragment.getPlayerColor2().nameInput.setBackgroundResource(0);
            this.gamePlayFragment.getPlayerColor2().nameInput.setText(StringTable.lookupString(-230970714804859L));
            layout.addView(this.gamePlayFragment.getPlayerColor2().nameInput);
        }
    }

    /**
     * Called from onResume. The game is restarted only if it is inactive, this resume is not
     * marked to be skipped, the fragment exists and no roll animation is running. skipResume is
     * cleared in every case, so it skips at most one resume.
     */
    protected void restoreGame() {
        if (!this.game.active && !this.skipResume && this.gamePlayFragment != null && !this.gamePlayFragment.rolling) {
            showInterstitialAd();
            this.turnActive = false;
            this.moveInProgress = false;
            this.game.reset();
            // autoRoll enables rolling, but skipTurn overrides it: with skipTurn set, mustExit is
            // true and canRoll is forced to false.
            this.canRoll = this.settings.autoRoll;
            this.mustExit = this.settings.skipTurn;
            if (this.mustExit) {
                this.canRoll = false;
            }
            this.rollPending = false;
            // -1 marks a die with no value; resetDice uses the same marker.
            this.diceValues[0] = -1;
            this.diceValues[1] = -1;
            this.game.setCurrentPlayer(-1);
            startGame();
        }
        this.skipResume = false;
        this.needsRefresh = true;
    }

    public void clearWaiting() {
        this.waiting = false;
    }

    /**
     * Every player action goes through the engine's performAction.
     */
    public void sendAction(PlayerAction action) {
        this.game.performAction(action);
    }

    @Override
    protected void quitGame() {
        sendAction(PlayerAction.kQuit);
    }

    @Override
    public void onStopFragment() {
        if (this.gameSettings.doubling) {
            if (RoomState.getInstance().roomType == 0) {
                this.virtualCurrency.playGame(GameType.getName(this.gameSettings.gameType, this), this.gameSettings.gameFee);
            } else {
                this.virtualCurrency.playGame(StringTable.lookupString(-231078088987259L), this.gameSettings.gameFee);
            }
        }
        this.stopped = true;
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.hide(this.gamePlayFragment);
        beginTransaction.commit();
        super.onStopFragment();
    }

    public void hidePlayerMessages() {
        this.waiting = false;
        if (this.boardView.getPlayerOppView().getmAlpha() == 1) {
            this.boardView.getPlayerOppView().setStatus(false, StringTable.lookupString(-231030844347003L));
        }
        if (this.boardView.getPlayerView().getmAlpha() == 1) {
            this.boardView.getPlayerView().setStatus(false, StringTable.lookupString(-230966419837563L));
        }
    }

    public void showPlayerMessages(String str, boolean z) {
        if (this.boardView.getPlayerOppView().getmAlpha() == 1) {
            this.boardView.getPlayerOppView().setStatus(true, str);
        }
        if (this.boardView.getPlayerView().getmAlpha() == 1) {
            this.boardView.getPlayerView().setStatus(true, str);
        }
    }

    @Override
    protected void tryLeaveGame() {
        // The stake checks run only when the config isn't loaded or online is off. Otherwise
        // the base class handles leaving directly.
        if (!myApp.configLoaded || !this.gameSettings.online) {
            // a game with a stake may only go on while the balance covers it
            boolean canExit = this.gameSettings.multiRound || !this.gameSettings.doubling
                    || this.virtualCurrency.coins > this.gameSettings.gameFee;
            // The fee is charged only when leaving is allowed. Room type 0 is always charged,
            // other room types only when the game is rated. For example, coins 51 and fee 50 allow
            // leaving; coins 50 and fee 50 do not.
            if (canExit && this.gameSettings.doubling) {
                if (RoomState.getInstance().roomType == 0) {
                    this.virtualCurrency.playGame(GameType.getName(this.gameSettings.gameType, this), this.gameSettings.gameFee);
                } else if (this.game.isRated()) {
                    this.virtualCurrency.playGame(StringTable.lookupString(-231215527940731L), this.gameSettings.gameFee);
                }
            }
            if (!canExit) {
                stopTurn();
                Toast.makeText(this, StringTable.lookupString(-231172578267771L), Toast.LENGTH_LONG).show();
                quitGame();
                return;
            }
            // When leaving is allowed, the interstitial is requested before the base class leaves;
            // it only shows offline.
            showInterstitialAd();
            super.tryLeaveGame();
            return;
        }
        super.tryLeaveGame();
    }

    /**
     * Ends the turn only when the game is waiting and no turn is running. The board is redrawn and
     * the selection cleared before the engine advances, so the next player starts from a clean
     * board.
     */
    public void finishTurnIfWaiting() {
        if (this.waiting && !this.turnActive) {
            this.boardView.redraw();
            this.game.boardModel.clearSelection();
            this.game.advanceTurn();
        }
    }

    @Override
    protected void onFinishTurn() {
        finishTurnIfWaiting();
    }

    @Override
    public void onPauseWaiting() {
        this.waiting = false;
        super.onPauseWaiting();
    }

    public void setOpponentName(String str) {
        // Takes a copy first because clear() would lose entry 0. Only the first name is kept, and
        // the list becomes exactly that name plus the new one. It needs at least one name, or
        // get(0) throws.
        ArrayList arrayList = new ArrayList(this.playerNames);
        this.playerNames.clear();
        this.playerNames.add((String) arrayList.get(0));
        this.playerNames.add(str);
        this.boardView.getPlayerOppView().setTitle(str);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // selectEngine must run before loadInterstitialAd, because isGameAvailable reads
        // this.game.variant.
        super.onCreate(bundle);
        this.gamePlayFragment = new GamePlayFragment();
        this.stopped = false;
        this.chatColors = new ArrayList();
        this.chatSenders = new ArrayList();
        this.chatMessages = new ArrayList();
        this.betDialogShown = false;
        this.loaded = false;
        this.hidden = false;
        this.waiting = false;
        this.gameStarted = false;
        // The engine must exist before loadInterstitialAd runs, because isGameAvailable reads the
        // engine's variant.
        selectEngine();
        loadInterstitialAd();
        boolean multiRound = GameSettings.getInstance().multiRound;
        // The tracking event always has a play-mode entry (online or not) and a multi-round entry.
        // If JSONException is thrown, the catch below skips the track call, so that event is
        // dropped.
        JSONObject jsonObject = new JSONObject();
        try {
            String key0 = StringTable.lookupString(-229274202722939L);
            String value0 = (!this.online) ? StringTable.lookupString(-229338627232379L) : StringTable.lookupString(-229321447363195L);
            jsonObject.put(key0, value0);
            String key1 = StringTable.lookupString(-229420231611003L);
            String value1 = (!multiRound) ? StringTable.lookupString(-229415936643707L) : StringTable.lookupString(-229398756774523L);
            jsonObject.put(key1, value1);
            // The game-type entry is added only when multiRound is false.
            if (!multiRound) {
                GameType gameType = GameSettings.getInstance().gameType;
                if (gameType == GameType.Portes) {
                    String key = StringTable.lookupString(-229497541022331L);
                    String value = StringTable.lookupString(-229519015858811L);
                    jsonObject.put(key, value);
                } else if (gameType == GameType.Plakoto) {
                    String key = StringTable.lookupString(-229480361153147L);
                    String value = StringTable.lookupString(-232319334535803L);
                    jsonObject.put(key, value);
                } else if (gameType == GameType.Fevga) {
                    String key = StringTable.lookupString(-232284974797435L);
                    String value = StringTable.lookupString(-232375169110651L);
                    jsonObject.put(key, value);
                } else if (gameType == GameType.Norlevio) {
                    String key = StringTable.lookupString(-232400938914427L);
                    String value = StringTable.lookupString(-232353694274171L);
                    jsonObject.put(key, value);
                } else if (gameType == GameType.AceyDeuceyEuropean) {
                    String key = StringTable.lookupString(-232461068456571L);
                    String value = StringTable.lookupString(-232413823816315L);
                    jsonObject.put(key, value);
                } else if (gameType == GameType.AceyDeuceyAmerican) {
                    String key = StringTable.lookupString(-232504018129531L);
                    String value = StringTable.lookupString(-232044456628859L);
                    jsonObject.put(key, value);
                } else if (gameType == GameType.Nackgammon) {
                    String key = StringTable.lookupString(-232065931465339L);
                    String value = StringTable.lookupString(-232087406301819L);
                    jsonObject.put(key, value);
                } else if (gameType == GameType.Tawla31) {
                    String key = StringTable.lookupString(-232134650942075L);
                    String value = StringTable.lookupString(-232156125778555L);
                    jsonObject.put(key, value);
                } else if (gameType == GameType.Gioul) {
                    String key = StringTable.lookupString(-232259204993659L);
                    String value = StringTable.lookupString(-232211960353403L);
                    jsonObject.put(key, value);
                } else if (gameType == GameType.Moultezim) {
                    String key = StringTable.lookupString(-232856205447803L);
                    String value = StringTable.lookupString(-232877680284283L);
                    jsonObject.put(key, value);
                } else if (gameType == GameType.ModernPortes) {
                    String key = StringTable.lookupString(-232851910480507L);
                    String value = StringTable.lookupString(-232942104793723L);
                    jsonObject.put(key, value);
                } else if (gameType == GameType.LongGammon) {
                    String key = StringTable.lookupString(-233019414205051L);
                    String value = StringTable.lookupString(-232972169564795L);
                    jsonObject.put(key, value);
                } else if (gameType == GameType.RussianNarde) {
                    String key = StringTable.lookupString(-233088133681787L);
                    String value = StringTable.lookupString(-233040889041531L);
                    jsonObject.put(key, value);
                } else if (gameType == GameType.PlakotoExpress) {
                    String key = StringTable.lookupString(-232551262769787L);
                    String value = StringTable.lookupString(-232572737606267L);
                    jsonObject.put(key, value);
                } else if (gameType == GameType.Khacapuri) {
                    String key = StringTable.lookupString(-232641457083003L);
                    String value = StringTable.lookupString(-232731651396219L);
                    jsonObject.put(key, value);
                }
            }
            String key = StringTable.lookupString(-232705881592443L);
            myApp.tracker.track(key, jsonObject);
        } catch (JSONException ignored) {
        }
        // The inflater is fetched with a system service name from the string table; the callback
        // is attached only if inflation returned a view.
        this.betDialog = (betView) ((LayoutInflater) getSystemService(StringTable.lookupString(-232796075905659L))).inflate(LayoutIds.betDialog, null);
        if (this.betDialog != null) {
            this.betDialog.setmCallBack(this);
        }
        // The overlay fills the game screen and is centred; showBetDialog uses these params each
        // time it attaches it.
        this.betLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.betLayoutParams.gravity = Gravity.CENTER;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The fragment is added here, but onStopFragment later hides it instead of removing it.
        ft.add(ViewIds.gamePlayContainer, this.gamePlayFragment);
        ft.commit();
    }

    /**
     * Sets this.online from GameSettings.online. Online picks a tournament or online engine; otherwise
     * bluetooth picks the Bluetooth engine. Failing both, opponent 0 picks a local
     * engine (PortesGameView for ModernPortes) and any other value picks BoardGameEngine.
     */
    private void selectEngine() {
        boolean bluetooth = GameSettings.getInstance().bluetooth;
        // this.online is set here and later read by showInterstitialAd and the tracking event in
        // onCreate.
        this.online = GameSettings.getInstance().online;

        if (this.online) {
            Tournament tournament = myApp.config;
            // It counts as a tournament game only if the tournament is in progress, room id, owner
            // id and game type all match the current room, and the room type is 0. Failing any of
            // these gives a plain online game.
            boolean isTournament = tournament.isInProgress()
                    && tournament.room.id.equals(RoomState.getInstance().roomId)
                    && tournament.room.owner.id.equals(RoomState.getInstance().ownerId)
                    && tournament.gameType == GameSettings.getInstance().gameType
                    && RoomState.getInstance().roomType == 0;
            if (isTournament) {
                this.game = new TournamentGame(this, tournament.id, RoomState.getInstance().roomCode);
            } else {
                this.game = new OnlineGameController(this);
            }
        } else if (bluetooth) {
            this.game = new BluetoothGame(this);
        } else {
            int players = GameSettings.getInstance().opponent;
            GameType gameType = GameSettings.getInstance().gameType;
            if (players == 0) {
                if (gameType == GameType.ModernPortes) {
                    this.game = new PortesGameView(this);
                } else {
                    this.game = new LocalGame(this);
                }
            } else {
                this.game = new BoardGameEngine(this);
            }
        }

    }

    /**
     * Nothing happens when isGameAvailable is false, so interstitialAd stays null;
     * showInterstitialAd checks the same condition before using it.
     */
    protected void loadInterstitialAd() {
        if (isGameAvailable()) {
            this.interstitialAd = new MaxInterstitialAd(myApp.interstitialAdUnitId, getApplicationContext());
            this.interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdHidden(MaxAd maxAd) {
                    BoardViewActivity.this.interstitialAd.loadAd();
                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    BoardViewActivity.this.adLoadAttempts = 0;
                }

                @Override
                public void onAdLoadFailed(String str, final MaxError maxError) {
                    // retry with exponential backoff, capped at 64 seconds
                    BoardViewActivity.this.adLoadAttempts++;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BoardViewActivity.this.interstitialAd.loadAd();
                        }
                    }, TimeUnit.SECONDS.toMillis((long) Math.pow(2.0d, Math.min(6, BoardViewActivity.this.adLoadAttempts))));
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    BoardViewActivity.this.interstitialAd.loadAd();
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                }
            });
            // Starts the first load; further loads come from the listener.
            this.interstitialAd.loadAd();
        }
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed after the base class has run; it may be null, so it is checked
        // first.
        super.onDestroy();
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.bannerAd != null) {
            // Auto-refresh is stopped while paused and started again in onResume.
            this.bannerAd.stopAutoRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // restoreGame runs before banner refresh starts again, so a stopped game restarts on each
        // eligible resume.
        restoreGame();
        if (this.bannerAd != null) {
            this.bannerAd.startAutoRefresh();
        }
    }

    @Override
    protected void showInterstitialAd() {
        if (!this.online && isGameAvailable()) {
            if (this.interstitialAd == null || !this.interstitialAd.isReady()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BoardViewActivity.this.showInterstitialAd();
                    }
                }, 2000);
            } else {
                this.interstitialAd.showAd(this);
            }
        }
    }

    /**
     * Sets both dice to the same value i. i is used as i - 1 into diceBitmaps, so it must be at
     * least 1 and no larger than the number of bitmaps. The double indicator is always shown
     * because the two dice are equal.
     */
    public void setDiceForNorlevioGame(int i) {
        int newIndex = i;
        this.waiting = false;
        // If the screen is not ready, the alpha is stored through setOldAlpha (255, fully opaque)
        // instead of on the view itself.
        if (!myApp.isScreenReady()) {
            this.boardView.getDiceGame1().setOldAlpha(255);
            this.boardView.getDiceGame2().setOldAlpha(255);
        } else {
            this.boardView.getDiceGame1().setAlpha(1.0f);
            this.boardView.getDiceGame2().setAlpha(1.0f);
        }
        this.diceValues[0] = newIndex;
        this.diceValues[1] = newIndex;
        this.boardView.getDoubleDice().setVisibility(View.VISIBLE);
        this.boardView.getDoubleDice().setText(StringTable.lookupString(-231022254412411L));
        this.boardView.getDiceGame1().setImageBitmap((Bitmap) this.diceBitmaps.get(newIndex - 1));
        this.boardView.getDiceGame2().setImageBitmap((Bitmap) this.diceBitmaps.get(newIndex - 1));
        this.boardView.redraw();
        // The engine gets the dice only after the views are updated and redrawn.
        this.game.setDice(this.diceValues);
    }

    public void disableStartButton() {
        // Once disabled, the start button has no click listener left, so it cannot start a game
        // again.
        this.gamePlayFragment.getStartGameButtonLabel().setText(getString(StringIds.startGameDisabled));
        this.gamePlayFragment.getStartGameLayout().setEnabled(false);
        this.gamePlayFragment.getStartGameLayout().setOnClickListener(null);
    }

    @Override
    public void cancel() {
        this.betDialogShown = false;
        this.boardView.getGameScreenLayout().removeView(this.betDialog);
    }

    @Override
    public void setBet(int bet) {
        this.betDialogShown = false;
        this.boardView.getGameScreenLayout().removeView(this.betDialog);
        OnlineGameController onlineGameController = (OnlineGameController) this.game;
        onlineGameController.setPendingBet(bet);
        onlineGameController.sendBetRaise();
    }

    @Override
    public void onTurnStarted(int side) {
        this.turnActive = true;
        super.onTurnStarted(side);
    }

    @Override
    public void onTurnEnd() {
        this.turnActive = true;
        this.rollPending = false;
        super.onTurnEnd();
    }

    /**
     * Hands the turn back from the player and drops any queued roll.
     */
    public void cancelRoll() {
        setHumanTurn(false);
        this.rollPending = false;
    }

    @Override
    public void autoRollIfReady() {
        if (this.rollPending && this.canRoll) {
            onTurnEnd();
        }
    }

    public void exitGame() {
        // leaving is set here, and onGameEnded also clears turnActive and waiting.
        this.leaving = true;
        onGameEnded();
    }

    @Override
    public void exitWhenReady() {
        // exitRequested is set on the first call and stays set while this method checks again
        // every 500 ms.
        this.exitRequested = true;
        if (!this.turnActive) {
            openRootActivity();
        } else {
            // wait until the running turn is over before leaving
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BoardViewActivity.this.exitWhenReady();
                }
            }, 500);
        }
    }

    /**
     * Fills both player panels with name, chip colour and avatar; the opponent panel gets the
     * second set of arguments.
     */
    protected void setPlayerInfo(String playerName, String opponentName, Chip playerColor, Chip opponentColor, byte[] playerAvatar, byte[] opponentAvatar) {
        this.boardView.getPlayerView().setTitle(playerName);
        this.boardView.getPlayerView().setColor(getChipColor(playerColor));
        this.boardView.getPlayerView().setAvatar(playerAvatar);
        this.boardView.getPlayerOppView().setTitle(opponentName);
        this.boardView.getPlayerOppView().setColor(getChipColor(opponentColor));
        this.boardView.getPlayerOppView().setAvatar(opponentAvatar);
    }

    @Override
    public void onOpponentJoined(String playerName, String opponentName, Chip playerColor, Chip opponentColor, byte[] playerAvatar, byte[] opponentAvatar) {
        // The panels are filled before the base class handles the join.
        setPlayerInfo(playerName, opponentName, playerColor, opponentColor, playerAvatar, opponentAvatar);
        super.onOpponentJoined(playerName, opponentName, playerColor, opponentColor, playerAvatar, opponentAvatar);
    }

    @Override
    public void onIdle() {
    }

    /**
     * If a leave is pending it is tried first, but the dice are still updated afterwards. Each
     * value must be at least 1 and within diceBitmaps. The animator is created and started only on
     * the first call, and every call stops it before the faces are drawn. For example, 4 and 4
     * show the double indicator; 3 and 5 hide it.
     */
    public void showDiceResult(int[] newDiceValues) {
        if (this.leaving) {
            tryLeaveGame();
        }
        int dice0 = newDiceValues[0];
        int dice1 = newDiceValues[1];
        this.diceValues[0] = dice0;
        this.diceValues[1] = dice1;
        this.boardView.getDiceGame1().resetRoll();
        this.boardView.getDiceGame2().resetRoll();
        if (this.diceAnimator == null) {
            LayoutGenerator layoutGenerator = new LayoutGenerator();
            BoardViewActivity boardViewActivity = this;
            this.diceAnimator = new PieceAnimator(this, boardViewActivity.boardView.getDiceGame1(), boardView.getDiceGame2(), layoutGenerator);
            this.diceAnimator.computeTargets();
            this.diceAnimator.start(false);
        }
        this.diceAnimator.stop();
        if (dice0 == dice1) {
            this.boardView.getDoubleDice().setVisibility(View.VISIBLE);
            this.boardView.getDoubleDice().setText(StringTable.lookupString(-231142513496699L));
        } else {
            this.boardView.getDoubleDice().setVisibility(View.GONE);
        }
        this.boardView.getDiceGame1().setImageBitmap((Bitmap) this.diceBitmaps.get(dice0 - 1));
        this.boardView.getDiceGame2().setImageBitmap((Bitmap) this.diceBitmaps.get(dice1 - 1));
    }

    public void tryRollDice() {
        // Normally this only queues the roll for autoRollIfReady. With mustExit set, the turn is
        // given up and ended at once.
        if (!this.mustExit) {
            this.rollPending = true;
            return;
        }
        this.rollPending = false;
        setHumanTurn(false);
        onTurnEnd();
    }

    @Override
    public void showErrorDialog(final String error) {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!BoardViewActivity.this.isFinishing()) {
                    new AlertDialog.Builder(BoardViewActivity.this).setMessage(error).setCancelable(false)
                            .setNeutralButton(StringTable.lookupString(-236794690458235L), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BoardViewActivity.this.game.onErrorDismissed();
                                }
                            }).create().show();
                }
            }
        });
    }

    private void openChatDialog() {
        // Builds the transcript by formatting sender i with message i, which depends on the chat
        // lists staying in step.
        StringBuffer chat = new StringBuffer();
        for (int i = 0; i < this.chatMessages.size(); i++) {
            chat.append(String.format(StringTable.lookupString(-231035139314299L), this.chatSenders.get(i), this.chatMessages.get(i)));
        }
        ChatDialog dialog = new ChatDialog();
        dialog.setmCallback(new ChatDialog.ChatCallback() {
            @Override
            public void onCancel() {
                BoardViewActivity.this.chatOpen = false;
            }

            @Override
            public void onSend(String str) {
                if (str.length() == 0) {
                    Toast.makeText(BoardViewActivity.this, StringTable.lookupString(-231589190095483L), Toast.LENGTH_LONG).show();
                } else {
                    BoardViewActivity.this.chatMessages.add(str);
                    BoardViewActivity.this.chatColors.add(Integer.valueOf(-16777216));
                    BoardViewActivity.this.chatSenders.add(BoardViewActivity.this.settings.playerName);
                    try {
                        JSONObject message = new JSONObject();
                        message.put(StringTable.lookupString(-234518357791355L), BoardViewActivity.this.settings.playerName);
                        message.put(StringTable.lookupString(-234471113151099L), str);
                        // If building the JSON fails, the line stays in the local lists but
                        // nothing is sent.
                        BoardViewActivity.this.game.sendMessage(102, null, message.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                BoardViewActivity.this.chatOpen = false;
            }
        });
        dialog.setChatTextString(chat.toString());
        dialog.showChat(getSupportFragmentManager());
        this.chatOpen = true;
    }

    @Override
    protected void openChat() {
        openChatDialog();
    }

    @Override
    public void onGameReady() {
        if (this.game.active && !this.betDialogShown) {
            super.onGameReady();
        }
    }

    @Override
    public void saveStateAndSuspend() {
        this.savedWaiting = this.waiting;
        this.waiting = false;
        super.saveStateAndSuspend();
    }

    @Override
    public void onResumeGame() {
        this.waiting = this.savedWaiting;
        super.onResumeGame();
    }

    @Override
    public void onBoardReset() {
        this.turnActive = false;
        super.onBoardReset();
    }

    @Override
    public void onNewRound() {
        this.waiting = false;
        super.onNewRound();
    }

    @Override
    public void computeScores(ArrayList list) {
        try {
            int opponentTotal = 0;
            int playerTotal = 0;
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                JSONObject object = (JSONObject) iterator.next();
                int score = object.getInt(myApp.scoreKey);
                if (object.getString(myApp.deviceIdKey).equals(myApp.getDeviceID())) {
                    playerTotal += score;
                } else {
                    opponentTotal += score;
                }
            }
            this.opponentScore = opponentTotal;
            this.playerScore = playerTotal;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the incoming JSON and adds the text, a colour value and the sender to the three chat
     * lists, then shows a toast. On a parse error the stack trace is printed and no toast is
     * shown.
     */
    public void receiveChatMessage(String info) {
        try {
            JSONObject object = new JSONObject(info);
            this.chatMessages.add(object.getString(StringTable.lookupString(-231151103431291L)));
            this.chatColors.add(Integer.valueOf(-1));
            this.chatSenders.add(object.getString(StringTable.lookupString(-231116743692923L)));
            Toast.makeText(this, StringTable.lookupString(-231756693820027L), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetDice() {
        this.diceValues[0] = -1;
        this.diceValues[1] = -1;
        this.boardView.getDoubleDice().setVisibility(View.GONE);
        setPlayerHighlighted(this.boardView.getPlayerView(), false);
        setPlayerHighlighted(this.boardView.getPlayerOppView(), false);
        this.boardView.getDiceGame1().setVisibility(View.GONE);
        this.boardView.getDiceGame2().setVisibility(View.GONE);
        this.boardView.redraw();
    }

    // ads are shown unless the current game type has been unlocked
    protected boolean isGameAvailable() {
        AvailableGames availableGames = myApp.getAvailGames();
        // For example, Fevga when unlocked gives false, so no ad is loaded or shown. A variant not
        // listed here, such as Portes, always gives true.
        return (this.game.variant != GameType.Plakoto || !availableGames.isPlakotoUnlocked()) &&
                (this.game.variant != GameType.Fevga || !availableGames.isFevgaUnlocked()) &&
                (this.game.variant != GameType.Norlevio || !availableGames.isNorlevioUnlocked()) &&
                (this.game.variant != GameType.AceyDeuceyAmerican || !availableGames.isAceyDeuceyAmericanUnlocked()) &&
                (this.game.variant != GameType.AceyDeuceyEuropean || !availableGames.isAceyDeuceyEuropeanUnlocked()) &&
                (this.game.variant != GameType.Nackgammon || !availableGames.isNackgammonUnlocked()) &&
                (this.game.variant != GameType.Tawla31 || !availableGames.isTawla31Unlocked()) &&
                (this.game.variant != GameType.Gioul || !availableGames.isGioulUnlocked()) &&
                (this.game.variant != GameType.Moultezim || !availableGames.isMoultezimUnlocked()) &&
                (this.game.variant != GameType.RussianNarde || !availableGames.isRussianNardeUnlocked()) &&
                (this.game.variant != GameType.PlakotoExpress || !availableGames.isPlakotoExpressUnlocked());
    }

    public void startGame() {
        // The flag is set and the engine started before the fragment is told that the game has
        // started.
        this.gameStarted = true;
        this.game.start();
        this.gamePlayFragment.onGameStarted();
    }

    protected void openRootActivity() {
        // finish() follows the launch, so this activity leaves the back stack.
        safedkStartActivity(this, new Intent(this, rootActivity.class));
        finish();
    }

    public static void safedkStartActivity(Context context, Intent intent) {
        // Logs the call through the SafeDK logger. A null intent then returns without starting
        // anything.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
