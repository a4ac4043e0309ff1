package com.lanvevo.videoedit.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SurfaceView

/**
 * The camera preview of the recording screen: CameraRecorder draws the camera picture into this
 * view's surface. A touch is handed to the TouchListener with the view's size, so the recorder can
 * focus on the touched point.
 */
class SampleGLView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : SurfaceView(context, attrs) {

    interface TouchListener {
        fun onTouch(event: MotionEvent, width: Int, height: Int)
    }

    private var touchListener: TouchListener? = null
    private var paused = false

    fun setTouchListener(touchListener: TouchListener) {
        this.touchListener = touchListener
    }

    /**
     * Called before the camera is released: touches no longer go to the recorder.
     */
    fun onPause() {
        paused = true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && !paused && touchListener != null) {
            touchListener!!.onTouch(event, width, height)
            return true
        }
        return super.onTouchEvent(event)
    }
}
