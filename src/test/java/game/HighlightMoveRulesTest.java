/*
 * Plays one fixed position with 15 checkers a side for player 1, at each of three levels and each
 * of the 21 dice pairs with d1 <= d2. It checks that the chosen move goes from a point holding
 * player 1's checker to a higher point with none of player 0's.
 */
package game;

import static org.junit.Assert.assertTrue;

import board.BoardIndex;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HighlightMoveRulesTest {
    private final int[] board = new int[26];

    /**
     * Maps a player's point to a board slot through BoardIndex's list at player * 24 + point, so
     * player 1's point 13 is entry 37.
     */
    private int slot(int player, int point) {
        return BoardIndex.getInstance().getIdx().get(player * 24 + point).intValue();
    }

    private void put(int player, int point, int count) {
        // Player 1's counts are stored negative, so put(1, 15, 2) writes -2.
        board[slot(player, point)] = player == 0 ? count : -count;
    }

    @Test
    public void fevgaAiNeverLandsOnAnOpposingChecker() {
        BoardIndex.getInstance().fill(true);
        put(1, 0, 10);
        put(1, 13, 1);
        put(1, 15, 2);
        put(1, 17, 2);
        put(0, 0, 9);
        put(0, 13, 1);
        put(0, 14, 1);
        put(0, 16, 1);
        put(0, 4, 2);
        put(0, 6, 1);
        for (int level = 0; level < 3; level++) {
            for (int d1 = 1; d1 <= 6; d1++) {
                for (int d2 = d1; d2 <= 6; d2++) {
                    HighlightMoveRules rules = new HighlightMoveRules();
                    rules.markMoves(level, 1, board, new ArrayList<Number>());
                    int[] dice = {d1, d2};
                    assertTrue(rules.makeMove(dice, new int[2]));
                    assertTrue(rules.getMoveStop() > rules.getMoveStart());
                    assertTrue(board[slot(1, rules.getMoveStart())] < 0);
                    assertTrue(board[slot(1, rules.getMoveStop())] <= 0);
                }
            }
        }
    }
}
