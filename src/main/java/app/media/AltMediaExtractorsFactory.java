/*
 * Supplies media extractors: the no-argument form returns the AltBoxExtractor set, and the URI
 * form passes this factory, the URI and the params to ExtractorProviders.
 */
package app.media;

import android.net.Uri;

import java.util.Map;

import extractor.Extractor;
import extractor.ExtractorProviders;
import extractor.ExtractorsFactory;

public final class AltMediaExtractorsFactory implements ExtractorsFactory {
    @Override
    public final Extractor[] createExtractors() {
        return AltBoxExtractor.newExtractors();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map params) {
        return ExtractorProviders.createExtractors(this, uri, params);
    }
}
