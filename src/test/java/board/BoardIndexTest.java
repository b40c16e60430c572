/*
 * Checks both layouts that BoardIndex.fill builds. getIdx maps player * 24 + point to a board
 * slot, and getUnIdx maps player * 24 + slot back to the point. With sameDirection, player 1's
 * point lies 12 points ahead on player 0's path; otherwise it is the mirror slot 23 - slot.
 */
package board;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BoardIndexTest {

    private int slot(int player, int point) {
        return BoardIndex.getInstance().getIdx().get(player * 24 + point).intValue();
    }

    @Test
    public void layoutsRunThePlayersOppositeOrTheSameWayRound() {
        for (boolean sameDirection : new boolean[] {false, true}) {
            BoardIndex.getInstance().fill(sameDirection);
            for (int player = 0; player < 2; player++) {
                for (int point = 0; point < 24; point++) {
                    int back = BoardIndex.getInstance().getUnIdx().get(player * 24 + slot(player, point)).intValue();
                    assertEquals(point, back);
                    // Opposite layout: slot(0, 11) is 0, so slot(1, 11) is 23. Same direction:
                    // slot(1, 0) equals slot(0, 12), which is 23.
                    int other = sameDirection ? slot(0, (point + 12) % 24) : 23 - slot(0, point);
                    assertEquals(other, slot(1, point));
                }
            }
        }
        // Player id 0's path turns the corner from slot 0 to slot 23 and ends beside the trays.
        assertEquals(0, slot(0, 11));
        assertEquals(23, slot(0, 12));
        assertEquals(12, slot(0, 23));
    }
}
