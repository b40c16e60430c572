package app.state;

import game.MoveGenerator;

public class PairCounter extends MoveGenerator {
    private int[] pair = new int[2];
    private int misses = 0;
    private int turns = 0;

    @Override
    protected int startIndex()
    {
        // Once a checker has left the head this turn, the scan starts past it.
        if (misses == 0) {
            return super.startIndex();
        }
        return 1;
    }

    @Override
    protected boolean gameCheck(int boardOrient, int terminalIdx) {
        // False without asking super only when hasPiecesInSecondHalf is true, boardOrient is 0 (the
        // head) and a checker has already left the head this turn.
        if (!hasPiecesInSecondHalf()) {
            return super.gameCheck(boardOrient, terminalIdx);
        } else if (boardOrient == 0) {
            if (misses == 0) {
                return super.gameCheck(boardOrient, terminalIdx);
            } else {
                return false;
            }
        } else {
            return super.gameCheck(boardOrient, terminalIdx);
        }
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

    public void reset()
    {
        misses = 0;
        turns = 0;
    }

    /**
     * Both values are copied, so later writes to the caller's array have no effect here; an array
     * shorter than 2 throws.
     */
    public void setRecent(int[] pair) {
        this.pair[0] = pair[0];
        this.pair[1] = pair[1];
    }

    public void markEmpty(int idx) {
        if (unPointIndex[side][idx] == 0)
            ++misses;
    }
}
