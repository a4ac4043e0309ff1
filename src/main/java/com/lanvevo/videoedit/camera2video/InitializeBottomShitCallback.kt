/*
 * Bottom sheet callback whose slide and state hooks are both empty, so attaching it changes
 * nothing.
 */
package com.lanvevo.videoedit.camera2video

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class InitializeBottomShitCallback : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(p0: View, p1: Float) {
        // not used
    }

    override fun onStateChanged(p0: View, p1: Int) {
        // not used
    }
}
