/*
 * Runs one player's turn on a backgammon-style board. It turns dice values into board targets,
 * places and animates chips, and keeps the engine's signed point counts in pointOwners up to date.
 * Its behaviour splits on the selecting flag, which is true when any of the current player's chips
 * carries the selected flag. In that mode a move starts from a selected chip instead of the top of
 * a point, distance is counted from the player's own index, and moveCount tracks chips queued in
 * the middle column. The selecting flag is updated only by resetCurrentPlayer, onTurnEnd,
 * focusStartPoint and layoutSelectedTiles, and tileFlags only by the first two, so the move
 * methods act on whatever those last set.
 */
package app.game2;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixvimex.itavli.myApp;

import java.util.ArrayList;

import app.norlevio.animation.BackgammonBoard;
import dial.DefaultDiceRules;
import dial.DialBoard;
import app.norlevio.game.BoardGameEngine;
import app.game.GameType;
import app.norlevio.model.AnimationListener;
import app.norlevio.model.AnimationTarget;
import app.norlevio.model.CheckIconView;
import app.norlevio.model.FlyingImageView;
import app.norlevio.model.PathSnapshot;
import app.norlevio.move.Move;

public class DialTurnController extends BasePlayer {
    /**
     * Number of chips queued in the middle column this turn. animateNextMove raises it, a selected
     * chip landing lowers it, and undoLastMove restores it from the move's extraMoves.
     */
    protected int moveCount = 0;
    /**
     * One 0/1 flag per chip of the current player (15 chips), copied from each chip's selected
     * state in onTurnEnd and handed to layoutBoard and applySettings.
     */
    private int[] tileFlags = new int[15];
    /**
     * True while the current player has at least one selected chip; it switches several overrides
     * from the base behaviour to the selected-chip path.
     */
    protected boolean selecting = false;

    public DialTurnController(BoardGameEngine game, int[] points) {
        super(game, points);
    }

    @Override
    public void resetCurrentPlayer() {
        super.resetCurrentPlayer();
        this.selecting = false;
        this.moveCount = 0;
        for (int i = 0; i < 15; i++) {
            this.tileFlags[i] = 0;
        }
    }

    @Override
    public void highlightMoves(ArrayList allowedMoves, int startPoint) {
        ArrayList<FlyingImageView> chips = (ArrayList) ((BoardGameEngine) this.gameRef.get()).boardModel.chips;
        int[] selectedFlags = new int[30];
        for (int i = 0; i < 30; i++) {
            selectedFlags[i] = 0;
            selectedFlags[i] = ((FlyingImageView) chips.get(i)).selected ? 1 : 0;
        }
        ((DialBoard) this.moveRules).evaluate(startPoint, this.playerIds[this.currentPlayer], ((BoardGameEngine) this.gameRef.get()).pointOwners, allowedMoves, selectedFlags);
    }

    @Override
    public void undoLastMove(Move move) {
        // moveCount is read back from the undone move so the middle-column row used by the next
        // capture matches the restored board.
        super.undoLastMove(move);
        this.moveCount = move.extraMoves;
    }

    @Override
    protected void updateStartPoint(int op) {
        if (this.startPoint != -1 && !this.selecting) {
            if (op == 0) {
                int[] iArr = ((BoardGameEngine) this.gameRef.get()).pointOwners;
                int i = this.startPoint;
                iArr[i] = iArr[i] - 1;
            } else {
                int[] iArr2 = ((BoardGameEngine) this.gameRef.get()).pointOwners;
                int i2 = this.startPoint;
                iArr2[i2] = iArr2[i2] + 1;
            }
            // Indexes 24 and up are not regular points, so the stack display is adjusted only for
            // points 0 to 23.
            if (this.startPoint < 24) {
                // A stack taller than five keeps its counter in sync with the absolute count. At
                // exactly five the stack is spread out and its count display reset to 0.
                if (java.lang.StrictMath.abs(((BoardGameEngine) this.gameRef.get()).pointOwners[this.startPoint]) > 5) {
                    ((BoardGameEngine) this.gameRef.get()).boardModel.setCounter(this.startPoint, java.lang.StrictMath.abs(((BoardGameEngine) this.gameRef.get()).pointOwners[this.startPoint]));
                }
                if (java.lang.StrictMath.abs(((BoardGameEngine) this.gameRef.get()).pointOwners[this.startPoint]) == 5) {
                    ((BoardGameEngine) this.gameRef.get()).boardPresenter.spreadStack(this.startPoint);
                    ((BoardGameEngine) this.gameRef.get()).boardPresenter.showStackCount(this.startPoint, 0);
                }
            }
        }
    }

