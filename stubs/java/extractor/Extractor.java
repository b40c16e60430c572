// Stand-in for ExoPlayer's extractor.Extractor: splits a container stream into tracks and samples.
package extractor;

import java.io.IOException;

public interface Extractor {
    /** Peeks at the start of the input and tells whether this extractor can read it. */
    boolean sniff(ExtractorInput input);

    void init(ExtractorOutput output);

    /** Does one step of reading: 0 to go on, 1 when seekPosition holds a position to seek to, -1 at the end. */
    int read(ExtractorInput input, PositionHolder seekPosition) throws IOException;

    void seek(long position, long timeUs);

    void release();
}
