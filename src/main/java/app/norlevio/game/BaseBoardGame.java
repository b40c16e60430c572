package app.norlevio.game;

import android.graphics.PointF;

import app.dialog.YesNoOnlineDialog;
import app.game.PlayerAction;

import com.ixvimex.itavli.GamePlay.BoardViewActivity;

import java.util.ArrayList;

/**
 * Base of the engines whose opponent plays on another device. This device plays one seat,
 * localSide: its opening roll, dice, checker moves, undos and doubling-cube answers go out through
 * sendMessage, and the opponent's come back through the onRemote... methods and are played on this
 * board in the same order.
 */
public class BaseBoardGame extends BoardGameEngine {
    /**
     * The seat this device plays.
     */
    public int localSide;
    public boolean connected = true;
    public boolean movable = true, rollable = true;
    public boolean turnDone, rolled, moved, hintShown, busy, timeUp, gameWon;
    /**
     * The turn engine's state as the online games read it: locked while the remote turn flow
     * decides who may act, and no active player (-1) once stopped.
     */
    public final TurnEngine engine = new TurnEngine();

    public static class TurnEngine {
        public boolean locked;
        public int activePlayer = -1;

        public void stop() {
            this.locked = true;
            this.activePlayer = -1;
        }
    }

    public BaseBoardGame(BoardViewActivity activity) {
        super(activity);
        this.localSide = this.gameConfig.playerSide;
    }

    /**
     * The rules tell the opponent of their own messages, such as a played double.
     */
    @Override
    protected void createRules() {
        super.createRules();
        if (this.rules != null) {
            this.rules.showOpponentMessages = true;
        }
    }

    @Override
    public boolean isActivePlayer(int player) {
        return this.currentPlayer == player && player == this.localSide;
    }

    /**
     * Only the first seat's device rolls the opening dice; the other one shows them when they
     * come.
     */
    @Override
    public boolean shouldAutoRollDice() {
        return this.localSide == 0;
    }

    @Override
    public void setStartingDice(ArrayList<Integer> startingDice) {
        if (shouldAutoRollDice()) {
            sendMessage(-1, startingDice, null);
        }
    }

    public void onRemoteOpeningRoll(int[] dice) {
        this.activity.gamePlayFragment.showRollResult(dice);
    }

    @Override
    public void startGame() {
        this.activity.onStopFragment();
        prepareBoard();
    }

    protected void prepareBoard() {
        assignPlayerIds();
        refreshBoard();
    }

    @Override
    public void showPlayerInfo() {
        setupPlayers();
    }

    public void setupPlayers() {
        super.showPlayerInfo();
    }

    /**
     * The opponent's turn waits for their dice; only this device's turn rolls here.
     */
    @Override
    public void updateTurnDisplay() {
        onPlayerTurnStart();
        if (this.currentPlayer == this.localSide) {
            super.updateTurnDisplay();
        } else {
            this.activity.setTurnPlayerColor(this.currentPlayer);
            ((BoardViewActivity) this.activity).cancelRoll();
        }
    }

    public void onPlayerTurnStart() {
    }

    public void onRemoteTurnStart(boolean started) {
        if (started) {
            this.activity.setTurnPlayerColor(this.currentPlayer);
        }
    }

    @Override
    public void setDice(int[] dice) {
        if (this.currentPlayer == this.localSide) {
            ArrayList values = new ArrayList(2);
            values.add(dice[0]);
            values.add(dice[1]);
            sendMessage(1, values, null);
        }
        super.setDice(dice);
    }

    public void onRemoteDiceRoll(int[] dice) {
        this.activity.showDice(dice[0], dice[1]);
    }

    @Override
    public void onPointTapped(int point, PointF checkerLocation) {
        if (this.currentPlayer == this.localSide) {
            ArrayList move = new ArrayList(2);
            move.add(this.selectedPoint);
            move.add(point);
            sendMessage(0, move, null);
        }
        super.onPointTapped(point, checkerLocation);
    }

    /**
     * Set from an opponent's move until it has ended: the turn is prepared again, all dice are
     * used or the game is won. The opponent's messages that come meanwhile wait in
     * waitingMessages and are played in the order they were sent.
     */
    private boolean remoteMoving;
    private final ArrayList<Runnable> waitingMessages = new ArrayList<>();

    /**
     * True while an opponent's move still plays: the message is kept and run again once that
     * move, and the messages that came before it, have been played.
     */
    public boolean waitsForRemoteMove(Runnable message) {
        if (this.remoteMoving) {
            this.waitingMessages.add(message);
        }
        return this.remoteMoving;
    }

    /**
     * move[0] is the point the opponent's checker left, move[1] where it went (-1 = borne off).
     */
    public void onRemoteCheckerMove(int[] move) {
        this.remoteMoving = true;
        this.selectedPoint = move[0];
        this.rules.selectStartPoint(move[0], this.borneOff);
        super.onPointTapped(move[1], new PointF(-1.0f, -1.0f));
    }

    private void onRemoteMoveEnded() {
        this.remoteMoving = false;
        while (!this.remoteMoving && this.waitingMessages.size() > 0) {
            this.waitingMessages.remove(0).run();
        }
    }

