// Plain stand-in for an extractor of a format the bundled code does not name (a whole ExoPlayer extractor, not rebuilt): it recognises no stream and reads nothing.
package P;

import extractor.Extractor;
import extractor.ExtractorInput;
import extractor.ExtractorOutput;
import extractor.PositionHolder;

public final class b_2 implements Extractor {
    public static Extractor[] c() {
        return new Extractor[] {new b_2()};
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
