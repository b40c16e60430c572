/*
 * Seeks within a FLAC stream that has no seek table by binary search over sample numbers, built by
 * FlacExtractor from the stream info, the first frame's input position and the stream length.
 * Target times are converted to sample numbers through streamInfo::getSampleNumber; the search
 * spans samples 0 to totalSamples, starts with the stream's average bytes per frame, and uses a
 * minimum frame size of at least 6 bytes. FrameSearcher judges each probe by peeking for the frame
 * header at the probed position and for the one after it.
 */
package R;

import extractor.BinarySearchSeeker;
import extractor.ExtractorInput;
import extractor.FlacFrameReader;
import extractor.FlacStreamMetadata;

final class FrameSeeker extends BinarySearchSeeker {
    private static final int MIN_FRAME_HEADER_SIZE = 6;

    public FrameSeeker(
            FlacStreamMetadata streamInfo, int firstFramePosition, long inputLength, long inputEnd) {
        super(
                streamInfo::getSampleNumber,
                new FrameSearcher(streamInfo, firstFramePosition),
                streamInfo.getDurationUs(),
                0L,
                streamInfo.totalSamples,
                inputLength,
                inputEnd,
                streamInfo.getApproxBytesPerFrame(),
                Math.max(MIN_FRAME_HEADER_SIZE, streamInfo.minFrameSize));
    }

    private static final class FrameSearcher implements BinarySearchSeeker.TimestampSeeker {

        private final FlacStreamMetadata streamInfo;
        private final int firstFramePosition;
        private final FlacFrameReader.SampleNumberHolder frameHeaderHolder;

        private FrameSearcher(FlacStreamMetadata streamInfo, int firstFramePosition) {
            this.streamInfo = streamInfo;
            this.firstFramePosition = firstFramePosition;
            frameHeaderHolder = new FlacFrameReader.SampleNumberHolder();
        }

        @Override
        public TimestampSearchResult searchForTimestamp(ExtractorInput input, long targetTimestamp) {
            long inputPosition = input.getPosition();
            long searchPosition = findNextFrame(input);
            long searchEndPosition = input.getPeekPosition();
            // Skips the minimum frame length, so the second scan cannot find the same header
            // again.
            input.advancePeekPosition(Math.max(MIN_FRAME_HEADER_SIZE, streamInfo.minFrameSize));
            long nextSearchPosition = findNextFrame(input);
            long nextSearchEndPosition = input.getPeekPosition();

            if (searchPosition <= targetTimestamp && nextSearchPosition > targetTimestamp) {
                // targetTimestamp falls in this frame.
                return TimestampSearchResult.targetFoundResult(searchEndPosition);
            }
            if (nextSearchPosition <= targetTimestamp) {
                return TimestampSearchResult.underestimatedResult(nextSearchPosition, nextSearchEndPosition);
            } else {
                // The target lies before this frame, so the bound is the input position where this
                // search began.
                return TimestampSearchResult.overestimatedResult(searchPosition, inputPosition);
            }
        }

        /**
         * Peeks forward to the next frame header.
         *
         * @param input The input to read from, whose position is at the start of the search.
         * @return The sample number of the frame, or the total sample count if no frame was found.
         */
        private long findNextFrame(ExtractorInput input) {
            // Moves forward one byte at a time until a header checks out or fewer than
            // MIN_FRAME_HEADER_SIZE bytes remain.
            while (input.getPeekPosition() < input.getLength() - MIN_FRAME_HEADER_SIZE
                    && !FlacFrameReader.checkFrameHeaderFromPeek(
                    input, streamInfo, firstFramePosition, frameHeaderHolder)) {
                input.advancePeekPosition(1);

            }

            // No header was found before the end, so the peek position moves to the end of the
            // input and the sample count acts as the sample number, which places any target before
            // the end.
            if (input.getPeekPosition() >= input.getLength() - MIN_FRAME_HEADER_SIZE) {
                input.advancePeekPosition((int) (input.getLength() - input.getPeekPosition()));
                return streamInfo.totalSamples;
            }

            return frameHeaderHolder.sampleNumber;
        }
    }
}
