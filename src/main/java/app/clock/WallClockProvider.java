/*
 * Dagger factory for a wall Clock. get and provideWallClock each build a new clock through
 * ClockFactory, and the single provider instance is created lazily by the holder class.
 */
package app.clock;

public final class WallClockProvider implements dagger.internal.Factory<Clock> {
    public static WallClockProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static Clock provideWallClock() {
        return (Clock) dagger.internal.Preconditions.checkNotNull(ClockFactory.wallClock(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Clock get() {
        return provideWallClock();
    }

    private static abstract class InstanceHolder {
        private static final WallClockProvider INSTANCE = new WallClockProvider();
    }
}
