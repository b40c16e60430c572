/*
 * Package-private abstract layer over TimeSourceBase that declares no members.
 */
package app.clock.base;

abstract class ElapsedTimeSourceBase extends TimeSourceBase {
}
