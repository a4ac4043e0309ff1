package com.lanvevo.videoedit.utilities

import android.util.Log

/**
 * One place where the video editor reports the exceptions it catches: they are logged and the
 * work goes on.
 */
object MyExceptionHandler {
    private const val TAG = "MyExceptionHandler"

    fun handle(e: Throwable?) {
        if (e != null) {
            Log.e(TAG, e.toString(), e)
        }
    }
}
