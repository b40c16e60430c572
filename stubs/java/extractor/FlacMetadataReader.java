// Stand-in for ExoPlayer's extractor.FlacMetadataReader: reads the ID3 tags, the "fLaC" marker, the metadata block
// headers and STREAMINFO of a FLAC stream (other blocks are skipped; ID3 tags are kept as raw bytes).
package extractor;

import com.google.android.exoplayer2.metadata.Metadata;

import core.ParserException;

public final class FlacMetadataReader {
    private static final int STREAM_MARKER = 0x664C6143; // "fLaC"
    private static final int ID3_HEADER_SIZE = 10;

    private FlacMetadataReader() {}

    public static final class FlacStreamMetadataHolder {
        public FlacStreamMetadata flacStreamMetadata;

        public FlacStreamMetadataHolder(FlacStreamMetadata flacStreamMetadata) {
            this.flacStreamMetadata = flacStreamMetadata;
        }
    }

    /**
     * Peeks past the ID3 tags at the peek position, if any, leaving the peek position after them.
     * Returns their bytes when parseData is set and there are tags, else null.
     */
    public static Metadata peekId3Metadata(ExtractorInput input, boolean parseData) {
        java.io.ByteArrayOutputStream tags = new java.io.ByteArrayOutputStream();
        byte[] header = new byte[ID3_HEADER_SIZE];
        while (input.peekFully(header, 0, ID3_HEADER_SIZE, true)
                && header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
            // The tag size is a "synchsafe" integer: four bytes of seven bits each.
            int size = (header[6] & 0x7F) << 21 | (header[7] & 0x7F) << 14 | (header[8] & 0x7F) << 7 | (header[9] & 0x7F);
            byte[] body = new byte[size];
            input.peekFully(body, 0, size);
            tags.write(header, 0, ID3_HEADER_SIZE);
            tags.write(body, 0, size);
        }
        // The last peek found no tag: step back over it.
        input.resetPeekPosition();
        input.advancePeekPosition(tags.size());
        return parseData && tags.size() > 0 ? new Metadata(tags.toByteArray()) : null;
    }

    /** Like peekId3Metadata, then reads past the tags. */
    public static Metadata readId3Metadata(ExtractorInput input, boolean parseData) {
        input.resetPeekPosition();
        long start = input.getPeekPosition();
        Metadata metadata = peekId3Metadata(input, parseData);
        input.skipFully((int) (input.getPeekPosition() - start));
        return metadata;
    }

    /** Peeks four bytes and tells whether they are the FLAC stream marker. */
    public static boolean checkAndPeekStreamMarker(ExtractorInput input) {
        byte[] marker = new byte[4];
        return input.peekFully(marker, 0, 4, true) && readInt(marker, 0, 4) == STREAM_MARKER;
    }

    public static void readStreamMarker(ExtractorInput input) throws ParserException {
        byte[] marker = new byte[4];
        if (!input.readFully(marker, 0, 4, true) || readInt(marker, 0, 4) != STREAM_MARKER) {
            throw new ParserException("Failed to read FLAC stream marker.");
        }
    }

    /**
     * Reads one metadata block into the holder (STREAMINFO, which must come first, and SEEKTABLE) or
     * skips it, and tells whether it was the last one.
     */
    public static boolean readMetadataBlock(ExtractorInput input, FlacStreamMetadataHolder holder) throws ParserException {
        input.resetPeekPosition();
        byte[] header = new byte[4];
        if (!input.readFully(header, 0, 4, true)) {
            throw new ParserException("Truncated FLAC metadata block header.");
        }
        boolean isLastBlock = (header[0] & 0x80) != 0;
        int type = header[0] & 0x7F;
        int length = readInt(header, 1, 3);
        if (type != 0 && holder.flacStreamMetadata == null) {
            throw new ParserException("FLAC metadata does not start with STREAMINFO.");
        }
        if (type == 0 || type == 3) {
            byte[] block = new byte[length];
            if ((type == 0 && length < 34) || !input.readFully(block, 0, length, true)) {
                throw new ParserException("Truncated FLAC metadata block.");
            }
            holder.flacStreamMetadata = type == 0
                    ? new FlacStreamMetadata(block, 0) : holder.flacStreamMetadata.copyWithSeekTable(block);
        } else {
            input.skipFully(length);
        }
        return isLastBlock;
    }

    /** Peeks the two bytes that start every frame (the sync code and blocking strategy bit) and returns them. */
    public static int getFrameStartMarker(ExtractorInput input) throws ParserException {
        input.resetPeekPosition();
        byte[] marker = new byte[2];
        boolean read = input.peekFully(marker, 0, 2, true);
        input.resetPeekPosition();
        int frameStartMarker = readInt(marker, 0, 2);
        if (!read || frameStartMarker >> 1 != 0x7FFC) {
            throw new ParserException("First frame does not start with sync code.");
        }
        return frameStartMarker;
    }

    private static int readInt(byte[] data, int offset, int count) {
        int value = 0;
        for (int i = offset; i < offset + count; i++) {
            value = value << 8 | (data[i] & 0xFF);
        }
        return value;
    }
}
