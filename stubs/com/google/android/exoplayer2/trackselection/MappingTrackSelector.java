/* Stand-in for the ExoPlayer 2.1 API (a player is a renderer, not rebuilt here): only the members the app calls. */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.HashMap;

/** Keeps the renditions the player reported and the override chosen for each renderer. */
public abstract class MappingTrackSelector {
    private MappedTrackInfo currentMappedTrackInfo;
    private final HashMap<Integer, SelectionOverride> overrides = new HashMap<>();

    public void selectTracks(TrackGroupArray videoTrackGroups) {
        currentMappedTrackInfo = new MappedTrackInfo(videoTrackGroups);
    }

    public MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    public void setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
        overrides.put(rendererIndex, override);
    }

    public SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
        return overrides.get(rendererIndex);
    }

    public void clearSelectionOverrides(int rendererIndex) {
        overrides.remove(rendererIndex);
    }

    /** Renderer 0 plays video; the stand-in has no other renderer with tracks. */
    public static final class MappedTrackInfo {
        private final TrackGroupArray videoTrackGroups;

        MappedTrackInfo(TrackGroupArray videoTrackGroups) {
            this.videoTrackGroups = videoTrackGroups;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererIndex == 0 ? videoTrackGroups : new TrackGroupArray();
        }
    }

    public static final class SelectionOverride {
        public final TrackSelection.Factory factory;
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(TrackSelection.Factory factory, int groupIndex, int... tracks) {
            this.factory = factory;
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }
}
