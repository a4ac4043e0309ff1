/*
 * Callback with one hook signalling that a video is prepared.
 */
package com.lanvevo.videoedit.videotrimmer.interfaces;

public interface OnK4LVideoListener {
    void onVideoPrepared();
}
