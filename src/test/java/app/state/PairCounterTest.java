/*
 * Checks the head rule on the layout where both sides run the same way (fill(true)), for
 * PairCounter, which judges a person's moves, and RollingCounter, which picks the device's. Each
 * test builds a 26-slot board through BoardIndex, side 0 positive and side 1 negative, records the
 * dice with setRecent, marks moves already played with markEmpty and a list of used dice, then
 * asks whether the head may still move. The tests call these in that order, with checkMove before
 * checkMoveFromIndex.
 */
package app.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import board.BoardIndex;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PairCounterTest {

    @Test
    public void onlyOneCheckerLeavesTheHeadPerTurn() {
        BoardIndex.getInstance().fill(true);
        PairCounter rules = new PairCounter();
        // The head is the slot of side 0's path point 0.
        int head = BoardIndex.getInstance().getIdx().get(0).intValue();
        int[] board = new int[26];
        // 14 on the head plus 1 on point 14 make side 0's fifteen; index 24 (1 * 24 + 0) is side
        // 1's own point 0.
        board[head] = 14;
        board[BoardIndex.getInstance().getIdx().get(14).intValue()] = 1;
        board[BoardIndex.getInstance().getIdx().get(24).intValue()] = -15;
        int[] dice = {3, 4};
        rules.setRecent(dice);
        // Past the first turn of each player.
        rules.nextTurn();
        rules.nextTurn();
        rules.setBoard(0, board, new ArrayList<Number>());
        assertTrue(rules.checkMove(dice, 0));
        assertTrue(rules.checkMoveFromIndex(dice, head, 0));

        // One checker has now left the head with the 3 and sits on point 3, leaving the 4: other
        // checkers may still move, but not the head.
        rules.markEmpty(head);
        board[head] = 13;
        board[BoardIndex.getInstance().getIdx().get(3).intValue()] = 1;
        ArrayList<Number> used = new ArrayList<>();
        used.add(3);
        rules.setBoard(0, board, used);
        assertTrue(rules.checkMove(dice, 0));
        assertFalse(rules.checkMoveFromIndex(dice, head, 0));
    }

    @Test
    public void inTheFirstTurnOnlyADoubleTakesASecondCheckerOffTheHead() {
        BoardIndex.getInstance().fill(true);
        int head = BoardIndex.getInstance().getIdx().get(0).intValue();
        // In both rolls one checker has already gone from the head to point dice[1]. With 5-2 the
        // head stays closed, and with 6-6 it opens again.
        for (int[] dice : new int[][]{{5, 2}, {6, 6}}) {
            PairCounter rules = new PairCounter();
            rules.setRecent(dice);
            int[] board = new int[26];
            board[head] = 14;
            board[BoardIndex.getInstance().getIdx().get(dice[1]).intValue()] = 1;
            board[BoardIndex.getInstance().getIdx().get(24).intValue()] = -15;
            rules.markEmpty(head);
            ArrayList<Number> used = new ArrayList<>();
            used.add(dice[1]);
            rules.setBoard(0, board, used);
            assertTrue(rules.checkMove(dice, 0));
            assertEquals(dice[0] == dice[1], rules.checkMoveFromIndex(dice, head, 0));
        }
    }

    @Test
    public void theDeviceTakesOneCheckerOffTheHeadInItsFirstTurnWithoutADouble() {
        BoardIndex.getInstance().fill(true);
        int head = BoardIndex.getInstance().getIdx().get(0).intValue();
        int[] board = new int[26];
        board[head] = 14;
        board[BoardIndex.getInstance().getIdx().get(2).intValue()] = 1;
        // the checker that left the head cannot go on with the 5
        board[BoardIndex.getInstance().getIdx().get(7).intValue()] = -1;
        // -14 plus the blocker's -1 make side 1's fifteen.
        board[BoardIndex.getInstance().getIdx().get(24).intValue()] = -14;
        int[] dice = {5, 2};
        RollingCounter rules = new RollingCounter();
        rules.setRecent(dice);
        rules.markEmpty(head);
        ArrayList<Number> used = new ArrayList<>();
        used.add(2);
        rules.markMoves(1, 0, board, used);
        // false: the head is closed and 2 + 5 lands on the blocker at 7, so the device has no move
        // for the 5.
        assertFalse(rules.makeMove(dice, dice));
    }
}
