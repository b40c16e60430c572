package game;

import ai.AiPlayer;

import java.util.ArrayList;

/**
 * The computer player's side of Fevga's rules, twin of MoveGenerator: markMoves loads the
 * position, makeMove checks the roll and picks the next step, from the Fevga AI at the chosen
 * level, or a bear-off where one is open. searchEnd() is the point the scan of start points
 * begins at once a checker has reached the second half.
 */
public class HighlightMoveRules extends MoveGenerator {
    private AiPlayer ai = new AiPlayer();
    protected int level;

    public void markMoves(int level, int playerId, int[] points, ArrayList rolls) {
        setBoard(playerId, points, rolls);
        this.level = level;
    }

    protected int searchEnd() {
        return super.startIndex();
    }

    @Override
    protected int startIndex() {
        return searchEnd();
    }

    @Override
    protected void onMoveApplied(int[] dice) {
        chooseStep(dice);
    }

    @Override
    protected void pickStep(int[] points, ArrayList from, ArrayList to, int[] dice) {
        ai.setState(level, side, points, diceValues);
        ai.chooseMove(from, to, blockedPoints, dice);
        playStep(ai.getMoveStart(), ai.getMoveStop(), from, to);
    }

    @Override
    public void initIndexes() {
        super.initIndexes();
        // Runs first from the base constructor, before the AI exists.
        if (ai != null) {
            ai.loadIndexTables();
        }
    }
}
