/*
 * Callbacks reported by a RangeSeekBarView on create, seek start, each seek and seek stop. Each
 * call passes the view, an int index and a float value.
 */
package com.lanvevo.videoedit.videotrimmer.interfaces;

import com.lanvevo.videoedit.videotrimmer.view.RangeSeekBarView;

public interface OnRangeSeekBarListener {

    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);

}
