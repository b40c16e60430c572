package app.state;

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
        int head = BoardIndex.getInstance().getIdx().get(0).intValue();
        int[] board = new int[26];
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

        rules.markEmpty(head);
        board[head] = 13;
        board[BoardIndex.getInstance().getIdx().get(3).intValue()] = 1;
        ArrayList<Number> used = new ArrayList<>();
        used.add(3);
        rules.setBoard(0, board, used);
        assertTrue(rules.checkMove(dice, 0));
        assertFalse(rules.checkMoveFromIndex(dice, head, 0));
    }
}
