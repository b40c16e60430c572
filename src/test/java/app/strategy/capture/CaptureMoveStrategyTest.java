/*
 * Checks that CaptureMoveStrategy, choosing the device's move, pins a lone opposing checker.
 * devicePicks gives findMoves the level, side 0, the board, an empty used list and no pins. It
 * then asserts that makeMove found a move and returns the chosen start and stop points.
 */
package app.strategy.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import board.BoardIndex;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureMoveStrategyTest {
    private final int[] board = new int[26];

    @Before
    public void plakotoLayout() {
        BoardIndex.getInstance().fill(false);
    }

    private int slot(int player, int point) {
        return BoardIndex.getInstance().getIdx().get(player * 24 + point).intValue();
    }

    private void put(int player, int point, int count) {
        board[slot(player, point)] = player == 0 ? count : -count;
    }

    private int[] devicePicks(int level, int[] dice) {
        CaptureMoveStrategy rules = new CaptureMoveStrategy();
        rules.findMoves(level, 0, board, new ArrayList<Number>(), new int[26]);
        assertTrue(rules.makeMove(dice, new int[2]));
        return new int[] {rules.getMoveStart(), rules.getMoveStop()};
    }

    @Test
    public void plakotoAiPinsTheLoneChecker() {
        put(0, 0, 10);
        put(0, 12, 2);
        put(0, 18, 3);
        put(1, 0, 12);
        put(1, 7, 1); // player id 0's point 16
        put(1, 20, 2);
        // With 3-4 the checkers on 12 reach 16 with the 4, where side 1's single checker sits.
        int[] step = devicePicks(2, new int[] {3, 4});
        assertEquals(12, step[0]);
        assertEquals(16, step[1]);
    }
}
