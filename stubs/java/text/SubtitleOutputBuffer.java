// Stand-in for ExoPlayer's text.SubtitleOutputBuffer: a decoded subtitle, whose times are shifted by a subsample offset.
package text;

import java.util.List;

import decoder.OutputBuffer;

public abstract class SubtitleOutputBuffer extends OutputBuffer implements Subtitle {
    private Subtitle subtitle;
    private long subsampleOffsetUs;

    /** subsampleOffsetUs Long.MAX_VALUE means that the subtitle's times are already absolute. */
    public void setContent(long timeUs, Subtitle subtitle, long subsampleOffsetUs) {
        this.timeUs = timeUs;
        this.subtitle = subtitle;
        this.subsampleOffsetUs = subsampleOffsetUs == Long.MAX_VALUE ? timeUs : subsampleOffsetUs;
    }

    @Override
    public int getEventTimeCount() {
        return subtitle.getEventTimeCount();
    }

    @Override
    public long getEventTime(int index) {
        return subtitle.getEventTime(index) + subsampleOffsetUs;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        return subtitle.getNextEventTimeIndex(timeUs - subsampleOffsetUs);
    }

    @Override
    public List getCues(long timeUs) {
        return subtitle.getCues(timeUs - subsampleOffsetUs);
    }

    @Override
    public void clear() {
        super.clear();
        subtitle = null;
    }
}
