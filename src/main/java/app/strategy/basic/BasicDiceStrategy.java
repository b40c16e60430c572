package app.strategy.basic;

import game.MoveGenerator;

/**
 * Move rules of Gioul and Khacapuri: Fevga's moves (no hitting, a single checker holds its point,
 * no blocking every opposing checker) without its start rule or its limit on six-point blocks, so
 * any checker may leave first.
 */
public class BasicDiceStrategy extends MoveGenerator {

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
}
