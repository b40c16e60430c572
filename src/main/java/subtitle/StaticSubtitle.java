package subtitle;

import java.util.Collections;
import java.util.List;

import text.Subtitle;

import util.Assertions;

/**
 * A {@link Subtitle} with a single event, whose cues are shown from time zero on.
 */
public final class StaticSubtitle implements Subtitle {

  private final List cues;

  public StaticSubtitle(List cues) {
    this.cues = cues;
  }

  @Override
  public int getEventTimeCount() {
    // The single event is at time 0.
    return 1;
  }

  @Override
  public long getEventTime(int index) {
    Assertions.checkArgument(index == 0);
    return 0;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    // Only times before 0 have a later event, at index 0. From 0 on, -1 means there is none.
    return timeUs < 0 ? 0 : -1;
  }

  @Override
  public List getCues(long timeUs) {
    // No cues before time 0, and the same list from 0 on.
    return timeUs >= 0 ? cues : Collections.emptyList();
  }
}
