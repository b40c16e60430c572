/*
 * Checks that the two clock providers hand out clocks whose times move forward across sleeps. It
 * also checks that the static wall clock stays within one second of System.currentTimeMillis.
 */
package app.clock;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClockProvidersTest {

    @Test
    public void providersGiveClocksWhoseTimesIncrease() throws InterruptedException {
        Clock wall = WallClockProvider.getInstance().get();
        Clock elapsed = ElapsedClockProvider.getInstance().get();
        long wallStart = wall.getTime();
        long elapsedStart = elapsed.getTime();

        // The real 20 ms sleep is what the wall clock's +20 check relies on.
        Thread.sleep(20);
        // Robolectric's clock since boot moves only when told to.
        SystemClock.sleep(250);

        assertTrue(wall.getTime() >= wallStart + 20);
        assertTrue(elapsed.getTime() >= elapsedStart + 250);
        assertTrue(Math.abs(WallClockProvider.provideWallClock().getTime() - System.currentTimeMillis()) < 1000);
    }
}
