// Stand-in for ExoPlayer's extractor.TrackOutput: receives one track's format, sample bytes and sample times.
package extractor;

import core.Format;

import util.ParsableByteArray;

public interface TrackOutput {
    void format(Format format);

    /** Takes length bytes from data, from its position on. */
    void sampleData(ParsableByteArray data, int length);

    /** Ends a sample of size bytes that ended offset bytes before the last byte given to sampleData. */
    void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
