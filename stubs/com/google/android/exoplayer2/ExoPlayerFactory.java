/* Stand-in for the ExoPlayer 2.1 API (a player is a renderer, not rebuilt here): only the members the app calls. */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context, MappingTrackSelector trackSelector, DefaultLoadControl loadControl,
                                                    Object drmSessionManager, int extensionRendererMode) {
        return new SimpleExoPlayer(trackSelector);
    }
}
