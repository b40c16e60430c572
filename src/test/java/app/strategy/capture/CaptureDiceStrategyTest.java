/*
 * Checks Plakoto landing rules in CaptureDiceStrategy on the layout where the sides run opposite
 * ways (fill(false)). canMove passes the shared board and pins to applySettings, runs checkMove,
 * then asks whether a point may move and whether the distance is among getArray's results.
 */
package app.strategy.capture;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import board.BoardIndex;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureDiceStrategyTest {
    /**
     * JUnit makes a new instance for each test, so these arrays start empty in each test; within a
     * test, later put calls add to the earlier layout.
     */
    private final int[] board = new int[26];
    private final int[] pins = new int[26];
    private final int[] dice = {3, 2};
    private CaptureDiceStrategy rules;

    @Before
    public void plakotoLayout() {
        BoardIndex.getInstance().fill(false);
        rules = new CaptureDiceStrategy();
    }

    /**
     * Index player * 24 + point: player 1's point 20 reads entry 44.
     */
    private int slot(int player, int point) {
        return BoardIndex.getInstance().getIdx().get(player * 24 + point).intValue();
    }

    private void put(int player, int point, int count) {
        board[slot(player, point)] = player == 0 ? count : -count;
    }

    private boolean canMove(int player, int point, int distance) {
        rules.applySettings(player, board, new ArrayList<Number>(), pins);
        rules.checkMove(dice, 0);
        return rules.checkMoveFromIndex(dice, slot(player, point), 0) && rules.getArray().contains(distance);
    }

    @Test
    public void landingOnALoneCheckerPinsItAndThePinnedSideCannotLandThere() {
        put(0, 0, 13);
        put(1, 0, 13);
        put(1, 20, 1); // player id 0's point 3
        assertTrue(canMove(0, 0, 3));

        // Player id 0 has pinned player id 1's checker on player id 0's point 5 (its point 18).
        put(0, 5, 2);
        // Marks that slot as holding a pinned checker of the other side.
        pins[slot(0, 5)] = 1;
        put(1, 16, 1);
        // 16 + 2 lands on point 18, which the pin holds.
        assertFalse(canMove(1, 16, 2));
        // The checker pinned on its point 18 cannot move.
        assertFalse(canMove(1, 18, 3));
        // 16 + 3 reaches 19, which is open.
        assertTrue(canMove(1, 16, 3));
    }
}
