// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2), which no registry serves at the API
// the app calls: only the members the app uses, playback done by android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/** Track selection that adapts to the bandwidth; here only the factory type the app builds. */
public class AdaptiveTrackSelection {

    public static class Factory {
        private final BandwidthMeter bandwidthMeter;

        public Factory(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }

        public BandwidthMeter getBandwidthMeter() {
            return bandwidthMeter;
        }
    }
}
