package dial;

import app.norlevio.animation.BackgammonBoard;

import java.util.ArrayList;

/**
 * Move rules of Portes and its family (Nackgammon, Long Gammon, Modern Portes, Acey-Deucey): a
 * checker may land on an own point, an empty one or a single opposing checker, which it hits. A
 * checker on the bar must enter first, on relative point die - 1. Bearing off starts once all
 * fifteen are home or borne off, and both dice, or the higher one, must be used where possible.
 */
public class DefaultDiceRules extends BackgammonBoard {
    /**
     * tileFlags[i] == 1 when chip i of the side to move waits on the bar.
     */
    protected int[] tileFlags = new int[15];
    protected int barChips;

    public void applySettings(int playerId, int[] points, ArrayList<Number> usedDice, int[] flags) {
        setBoard(playerId, points, usedDice);
        barChips = 0;
        for (int i = 0; i < 15; i++) {
            tileFlags[i] = flags[i];
            if (flags[i] == 1) {
                barChips++;
            }
        }
    }

    /**
     * Own checkers on the home points 18..23.
     */
    protected int chipsInHome() {
        int count = 0;
        for (int p = 18; p < 24; p++) {
            if (isOpponentPoint(side, p)) {
                count += StrictMath.abs(board[pointIndex[side][p]]);
            }
        }
        return count;
    }

    /**
     * With doubles a die stays usable until all four are played.
     */
    protected boolean isDieOpen(int die) {
        if (die1 == die2) {
            return die1Open || blockedCount < 4;
        }
        return die == die1 ? die1Open : die2Open;
    }

    /**
     * The relative points a checker can enter on, from the bar or from off the board.
     */
    protected ArrayList<Integer> entryPoints() {
        ArrayList<Integer> points = new ArrayList<>();
        if (isDieOpen(die1) && isLandable(side, die1 - 1)) {
            points.add(die1 - 1);
        }
        if (die2 != die1 && isDieOpen(die2) && isLandable(side, die2 - 1)) {
            points.add(die2 - 1);
        }
        return points;
    }

    @Override
    protected boolean validateMove(int borneOff) {
        if (barChips > 0) {
            return !entryPoints().isEmpty();
        }
        int home = chipsInHome();
        barCount = home + borneOff;
        boolean moved = false;
        for (int p = 0; p < 24; p++) {
            if (isOpponentPoint(side, p) && (isDieOpen(die1) && isLandable(side, p + die1)
                    || isDieOpen(die2) && isLandable(side, p + die2))) {
                chipPositions.add(new Integer(p));
                moved = true;
            }
        }
        return checkSpecialMoves(borneOff, home, moved);
    }

    /**
     * Lists the distances the checker on relative point t may travel (negative to bear off), or,
     * while a checker waits on the bar, the relative points it may enter on.
     */
    @Override
    protected boolean gameCheck(int t, int borneOff) {
        if (barChips > 0) {
            moves.addAll(entryPoints());
            return moves.size() > 0;
        }
        boolean moved = false;
        ArrayList list = (ArrayList) moveMap.get(new Integer(t));
        if (list != null && isOpponentPoint(side, t)) {
            moves.addAll(list);
            moved = true;
        }
        if (chipsInHome() + borneOff == 15) {
            moved = addHomeMoves(t) || moved;
        }
        return moved;
    }
}
