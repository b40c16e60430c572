/*
 * Package-private abstract layer over TimeSourceRoot that declares no members.
 */
package app.clock.base;

abstract class TimeSourceBase extends TimeSourceRoot {
}
