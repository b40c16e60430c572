/*
 * Checks the move lists that DefaultDiceRules builds for player 0 with dice 3 and 5 on a 26-slot
 * board. BoardIndex is filled for Portes before each test. slot maps a player's own point to a
 * board index, and put stores player 0's checkers as positive and player 1's as negative.
 * movesFrom applies the settings, runs checkMove and then checkMoveFromIndex, and returns the
 * collected distances.
 */
package dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import board.BoardIndex;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultDiceRulesTest {
    /**
     * Slots 0–23 are the points. board[24] counts checkers waiting off the board, as the second
     * test sets it.
     */
    private final int[] board = new int[26];
    private final int[] dice = {3, 5};
    private DefaultDiceRules rules;

    @Before
    public void portesLayout() {
        BoardIndex.getInstance().fill(false);
        rules = new DefaultDiceRules();
    }

    private int slot(int player, int point) {
        // Entries 0–23 of the index list are player 0's points and entries 24–47 are player 1's.
        return BoardIndex.getInstance().getIdx().get(player * 24 + point).intValue();
    }

    private void put(int player, int point, int count) {
        board[slot(player, point)] = player == 0 ? count : -count;
    }

    private ArrayList<Number> movesFrom(int point, int[] barFlags) {
        rules.applySettings(0, board, new ArrayList<Number>(), barFlags);
        rules.checkMove(dice, 0);
        rules.checkMoveFromIndex(dice, slot(0, point), 0);
        return rules.getArray();
    }

    @Test
    public void portesHitsALoneCheckerButABarCheckerMustEnterFirst() {
        put(0, 0, 2);
        put(0, 11, 5);
        put(0, 16, 3);
        put(0, 18, 5);
        put(1, 20, 1); // player 0's point 3
        put(1, 19, 2); // player 0's point 4
        // From point 0, die 3 lands on point 3, which holds one opposing checker, so the hit
        // appears as distance 3.
        assertTrue(movesFrom(0, new int[15]).contains(3));

        int[] barFlags = new int[15];
        barFlags[14] = 1;
        // From the bar the chip enters on die - 1: point 2 is open, point 4 is held.
        assertEquals(Arrays.asList(2), movesFrom(14, barFlags));
        put(1, 21, 2); // player 0's point 2
        rules.applySettings(0, board, new ArrayList<Number>(), barFlags);
        // With point 2 now held as well, neither die can enter, so checkMove reports no move.
        assertFalse(rules.checkMove(dice, 0));
    }

    @Test
    public void aceyDeuceyRefusesBearingOffWhileACheckerWaitsOffTheBoard() {
        put(0, 19, 4);
        put(0, 20, 5);
        put(0, 22, 5);
        board[24] = 1;
        // 4+5+5 gives 14 checkers on the board, and the fifteenth waits off it, so the bear-off
        // distance -5 is refused.
        assertFalse(movesFrom(19, new int[15]).contains(-5));
        board[24] = 0;
        put(0, 18, 1);
        // Moving that checker onto point 18 keeps the count at 15, all on the board, and -5 is now
        // allowed.
        assertTrue(movesFrom(19, new int[15]).contains(-5));
    }
}
