package app.strategy.basic;

import ai.BackgammonAI;
import game.HighlightMoveRules;

import java.util.ArrayList;

/**
 * The computer player's side of Gioul's and Khacapuri's rules (see BasicDiceStrategy). The Plakoto
 * AI, which moves player id 0's checkers, picks the steps of player id 0 (Gioul); the Fevga AI
 * those of player id 1 (Khacapuri).
 */
public class BasicMoveStrategy extends HighlightMoveRules {
    private BackgammonAI ai = new BackgammonAI();

    @Override
    protected boolean hasPiecesInSecondHalf() {
        return true;
    }

    @Override
    protected int lastMovableIndex() {
        return 0;
    }

    @Override
    protected boolean isLegalStep(int t, int f) {
        return true;
    }

    @Override
    protected void pickStep(int[] points, ArrayList from, ArrayList to, int[] dice) {
        if (side != 0) {
            super.pickStep(points, from, to, dice);
            return;
        }
        ai.setState(level, side, points, diceValues, new int[24]);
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
