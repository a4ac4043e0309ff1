// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2), which no registry serves at the API
// the app calls: only the members the app uses, playback done by android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

/** Picks the tracks to play; MediaPlayer plays the default tracks, so it only holds its factory. */
public class DefaultTrackSelector {
    private final AdaptiveTrackSelection.Factory trackSelectionFactory;

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }

    public AdaptiveTrackSelection.Factory getTrackSelectionFactory() {
        return trackSelectionFactory;
    }
}
