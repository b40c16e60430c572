// Stand-in for ExoPlayer's common.Timeline: the windows (items) of a playlist and the periods they are made of.
// The player builds the subclasses; EMPTY is the timeline with nothing in it.
package common;

import util.Util;

public abstract class Timeline {
    public static final Timeline EMPTY = new Timeline() {
        @Override
        public int getWindowCount() {
            return 0;
        }

        @Override
        public Window getWindow(int windowIndex, Window window) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getIndexOfPeriod(Object uid) {
            return -1;
        }

        @Override
        public Object getUidOfPeriod(int periodIndex) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public Period getPeriod(int periodIndex, Period period) {
            throw new IndexOutOfBoundsException();
        }
    };

    /** One item: the periods from firstPeriodIndex to lastPeriodIndex. */
    public static final class Window {
        public int firstPeriodIndex;
        public int lastPeriodIndex;
    }

    /** One period, within window windowIndex, with the times of its ad groups. */
    public static final class Period {
        public int windowIndex;
        public long positionInWindowUs;
        public long[] adGroupTimesUs = new long[0];

        public long getAdGroupTimeUs(int adGroupIndex) {
            return adGroupTimesUs[adGroupIndex];
        }

        public long getPositionInWindowMs() {
            return Util.usToMs(positionInWindowUs);
        }
    }

    public abstract int getWindowCount();

    /** Fills window with the window at windowIndex and returns it. */
    public abstract Window getWindow(int windowIndex, Window window);

    /** The index of the period with this uid, or -1. */
    public abstract int getIndexOfPeriod(Object uid);

    public abstract Object getUidOfPeriod(int periodIndex);

    /** Fills period with the period at periodIndex and returns it. */
    public abstract Period getPeriod(int periodIndex, Period period);

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    public Period getPeriodByUid(Object uid, Period period) {
        return getPeriod(getIndexOfPeriod(uid), period);
    }
}
