// Plain stand-in for the fragmented-MP4 extractor behind AltMediaExtractorsFactory (a whole ExoPlayer extractor, not rebuilt): like BoxExtractor, it recognises no stream and reads nothing.
package app.media;

import extractor.Extractor;

public final class AltBoxExtractor {
    public static Extractor[] newExtractors() {
        return BoxExtractor.newExtractors();
    }
}
