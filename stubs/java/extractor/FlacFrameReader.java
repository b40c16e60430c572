// Stand-in for ExoPlayer's extractor.FlacFrameReader: checks a FLAC frame header against the stream's STREAMINFO
// and its CRC-8, and gives the number of the frame's first sample.
package extractor;

import core.ParserException;

import util.ParsableByteArray;

public final class FlacFrameReader {
    /** The longest frame header: sync, two code bytes, a 7-byte number, 2 block size, 2 rate bytes, CRC. */
    private static final int MAX_HEADER_SIZE = 16;
    private static final int[] SAMPLE_RATES =
            {0, 88200, 176400, 192000, 8000, 16000, 22050, 24000, 32000, 44100, 48000, 96000};
    private static final int[] SAMPLE_SIZES = {0, 8, 12, -1, 16, 20, 24, 32};

    private FlacFrameReader() {}

    public static final class SampleNumberHolder {
        public long sampleNumber;
    }

    /**
     * Reads a frame header from data's position and tells whether it is a valid header of this
     * stream, starting with frameStartMarker; if so the holder gets the frame's first sample number.
     */
    public static boolean checkAndReadFrameHeader(
            ParsableByteArray data, FlacStreamMetadata streamInfo, int frameStartMarker, SampleNumberHolder holder) {
        int start = data.getPosition();
        int marker = data.readUnsignedShort();
        if (marker != frameStartMarker) {
            return false;
        }
        int codes = data.readUnsignedByte();
        int blockSizeCode = codes >> 4;
        int sampleRateCode = codes & 0xF;
        codes = data.readUnsignedByte();
        int channelCode = codes >> 4;
        int sampleSize = SAMPLE_SIZES[codes >> 1 & 7];
        // Codes 0-7 give 1-8 independent channels, 8-10 the stereo modes; bit 0 is reserved.
        if ((codes & 1) != 0 || channelCode > 10 || (channelCode > 7 ? 2 : channelCode + 1) != streamInfo.channels
                || (sampleSize != 0 && sampleSize != streamInfo.bitsPerSample)) {
            return false;
        }
        long number = readCodedNumber(data);
        int blockSize = blockSizeCode == 0 ? -1
                : blockSizeCode == 1 ? 192
                : blockSizeCode <= 5 ? 576 << (blockSizeCode - 2)
                : blockSizeCode == 6 ? data.readUnsignedByte() + 1
                : blockSizeCode == 7 ? data.readUnsignedShort() + 1
                : 256 << (blockSizeCode - 8);
        int sampleRate = sampleRateCode < 12 ? SAMPLE_RATES[sampleRateCode]
                : sampleRateCode == 12 ? data.readUnsignedByte() * 1000
                : sampleRateCode == 13 ? data.readUnsignedShort()
                : sampleRateCode == 14 ? data.readUnsignedShort() * 10
                : -1;
        if (number < 0 || blockSize < 0 || blockSize > streamInfo.maxBlockSizeSamples
                || sampleRate < 0 || (sampleRate != 0 && sampleRate != streamInfo.sampleRate)) {
            return false;
        }
        int crc = crc8(data.getData(), start, data.getPosition());
        if (data.readUnsignedByte() != crc) {
            return false;
        }
        // With a fixed block size (blocking bit 0) the number counts frames, else samples.
        holder.sampleNumber = (marker & 1) == 0 ? number * streamInfo.maxBlockSizeSamples : number;
        return true;
    }

    /** Like checkAndReadFrameHeader on the bytes at the peek position; the peek position stays where it was. */
    public static boolean checkFrameHeaderFromPeek(
            ExtractorInput input, FlacStreamMetadata streamInfo, int frameStartMarker, SampleNumberHolder holder) {
        long peekPosition = input.getPeekPosition();
        int length = input.getLength() == -1 ? MAX_HEADER_SIZE
                : (int) Math.min(MAX_HEADER_SIZE, input.getLength() - peekPosition);
        byte[] header = new byte[MAX_HEADER_SIZE];
        boolean result = input.peekFully(header, 0, length, true);
        try {
            result = result && checkAndReadFrameHeader(new ParsableByteArray(header, length), streamInfo, frameStartMarker, holder);
        } catch (IndexOutOfBoundsException e) {
            result = false;
        }
        input.resetPeekPosition();
        input.advancePeekPosition((int) (peekPosition - input.getPosition()));
        return result;
    }

    /** Peeks the header of the frame at the read position and returns its first sample number. */
    public static long getFirstSampleNumber(ExtractorInput input, FlacStreamMetadata streamInfo) throws ParserException {
        input.resetPeekPosition();
        byte[] marker = new byte[2];
        SampleNumberHolder holder = new SampleNumberHolder();
        boolean found = input.peekFully(marker, 0, 2, true);
        input.resetPeekPosition();
        if (!found || !checkFrameHeaderFromPeek(input, streamInfo, (marker[0] & 0xFF) << 8 | (marker[1] & 0xFF), holder)) {
            throw new ParserException("No FLAC frame header at the read position.");
        }
        return holder.sampleNumber;
    }

    /** The UTF-8-like coded frame or sample number (1 to 7 bytes), or -1 when it is malformed. */
    private static long readCodedNumber(ParsableByteArray data) {
        int first = data.readUnsignedByte();
        int length = Integer.numberOfLeadingZeros(~first << 24);
        if (length == 1 || length > 7) {
            return -1;
        }
        long value = length == 0 ? first : first & (0x7F >> length);
        for (int i = 1; i < length; i++) {
            int next = data.readUnsignedByte();
            if ((next & 0xC0) != 0x80) {
                return -1;
            }
            value = value << 6 | (next & 0x3F);
        }
        return value;
    }

    /** CRC-8 with polynomial x^8 + x^2 + x + 1 over data[from, to). */
    private static int crc8(byte[] data, int from, int to) {
        int crc = 0;
        for (int i = from; i < to; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? (crc << 1 ^ 0x07) & 0xFF : crc << 1;
            }
        }
        return crc;
    }
}
