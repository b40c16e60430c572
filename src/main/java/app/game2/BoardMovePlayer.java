/*
 * A player that uses MoveGenerator to check dice and HighlightMoveRules to mark moves. When a
 * target point is chosen, it works out where on that point's stack the moving chip should land and
 * asks the engine to animate it there. The stack's height in chips and the point's side of the
 * board decide the offset.
 */
package app.game2;

import android.graphics.RectF;

import app.norlevio.game.BoardGameEngine;
import app.norlevio.model.PathSnapshot;
import game.HighlightMoveRules;
import game.MoveGenerator;

import java.util.ArrayList;

public class BoardMovePlayer extends BasePlayer {
    public BoardMovePlayer(BoardGameEngine game, int[] playerIDs) {
        super(game, playerIDs);
    }

    /**
     * The cast holds because createStrategies always assigns a HighlightMoveRules.
     */
    @Override
    public void highlightMoves(ArrayList rolls, int index) {
        ((HighlightMoveRules)this.moveRules).markMoves(index, this.playerIds[this.currentPlayer], ((BoardGameEngine)this.gameRef.get()).pointOwners, rolls);
    }

    @Override
    public void initPositions() {
        super.initPositions();
        if (this.moveRules != null) {
            this.moveRules.initIndexes();
        }

    }

    @Override
    protected void createStrategies() {
        this.diceRules = new MoveGenerator();
        this.moveRules = new HighlightMoveRules();
    }

    /**
     * Needs currentPlayer set, because the board is handed over for the current player's id.
     */
    @Override
    public void setSettings(ArrayList<Number> customSettings) {
        this.diceRules.setBoard(this.playerIds[this.currentPlayer],((BoardGameEngine)this.gameRef.get()).pointOwners, customSettings);
    }

    @Override
    public void setSelectedIndex(int idx) {
        super.setSelectedIndex(idx);
        // A negative index only records endPoint, with no animation.
        if (idx >= 0) {
            int pid = this.playerIds[this.currentPlayer];
            int chipStep = ((BoardGameEngine)this.gameRef.get()).boardPresenter.stackSpacing;
            RectF dest = ((BoardGameEngine)this.gameRef.get()).boardPresenter.getSelectedBounds();
            PathSnapshot scaledPath = (PathSnapshot)((BoardGameEngine)this.gameRef.get()).boardPresenter.points.get(this.endPoint);
            dest.left = scaledPath.origin.x;
            // Taller stacks are drawn with three chips, so the offset is capped at three spacings.
            // Example: a 4-chip stack with spacing 40 gives an offset of 160.
            if (((BoardGameEngine)this.gameRef.get()).pointOwners[this.endPoint] != 0) {
                // Stacks taller than five are drawn with three chips and a counter
                int numberOfChips = StrictMath.abs(((BoardGameEngine)this.gameRef.get()).pointOwners[this.endPoint]) > 5 ? 3 : StrictMath.abs(((BoardGameEngine)this.gameRef.get()).pointOwners[this.endPoint]);
                // Points below 12 stack downward from their origin, so the top moves down; other
                // points stack upward.
                if (this.endPoint < 12) {
                    dest.top = scaledPath.origin.y + numberOfChips * chipStep;
                } else {
                    dest.top = scaledPath.origin.y - numberOfChips * chipStep;
                }
            } else {
                dest.top = scaledPath.origin.y;
            }

            ((BoardGameEngine)this.gameRef.get()).animateChipMove(dest, pid);
        }
    }

    @Override
    public void clearHighlights() {
        // Nothing is reset when there are no move rules.
        if (this.moveRules != null) {
            this.moveRules.onReset();
        }

    }
}
