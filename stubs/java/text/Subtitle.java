// Stand-in for ExoPlayer's text.Subtitle: cues that change at a sorted list of event times.
package text;

import java.util.List;

public interface Subtitle {
    /** The index of the first event after timeUs, or -1 when there is none. */
    int getNextEventTimeIndex(long timeUs);

    int getEventTimeCount();

    long getEventTime(int index);

    /** The cues shown at timeUs. */
    List getCues(long timeUs);
}
