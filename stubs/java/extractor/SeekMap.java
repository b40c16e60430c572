// Stand-in for ExoPlayer's extractor.SeekMap: tells whether a stream can be seeked and how long it lasts.
package extractor;

public interface SeekMap {
    boolean isSeekable();

    long getDurationUs();

    /** A stream that can only be played from its start. */
    class Unseekable implements SeekMap {
        private final long durationUs;

        public Unseekable(long durationUs) {
            this.durationUs = durationUs;
        }

        @Override
        public boolean isSeekable() {
            return false;
        }

        @Override
        public long getDurationUs() {
            return durationUs;
        }
    }
}
