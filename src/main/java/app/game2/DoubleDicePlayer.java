/*
 * Adds a double-choice rule to the dial turn controller. When a 1-2 roll has been used, the player
 * picks any double, through a dialog or at random in auto play, plays it, and is then asked to
 * roll again. usedDice records spent die values so that each die's availability can be checked.
 * The current player's slot 24 is an entry point whose checkers may enter onto steps equal to a
 * die minus one. That entry move keeps a die usable even when the base rules find no move.
 * doubleSelected marks the middle stage between choosing a double and playing it.
 */
package app.game2;

import android.widget.Toast;

import com.ixvimex.itavli.GamePlay.BoardViewActivity;

import app.dialog.AceyDeuceyDialog;
import app.game.GameType;
import app.norlevio.game.BoardGameEngine;
import app.norlevio.model.PathSnapshot;
import app.norlevio.move.Move;
import dial.DialBoard;
import dial.DefaultDiceRules;

import java.util.ArrayList;
import java.util.Random;

public class DoubleDicePlayer extends DialTurnController {
    /**
     * Spent die values. On a non-double each value is checked with contains; on a double only the
     * count of four matters.
     */
    protected ArrayList usedDice = new ArrayList();
    protected boolean doubleSelected = false;
    /**
     * Holds the result the base rules gave on the last canUseDie or canUseDice call.
     */
    protected boolean movedThisTurn;

    public DoubleDicePlayer(BoardGameEngine game, int[] playerIds) {
        super(game, playerIds);
    }

    /**
     * The entry point must hold checkers and the selecting flag must be off. At least one die must
     * then land on an open step and be unspent. Example: dice 3 and 5 with usedDice [3] on a
     * non-double leaves only step 4 to check.
     */
    private boolean hasDoubleMove() {
        int pointUserCount = this.getPointCheckers();
        return !this.selecting && StrictMath.abs(pointUserCount) > 0 && (this.isLandable(this.playerIds[this.currentPlayer], this.diceValues[0] - 1) && !this.isDiceUsed(this.diceValues[0]) || this.isLandable(this.playerIds[this.currentPlayer], this.diceValues[1] - 1) && !this.isDiceUsed(this.diceValues[1]));
    }

    /**
     * Example: a 4-4 double with three spent values is still usable; a fourth makes it spent.
     */
    private boolean isDiceUsed(int val) {
        return this.diceValues[0] != this.diceValues[1] ? this.usedDice.contains(val) : this.usedDice.size() == 4;
    }

    /**
     * Makes the entry point the selection and highlights each unspent die's step. On a double the
     * same step is added twice. Stacks are shown whatever the animation setting.
     */
    private void highlightDoubleMoves() {
        if (this.hasDoubleMove()) {
            this.startPoint = this.boardIndexes[this.playerIds[this.currentPlayer]][24];
            ((BoardGameEngine)this.gameRef.get()).selectedPoint = this.startPoint;
            ((BoardGameEngine)this.gameRef.get()).boardPresenter.selectTop(this.startPoint, this.playerIds[this.currentPlayer]);
            ArrayList moves = new ArrayList();
            if (this.isLandable(this.playerIds[this.currentPlayer], this.diceValues[0] - 1) && !this.isDiceUsed(this.diceValues[0])) {
                moves.add(this.diceValues[0] - 1);
            }

            if (this.isLandable(this.playerIds[this.currentPlayer], this.diceValues[1] - 1) && !this.isDiceUsed(this.diceValues[1])) {
                moves.add(this.diceValues[1] - 1);
            }

            ArrayList highlights = new ArrayList(moves.size());

            for (int i = 0; i < moves.size(); ++i) {
                ((BoardGameEngine)this.gameRef.get()).boardModel.showStack(this.boardIndexes[this.playerIds[this.currentPlayer]][(Integer) moves.get(i)]);
                highlights.add(new Integer(this.boardIndexes[this.playerIds[this.currentPlayer]][(Integer)moves.get(i)]));
            }

            ((BoardGameEngine)this.gameRef.get()).activity.getBoardView().layoutMoveTargets(highlights);
        }

    }

