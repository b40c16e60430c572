// Stand-in for ExoPlayer's decoder.OutputBuffer: a decoder's output, handed back to its owner on release.
package decoder;

public abstract class OutputBuffer extends Buffer {
    /** Takes back released buffers. */
    public interface Owner<S extends OutputBuffer> {
        void releaseOutputBuffer(S outputBuffer);
    }

    public long timeUs;

    /** Hands the buffer back to the decoder that gave it out. */
    public abstract void release();
}
