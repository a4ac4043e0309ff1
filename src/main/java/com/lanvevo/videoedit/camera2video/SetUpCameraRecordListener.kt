/*
 * Recorder callbacks for Camera2VideoFragment: a finished recording is exported to the gallery and
 * errors are only logged. When the camera thread ends after a toggle, setUpCamera is re-run on the
 * UI thread.
 */
package com.lanvevo.videoedit.camera2video

import android.util.Log
import com.lanvevo.videoedit.camerarecorder.CameraRecordListener

class SetUpCameraRecordListener(val fragment: Camera2VideoFragment):CameraRecordListener {

    override fun onGetFlashSupport(flashSupport:Boolean) {
        // flash 支持
    }
    override fun onRecordStart() {
    }
    override fun onRecordComplete() {
        // Both mActivity and filepath must be set here, or the !! throws.
        fragment.exportMp4ToGallery(fragment.mActivity!!.getApplicationContext(), fragment.filepath!!)
    }
    override fun onError(exception: java.lang.Exception) {
        Log.e("CameraRecorder", exception.toString())
    }
    override fun onCameraThreadFinish() {
        if (fragment.toggleClick) {
            fragment.mActivity!!.runOnUiThread(SetUpCameraFinishRunnable(this))
        }
        // Cleared on every thread finish, so each toggle triggers at most one rebuild.
        fragment.toggleClick = false
    }



}