    /**
     * Maps each allowed dice value to a board index and hands the list to layoutMoveTargets,
     * optionally showing the target stacks first when highlightLegalMoves is on.
     */
    protected void updateTiles(ArrayList allowedMoves) {
        ArrayList<Integer> moves = new ArrayList(allowedMoves.size());
        for (int i = 0; i < allowedMoves.size(); i++) {
            int num = ((Number) allowedMoves.get(i)).intValue();
            if (num >= 0) {
                // When selecting, the value is already a position in the player's own numbering.
                // Otherwise it is an offset from startPoint in that numbering. Example:
                // startPoint's own index 3 and value 4 give boardIndexes[player][7].
                if (this.selecting) {
                    if (((BoardGameEngine) this.gameRef.get()).settings.highlightLegalMoves) {
                        ((BoardGameEngine) this.gameRef.get()).boardModel.showStack(this.boardIndexes[this.playerIds[this.currentPlayer]][((Number) allowedMoves.get(i)).intValue()]);
                    }
                    moves.add(new Integer(this.boardIndexes[this.playerIds[this.currentPlayer]][((Number) allowedMoves.get(i)).intValue()]));
                } else {
                    if (((BoardGameEngine) this.gameRef.get()).settings.highlightLegalMoves) {
                        ((BoardGameEngine) this.gameRef.get()).boardModel.showStack(this.boardIndexes[this.playerIds[this.currentPlayer]][this.inverseIndexes[this.playerIds[this.currentPlayer]][this.startPoint] + ((Number) allowedMoves.get(i)).intValue()]);
                    }
                    moves.add(new Integer(this.boardIndexes[this.playerIds[this.currentPlayer]][this.inverseIndexes[this.playerIds[this.currentPlayer]][this.startPoint] + ((Number) allowedMoves.get(i)).intValue()]));
                }
            } else {
                // Negative moves lead off the board, onto the player's side stack (24 or 25)
                if (this.playerIds[this.currentPlayer] == 0) {
                    if (((BoardGameEngine) this.gameRef.get()).settings.highlightLegalMoves) {
                        ((BoardGameEngine) this.gameRef.get()).boardModel.showStack(24);
                    }
                    ((CheckIconView) ((BoardGameEngine) this.gameRef.get()).boardModel.chipStacks.get(24)).bringToFront();
                } else if (this.playerIds[this.currentPlayer] == 1) {
                    if (((BoardGameEngine) this.gameRef.get()).settings.highlightLegalMoves) {
                        ((BoardGameEngine) this.gameRef.get()).boardModel.showStack(25);
                    }
                    ((CheckIconView) ((BoardGameEngine) this.gameRef.get()).boardModel.chipStacks.get(25)).bringToFront();
                }
                // Negative values are passed to the view unchanged instead of being mapped through
                // boardIndexes.
                moves.add(new Integer(num));
            }
        }
        ((BoardGameEngine) this.gameRef.get()).activity.getBoardView().layoutMoveTargets(moves);
    }

