// Stand-in for ExoPlayer's extractor.ExtractorsFactory: hands out new extractor instances.
package extractor;

import android.net.Uri;

import java.util.Map;

public interface ExtractorsFactory {
    Extractor[] createExtractors();

    /** The form that gets the uri and response headers; by default it ignores them. */
    default Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        return ExtractorProviders.createExtractors(this, uri, responseHeaders);
    }
}
