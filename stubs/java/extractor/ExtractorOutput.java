// Stand-in for ExoPlayer's extractor.ExtractorOutput: receives an extractor's tracks and seek map. The player hands it in.
package extractor;

public interface ExtractorOutput {
    TrackOutput track(int id, int type);

    void endTracks();

    void seekMap(SeekMap seekMap);
}
