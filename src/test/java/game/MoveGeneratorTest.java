/*
 * Checks MoveGenerator for player 0 with dice 2 and 3 on a hand-built board. Whether a checker may
 * leave point 0 depends on where the lone checker already in play stands, and getArray leaves out
 * a point held by player 1.
 */
package game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import board.BoardIndex;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoveGeneratorTest {
    private final int[] board = new int[26];
    private final int[] dice = {2, 3};
    private MoveGenerator rules;

    @Before
    public void fevgaLayout() {
        BoardIndex.getInstance().fill(true);
        rules = new MoveGenerator();
    }

    private int slot(int player, int point) {
        return BoardIndex.getInstance().getIdx().get(player * 24 + point).intValue();
    }

    private void put(int player, int point, int count) {
        board[slot(player, point)] = player == 0 ? count : -count;
    }

    /**
     * checkMove must pass first; checkMoveFromIndex then takes the board slot, not the point.
     */
    private boolean canMoveFrom(int point) {
        rules.setBoard(0, board, new ArrayList<Number>());
        assertTrue(rules.checkMove(dice, 0));
        return rules.checkMoveFromIndex(dice, slot(0, point), 0);
    }

    @Test
    public void firstCheckerMustPassTheOpponentsStartAndNoCheckerLandsOnAnOpponent() {
        put(0, 0, 14);
        put(0, 3, 1);
        put(1, 0, 14);
        put(1, 14, 1); // player id 0's point 2
        assertFalse(canMoveFrom(0));
        assertTrue(canMoveFrom(3));

        put(0, 3, 0);
        put(0, 13, 1);
        assertTrue(canMoveFrom(0));
        // From point 0 the die 3 reaches point 3, which is free, while the die 2 would reach point
        // 2, held by player 1, so only 3 may appear.
        assertTrue(rules.getArray().contains(3));
        assertFalse(rules.getArray().contains(2));
    }
}
