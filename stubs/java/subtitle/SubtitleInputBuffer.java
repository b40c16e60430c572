// Stand-in for ExoPlayer's text.SubtitleInputBuffer (the bundled decoder imports it from subtitle): one sample of
// encoded subtitle data with its time.
package subtitle;

import decoder.Buffer;

public class SubtitleInputBuffer extends Buffer {
    public long timeUs;

    @Override
    public void clear() {
        super.clear();
        timeUs = 0;
    }
}
