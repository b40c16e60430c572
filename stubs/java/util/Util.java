// Stand-in for ExoPlayer's util.Util: the few static helpers that the bundled media code calls.
package util;

import android.os.Build;

public final class Util {
    /** The device's API level. */
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {}

    /** Casts away nullness; the caller knows the reference is set. */
    public static <T> T castNonNull(T value) {
        return value;
    }

    /** Microseconds to milliseconds; the two "unset" and "end of source" markers pass unchanged. */
    public static long usToMs(long timeUs) {
        return timeUs == Long.MIN_VALUE + 1 || timeUs == Long.MIN_VALUE ? timeUs : timeUs / 1000;
    }

    /** numerator / denominator, rounded up, for non-negative numerators and positive denominators. */
    public static int ceilDivide(int numerator, int denominator) {
        return (numerator + denominator - 1) / denominator;
    }
}
