// Plain stand-in for the fragmented-MP4 extractor behind AltMediaExtractorsFactory (a whole ExoPlayer extractor, not rebuilt): it recognises no stream and reads nothing.
package app.media;

import extractor.Extractor;
import extractor.ExtractorInput;
import extractor.ExtractorOutput;
import extractor.PositionHolder;

public final class AltBoxExtractor implements Extractor {
    public static Extractor[] newExtractors() {
        return new Extractor[] {new AltBoxExtractor()};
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
