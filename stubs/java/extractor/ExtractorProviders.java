// Stand-in for the holder of ExtractorsFactory's default method, which the bundled factories call by name.
package extractor;

import android.net.Uri;

import java.util.Map;

public final class ExtractorProviders {
    private ExtractorProviders() {}

    public static Extractor[] createExtractors(ExtractorsFactory factory, Uri uri, Map responseHeaders) {
        return factory.createExtractors();
    }
}
