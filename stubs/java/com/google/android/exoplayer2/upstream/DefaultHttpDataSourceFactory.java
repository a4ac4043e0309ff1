// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2), which no registry serves at the API
// the app calls: only the members the app uses, playback done by android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

/** Says that media is read over HTTP with the given User-Agent. */
public class DefaultHttpDataSourceFactory {
    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
