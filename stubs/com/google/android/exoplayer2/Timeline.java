/* Stand-in for the ExoPlayer 2.1 API (a player is a renderer, not rebuilt here): only the members the app calls. */
package com.google.android.exoplayer2;

/** An empty timeline: a live stream the stand-in never loads. */
public class Timeline {
    public static final class Window {
        public boolean isSeekable;
    }

    public boolean isEmpty() {
        return true;
    }

    public Window getWindow(int windowIndex, Window window) {
        return window;
    }
}
