// Plain stand-in for ExoPlayer's DVB subtitle parser (a whole parser, not rebuilt): it finds no cues in any data.
package dvb;

import java.util.Collections;
import java.util.List;

final class DvbParser {
    DvbParser(int subtitlePageId, int ancillaryPageId) {}

    void reset() {}

    List decode(byte[] data, int limit) {
        return Collections.emptyList();
    }
}
