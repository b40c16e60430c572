package dvb;

import java.util.List;

import subtitle.StaticSubtitle;

import text.SimpleSubtitleDecoder;
import text.Subtitle;

import util.ParsableByteArray;

/** A {@link SimpleSubtitleDecoder} for DVB subtitles. */
public final class DvbDecoder extends SimpleSubtitleDecoder {

  private final DvbParser decoder;

  /**
   * @param initializationData Initialization data whose first entry starts with the subtitle page
   *     id followed by the ancillary page id.
   */
  public DvbDecoder(List<byte[]> initializationData) {
    super("DvbDecoder");
     // The first entry must hold at least four bytes: two unsigned 16-bit page ids, read in this
     // order.
     ParsableByteArray data = new ParsableByteArray(initializationData.get(0));
    int subtitlePageId = data.readUnsignedShort();
    int ancillaryPageId = data.readUnsignedShort();
    decoder = new DvbParser(subtitlePageId, ancillaryPageId);
  }

  @Override
  protected Subtitle decode(
      byte[] data, int size, boolean reset) {
    // On reset the parser drops state from earlier data before decoding this sample.
    if (reset) {
      decoder.reset();
    }
    return new StaticSubtitle(decoder.decode(data, size));
  }
}
