/*
 * Dagger factory for an elapsed-realtime Clock. get and provideElapsedClock each build a new clock
 * through ClockFactory. The single provider instance is created lazily by the holder class.
 */
package app.clock;

public final class ElapsedClockProvider implements dagger.internal.Factory<Clock> {
    public static ElapsedClockProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static Clock provideElapsedClock() {
        return (Clock) dagger.internal.Preconditions.checkNotNull(ClockFactory.elapsedRealtimeClock(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Clock get() {
        return provideElapsedClock();
    }

    private static abstract class InstanceHolder {
        private static final ElapsedClockProvider INSTANCE = new ElapsedClockProvider();
    }
}
