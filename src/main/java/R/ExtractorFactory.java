/*
 * Supplies extractors by delegating to FlacExtractor.createExtractors, which returns one new
 * FlacExtractor.
 */
package R;

import extractor.Extractor;
import extractor.ExtractorsFactory;

public final class ExtractorFactory implements ExtractorsFactory {
  @Override
  public final Extractor[] createExtractors() {
    return FlacExtractor.createExtractors();
  }
}
