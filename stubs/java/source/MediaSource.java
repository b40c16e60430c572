// Stand-in for ExoPlayer's source.MediaSource, reduced to its nested MediaPeriodId: which period of which window
// occurrence, and which ad in it, a piece of media is.
package source;

public interface MediaSource {
    final class MediaPeriodId {
        public final Object periodUid;
        public final long windowSequenceNumber;
        /** The ad group and the ad in it, or -1 for content. */
        public final int adGroupIndex;
        public final int adIndexInAdGroup;
        /** The ad group after this content, or -1 when none follows. */
        public final int nextAdGroupIndex;

        public MediaPeriodId(Object periodUid, long windowSequenceNumber) {
            this(periodUid, windowSequenceNumber, -1);
        }

        public MediaPeriodId(Object periodUid, long windowSequenceNumber, int nextAdGroupIndex) {
            this(periodUid, -1, -1, windowSequenceNumber, nextAdGroupIndex);
        }

        /** An ad. */
        public MediaPeriodId(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber) {
            this(periodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber, -1);
        }

        private MediaPeriodId(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber,
                              int nextAdGroupIndex) {
            this.periodUid = periodUid;
            this.adGroupIndex = adGroupIndex;
            this.adIndexInAdGroup = adIndexInAdGroup;
            this.windowSequenceNumber = windowSequenceNumber;
            this.nextAdGroupIndex = nextAdGroupIndex;
        }

        public boolean isAd() {
            return adGroupIndex != -1;
        }
    }
}
