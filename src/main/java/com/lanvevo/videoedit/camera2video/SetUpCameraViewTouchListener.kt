/*
 * Forwards touches on the GL preview to the camera recorder as a manual focus point scaled by view
 * size. Touches are ignored while no recorder exists.
 */
package com.lanvevo.videoedit.camera2video

import android.view.MotionEvent
import com.lanvevo.videoedit.widget.SampleGLView

internal class SetUpCameraViewTouchListener(val runnable: SetUpCameraViewRunnable) : SampleGLView.TouchListener {
    override fun onTouch(event: MotionEvent, width: Int, height: Int) {
        if (runnable.fragment.cameraRecorder != null) {
            runnable.fragment.cameraRecorder!!.changeManualFocusPoint(
                    event.x, event.y, width, height)
        }
    }

}
