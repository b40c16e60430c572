/*
 * Runs the same rest-doubles turn flow as the basic-rules player, but on top of the capture
 * player. It keeps the capture strategies, capture counts and landing logic from that class.
 * restingDoubles marks the rest phase. lastMoveValid caches the latest canUseDie or canUseDice
 * result for startRollPhase. Both fields are package-visible here.
 */
package app.game2;

import android.widget.Toast;

import app.norlevio.game.BoardGameEngine;
import com.ixvimex.itavli.GamePlay.BoardViewActivity;

import java.util.ArrayList;

public class FlaggedDoublesPlayer extends CapturePlayer {
	boolean restingDoubles = false, lastMoveValid;

	public FlaggedDoublesPlayer(BoardGameEngine engine, int players[]) {
		super(engine, players);
		

	}

	/**
	 * Rest mode is cleared before the engine advances the turn.
	 */
	private void endTurn() {
		restingDoubles = false;
		((BoardGameEngine) gameRef.get()).advanceTurn();
	}

	@Override
	public void resetCurrentPlayer() {
		super.resetCurrentPlayer();
		// Rest mode is cleared after the parent has reset the current player.
		this.restingDoubles = false;
	}

	@Override
	public void startRollPhase(ArrayList dice) {

		// value is diceValues[0], so diceValues needs at least two entries.
		int value = diceValues[0];

		// The branch is entered for a double below 6-6, or for any roll during rest mode. For
		// example, 4-4 enters, while 6-6 outside rest mode ends the turn.
		if ((diceValues[0] == diceValues[1] && value != 6) || restingDoubles) {
			// A failed move during rest mode ends rest mode and returns to normal rolling without
			// calling advanceTurn.
			if (!lastMoveValid && restingDoubles) {

				
				((BoardGameEngine) gameRef.get()).activity
						.setRestDoublesMode(false);
				
				restingDoubles = false;
				if (showOpponentMessages) {
					Toast.makeText(((BoardGameEngine) gameRef.get()).activity,
							"Now, your opponent will roll the dice",
							Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(((BoardGameEngine) gameRef.get()).activity,
							"Now, roll the dice", Toast.LENGTH_SHORT).show();

				}

				((BoardGameEngine) gameRef.get()).updateTurnDisplay();
				if (showOpponentMessages) {

					((BoardGameEngine) gameRef.get()).onOpponentMove(
							703, null, null);
				}
				return;
			}
			if (lastMoveValid) {
				// The next double is value + 1. For example, 2-2 becomes 3-3, and value 6 gives 7,
				// which skips this branch.
				if (value + 1 < 7) {
					if (showOpponentMessages) {
						ArrayList data = new ArrayList(2);
						data.add(new Integer(value + 1));
						((BoardGameEngine) gameRef.get()).onOpponentMove(
								700,
								data,
								"Your opponent plays the " + (value + 1)
										+ " - " + (value + 1) + " double");
					}

					Toast.makeText(
							((BoardGameEngine) gameRef.get()).activity,
							"Now, play the " + (value + 1) + " - " + (value + 1)
									+ " double", Toast.LENGTH_SHORT).show();
					((BoardViewActivity) ((BoardGameEngine) gameRef.get()).activity)
							.setDiceForNorlevioGame(value + 1);
				} else {
					// At value 6 the turn ends outside rest mode. In rest mode, rest mode ends and
					// a normal roll is prompted.
					if (!restingDoubles) {
						endTurn();
					} else {
						if (restingDoubles) {
							restingDoubles = false;
							Toast.makeText(
									((BoardGameEngine) gameRef.get()).activity,
									"Now, roll the dice", Toast.LENGTH_SHORT)
									.show();
							((BoardGameEngine) gameRef.get()).updateTurnDisplay();
							if (showOpponentMessages) {

								((BoardGameEngine) gameRef.get())
										.onOpponentMove(101,
												null,
												"Your opponent rolls the dice");
							}

						}
					}
				}
			} else {

				// A failed first double starts rest mode, switches to the other player and
				// prepares their turn.
				if (!restingDoubles) {
					restingDoubles = true;

					((BoardGameEngine) gameRef.get()).switchCurrentPlayer();
					((BoardGameEngine) gameRef.get()).activity
							.setTurnPlayerColor(currentPlayer);
					((BoardGameEngine) gameRef.get()).prepareTurn();
					if (showOpponentMessages) {
						Toast.makeText(((BoardGameEngine) gameRef.get()).activity,
								"It is your opponent turn to play the rest doubles",
								Toast.LENGTH_SHORT).show();

						((BoardGameEngine) gameRef.get()).onOpponentMove(
								702, null, null);

					} else {
						Toast.makeText(
								((BoardGameEngine) gameRef.get()).activity,
								"It is your turn to play the rest doubles",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		}

		else {
			endTurn();
		}
	}

	@Override
	public boolean canUseDie(int dieVal) {

		// Caching the result lets startRollPhase tell whether the last move was possible.
		lastMoveValid = super.canUseDie(dieVal);
		return lastMoveValid;
	}

	@Override
	public boolean canUseDice(int dieValues[]) {
		lastMoveValid = super.canUseDice(dieValues);

		return lastMoveValid;
	}

	@Override
	public void onSelectionCleared() {

		// Clearing the selection turns rest mode on.
		restingDoubles = true;
	}

	@Override
	public void onMoveCancelled() {
		restingDoubles = false;
	}

	@Override
	public void resetTurn() {
		// Only rest mode is cleared here, and no parent resetTurn runs.
		restingDoubles = false;
	}
}
