/*
 * Countdown that fills the fragment's progress bar. Each tick sets progress to maxTimeInMillis
 * minus the time remaining. On finish it fills the bar, calls recordingStartAndStop and clears the
 * fragment's timer reference, so a new timer can be created.
 */
package com.lanvevo.videoedit.camera2video

import android.os.CountDownTimer
import android.util.Log
import com.lanvevo.videoedit.utilities.MyExceptionHandler

class StartProgressBarTimer(val fragment: Camera2VideoFragment,private val maxTimeInMillis: Int, millsInFuture: Long, countDownInterval: Long) : CountDownTimer(millsInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        Log.v("TIMER", "ONTICK=" + millisUntilFinished)
        var progress = 0
        try {
            // Example: with maxTimeInMillis 15000 and 4000 ms left, progress is 11000.
            progress = maxTimeInMillis - millisUntilFinished.toInt()
        } catch (e: java.lang.Exception) {
            MyExceptionHandler.handle(e)
        }
        fragment.mProgressBar!!.progress = progress
    }

    override fun onFinish() {
        Log.v("TIMER", "ONFinish=")
        // Sets the bar to full, since the last tick may come before the count reaches zero.
        fragment.mProgressBar!!.progress = maxTimeInMillis //当倒计时结束时，停止录制
        fragment.recordingStartAndStop()
        fragment.timer = null
    }

}
