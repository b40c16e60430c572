package app.strategy.capture;

import dial.DefaultDiceRules;

import java.util.ArrayList;

/**
 * Move rules of Plakoto: a checker landing on a single opposing checker pins it instead of
 * hitting it. A pinned point shows the pinning side's sign and counts the pinned checker too, so
 * the pinned side can neither move that checker nor land there. There is no bar.
 */
public class CaptureDiceStrategy extends DefaultDiceRules {
    /**
     * captureCounts[slot] == 1 when a checker lies pinned under the checkers on that slot.
     */
    protected int[] captureCounts = new int[26];

    @Override
    public void applySettings(int playerId, int[] points, ArrayList<Number> usedDice, int[] captureCounts) {
        super.applySettings(playerId, points, usedDice, new int[15]);
        for (int i = 0; i < 26; i++) {
            this.captureCounts[i] = captureCounts[i];
        }
    }

    /**
     * A pinned opposing checker on a home point is not one of ours.
     */
    @Override
    protected int chipsInHome() {
        int count = super.chipsInHome();
        for (int p = 18; p < 24; p++) {
            if (isOpponentPoint(side, p) && captureCounts[pointIndex[side][p]] == 1) {
                count--;
            }
        }
        return count;
    }
}
