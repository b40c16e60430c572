/*
 * Tests the device's move choice in DialBoard. devicePicks runs evaluate for player 1 at a given
 * level and then makeMove, and returns the chosen start and stop as player 1's own points. isLegal
 * checks such a step against DefaultDiceRules set up for player 1: the start slot must give moves,
 * and the distance must be among them. blotInFront places 15 checkers for each side.
 */
package dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import board.BoardIndex;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialBoardTest {
    private final int[] board = new int[26];

    @Before
    public void portesLayout() {
        BoardIndex.getInstance().fill(false);
    }

    private int slot(int player, int point) {
        return BoardIndex.getInstance().getIdx().get(player * 24 + point).intValue();
    }

    private void put(int player, int point, int count) {
        board[slot(player, point)] = player == 0 ? count : -count;
    }

    /** The device's next step (start, stop) as LocalGame drives it: evaluate, then makeMove. */
    private int[] devicePicks(int level, int[] dice) {
        DialBoard rules = new DialBoard();
        // Player 1 is the side evaluated, with an empty move list and a 30-entry array.
        rules.evaluate(level, 1, board, new ArrayList<Number>(), new int[30]);
        assertTrue(rules.makeMove(dice, new int[2]));
        return new int[] {rules.getMoveStart(), rules.getMoveStop()};
    }

    private boolean isLegal(int[] dice, int[] step) {
        DefaultDiceRules rules = new DefaultDiceRules();
        rules.applySettings(1, board, new ArrayList<Number>(), new int[15]);
        rules.checkMove(dice, 0);
        // The step's points are player-relative, so its start goes through slot and its length is
        // the stop minus the start.
        return rules.checkMoveFromIndex(dice, slot(1, step[0]), 0)
                && rules.getArray().contains(step[1] - step[0]);
    }

    /** Player id 1, the device in LocalGame, with a two-checker point behind player id 0's blot. */
    private void blotInFront() {
        put(1, 10, 2);
        put(1, 18, 3);
        put(1, 19, 2);
        put(1, 20, 2);
        put(1, 21, 2);
        put(1, 22, 2);
        put(1, 23, 2);
        put(0, 9, 1); // player id 1's point 14
        put(0, 18, 7);
        put(0, 19, 7);
    }

    @Test
    public void aceyDeuceyDeviceEntersFromOffTheBoard() {
        board[24] = 15;
        board[25] = -15;
        int[] step = devicePicks(0, new int[] {3, 5});
        assertEquals(24, step[0]);
        // With every checker off the board, die 5 enters at 5 - 1 = 4, the same rule
        // DefaultDiceRulesTest checks.
        assertEquals(4, step[1]);
    }

    @Test
    public void portesAiHitsTheLoneCheckerWithItsDouble() {
        blotInFront();
        int[] dice = {4, 4};
        int[] step = devicePicks(2, dice);
        assertTrue(isLegal(dice, step));
        // From point 10, one 4 of the double reaches 14, where player 0's single checker stands.
        assertEquals(14, step[1]);
    }

    @Test
    public void everyLevelPicksALegalStepAlsoWithTheOpponentOffTheBoard() {
        blotInFront();
        for (int position = 0; position < 2; position++) {
            if (position == 1) {
                // All of player id 0's checkers wait off the board, as at an Acey-Deucey start.
                put(0, 9, 0);
                put(0, 18, 0);
                put(0, 19, 0);
                board[24] = 15;
            }
            for (int level = 0; level < 3; level++) {
                for (int d1 = 1; d1 <= 6; d1++) {
                    // Starting d2 at d1 gives the 21 distinct rolls. Across 3 levels and 2
                    // positions, that makes 126 checked picks.
                    for (int d2 = d1; d2 <= 6; d2++) {
                        int[] dice = {d1, d2};
                        assertTrue(isLegal(dice, devicePicks(level, dice)));
                    }
                }
            }
        }
    }
}
