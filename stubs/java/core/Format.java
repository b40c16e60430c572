// Stand-in for ExoPlayer's Format: the description of an audio track that an extractor hands to its TrackOutput.
package core;

import com.google.android.exoplayer2.metadata.Metadata;

public final class Format {
    public final String sampleMimeType;
    public final int sampleRate;
    public final int channelCount;
    public final int bitsPerSample;
    /** The codec's setup bytes (for FLAC, the stream marker and STREAMINFO block). */
    public final byte[] initializationData;
    public final Metadata metadata;

    public Format(String sampleMimeType, int sampleRate, int channelCount, int bitsPerSample,
                  byte[] initializationData, Metadata metadata) {
        this.sampleMimeType = sampleMimeType;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bitsPerSample = bitsPerSample;
        this.initializationData = initializationData;
        this.metadata = metadata;
    }
}
