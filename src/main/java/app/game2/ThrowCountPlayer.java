/*
 * Gives extra doubles only after enough turn resets. doubleCount is raised by resetTurn and zeroed
 * by resetCurrentPlayer. startRollPhase offers the next higher double only if the roll is a double
 * other than 6-6, doubleCount exceeds 2 and the last canUseDie or canUseDice check succeeded.
 * Otherwise it advances the turn.
 */
package app.game2;

import android.widget.Toast;

import app.norlevio.game.BoardGameEngine;
import app.strategy.counting.CountingDiceStrategy;
import app.strategy.counting.CountingMoveStrategy;
import com.ixvimex.itavli.GamePlay.BoardViewActivity;

import java.util.ArrayList;

public class ThrowCountPlayer extends BoardMovePlayer {
	private int doubleCount = 0;
	private boolean lastMoveValid;

	public ThrowCountPlayer(BoardGameEngine engine, int players[]) {
		super(engine, players);

	}

	private void endTurn() {
		((BoardGameEngine) gameRef.get()).advanceTurn();
	}

	@Override
	public void resetCurrentPlayer() {
		super.resetCurrentPlayer();
		this.doubleCount = 0;
	}

	@Override
	public void startRollPhase(ArrayList dice) {

		int value = diceValues[0];

		// For example, 3-3 enters, while 6-6 or any non-double ends the turn at once.
		if ((diceValues[0] == diceValues[1] && value != 6)) {

			// At least three resetTurn calls are needed since the last resetCurrentPlayer.
			if (doubleCount > 2) {
				if (lastMoveValid) {
					// For example, 2-2 after a valid move sets the dice to 3-3 and keeps the turn.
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
								"Now, play the " + (value + 1) + " - "
										+ (value + 1) + " double",
								Toast.LENGTH_SHORT).show();
						((BoardViewActivity) ((BoardGameEngine) gameRef.get()).activity)
								.setDiceForNorlevioGame(value + 1);
					} else {

						endTurn();
					}
				} else {

					endTurn();

				}
			} else {
				endTurn();
			}
		}

		else {
			endTurn();
		}
	}

	@Override
	public boolean canUseDie(int dieVal) {

		// The cached result is what startRollPhase checks before granting the next double.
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
		diceRules = new CountingDiceStrategy();
		moveRules = new CountingMoveStrategy();
	}

	@Override
	public void resetTurn() {
		// resetTurn only counts and does not call the parent reset.
		++this.doubleCount;
	}
}
