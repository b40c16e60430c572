/*
 * Tests the FLAC extractor against the bundled tone.flac. Sniffing must accept the stream, also
 * behind an ID3 tag, and reject other bytes. Reading must give one sample per 256-sample frame
 * with the right format, duration and times, and a seek without a seek table must resume at the
 * frame holding the target. BytesInput plays the player's part over an in-memory array, with a
 * read position and a peek position never behind it. Output and Track record what the extractor
 * emits so the tests can check it.
 */
package R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.Format;

import extractor.Extractor;
import extractor.ExtractorInput;
import extractor.ExtractorOutput;
import extractor.PositionHolder;
import extractor.SeekMap;
import extractor.TrackOutput;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.ParsableByteArray;

/** tone.flac: 800 samples of a 440 Hz tone, 8 kHz mono 16 bit, made by the flac encoder with 256-sample blocks. */
@RunWith(RobolectricTestRunner.class)
public class FlacExtractorTest {
    private static final int FIRST_FRAME_POSITION = 86; // "fLaC", STREAMINFO, VORBIS_COMMENT

    @Test
    public void sniffRecognisesTheStreamHeaderAndRejectsOtherBytes() throws Exception {
        byte[] flac = tone();
        byte[] id3 = {'I', 'D', '3', 4, 0, 0, 0, 0, 0, 3, 1, 2, 3};
        byte[] tagged = Arrays.copyOf(id3, id3.length + flac.length);
        System.arraycopy(flac, 0, tagged, id3.length, flac.length);

        assertTrue(new FlacExtractor().sniff(new BytesInput(flac)));
        // The same stream behind a short ID3 tag must still be recognised.
        assertTrue(new FlacExtractor().sniff(new BytesInput(tagged)));
        assertFalse(new FlacExtractor().sniff(new BytesInput("OggS\0\2\0\0\0\0".getBytes("ISO-8859-1"))));
        // Dropping the first byte moves the stream marker off the start, and the result must be
        // rejected.
        assertFalse(new FlacExtractor().sniff(new BytesInput(Arrays.copyOfRange(flac, 1, 40))));
        // Two bytes are too few for the marker; the test expects false, not an exception from
        // running out of input.
        assertFalse(new FlacExtractor().sniff(new BytesInput(new byte[] {'f', 'L'})));
    }

    @Test
    public void readSplitsTheStreamIntoOneSamplePerFrame() throws Exception {
        byte[] flac = tone();
        Output output = new Output();
        Extractor extractor = FlacExtractor.createExtractors()[0];
        extractor.init(output);
        BytesInput input = new BytesInput(flac);
        PositionHolder seekPosition = new PositionHolder();
        int steps = 0;
        while (extractor.read(input, seekPosition) != -1) {
            // Fails if reading takes 1000 steps, so a loop that never returns -1 cannot hang the
            // test.
            assertTrue(++steps < 1000);
        }

        assertEquals("audio/flac", output.track.format.sampleMimeType);
        assertEquals(8000, output.track.format.sampleRate);
        assertEquals(1, output.track.format.channelCount);
        // 800 samples at 8000 Hz last 0.1 s, which is 100_000 microseconds.
        assertEquals(100_000, output.seekMap.getDurationUs());
        assertTrue(output.seekMap.isSeekable());
        // Each 256-sample frame lasts 256 / 8000 s = 32 ms, so frames start at 0, 32, 64 and 96
        // ms. The fourth frame holds only the last 32 samples.
        assertEquals(Arrays.asList(0L, 32_000L, 64_000L, 96_000L), output.track.times);
        // Every byte after the metadata goes to exactly one sample, each sample starting at a frame's sync code.
        byte[] data = output.track.data.toByteArray();
        assertArrayEquals(Arrays.copyOfRange(flac, FIRST_FRAME_POSITION, flac.length), data);
        int start = 0;
        for (int size : output.track.sizes) {
            // The first two bytes of each sample must be 0xFF 0xF8, the frame sync code.
            assertEquals(0xFF, data[start] & 0xFF);
            assertEquals(0xF8, data[start + 1] & 0xFF);
            start += size;
        }
        // The sample sizes must add up to all the data written, with no bytes left over or
        // unclaimed.
        assertEquals(data.length, start);
    }

