/*
 * Checks that ChunkPlanner.buildChunks splits chunks of 6-byte samples into pieces of at most 8192
 * bytes.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class) // util.Util reads the Android version
public class ChunkPlannerTest {

    @Test
    public void splitsChunksIntoPiecesOfAtMost8192Bytes() {
        // 6-byte samples: 1365 of them (8190 bytes) fit in one piece.
        ChunkPlanner.ChunkTable table = ChunkPlanner.buildChunks(6, new long[] {100, 50_000}, new int[] {3000, 10}, 2);

        // The 3000 samples of the first chunk split into 1365, 1365 and 270, giving offsets 100,
        // 100+8190 and 8290+8190. With 2 per sample, times advance 2730 per full piece, and the
        // total is 3010×2 = 6020.
        assertArrayEquals(new long[] {100, 8290, 16480, 50_000}, table.offsets);
        assertArrayEquals(new int[] {8190, 8190, 1620, 60}, table.sizes);
        assertArrayEquals(new long[] {0, 2730, 5460, 6000}, table.times);
        assertArrayEquals(new int[] {1, 1, 1, 1}, table.flags);
        assertEquals(8190, table.maxSize);
        assertEquals(6020, table.totalDuration);
    }
}
