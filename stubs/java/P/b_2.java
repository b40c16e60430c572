// Plain stand-in for an extractor of a format the bundled code does not name (a whole ExoPlayer extractor, not rebuilt): like app.media.BoxExtractor, it recognises no stream and reads nothing.
package P;

import app.media.BoxExtractor;
import extractor.Extractor;

public final class b_2 {
    public static Extractor[] c() {
        return BoxExtractor.newExtractors();
    }
}