    @Test
    public void seekWithoutSeekTableFindsTheFrameHoldingTheTarget() throws Exception {
        Output output = new Output();
        FlacExtractor extractor = new FlacExtractor();
        extractor.init(output);
        BytesInput input = new BytesInput(tone());
        PositionHolder seekPosition = new PositionHolder();
        // Reads only until the seek map appears, which happens once the metadata is parsed.
        while (output.seekMap == null) {
            extractor.read(input, seekPosition);
        }

        // 70 ms is sample 560, in the third frame (samples 512-767).
        extractor.seek(input.getPosition() + 1, 70_000);
        int result;
        while ((result = extractor.read(input, seekPosition)) != -1) {
            // A result of 1 means the extractor placed a byte position in seekPosition; the loop
            // moves the input there as a player would.
            if (result == 1) {
                input.setPosition(seekPosition.position);
            }
        }

        // Only the third and fourth frames follow the seek, at 64 and 96 ms; frames before the
        // target are not emitted again.
        assertEquals(Arrays.asList(64_000L, 96_000L), output.track.times);
    }

    private static byte[] tone() throws Exception {
        try (InputStream in = FlacExtractorTest.class.getResourceAsStream("tone.flac")) {
            // readAllBytes needs Java 9 or later.
            return in.readAllBytes();
        }
    }

    /** The player's part: an input over bytes in memory. */
    private static final class BytesInput implements ExtractorInput {
        private final byte[] data;
        private int position;
        /**
         * Always at or after position: reads push it forward and resetPeekPosition pulls it back.
         */
        private int peekPosition;

        BytesInput(byte[] data) {
            this.data = data;
        }

        void setPosition(long position) {
            // Moving to a new position also discards anything peeked before it.
            this.position = this.peekPosition = (int) position;
        }

        @Override
        public int read(byte[] target, int offset, int length) {
            if (position == data.length) {
                // -1 is returned only at the exact end of the data.
                return -1;
            }
            int count = Math.min(length, data.length - position);
            System.arraycopy(data, position, target, offset, count);
            // skipFully advances the read position and pulls the peek position along if it falls
            // behind.
            skipFully(count);
            return count;
        }

        @Override
        public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) {
            // Peeks from the read position, then keeps whichever peek position is further on. With
            // position 10, peek 20 and a read of 4, bytes 10 to 13 are copied, position becomes 14
            // and peek stays 20.
            int peek = peekPosition;
            peekPosition = position;
            boolean read = peekFully(target, offset, length, allowEndOfInput);
            peekPosition = Math.max(peek, peekPosition);
            // When the peek fails at the end of input, position stays where it was.
            if (read) {
                position += length;
            }
            return read;
        }

        @Override
        public void skipFully(int length) {
            position += length;
            peekPosition = Math.max(peekPosition, position);
        }

        @Override
        public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) {
            // Past the end nothing is copied and the peek position is unchanged; the call returns
            // false when allowEndOfInput is set and throws otherwise.
            if (peekPosition + length > data.length) {
                if (allowEndOfInput) {
                    return false;
                }
                throw new IllegalStateException("end of input");
            }
            System.arraycopy(data, peekPosition, target, offset, length);
            peekPosition += length;
            return true;
        }

        @Override
        public void peekFully(byte[] target, int offset, int length) {
            peekFully(target, offset, length, false);
        }

        @Override
        public void advancePeekPosition(int length) {
            // There is no end check here; a later peekFully past the end is caught by its own
            // bounds check.
            peekPosition += length;
        }

        @Override
        public void resetPeekPosition() {
            peekPosition = position;
        }

        @Override
        public long getPeekPosition() {
            return peekPosition;
        }

        @Override
        public long getPosition() {
            return position;
        }

        @Override
        public long getLength() {
            return data.length;
        }
    }

    private static final class Output implements ExtractorOutput {
        final Track track = new Track();
        SeekMap seekMap;

        @Override
        public TrackOutput track(int id, int type) {
            // Every track id gets the same Track, which fits a file with a single audio stream.
            return track;
        }

        @Override
        public void endTracks() {}

        @Override
        public void seekMap(SeekMap seekMap) {
            this.seekMap = seekMap;
        }
    }

    private static final class Track implements TrackOutput {
        Format format;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        final List<Long> times = new ArrayList<>();
        final List<Integer> sizes = new ArrayList<>();

        @Override
        public void format(Format format) {
            this.format = format;
        }

        @Override
        public void sampleData(ParsableByteArray bytes, int length) {
            // Writes length bytes from the array's current position, then skips them so the caller
            // sees them as consumed.
            data.write(bytes.getData(), bytes.getPosition(), length);
            bytes.skipBytes(length);
        }

        @Override
        public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
            // Only the time and size are kept; flags, offset and cryptoData are ignored.
            times.add(timeUs);
            sizes.add(size);
        }
    }
}
