/*
 * Implements a capture variant in which captureCounts holds a per-position copy of each board
 * snapshot's flipped value, refreshed in onTurnEnd. That array is passed to the capture move and
 * dice strategies. setSelectedIndex computes where the moving chip lands on endPoint from the
 * stack size there. It flags a capture when the landing point holds one chip of the matching sign,
 * and can unflag the start point. It then asks the engine to animate. finishTurn awards points
 * instead of passing the turn when the presenter reports an owner switch.
 */
package app.game2;

import android.graphics.RectF;
import android.util.Log;

import app.norlevio.game.BoardGameEngine;
import app.norlevio.model.PathSnapshot;
import app.strategy.capture.CaptureDiceStrategy;
import app.strategy.capture.CaptureMoveStrategy;

import java.util.ArrayList;

public class CapturePlayer extends BasePlayer {

	
	/**
	 * One slot per board position, filled from each snapshot's flipped flag in onTurnEnd.
	 */
	private int captureCounts[] = new int[26];

	public CapturePlayer(BoardGameEngine engine, int players[]) {
		super(engine, players);
		
	}

	/**
	 * The current player's id, pointOwners and captureCounts go to the capture move strategy, so
	 * move finding sees the last recorded flip state.
	 */
	@Override
	public void highlightMoves(ArrayList dice, int selectedPosition) {
		((CaptureMoveStrategy) moveRules).findMoves(selectedPosition,
				playerIds[currentPlayer], ((BoardGameEngine) gameRef.get()).pointOwners, dice,
				captureCounts);

	}

	@Override
	protected void finishTurn(ArrayList moves) {

		// On an owner switch, the current player is set as next and points are awarded, and the
		// parent finishTurn is skipped.
		if (((BoardGameEngine) gameRef.get()).boardPresenter.isOwnerSwitched()) {
			((BoardGameEngine) gameRef.get()).nextPlayer = currentPlayer;
			((BoardGameEngine) gameRef.get()).awardPoints();
		} else {

			super.finishTurn(moves);
		}

	}

	@Override
	public void onTurnEnd() {
		ArrayList l = ((BoardGameEngine) gameRef.get()).boardPresenter.points;

		// captureCounts has 26 slots, so a points list longer than that throws
		// ArrayIndexOutOfBoundsException here.
		for (int i = 0; i < l.size(); ++i) {
			PathSnapshot snap = (PathSnapshot) l.get(i);
			this.captureCounts[i] = snap.flipped;
		}

	}

	@Override
	public void initPositions() {
		super.initPositions();
		// initIndexes runs only if createStrategies has already set moveRules.
		if (moveRules != null) {
			moveRules.initIndexes();
		}

	}

	@Override
	protected void createStrategies() {
		diceRules = new CaptureDiceStrategy();
		moveRules = new CaptureMoveStrategy();
	}

	@Override
	public void setSettings(ArrayList<Number> dieValues) {

		((CaptureDiceStrategy) diceRules).applySettings(playerIds[currentPlayer],
				((BoardGameEngine) gameRef.get()).pointOwners, dieValues, captureCounts);
	
	}

	@Override
	public void onDiceHidden() {
		// When startPoint holds a stack of two and its recorded count is 1, that point is
		// unflagged as the dice are hidden. setSelectedIndex applies the same check for stacks of
		// two.
		if (StrictMath.abs(((BoardGameEngine) gameRef.get()).pointOwners[startPoint]) == 2) {
			Log.d("MOVE", String.format("CAP %d at %d",
					Integer.valueOf(captureCounts[startPoint]), Integer.valueOf(startPoint)));

			if (captureCounts[startPoint] == 1) {

				((BoardGameEngine) gameRef.get()).boardPresenter
						.markUnflipped(startPoint);

				Log.d("MOVE", String.format("CHIP %d was UNCaptured", Integer.valueOf(startPoint)));

			}
		}

	}

