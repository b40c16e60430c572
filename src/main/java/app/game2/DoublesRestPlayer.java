/*
 * Adds a rest-doubles turn flow to the basic rules. After a double other than 6-6, startRollPhase
 * offers the next higher double while the last move check succeeded. When that check failed, it
 * passes the rest doubles to the other player. restingDoubles marks the rest phase. lastMoveValid
 * caches the latest canUseDie or canUseDice result, which startRollPhase reads on its next call.
 */
package app.game2;

import android.widget.Toast;

import app.norlevio.game.BoardGameEngine;
import app.strategy.basic.BasicDiceStrategy;
import app.strategy.basic.BasicMoveStrategy;
import com.ixvimex.itavli.GamePlay.BoardViewActivity;

import java.util.ArrayList;

public class DoublesRestPlayer extends BoardMovePlayer {
	private boolean restingDoubles = false, lastMoveValid;

	public DoublesRestPlayer(BoardGameEngine engine, int players[]) {
		super(engine, players);

	}

	/**
	 * Rest mode is dropped before advanceTurn, so the next player starts outside it.
	 */
	private void endTurn() {
		restingDoubles = false;
		((BoardGameEngine) gameRef.get()).advanceTurn();
	}

	@Override
	public void resetCurrentPlayer() {
		super.resetCurrentPlayer();
		this.restingDoubles = false;
	}

	@Override
	public void startRollPhase(ArrayList dice) {

		// value is taken from diceValues[0], and diceValues needs at least two entries.
		int value = diceValues[0];

		// The branch is entered for any double except 6-6, or for any roll while rest mode is on.
		// For example, 5-5 enters, while 6-6 outside rest mode ends the turn.
		if ((diceValues[0] == diceValues[1] && value != 6) || restingDoubles) {
			// In rest mode, a failed last move turns rest mode off and returns to a normal roll
			// without calling advanceTurn. showOpponentMessages picks the toast wording and
			// whether the opponent is notified.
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
				// The next double is value + 1. For example, 3-3 sets the dice to 4-4. With value
				// 6 the result is 7, so this branch is skipped.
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
					// Outside rest mode the turn ends. In rest mode, rest mode ends and the player
					// is told to roll.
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

				// A failed first double starts rest mode. The engine switches to the other player,
				// updates the turn colour and prepares that player's turn.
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

		// The result is cached so the next startRollPhase knows whether the last check succeeded.
		lastMoveValid = super.canUseDie(dieVal);
		return lastMoveValid;
	}

	@Override
	public boolean canUseDice(int dieValues[]) {
		lastMoveValid = super.canUseDice(dieValues);

		return lastMoveValid;
	}

	@Override
	protected void createStrategies() {
		diceRules = new BasicDiceStrategy();
		moveRules = new BasicMoveStrategy();
	}

	@Override
	public void onSelectionCleared() {

		// Clearing the selection turns rest mode on, while cancelling a move or resetting the turn
		// turns it off.
		restingDoubles = true;
	}

	@Override
	public void onMoveCancelled() {
		restingDoubles = false;
	}

	@Override
	public void resetTurn() {
		// The parent resetTurn is not called here.
		restingDoubles = false;
	}
}
