package com.lanvevo.videoedit.widget

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Lets the user drag a view with a finger inside its parent, for example to choose where a
 * sticker or text goes on a video: set it as the view's touch listener. Each move reports the
 * view's new top-left position (in pixels within the parent) to the ViewPositionChangeListener.
 */
class ViewMove(private val listener: ViewPositionChangeListener?) : View.OnTouchListener {

    interface ViewPositionChangeListener {
        fun onPositionChange(view: View?, x: Int, y: Int)
    }

    private var touchOffsetX = 0f
    private var touchOffsetY = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchOffsetX = view.x - event.rawX
                touchOffsetY = view.y - event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                var newX = event.rawX + touchOffsetX
                var newY = event.rawY + touchOffsetY
                val parentView = view.parent as? View
                // The view stays inside its parent.
                if (parentView != null) {
                    newX = newX.coerceIn(0f, Math.max(0, parentView.width - view.width).toFloat())
                    newY = newY.coerceIn(0f, Math.max(0, parentView.height - view.height).toFloat())
                }
                view.x = newX
                view.y = newY
                listener?.onPositionChange(view, newX.toInt(), newY.toInt())
            }
        }
        return true
    }
}