    @Override
    public void prepareTurn() {
        super.prepareTurn();
        if (!this.moveInProgress) {
            onRemoteMoveEnded();
        }
    }

    @Override
    public void refreshActivity() {
        super.refreshActivity();
        onRemoteMoveEnded();
    }

    @Override
    public void undoMove() {
        if (this.currentPlayer == this.localSide && this.historySnapshots.size() > 0) {
            onGameEvent(6);
        }
        super.undoMove();
    }

    public void onCancelPending() {
        undoMove();
    }

    /**
     * Sends an event without data, such as an undo.
     */
    public void onGameEvent(int eventType) {
        sendMessage(eventType, null, null);
    }

    @Override
    public void onOpponentMove(int type, ArrayList list, String message) {
        sendMessage(type, list, message);
    }

    @Override
    public void startCountdown() {
        onTurnSwitch();
    }

    public void onTurnSwitch() {
        super.startCountdown();
    }

    @Override
    public void tickCountdown() {
        onMoveBack();
    }

    public void onMoveBack() {
        super.tickCountdown();
    }

    @Override
    public void onTurnFinished() {
        sendMovesToRules();
    }

    @Override
    public void startNextRound() {
        beginTurn();
    }

    public void beginTurn() {
        super.startNextRound();
    }

    @Override
    public void awardPoints() {
        super.awardPoints();
        if (this.gameOver) {
            if (this.currentPlayer == this.localSide) {
                onPlayerWin();
            } else {
                onOpponentWin();
            }
        }
        onRemoteMoveEnded();
    }

    public void onPlayerWin() {
    }

    public void onOpponentWin() {
    }

    public void onPlayerQuit() {
    }

    public void onPlayerLose() {
    }

    public void noop() {
    }

    /* -------------------- doubling cube -------------------- */

    /**
     * This device's player offers the double; the opponent answers on their device.
     */
    @Override
    public void offerDouble() {
        if (this.currentPlayer == this.localSide && (this.rules.backwardDirection == -1 || this.rules.backwardDirection == this.currentPlayer)) {
            int doubled = this.rules.forwardDirection * 2;
            int leader = this.scores[1] > this.scores[0] ? this.scores[1] : this.scores[0];
            if (doubled < this.scoreLimit - leader) {
                sendMessage(800, null, null);
                this.activity.showHint("Your opponent is asked to double it to " + doubled);
            } else {
                this.activity.showHint("The highest value of the Doubling Cube is " + (doubled / 2));
            }
        }
    }

    public void onRemoteDoubleOffered() {
        YesNoOnlineDialog dialog = new YesNoOnlineDialog();
        dialog.setTextDialog("");
        dialog.setTextQuestion("Your opponent wants to double it to " + (this.rules.forwardDirection * 2) + ". Do you accept this offer?");
        dialog.setTextYes("Accept");
        dialog.setTextNo("Reject");
        dialog.setTextNeutral("");
        dialog.setmCallback(new YesNoOnlineDialog.YesNoOnlineListener() {
            @Override
            public void onYes() {
                sendMessage(801, null, null);
                acceptDouble();
            }

            @Override
            public void onNo() {
                sendMessage(802, null, null);
                applyDoubleScore();
            }

            @Override
            public void onNeutral() {
            }
        });
        dialog.showYesNoOnlineDialog(this.activity.getSupportFragmentManager());
    }

    public void onRemoteDoubleAccepted() {
        acceptDouble();
    }

    public void onRemoteDoubleApplied() {
        applyDoubleScore();
    }

    public void onResumeGameBase() {
        onRemoteDoubleOffered();
    }

    public void onPause() {
        onRemoteDoubleAccepted();
    }

    public void onHide() {
        onRemoteDoubleApplied();
    }

    /* -------------------- rest doubles -------------------- */

    /**
     * The opponent handed over the rest of their doubles.
     */
    public void onNorlevioAccepted() {
        // the opponent's turn locked this board; the rest is this player's to play
        this.activity.setHumanTurn(true);
        announceDoublesTurn();
    }

    /**
     * The opponent's doubles ended, so this player rolls.
     */
    public void onNorlevioRejected() {
        announceRollDice();
    }

    /* -------------------- leaving -------------------- */

    @Override
    public void performAction(PlayerAction action) {
        notifyOpponentQuit(action);
    }

    public void notifyOpponentQuit(PlayerAction action) {
        confirmAction(action);
    }

    public void confirmAction(PlayerAction action) {
        requestQuit(action);
    }

    @Override
    protected void showConfirmDialog() {
        showQuestion();
    }

    public void showQuestion() {
        super.showConfirmDialog();
    }

    /**
     * A confirmed quit loses the running game and leaves it.
     */
    @Override
    public void onQuitConfirmed() {
        if (!this.gameOver) {
            onPlayerLose();
        }
        quitGame();
    }

    public void quitGame() {
        endGame();
    }

    public void endGame() {
        finishGameDisplay();
    }

    @Override
    public void showCrashMessage() {
        showCrashDialog();
    }

    public void showCrashDialog() {
        super.showCrashMessage();
    }

    public void onStartGameRequest(String message) {
    }

    public void onDetach() {
    }
}
