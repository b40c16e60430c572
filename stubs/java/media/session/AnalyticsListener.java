// Stand-in for ExoPlayer's analytics.AnalyticsListener, reduced to its nested EventTime: when and where in the
// playlist an event happened, and what was playing then.
package media.session;

import common.Timeline;

import source.MediaSource;

public interface AnalyticsListener {
    /**
     * This stub keeps Object's identity equals and hashCode, unlike ExoPlayer, whose EventTime
     * compares all its fields.
     */
    final class EventTime {
        public final long realtimeMs;
        public final Timeline timeline;
        public final int windowIndex;
        public final MediaSource.MediaPeriodId mediaPeriodId;
        public final long eventPlaybackPositionMs;
        public final Timeline currentTimeline;
        public final int currentWindowIndex;
        public final MediaSource.MediaPeriodId currentMediaPeriodId;
        public final long currentPlaybackPositionMs;
        public final long totalBufferedDurationMs;

        public EventTime(long realtimeMs, Timeline timeline, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                         long eventPlaybackPositionMs, Timeline currentTimeline, int currentWindowIndex,
                         MediaSource.MediaPeriodId currentMediaPeriodId, long currentPlaybackPositionMs,
                         long totalBufferedDurationMs) {
            this.realtimeMs = realtimeMs;
            this.timeline = timeline;
            this.windowIndex = windowIndex;
            this.mediaPeriodId = mediaPeriodId;
            this.eventPlaybackPositionMs = eventPlaybackPositionMs;
            this.currentTimeline = currentTimeline;
            this.currentWindowIndex = currentWindowIndex;
            this.currentMediaPeriodId = currentMediaPeriodId;
            this.currentPlaybackPositionMs = currentPlaybackPositionMs;
            this.totalBufferedDurationMs = totalBufferedDurationMs;
        }
    }
}