    /**
     * Checker count at the current player's entry point, always non-negative.
     */
    private int getPointCheckers() {
        PathSnapshot item = (PathSnapshot)((BoardGameEngine)this.gameRef.get()).boardPresenter.points.get(this.boardIndexes[this.playerIds[this.currentPlayer]][24]);
        return StrictMath.abs(item.checkerCount);
    }

    @Override
    public void startRollPhase(ArrayList moves) {
        // The choice stage opens only after a 1-2 in either order that the rules accepted, or when
        // a double is already chosen; anything else advances the turn.
        if (this.movedThisTurn && (this.diceValues[0] == 1 && this.diceValues[1] == 2 || this.diceValues[0] == 2 && this.diceValues[1] == 1 || this.doubleSelected)) {
            if (!this.doubleSelected) {
                AceyDeuceyDialog aceyDeuceyDialog = new AceyDeuceyDialog();
                aceyDeuceyDialog.setmCallback(new AceyDeuceyDialog.AceyDeuceyListener() {
                    @Override
                    public void onChoiceSelected(int chosen) {
                        DoubleDicePlayer.this.usedDice.clear();
                        DoubleDicePlayer.this.doubleSelected = true;
                        if (DoubleDicePlayer.this.showOpponentMessages) {
                            ArrayList diceArgs = new ArrayList(2);
                            diceArgs.add(new Integer(chosen));
                            ((BoardGameEngine)DoubleDicePlayer.this.gameRef.get()).onOpponentMove(700, diceArgs, "Your opponent plays the " + chosen + " - " + chosen + " double");
                        }

                        ((BoardViewActivity)((BoardGameEngine)DoubleDicePlayer.this.gameRef.get()).activity).setDiceForNorlevioGame(chosen);
                    }
                });
                aceyDeuceyDialog.showAceyDeuceyDialog(((BoardGameEngine)this.gameRef.get()).activity.getSupportFragmentManager());
            } else {
                // The chosen double has been played: clear the state and enable a fresh roll.
                this.usedDice.clear();
                this.doubleSelected = false;
                Toast.makeText(((BoardGameEngine)this.gameRef.get()).activity, "Now, roll the dice", Toast.LENGTH_SHORT).show();
                ((BoardGameEngine)this.gameRef.get()).refreshTurnState();
                ((BoardGameEngine)this.gameRef.get()).updateTurnDisplay();
                ((BoardGameEngine)this.gameRef.get()).activity.setRollEnabled(true);
                if (this.showOpponentMessages) {
                    ((BoardGameEngine)this.gameRef.get()).onOpponentMove(101, null, "Your opponent rolls the dice");
                }
            }
        } else {
            ((BoardGameEngine)this.gameRef.get()).advanceTurn();
        }

    }

    @Override
    public void autoRollPhase(ArrayList moves) {
        // Same staging as startRollPhase, but the double is random, and the last stage neither
        // enables the roll button nor notifies the opponent.
        if (!this.movedThisTurn || !(this.diceValues[0] == 1 && this.diceValues[1] == 2 || this.diceValues[0] == 2 && this.diceValues[1] == 1 || this.doubleSelected)) {
            ((BoardGameEngine)this.gameRef.get()).advanceTurn();
        } else if (!this.doubleSelected) {
            Random random = new Random();
            int val = random.nextInt(6) + 1;
            this.usedDice.clear();
            this.doubleSelected = true;
            ((BoardViewActivity)((BoardGameEngine)this.gameRef.get()).activity).setDiceForNorlevioGame(val);
            Toast.makeText(((BoardGameEngine)this.gameRef.get()).activity, "Now I play the " + val + "-" + val + " double", Toast.LENGTH_SHORT).show();
        } else {
            this.usedDice.clear();
            this.doubleSelected = false;
            Toast.makeText(((BoardGameEngine)this.gameRef.get()).activity, "Now, I roll the dice", Toast.LENGTH_SHORT).show();
            ((BoardGameEngine)this.gameRef.get()).refreshTurnState();
            ((BoardGameEngine)this.gameRef.get()).updateTurnDisplay();
        }

    }

    @Override
    public void undoLastMove(Move lastMove) {
        super.undoLastMove(lastMove);
        // Removes the last recorded die; an empty list is left as it is.
        if (this.usedDice.size() > 0) {
            this.usedDice.remove(this.usedDice.size() - 1);
        }

    }

