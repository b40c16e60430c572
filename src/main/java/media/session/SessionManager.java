/*
 * Maps playback events to session ids. Callers pass in event starts, timeline changes,
 * discontinuities and release. A registered Listener hears when sessions are created, become
 * active, are removed or transition; DefaultSessionManager implements it.
 */
package media.session;

import common.Timeline;
import androidx.annotation.Nullable;
import media.session.AnalyticsListener.EventTime;
import source.MediaSource;

public interface SessionManager {

  interface Listener {

    void onSessionCreated(EventTime eventTime, String sessionId);

    void onSessionActive(EventTime eventTime, String sessionId);

    /**
     * automaticTransition tells whether the removal came from playback moving on by itself rather
     * than from other causes.
     */
    void onSessionRemoved(EventTime eventTime, String sessionId, boolean automaticTransition);

    void onSessionTransition(EventTime eventTime, String oldSessionId, String newSessionId);
  }

  void setListener(Listener listener);

  String getSessionId(Timeline timeline, MediaSource.MediaPeriodId mediaPeriodId);

  void onEventStarted(EventTime eventTime);

  @Nullable
  String getActiveSessionId();

  void onTimelineChanged(EventTime eventTime);

  void onDiscontinuity(EventTime eventTime, int reason);

  void onReleased(EventTime eventTime);
}
