// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2), which no registry serves at the API
// the app calls: only the members the app uses, playback done by android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

/** Estimates the bandwidth of downloads; here only a type that track selection is built with. */
public interface BandwidthMeter {
    long getBitrateEstimate();
}
