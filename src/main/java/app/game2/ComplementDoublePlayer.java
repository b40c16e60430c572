/*
 * Extends the double-choice player with a complement stage. After a rolled double, the player also
 * plays the complementary double, 7 minus the die: 3-3 is followed by 4-4. After a used 1-2 roll,
 * a double is first chosen, by dialog or at random in auto play. doubleSelected and
 * complementSelected record which stage comes next, and startRollPhase and autoRollPhase step
 * through them. The last stage clears both flags and hands control back to a normal roll.
 */
package app.game2;

import android.widget.Toast;

import com.ixvimex.itavli.GamePlay.BoardViewActivity;

import app.dialog.AceyDeuceyDialog;
import app.norlevio.game.BoardGameEngine;
import dial.DefaultDiceRules;
import dial.DialBoard;

import java.util.ArrayList;
import java.util.Random;

public class ComplementDoublePlayer extends DoubleDicePlayer {
    /**
     * True once the complement double has been announced for this turn; cleared by the last stage
     * and by resetTurn.
     */
    private boolean complementSelected = false;

    public ComplementDoublePlayer(BoardGameEngine game, int[] playerIDs) {
        super(game, playerIDs);
    }

    @Override
    public void startRollPhase(ArrayList moves) {
        // The extra stages run only if the last move check found a move, and the roll is an
        // unplayed-complement double, a 1-2, or a stage already chosen. Anything else advances the
        // turn.
        if (this.movedThisTurn && (this.diceValues[0] == this.diceValues[1] && !this.complementSelected || this.diceValues[0] == 1 && this.diceValues[1] == 2 || this.diceValues[0] == 2 && this.diceValues[1] == 1 || this.doubleSelected || this.complementSelected)) {
            // An unchosen non-double means a 1-2 roll, so the player picks a double in a dialog;
            // the callback clears spent dice before setting it.
            if (!this.doubleSelected && this.diceValues[0] != this.diceValues[1]) {
                AceyDeuceyDialog aceyDeuceyDialog = new AceyDeuceyDialog();
                aceyDeuceyDialog.setmCallback(new AceyDeuceyDialog.AceyDeuceyListener() {
                    @Override
                    public void onChoiceSelected(int diceNum) {
                        ComplementDoublePlayer.this.usedDice.clear();
                        ComplementDoublePlayer.this.doubleSelected = true;
                        if (ComplementDoublePlayer.this.showOpponentMessages) {
                            ArrayList diceArgs = new ArrayList(2);
                            diceArgs.add(new Integer(diceNum));
                            ((BoardGameEngine)ComplementDoublePlayer.this.gameRef.get()).onOpponentMove(700, diceArgs, "Your opponent plays the " + diceNum + " - " + diceNum + " double");
                        }

                        ((BoardViewActivity)((BoardGameEngine)ComplementDoublePlayer.this.gameRef.get()).activity).setDiceForNorlevioGame(diceNum);
                    }
                });
                aceyDeuceyDialog.message = "Select the double. The compliment double is the opposite one";
                aceyDeuceyDialog.showAceyDeuceyDialog(((BoardGameEngine)this.gameRef.get()).activity.getSupportFragmentManager());
            } else if (!this.complementSelected) {
                this.complementSelected = true;
                this.usedDice.clear();
                // The complementary double is the opposite face of the die
                int compDice = 7 - this.diceValues[0];
                if (this.showOpponentMessages) {
                    ArrayList diceArgs = new ArrayList(2);
                    diceArgs.add(new Integer(compDice));
                    ((BoardGameEngine)this.gameRef.get()).onOpponentMove(700, diceArgs, "Your opponent plays the " + compDice + " - " + compDice + " double");
                }

                Toast.makeText(((BoardGameEngine)this.gameRef.get()).activity, "Now, you play the " + compDice + " - " + compDice + " double", Toast.LENGTH_SHORT).show();
                ((BoardViewActivity)((BoardGameEngine)this.gameRef.get()).activity).setDiceForNorlevioGame(compDice);
            } else {
                // Both doubles are done: reset both flags and the spent dice, and enable the roll
                // again.
                this.usedDice.clear();
                this.doubleSelected = false;
                this.complementSelected = false;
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
        // Same staging as startRollPhase. Automatic play neither enables the roll button nor sends
        // opponent messages.
        if (this.movedThisTurn && (this.diceValues[0] == this.diceValues[1] && !this.complementSelected || this.diceValues[0] == 1 && this.diceValues[1] == 2 || this.diceValues[0] == 2 && this.diceValues[1] == 1 || this.doubleSelected || this.complementSelected)) {
            if (!this.doubleSelected && this.diceValues[0] != this.diceValues[1]) {
                Random random = new Random();
                // nextInt(6) yields 0-5, so the chosen double is 1-6.
                int val = random.nextInt(6) + 1;
                this.usedDice.clear();
                this.doubleSelected = true;
                ((BoardViewActivity)((BoardGameEngine)this.gameRef.get()).activity).setDiceForNorlevioGame(val);
                Toast.makeText(((BoardGameEngine)this.gameRef.get()).activity, "Now I play the " + val + "-" + val + " double", Toast.LENGTH_SHORT).show();
            } else if (!this.complementSelected) {
                this.complementSelected = true;
                this.usedDice.clear();
                int compDice = 7 - this.diceValues[0];
                ((BoardViewActivity)((BoardGameEngine)this.gameRef.get()).activity).setDiceForNorlevioGame(compDice);
                Toast.makeText(((BoardGameEngine)this.gameRef.get()).activity, "Now, I play the " + compDice + " - " + compDice + " double", Toast.LENGTH_SHORT).show();
            } else {
                this.usedDice.clear();
                this.doubleSelected = false;
                this.complementSelected = false;
                Toast.makeText(((BoardGameEngine)this.gameRef.get()).activity, "Now, I roll the dice", Toast.LENGTH_SHORT).show();
                ((BoardGameEngine)this.gameRef.get()).refreshTurnState();
                ((BoardGameEngine)this.gameRef.get()).updateTurnDisplay();
            }
        } else {
            ((BoardGameEngine)this.gameRef.get()).advanceTurn();
        }

    }

    @Override
    protected void createStrategies() {
        // Same rule objects as the parent, so the dial board supplies moves.
        this.diceRules = new DefaultDiceRules();
        this.moveRules = new DialBoard();
    }

    @Override
    public void resetTurn() {
        // Clears the complement stage along with the parent's turn state.
        super.resetTurn();
        this.complementSelected = false;
    }
}
