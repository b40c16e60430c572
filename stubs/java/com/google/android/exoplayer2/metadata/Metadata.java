// Stand-in for ExoPlayer's metadata.Metadata: here it only keeps the raw bytes of the ID3 tags in front of a stream.
package com.google.android.exoplayer2.metadata;

public final class Metadata {
    public final byte[] id3Data;

    public Metadata(byte[] id3Data) {
        this.id3Data = id3Data;
    }
}
