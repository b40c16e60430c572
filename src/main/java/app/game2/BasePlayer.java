/*
 * An abstract per-player turn controller that works on a game engine it holds only weakly. It
 * reads and changes the engine's signed pointOwners counts and drives the engine's presenter,
 * model and activity views. Subclasses supply the two rule objects in createStrategies, which the
 * constructor calls, so subclass fields are not yet initialized when that method runs. A tapped
 * move goes selectStartPoint, then diceRules, then applyDiceMoves to highlight targets. An
 * automatic move goes startMoveAnimation, which reads start and stop from moveRules and later
 * feeds the stop back to the engine as a tap. applyMoves updates the counts at both ends, then
 * finishTurn either ends the turn or prepares the next move.
 */
package app.game2;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.game.GameType;
import app.norlevio.animation.BackgammonBoard;
import app.norlevio.game.BoardGameEngine;
import app.norlevio.model.CheckIconView;
import app.norlevio.model.PathSnapshot;
import app.norlevio.move.Move;
import board.BoardIndex;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class BasePlayer {
    public int forwardDirection = +1;
    public int backwardDirection = -1;
    /**
     * When true, subclasses report their dice choices and rolls through the engine's
     * onOpponentMove.
     */
    public boolean showOpponentMessages = false;
    /**
     * Set only by createStrategies; checks moves from a point and lists the target offsets that
     * applyDiceMoves turns into board points.
     */
    protected BackgammonBoard diceRules;
    /**
     * Supplies the start and stop steps for startMoveAnimation; it may be null, and canUseDice
     * returns false in that case.
     */
    protected BackgammonBoard moveRules;
    /**
     * Board point indexes, with -1 meaning no point; updateStartPoint and updateEndPoint do
     * nothing for -1.
     */
    protected int startPoint;
    protected int endPoint;
    /**
     * Rows are indexed by player id. boardIndexes maps a player's step 0-23 to a board point, and
     * inverseIndexes maps a point back to that player's step. Slots 24 and 25 are left for
     * subclasses.
     */
    protected int[][] boardIndexes;
    protected int[][] inverseIndexes;
    /**
     * Both rows are laid end to end, player 0 in 0-23 and player 1 in 24-47.
     */
    protected int[] flatBoardIndexes;
    protected int[] flatInverseIndexes;
    /**
     * Index into playerIds; -1 means unset, and any method that reads playerIds[currentPlayer]
     * fails until setCurrentPlayer runs.
     */
    protected int currentPlayer;
    /**
     * A weak reference does not by itself keep the engine reachable; every use casts get() to
     * BoardGameEngine.
     */
    protected WeakReference gameRef;
    protected int[] playerIds;
    protected int[] diceValues;

    /**
     * Rows have 26 slots so that index 24 and 25 exist beyond the 24 mapped steps.
     * createStrategies runs last, so both rule objects exist once construction ends.
     */
    public BasePlayer(BoardGameEngine game, int[] playerIDs) {
        this.gameRef = new WeakReference(game);
        this.playerIds = playerIDs;
        this.boardIndexes = new int[2][26];
        this.inverseIndexes = new int[2][26];
        this.flatBoardIndexes = new int[48];
        this.flatInverseIndexes = new int[48];
        this.currentPlayer = -1;
        this.diceValues = new int[2];
        this.createStrategies();
    }

    public void resetCurrentPlayer() {
        this.currentPlayer = -1;
    }

    /**
     * In the base class the finished moves are ignored and the engine simply advances the turn;
     * subclasses override this to insert extra dice stages.
     */
    public void startRollPhase(ArrayList doneMoves) {
        ((BoardGameEngine) this.gameRef.get()).advanceTurn();
    }

    public void autoRollPhase(ArrayList doneMoves) {
        this.startRollPhase(doneMoves);
    }

    /**
     * Copies the first two values rather than keeping the caller's array, so the caller must pass
     * at least two entries.
     */
    public void setDiceValues(int[] diceValues) {
        this.diceValues[0] = diceValues[0];
        this.diceValues[1] = diceValues[1];
    }

    public void onTurnBegin() {
    }

    public void undoLastMove(Move lastMove) {
    }

    /**
     * The player id is passed as the adder. Id 0 takes a checker off the start (count down) and
     * adds one to the end (count up); other ids do the reverse, matching positive counts for
     * player 0 and negative counts for player 1.
     */
    public void applyMoves(final ArrayList moves) {
        int PID = this.playerIds[this.currentPlayer];
        this.updateStartPoint(PID);
        this.updateEndPoint(PID);
        // The turn finishes at once unless the start now holds exactly 5 or the end holds more
        // than 5. Those are the cases where the update methods just called spreadStack, and then
        // finishTurn waits 200 ms. Example: a start point going from 6 to 5 takes the delayed
        // path.
        if ((this.startPoint == -1 || StrictMath.abs(((BoardGameEngine) this.gameRef.get()).pointOwners[this.startPoint]) != 5) && (this.endPoint == -1 || StrictMath.abs(((BoardGameEngine) this.gameRef.get()).pointOwners[this.endPoint]) <= 5)) {
            this.finishTurn(moves);
        } else {
            // The no-argument Handler binds to the calling thread's looper, so this must run on a
            // looper thread such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    BasePlayer.this.finishTurn(moves);
                }
            }, 200L);
        }
    }

    /**
     * Adds a checker at endPoint in the mover's sign. Above five checkers the stack is spread and
     * its count shown; otherwise the count is cleared with 0. Example: player 0 landing on a point
     * holding 5 makes it 6, which gives spreadStack and a count of 6.
     */
    protected void updateEndPoint(int adder) {
        if (this.endPoint != -1) {
            if (adder == 0) {
                int[] owners = ((BoardGameEngine) this.gameRef.get()).pointOwners;
                int point = this.endPoint;
                owners[point] += 1;
            } else {
                int[] owners = ((BoardGameEngine) this.gameRef.get()).pointOwners;
                int point = this.endPoint;
                owners[point] -= 1;
            }

            if (StrictMath.abs(((BoardGameEngine) this.gameRef.get()).pointOwners[this.endPoint]) > 5) {
                ((BoardGameEngine) this.gameRef.get()).boardPresenter.spreadStack(this.endPoint);
                ((BoardGameEngine) this.gameRef.get()).boardPresenter.showStackCount(this.endPoint, StrictMath.abs(((BoardGameEngine) this.gameRef.get()).pointOwners[this.endPoint]));
            } else {
                ((BoardGameEngine) this.gameRef.get()).boardPresenter.showStackCount(this.endPoint, 0);
            }
        }

    }

    /**
     * Removes a checker from startPoint. Above five, only the model counter changes. At exactly
     * five the stack is spread and the count cleared. Below five nothing else happens.
     */
    protected void updateStartPoint(int adder) {
        if (this.startPoint != -1) {
            if (adder == 0) {
                int[] owners = ((BoardGameEngine) this.gameRef.get()).pointOwners;
                int point = this.startPoint;
                owners[point] -= 1;
            } else {
                int[] owners = ((BoardGameEngine) this.gameRef.get()).pointOwners;
                int point = this.startPoint;
                owners[point] += 1;
            }

            if (StrictMath.abs(((BoardGameEngine) this.gameRef.get()).pointOwners[this.startPoint]) > 5) {
                ((BoardGameEngine) this.gameRef.get()).boardModel.setCounter(this.startPoint, StrictMath.abs(((BoardGameEngine) this.gameRef.get()).pointOwners[this.startPoint]));
            }

            if (StrictMath.abs(((BoardGameEngine) this.gameRef.get()).pointOwners[this.startPoint]) == 5) {
                ((BoardGameEngine) this.gameRef.get()).boardPresenter.spreadStack(this.startPoint);
                ((BoardGameEngine) this.gameRef.get()).boardPresenter.showStackCount(this.startPoint, 0);
            }
        }

    }

    /**
     * The moves array is indexed by player id, not by currentPlayer. Stacks are hidden in both
     * cases, and targets are listed only when diceRules accepts a move from this point.
     */
    public void selectStartPoint(int index, int[] moves) {
        startPoint = index;
        highlightStartPoint();
        boolean diceRules = this.diceRules.checkMoveFromIndex(this.diceValues, startPoint, moves[this.playerIds[this.currentPlayer]]);

        if (!diceRules) {
            ((BoardGameEngine) this.gameRef.get()).boardModel.hideStacks();
        } else {
            ((BoardGameEngine) this.gameRef.get()).boardModel.hideStacks();
            this.applyDiceMoves();
        }
    }

    public boolean canSkipTurn() {
        return false;
    }

    public boolean canUseDie(int move) {
        return this.diceRules.checkMove(this.diceValues, move);
    }

    public boolean canUseDice(int[] numbers) {
        return this.moveRules != null ? this.moveRules.makeMove(this.diceValues, numbers) : false;
    }

    /**
     * Does nothing once the engine reports the game is over.
     */
    protected void finishTurn(ArrayList moves) {
        if (!((BoardGameEngine) this.gameRef.get()).gameOver) {
            // The turn is complete after two moves on a non-double or four on a double, and the
            // activity hears that no move is left. Otherwise the moves left are worked out again.
            if (this.diceValues[0] != this.diceValues[1] && moves.size() == 2 || this.diceValues[0] == this.diceValues[1] && moves.size() == 4) {
                ((BoardGameEngine) this.gameRef.get()).refreshActivity();
            } else {
                ((BoardGameEngine) this.gameRef.get()).prepareTurn();
            }
        }

    }

    public abstract void highlightMoves(ArrayList rolls, int index);

    public abstract void clearHighlights();

    public void showHighlights() {
    }

    public void onTurnEnd() {
    }

    /**
     * Redraws the board from the current counts for the moving player's id.
     */
    public void showBoardMoves(GameType gameType) {
        ((BoardGameEngine) this.gameRef.get()).activity.getBoardView().layoutBoard(((BoardGameEngine) this.gameRef.get()).pointOwners, this.playerIds[this.currentPlayer], null, gameType);
    }

    /**
     * Converts the steps from moveRules to board points through the mover's boardIndexes row; a
     * negative stop becomes endPoint -1.
     */
    public void startMoveAnimation() {
        this.startPoint = this.boardIndexes[playerIds[currentPlayer]][moveRules.getMoveStart()];
        ((BoardGameEngine) this.gameRef.get()).boardPresenter.selectTop(this.startPoint, this.playerIds[this.currentPlayer]);
        if (this.moveRules.getMoveStop() >= 0) {
            this.endPoint = this.boardIndexes[this.playerIds[this.currentPlayer]][this.moveRules.getMoveStop()];
        } else {
            this.endPoint = -1;
        }

        ((BoardGameEngine) this.gameRef.get()).selectedPoint = this.startPoint;
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            public void run() {
                // The boxed endPoint is never null, so onMoveAnimated always takes its tap branch
                // from here, 400 ms later on the main looper.
                BasePlayer.this.onMoveAnimated(new Integer(BasePlayer.this.endPoint));
            }
        }, 400L);
    }

    public int getExtraMoves() {
        return 0;
    }

    /**
     * Player 0's steps come from list entries 0-23, and player 1's from entries 24-47 of the same
     * list. Slots 24 and 25 are not touched here. diceRules must already exist, because
     * initIndexes is called at the end.
     */
    public void initPositions() {
        int i;
        for (i = 0; i < 24; ++i) {
            this.boardIndexes[0][i] = ((Number) BoardIndex.getInstance().getIdx().get(i)).intValue();
            this.boardIndexes[1][i] = ((Number) BoardIndex.getInstance().getIdx().get(i + 24)).intValue();
        }

        for (i = 0; i < 24; ++i) {
            this.inverseIndexes[0][i] = ((Number) BoardIndex.getInstance().getUnIdx().get(i)).intValue();
            this.inverseIndexes[1][i] = ((Number) BoardIndex.getInstance().getUnIdx().get(i + 24)).intValue();
        }

        i = 0;

        // Example: boardIndexes[1][3] lands in flat slot 27.
        for (int j = 0; j < 2; ++j) {
            for (int k = 0; k < 24; ++k) {
                this.flatBoardIndexes[i] = this.boardIndexes[j][k];
                this.flatInverseIndexes[i] = this.inverseIndexes[j][k];
                ++i;
            }
        }

        this.diceRules.initIndexes();
    }

    protected abstract void createStrategies();

    /**
     * A non-null point is tapped on the engine, with (-1, -1) given as the touch position; null
     * starts another move animation.
     */
    protected void onMoveAnimated(Number result) {
        if (result != null) {
            ((BoardGameEngine) this.gameRef.get()).onPointTapped(result.intValue(), new PointF(-1.0F, -1.0F));
        } else {
            this.startMoveAnimation();
        }

    }

    /**
     * Each non-negative offset is added to the start point's step, then mapped back to a board
     * point. Example: start at step 5 with offset 3 gives boardIndexes[pid][8]. A negative offset
     * uses the off-board stack (24 for id 0, 25 for id 1) and is highlighted as the raw negative
     * value. Stacks are shown only when animation is enabled.
     */
    protected void applyDiceMoves() {
        ArrayList<Number> moves = this.diceRules.getArray();
        ((BoardGameEngine) this.gameRef.get()).boardModel.hideStacks();
        ArrayList highlights = new ArrayList(moves.size());

        for (int i = 0; i < moves.size(); ++i) {
            int targetIndex = moves.get(i).intValue();
            if (targetIndex >= 0) {
                if (((BoardGameEngine) this.gameRef.get()).settings.animationEnabled) {
                    ((BoardGameEngine) this.gameRef.get()).boardModel.showStack(this.boardIndexes[this.playerIds[this.currentPlayer]][this.inverseIndexes[this.playerIds[this.currentPlayer]][this.startPoint] + moves.get(i).intValue()]);
                }

                highlights.add(new Integer(this.boardIndexes[this.playerIds[this.currentPlayer]][this.inverseIndexes[this.playerIds[this.currentPlayer]][this.startPoint] + moves.get(i).intValue()]));
            } else {
                if (this.playerIds[this.currentPlayer] == 0) {
                    if (((BoardGameEngine) this.gameRef.get()).settings.animationEnabled) {
                        ((BoardGameEngine) this.gameRef.get()).boardModel.showStack(24);
                    }

                    ((CheckIconView) ((BoardGameEngine) this.gameRef.get()).boardModel.chipStacks.get(24)).bringToFront();
                } else if (this.playerIds[this.currentPlayer] == 1) {
                    if (((BoardGameEngine) this.gameRef.get()).settings.animationEnabled) {
                        ((BoardGameEngine) this.gameRef.get()).boardModel.showStack(25);
                    }

                    ((CheckIconView) ((BoardGameEngine) this.gameRef.get()).boardModel.chipStacks.get(25)).bringToFront();
                }

                highlights.add(targetIndex);
            }
        }

        ((BoardGameEngine) this.gameRef.get()).activity.getBoardView().layoutMoveTargets(highlights);
    }

    /**
     * Distance is the absolute difference of the two steps in the player's own numbering. Example:
     * steps 2 and 7 give 5. It is 0 when player is 2 or more, or when either point is 25 or more.
     */
    public int getDistance(int player, int from, int to) {
        return player < 2 && from < 25 && to < 25 ? StrictMath.abs(this.inverseIndexes[player][from] - this.inverseIndexes[player][to]) : 0;
    }

    public void onSelectionCleared() {
    }

    public void onMoveCancelled() {
    }

    public boolean hasPendingMove() {
        return false;
    }

    /**
     * Marks as selected the chip whose id is the last entry in the start point's tags, and stops
     * quietly if no such view exists.
     */
    public void highlightStartPoint() {
        ((BoardGameEngine) this.gameRef.get()).boardPresenter.selectTop(this.startPoint, this.playerIds[this.currentPlayer]);
        ArrayList movedElementIDs = ((PathSnapshot) ((BoardGameEngine) this.gameRef.get()).boardPresenter.points.get(this.startPoint)).tags;
        View view = ((BoardGameEngine) this.gameRef.get()).boardModel.findChip((String) movedElementIDs.get(movedElementIDs.size() - 1));
        if (view == null) {
            return;
        }

        view.setSelected(true);
        view.invalidate();
    }

    public void setCurrentPlayer(int currentIndex) {
        this.currentPlayer = currentIndex;
    }

    public void setPlayerID(int[] newID) {
        this.playerIds = newID;
    }

    public void setSelectedPositionWhenWeWatchGame(int startIndex) {
        this.startPoint = startIndex;
    }

    public void setSettings(ArrayList<Number> settings) {
    }

    public void onDiceHidden() {
    }

    public void setSelectedIndex(int idx) {
        this.endPoint = idx;
    }

    /**
     * Reports the dice rules' moveCount.
     */
    public int getRollValue() {
        return this.diceRules.moveCount;
    }

    public void resetTurn() {
    }

    public void onTurnUpdate() {
    }

    /**
     * Selects the top of a point without checking dice rules or showing targets.
     */
    public void focusStartPoint(int index) {
        this.startPoint = index;
        ((BoardGameEngine) this.gameRef.get()).boardPresenter.selectTop(this.startPoint, this.playerIds[this.currentPlayer]);
    }
}
