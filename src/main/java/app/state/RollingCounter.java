package app.state;

import game.HighlightMoveRules;

public class RollingCounter extends HighlightMoveRules {
    private int[] pair = new int[2];
    private int misses = 0;
    private int turns = 0;

    @Override
    protected int searchEnd()
    {
        // Once a checker has left the head this turn, the scan starts past it.
        if (misses == 0) {
            return super.searchEnd();
        }
        return 1;
    }

    // Early on, a double of 3, 4 or 6 with an occupied first point reports false.
    @Override
    protected boolean hasPiecesInSecondHalf() {
        if (turns < 2 && misses < 2
                && pair[0] == pair[1]
                && (pair[0] == 3 || pair[0] == 4 || pair[0] == 6)
                && Math.abs(board[pointIndex[side][0]]) > 0)
            return false;
        return true;
    }

    @Override
    protected int lastMovableIndex() {
        return 0;
    }

    @Override
    protected boolean isLegalStep(int nextPos, int maxPos)
    {
        return true;
    }

    @Override
    public void nextTurn()
    {
        // Misses count per turn, so they are cleared before the turn counter advances.
        misses = 0;
        ++turns;
        super.nextTurn();
    }

    /**
     * The recent pair is kept.
     */
    public void reset()
    {
        misses = 0;
        turns = 0;
    }

    public void setRecent(int[] pair) {
        this.pair[0] = pair[0];
        this.pair[1] = pair[1];
    }

    /**
     * A miss counts only when the current player's cell at idx is zero.
     */
    public void markEmpty(int idx) {
        if (unPointIndex[side][idx] == 0)
            ++misses;
    }
}
