package media.session;

import android.media.metrics.PlaybackStateEvent;

/** Provides methods to build {@link PlaybackStateEvent} instances. */
public abstract class PlaybackStateEvents {
  /**
   * Returns a new builder on each call, so callers never share state.
   */
  public static PlaybackStateEvent.Builder createBuilder() {
    return new PlaybackStateEvent.Builder();
  }
}