    /**
     * Queues the chip on top of endPoint to fly to the next free row of the middle column.
     * moveCount is raised first, so the first chip lands at row 0 and the second one separation
     * lower.
     */
    protected void animateNextMove() {
        int separation = ((BoardGameEngine) this.gameRef.get()).boardPresenter.stackSpacing;
        this.moveCount++;
        PathSnapshot marker3 = (PathSnapshot) ((BoardGameEngine) this.gameRef.get()).boardPresenter.points.get(5);
        PathSnapshot temp = (PathSnapshot) ((BoardGameEngine) this.gameRef.get()).boardPresenter.points.get(23);
        PathSnapshot temp2 = (PathSnapshot) ((BoardGameEngine) this.gameRef.get()).boardPresenter.points.get(6);
        FlyingImageView currentChip = ((BoardGameEngine) this.gameRef.get()).boardPresenter.getTopChecker(this.endPoint);
        // Captured chips are queued in a column at the middle of the board
        RectF next = new RectF();
        // The column's x is the midpoint of points 5 and 6. Its base y is the midpoint of points 5
        // and 23.
        next.left = (marker3.origin.x + temp2.origin.x) / 2.0f;
        next.top = ((marker3.origin.y + temp.origin.y) / 2.0f) + (this.moveCount - 1) * separation;
        FlyingImageView currentChip2 = ((BoardGameEngine) this.gameRef.get()).boardPresenter.getSelectedChecker();
        // The target is attached to the selected checker's pending list. With no selected checker
        // nothing is queued, but moveCount has still been raised.
        if (currentChip2 != null) {
            ((ArrayList) currentChip2.pendingViews).add(new AnimationTarget(currentChip, next));
            currentChip2.startPending = java.lang.Boolean.valueOf(true);
        }
    }

    /**
     * Ends selecting and restacks the selected chips that sit in the middle column into
     * consecutive rows from the column's base y.
     */
    protected void layoutSelectedTiles() {
        int separation = ((BoardGameEngine) this.gameRef.get()).boardPresenter.stackSpacing;
        this.selecting = false;
        ArrayList<FlyingImageView> chips = (ArrayList) ((BoardGameEngine) this.gameRef.get()).boardModel.chips;
        RectF move = new RectF();
        int counter = 0;
        for (int i = 0; i < chips.size(); i++) {
            FlyingImageView temp = (FlyingImageView) chips.get(i);
            if (temp.selected) {
                // Uses the view's current x once the screen is ready, or else its layout left
                // edge.
                if (myApp.isScreenReady()) {
                    move.left = temp.getX();
                } else {
                    move.left = temp.getLeft();
                }
                PathSnapshot marker3 = (PathSnapshot) ((BoardGameEngine) this.gameRef.get()).boardPresenter.points.get(5);
                PathSnapshot temp2 = (PathSnapshot) ((BoardGameEngine) this.gameRef.get()).boardPresenter.points.get(23);
                PathSnapshot temp3 = (PathSnapshot) ((BoardGameEngine) this.gameRef.get()).boardPresenter.points.get(6);
                // Only chips lying in the middle column are restacked
                if (move.left == (marker3.origin.x + temp3.origin.x) / 2.0f) {
                    move.top = ((marker3.origin.y + temp2.origin.y) / 2.0f) + counter * separation;
                    ((BoardGameEngine) this.gameRef.get()).boardModel.moveChip(move, temp.id);
                }
                // The row counter advances for every selected chip, even one left outside the
                // column, so a chip's row follows its order among all selected chips.
                counter++;
            }
        }
    }

    @Override
    public boolean canSkipTurn() {
        return true;
    }

    @Override
    protected void finishTurn(ArrayList allowsMoves) {
        // After game over, neither the restacking nor the base turn finish runs.
        if (!((BoardGameEngine) this.gameRef.get()).gameOver) {
            layoutSelectedTiles();
            super.finishTurn(allowsMoves);
        }
    }

    @Override
    public void onTurnEnd() {
        // getChips must return at least 15 chips for the current player. Both tileFlags and
        // selecting are rebuilt from their selected state.
        ArrayList<FlyingImageView> tiles = (ArrayList) ((BoardGameEngine) this.gameRef.get()).boardModel.getChips(this.playerIds[this.currentPlayer]);
        this.selecting = false;
        for (int i = 0; i < 15; i++) {
            this.tileFlags[i] = 0;
            this.tileFlags[i] = ((FlyingImageView) tiles.get(i)).selected ? 1 : 0;
            if (this.tileFlags[i] == 1) {
                this.selecting = true;
            }
        }
    }

    @Override
    public void showBoardMoves(GameType gameType) {
        ((BoardGameEngine) this.gameRef.get()).activity.getBoardView().layoutBoard(((BoardGameEngine) this.gameRef.get()).pointOwners, this.playerIds[this.currentPlayer], this.tileFlags, gameType);
    }