    @Override
    public void applyMoves(ArrayList moves) {
        // The spent dice are replaced by the entries of moves before the base class moves counts
        // and finishes the turn.
        this.usedDice.clear();
        this.usedDice.addAll(moves);
        super.applyMoves(moves);
    }

    @Override
    protected void updateStartPoint(int adder) {
        super.updateStartPoint(adder);
        // A start of 24 or more is an entry slot, so the model's collected-chip display is
        // updated. Id 0 gets 14 minus the count (10 left shows 4); other ids get the count itself.
        if (this.startPoint >= 24) {
            int pointUserCount = this.getPointCheckers();
            if (adder == 0) {
                ((BoardGameEngine)this.gameRef.get()).boardModel.hideCollectedChip(adder, 14 - StrictMath.abs(pointUserCount));
            } else {
                ((BoardGameEngine)this.gameRef.get()).boardModel.hideCollectedChip(adder, StrictMath.abs(pointUserCount));
            }
        }

    }

    protected boolean isLandable(int userID, int move) {
        // Steps 24 and beyond are never landable.
        if (move >= 24) {
            return false;
        } else {
            // Landable when the point is empty, holds one checker of either side, or holds the
            // player's own sign (positive for 0, negative for 1). Example: id 1 on -3 is allowed;
            // on +2 it is not.
            return ((BoardGameEngine)this.gameRef.get()).pointOwners[this.boardIndexes[userID][move]] > 0 && userID == 0 || ((BoardGameEngine)this.gameRef.get()).pointOwners[this.boardIndexes[userID][move]] < 0 && userID == 1 || StrictMath.abs(((BoardGameEngine)this.gameRef.get()).pointOwners[this.boardIndexes[userID][move]]) == 1 || ((BoardGameEngine)this.gameRef.get()).pointOwners[this.boardIndexes[userID][move]] == 0;
        }
    }

    @Override
    public boolean canUseDie(int move) {
        // The entry move is tried only when the base rules reject the die.
        this.movedThisTurn = super.canUseDie(move);
        return this.movedThisTurn || this.hasDoubleMove();
    }

    @Override
    public boolean canUseDice(int[] moves) {
        this.movedThisTurn = super.canUseDice(moves);
        return this.movedThisTurn || this.hasDoubleMove();
    }

    @Override
    public void showHighlights() {
        this.highlightDoubleMoves();
    }

    @Override
    public void showBoardMoves(GameType type) {
        super.showBoardMoves(type);
        // Entry targets are highlighted only while all 15 checkers sit at the entry point.
        int pointUserCount = this.getPointCheckers();
        if (pointUserCount == 15) {
            this.highlightDoubleMoves();
        }

    }

    @Override
    public void initPositions() {
        super.initPositions();
        // These entry slots point at board points 24 and 25, after the base class has filled steps
        // 0-23.
        this.boardIndexes[0][24] = 24;
        this.boardIndexes[1][24] = 25;
    }

    @Override
    protected void createStrategies() {
        this.diceRules = new DefaultDiceRules();
        this.moveRules = new DialBoard();
    }

    @Override
    public int getDistance(int userID, int from, int to) {
        int move;
        // From the board, the result is the base step difference. While selecting, the target's
        // step plus one is also recorded as spent.
        if (from < 24) {
            if (this.selecting) {
                move = this.inverseIndexes[userID][to];
                this.usedDice.add(move + 1);
            }

            move = super.getDistance(userID, from, to);
        } else {
            // From an entry slot, the distance is the target step plus one and is recorded.
            // Example: target step 2 returns 3 and adds 3 to usedDice.
            move = this.inverseIndexes[userID][to];
            this.usedDice.add(move + 1);
            return move + 1;
        }

        return move;
    }

    @Override
    public void resetTurn() {
        // Starts the next turn with no spent dice and no chosen double.
        super.resetTurn();
        this.usedDice.clear();
        this.doubleSelected = false;
    }

    @Override
    public void onTurnUpdate() {
        // Same 15-checker check as showBoardMoves, repeated whenever the turn updates.
        int pointUserCount = this.getPointCheckers();
        if (pointUserCount == 15) {
            this.highlightDoubleMoves();
        }

    }
}
