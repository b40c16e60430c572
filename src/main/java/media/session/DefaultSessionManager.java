/*
 * Assigns session ids to timeline windows and to ads within them, and reports each session's
 * lifecycle to a Listener. Sessions are kept in a map keyed by id. onEventStarted finds or creates
 * the session for an event and reports creation and activation. onTimelineChanged and
 * onDiscontinuity drop stale sessions, report removals, then reset the active session through
 * updateSessions. A session is reported removed only if it was reported created.
 */
package media.session;

import com.google.common.base.Supplier;
import common.Timeline;
import android.util.Base64;
import androidx.annotation.Nullable;
import media.session.AnalyticsListener.EventTime;
import source.MediaSource;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import util.Assertions;
import util.Util;

public final class DefaultSessionManager implements SessionManager {

  /**
   * 12 random bytes encode to a 16-character Base64 id; since 12 is a multiple of 3, there is no
   * padding.
   */
  private static String generateSessionId() {
    byte[] randomBytes = new byte[12];
    random.nextBytes(randomBytes);
    // URL_SAFE | NO_WRAP
    return Base64.encodeToString(randomBytes, 10);
  }

  private static final Random random = new Random();


  /**
   * Default id source; a different Supplier can be passed to the constructor, and its get result
   * is cast to String.
   */
  public static final Supplier defaultSessionIdSupplier =
      () -> generateSessionId();


  private final Supplier sessionIdSupplier;

  /**
   * Reusable holders filled by the timeline lookups instead of allocating new objects on each
   * call.
   */
  private final Timeline.Window window;
  private final Timeline.Period period;
  /**
   * Keyed by session id; it holds sessions that have not been reported yet as well as reported
   * ones.
   */
  private final HashMap<String, SessionDescriptor> sessions;

  /**
   * Timeline from the last onTimelineChanged; on the next change it serves as the old timeline
   * when window indices are remapped.
   */
  private Timeline timeline;
  /**
   * Id of the current session, or null; it can name a session that has not yet been reported
   * active.
   */
  @Nullable private String activeSessionId;
  @Nullable private Listener listener;

  /** Creates an instance with {@link #defaultSessionIdSupplier}. */
  public DefaultSessionManager() {
    this(defaultSessionIdSupplier);
  }

  public DefaultSessionManager(Supplier sessionIdSupplier) {
    this.sessionIdSupplier = sessionIdSupplier;
    window = new Timeline.Window();
    period = new Timeline.Period();
    sessions = new HashMap<>();
    timeline = Timeline.EMPTY;
  }

  @Override
  public void setListener(Listener listener) {
    this.listener = listener;
  }

  @Override
  public synchronized String getSessionId(Timeline timeline, MediaSource.MediaPeriodId mediaPeriodId) {
    int windowIndex = timeline.getPeriodByUid(mediaPeriodId.periodUid, period).windowIndex;
    SessionDescriptor session = getOrCreateSession(windowIndex, mediaPeriodId);
    return session.sessionId;
  }

  @Override
  public synchronized void onTimelineChanged(EventTime eventTime) {
    Assertions.checkNotNull(listener);
    Timeline previousTimeline = timeline;
    timeline = eventTime.timeline;
    Iterator<SessionDescriptor> iterator = sessions.values().iterator();
    while (iterator.hasNext()) {
      SessionDescriptor session = iterator.next();
      if (!session.updateWindowIndex(previousTimeline, timeline) || session.isStaleFor(eventTime)) {
        iterator.remove();
        if (session.reported) {
          if (session.sessionId.equals(activeSessionId)) {
            activeSessionId = null;
          }
          listener.onSessionRemoved(eventTime, session.sessionId, false);
        }
      }
    }
    updateSessions(eventTime);
  }

  @Override
  public synchronized void onDiscontinuity(
      EventTime eventTime, int reason) {
    Assertions.checkNotNull(listener);
    boolean hasAutomaticTransition = reason == 0;
    Iterator<SessionDescriptor> iterator = sessions.values().iterator();
    while (iterator.hasNext()) {
      SessionDescriptor session = iterator.next();
      if (session.isStaleFor(eventTime)) {
        iterator.remove();
        if (session.reported) {
          boolean isAutomaticTransition =
              hasAutomaticTransition
                  && session.sessionId.equals(activeSessionId)
                  && session.active;
          if (session.sessionId.equals(activeSessionId)) {
            activeSessionId = null;
          }
          listener.onSessionRemoved(eventTime, session.sessionId, isAutomaticTransition);
        }
      }
    }
    updateSessions(eventTime);
  }

