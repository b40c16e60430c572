// Stand-in for ExoPlayer's extractor.FlacSeekTableSeekMap: the seek map of a FLAC stream that has a SEEKTABLE block.
package extractor;

public final class FlacSeekTableSeekMap implements SeekMap {
    private final FlacStreamMetadata streamInfo;

    public FlacSeekTableSeekMap(FlacStreamMetadata streamInfo, long firstFramePosition) {
        this.streamInfo = streamInfo;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDurationUs() {
        return streamInfo.getDurationUs();
    }
}
