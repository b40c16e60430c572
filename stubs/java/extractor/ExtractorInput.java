// Stand-in for ExoPlayer's extractor.ExtractorInput: the stream an extractor reads, with a peek position
// that runs ahead of the read position. The player hands it in.
package extractor;

public interface ExtractorInput {
    /** Reads up to length bytes; -1 at the end of the input. */
    int read(byte[] target, int offset, int length);

    /** Reads exactly length bytes; false if the input ended first (allowed only when allowEndOfInput). */
    boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput);

    void skipFully(int length);

    /** Peeks exactly length bytes; false if the input ended first (allowed only when allowEndOfInput). */
    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput);

    /** Peeks exactly length bytes; the end of the input is an error. */
    void peekFully(byte[] target, int offset, int length);

    void advancePeekPosition(int length);

    /** Moves the peek position back to the read position. */
    void resetPeekPosition();

    long getPeekPosition();

    long getPosition();

    /** The length of the whole input, or -1 when unknown. */
    long getLength();
}