  @Override
  public synchronized void onReleased(EventTime eventTime) {
    activeSessionId = null;
    Iterator<SessionDescriptor> iterator = sessions.values().iterator();
    while (iterator.hasNext()) {
      SessionDescriptor session = iterator.next();
      iterator.remove();
      if (session.reported && listener != null) {
        listener.onSessionRemoved(eventTime, session.sessionId, false);
      }
    }
  }

  @Override
  public synchronized void onEventStarted(EventTime eventTime) {
    Assertions.checkNotNull(listener);
    if (eventTime.timeline.isEmpty()) {
      // Ignore start until we receive the timeline.
      return;
    }
    SessionDescriptor currentSession = sessions.get(activeSessionId);
    if (eventTime.mediaPeriodId != null
        && currentSession != null
        && (currentSession.startTimeMs == -1
            ? currentSession.windowIndex != eventTime.windowIndex
            : eventTime.mediaPeriodId.windowSequenceNumber < currentSession.startTimeMs)) {
      // Ignore event. Does not belong to active session.
      return;
    }
    SessionDescriptor session = getOrCreateSession(eventTime.windowIndex, eventTime.mediaPeriodId);
    if (activeSessionId == null) {
      activeSessionId = session.sessionId;
    }
    if (eventTime.mediaPeriodId != null && eventTime.mediaPeriodId.isAd()) {
      // For ad events a second session is keyed by the period uid, the sequence number and the ad
      // group index. Its creation event carries the ad group time plus the period's offset in the
      // window, floored at 0; for example, 30 000 000 us becomes 30 000 ms, and an offset of -5
      // 000 gives 25 000.
      MediaSource.MediaPeriodId adMediaPeriodId = new MediaSource.MediaPeriodId(eventTime.mediaPeriodId.periodUid, eventTime.mediaPeriodId.windowSequenceNumber, eventTime.mediaPeriodId.adGroupIndex);
      SessionDescriptor adSession = getOrCreateSession(eventTime.windowIndex, adMediaPeriodId);
      if (!adSession.reported) {
        adSession.reported = true;
        eventTime.timeline.getPeriodByUid(eventTime.mediaPeriodId.periodUid, period);
        long adPlaybackPositionMs =
            Util.usToMs(period.getAdGroupTimeUs(eventTime.mediaPeriodId.adGroupIndex));
        adPlaybackPositionMs = Math.max(0, adPlaybackPositionMs + period.getPositionInWindowMs());
        EventTime adEventTime =
            new EventTime(
                eventTime.realtimeMs,
                eventTime.timeline,
                eventTime.windowIndex,
                adMediaPeriodId,
                /* eventPlaybackPositionMs= */ adPlaybackPositionMs,
                eventTime.currentTimeline,
                eventTime.currentWindowIndex,
                eventTime.currentMediaPeriodId,
                eventTime.currentPlaybackPositionMs,
                eventTime.totalBufferedDurationMs);
        listener.onSessionCreated(adEventTime, adSession.sessionId);
      }
    }
    if (!session.reported) {
      session.reported = true;
      listener.onSessionCreated(eventTime, session.sessionId);
    }
    // active is never reset, so onSessionActive fires at most once per session.
    if (session.sessionId.equals(activeSessionId) && !session.active) {
      session.active = true;
      listener.onSessionActive(eventTime, session.sessionId);
    }
  }

  @Override
  @Nullable
  public synchronized String getActiveSessionId() {
    return activeSessionId;
  }

  // Private methods.

  /** Updates the active session for the given event time and reports ad transitions. */
  private void updateSessions(EventTime eventTime) {
    if (eventTime.timeline.isEmpty()) {
      activeSessionId = null;
      return;
    }
    SessionDescriptor previousActiveSession = sessions.get(activeSessionId);
    SessionDescriptor activeSession = getOrCreateSession(eventTime.windowIndex, eventTime.mediaPeriodId);
    activeSessionId = activeSession.sessionId;
    // Reports creation and activation of the new active session; this reenters the synchronized
    // onEventStarted on the lock already held, which Java permits.
    onEventStarted(eventTime);
    if (eventTime.mediaPeriodId == null || !eventTime.mediaPeriodId.isAd()) {
      // Nothing more to do.
      return;
    }
    if (previousActiveSession != null
        && previousActiveSession.startTimeMs == eventTime.mediaPeriodId.windowSequenceNumber
        && previousActiveSession.mediaPeriodId != null
        && previousActiveSession.mediaPeriodId.adGroupIndex == eventTime.mediaPeriodId.adGroupIndex
        && previousActiveSession.mediaPeriodId.adIndexInAdGroup == eventTime.mediaPeriodId.adIndexInAdGroup) {
      // The current active session matches exactly. Nothing more to do.
      return;
    }
    // Get or create the content session of the current ad.
    MediaSource.MediaPeriodId adMediaPeriodId = new MediaSource.MediaPeriodId(eventTime.mediaPeriodId.periodUid, eventTime.mediaPeriodId.windowSequenceNumber);
    SessionDescriptor adSession = getOrCreateSession(eventTime.windowIndex, adMediaPeriodId);
    // Reports a transition from the session keyed only by period uid and sequence number to the
    // session of the current ad.
    listener.onSessionTransition(eventTime, adSession.sessionId, activeSession.sessionId);
  }

