/*
 * Runnable that re-runs camera setup on the listener's fragment.
 */
package com.lanvevo.videoedit.camera2video

internal class SetUpCameraFinishRunnable(val listener: SetUpCameraRecordListener) : Runnable {
    override fun run() {
        listener.fragment.setUpCamera()
    }

}
