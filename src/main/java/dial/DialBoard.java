package dial;

import ai.BackgammonAi;

import java.util.ArrayList;

/**
 * The computer player's side of the Portes family's rules. evaluate loads the position, makeMove
 * checks the roll and picks the next step, which getMoveStart and getMoveStop then give as
 * relative points (a stop of -1 bears off, a start of 24 enters from off the board). Entries and
 * bearing off are chosen here; the other steps come from the Portes AI at the chosen level.
 */
public class DialBoard extends DefaultDiceRules {
    private BackgammonAi ai = new BackgammonAi();
    private int level;
    private boolean opponentCaptured;

    /**
     * selectedFlags holds the bar flag of all 30 chips, player id 0's fifteen first.
     */
    public void evaluate(int level, int playerId, int[] points, ArrayList rolls, int[] selectedFlags) {
        int[] flags = new int[15];
        opponentCaptured = false;
        for (int i = 0; i < 15; i++) {
            flags[i] = selectedFlags[playerId * 15 + i];
            if (selectedFlags[(1 - playerId) * 15 + i] == 1) {
                opponentCaptured = true;
            }
        }
        applySettings(playerId, points, rolls, flags);
        this.level = level;
    }

    /**
     * Own checkers still off the board, on slot 24 (player id 0) or 25 (player id 1).
     */
    private int chipsToEnter() {
        return side == 0 ? board[24] : -board[25];
    }

    @Override
    protected boolean validateMove(int borneOff) {
        boolean moved = super.validateMove(borneOff);
        return moved || barChips == 0 && chipsToEnter() > 0 && !entryPoints().isEmpty();
    }

    @Override
    protected void onMoveApplied(int[] dice) {
        ArrayList<Integer> entries = entryPoints();
        if (barChips > 0 || chipsToEnter() > 0 && !entries.isEmpty()) {
            moveStart = 24;
            moveStop = entries.get(entries.size() - 1);
            for (int point : entries) {
                if (board[pointIndex[side][point]] == (side == 0 ? -1 : 1)) {
                    moveStop = point;
                }
            }
            return;
        }
        chooseStep(dice);
    }

    @Override
    protected void pickStep(int[] points, ArrayList from, ArrayList to, int[] dice) {
        ai.beginTurn(level, side, points, diceValues, opponentCaptured);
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
