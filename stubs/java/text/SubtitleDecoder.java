// Stand-in for ExoPlayer's text.SubtitleDecoder: a decoder fed with input buffers that gives back subtitle buffers.
// queueInputBuffer takes Object, as the bundled decoder's hand-written bridge method overrides it in that form.
package text;

import subtitle.SubtitleInputBuffer;

public interface SubtitleDecoder {
    String getName();

    /** An empty input buffer to fill, or null when none is free. */
    SubtitleInputBuffer dequeueInputBuffer();

    void queueInputBuffer(Object inputBuffer);

    /** A decoded subtitle, or null when none is ready. */
    SubtitleOutputBuffer dequeueOutputBuffer();

    /** The playback position, up to which queued input is decoded. */
    void setPositionUs(long positionUs);

    void flush();

    void release();
}
