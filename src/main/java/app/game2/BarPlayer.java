/*
 * Places checkers in a column between board snapshots 5 and 6 when backwardDirection is -1, and
 * hands every other direction to the dial-turn parent. animateNextMove queues one animation per
 * call, each a spacing step below the last. It uses moveCount as a running offset that persists
 * across calls. layoutSelectedTiles restacks selected chips that already sit on that column.
 */
package app.game2;

import android.graphics.RectF;

import app.norlevio.game.BoardGameEngine;
import app.norlevio.model.AnimationTarget;
import app.norlevio.model.FlyingImageView;
import app.norlevio.model.PathSnapshot;
import com.ixvimex.itavli.myApp;

import java.util.ArrayList;

public class BarPlayer extends DialTurnController {

	public BarPlayer(BoardGameEngine engine, int players[]) {
		super(engine, players);
		

	}

	
	@Override
	protected void animateNextMove() {

		if (backwardDirection != -1) {
			super.animateNextMove();
			return;
		}

		int spacing = ((BoardGameEngine) gameRef.get()).boardPresenter.stackSpacing;
		// moveCount grows before it is used, so the first queued checker lands one spacing below
		// the base. For example, a base top of 400 with spacing 20 gives 420.
		++this.moveCount;
		PathSnapshot startBar = (PathSnapshot) ((BoardGameEngine) gameRef
				.get()).boardPresenter.points
				.get(5);
		PathSnapshot destBar = (PathSnapshot) ((BoardGameEngine) gameRef.get()).boardPresenter.points
				.get(6);

		PathSnapshot snap = (PathSnapshot) ((BoardGameEngine) gameRef.get()).boardPresenter.points
				.get(23);

		FlyingImageView v = ((BoardGameEngine) gameRef.get()).boardPresenter
				.getTopChecker((endPoint));
		RectF finalPos = new RectF();
		// Column x is the mean of the origins of snapshots 5 and 6. The base y is the mean of the
		// y of snapshots 5 and 23.
		finalPos.left = (startBar.origin.x + destBar.origin.x) / 2;
		finalPos.top = (startBar.origin.y + snap.origin.y) / 2 + this.moveCount
				* spacing;
		FlyingImageView view = ((BoardGameEngine) gameRef.get()).boardPresenter.getSelectedChecker();
		// The top checker of endPoint is queued as a pending target on the selected checker. When
		// no checker is selected, nothing is queued.
		if (view != null) {
			app.norlevio.model.AnimationTarget target = new AnimationTarget(v,
					finalPos);
			view.pendingViews.add(target);
			view.startPending = true;

		}
	}

	@Override
	protected void layoutSelectedTiles() {

		if (backwardDirection != -1) {
			super.layoutSelectedTiles();
			return;
		}

		int spacing = ((BoardGameEngine) gameRef.get()).boardPresenter.stackSpacing;
		selecting = false;
		int itemCount = 0;
		ArrayList models = ((BoardGameEngine) gameRef.get()).boardModel.chips;

		RectF finalPos = new RectF();
		for (int i = 0; i < models.size(); ++i) {

			FlyingImageView view = (FlyingImageView) models.get(i);
			if (view.selected) {
				itemCount++;

				// The chip's x comes from getX once the screen reports ready, and from getLeft
				// before that.
				if (myApp.isScreenReady()) {

					finalPos.left = view.getX();
				} else {

					finalPos.left = view.getLeft();
				}

				PathSnapshot startBar = (PathSnapshot) ((BoardGameEngine) gameRef
						.get()).boardPresenter.points
						.get(5);
				PathSnapshot destBar = (PathSnapshot) ((BoardGameEngine) gameRef
						.get()).boardPresenter.points
						.get(6);

				PathSnapshot snap = (PathSnapshot) ((BoardGameEngine) gameRef
						.get()).boardPresenter.points
						.get(23);

				// This is an exact float comparison, so only chips whose left already equals the
				// column x are moved. itemCount counts every selected chip, whether or not it is
				// moved, so the third selected chip lands three spacings below the base.
				if (finalPos.left == (startBar.origin.x + destBar.origin.x) / 2) {
					finalPos.top = (startBar.origin.y + snap.origin.y) / 2
							+ itemCount * spacing;

					((BoardGameEngine) gameRef.get()).boardModel.moveChip(finalPos, view.id);
				}

			}
		}
	}

}
