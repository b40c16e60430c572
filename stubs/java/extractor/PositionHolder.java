// Stand-in for ExoPlayer's extractor.PositionHolder: where an extractor asks the input to be moved.
package extractor;

public final class PositionHolder {
    public long position;
}