  /**
   * Finds a matching session for the given window index and media period id or creates one. Also
   * sets the missing start time of sessions in the same window.
   */
  private SessionDescriptor getOrCreateSession(int windowIndex,  MediaSource.MediaPeriodId mediaPeriodId) {
    // Among matches the smallest start wins, but a session whose start is still -1 takes
    // precedence, and a later -1 match replaces an earlier one. On equal starts, a later match
    // replaces the best one only when both carry an ad period id.
    SessionDescriptor bestMatch = null;
    long bestMatchStartTimeMs = Long.MAX_VALUE;
    for (SessionDescriptor session : sessions.values()) {
      // Runs before the match test so that a session in this window with an unset start takes this
      // period's sequence number and can then match on it.
      session.maybeSetWindowSequence(windowIndex, mediaPeriodId);
      if (session.isMatchingSession(windowIndex, mediaPeriodId)) {
        long startTimeMs = session.startTimeMs;
        if (startTimeMs == -1 || startTimeMs < bestMatchStartTimeMs) {
          bestMatch = session;
          bestMatchStartTimeMs = startTimeMs;
        } else if (startTimeMs == bestMatchStartTimeMs
            && ((SessionDescriptor) Util.castNonNull(bestMatch)).mediaPeriodId != null
            && session.mediaPeriodId != null) {
          bestMatch = session;
        }
      }
    }
    if (bestMatch == null) {
      // The new session is stored but not reported; reporting happens in onEventStarted.
      String sessionId = (String) sessionIdSupplier.get();
      bestMatch = new SessionDescriptor(sessionId, windowIndex, mediaPeriodId);
      sessions.put(sessionId, bestMatch);
    }
    return bestMatch;
  }

  /**
   * Holds the per-session state: startTimeMs holds the window sequence number (-1 until known),
   * and mediaPeriodId is kept only for ad sessions, so null marks a non-ad session.
   */
  private final class SessionDescriptor {

    private final String sessionId;

    private int windowIndex;
    private long startTimeMs;
    @Nullable private  MediaSource.MediaPeriodId mediaPeriodId;

    /**
     * Each flag is set once, inside onEventStarted, and never cleared.
     */
    private boolean active;
    private boolean reported;


    public SessionDescriptor(String sessionId, int windowIndex,  MediaSource.MediaPeriodId mediaPeriodId) {
      this.sessionId = sessionId;
      this.windowIndex = windowIndex;
      this.startTimeMs = mediaPeriodId == null ? -1 : mediaPeriodId.windowSequenceNumber;
      if (mediaPeriodId != null && mediaPeriodId.isAd()) {
        this.mediaPeriodId = mediaPeriodId;
      }
    }

    /**
     * Resolves the window index of the session in the new timeline.
     *
     * @param oldTimeline The previous timeline where the old window index is valid.
     * @param newTimeline The current timeline.
     * @return The updated window index, or -1 if no such window exists.
     */
    private int resolveWindowIndex(Timeline oldTimeline, Timeline newTimeline, int windowIndex) {
      // An index outside the old timeline cannot be traced through its periods, so it is kept only
      // if the new timeline is large enough; for example, index 3 with 2 old and 5 new windows
      // stays 3.
      if (windowIndex >= oldTimeline.getWindowCount()) {
        return windowIndex >= newTimeline.getWindowCount() ? -1 : windowIndex;
      }
      oldTimeline.getWindow(windowIndex, window);
      // The first period of the old window that still exists in the new timeline decides the new
      // window index.
      for (int i = window.firstPeriodIndex; i <= window.lastPeriodIndex; i++) {
        int periodIndex = newTimeline.getIndexOfPeriod(oldTimeline.getUidOfPeriod(i));
        if (periodIndex != -1) {
          return newTimeline.getPeriod(periodIndex, period).windowIndex;
        }
      }
      // No alternative window found.
      return -1;
    }

