// Plain stand-in for the MP4 extractor behind MediaExtractorsFactory (a whole ExoPlayer extractor, not rebuilt): it recognises no stream and reads nothing.
package app.media;

import extractor.Extractor;
import extractor.ExtractorInput;
import extractor.ExtractorOutput;
import extractor.PositionHolder;

public final class BoxExtractor implements Extractor {
    public static Extractor[] newExtractors() {
        return new Extractor[] {new BoxExtractor()};
    }

    @Override
    public boolean sniff(ExtractorInput input) {
        return false;
    }

    @Override
    public void init(ExtractorOutput output) {
        output.endTracks();
    }

    /** Always the end of the input. */
    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) {
        return -1;
    }

    @Override
    public void seek(long position, long timeUs) {}

    @Override
    public void release() {}
}
