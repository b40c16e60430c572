// Stand-in for ExoPlayer's text.SimpleSubtitleDecoder, reduced to what the DVB decoder uses: its name and the
// decode method that subclasses write (the buffer queues and decoding thread are not rebuilt).
package text;

public abstract class SimpleSubtitleDecoder {
    private final String name;

    protected SimpleSubtitleDecoder(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    /** Decodes size bytes of data into a subtitle; reset drops what earlier samples left behind. */
    protected abstract Subtitle decode(byte[] data, int size, boolean reset);
}
