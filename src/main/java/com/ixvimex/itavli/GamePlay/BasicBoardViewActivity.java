/*
 * Builds the game screen and routes play between the board fragment and the engine. onCreate loads
 * the settings and the six die images, adds the board fragment, builds the score dialog, runs the
 * session hooks and creates the BoardGameEngine only when acceptsGameType agrees. onStart then
 * attaches the engine's views once. A turn flows from onTurnStarted through a delayed onTurnEnd,
 * which rolls two random dice and passes diceValues to the engine. Board touches arrive as
 * onCheckerSelected, onCheckerDragged, onTargetSelected and onDragCancelled, which share dragStart
 * and dragLocation. Most methods that reach game or boardView assume both exist, so they must only
 * run after onCreate has made an engine.
 */
package com.ixvimex.itavli.GamePlay;

import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import app.board.animation.PieceAnimator;
import app.dialog2.MenuDialog;
import app.dialog2.ScoreDialog;
import app.game.GameType;
import app.game.GameUtils;
import app.game.PlayerAction;
import app.norlevio.game.BaseBoardGame;
import app.norlevio.game.BoardGameEngine;
import app.norlevio.game.TournamentGame;
import app.norlevio.model.FlyingImageView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.ads.MaxAdView;
import com.ixvimex.itavli.Settings.BO.CreateChip.Chip;
import com.ixvimex.itavli.VirtualCurrency.VirtualCurrencyManager;
import com.ixvimex.itavli.myApp;
import com.ixvimex.itavli.rootActivity;

import java.util.ArrayList;
import java.util.Random;

/**
 * Base of the game screens: it holds the board fragment, the opening-roll fragment's container,
 * the engine and the dice, hands the board's touches to the engine, rolls the dice, shows the
 * game menu and the score between games, and gives the subclasses the hooks they override.
 */
public class BasicBoardViewActivity extends AppCompatActivity {

    /**
     * The engine. It stays null when acceptsGameType refuses the game type; initGame and
     * onBackPressed check for that, most other methods do not.
     */
    public BoardGameEngine game;
    public BoardFragment boardView;
    /**
     * Checked for null in onOpponentJoined before the player colours are bound to it.
     */
    public GamePlayFragment gamePlayFragment;
    /**
     * -1 in both slots marks the dice as not rolled.
     */
    public int[] diceValues = new int[]{-1, -1};
    /**
     * Die faces 1 to 6 at indices 0 to 5.
     */
    public ArrayList<Bitmap> diceBitmaps;
    public VirtualCurrencyManager virtualCurrency;
    public app.settings.GameSettings settings;
    /**
     * Its gameType decides in onCreate whether an engine is built.
     */
    public app.game.GameSettings gameSettings;
    /**
     * Index 0 is the first player and index 1 the second. refreshPlayerNames only applies them
     * when there are exactly two, and updateScoreDisplay indexes it by the winner's player number.
     */
    protected ArrayList<String> playerNames = new ArrayList<>();
    protected ScoreDialog scoreDialog;
    protected PieceAnimator diceAnimator;
    protected MaxAdView bannerAd;
    protected ArrayList history = new ArrayList();
    protected ArrayList bets = new ArrayList();
    /**
     * Compared with incoming ids in setPlayerActive and showMessageFrom. Any other id, including
     * when this is null, selects the opponent's view.
     */
    public String firstPlayerId, secondPlayerId;
    protected int opponentScore, playerScore;

    /**
     * loaded makes onStart attach the engine's views only once. rollPending is set by prepareRoll
     * and setRollEnabled, cleared by stopTurn, and read by onBoardTapped together with watchMode.
     */
    public boolean turnActive, waiting, skipResume, rollPending, loaded, hidden, online, exitRequested;
    public boolean restored, gameRestored, leaveDialogOpen, watchMode, turnStarted, gameAbandoned, inviteShown;
    /**
     * playerClickEnabled follows setChatVisible and reaches the player panels only in the next
     * initGame. inputLocked is the inverse of setHumanTurn's argument.
     */
    public boolean playerClickEnabled, inputLocked, askOnExit = true;
    protected boolean chatVisible, undoVisible, diceVisible = true, doubleCubeVisible, longGameBoard, restDoublesMode;

