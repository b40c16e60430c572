// Stand-in for ExoPlayer's extractor.BinarySearchSeeker: seeks in a stream without an index by narrowing a byte
// range around the target with the subclass's TimestampSeeker, one probe per read call.
package extractor;

public abstract class BinarySearchSeeker {
    private static final int RESULT_SEEK = 1;

    /** Maps a time in microseconds to the timestamp unit of the stream. */
    public interface SeekTimestampConverter {
        long timeUsToTargetTime(long timeUs);
    }

    /** Looks at the data from the input's position and tells where the target lies relative to it. */
    public interface TimestampSeeker {
        TimestampSearchResult searchForTimestamp(ExtractorInput input, long targetTimestamp);
    }

    public static final class TimestampSearchResult {
        private static final int FOUND = 0;
        private static final int UNDERESTIMATED = 1;
        private static final int OVERESTIMATED = 2;

        private final int type;
        private final long timestampToUpdate;
        private final long bytePositionToUpdate;

        private TimestampSearchResult(int type, long timestampToUpdate, long bytePositionToUpdate) {
            this.type = type;
            this.timestampToUpdate = timestampToUpdate;
            this.bytePositionToUpdate = bytePositionToUpdate;
        }

        /** The target starts at bytePosition. */
        public static TimestampSearchResult targetFoundResult(long bytePosition) {
            return new TimestampSearchResult(FOUND, 0, bytePosition);
        }

        /** The target lies after bytePosition, where the stream is at timestamp. */
        public static TimestampSearchResult underestimatedResult(long timestamp, long bytePosition) {
            return new TimestampSearchResult(UNDERESTIMATED, timestamp, bytePosition);
        }

        /** The target lies before bytePosition, where the stream is at timestamp. */
        public static TimestampSearchResult overestimatedResult(long timestamp, long bytePosition) {
            return new TimestampSearchResult(OVERESTIMATED, timestamp, bytePosition);
        }
    }

    private final SeekTimestampConverter converter;
    private final TimestampSeeker timestampSeeker;
    private final long durationUs;
    private final long floorTime;
    private final long ceilingTime;
    private final long floorBytePosition;
    private final long ceilingBytePosition;
    private final long approxBytesPerFrame;
    private final int minimumSearchRange;
    private long targetTime;
    private long searchFloorTime;
    private long searchCeilingTime;
    private long searchFloorPosition;
    private long searchCeilingPosition;
    private boolean seeking;

    protected BinarySearchSeeker(SeekTimestampConverter converter, TimestampSeeker timestampSeeker, long durationUs,
                                 long floorTime, long ceilingTime, long floorBytePosition, long ceilingBytePosition,
                                 long approxBytesPerFrame, int minimumSearchRange) {
        this.converter = converter;
        this.timestampSeeker = timestampSeeker;
        this.durationUs = durationUs;
        this.floorTime = floorTime;
        this.ceilingTime = ceilingTime;
        this.floorBytePosition = floorBytePosition;
        this.ceilingBytePosition = ceilingBytePosition;
        this.approxBytesPerFrame = approxBytesPerFrame;
        this.minimumSearchRange = minimumSearchRange;
    }

    public final SeekMap getSeekMap() {
        return new SeekMap() {
            @Override
            public boolean isSeekable() {
                return true;
            }

            @Override
            public long getDurationUs() {
                return durationUs;
            }
        };
    }

    /** Starts a search for timeUs over the whole stream. */
    public final void setSeekTargetUs(long timeUs) {
        targetTime = converter.timeUsToTargetTime(timeUs);
        searchFloorTime = floorTime;
        searchCeilingTime = ceilingTime;
        searchFloorPosition = floorBytePosition;
        searchCeilingPosition = ceilingBytePosition;
        seeking = true;
    }

    public final boolean isSeeking() {
        return seeking;
    }

    /**
     * Does one step of the search and returns 1 with the position to read from next in
     * seekPositionHolder: the next probe, or the target frame once the search is over.
     */
    public int handlePendingSeek(ExtractorInput input, PositionHolder seekPositionHolder) {
        while (searchCeilingPosition - searchFloorPosition > minimumSearchRange) {
            // Guess the position by the target's share of the time range, a frame early.
            long timeRange = Math.max(1, searchCeilingTime - searchFloorTime);
            long probe = searchFloorPosition - approxBytesPerFrame
                    + (targetTime - searchFloorTime) * (searchCeilingPosition - searchFloorPosition) / timeRange;
            probe = Math.max(searchFloorPosition, Math.min(probe, searchCeilingPosition - 1));
            if (input.getPosition() != probe) {
                seekPositionHolder.position = probe;
                return RESULT_SEEK;
            }
            input.resetPeekPosition();
            TimestampSearchResult result = timestampSeeker.searchForTimestamp(input, targetTime);
            if (result.type == TimestampSearchResult.FOUND) {
                searchFloorPosition = result.bytePositionToUpdate;
                break;
            } else if (result.type == TimestampSearchResult.UNDERESTIMATED) {
                searchFloorTime = result.timestampToUpdate;
                searchFloorPosition = Math.max(probe + 1, result.bytePositionToUpdate);
            } else {
                searchCeilingTime = result.timestampToUpdate;
                searchCeilingPosition = result.bytePositionToUpdate;
            }
        }
        seeking = false;
        seekPositionHolder.position = searchFloorPosition;
        return RESULT_SEEK;
    }
}
