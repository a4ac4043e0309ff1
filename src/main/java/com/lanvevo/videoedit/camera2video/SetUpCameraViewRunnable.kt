/*
 * Puts a fresh SampleGLView in the fragment's wrap_view and routes touches on it to manual focus.
 */
package com.lanvevo.videoedit.camera2video

import android.view.View
import com.lanvevo.videoedit.R
import com.lanvevo.videoedit.widget.PortraitFrameLayout
import com.lanvevo.videoedit.widget.SampleGLView

internal class SetUpCameraViewRunnable(val fragment: Camera2VideoFragment) : Runnable {
    override fun run() {
        // Needs the fragment's view to exist, or the !! throws.
        val wrap_view = fragment.view!!.findViewById<View>(R.id.wrap_view) as PortraitFrameLayout
        // Clearing first means reruns leave only one GL view in the container.
        wrap_view.removeAllViews()
        fragment.sampleGLView = null
        fragment.sampleGLView = SampleGLView(fragment.mActivity!!.applicationContext)
        fragment.sampleGLView!!.setTouchListener(SetUpCameraViewTouchListener(this))
        wrap_view.addView(fragment.sampleGLView)
    }

}
