/*
 * Creates a new wall-clock or elapsed-realtime Clock on each call.
 */
package app.clock;

public abstract class ClockFactory {
    static Clock wallClock() {
        return new WallClock();
    }

    static Clock elapsedRealtimeClock() {
        return new ElapsedRealtimeClock();
    }
}
