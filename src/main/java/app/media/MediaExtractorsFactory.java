package app.media;

import android.net.Uri;

import java.util.Map;

import extractor.ContainerExtractor;
import extractor.ExtractorProvider;
import extractor.ExtractorProviders;

public final class MediaExtractorsFactory implements ExtractorProvider {
    @Override
    public final ContainerExtractor[] createExtractors() {
        return BoxExtractor.newExtractors();
    }

    @Override
    public ContainerExtractor[] createExtractors(Uri uri, Map params) {
        // Hands this provider to ExtractorProviders instead of building extractors here.
        return ExtractorProviders.createExtractors(this, uri, params);
    }
}
