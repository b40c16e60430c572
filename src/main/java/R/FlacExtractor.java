/*
 * Parses a FLAC stream through a state machine that read advances one step per call: ID3 data, a
 * 42-byte peek of the stream marker and info block, the marker itself, the metadata blocks, and
 * then the frame-start marker and seek map, before frames are read. Frame bytes are pulled into a
 * fixed buffer, scanned for the next frame header, and passed to the single track output as they
 * are consumed. A sample's metadata is committed only when the following header, or the end of
 * input, is found. seek either restarts the machine or gives FrameSeeker a target, and readFrames
 * serves that pending seek before reading frames.
 */
package R;

import core.ParserException;

import extractor.Extractor;
import extractor.ExtractorInput;
import extractor.ExtractorOutput;
import extractor.ExtractorsFactory;
import extractor.FlacFrameReader;
import extractor.FlacMetadataReader;
import extractor.FlacSeekTableSeekMap;
import extractor.FlacStreamMetadata;
import extractor.PositionHolder;
import extractor.SeekMap;
import extractor.TrackOutput;

import com.google.android.exoplayer2.metadata.Metadata;

import util.Assertions;
import util.ParsableByteArray;
import util.Util;

public final class FlacExtractor implements Extractor {

    public static final ExtractorsFactory FACTORY = new ExtractorFactory();

    private static final int RESULT_CONTINUE = 0;
    private static final int RESULT_END_OF_INPUT = -1;

    /**
     * Capacity of dataBuffer; readFrames tops the buffer up to this many bytes on each call.
     */
    private static final int DECODE_BUFFER_SIZE = 32768;

    private Metadata metadata;
    private ExtractorOutput extractorOutput;
    private TrackOutput trackOutput;
    private int state;
    /**
     * Value from getFrameStartMarker, passed to every frame header check.
     */
    private int firstFramePosition;
    /**
     * Lower bound on a frame's length, never below 6; readFrames skips this many bytes past a
     * frame start before searching for the next header.
     */
    private int minFrameSize;
    /**
     * Bytes of the current frame already sent to the track output but not yet committed as a
     * sample.
     */
    private int pendingBytes;
    /**
     * Sample number of the frame being assembled; -1 means unknown, so readFrames reads it from
     * the stream before reading frames.
     */
    private long position;
    private FlacStreamMetadata streamInfo;
    /**
     * Holds the peeked stream marker and info block, later passed to getFormat to build the track
     * format.
     */
    private final byte[] streamInfoBuffer = new byte[42];

    /**
     * Starts with limit 0, so the first readFrames call fills it from the input.
     */
    private final ParsableByteArray dataBuffer = new ParsableByteArray(new byte[DECODE_BUFFER_SIZE], 0);
    private final boolean skipMetadata;
    private final FlacFrameReader.SampleNumberHolder frameHeaderHolder;

    private FrameSeeker seeker;

    public FlacExtractor() {

        this(/* flags= */ 0);
    }

    // Bit 0 of the flags turns off parsing of ID3 metadata.
    public FlacExtractor(int flags) {
        // For example, flags 1 sets skipMetadata, and readId3Metadata then asks for ID3 data not
        // to be parsed.
        skipMetadata = (flags & 1) != 0;
        frameHeaderHolder = new FlacFrameReader.SampleNumberHolder();
        state = STATE_READ_ID3_METADATA;
    }

    @Override
    public boolean sniff(ExtractorInput input) {
        // The ID3 peek moves the peek position past any ID3 data, so the stream-marker check that
        // follows looks at the bytes after it.
        FlacMetadataReader.peekId3Metadata(input, false);
        return FlacMetadataReader.checkAndPeekStreamMarker(input);
    }

    @Override
    public void init(ExtractorOutput output) {
        this.extractorOutput = output;
        // Declares the one output track, with id 0 and type 1; endTracks follows because no other
        // track is ever added.
        this.trackOutput = output.track(/* id= */ 0, 1);
        output.endTracks();
    }

    @Override
    public void seek(long position, long timeUs) {
        // Seeking to byte 0 replays the whole state machine from the ID3 step, including the
        // metadata blocks.
        if (position == 0) {
            state = STATE_READ_ID3_METADATA;
        } else if (seeker != null) {
            seeker.setSeekTargetUs(timeUs);
        }
        // A nonzero target time leaves the sample number unknown (-1), so readFrames reads it from
        // the first frame header it reaches.
        this.position = timeUs != 0 ? -1 : 0;
        this.pendingBytes = 0;
        // Drops buffered frame bytes, which belong to the old position.
        dataBuffer.reset(0);
    }

