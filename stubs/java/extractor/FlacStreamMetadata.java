// Stand-in for ExoPlayer's extractor.FlacStreamMetadata: the fields of a FLAC STREAMINFO block, read from its bytes.
package extractor;

import com.google.android.exoplayer2.metadata.Metadata;

import core.Format;

import java.util.Arrays;

public final class FlacStreamMetadata {
    public final int minBlockSizeSamples;
    public final int maxBlockSizeSamples;
    public final int minFrameSize;
    public final int maxFrameSize;
    public final int sampleRate;
    public final int channels;
    public final int bitsPerSample;
    public final long totalSamples;
    /** The raw SEEKTABLE block, or null when the stream has none. */
    public final byte[] seekTable;
    private final byte[] streamInfo;

    /** Reads the 34 bytes of a STREAMINFO block from data at offset. */
    public FlacStreamMetadata(byte[] data, int offset) {
        this(data, offset, null);
    }

    private FlacStreamMetadata(byte[] data, int offset, byte[] seekTable) {
        minBlockSizeSamples = (int) bits(data, offset, 0, 16);
        maxBlockSizeSamples = (int) bits(data, offset, 16, 16);
        minFrameSize = (int) bits(data, offset, 32, 24);
        maxFrameSize = (int) bits(data, offset, 56, 24);
        sampleRate = (int) bits(data, offset, 80, 20);
        channels = (int) bits(data, offset, 100, 3) + 1;
        bitsPerSample = (int) bits(data, offset, 103, 5) + 1;
        totalSamples = bits(data, offset, 108, 36);
        this.seekTable = seekTable;
        this.streamInfo = Arrays.copyOfRange(data, offset, offset + 34);
    }

    FlacStreamMetadata copyWithSeekTable(byte[] seekTable) {
        return new FlacStreamMetadata(streamInfo, 0, seekTable);
    }

    /** count bits, big-endian, starting bitOffset bits after offset. */
    private static long bits(byte[] data, int offset, int bitOffset, int count) {
        long value = 0;
        for (int i = bitOffset; i < bitOffset + count; i++) {
            value = value << 1 | (data[offset + i / 8] >> (7 - i % 8) & 1);
        }
        return value;
    }

    public Format getFormat(byte[] streamMarkerAndInfoBlock, Metadata metadata) {
        return new Format("audio/flac", sampleRate, channels, bitsPerSample, streamMarkerAndInfoBlock, metadata);
    }

    /** The duration, or Long.MIN_VALUE + 1 (unset) when the sample count is unknown. */
    public long getDurationUs() {
        return totalSamples == 0 ? Long.MIN_VALUE + 1 : totalSamples * 1_000_000L / sampleRate;
    }

    /** The mean frame size when the stream gives its frame sizes, else an estimate from the block size. */
    public long getApproxBytesPerFrame() {
        if (maxFrameSize > 0) {
            return (maxFrameSize + (long) minFrameSize) / 2 + 1;
        }
        int blockSize = minBlockSizeSamples == maxBlockSizeSamples && minBlockSizeSamples > 0 ? minBlockSizeSamples : 4096;
        return (long) blockSize * channels * bitsPerSample / 8 + 64;
    }

    /** The number of the sample played at timeUs, within the stream. */
    public long getSampleNumber(long timeUs) {
        long sampleNumber = timeUs * sampleRate / 1_000_000L;
        return Math.max(0, Math.min(sampleNumber, totalSamples - 1));
    }
}
