/*
 * Supplies a current time reading as a long value.
 */
package app.clock;

public interface Clock {
    long getTime();
}
