// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2), which no registry serves at the API
// the app calls: only the members the app uses, playback done by android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

/** A bandwidth meter that has no estimate (MediaPlayer picks its own rate). */
public class DefaultBandwidthMeter implements BandwidthMeter {
    public DefaultBandwidthMeter() {
    }

    @Override
    public long getBitrateEstimate() {
        return 0;
    }
}
