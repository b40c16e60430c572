/*
 * Supplies extractor arrays under the ExtractorsFactory interface: the no-argument form returns
 * whatever b_2.c() gives, and the uri and map form hands the work to ExtractorProviders.
 */
package P;

import extractor.Extractor;
import extractor.ExtractorProviders;
import extractor.ExtractorsFactory;

import android.net.Uri;

import java.util.Map;

/**
 * Forwards uri and map to ExtractorProviders.createExtractors, passing this instance along.
 */
public final class a_2 implements ExtractorsFactory {
    @Override
    public final Extractor[] createExtractors() {
        return b_2.c();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorProviders.createExtractors(this, uri, map);
    }
}
