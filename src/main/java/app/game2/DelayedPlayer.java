/*
 * Drives a player whose dice and move rules are counters, a PairCounter and a RollingCounter. Both
 * are given every new roll, reset at turn start and advanced after resetTurn. isDelayed decides
 * which counter records an emptied start point on selection. It is set by highlightMoves and
 * cleared by createStrategies and setSettings. targetPoint caches the pointOwners value at the
 * current player's first board index.
 */
package app.game2;

import android.os.Handler;

import app.norlevio.game.BoardGameEngine;
import app.norlevio.move.Move;
import app.state.PairCounter;
import app.state.RollingCounter;

import java.util.ArrayList;

public class DelayedPlayer extends BoardMovePlayer {
	boolean isDelayed;
	int targetPoint;

	public DelayedPlayer(BoardGameEngine engine, int[] players) {
		super(engine, players);

	}

	private void refreshTarget() {
		int index = playerIds[currentPlayer];
		// The value is read through boardIndexes, so it tracks the owner count at that player's
		// first position.
		targetPoint = ((BoardGameEngine) gameRef.get()).pointOwners[boardIndexes[index][0]];
	}

	@Override
	public void highlightMoves(ArrayList dice, int selectedPosition) {
		isDelayed = true;
		super.highlightMoves(dice, selectedPosition);
	}

	@Override
	public void setDiceValues(int[] v) {
		// The roll is recorded in both counters after the parent has stored it.
		super.setDiceValues(v);
		((PairCounter) diceRules).setRecent(v);
		if (moveRules != null) {
			((RollingCounter) moveRules).setRecent(v);
		}

	}

	@Override
	public void onTurnBegin() {
		((PairCounter) diceRules).reset();
		if (moveRules != null) {
			((RollingCounter) moveRules).reset();
		}
		super.onTurnBegin();
	}

	@Override
	public void undoLastMove(Move lastMove) {

		int index = playerIds[currentPlayer];
		// targetPoint is captured before the parent undo runs.
		targetPoint = ((BoardGameEngine) gameRef.get()).pointOwners[boardIndexes[index][0]];

		super.undoLastMove(lastMove);

		// read the target again once the undo animation has run
		Handler handler = new Handler();
		// new Handler() binds to the calling thread's Looper, so undoLastMove must run on a thread
		// that has one, such as the UI thread. The refresh then happens 1300 ms later.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshTarget();

			}
		}, 1300);

	}

	@Override
	protected void createStrategies() {
		diceRules = new PairCounter();
		moveRules = new RollingCounter();
		isDelayed = false;
	}

	@Override
	public void setSettings(ArrayList<Number> dieValues) {

		isDelayed = false;

		super.setSettings(dieValues);

	}

	@Override
	public void setSelectedIndex(int selIndex) {
		super.setSelectedIndex(selIndex);
		// Before any highlight pass the dice counter marks startPoint empty. After one, the move
		// counter does, if it exists.
		if (!isDelayed) {
			((PairCounter) diceRules).markEmpty(startPoint);
		}
		if (moveRules != null && isDelayed) {
			((RollingCounter) moveRules).markEmpty(startPoint);
		}
	}

	@Override
	public void resetTurn() {

		super.resetTurn();
		// The counters move to the next turn after the parent's reset.
		diceRules.nextTurn();
		if (moveRules != null) {
			moveRules.nextTurn();
		}

	}

}