    /**
     * nextInt(6) + 1 gives die faces 1 to 6.
     */
    final Random random = new Random();
    /**
     * Bound to the main looper, so the delayed rolls and the message dialogs run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AlertDialog messageDialog;
    /**
     * Where the selected checker stood when a drag began; onDragCancelled puts it back there. Null
     * means no drag has been seen since the last selection, drop or cancel.
     */
    private PointF dragStart;
    /**
     * Where the dragged checker was dropped. (-1, -1) means no drag, and that value is what
     * onTargetSelected hands on after a plain tap.
     */
    private PointF dragLocation = new PointF(-1.0f, -1.0f);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.board_view_activity);
        this.settings = myApp.getSettingsBO();
        this.gameSettings = app.game.GameSettings.getInstance();
        this.virtualCurrency = myApp.getVcHandler();
        // Face n goes to index n - 1, loaded from the drawables dice1 to dice6, the order
        // showDiceResult relies on.
        this.diceBitmaps = new ArrayList<>(6);
        for (int face = 1; face < 7; face++) {
            this.diceBitmaps.add(GameUtils.loadDrawable("dice" + face));
        }
        this.boardView = new BoardFragment();
        // The commit is asynchronous, so the fragment's view does not exist yet. The engine's
        // views are therefore attached later, in onStart.
        getSupportFragmentManager().beginTransaction().add(ViewIds.boardContainer, this.boardView).commit();
        // Builds the score dialog before the engine exists, so updateScoreDisplay finds it.
        createPlayerHelper();
        onSessionStart(this.gameSettings.gameType);
        // With the base acceptsGameType this is false, so only a subclass that overrides
        // handlesGameType gets an engine.
        if (acceptsGameType(this.gameSettings.gameType)) {
            this.game = new BoardGameEngine(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The board fragment's view exists from here on, so the engine's views go onto it once.
        if (!this.loaded) {
            this.loaded = true;
            // Runs initGame, which returns without adding views if the engine or the board layout
            // is missing.
            resetGameState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Empty in the base class. Subclasses save and suspend their game here.
        saveStateAndSuspend();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeGame();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only engines of the BaseBoardGame kind are told to detach.
        if (this.game instanceof BaseBoardGame) {
            ((BaseBoardGame) this.game).onDetach();
        }
    }

    @Override
    public void onBackPressed() {
        // Back undoes the last move while the undo countdown runs, and opens the game menu
        // otherwise.
        if (this.game != null && this.game.timerRunning) {
            // The waiting hook runs before the undo, so subclasses can pause first.
            onPauseWaiting();
            this.game.undoMove();
        } else {
            onGameReady();
        }
    }

    /* -------------------- hooks the screens override -------------------- */

    protected boolean acceptsGameType(GameType type) {
        // Delegates to handlesGameType, which refuses every type in the base class.
        return handlesGameType(type);
    }

    protected boolean handlesGameType(GameType type) {
        return false;
    }

    protected void onSessionStart(GameType gameType) {
        // Hook chain: onSessionStart calls onGameStarted, which is empty here.
        onGameStarted(gameType);
    }

    protected void onGameStarted(GameType gameType) {
    }

    protected void createPlayerHelper() {
        // A subclass that overrides this chain without calling initViewHelper leaves scoreDialog
        // null, and updateScoreDisplay then fails.
        initViewHelper();
    }

    protected void initViewHelper() {
        this.scoreDialog = new ScoreDialog(this);
    }

    protected void resetGameState() {
        initGame();
    }

    /**
     * Puts the engine's checkers, collected checkers, stack marks and counters on the board.
     */
    protected void initGame() {
        FrameLayout layout = this.boardView.getBoardViewLayout();
        // The layout is null until the fragment has made its view.
        if (this.game == null || layout == null) {
            return;
        }
        // Four lists are added in this order: stacks, collected checkers, checkers, counters.
        // Later additions draw above earlier ones.
        ArrayList[] views = new ArrayList[]{this.game.boardModel.chipStacks, this.game.boardModel.collectedChips,
                this.game.boardModel.chips, this.game.boardModel.counters};
        for (ArrayList list : views) {
            for (Object item : list) {
                View view = (View) item;
                // A view that already has a parent is skipped. initGame runs from onStart and
                // again from onBoardReady, and adding a view that has a parent throws
                // IllegalStateException.
                if (view.getParent() == null) {
                    layout.addView(view);
                }
            }
        }
        // The player panels take taps only where chat is offered.
        this.boardView.getPlayerView().setEnabled(this.playerClickEnabled);
        this.boardView.getPlayerOppView().setEnabled(this.playerClickEnabled);
    }

    public void onBoardStop() {
        this.boardView.disableInput();
    }

    protected void showBetDialog() {
    }

    public void onGameEnded() {
        // Ending a game leaves for the root screen.
        exitWhenReady();
    }

    protected void quitTournament() {
    }

    public void onRollStart() {
    }

    public void hidePlayerViews() {
        this.boardView.getPlayerView().setStatus(false, "");
        this.boardView.getPlayerOppView().setStatus(false, "");
    }

    protected void quitGame() {
        // The engine handles the resignation through its kQuit action.
        this.game.performAction(PlayerAction.kQuit);
    }

    public void onStopFragment() {
        this.hidden = true;
    }

    protected void tryLeaveGame() {
        // Tournament games go to quitTournament, which is empty here, and all others go to
        // quitGame.
        if (this.game instanceof TournamentGame) {
            quitTournament();
        } else {
            quitGame();
        }
    }

    protected void onFinishTurn() {
        // Called by finishTurn after the board is stopped and waiting is set.
        this.game.advanceTurn();
    }

    public void onPauseWaiting() {
    }

    protected void showInterstitialAd() {
    }

    public void onTurnStarted() {
        // Goes through onStartTurn, which passes the engine's current player to
        // onTurnStarted(int).
        onStartTurn();
    }

    /**
     * The device's turn: its dice are rolled a moment later.
     */
    public void onTurnStarted(int side) {
        // A 1000 ms delay before rolling. The isFinishing check keeps a closing screen from
        // rolling.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onTurnEnd();
                }
            }
        }, 1000);
    }

    /**
     * Rolls the dice of the player whose turn it is and hands them to the engine.
     */
    public void onTurnEnd() {
        // The hook runs first. Input is then unlocked only if the current player is one this
        // device plays, and two random faces go through showDice, showRoll and showDiceResult to
        // the engine.
        onRollStart();
        setHumanTurn(this.game.isActivePlayer(this.game.getCurrentPlayer()));
        showDice(this.random.nextInt(6) + 1, this.random.nextInt(6) + 1);
    }

    public void autoRollIfReady() {
    }

    public void exitWhenReady() {
        // Starts the root activity and closes this one, so Back does not return to the game.
        startActivity(new Intent(this, rootActivity.class));
        finish();
    }

    public void onOpponentJoined(String playerName, String opponentName, Chip playerColor, Chip opponentColor, byte[] playerAvatar, byte[] opponentAvatar) {
        // Replaces the names, with the local player at index 0 and the opponent at index 1.
        this.playerNames.clear();
        this.playerNames.add(playerName);
        this.playerNames.add(opponentName);
        if (this.gamePlayFragment != null && this.gamePlayFragment.getPlayerColor1() != null) {
            this.gamePlayFragment.getPlayerColor1().bind(playerName, playerColor, DrawableIds.B, playerAvatar);
            this.gamePlayFragment.getPlayerColor2().bind(opponentName, opponentColor, DrawableIds.C, opponentAvatar);
        }
    }

    public void onIdle() {
    }

    public void showErrorDialog(String error) {
        showMessageDialog(error, new Runnable() {
            @Override
            public void run() {
                // Closing the error dialog hands control back to the engine.
                BasicBoardViewActivity.this.game.onErrorDismissed();
            }
        });
    }

    protected void openChat() {
    }

    /**
     * The game menu: restart, quit, undo, chat, rules and bet.
     */
    public void onGameReady() {
        showLeaveDialog();
    }

    public void showLeaveDialog() {
        MenuDialog menu = new MenuDialog();
        // An online game is not restarted but resigned (OnlineGameController.requestRestart).
        menu.setEnableRestart(true);
        menu.setRestartButtonLabel(this.online ? "Resign" : "Restart");
        menu.setEnableUndo(this.undoVisible);
        menu.setEnableChat(this.chatVisible);
        // Betting is only offered online.
        menu.setEnableBet(this.online);
        menu.setmCallback(new MenuDialog.MenuCallback() {
            @Override
            public void onRestart() {
                BasicBoardViewActivity.this.game.requestRestart();
            }

            @Override
            public void onQuit() {
                tryLeaveGame();
            }

            @Override
            public void onUndo() {
                BasicBoardViewActivity.this.game.undoMove();
            }

            @Override
            public void onChat() {
                openChat();
            }

            @Override
            public void onRules() {
            }

            @Override
            public void onBet() {
                showBetDialog();
            }
        });
        menu.showMenu(getSupportFragmentManager());
    }

    public void saveStateAndSuspend() {
    }

    public void onResumeGame() {
    }

    public void onBoardReset() {
        // Resetting the board reaches resetDice through onBoardCleared.
        onBoardCleared();
    }

    public void onBoardCleared() {
        resetDice();
    }

    /**
     * A round is laid out: the turn of the player who starts it begins.
     */
    public void onNewRound() {
        // -1 means no player has the turn yet, so the turn setup waits.
        if (this.game.getCurrentPlayer() != -1) {
            this.game.beginTurnSetup();
        }
    }

    public void computeScores(ArrayList list) {
    }

    public void resetDice() {
        // -1 in both slots marks the dice as not rolled again. Both dice views and the doubles
        // marker are hidden.
        this.diceValues[0] = -1;
        this.diceValues[1] = -1;
        this.boardView.getDoubleDice().setVisibility(View.GONE);
        this.boardView.getDiceGame1().setVisibility(View.GONE);
        this.boardView.getDiceGame2().setVisibility(View.GONE);
    }

    protected void onPlayFinished() {
    }

    public void onReplayEnded() {
        onPlayFinished();
    }

    public void hideDiceAndPrepare() {
        // Hides the dice and marks a roll as pending, so the next board tap rolls.
        this.boardView.getDoubleDice().setVisibility(View.GONE);
        setDiceVisible(false);
        prepareRoll(true);
    }

    protected void onStartTurn() {
        onTurnStarted(this.game.getCurrentPlayer());
    }

    public void onGameAbandoned() {
        exitWhenReady();
    }

    /* -------------------- players -------------------- */

    public void setupPlayers(String playerName, String opponentName, Chip playerColor, Chip opponentColor, byte[] playerAvatar, byte[] opponentAvatar) {
        setPlayers(playerName, opponentName, playerColor, opponentColor, playerAvatar, opponentAvatar);
    }

    public void setPlayers(String playerName, String opponentName, Chip playerColor, Chip opponentColor, byte[] playerAvatar, byte[] opponentAvatar) {
        onOpponentJoined(playerName, opponentName, playerColor, opponentColor, playerAvatar, opponentAvatar);
    }

    public ArrayList<String> getNamePlayer() {
        return this.playerNames;
    }

    public void setNamePlayer(ArrayList<String> names) {
        this.playerNames = names;
    }

    public void onPlayersNamed() {
        refreshPlayerNames();
    }

    public void refreshPlayerNames() {
        // Names are only shown once both players are known.
        if (this.playerNames.size() == 2) {
            this.boardView.getPlayerView().setTitle(this.playerNames.get(0));
            this.boardView.getPlayerOppView().setTitle(this.playerNames.get(1));
        }
    }

    public int getChipColor(Chip chip) {
        return chip.getColorForGame();
    }

    public void setPlayerHighlighted(gamePlayerView view, boolean highlighted) {
        // The player whose turn it is shows fully opaque and the other at half opacity.
        view.setmAlpha(highlighted ? 1.0f : 0.5f);
    }

    /**
     * 0 highlights the first player's view, 1 the second's. The board takes no touch until the
     * player's moves are laid out, and a pending roll is made then if rolling is automatic.
     */
    public void setTurnPlayerColor(int player) {
        // Input stops before the highlight changes. The pending auto roll follows 1000 ms later
        // unless the screen is closing.
        onBoardStop();
        setPlayerHighlighted(this.boardView.getPlayerView(), player == 0);
        setPlayerHighlighted(this.boardView.getPlayerOppView(), player == 1);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    autoRollIfReady();
                }
            }
        }, 1000);
    }

    public void setPlayerActive(String playerId, boolean active) {
        gamePlayerView view = playerId.equals(this.firstPlayerId) ? this.boardView.getPlayerView() : this.boardView.getPlayerOppView();
        setPlayerHighlighted(view, active);
    }

    public void onPlayerChanged() {
        resetDice();
    }

    public void setHumanTurn(boolean human) {
        // When the turn is not the human's, the onIdle hook runs.
        this.inputLocked = !human;
        if (!human) {
            onIdle();
        }
    }

    /* -------------------- dice -------------------- */

    public void showDice(int die1, int die2) {
        showRoll(die1, die2);
    }

    public void showRoll(int die1, int die2) {
        showDiceResult(die1, die2);
    }

    public void showDiceResult(int die1, int die2) {
        // The faces are written into diceValues first, and then that array is handed to the
        // engine.
        showDiceResult(new int[]{die1, die2});
        this.game.setDice(this.diceValues);
    }

    /**
     * Each value must be 1 to 6, because bitmaps are taken at value - 1. For example, 5 and 5
     * shows the doubles marker and face index 4 on both dice. For 2 and 6 the marker is hidden and
     * indices 1 and 5 are used.
     */
    public void showDiceResult(int[] values) {
        this.diceValues[0] = values[0];
        this.diceValues[1] = values[1];
        this.boardView.getDiceGame1().resetRoll();
        this.boardView.getDiceGame2().resetRoll();
        this.boardView.getDoubleDice().setVisibility(values[0] == values[1] ? View.VISIBLE : View.GONE);
        // The marker's text is reset each roll, including when it stays hidden.
        this.boardView.getDoubleDice().setText("4");
        this.boardView.getDiceGame1().setImageBitmap(this.diceBitmaps.get(values[0] - 1));
        this.boardView.getDiceGame2().setImageBitmap(this.diceBitmaps.get(values[1] - 1));
    }

    public void prepareRoll(boolean ready) {
        // prepareRoll and setRollEnabled both only set rollPending.
        this.rollPending = ready;
    }

    public void setRollEnabled(boolean enabled) {
        this.rollPending = enabled;
    }

    public void setDiceAlpha(int die, float alpha) {
        // Die 1 selects the first die view and any other number selects the second.
        imageViewWithRotation view = die == 1 ? this.boardView.getDiceGame1() : this.boardView.getDiceGame2();
        if (!myApp.isScreenReady()) {
            // Before the screen is ready, alpha is stored as an int from 0 to 255. For example,
            // 0.5f becomes (int) 127.5 = 127, and getDiceAlpha returns 127 / 255 ≈ 0.498.
            view.setOldAlpha((int) (alpha * 255));
        } else {
            view.setAlpha(alpha);
        }
    }

    public float getDiceAlpha(int die) {
        imageViewWithRotation view = die == 1 ? this.boardView.getDiceGame1() : this.boardView.getDiceGame2();
        if (!myApp.isScreenReady()) {
            return view.getOldAlpha() / 255.0f;
        }
        return view.getAlpha();
    }

    public void setDoubleDiceText(String text) {
        this.boardView.getDoubleDice().setText(text);
    }

    public String getDoubleDiceText() {
        return String.valueOf(this.boardView.getDoubleDice().getText());
    }

    public void setDiceVisible(boolean visible) {
        // The flag is kept even when the views are not there yet.
        this.diceVisible = visible;
        // The views may not exist before the board fragment's view is made.
        if (this.boardView != null && this.boardView.getDiceGame1() != null) {
            this.boardView.getDiceGame1().setVisibility(visible ? View.VISIBLE : View.GONE);
            this.boardView.getDiceGame2().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setRestDoublesMode(boolean restDoubles) {
        this.restDoublesMode = restDoubles;
    }

    /* -------------------- board -------------------- */

    public BoardFragment getBoardView() {
        return this.boardView;
    }

    public ArrayList getPlayerCheckers(int player) {
        // Returns the engine's checker list for that player.
        return this.game.boardModel.getChips(player);
    }

    /**
     * The engine's views are put on the board when the fragment is there, and the round begins.
     */
    public void onBoardReady() {
        // Attaches any engine views not yet on the layout, redraws, then starts the round's turn.
        initGame();
        this.boardView.redraw();
        onNewRound();
    }

    public void onCheckerMoved() {
        this.boardView.redraw();
    }

    /**
     * The player has no move left: the board takes no more checkers, and the moves are handed on
     * after the undo countdown.
     */
    public void onNoMovesPossible() {
        onBoardStop();
        // The engine's countdown is the undo window that onBackPressed checks through
        // timerRunning.
        this.game.startCountdown();
    }

    public void finishTurn() {
        onBoardStop();
        // waiting is set before the engine advances the turn.
        this.waiting = true;
        onFinishTurn();
    }

    public void stopTurn() {
        // Cancels any pending roll and stops board input.
        this.rollPending = false;
        this.boardView.disableInput();
    }

    public void refreshView() {
        this.boardView.redraw();
    }

    public void setupLongGameBoard() {
        // Only records the flag.
        this.longGameBoard = true;
    }

    public void setDoubleCubeVisible(boolean visible) {
        this.doubleCubeVisible = visible;
        if (this.boardView != null && this.boardView.doublingCube != null) {
            // The cube view may be absent, so it is checked before its visibility is set.
            this.boardView.doublingCube.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void onPlayerViewClicked() {
        openChat();
    }

    public void onDoublingCubeClicked() {
        this.game.offerDouble();
    }

    public void onCheckerSelected(int index) {
        // A new selection clears any old drag start, so the next drag records its own.
        this.dragStart = null;
        this.game.selectPoint(index);
    }

    /**
     * A tap on a tray shows where the checkers waiting there (Acey-Deucey's start) can enter.
     */
    public void onBarSelected() {
        this.game.clearBoardState();
    }

    /**
     * A point of -1 bears the checker off. A dragged checker is recorded where it was dropped.
     * The board then holds, its taps and drags doing nothing, until the move has ended and the
     * turn lays it out again.
     */
    public void onTargetSelected(int point) {
        PointF location = this.dragLocation;
        // The drop point is reset before the engine call, so a later tap without a drag passes
        // (-1, -1).
        this.dragLocation = new PointF(-1.0f, -1.0f);
        this.dragStart = null;
        // Only acts while the board's turnState is 1. Input is stopped before the engine applies
        // the move.
        if (this.boardView.turnState == 1) {
            this.boardView.disableInput();
            this.game.onPointTapped(point, location);
        }
    }

    public void onSelectionCancelled() {
        this.game.clearBoardState();
    }

    public void onTouchWhileInactive() {
    }

    public void onCheckerDragged(PointF point) {
        FlyingImageView checker = this.game.boardPresenter.getSelectedChecker();
        // Drags do nothing without a selected checker or outside turnState 1.
        if (checker == null || this.boardView.turnState != 1) {
            return;
        }
        if (this.dragStart == null) {
            // Only the first drag event records the start.
            this.dragStart = new PointF(checker.getX(), checker.getY());
        }
        // Centres the checker under the finger. For example, a touch at (300, 400) with a 60 by 60
        // checker puts its corner at (270, 370).
        this.dragLocation = new PointF(point.x - checker.getWidth() / 2.0f, point.y - checker.getHeight() / 2.0f);
        checker.setX(this.dragLocation.x);
        checker.setY(this.dragLocation.y);
    }

    /**
     * A tap rolls the dice when a roll is waiting.
     */
    public void onBoardTapped() {
        if (this.rollPending && !this.watchMode) {
            onTurnEnd();
        }
    }

    public void onSwipe() {
    }

    public void onDragCancelled() {
        FlyingImageView checker = this.game.boardPresenter.getSelectedChecker();
        // Puts the checker back only if a drag had begun.
        if (checker != null && this.dragStart != null) {
            checker.setX(this.dragStart.x);
            checker.setY(this.dragStart.y);
        }
        this.dragStart = null;
        this.dragLocation = new PointF(-1.0f, -1.0f);
        // The engine's selection is cleared only while turnState is 1.
        if (this.boardView.turnState == 1) {
            this.game.clearBoardState();
        }
    }

    public void onAnimationFinished() {
        // Clears the board's flag once an animation ends.
        this.boardView.animating = false;
    }

    /* -------------------- countdown, messages and dialogs -------------------- */

    public void showHint(String hint) {
        Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
    }

    public void hideCountdown() {
        hidePlayerViews();
    }

    public void setChatVisible(boolean visible) {
        // Tapping the player panels opens chat, so their clickability follows chat's visibility.
        this.chatVisible = visible;
        this.playerClickEnabled = visible;
    }

    public void setUndoEnabled(boolean enabled) {
        this.undoVisible = enabled;
    }

    public void setOnlineMode(boolean online) {
        this.online = online;
    }

    public void setOnlineControls(boolean visible) {
        setChatVisible(visible);
    }

    public void setOnlineLayout(boolean online) {
        // Online layout only records whether leaving should ask first.
        this.askOnExit = online;
    }

    public void setBluetoothMode(boolean bluetooth) {
        setChatVisible(bluetooth);
    }

    public void setWatchingMode(boolean watching) {
        this.watchMode = watching;
    }

    public void setStatusText(String text) {
        this.boardView.getPlayerView().setStatus(true, text);
    }

    public void setPlayerScore(int player, int score) {
        (player == 1 ? this.boardView.getPlayerView() : this.boardView.getPlayerOppView()).setStatus(true, String.valueOf(score));
    }

    public void onRoundReset() {
        hideDiceAndPrepare();
    }

    public void showBoardMessage(String message) {
        this.boardView.getPlayerView().setStatus(true, message);
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showMessageFrom(String message, String playerId) {
        (playerId.equals(this.firstPlayerId) ? this.boardView.getPlayerView() : this.boardView.getPlayerOppView()).setStatus(true, message);
    }

    public void updateBets(ArrayList bets) {
        this.bets = bets;
    }

    public void showWaitingForOpponent() {
        // Reuses the board's countdown dialog to show the waiting text.
        this.boardView.getCountDownActivity().setMessage("Waiting for your opponent...");
        this.boardView.getCountDownActivity().show();
    }

    public void stopProgressAnimation() {
        // Only dismisses if the dialog exists and is showing.
        if (this.boardView.getCountDownActivity() != null && this.boardView.getCountDownActivity().isShowing()) {
            this.boardView.getCountDownActivity().dismiss();
        }
    }

    /**
     * Shows the winner of the game that just ended and the scores; either button starts the next
     * round after the interstitial.
     */
    public void updateScoreDisplay() {
        int[] scores = this.game.getScore();
        // The winner is taken to be the engine's current player. A number outside the name list,
        // such as -1, leaves the name empty.
        int winner = this.game.getCurrentPlayer();
        String name = winner >= 0 && winner < this.playerNames.size() ? this.playerNames.get(winner) : "";
        // Any of the three end conditions counts as the end of the match and changes both the
        // announcement and the button text.
        boolean matchEnded = this.game.isMatchOver() || this.game.isScoreLimitReached() || this.game.isFullPointsReached();
        this.scoreDialog.setAnnounceWinnerText(name + (matchEnded ? " wins the match" : " wins"));
        this.scoreDialog.setPlayerText1(this.playerNames.size() > 0 ? this.playerNames.get(0) : "");
        this.scoreDialog.setPlayerText2(this.playerNames.size() > 1 ? this.playerNames.get(1) : "");
        this.scoreDialog.setScoreText1(String.valueOf(scores[0]));
        this.scoreDialog.setScoreText2(String.valueOf(scores[1]));
        this.scoreDialog.setNewGameBtnText(matchEnded ? "New match" : "Next game");
        this.scoreDialog.setShowFBLayout(false);
        this.scoreDialog.setmCallback(new ScoreDialog.Listener() {
            @Override
            public void onFacebookClick() {
            }

            @Override
            public void onContinue() {
                // Both buttons lead to the same next round.
                nextRound();
            }

            @Override
            public void onNewGame() {
                nextRound();
            }
        });
        this.scoreDialog.showDialog(getSupportFragmentManager());
    }

    private void nextRound() {
        // The dialog closes and the interstitial hook runs before the engine lays out the next
        // round.
        this.scoreDialog.dismiss();
        showInterstitialAd();
        this.game.startNextRound();
    }

    public void showGameOver(String message) {
        // The engine is marked over before the dialog shows. Pressing OK leaves through
        // onGameAbandoned.
        this.game.gameOver = true;
        showMessageDialog(message, new Runnable() {
            @Override
            public void run() {
                onGameAbandoned();
            }
        });
    }

    public void terminateWithMessage(String message) {
        // Shown as an error, so dismissing it calls the engine's onErrorDismissed.
        showErrorDialog(message);
    }

    public void dismissDialogs() {
        if (this.messageDialog != null && this.messageDialog.isShowing()) {
            this.messageDialog.dismiss();
        }
        // Also closes the countdown dialog. A message dialog closed here does not run its OK
        // action.
        stopProgressAnimation();
    }

    private void showMessageDialog(final String message, final Runnable onDismissed) {
        // Posted to the main looper, so engines may call from any thread. A closing window shows
        // no dialog.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // The dialog is not cancelable, so Back or an outside tap cannot close it.
                    // Only OK closes it and runs the callback.
                    BasicBoardViewActivity.this.messageDialog = new AlertDialog.Builder(BasicBoardViewActivity.this).setMessage(message).setCancelable(false)
                            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onDismissed.run();
                                }
                            }).create();
                    BasicBoardViewActivity.this.messageDialog.show();
                }
            }
        });
    }

    public void startGame() {
        // Starts the engine, which must already have been created in onCreate.
        this.game.start();
    }
}