	@Override
	public void setSelectedIndex(int selIndex) {
		super.setSelectedIndex(selIndex);
		// A negative index still reaches the parent, but no landing or capture is computed.
		if (selIndex < 0) {
			return;
		}

		RectF finalPos;
		int index = playerIds[currentPlayer];
		int[] indexes = inverseIndexes[index];
		int fromIndex = indexes[startPoint];
		int toIndex = indexes[endPoint];
		int spacing = ((BoardGameEngine) gameRef.get()).boardPresenter.stackSpacing;

		// left and top are written into the rect that getSelectedBounds returns, and that rect is
		// then passed to animateChipMove.
		finalPos = ((BoardGameEngine) gameRef.get()).boardPresenter.getSelectedBounds();
		PathSnapshot snap = (PathSnapshot) ((BoardGameEngine) gameRef.get()).boardPresenter.points
				.get(endPoint);
		finalPos.left = snap.origin.x;
		// A single chip on startPoint takes this branch. It computes the landing, may flag a
		// capture, animates and returns before the two-stack check.
		if (StrictMath.abs(((BoardGameEngine) gameRef.get()).pointOwners[startPoint]) == 1) {
			if (((BoardGameEngine) gameRef.get()).pointOwners[endPoint] == 0) {
				finalPos.top = snap.origin.y;

			}
			else {
				int depth = StrictMath.abs(((BoardGameEngine) gameRef.get()).pointOwners[endPoint]);
				// stacks higher than 5 are drawn at depth 3
				depth = depth > 5 ? 3
						: depth;

				// Points below 12 stack downward from the origin, and the others stack upward. For
				// example, depth 2 with spacing 30 gives origin.y + 60 or origin.y - 60.
				if (endPoint < 12) {
					finalPos.top = snap.origin.y + depth * spacing;
				} else {
					finalPos.top = snap.origin.y - depth * spacing;
				}

				// A capture is flagged only when endPoint holds exactly one chip signed +1 while
				// the player id is 1, or signed -1 while it is 0.
				if ((((BoardGameEngine) gameRef.get()).pointOwners[endPoint] == 1 && index == 1)
						|| (((BoardGameEngine) gameRef.get()).pointOwners[endPoint] == -1 && index == 0)) {

					((BoardGameEngine) gameRef.get()).boardPresenter.markFlipped(endPoint);

					Log.d("MOVE", String.format("CHIP %d was Captured", Integer.valueOf(endPoint)));

				}

			}
			((BoardGameEngine) gameRef.get()).animateChipMove(finalPos, index);
			return;
		}

		// When startPoint holds two chips and captureCounts there is 1, the point is unflagged
		// before the landing is computed.
		if (StrictMath.abs(((BoardGameEngine) gameRef.get()).pointOwners[startPoint]) == 2) {
			Log.d("MOVE", String.format("CAP %d at %d",
					Integer.valueOf(captureCounts[startPoint]), Integer.valueOf(startPoint)));

				if (captureCounts[startPoint] == 1) {

					((BoardGameEngine) gameRef.get()).boardPresenter
							.markUnflipped(startPoint);

					Log.d("MOVE", String.format("CHIP %d was UNCaptured",
							Integer.valueOf(startPoint)));
				}

			
		}

		// check capturing
		if (((BoardGameEngine) gameRef.get()).pointOwners[endPoint] == 0) {
			finalPos.top = snap.origin.y;
		} else {

			int depth = StrictMath.abs(((BoardGameEngine) gameRef.get()).pointOwners[endPoint]);
			// Deep stacks are clamped the same way as in the single-chip branch. For example, 7
			// chips give an offset of 3 * spacing.
			depth = depth > 5 ? 3 : depth;

			if (endPoint < 12) {
				finalPos.top = snap.origin.y + depth * spacing;
			} else {
				finalPos.top = snap.origin.y - depth * spacing;
			}

			if ((((BoardGameEngine) gameRef.get()).pointOwners[endPoint] == 1 && index == 1)
					|| (((BoardGameEngine) gameRef.get()).pointOwners[endPoint] == -1 && index == 0)) {

				((BoardGameEngine) gameRef.get()).boardPresenter.markFlipped(endPoint);

				Log.d("MOVE", String.format("CHIP %d was Captured", Integer.valueOf(endPoint)));

			}

		}
		((BoardGameEngine) gameRef.get()).animateChipMove(finalPos, index);

	}

	@Override
	public void clearHighlights() {
		// Only the move strategy is reset, and only if it exists.
		if (moveRules != null) {
			moveRules.onReset();
		}

	}
}
