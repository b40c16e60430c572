package app.strategy.capture;

import ai.BackgammonAI;

import java.util.ArrayList;

/**
 * The computer player's side of Plakoto's rules: findMoves loads the position and the pins,
 * makeMove checks the roll and picks the next step, from the Plakoto AI at the chosen level, or
 * a bear-off where one is open.
 */
public class CaptureMoveStrategy extends CaptureDiceStrategy {
    private BackgammonAI ai = new BackgammonAI();
    private int level;

    public void findMoves(int level, int playerId, int[] points, ArrayList dice, int[] captureCounts) {
        applySettings(playerId, points, dice, captureCounts);
        this.level = level;
    }

    @Override
    protected void onMoveApplied(int[] dice) {
        chooseStep(dice);
    }

    @Override
    protected void pickStep(int[] points, ArrayList from, ArrayList to, int[] dice) {
        ai.setState(level, side, points, diceValues, captureCounts);
        ai.setMoveOptions(from, to, blockedPoints, dice);
        playStep(ai.getMoveStart(), ai.getMoveStop(), from, to);
    }

    @Override
    public void onReset() {
        ai.clearPending();
    }

    @Override
    public void initIndexes() {
        super.initIndexes();
        // Runs first from the base constructor, before the AI exists.
        if (ai != null) {
            ai.loadPointTables();
        }
    }
}