    @Override
    public void release() {}

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws ParserException {
        // Each case except reading frames does one step, moves state forward and returns
        // RESULT_CONTINUE, so the caller keeps calling read.
        switch (state) {
            case STATE_READ_ID3_METADATA:
                readId3Metadata(input);
                return RESULT_CONTINUE;
            case STATE_GET_STREAM_MARKER_AND_INFO_BLOCK:
                readStreamMarker(input);
                return RESULT_CONTINUE;
            case STATE_READ_APPLICATION_METADATA_BLOCKS:
                readApplicationMetadataBlocks(input);
                return RESULT_CONTINUE;
            case STATE_READ_METADATA_BLOCKS:
                readMetadataBlocks(input);
                return RESULT_CONTINUE;
            case STATE_READ_SEEK_TABLE_METADATA_BLOCK:
                readSeekTableMetadataBlock(input);
                return RESULT_CONTINUE;
            case STATE_READ_FRAMES:
                return readFrames(input, seekPosition);
            default:
                throw new IllegalStateException();
        }
    }

    public static Extractor[] createExtractors() {
        return createExtractorArray();
    }

    private void readId3Metadata(ExtractorInput input) {
        metadata = FlacMetadataReader.readId3Metadata(input, !skipMetadata);
        state = STATE_GET_STREAM_MARKER_AND_INFO_BLOCK;
    }

    private void readStreamMarker(ExtractorInput input) {
        byte[] streamMarkerAndInfoBlock = streamInfoBuffer;
        // Only peeks, and resets the peek position afterwards, so the next state still reads the
        // stream marker from the same place.
        input.peekFully(streamMarkerAndInfoBlock, 0, streamMarkerAndInfoBlock.length);
        input.resetPeekPosition();
        state = STATE_READ_APPLICATION_METADATA_BLOCKS;
    }

    private void readApplicationMetadataBlocks(ExtractorInput input) throws ParserException {
        FlacMetadataReader.readStreamMarker(input);
        state = STATE_READ_METADATA_BLOCKS;
    }

    /** Reads metadata blocks up to the last one and publishes the resulting track format. */
    private void readMetadataBlocks(ExtractorInput input) throws ParserException {
        // The holder starts from any streamInfo already known; readMetadataBlock updates it one
        // block at a time.
        FlacMetadataReader.FlacStreamMetadataHolder holder =
                new FlacMetadataReader.FlacStreamMetadataHolder(streamInfo);
        boolean lastBlock = false;
        // Stops after the block that readMetadataBlock reports as the last one.
        while (!lastBlock) {
            lastBlock = FlacMetadataReader.readMetadataBlock(input, holder);
            streamInfo = Util.castNonNull(holder.flacStreamMetadata);
        }
        Assertions.checkNotNull(streamInfo);
        // For example, a minimum frame size of 0 in the stream info gives 6.
        minFrameSize = Math.max(streamInfo.minFrameSize, 6);
        Util.castNonNull(trackOutput).format(streamInfo.getFormat(streamInfoBuffer, metadata));
        state = STATE_READ_SEEK_TABLE_METADATA_BLOCK;
    }

    private void readSeekTableMetadataBlock(ExtractorInput input) throws ParserException {
        // Reads the frame-start marker before the seek map is built, so this.firstFramePosition is
        // set when buildSeekMap hands it to FrameSeeker.
        firstFramePosition = FlacMetadataReader.getFrameStartMarker(input);
        Util.castNonNull(extractorOutput).seekMap(buildSeekMap(input.getPosition(), input.getLength()));
        state = STATE_READ_FRAMES;
    }

    private SeekMap buildSeekMap(long firstFramePosition, long streamLength) {
        Assertions.checkNotNull(streamInfo);
        FlacStreamMetadata streamInfo = this.streamInfo;
        // A seek table in the metadata is used directly; a binary-search seeker needs a known
        // stream length and a positive sample count; otherwise the stream can only report its
        // duration.
        if (streamInfo.seekTable != null) {
            return new FlacSeekTableSeekMap(streamInfo, firstFramePosition);
        } else if (streamLength != -1L && streamInfo.totalSamples > 0) {
            // Only this branch sets seeker, so seek and readFrames do nothing seek-related for the
            // other two seek maps.
            seeker = new FrameSeeker(streamInfo, this.firstFramePosition, firstFramePosition, streamLength);
            return seeker.getSeekMap();
        }
        return new SeekMap.Unseekable(streamInfo.getDurationUs());
    }


