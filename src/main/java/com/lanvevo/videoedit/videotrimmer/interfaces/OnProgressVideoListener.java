/*
 * Callback receiving progress as a time, a maximum and a scale.
 */
package com.lanvevo.videoedit.videotrimmer.interfaces;

public interface OnProgressVideoListener {
    void updateProgress(int time, int max, float scale);
}
