/*
 * Runs a two-player dice-and-checkers board game for the activity, leaving each variant's move
 * rules to a BasePlayer that createRules picks from the variant. The engine owns the turn state
 * that the rules and the view read: the dice, the dice spent this turn, bear-off distances and
 * counts, signed checker counts per point, scores, and an undo stack of Move snapshots. A turn
 * runs from setDice through prepareTurn, which rebuilds point ownership and shows legal moves, to
 * selectPoint and onPointTapped. Those save a snapshot and apply the move either directly or as
 * legs posted one second apart on a single Handler. applyMove marks the spent dice and handles
 * bearing off, and awardPoints scores a finished game. startNextRound, restart and undoMove
 * rebuild state; undoMove and restart first drop everything still posted on that Handler.
 */
package app.norlevio.game;

import app.board.BoardPresenter;
import app.board.ChipBoard;
import app.dialog.YesNoDialog;
import app.dialog.YesNoOnlineDialog;
import app.game.GameType;
import app.game.PlayerAction;
import app.game2.AlternatePlayer;
import app.game2.BarPlayer;
import app.game2.BasePlayer;
import app.game2.BasicPlayer;
import app.game2.BoardMovePlayer;
import app.game2.ComplementDoublePlayer;
import app.game2.DelayedPlayer;
import app.game2.DialTurnController;
import app.game2.DoubleDicePlayer;
import app.game2.DoublesRestPlayer;
import app.game2.CapturePlayer;
import app.game2.FlaggedDoublesPlayer;
import app.game2.SimpleDialTurnController;
import app.game2.ThrowCountPlayer;
import app.norlevio.model.AnimationListener;
import app.norlevio.model.FlyingImageView;
import app.norlevio.model.PathSnapshot;
import app.norlevio.model.SmallImageView;
import app.norlevio.move.Move;
import app.settings.GameSettings;
import board.BoardIndex;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixvimex.itavli.GamePlay.BasicBoardViewActivity;
import com.ixvimex.itavli.GamePlay.BoardViewActivity;
import com.ixvimex.itavli.Settings.BO.CreateChip.Chip;
import com.ixvimex.itavli.myApp;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class BoardGameEngine {
    /**
     * Points a player must reach to end the match. It is set from the config's roundCount only in
     * multi-round play or ModernPortes, and otherwise stays 0. offerDouble, applyDoubleScore and
     * awardPoints compare scores against it.
     */
    protected int scoreLimit;
    /**
     * Turn index of the last scorer. awardPoints and applyDoubleScore set it, and startNextRound
     * makes it the current player, so the winner of a game opens the next one.
     */
    public int nextPlayer;
    /**
     * Picks the rules object in createRules and the playerIds order in assignPlayerIds. In
     * multi-round play startNextRound replaces it from roundOrder.
     */
    public GameType variant;
    protected boolean multiRound;
    protected boolean scoreLimitReached = false;
    public BasicBoardViewActivity activity;
    public app.game.GameSettings gameConfig;
    public BoardPresenter boardPresenter;
    public ChipBoard boardModel = new ChipBoard();
    /**
     * The two dice of the turn, filled by setDice. Throughout applyMove, dimmed indicator 1
     * belongs to dice[0] and indicator 2 to dice[1].
     */
    public int[] dice = new int[2];
    public boolean timerRunning;
    public boolean gameOver;
    public boolean awaitingRoll;
    public boolean turnEnded;
    public GameSettings settings = myApp.getSettingsBO();
    /**
     * Turn index 0 or 1. It is -1 in the constructor and after resetBoard; switchCurrentPlayer
     * turns -1 into 0.
     */
    protected int currentPlayer;
    /**
     * Player a confirmed restart returns to; saveCurrentPlayer, updateAfterStartingRoll and
     * beginTurnSetup record it.
     */
    public int savedPlayer;
    /**
     * Checkers borne off, indexed by the player id from playerIds rather than by the turn index.
     * applyMove awards points when an entry reaches 15, and getBorneOff maps a turn index to the
     * right entry.
     */
    public int[] borneOff = new int[2];
    /**
     * Scores indexed by turn index; getScore hands out this same array.
     */
    public int[] scores = new int[2];
    /**
     * indexTable[id][n] gives the board point at step n of that player's path, and
     * inverseIndexTable[id][p] gives the step of point p, as stepMoveSequence and onPointTapped
     * use them. loadIndexTables fills only columns 0 to 23.
     */
    public int[][] indexTable;
    public int[][] inverseIndexTable;
    /**
     * Both rows of the matching table laid end to end: entries 0 to 23 for id 0 and 24 to 47 for
     * id 1.
     */
    public int[] flatIndex;
    public int[] flatInverse;
    private boolean animationEnabled;
    protected boolean fullPointsReached = false;
    protected boolean matchOver = false;
    /**
     * Variant rules built by createRules. Most turn decisions are delegated to it, and it is
     * replaced whenever the variant changes.
     */
    protected BasePlayer rules;
    public int targetPoint;
    /**
     * Die values spent so far this turn, in the order they were spent; a double can add up to four
     * entries. It is handed to the rules on each move, cleared on a new roll or a new turn, and
     * saved in every undo snapshot.
     */
    public ArrayList usedDice;
    /**
     * Gates undoMove and the countdown in startCountdown; the constructor sets it to true.
     */
    public boolean undoEnabled;
    /**
     * Posted on handler, so undoMove and restart cancel it with removeCallbacks on that same
     * handler. The one-second steps in playDiceQueue, stepMoveSequence and finishMove are posted
     * on that handler as well, and undoMove and restart drop them too.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            tickCountdown();
        }
    };
    /**
     * Signed checker count per point as rebuilt by updatePointOwners, where the sign gives the
     * side. canHitPoint therefore reads +1 as a lone checker of side 0 and -1 as one of side 1.
     * Zero means empty, and onPointTapped uses that to choose the queued path.
     */
    public int[] pointOwners = new int[26];
    /**
     * Variants played in turn in multi-round play, copied from the config's history.
     */
    protected ArrayList roundOrder;
    protected int roundIndex;
    protected boolean pendingHint = false;
    /**
     * Point the current move starts from, or -1 after beginTurnSetup. The timed legs advance it to
     * each intermediate point before the next leg.
     */
    public int selectedPoint;
    private int stackSpacing;
    /**
     * Distances of this turn's bear-offs, each measured as 24 minus the step index of the point
     * left.
     */
    public ArrayList diceRolls;
    /**
     * Undo stack of Move snapshots, with one pushed before each move. switchCurrentPlayer clears
     * it when the turn passes, so undo stays within one player's turn there.
     */
    public ArrayList historySnapshots;
    public int[] playerIds = new int[2];
    /**
     * Seconds still to show; tickCountdown lowers it by one per tick.
     */
    public int countdown;
    public boolean waitThreeSeconds;
    public PlayerAction pendingAction;
    public String dialogMessage;
    protected boolean backHintShown = false;
    /**
     * Created on the thread that builds the engine, so every delayed step posted here runs on that
     * thread's Looper, as Handler() does on Android.
     */
    Handler handler = new Handler();
    /**
     * True while a move of several timed legs is under way. During that time prepareTurn does
     * nothing and notifyMoveEnded skips the activity callback, until the last leg clears the flag.
     */
    protected boolean moveInProgress;
    public boolean locationForLayout;
    /**
     * A game is running: set by start, cleared by reset.
     */
    public boolean active;

    /**
     * Plays the same target point once per queue entry, one second apart. The first call receives
     * a queue as long as the rules' roll value, so highlightStartPoint runs only before the later
     * entries. For example, with a roll value of 3 and point 7, the queue [7, 7, 7] applies 7 at
     * once. It then applies 7 after one second with a highlight, then 7 again, and the last entry
     * clears moveInProgress.
     */
    private void playDiceQueue(ArrayList queue) {
        int point = (Integer) queue.get(0);
        if (queue.size() != this.rules.getRollValue()) {
            this.rules.highlightStartPoint();
        }
        applyMove(point);
        queue.remove(0);
        if (queue.size() > 0) {
            // Set before posting, so prepareTurn and notifyMoveEnded treat the queued entries as
            // one move until the last entry clears the flag.
            this.moveInProgress = true;
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BoardGameEngine.this.playDiceQueue(queue);
                }
            }, 1000);
            return;
        }
        this.moveInProgress = false;
    }

    /**
     * Moves a checker along a doubles move one die at a time, stopping on each intermediate point
     * for one second. move[0] is the next intermediate point and move[1] the final one. For
     * example, with 3-3, a checker at step 2 and the final point at step 11: it plays step 5 and
     * posts [step 8, final] with selectedPoint at step 5. It then plays step 8, finds that step 11
     * is the final point, and posts the final leg.
     */
    private void stepMoveSequence(Integer[] move) {
        // Reselects the start point before each leg, so the rules treat the leg as coming from
        // selectedPoint.
        this.rules.selectStartPoint(this.selectedPoint, this.borneOff);
        int temp1 = move[0].intValue();
        Integer finalMove = move[1];
        int temp2 = finalMove.intValue();
        this.moveInProgress = true;
        applyMove(temp1);
        int cplayer = this.playerIds[this.currentPlayer];
        // Step index one dice[0] further along the player's path from the point just reached.
        int nextIndex = this.inverseIndexTable[cplayer][temp1] + this.dice[0];
        int newSpot = this.indexTable[cplayer][nextIndex];
        // Compares step indexes rather than point numbers, because the two ids walk the board in
        // different orders.
        if (this.inverseIndexTable[cplayer][newSpot] < this.inverseIndexTable[cplayer][temp2]) {
            // The point just reached becomes the start of the next leg.
            this.selectedPoint = temp1;
            Integer[] nextMove = {Integer.valueOf(newSpot), finalMove};
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BoardGameEngine.this.stepMoveSequence(nextMove);
                }
            }, 1000);
        } else if (newSpot == temp2) {
            this.selectedPoint = temp1;
            // Clears moveInProgress before applying the last leg, so the end of that leg is
            // treated as the end of a whole move.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BoardGameEngine.this.moveInProgress = false;
                    BoardGameEngine.this.rules.focusStartPoint(temp1);
                    BoardGameEngine.this.applyMove(temp2);
                }
            }, 1000);
        }
    }

    /**
     * Plays a non-double move that uses both dice as two legs, one second apart: through the
     * intermediate point move[0], then on to move[1]. onPointTapped calls it when the intermediate
     * point holds a lone opposing checker.
     */
    private void finishMove(Integer[] move) {
        this.rules.selectStartPoint(this.selectedPoint, this.borneOff);
        int temp1 = move[0].intValue();
        int temp2 = move[1].intValue();
        this.moveInProgress = true;
        applyMove(temp1);
        // The second leg starts from the intermediate point.
        this.selectedPoint = temp1;
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BoardGameEngine.this.moveInProgress = false;
                BoardGameEngine.this.rules.focusStartPoint(temp1);
                BoardGameEngine.this.applyMove(temp2);
            }
        }, 1000);
    }

    /**
     * Applies one leg to target and records which dice it used; a negative target means bearing
     * off. For a point on the board it measures the distance with the rules, adds the matching die
     * values to usedDice, dims the spent dice and lets the rules place the checker. For a bear-off
     * it also counts the checker off and updates the collected display. It then ends the game at
     * 15 checkers off, or otherwise reports the end of the move.
     */
    private void applyMove(int target) {
        int i;
        this.targetPoint = target;
        int player = this.playerIds[this.currentPlayer];
        this.boardModel.hideStacks();
        if (this.targetPoint >= 0) {
            int distance = this.rules.getDistance(player, this.selectedPoint, this.targetPoint);
            // Doubles: each step of dice[0] counts as one of four uses. For example, with 4-4 and
            // a distance of 8 on a fresh turn, two entries are added, indicator 1 dims and the
            // remaining count shows 2.
            if (this.dice[0] == this.dice[1]) {
                for (i = 0; i < distance / this.dice[0]; i++) {
                    this.usedDice.add(new Integer(this.dice[0]));
                }
                if (this.usedDice.size() == 2 || this.usedDice.size() == 3) {
                    this.activity.setDiceAlpha(1, 0.3f);
                } else if (this.usedDice.size() == 4) {
                    this.activity.setDiceAlpha(1, 0.3f);
                    this.activity.setDiceAlpha(2, 0.3f);
                }
                this.activity.setDoubleDiceText(String.valueOf(4 - this.usedDice.size()));
            } else if (distance == this.dice[0]) {
                this.usedDice.add(new Integer(this.dice[0]));
                this.activity.setDiceAlpha(1, 0.3f);
            } else if (distance == this.dice[1]) {
                this.usedDice.add(new Integer(this.dice[1]));
                this.activity.setDiceAlpha(2, 0.3f);
            } else if (distance == this.dice[1] + this.dice[0]) {
                this.usedDice.add(new Integer(this.dice[0]));
                this.usedDice.add(new Integer(this.dice[1]));
                this.activity.setDiceAlpha(1, 0.3f);
                this.activity.setDiceAlpha(2, 0.3f);
            }
            this.rules.setSelectedIndex(target);
        } else {
            // Bearing off: work out which dice the move consumed
            this.rules.setSelectedIndex(target);
            // Distance from the point to the end of the path; for a point at step 21 this records
            // 3.
            this.diceRolls.add(new Integer(StrictMath.abs(24 - this.inverseIndexTable[this.playerIds[this.currentPlayer]][this.selectedPoint])));
            // The first bear-off of the turn tries an exact die first, then the sum, and otherwise
            // falls back to spending a larger die.
            if (this.diceRolls.size() == 1) {
                int temp = ((Number) this.diceRolls.get(this.diceRolls.size() - 1)).intValue();
                if (temp == this.dice[0]) {
                    this.usedDice.add(new Integer(temp));
                    // With doubles, indicator 1 dims from the second use on and indicator 2 at the
                    // fourth, as in the board-move branch.
                    if (this.dice[0] == this.dice[1]) {
                        if (this.usedDice.size() >= 2) {
                            this.activity.setDiceAlpha(1, 0.3f);
                        }
                        if (this.usedDice.size() == 4) {
                            this.activity.setDiceAlpha(2, 0.3f);
                        }
                    } else {
                        this.activity.setDiceAlpha(1, 0.3f);
                    }
                } else if (temp == this.dice[1]) {
                    this.usedDice.add(new Integer(temp));
                    if (this.dice[0] == this.dice[1]) {
                        if (this.usedDice.size() >= 2) {
                            this.activity.setDiceAlpha(1, 0.3f);
                        }
                        if (this.usedDice.size() == 4) {
                            this.activity.setDiceAlpha(2, 0.3f);
                        }
                    } else {
                        this.activity.setDiceAlpha(2, 0.3f);
                    }
                } else if (temp == this.dice[1] + this.dice[0]) {
                    this.usedDice.add(new Integer(this.dice[0]));
                    this.usedDice.add(new Integer(this.dice[1]));
                    if (this.dice[0] == this.dice[1]) {
                        if (this.usedDice.size() >= 2) {
                            this.activity.setDiceAlpha(1, 0.3f);
                        }
                        if (this.usedDice.size() == 4) {
                            this.activity.setDiceAlpha(2, 0.3f);
                        }
                    } else {
                        this.activity.setDiceAlpha(1, 0.3f);
                        this.activity.setDiceAlpha(2, 0.3f);
                    }
                } else {
                    // No exact match, so the checker is borne off with a die larger than its
                    // distance. temp2 becomes the larger die and temp3 the smaller. leftOver stays
                    // true when dice[0] is the larger die or the dice are equal, and it picks
                    // which indicator to dim.
                    int temp2 = this.dice[0];
                    int temp3 = this.dice[1];
                    boolean leftOver = true;
                    if (temp3 > temp2) {
                        leftOver = false;
                        temp3 = this.dice[0];
                        temp2 = this.dice[1];
                    }
                    boolean isDoubles = temp2 == temp3;
                    int size = this.usedDice.size();
                    // If nothing is spent yet, or the dice are doubles, the larger die is spent.
                    // For example, with 5-3 and nothing used, bearing off from a distance of 2
                    // adds 5 and dims indicator 1.
                    if (size <= 0 || isDoubles) {
                        if (!isDoubles) {
                            this.usedDice.add(new Integer(temp2));
                        } else {
                            // With doubles the count is how many whole dice the distance covers,
                            // with a minimum of one. A distance of 6 with 2-2 adds three entries;
                            // a distance of 1 adds one.
                            int count = temp / temp2;
                            if (count == 0) {
                                count = 1;
                            }
                            for (i = 0; i < count; i++) {
                                this.usedDice.add(new Integer(temp2));
                            }
                        }
                        if (this.dice[0] == this.dice[1]) {
                            if (this.usedDice.size() >= 2) {
                                this.activity.setDiceAlpha(1, 0.3f);
                            }
                            if (this.usedDice.size() == 4) {
                                this.activity.setDiceAlpha(2, 0.3f);
                            }
                        } else if (leftOver) {
                            this.activity.setDiceAlpha(1, 0.3f);
                        } else {
                            this.activity.setDiceAlpha(2, 0.3f);
                        }
                    } else {
                        // Some dice are already spent: if the larger die is still free it is
                        // spent, otherwise the smaller one is. For example, with dice[0]=3,
                        // dice[1]=5 and 5 already used, a bear-off from 2 adds 3 and, since
                        // leftOver is false, dims indicator 1.
                        boolean found = false;
                        for (i = 0; i < size; i++) {
                            if (temp2 == ((Number) this.usedDice.get(i)).intValue()) {
                                found = true;
                            }
                        }
                        if (!found) {
                            this.usedDice.add(new Integer(temp2));
                            if (leftOver) {
                                this.activity.setDiceAlpha(1, 0.3f);
                            } else {
                                this.activity.setDiceAlpha(2, 0.3f);
                            }
                        } else if (this.dice[0] == this.dice[1]) {
                            this.usedDice.add(new Integer(temp3));
                            if (this.usedDice.size() >= 2) {
                                this.activity.setDiceAlpha(1, 0.3f);
                            }
                            if (this.usedDice.size() == 4) {
                                this.activity.setDiceAlpha(2, 0.3f);
                            }
                        } else {
                            this.usedDice.add(new Integer(temp3));
                            if (leftOver) {
                                this.activity.setDiceAlpha(2, 0.3f);
                            } else {
                                this.activity.setDiceAlpha(1, 0.3f);
                            }
                        }
                    }
                }
            } else {
                // Later bear-offs of the same turn skip the exact-match tests and use only the
                // larger-or-smaller rule, with the doubles count taken from the newest diceRolls
                // entry. For example, with 5-3 where the first bear-off spent 5, a second one from
                // distance 3 finds 5 used, spends 3 and dims indicator 2.
                int temp2 = this.dice[0];
                int temp3 = this.dice[1];
                boolean leftOver = true;
                if (temp3 > temp2) {
                    leftOver = false;
                    temp3 = this.dice[0];
                    temp2 = this.dice[1];
                }
                boolean isDoubles = temp2 == temp3;
                int size = this.usedDice.size();
                if (size <= 0 || isDoubles) {
                    if (!isDoubles) {
                        this.usedDice.add(new Integer(temp2));
                    } else {
                        int count = ((Number) this.diceRolls.get(this.diceRolls.size() - 1)).intValue() / temp2;
                        if (count == 0) {
                            count = 1;
                        }
                        for (i = 0; i < count; i++) {
                            this.usedDice.add(new Integer(temp2));
                        }
                    }
                    if (this.dice[0] == this.dice[1]) {
                        if (this.usedDice.size() >= 2) {
                            this.activity.setDiceAlpha(1, 0.3f);
                        }
                        if (this.usedDice.size() == 4) {
                            this.activity.setDiceAlpha(2, 0.3f);
                        }
                    } else if (leftOver) {
                        this.activity.setDiceAlpha(1, 0.3f);
                    } else {
                        this.activity.setDiceAlpha(2, 0.3f);
                    }
                } else {
                    boolean found = false;
                    for (i = 0; i < size; i++) {
                        if (temp2 == ((Number) this.usedDice.get(i)).intValue()) {
                            found = true;
                        }
                    }
                    if (!found) {
                        this.usedDice.add(new Integer(temp2));
                        if (leftOver) {
                            this.activity.setDiceAlpha(1, 0.3f);
                        } else {
                            this.activity.setDiceAlpha(2, 0.3f);
                        }
                    } else if (this.dice[0] == this.dice[1]) {
                        this.usedDice.add(new Integer(temp3));
                        if (this.usedDice.size() >= 2) {
                            this.activity.setDiceAlpha(1, 0.3f);
                        }
                        if (this.usedDice.size() == 4) {
                            this.activity.setDiceAlpha(2, 0.3f);
                        }
                    } else {
                        this.usedDice.add(new Integer(temp3));
                        if (leftOver) {
                            this.activity.setDiceAlpha(2, 0.3f);
                        } else {
                            this.activity.setDiceAlpha(1, 0.3f);
                        }
                    }
                }
            }
            // Only doubles show a remaining-moves count.
            if (this.dice[0] == this.dice[1]) {
                this.activity.setDoubleDiceText(String.format("%d", Integer.valueOf(4 - this.usedDice.size())));
            }
            // Counted by player id, which is how getBorneOff and awardPoints read it.
            this.borneOff[player] = this.borneOff[player] + 1;
            // Id 1 fills the collected-chip slots from index 0 upward and id 0 from index 14
            // downward. The first checker of id 0 goes to slot 14, its second to slot 13.
            if (player == 1) {
                this.boardModel.showCollectedChip(player, this.borneOff[player] - 1);
            } else {
                this.boardModel.showCollectedChip(player, 14 - (this.borneOff[player] - 1));
            }
            // The rules get onDiceHidden only when pointOwners for the point left does not record
            // exactly one checker.
            if (StrictMath.abs(this.pointOwners[this.selectedPoint]) == 1) {
                this.boardPresenter.removeTopChecker(this.selectedPoint, player);
            } else {
                this.boardPresenter.removeTopChecker(this.selectedPoint, player);
                this.rules.onDiceHidden();
            }
            this.boardPresenter.removeSelected();
            // The fifteenth checker off ends the game, so awardPoints runs instead of the
            // end-of-move notice.
            if (this.borneOff[player] == 15) {
                awardPoints();
            } else {
                notifyMoveEnded();
            }
        }
    }

    /**
     * Holds the moves back for a short countdown before the rules receive them, when undo is
     * allowed and the wait flag is on. Starting at 4, the first tick shows 3, then 2 and 1 follow
     * a second apart, and the tick that reaches 0 sends the moves, about three seconds in all.
     * Otherwise countdown starts at 0, so the single tick goes below zero and sends the moves at
     * once.
     */
    public void startCountdown() {
        if (this.undoEnabled && this.waitThreeSeconds) {
            this.timerRunning = true;
            this.countdown = 4;
            tickCountdown();
            return;
        }
        this.countdown = 0;
        tickCountdown();
    }

    // Counts down once per second before the moves are handed to the rules
    public void tickCountdown() {
        this.countdown--;
        if (this.countdown > 0) {
            // The undo hint appears only once per engine, on the first count of 3.
            if (this.countdown == 3 && !this.backHintShown) {
                this.activity.showHint("Hit the back button to undo your move");
                this.backHintShown = true;
            }
            ((BoardViewActivity) this.activity).showPlayerMessages(String.format("%d", Integer.valueOf(this.countdown)), true);
            // Posting the same countdownTask object each second lets undoMove and a restart cancel
            // it by reference.
            this.handler.postDelayed(this.countdownTask, 1000);
            return;
        }
        this.timerRunning = false;
        this.activity.hideCountdown();
        sendMovesToRules();
    }

    /**
     * Marks the current player as the one a confirmed restart returns to.
     */
    public void saveCurrentPlayer() {
        this.savedPlayer = this.currentPlayer;
    }

    /**
     * Builds the engine for one game screen: the 2 x 26 index tables, the board presenter and
     * model, the dice and history lists, and the rules for the starting variant. currentPlayer
     * stays -1 until a round sets it. In multi-round play the first variant is always Portes and
     * the score limit comes from the config. Otherwise the config's variant is used, and only
     * ModernPortes gets a score limit.
     */
    public BoardGameEngine(BasicBoardViewActivity activity) {
        // Equivalent to new int[2][26].
        this.indexTable = (int[][]) Array.newInstance(Integer.TYPE, new int[]{2, 26});
        this.inverseIndexTable = (int[][]) Array.newInstance(Integer.TYPE, new int[]{2, 26});
        this.flatIndex = new int[48];
        this.flatInverse = new int[48];
        this.undoEnabled = true;
        this.waitThreeSeconds = true;
        this.activity = activity;
        activity.setChatVisible(false);
        this.activity.setUndoEnabled(false);
        this.activity.setDiceVisible(true);
        this.activity.setDoubleCubeVisible(false);
        this.gameConfig = app.game.GameSettings.getInstance();
        this.boardPresenter = new BoardPresenter(this);
        this.stackSpacing = this.boardPresenter.stackSpacing;
        Context context = myApp.getAppContext();
        this.boardModel.setUp(context);
        this.animationEnabled = this.settings.animationEnabled;
        this.usedDice = new ArrayList<>(2);
        this.diceRolls = new ArrayList<>(2);
        this.historySnapshots = new ArrayList<>(2);
        this.currentPlayer = -1;
        this.multiRound = this.gameConfig.multiRound;
        // roundIndex starts at 0, and startNextRound advances it before reading, wrapping to 0 at
        // the end of roundOrder.
        if (this.multiRound) {
            this.roundOrder = new ArrayList<>(this.gameConfig.history);
            this.variant = GameType.Portes;
            this.roundIndex = 0;
            this.scoreLimit = this.gameConfig.roundCount;
        } else {
            this.roundOrder = new ArrayList<>();
            this.variant = this.gameConfig.gameType;
            // These three variants get the activity's long-game board layout.
            if (this.variant == GameType.Fevga || this.variant == GameType.RussianNarde || this.variant == GameType.Khacapuri) {
                this.activity.setupLongGameBoard();
            }
            if (this.variant == GameType.ModernPortes) {
                this.scoreLimit = this.gameConfig.roundCount;
            }
        }
        // Must follow the variant choice above, since createRules picks the rules class from it.
        createRules();
        this.boardModel.hideCollectedChips();
        this.boardModel.hideStacks();
        this.boardModel.hideCounters();
        this.scores[0] = 0;
        this.scores[1] = 0;
        this.moveInProgress = false;
    }

    /**
     * Passing 1 disables the undo button and any other value enables it. undoMove passes the
     * number of saved snapshots, so the button turns off as the last snapshot is used.
     */
    public void setHumanTurn(int player) {
        if (player == 1) {
            this.activity.setUndoEnabled(false);
        } else {
            this.activity.setUndoEnabled(true);
        }
    }

    /**
     * Marks the game over, clears turnEnded and lets the activity leave the screen; the quit,
     * cancel and error paths all end here.
     */
    public void finishGameDisplay() {
        this.turnEnded = false;
        this.gameOver = true;
        // no turn goes on in a game that is over, so the screen need not wait for one
        this.activity.onBoardStop();
        ((BoardViewActivity) this.activity).exitWhenReady();
    }

    public void showCrashMessage() {
        this.activity.terminateWithMessage("We apologize for the inconvenience, but the iTavli was about to crash. The game will now terminate");
    }

    /**
     * Passes the turn to the other side without a new roll. switchCurrentPlayer clears the history
     * and bear-off distances but keeps the dice and usedDice, and prepareTurn then rebuilds
     * pointOwners and shows that side's moves.
     */
    public void announceDoublesTurn() {
        Toast.makeText(this.activity, "It is your turn to play the rest doubles", Toast.LENGTH_SHORT).show();
        this.rules.onSelectionCleared();
        switchCurrentPlayer();
        this.activity.setTurnPlayerColor(this.currentPlayer);
        prepareTurn();
    }

    /**
     * Ends the move phase: the rules cancel the move, undo is switched off, and updateTurnDisplay
     * asks the activity to roll for the current player.
     */
    public void announceRollDice() {
        this.rules.onMoveCancelled();
        this.activity.setUndoEnabled(false);
        Toast.makeText(this.activity, "Now, roll the dice", Toast.LENGTH_SHORT).show();
        updateTurnDisplay();
    }

    public boolean isCurrentPlayer(int player) {
        return this.currentPlayer == player;
    }

    public void onTurnStarted() {
    }

    public boolean isMatchOver() {
        return this.matchOver;
    }

    public boolean isFullPointsReached() {
        return this.fullPointsReached;
    }

    public boolean isScoreLimitReached() {
        return this.scoreLimitReached;
    }

    public void onWaitStopped() {
    }

    /**
     * Handles a tap on a target point for the selected checker. When checkerLocation.x is not -1,
     * the selected checker is placed at checkerLocation while the undo snapshot is taken, then
     * moved back right after. The move then goes one of three ways. It becomes a queued series
     * when the rules report a roll value and the point is empty. It goes straight to applyMove for
     * bear-offs or when canSkipTurn is false. Otherwise it is split into timed legs when an
     * intermediate point holds a lone opposing checker.
     */
    public void onPointTapped(int point, PointF checkerLocation) {
        PointF checkerOldLocation = new PointF(-1.0f, -1.0f);
        // canSetViewPosition decides between setX/setY and FrameLayout margins to place the view.
        if (checkerLocation.x != -1.0f) {
            View checker = this.boardPresenter.getSelectedChecker();
            checkerOldLocation.x = checker.getX();
            checkerOldLocation.y = checker.getY();
            if (myApp.canSetViewPosition()) {
                checker.setX(checkerLocation.x);
                checker.setY(checkerLocation.y);
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(checker.getWidth(), checker.getHeight());
                layoutParams.leftMargin = (int) checkerLocation.x;
                layoutParams.topMargin = (int) checkerLocation.y;
                // With Gravity.TOP | Gravity.LEFT the margins are measured from the top-left
                // corner.
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                checker.setLayoutParams(layoutParams);
            }
        }
        // Saves the snapshot before any leg is applied, so undo returns to the board as it was
        // before this move.
        refreshBoardState();
        if (checkerOldLocation.x != -1.0f) {
            View checker = this.boardPresenter.getSelectedChecker();
            if (myApp.canSetViewPosition()) {
                checker.setX(checkerOldLocation.x);
                checker.setY(checkerOldLocation.y);
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(checker.getWidth(), checker.getHeight());
                layoutParams.leftMargin = (int) checkerOldLocation.x;
                layoutParams.topMargin = (int) checkerOldLocation.y;
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                checker.setLayoutParams(layoutParams);
            }
        }
        this.moveInProgress = false;
        // For example, with a roll value of 2 and an empty point 9, the queue holds [9, 9] and
        // playDiceQueue applies it twice.
        if (this.rules.getRollValue() != 0 && this.pointOwners[point] == 0) {
            ArrayList moves = new ArrayList<>();
            for (int i = 0; i < this.rules.getRollValue(); i++) {
                moves.add(new Integer(point));
            }
            playDiceQueue(moves);
            return;
        }
        int newLocation;
        // A negative point is a bear-off, which has no intermediate points to check.
        if (point < 0 || !this.rules.canSkipTurn()) {
            applyMove(point);
            return;
        }
        int actualPlayer = this.playerIds[this.currentPlayer];
        int temp2;
        int counter;
        // With two different dice, only a move of their exact sum has an intermediate point, and
        // it can be reached by playing either die first.
        if (this.dice[0] != this.dice[1]) {
            temp2 = this.inverseIndexTable[actualPlayer][point];
            counter = this.inverseIndexTable[actualPlayer][this.selectedPoint];
            if (temp2 - counter == this.dice[0] + this.dice[1]) {
                // oppInt is the other turn index: turn 0 gives -1, which wraps to 1, and turn 1
                // gives 0.
                int oppInt = this.currentPlayer - 1;
                if (oppInt < 0) {
                    oppInt = 1;
                }
                // For example, from step 4 with 3 and 5, the candidates are the points at steps 7
                // and 9. The first one holding a lone opposing checker becomes the leg's stop;
                // with none, the move goes straight through.
                newLocation = this.indexTable[actualPlayer][counter + this.dice[0]];
                temp2 = this.indexTable[actualPlayer][counter + this.dice[1]];
                if (canHitPoint(newLocation, oppInt)) {
                    finishMove(new Integer[]{Integer.valueOf(newLocation), Integer.valueOf(point)});
                } else if (canHitPoint(temp2, oppInt)) {
                    finishMove(new Integer[]{Integer.valueOf(temp2), Integer.valueOf(point)});
                } else {
                    applyMove(point);
                }
            } else {
                applyMove(point);
            }
        } else if (this.rules.getDistance(actualPlayer, this.selectedPoint, point) / this.dice[0] != 1) {
            int oppInt = this.currentPlayer - 1;
            if (oppInt < 0) {
                oppInt = 1;
            }
            // Seeded with the point at step 0, so the loop condition holds on entry for any target
            // beyond that step.
            newLocation = this.indexTable[actualPlayer][0];
            boolean opp = false;
            int step = 1;
            // Walk the intermediate points of a doubles move and look for a hit on the way
            while (this.inverseIndexTable[actualPlayer][newLocation] < this.inverseIndexTable[actualPlayer][point]) {
                // For example, with 2-2 from step 3 to step 9 the loop visits steps 5, 7 and 9 and
                // checks 5 and 7; the target itself is not checked.
                newLocation = this.indexTable[actualPlayer][this.inverseIndexTable[actualPlayer][this.selectedPoint] + (step * this.dice[0])];
                step++;
                if (newLocation != point && canHitPoint(newLocation, oppInt)) {
                    opp = true;
                }
            }
            // When a hit is found, the legs always start from the first stop, one die from the
            // start.
            newLocation = this.indexTable[actualPlayer][this.inverseIndexTable[actualPlayer][this.selectedPoint] + this.dice[0]];
            if (opp) {
                stepMoveSequence(new Integer[]{Integer.valueOf(newLocation), Integer.valueOf(point)});
            } else {
                applyMove(point);
            }
        } else {
            applyMove(point);
        }
    }

    /**
     * Starts the next game after a game ends or a finished game is restarted. resetBoard clears
     * the board and sets currentPlayer to -1, so the winner in nextPlayer is installed right
     * after. Scores carry over unless the match limit was reached. ModernPortes also resets the
     * cube, and multi-round play moves to the next variant with fresh rules.
     */
    public void startNextRound() {
        resetBoard();
        this.currentPlayer = this.nextPlayer;
        this.rules.setCurrentPlayer(this.currentPlayer);
        if (this.variant == GameType.ModernPortes) {
            if (this.matchOver) {
                this.scores[0] = 0;
                this.scores[1] = 0;
            }
            // ModernPortes keeps the cube value in forwardDirection and its owner in
            // backwardDirection, where -1 means no owner. A new game starts at value 1 with no
            // owner.
            this.rules.forwardDirection = 1;
            this.rules.backwardDirection = -1;
            this.activity.getBoardView().showCube((PathSnapshot) this.boardPresenter.points.get(5), (PathSnapshot) this.boardPresenter.points.get(23), (PathSnapshot) this.boardPresenter.points.get(6));
            refreshBoardAndUI();
        } else if (this.multiRound) {
            if (this.scoreLimitReached) {
                this.scores[0] = 0;
                this.scores[1] = 0;
            }
            this.roundIndex++;
            if (this.roundIndex >= this.roundOrder.size()) {
                this.roundIndex = 0;
            }
            this.variant = (GameType) this.roundOrder.get(this.roundIndex);
            // A new rules object does not yet know the current player, so it is set again after
            // createRules.
            createRules();
            this.currentPlayer = this.nextPlayer;
            this.rules.setCurrentPlayer(this.currentPlayer);
            // Unless the alternative layout is in force, Fevga gets layout true and every other
            // variant gets layout false.
            if (!this.locationForLayout) {
                if (this.variant == GameType.Fevga) {
                    layoutBoardChips(true);
                } else {
                    setLocationForLayout(this.locationForLayout);
                }
            }
            // playerIds depend on the new variant and must be set before refreshBoard picks each
            // side's chip images.
            assignPlayerIds();
            refreshBoard();
        } else {
            // Only a Tawla31 game still short of 31 points keeps its scores.
            if (this.variant != GameType.Tawla31 || this.fullPointsReached) {
                this.scores[0] = 0;
                this.scores[1] = 0;
            }
            refreshBoardAndUI();
        }
    }

    /**
     * Hands the turn to the other side: clears the spent dice, resets the rules' turn state and
     * asks for a roll.
     */
    public void advanceTurn() {
        switchCurrentPlayer();
        this.usedDice.clear();
        this.rules.resetTurn();
        Log.d("", "next player");
        updateTurnDisplay();
    }

    public void dispatchMoves() {
        sendMovesToRules();
    }

    public void confirmDice() {
        this.rules.onTurnUpdate();
    }

    /**
     * True when the point holds exactly one checker of the given side: +1 for side 0, -1 for side
     * 1. onPointTapped passes the opponent's turn index.
     */
    protected boolean canHitPoint(int point, int player) {
        return (this.pointOwners[point] == 1 && player == 0) || (this.pointOwners[point] == -1 && player == 1);
    }

    /**
     * Alternates between 0 and 1, and turns -1 into 0. The undo history and bear-off distances
     * belong to one turn, so both are cleared first.
     */
    public void switchCurrentPlayer() {
        this.historySnapshots.clear();
        this.diceRolls.clear();
        this.currentPlayer++;
        if (this.currentPlayer > 1) {
            this.currentPlayer = 0;
        }
        this.rules.setCurrentPlayer(this.currentPlayer);
        this.activity.onPlayerChanged();
    }

    /**
     * Pushes a Move holding copies of every chip view, collected chip view and point, along with
     * both dice alphas and the spent dice. It also holds the bear-off distances, borne-off counts,
     * the rules' extra moves and the shown doubles count. undoMove restores the newest one and
     * pops it.
     */
    public void recordSnapshot() {
        int size;
        int i;
        Move move = new Move();
        for (size = 0; size < this.boardModel.chips.size(); size++) {
            FlyingImageView view = (FlyingImageView) this.boardModel.chips.get(size);
            move.chipStates.add(view.copyView());
        }
        for (size = 0; size < this.boardModel.collectedChips.size(); size++) {
            SmallImageView imgCopy2 = (SmallImageView) this.boardModel.collectedChips.get(size);
            move.collectedChipStates.add(imgCopy2.copyView());
        }
        for (size = 0; size < this.boardPresenter.points.size(); size++) {
            PathSnapshot point = (PathSnapshot) this.boardPresenter.points.get(size);
            move.pointStates.add(point.copy());
        }
        move.firstDieAlpha = this.activity.getDiceAlpha(1);
        move.secondDieAlpha = this.activity.getDiceAlpha(2);
        size = this.usedDice.size();
        if (size > 0) {
            for (i = 0; i < size; i++) {
                move.usedDice.add((Number) this.usedDice.get(i));
            }
        }
        size = this.diceRolls.size();
        if (size > 0) {
            for (i = 0; i < size; i++) {
                move.diceRolls.add((Number) this.diceRolls.get(i));
            }
        }
        for (size = 0; size < 2; size++) {
            move.borneOff.add(new Integer(this.borneOff[size]));
        }
        move.extraMoves = this.rules.getExtraMoves();
        // The doubles text is not always a number; anything that fails to parse is saved as 0.
        try {
            move.doubleDiceValue = Integer.parseInt(this.activity.getDoubleDiceText());
        } catch (Throwable th) {
            move.doubleDiceValue = 0;
        }
        this.historySnapshots.add(move);
    }

    /**
     * Prepares the first turn of a round: fixes playerIds, lets the rules begin, remembers the
     * player for restarts, clears the selection to -1 and asks for a roll.
     */
    public void beginTurnSetup() {
        assignPlayerIds();
        this.rules.onTurnBegin();
        this.savedPlayer = this.currentPlayer;
        this.turnEnded = true;
        this.selectedPoint = -1;
        this.targetPoint = -1;
        updateTurnDisplay();
    }

    /**
     * Reads both index lists from the BoardIndex singleton: entries 0 to 23 go to id 0 and 24 to
     * 47 to id 1. Columns 24 and 25 of the tables are not written here. The flat arrays then
     * receive the same values in the same order.
     */
    public void loadIndexTables() {
        for (int i = 0; i < 24; i++) {
            this.indexTable[0][i] = ((Number) BoardIndex.getInstance().getIdx().get(i)).intValue();
            this.indexTable[1][i] = ((Number) BoardIndex.getInstance().getIdx().get(i + 24)).intValue();
        }
        for (int i = 0; i < 24; i++) {
            this.inverseIndexTable[0][i] = ((Number) BoardIndex.getInstance().getUnIdx().get(i)).intValue();
            this.inverseIndexTable[1][i] = ((Number) BoardIndex.getInstance().getUnIdx().get(i + 24)).intValue();
        }
        int counter = 0;
        for (int i = 0; i < 2; i++) {
            int j = 0;
            while (j < 24) {
                this.flatIndex[counter] = this.indexTable[i][j];
                this.flatInverse[counter] = this.inverseIndexTable[i][j];
                j++;
                counter++;
            }
        }
    }

    /**
     * Takes back the newest move when undo is enabled and a snapshot exists. It first stops the
     * countdown and drops every pending timed step on the handler, so no queued leg lands after
     * the restore. It then restores the board, dice state and borne-off counts from the snapshot
     * and lets the rules undo their part. Finally it pops the snapshot, and prepareTurn recomputes
     * ownership and legal moves.
     */
    public void undoMove() {
        if (this.undoEnabled && this.historySnapshots.size() > 0) {
            if (this.timerRunning) {
                this.handler.removeCallbacks(this.countdownTask);
                this.activity.hideCountdown();
                this.timerRunning = false;
            }
            this.handler.removeCallbacksAndMessages(null);
            this.moveInProgress = false;
            Log.d("MOVE", "undo");
            // With one snapshot left this disables undo, since that snapshot is about to be used.
            int playerNum = this.historySnapshots.size();
            setHumanTurn(playerNum);
            Move currentSnapshot = (Move) this.historySnapshots.get(playerNum - 1);
            this.boardModel.applyChipStates(currentSnapshot.chipStates);
            this.boardModel.applyCollectedChipStates(currentSnapshot.collectedChipStates);
            this.boardPresenter.copyPoints(currentSnapshot.pointStates);
            Log.d("MOVE", "chips");
            this.activity.setDiceAlpha(1, currentSnapshot.firstDieAlpha);
            this.activity.setDiceAlpha(2, currentSnapshot.secondDieAlpha);
            this.usedDice.clear();
            playerNum = currentSnapshot.usedDice.size();
            if (playerNum > 0) {
                for (int i = 0; i < playerNum; i++) {
                    this.usedDice.add((Number) currentSnapshot.usedDice.get(i));
                }
            }
            this.diceRolls.clear();
            playerNum = currentSnapshot.diceRolls.size();
            if (playerNum > 0) {
                for (int i = 0; i < playerNum; i++) {
                    this.diceRolls.add((Number) currentSnapshot.diceRolls.get(i));
                }
            }
            for (int i = 0; i < 2; i++) {
                this.borneOff[i] = ((Number) currentSnapshot.borneOff.get(i)).intValue();
            }
            this.rules.undoLastMove(currentSnapshot);
            // Points holding more than five checkers get a count label.
            for (int i = 0; i < 24; i++) {
                PathSnapshot point = (PathSnapshot) this.boardPresenter.points.get(i);
                if (StrictMath.abs(point.checkerCount) > 5) {
                    this.boardPresenter.showStackCount(i, StrictMath.abs(point.checkerCount));
                }
            }
            this.activity.setDoubleDiceText(String.format("%d", Integer.valueOf(currentSnapshot.doubleDiceValue)));
            this.historySnapshots.remove(this.historySnapshots.size() - 1);
            // Runs after the restore, so updatePointOwners reads the restored points.
            prepareTurn();
            // Counters are set from pointOwners as prepareTurn rebuilt them: more than five shows
            // the count, otherwise 0.
            for (int i = 0; i < 24; i++) {
                if (StrictMath.abs(this.pointOwners[i]) > 5) {
                    this.boardModel.setCounter(i, StrictMath.abs(this.pointOwners[i]));
                } else {
                    this.boardModel.setCounter(i, 0);
                }
            }
            this.boardModel.hideStacks();
        }
    }

    /**
     * Called before a move is applied: the undo button follows undoEnabled, and the current board
     * is saved.
     */
    public void refreshBoardState() {
        if (this.undoEnabled) {
            this.activity.setUndoEnabled(true);
        } else {
            this.activity.setUndoEnabled(false);
        }
        recordSnapshot();
    }

    /**
     * rules may still be null, in which case only the field is set.
     */
    public void setCurrentPlayer(int newCurrentPlayer) {
        this.currentPlayer = newCurrentPlayer;
        if (this.rules != null) {
            this.rules.setCurrentPlayer(newCurrentPlayer);
        }
    }

    /**
     * Rebuilds pointOwners from the points, using the tag count as the checker count. checkerCount
     * is used when its magnitude matches that count. Otherwise the previous value is kept if its
     * magnitude still matches, else the sign comes from checkerCount. Entries past points.size()
     * stay 0.
     */
    protected void updatePointOwners() {
        int i;
        int[] oldOwners = new int[26];
        for (i = 0; i < 26; i++) {
            oldOwners[i] = this.pointOwners[i];
            this.pointOwners[i] = 0;
        }
        ArrayList points = this.boardPresenter.points;
        for (i = 0; i < points.size(); i++) {
            PathSnapshot point = (PathSnapshot) points.get(i);
            // For example, 3 tags with checkerCount -3 give -3. With 3 tags and checkerCount 2, an
            // old value of 3 or -3 is kept, and any other old value becomes 3.
            if (StrictMath.abs(point.checkerCount) == point.tags.size()) {
                this.pointOwners[i] = point.checkerCount;
            } else if (StrictMath.abs(oldOwners[i]) == point.tags.size()) {
                this.pointOwners[i] = oldOwners[i];
            } else if (point.checkerCount > 0) {
                this.pointOwners[i] = point.tags.size();
            } else {
                this.pointOwners[i] = -point.tags.size();
            }
        }
    }

    /**
     * Stores the flag and lays the chips out to match it.
     */
    public void setLocationForLayout(boolean locationForLayout) {
        this.locationForLayout = locationForLayout;
        layoutBoardChips(locationForLayout);
    }

    public void setShouldWait3SecForMyTurnToFinish(boolean shouldWait3SecForMyTurnToFinish) {
        this.waitThreeSeconds = shouldWait3SecForMyTurnToFinish;
    }

    /**
     * Empties the undo history and tells the activity to stop waiting.
     */
    public void clearHistoryAndShow() {
        this.historySnapshots.clear();
        ((BoardViewActivity) this.activity).clearWaiting();
    }

    /**
     * The tables must be filled before the rules set up their starting positions.
     */
    public void reloadTables() {
        loadIndexTables();
        this.rules.initPositions();
    }

    /**
     * Sends each point's origin to the board view; array slots past the number of points stay
     * null.
     */
    public void layoutBoardChips(boolean locationForLayout) {
        this.boardPresenter.setLocationForLayout(locationForLayout);
        PointF[] pointArray = new PointF[26];
        for (int p = 0; p < this.boardPresenter.points.size(); p++) {
            PathSnapshot point = (PathSnapshot) this.boardPresenter.points.get(p);
            pointArray[p] = new PointF();
            pointArray[p] = point.origin;
        }
        this.activity.getBoardView().setPointPositions(pointArray, locationForLayout);
    }

    /**
     * Offers the cube to the other player when the cube is in the middle (backwardDirection -1) or
     * owned by the current player. The offer is made only while twice the cube value stays below
     * scoreLimit minus the higher score. For example, with a limit of 7 and scores 2 and 4, a cube
     * of 1 offers 2 because 2 < 3. A cube of 2 would offer 4, so the toast naming 2 is shown
     * instead.
     */
    public void offerDouble() {
        if (this.rules.backwardDirection == -1 || this.rules.backwardDirection == this.currentPlayer) {
            int myScore = this.rules.forwardDirection * 2;
            int maxScore = this.scores[1] > this.scores[0] ? this.scores[1] : this.scores[0];
            if (myScore < this.scoreLimit - maxScore) {
                String name = (String) this.activity.getNamePlayer().get(this.currentPlayer);
                YesNoOnlineDialog dialog = new YesNoOnlineDialog();
                dialog.setTextDialog("");
                dialog.setTextQuestion("Player \"" + name + "\" wants to double it to " + myScore + ". Do you accept this offer?");
                dialog.setTextYes("Accept");
                dialog.setTextNo("Reject");
                dialog.setTextNeutral("");
                // Reject scores the cube's current value for the offering player; Accept doubles
                // the cube and passes ownership.
                dialog.setmCallback(new YesNoOnlineDialog.YesNoOnlineListener() {
                    @Override
                    public void onNo() {
                        BoardGameEngine.this.applyDoubleScore();
                    }

                    @Override
                    public void onYes() {
                        BoardGameEngine.this.acceptDouble();
                    }

                    @Override
                    public void onNeutral() {
                    }
                });
                dialog.showYesNoOnlineDialog(this.activity.getSupportFragmentManager());
                return;
            }
            Toast.makeText(this.activity, "The highest value of the Doubling Cube is " + (myScore / 2), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * During a timed series the activity is told only after the last leg, but the rules get the
     * spent dice every time.
     */
    public void notifyMoveEnded() {
        if (!this.moveInProgress) {
            this.activity.onCheckerMoved();
        }
        this.rules.applyMoves(this.usedDice);
    }

    // A rejected double gives the doubling player the current cube value
    protected void applyDoubleScore() {
        // For example, with a cube value of 4 the offering player gains 4.
        this.scores[this.currentPlayer] = this.scores[this.currentPlayer] + this.rules.forwardDirection;
        this.nextPlayer = this.currentPlayer;
        if (this.scores[this.currentPlayer] >= this.scoreLimit) {
            this.matchOver = true;
        } else {
            this.matchOver = false;
        }
        this.activity.updateScoreDisplay();
        // onMatchFinished sees the final scores; they are zeroed only after it returns.
        if (this.matchOver) {
            this.gameOver = true;
            onMatchFinished();
            this.scores[0] = 0;
            this.scores[1] = 0;
        }
    }

    /**
     * Doubles the cube value and gives ownership to the other turn index. The cube view is created
     * if needed and shows the new value. It sits by points 5 and 6 when the new owner equals
     * playerIds[1], and otherwise by points 17 and 18.
     */
    protected void acceptDouble() {
        BasePlayer basePlayer = this.rules;
        basePlayer.forwardDirection *= 2;
        int opponent = this.currentPlayer - 1;
        basePlayer.backwardDirection = opponent < 0 ? 1 : opponent;
        if (this.activity.getBoardView().doublingCube == null) {
            this.activity.getBoardView().showCube((PathSnapshot) this.boardPresenter.points.get(5), (PathSnapshot) this.boardPresenter.points.get(23), (PathSnapshot) this.boardPresenter.points.get(6));
        }
        this.activity.getBoardView().doublingCube.setText("" + this.rules.forwardDirection);
        if (this.rules.backwardDirection == this.playerIds[1]) {
            this.activity.getBoardView().moveCube((PathSnapshot) this.boardPresenter.points.get(5), (PathSnapshot) this.boardPresenter.points.get(6));
        } else {
            this.activity.getBoardView().moveCube((PathSnapshot) this.boardPresenter.points.get(17), (PathSnapshot) this.boardPresenter.points.get(18));
        }
    }

    /**
     * Places the collected chip views in two columns of 15 at a fixed scaled x, measured from the
     * origin of point 11. Views 0 to 14 start 360 units below that origin and views 15 to 29 start
     * 7 units above it, each 24 units below the one before, all scaled. collectedChips must hold
     * at least 30 views.
     */
    public void layoutPoints() {
        View chip;
        ArrayList allChips = this.boardModel.collectedChips;
        PointF origin = ((PathSnapshot) this.boardPresenter.points.get(11)).origin;
        PointF p1 = new PointF();
        int count = 0;
        for (int k = 0; k < 2; k++) {
            for (int j = 0; j < 15; j++) {
                chip = (SmallImageView) allChips.get(count);
                p1.x = myApp.getScaleX() * 938.0f;
                if (k == 1) {
                    p1.y = origin.y + (((j * 24) - 7) * myApp.getScaleY());
                } else {
                    p1.y = origin.y + (((j * 24) + 360) * myApp.getScaleY());
                }
                if (myApp.canSetViewPosition()) {
                    chip.setX(p1.x);
                    chip.setY(p1.y);
                } else {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(chip.getWidth(), chip.getHeight());
                    layoutParams.leftMargin = (int) p1.x;
                    layoutParams.topMargin = (int) p1.y;
                    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    chip.setLayoutParams(layoutParams);
                }
                this.boardModel.collectedChips.set(count, chip);
                count++;
            }
        }
    }

    /**
     * Shows the cube for ModernPortes, gives each turn index its chip image and lays out the
     * board. The image is picked by player id: id 0 uses the settings' black chip and id 1 the
     * config's chip. The variants that assignPlayerIds swaps therefore swap the images too.
     */
    public void refreshBoard() {
        if (this.variant == GameType.ModernPortes) {
            this.activity.getBoardView().showCube((PathSnapshot) this.boardPresenter.points.get(5), (PathSnapshot) this.boardPresenter.points.get(23), (PathSnapshot) this.boardPresenter.points.get(6));
        }
        Chip[] chips = new Chip[]{this.settings.blackChip, this.gameConfig.chip};
        for (int j = 0; j < 2; j++) {
            this.boardModel.setChipImages(chips[this.playerIds[j]], j);
        }
        refreshBoardAndUI();
    }

    public void refreshBoardAndUI() {
        layoutPoints();
        updateBoardView();
    }

    /**
     * Passes the variant to the presenter, reloads the path tables and rule positions, then tells
     * the activity the board is ready.
     */
    public void updateBoardView() {
        this.boardPresenter.setGameType(this.variant);
        reloadTables();
        this.activity.onBoardReady();
    }

    /**
     * Maps each variant to its rules class; a variant not listed here leaves the old rules in
     * place. Each rules object receives this engine and the playerIds array.
     */
    protected void createRules() {
        if (this.variant == GameType.Portes || this.variant == GameType.Nackgammon || this.variant == GameType.LongGammon) {
            this.rules = new DialTurnController(this, this.playerIds);
        } else if (this.variant == GameType.Plakoto) {
            this.rules = new CapturePlayer(this, this.playerIds);
        } else if (this.variant == GameType.Fevga) {
            this.rules = new BoardMovePlayer(this, this.playerIds);
        } else if (this.variant == GameType.Norlevio) {
            this.rules = new ThrowCountPlayer(this, this.playerIds);
        } else if (this.variant == GameType.AceyDeuceyAmerican) {
            this.rules = new DoubleDicePlayer(this, this.playerIds);
        } else if (this.variant == GameType.AceyDeuceyEuropean) {
            this.rules = new ComplementDoublePlayer(this, this.playerIds);
        } else if (this.variant == GameType.Tawla31) {
            this.rules = new SimpleDialTurnController(this, this.playerIds);
        } else if (this.variant == GameType.Gioul) {
            this.rules = new DoublesRestPlayer(this, this.playerIds);
        } else if (this.variant == GameType.Moultezim) {
            this.rules = new AlternatePlayer(this, this.playerIds);
        } else if (this.variant == GameType.ModernPortes) {
            this.rules = new BarPlayer(this, this.playerIds);
        } else if (this.variant == GameType.RussianNarde) {
            this.rules = new DelayedPlayer(this, this.playerIds);
        } else if (this.variant == GameType.PlakotoExpress) {
            this.rules = new FlaggedDoublesPlayer(this, this.playerIds);
        } else if (this.variant == GameType.Khacapuri) {
            this.rules = new BasicPlayer(this, this.playerIds);
        }
    }

    protected void applySettings() {
        this.rules.setSettings(this.usedDice);
    }

    public int getBorneOff(int turn) {
        return this.borneOff[this.playerIds[turn]];
    }

    public boolean isActivePlayer(int player) {
        return this.currentPlayer == player;
    }

    /**
     * Colours the turn indicator and asks the activity to roll for the current player.
     */
    public void updateTurnDisplay() {
        this.activity.setTurnPlayerColor(this.currentPlayer);
        ((BoardViewActivity) this.activity).tryRollDice();
    }

    /**
     * Plakoto, Gioul and PlakotoExpress swap the ids, so turn 0 plays as id 1. The other listed
     * variants use the turn index as the id. The rules receive the new ids.
     */
    public void assignPlayerIds() {
        if (this.variant == GameType.Portes || this.variant == GameType.ModernPortes || this.variant == GameType.Khacapuri || this.variant == GameType.Nackgammon || this.variant == GameType.LongGammon || this.variant == GameType.Fevga || this.variant == GameType.Norlevio || this.variant == GameType.Moultezim || this.variant == GameType.RussianNarde || this.variant == GameType.AceyDeuceyAmerican || this.variant == GameType.AceyDeuceyEuropean || this.variant == GameType.Tawla31) {
            this.playerIds[0] = 0;
            this.playerIds[1] = 1;
        } else if (this.variant == GameType.Plakoto || this.variant == GameType.Gioul || this.variant == GameType.PlakotoExpress) {
            this.playerIds[0] = 1;
            this.playerIds[1] = 0;
        }
        if (this.rules != null) {
            this.rules.setPlayerID(this.playerIds);
        }
    }

    public void prepareTurn() {
        // A step of a move of several steps leaves the turn to the move's last step.
        if (this.moveInProgress) {
            return;
        }
        // Rebuilt first, so canHitPoint and anything reading pointOwners afterward see the board
        // as it now stands.
        updatePointOwners();
        this.rules.onTurnEnd();
        verifyMovesAvailable();
    }

    /**
     * The rules get the spent dice and then decide, from the current player's borne-off count,
     * whether any die can still be used. With none the activity is told; otherwise the legal moves
     * are shown.
     */
    public void verifyMovesAvailable() {
        applySettings();
        if (!this.rules.canUseDie(this.borneOff[this.playerIds[this.currentPlayer]])) {
            this.activity.onNoMovesPossible();
        } else {
            this.rules.showBoardMoves(this.variant);
        }
    }

    public boolean isAutoRollAllowed() {
        return true;
    }

    public void onMovesReceived(ArrayList moves) {
    }

    /**
     * Hands the turn's spent dice to the rules; the countdown calls it when it ends.
     */
    public void sendMovesToRules() {
        this.rules.startRollPhase(this.usedDice);
    }

    public void onTurnFinished() {
    }

    /**
     * Called by awardPoints and applyDoubleScore once the match limit is reached; it does nothing
     * in this class.
     */
    public void onMatchFinished() {
    }

    public void onRoundFinished() {
    }

    /**
     * Scores a game won by the current player, who also opens the next game. The base payout is 2,
     * or 1 when the loser has borne off any checker. ModernPortes multiplies it by the cube value
     * and ends the match at scoreLimit, and Tawla31 pays 15 minus the loser's borne-off count.
     * Multi-round play ends at scoreLimit, and any other variant ends after one game.
     */
    public void awardPoints() {
        int payout = 2;
        if (this.variant == GameType.ModernPortes) {
            int oppOne = this.currentPlayer - 1;
            if (oppOne < 0) {
                oppOne = 1;
            }
            if (getBorneOff(oppOne) != 0) {
                payout = 1;
            }
            // For example, a cube of 4 against a loser with nothing borne off pays 8.
            payout *= this.rules.forwardDirection;
            this.scores[this.currentPlayer] = this.scores[this.currentPlayer] + payout;
            this.nextPlayer = this.currentPlayer;
            if (this.scores[this.currentPlayer] >= this.scoreLimit) {
                this.matchOver = true;
            } else {
                this.matchOver = false;
            }
            this.activity.updateScoreDisplay();
            if (this.matchOver) {
                this.gameOver = true;
                onMatchFinished();
            }
            return;
        }
        int oppOne = this.currentPlayer - 1;
        if (oppOne < 0) {
            oppOne = 1;
        }
        int oppBorneOff = getBorneOff(oppOne);
        if (oppBorneOff != 0) {
            payout = 1;
        }
        if (this.variant == GameType.Tawla31) {
            // For example, a loser with 6 checkers off gives 9 points.
            payout = 15 - oppBorneOff;
        }
        this.scores[this.currentPlayer] = this.scores[this.currentPlayer] + payout;
        this.nextPlayer = this.currentPlayer;
        if (this.multiRound) {
            if (this.scores[this.currentPlayer] >= this.scoreLimit) {
                this.scoreLimitReached = true;
            } else {
                this.scoreLimitReached = false;
            }
            this.activity.updateScoreDisplay();
            if (this.scoreLimitReached) {
                this.gameOver = true;
                onMatchFinished();
            }
            return;
        }
        // Tawla31 keeps playing games until the winner's total reaches 31 and only then reports
        // the round finished; gameOver is not set on that path.
        if (this.variant != GameType.Tawla31) {
            this.gameOver = true;
            onRoundFinished();
        } else {
            this.fullPointsReached = false;
            if (this.scores[this.currentPlayer] >= 31) {
                this.fullPointsReached = true;
            }
            if (this.fullPointsReached) {
                onRoundFinished();
            }
        }
        this.activity.updateScoreDisplay();
    }

    public void onOpponentMove(int currentPlayer, ArrayList moves, String solution) {
    }

    /**
     * A new roll: spent dice and bear-off distances are cleared before the rules get the values
     * and prepareTurn shows the moves. The given array must hold at least two entries.
     */
    public void setDice(int[] dice) {
        this.dice[0] = dice[0];
        this.dice[1] = dice[1];
        this.usedDice.clear();
        this.diceRolls.clear();
        this.rules.setDiceValues(dice);
        prepareTurn();
    }

    public int getCurrentPlayer() {
        return this.currentPlayer;
    }

    public int[] getScore() {
        // Returns the live array, not a copy, so changes by a caller change the engine's scores.
        return this.scores;
    }

    public void showPlayerInfo() {
        byte[] bs = this.settings.avatarBytes;
        // An empty stored avatar falls back to the default one.
        if (bs.length == 0) {
            bs = GameSettings.readDefaultAvatar();
        }
        this.activity.setupPlayers(this.settings.playerName, "Player 2", this.settings.blackChip, this.gameConfig.chip, bs, this.gameConfig.opponentAvatar);
        ((BoardViewActivity) this.activity).setChatInputVisible(false);
    }

    public void onCancelQuit() {
        finishGameDisplay();
    }

    public void clearBoardState() {
        this.boardModel.clearSelection();
        this.rules.showHighlights();
    }

    /**
     * The name list is set even when the remote name is empty; only a non-empty name lets the game
     * go on to onPlayersNamed.
     */
    public void setPlayerName(String remoteUsername) {
        ArrayList<String> playerNames = new ArrayList<>(2);
        playerNames.add(this.settings.playerName);
        playerNames.add(remoteUsername);
        this.activity.setNamePlayer(playerNames);
        if (remoteUsername.length() == 0) {
            Toast.makeText(this.activity, "Please give the name of both players!", Toast.LENGTH_LONG).show();
            return;
        }
        this.activity.onPlayersNamed();
        ((BoardViewActivity) this.activity).setOpponentName(remoteUsername);
    }

    public void onQuitConfirmed() {
        finishGameDisplay();
    }

    public void refreshActivity() {
        this.activity.onNoMovesPossible();
    }

    /**
     * Shows the yes/no question in dialogMessage and acts on pendingAction when it is answered.
     */
    protected void showConfirmDialog() {
        System.gc();
        YesNoDialog dialog = new YesNoDialog();
        dialog.setTextDialog("");
        dialog.setTextQuestion(this.dialogMessage);
        dialog.setmCallback(new YesNoDialog.YesNoListener() {
            @Override
            public void onYes() {
                // A confirmed restart first stops the countdown and drops every pending step, then
                // rebuilds the board and returns the turn to savedPlayer. Scores survive unless a
                // ModernPortes match or a Tawla31 round had reached its end.
                if (BoardGameEngine.this.pendingAction == PlayerAction.kRestart) {
                    if (BoardGameEngine.this.timerRunning) {
                        BoardGameEngine.this.handler.removeCallbacks(BoardGameEngine.this.countdownTask);
                        BoardGameEngine.this.activity.hideCountdown();
                        BoardGameEngine.this.timerRunning = false;
                    }
                    BoardGameEngine.this.handler.removeCallbacksAndMessages(null);
                    BoardGameEngine.this.moveInProgress = false;
                    BoardGameEngine.this.resetBoard();
                    // resetBoard left currentPlayer at -1.
                    BoardGameEngine.this.currentPlayer = BoardGameEngine.this.savedPlayer;
                    BoardGameEngine.this.rules.setCurrentPlayer(BoardGameEngine.this.currentPlayer);
                    if (BoardGameEngine.this.variant == GameType.ModernPortes) {
                        if (BoardGameEngine.this.matchOver) {
                            BoardGameEngine.this.scores[0] = 0;
                            BoardGameEngine.this.scores[1] = 0;
                        }
                        BoardGameEngine.this.rules.forwardDirection = 1;
                        BoardGameEngine.this.rules.backwardDirection = -1;
                        BoardGameEngine.this.activity.getBoardView().showCube((PathSnapshot) BoardGameEngine.this.boardPresenter.points.get(5), (PathSnapshot) BoardGameEngine.this.boardPresenter.points.get(23), (PathSnapshot) BoardGameEngine.this.boardPresenter.points.get(6));
                    } else if (BoardGameEngine.this.variant == GameType.Tawla31) {
                        if (BoardGameEngine.this.fullPointsReached) {
                            BoardGameEngine.this.scores[0] = 0;
                            BoardGameEngine.this.scores[1] = 0;
                        }
                    }
                    BoardGameEngine.this.refreshBoardAndUI();
                } else if (BoardGameEngine.this.pendingAction == PlayerAction.kQuit) {
                    BoardGameEngine.this.onQuitConfirmed();
                } else if (BoardGameEngine.this.pendingAction == PlayerAction.kQuitTournament) {
                    BoardGameEngine.this.onQuitConfirmed();
                } else if (BoardGameEngine.this.pendingAction == PlayerAction.kStopWaiting) {
                    BoardGameEngine.this.onCancelQuit();
                }
            }

            @Override
            public void onNo() {
                // Declining a restart does nothing. Declining to stop waiting calls onWaitStopped,
                // and declining to quit a tournament calls the activity's exitGame.
                if (BoardGameEngine.this.pendingAction != PlayerAction.kRestart) {
                    if (BoardGameEngine.this.pendingAction == PlayerAction.kStopWaiting) {
                        BoardGameEngine.this.onWaitStopped();
                    }
                    if (BoardGameEngine.this.pendingAction == PlayerAction.kQuitTournament) {
                        ((BoardViewActivity) BoardGameEngine.this.activity).exitGame();
                    }
                }
            }
        });
        dialog.showYesNoDialog(this.activity.getSupportFragmentManager());
    }

    /**
     * Clears the board for a new game: dice lists, history, borne-off counts, point ownership,
     * chips and counters, and sets gameOver to false. Scores are kept. currentPlayer becomes -1,
     * so callers must set a player afterward.
     */
    public void resetBoard() {
        this.usedDice.clear();
        this.diceRolls.clear();
        this.historySnapshots.clear();
        this.currentPlayer = -1;
        this.borneOff[0] = 0;
        this.borneOff[1] = 0;
        this.boardPresenter.resetAllPoints();
        this.boardModel.hideCounters();
        this.boardModel.hideCollectedChips();
        this.boardModel.resetChips();
        this.gameOver = false;
        for (int i = 0; i < 26; i++) {
            this.pointOwners[i] = 0;
        }
        this.rules.resetCurrentPlayer();
        this.activity.onBoardReset();
    }

    /**
     * Moves the checker in the presenter's point data from selectedPoint to targetPoint first,
     * then animates the selected view toward selectedChipRect. The end of the move is reported
     * through notifyMoveEnded only when the animation finishes.
     */
    public void animateChipMove(RectF selectedChipRect, int player) {
        this.boardPresenter.removeTopChecker(this.selectedPoint, player);
        this.boardPresenter.addChecker(this.targetPoint, player);
        FlyingImageView imgView = this.boardPresenter.getSelectedChecker();
        imgView.direction = this.targetPoint;
        imgView.bringToFront();
        imgView.listener = new AnimationListener() {
            @Override
            public void onFinished() {
                BoardGameEngine.this.notifyMoveEnded();
            }

            @Override
            public void onStarted() {
            }
        };
        imgView.animateTo(selectedChipRect);
    }

    /**
     * While the game runs, the action waits for confirmation; once the game is over the screen
     * ends at once.
     */
    public void requestQuit(PlayerAction actionToConfirm) {
        if (!this.gameOver) {
            this.pendingAction = actionToConfirm;
            this.dialogMessage = "Are you sure you wish to quit this game?";
            showConfirmDialog();
            return;
        }
        finishGameDisplay();
    }

    /**
     * A finished game restarts without asking, through startNextRound.
     */
    public void requestRestart() {
        if (!this.gameOver) {
            this.pendingAction = PlayerAction.kRestart;
            this.dialogMessage = "Would you like to restart this game?";
            showConfirmDialog();
            return;
        }
        startNextRound();
    }

    /**
     * Clears the board for a new game; start shows its players for the opening roll.
     */
    public void reset() {
        this.active = false;
        resetBoard();
        this.scores[0] = 0;
        this.scores[1] = 0;
    }

    public void start() {
        this.active = true;
        showPlayerInfo();
    }

    /**
     * The Start button after the opening roll: the opening screen goes and the board is laid out,
     * so the first round begins with the roll's winner.
     */
    public void startGame() {
        this.activity.onStopFragment();
        assignPlayerIds();
        refreshBoard();
    }

    public boolean shouldAutoRollDice() {
        return true;
    }

    /**
     * The winner of the opening roll becomes the player a restart returns to.
     */
    public void updateAfterStartingRoll() {
        saveCurrentPlayer();
    }

    /**
     * The opening dice decide only who starts; the first turn rolls its own dice.
     */
    public void setStartingDice(ArrayList<Integer> startingDice) {
    }

    public void setSecondPlayerName(String name) {
        setPlayerName(name);
    }

    public void onErrorDismissed() {
        finishGameDisplay();
    }

    /**
     * Every action goes through the quit question; the dialog then branches on the action itself.
     */
    public void performAction(PlayerAction action) {
        requestQuit(action);
    }

    public boolean isRated() {
        return false;
    }

    /**
     * Nobody else plays on this device, so nothing is sent.
     */
    public void sendMessage(int type, ArrayList params, String message) {
    }

    /**
     * Starts the turn's moves again for the same player, as after a played Acey-Deucey double.
     */
    public void refreshTurnState() {
        this.usedDice.clear();
        this.diceRolls.clear();
        this.historySnapshots.clear();
        this.rules.resetTurn();
    }

    /**
     * Ignored while the activity locks input; otherwise the point becomes the move's start and the
     * rules are told.
     */
    public void selectPoint(int position) {
        if (!this.activity.inputLocked) {
            this.selectedPoint = position;
            this.rules.selectStartPoint(position, this.borneOff);
        }
    }
}
