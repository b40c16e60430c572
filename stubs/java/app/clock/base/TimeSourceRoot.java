// Stand-in for the empty base class that TimeSourceBase extends.
package app.clock.base;

abstract class TimeSourceRoot {
}