    private int readFrames(ExtractorInput input, PositionHolder seekPosition) throws ParserException {
        long nextFramePosition;
        boolean lastFrame;
        Assertions.checkNotNull(trackOutput);
        Assertions.checkNotNull(streamInfo);

        // A pending binary-search seek takes over read until it finishes.
        if (seeker != null && seeker.isSeeking()) {
            return seeker.handlePendingSeek(input, seekPosition);
        }
        // Spends one call on reading the sample number, then returns so that frame reading starts
        // on the next call.
        if (position == -1) {
            position = FlacFrameReader.getFirstSampleNumber(input, streamInfo);
            return RESULT_CONTINUE;
        }
        int limit = dataBuffer.limit();
        if (limit < DECODE_BUFFER_SIZE) {
            // Fills only the free tail of the buffer; a return of -1 marks end of input, which
            // lets searchFrame test headers closer to the buffer's end.
            int read = input.read(dataBuffer.getData(), limit, DECODE_BUFFER_SIZE - limit);
            lastFrame = read == -1;
            if (!lastFrame) {
                dataBuffer.setLimit(limit + read);
            } else if (dataBuffer.bytesLeft() == 0) {
                outputSample();
                return RESULT_END_OF_INPUT;
            }
        } else {
            lastFrame = false;
        }

        int oldPosition = dataBuffer.getPosition();

        // A frame is at least minFrameSize bytes long, so no header can start before that point in
        // the current frame; already forwarded bytes count towards it.
        if (pendingBytes < minFrameSize) {
            ParsableByteArray buffer = dataBuffer;
            buffer.skipBytes(Math.min(minFrameSize - pendingBytes, buffer.bytesLeft()));
        }

        // Advances the buffer to the next frame start, or to where scanning stopped when none was
        // found.
        nextFramePosition = searchFrame(dataBuffer, lastFrame);

        int numConsumedBytes = dataBuffer.getPosition() - oldPosition;
        // Rewinds so that every byte scanned over is sent to the track output as part of the
        // current frame.
        dataBuffer.setPosition(oldPosition);
        trackOutput.sampleData(dataBuffer, numConsumedBytes);
        pendingBytes += numConsumedBytes;

        // A header was found, so the bytes up to it complete the current sample; its metadata is
        // committed and counting restarts for the frame that begins there.
        if (nextFramePosition != -1) {
            outputSample();
            pendingBytes = 0;
            position = nextFramePosition;
        }

        // With fewer than 16 bytes left, searchFrame could not test another header, so the
        // remainder is moved to the front and the next call refills behind it.
        if (dataBuffer.bytesLeft() < 16) {
            int bytesRemaining = dataBuffer.bytesLeft();
            System.arraycopy(
                    dataBuffer.getData(), dataBuffer.getPosition(), dataBuffer.getData(), 0, bytesRemaining);
            dataBuffer.setPosition(0);
            dataBuffer.setLimit(bytesRemaining);
        }
        return RESULT_CONTINUE;
    }

    private void outputSample() {
        // Sample number to microseconds; for example, sample 88200 at 44100 Hz gives 2,000,000 us.
        long timeUs = position * 1_000_000 / Util.castNonNull(streamInfo).sampleRate;
        Util.castNonNull(trackOutput).sampleMetadata(timeUs, 1,
                pendingBytes, /* offset= */ 0, /* cryptoData= */ null);
    }

    private long searchFrame(ParsableByteArray buffer, boolean lastFrame) {
        Assertions.checkNotNull(streamInfo);
        // On success the buffer is left at the header start, because the caller measures the
        // frame's bytes up to that point.
        int bufferStartPosition = buffer.getPosition();

        int frameStartPosition = bufferStartPosition;
        // Tests only positions with at least 16 bytes after them, so no header read can pass the
        // limit.
        while (frameStartPosition <= buffer.limit() - 16) {
            buffer.setPosition(frameStartPosition);
            if (FlacFrameReader.checkAndReadFrameHeader(
                    buffer, streamInfo, firstFramePosition, frameHeaderHolder)) {
                buffer.setPosition(frameStartPosition);
                return frameHeaderHolder.sampleNumber;
            }
            frameStartPosition++;
        }

        // At end of input no more bytes will arrive, so positions down to minFrameSize before the
        // limit are also tested, and header reads that run past the data are rejected.
        if (lastFrame) {
            while (frameStartPosition <= buffer.limit() - minFrameSize) {
                buffer.setPosition(frameStartPosition);
                boolean isBufferOverread;
                boolean isFrame;
                try {
                    isFrame =
                            FlacFrameReader.checkAndReadFrameHeader(
                                    buffer, streamInfo, firstFramePosition, frameHeaderHolder);
                } catch (IndexOutOfBoundsException e) {
                    isFrame = false;
                }
                isBufferOverread = buffer.getPosition() > buffer.limit();

                if (isFrame && !isBufferOverread) {
                    buffer.setPosition(frameStartPosition);
                    return frameHeaderHolder.sampleNumber;
                }
                frameStartPosition++;
            }
            // Nothing found in the final data: every remaining byte belongs to the current frame.
            buffer.setPosition(buffer.limit());
        } else {
            // Leaves the buffer at the first untested position, so that position is tested again
            // once more data has arrived.
            buffer.setPosition(frameStartPosition);
        }

        return -1;
    }

    private static Extractor[] createExtractorArray() {
        return new Extractor[] {new FlacExtractor()};
    }

    /** Initial state, in which ID3 metadata is read. */
    private static final int STATE_READ_ID3_METADATA = 0;
    /** State in which the stream marker and info block bytes are peeked. */
    private static final int STATE_GET_STREAM_MARKER_AND_INFO_BLOCK = 1;
    /** State in which the stream marker is read. */
    private static final int STATE_READ_APPLICATION_METADATA_BLOCKS = 2;
    /** State in which the metadata blocks are read. */
    private static final int STATE_READ_METADATA_BLOCKS = 3;
    /** State in which the frame start marker is read and the seek map is built. */
    private static final int STATE_READ_SEEK_TABLE_METADATA_BLOCK = 4;
    /** State in which the frames after the metadata blocks are read. */
    private static final int STATE_READ_FRAMES = 5;
}
