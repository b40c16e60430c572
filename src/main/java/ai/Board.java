package ai;

import board.BoardIndex;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Weighs the points of a position for the AI: for each of a player's relative points, how many
 * opposing checkers stand one to six points behind it on their own path, that is, within a single
 * die of landing there.
 */
public class Board {
    private final int[][] pointIndex = new int[2][24];
    private final int[][] pointUnIndex = new int[2][24];

    public Board() {
        reset();
    }

    /**
     * Reloads the index tables of the layout in play.
     */
    public void reset() {
        for (int k = 0; k < 24; k++) {
            pointIndex[0][k] = BoardIndex.getInstance().getIdx().get(k).intValue();
            pointIndex[1][k] = BoardIndex.getInstance().getIdx().get(k + 24).intValue();
            pointUnIndex[0][k] = BoardIndex.getInstance().getUnIdx().get(k).intValue();
            pointUnIndex[1][k] = BoardIndex.getInstance().getUnIdx().get(k + 24).intValue();
        }
    }

    /**
     * board holds 24 signed counts by slot, positive for player 0. The result has 24 entries,
     * indexed by the player's relative point.
     */
    public Collection<Integer> computePointValues(int[] board, int player) {
        int opponent = player == 0 ? 1 : 0;
        ArrayList<Integer> values = new ArrayList<>(24);
        for (int k = 0; k < 24; k++) {
            int opponentPoint = pointUnIndex[opponent][pointIndex[player][k]];
            int threats = 0;
            for (int d = 1; d <= 6 && opponentPoint - d >= 0; d++) {
                int count = board[pointIndex[opponent][opponentPoint - d]];
                if (count > 0 && opponent == 0 || count < 0 && opponent == 1) {
                    threats += StrictMath.abs(count);
                }
            }
            values.add(threats);
        }
        return values;
    }
}
