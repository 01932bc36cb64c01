/* Stand-in for the ExoPlayer 2.1 API (a player is a renderer, not rebuilt here): only the members the app calls. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.util.ArrayList;

/** Keeps what it is given: the prepared source and the play state. Nothing is decoded or shown. */
public final class SimpleExoPlayer implements ExoPlayer {
    /** The renditions the stand-in renderer reports for every prepared stream. */
    private static final TrackGroupArray RENDITIONS = new TrackGroupArray(new TrackGroup(
            new Format(1920, 1080, 5000000), new Format(1280, 720, 2500000), new Format(640, 360, 800000)));
    private final MappingTrackSelector trackSelector;
    private final ArrayList<EventListener> listeners = new ArrayList<>();
    private MediaSource mediaSource;
    private boolean playWhenReady, released;

    SimpleExoPlayer(MappingTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        trackSelector.selectTracks(RENDITIONS);
    }

    public MediaSource getPreparedSource() {
        return released ? null : mediaSource;
    }

    public void stop() {
        playWhenReady = false;
    }

    public void release() {
        released = true;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public Timeline getCurrentTimeline() {
        return new Timeline();
    }

    public long getCurrentPosition() {
        return 0;
    }
}
