/* Stand-in for the ExoPlayer 2.1 API (a player is a renderer, not rebuilt here): only the members the app calls. */
package com.google.android.exoplayer2;

/** One rendition of a stream. */
public final class Format {
    public final int width, height, bitrate;

    public Format(int width, int height, int bitrate) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }
}