    @Override
    public void startMoveAnimation() {
        // Without selected chips the base animation runs. Otherwise the move starts from a
        // selected chip.
        if (!this.selecting) {
            super.startMoveAnimation();
            return;
        }
        // The loop does not stop at the first hit, so the highest selected chip index wins. If
        // none is selected, startPoint keeps its previous value.
        for (int i = 0; i < 15; i++) {
            if (((BoardGameEngine) this.gameRef.get()).boardModel.isChipSelected(this.playerIds[this.currentPlayer], i)) {
                this.startPoint = i;
            }
        }
        ((BoardGameEngine) this.gameRef.get()).boardPresenter.selectAt(this.startPoint, this.playerIds[this.currentPlayer]);
        // The landing point is the rule's move stop mapped from the player's own numbering to a
        // board index.
        this.endPoint = this.boardIndexes[this.playerIds[this.currentPlayer]][this.moveRules.getMoveStop()];
        ((BoardGameEngine) this.gameRef.get()).selectedPoint = this.startPoint;
        // After 400 ms on the main thread the move is reported as animated. endPoint is read when
        // the Runnable runs, not when it is posted.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                DialTurnController.this.onMoveAnimated(new Integer(DialTurnController.this.endPoint));
            }
        }, 400);
    }

    @Override
    public int getExtraMoves() {
        // Reports moveCount, the same value undoLastMove later restores from move.extraMoves.
        return this.moveCount;
    }

    @Override
    public void initPositions() {
        super.initPositions();
        // moveRules is typed as BackgammonBoard; its indexes are set up only once createStrategies
        // has assigned it.
        BackgammonBoard backgammonBoard = this.moveRules;
        if (backgammonBoard != null) {
            backgammonBoard.initIndexes();
        }
    }

    @Override
    protected void createStrategies() {
        // highlightMoves and setSettings cast these fields to DialBoard and DefaultDiceRules, so
        // those casts depend on this pairing.
        this.diceRules = new DefaultDiceRules();
        this.moveRules = new DialBoard();
    }

    @Override
    protected void applyDiceMoves() {
        ArrayList<Number> allowsMoves = this.diceRules.getArray();
        ((BoardGameEngine) this.gameRef.get()).boardModel.hideStacks();
        updateTiles(allowsMoves);
    }

    @Override
    public int getDistance(int player, int endPoint, int startPoint) {
        // For a selected chip the distance ignores endPoint and is its own index plus one. For
        // example, own index 4 gives 5.
        if (!this.selecting) {
            return super.getDistance(player, endPoint, startPoint);
        }
        return this.inverseIndexes[player][startPoint] + 1;
    }

    @Override
    public boolean hasPendingMove() {
        return this.selecting;
    }

    @Override
    public void highlightStartPoint() {
        // For a selected chip, that chip itself is marked as selected and redrawn instead of the
        // base highlight.
        if (!this.selecting) {
            super.highlightStartPoint();
            return;
        }
        ((BoardGameEngine) this.gameRef.get()).boardPresenter.selectAt(this.startPoint, this.playerIds[this.currentPlayer]);
        View chip = ((BoardGameEngine) this.gameRef.get()).boardPresenter.getSelectedChecker();
        chip.setSelected(true);
        chip.invalidate();
    }

    @Override
    public void setSettings(ArrayList<Number> settings) {
        ((DefaultDiceRules) this.diceRules).applySettings(this.playerIds[this.currentPlayer], ((BoardGameEngine) this.gameRef.get()).pointOwners, settings, this.tileFlags);
    }

    @Override
    public void setSelectedIndex(final int position) {
        // The base class runs first even for a negative position, which then ends the method.
        super.setSelectedIndex(position);
        if (position < 0) {
            return;
        }
        int player = this.playerIds[this.currentPlayer];
        int separation = ((BoardGameEngine) this.gameRef.get()).boardPresenter.stackSpacing;
        // The selected checker's bounds are reused as the target rectangle; only left and top are
        // replaced.
        RectF move = ((BoardGameEngine) this.gameRef.get()).boardPresenter.getSelectedBounds();
        PathSnapshot dest = (PathSnapshot) ((BoardGameEngine) this.gameRef.get()).boardPresenter.points.get(this.endPoint);
        move.left = dest.origin.x;
        int position1;
        // Three branches share the same target rule: an empty point gives the base y, a lone chip
        // of the other player is cleared and the chip sits one step in, and otherwise the chip
        // sits as many steps in as there are chips. The non-selecting branches differ from this
        // one only in calling animateChipMove.
        if (this.selecting) {
            // The test treats a count of 1 as player 0's own chip and -1 as player 1's. For
            // example, a count of -1 with player 0 is cleared, while a count of 1 with player 0 is
            // stacked.
            if (((BoardGameEngine) this.gameRef.get()).pointOwners[this.endPoint] == 0) {
                move.top = dest.origin.y;
            } else if (java.lang.StrictMath.abs(((BoardGameEngine) this.gameRef.get()).pointOwners[this.endPoint]) <= 1 && ((((BoardGameEngine) this.gameRef.get()).pointOwners[this.endPoint] != 1 || player != 0) && (((BoardGameEngine) this.gameRef.get()).pointOwners[this.endPoint] != -1 || player != 1))) {
                // A single opposing chip on the target point is captured
                int[] iArr = ((BoardGameEngine) this.gameRef.get()).pointOwners;
                int i = this.endPoint;
                // Subtracting the count from itself sets the point to zero.
                iArr[i] = iArr[i] - ((BoardGameEngine) this.gameRef.get()).pointOwners[this.endPoint];
                // With two players this picks the other seat: 0 gives 1 and 1 gives 0.
                position1 = this.currentPlayer - 1;
                if (position1 < 0) {
                    position1 = 1;
                }
                ((BoardGameEngine) this.gameRef.get()).boardPresenter.highlightAt(true, this.endPoint, this.playerIds[position1]);
                animateNextMove();
                // Points below 12 stack by adding to y and the others by subtracting from it.
                if (this.endPoint < 12) {
                    move.top = dest.origin.y + separation;
                } else {
                    move.top = dest.origin.y - separation;
                }
                ((BoardGameEngine) this.gameRef.get()).boardPresenter.resetPoint(this.endPoint);
            } else {
                position1 = java.lang.StrictMath.abs(((BoardGameEngine) this.gameRef.get()).pointOwners[this.endPoint]);
                // Large stacks are capped at offset 3. Example: 7 chips on point 15 give top =
                // origin.y - 3 * separation.
                if (position1 > 5) {
                    position1 = 3;
                }
                if (this.endPoint < 12) {
                    move.top = dest.origin.y + position1 * separation;
                } else {
                    move.top = dest.origin.y - position1 * separation;
                }
            }
            ((BoardGameEngine) this.gameRef.get()).boardPresenter.addChecker(this.endPoint, player);
            ((BoardGameEngine) this.gameRef.get()).boardPresenter.highlightSelected(false);
            // A landing selected chip lowers moveCount. After a capture, animateNextMove first
            // raised it, so a count of 2 becomes 3 for the captured chip's row and then returns to
            // 2.
            this.moveCount--;
            FlyingImageView currentChip = ((BoardGameEngine) this.gameRef.get()).boardPresenter.getSelectedChecker();
            if (currentChip != null) {
                currentChip.bringToFront();
                currentChip.listener = new AnimationListener() {
                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onFinished() {
                        ((BoardGameEngine) DialTurnController.this.gameRef.get()).notifyMoveEnded();
                    }
                };
                currentChip.animateTo(move);
            }
        } else if (java.lang.StrictMath.abs(((BoardGameEngine) this.gameRef.get()).pointOwners[this.startPoint]) == 1) {
            if (((BoardGameEngine) this.gameRef.get()).pointOwners[this.endPoint] == 0) {
                move.top = dest.origin.y;
            } else if (java.lang.StrictMath.abs(((BoardGameEngine) this.gameRef.get()).pointOwners[this.endPoint]) <= 1 && ((((BoardGameEngine) this.gameRef.get()).pointOwners[this.endPoint] != 1 || player != 0) && (((BoardGameEngine) this.gameRef.get()).pointOwners[this.endPoint] != -1 || player != 1))) {
                int[] iArr2 = ((BoardGameEngine) this.gameRef.get()).pointOwners;
                int i2 = this.endPoint;
                iArr2[i2] = iArr2[i2] - ((BoardGameEngine) this.gameRef.get()).pointOwners[this.endPoint];
                position1 = this.currentPlayer - 1;
                if (position1 < 0) {
                    position1 = 1;
                }
                ((BoardGameEngine) this.gameRef.get()).boardPresenter.highlightAt(true, this.endPoint, this.playerIds[position1]);
                animateNextMove();
                if (this.endPoint < 12) {
                    move.top = dest.origin.y + separation;
                } else {
                    move.top = dest.origin.y - separation;
                }
                ((BoardGameEngine) this.gameRef.get()).boardPresenter.resetPoint(this.endPoint);
            } else {
                position1 = java.lang.StrictMath.abs(((BoardGameEngine) this.gameRef.get()).pointOwners[this.endPoint]);
                if (position1 > 5) {
                    position1 = 3;
                }
                if (this.endPoint < 12) {
                    move.top = dest.origin.y + position1 * separation;
                } else {
                    move.top = dest.origin.y - position1 * separation;
                }
            }
            ((BoardGameEngine) this.gameRef.get()).animateChipMove(move, player);
        } else {
            if (((BoardGameEngine) this.gameRef.get()).pointOwners[this.endPoint] == 0) {
                move.top = dest.origin.y;
            } else if (java.lang.StrictMath.abs(((BoardGameEngine) this.gameRef.get()).pointOwners[this.endPoint]) <= 1 && ((((BoardGameEngine) this.gameRef.get()).pointOwners[this.endPoint] != 1 || player != 0) && (((BoardGameEngine) this.gameRef.get()).pointOwners[this.endPoint] != -1 || player != 1))) {
                int[] iArr3 = ((BoardGameEngine) this.gameRef.get()).pointOwners;
                int i3 = this.endPoint;
                iArr3[i3] = iArr3[i3] - ((BoardGameEngine) this.gameRef.get()).pointOwners[this.endPoint];
                position1 = this.currentPlayer - 1;
                if (position1 < 0) {
                    position1 = 1;
                }
                ((BoardGameEngine) this.gameRef.get()).boardPresenter.highlightAt(true, this.endPoint, this.playerIds[position1]);
                animateNextMove();
                if (this.endPoint < 12) {
                    move.top = dest.origin.y + separation;
                } else {
                    move.top = dest.origin.y - separation;
                }
                ((BoardGameEngine) this.gameRef.get()).boardPresenter.resetPoint(this.endPoint);
            } else {
                position1 = java.lang.StrictMath.abs(((BoardGameEngine) this.gameRef.get()).pointOwners[this.endPoint]);
                if (position1 > 5) {
                    position1 = 3;
                }
                if (this.endPoint < 12) {
                    move.top = dest.origin.y + position1 * separation;
                } else {
                    move.top = dest.origin.y - position1 * separation;
                }
            }
            ((BoardGameEngine) this.gameRef.get()).animateChipMove(move, player);
        }
    }

    @Override
    public void focusStartPoint(int index) {
        // Sets the start point, then decides from the current player's 15 chips whether to pick a
        // selected chip at that index or the top chip of the point.
        this.startPoint = index;
        this.selecting = false;
        ArrayList<FlyingImageView> chips = (ArrayList) ((BoardGameEngine) this.gameRef.get()).boardModel.getChips(this.playerIds[this.currentPlayer]);
        for (int i = 0; i < 15; i++) {
            if (((FlyingImageView) chips.get(i)).selected) {
                this.selecting = true;
            }
        }
        if (this.selecting) {
            ((BoardGameEngine) this.gameRef.get()).boardPresenter.selectAt(this.startPoint, this.playerIds[this.currentPlayer]);
        } else {
            ((BoardGameEngine) this.gameRef.get()).boardPresenter.selectTop(this.startPoint, this.playerIds[this.currentPlayer]);
        }
    }

    @Override
    public void clearHighlights() {
        // The rules object is reset only if createStrategies has already created it.
        BackgammonBoard backgammonBoard = this.moveRules;
        if (backgammonBoard != null) {
            backgammonBoard.onReset();
        }
    }
}