    /**
     * Returns whether this session is a matching session for the given window index and media
     * period id.
     *
     * @param windowIndex The current window index.
     * @param mediaPeriodId The media period id, or null if not applicable.
     * @return Whether this session matches.
     */
    public boolean isMatchingSession(int windowIndex,  MediaSource.MediaPeriodId mediaPeriodId) {
      if (mediaPeriodId == null) {
        return windowIndex == this.windowIndex;
      }
      // A non-ad session matches only non-ad period ids with the same window sequence.
      if (this.mediaPeriodId == null) {
        return !mediaPeriodId.isAd() && mediaPeriodId.windowSequenceNumber == this.startTimeMs;
      }
      return mediaPeriodId.windowSequenceNumber == this.mediaPeriodId.windowSequenceNumber
          && mediaPeriodId.adGroupIndex == this.mediaPeriodId.adGroupIndex
          && mediaPeriodId.adIndexInAdGroup == this.mediaPeriodId.adIndexInAdGroup;
    }

    /**
     * Returns whether this session is stale for the given {@link EventTime}, meaning the referred
     * timeline window or media period no longer exist.
     *
     * @param eventTime The current {@link EventTime}.
     * @return Whether this session is stale for the current {@link EventTime}.
     */
    public boolean isStaleFor(EventTime eventTime) {
      if (eventTime.mediaPeriodId == null) {
        return windowIndex != eventTime.windowIndex;
      }
      // A session whose start is unset is never stale once a period is given.
      if (startTimeMs == -1) {
        return false;
      }
      // A later window sequence makes any session stale; a non-ad session that passes this check
      // is not stale.
      if (eventTime.mediaPeriodId.windowSequenceNumber > startTimeMs) {
        return true;
      }
      if (mediaPeriodId == null) {
        return false;
      }
      // Compares the period index of the event with that of the session's ad: an earlier sequence
      // or earlier period is not stale, and a later period is.
      int sessionPeriodIndex = eventTime.timeline.getIndexOfPeriod(eventTime.mediaPeriodId.periodUid);
      int sessionNextWindowIndex = eventTime.timeline.getIndexOfPeriod(mediaPeriodId.periodUid);
      if (eventTime.mediaPeriodId.windowSequenceNumber < mediaPeriodId.windowSequenceNumber || sessionPeriodIndex < sessionNextWindowIndex) {
        return false;
      }
      if (sessionPeriodIndex > sessionNextWindowIndex) {
        return true;
      }
      // Within the same period, a later ad group, or a later ad in the same group, makes this ad
      // stale.
      if (eventTime.mediaPeriodId.isAd()) {
        int adGroupIndex = eventTime.mediaPeriodId.adGroupIndex;
        int adIndexInAdGroup = eventTime.mediaPeriodId.adIndexInAdGroup;
        return adGroupIndex > mediaPeriodId.adGroupIndex
            || (adGroupIndex == mediaPeriodId.adGroupIndex && adIndexInAdGroup > mediaPeriodId.adIndexInAdGroup);
      }
      // For a non-ad event the ad is stale when no ad group follows or the next group is past it;
      // for ad group 1, a next group of 2 is stale and 1 is not.
      int nextAdGroupIndex = eventTime.mediaPeriodId.nextAdGroupIndex;
      return nextAdGroupIndex == -1 || nextAdGroupIndex > mediaPeriodId.adGroupIndex;
    }

    public void maybeSetWindowSequence(int windowIndex,  MediaSource.MediaPeriodId mediaPeriodId) {
      // Fills only an unset start, and only for this session's own window.
      if (startTimeMs == -1 && windowIndex == this.windowIndex && mediaPeriodId != null) {
        startTimeMs = mediaPeriodId.windowSequenceNumber;
      }
    }

    public boolean updateWindowIndex(Timeline previousTimeline, Timeline currentTimeline) {
      // Returns false if the window is gone or an ad session's period is no longer in the
      // timeline; onTimelineChanged then removes the session.
      windowIndex = resolveWindowIndex(previousTimeline, currentTimeline, windowIndex);
      return windowIndex != -1
          && (mediaPeriodId == null
              || currentTimeline.getIndexOfPeriod(mediaPeriodId.periodUid) != -1);
    }
  }
}
