package com.lanvevo.videoedit.ffmpeg

import android.app.Activity
import android.os.AsyncTask
import android.os.PowerManager
import android.util.Log
import com.lanvevo.videoedit.BaseFragment
import com.lanvevo.videoedit.MyConstants
import com.lanvevo.videoedit.Utility.UiUtility
import com.lanvevo.videoedit.adapter.BottomSheetOptionsAdapter
import com.lanvevo.videoedit.addsticker.fragments.OptiAddClipArtFragment
import com.lanvevo.videoedit.ffmpeg.callback.FFMpegCallback
import com.lanvevo.videoedit.ffmpeg.dialogs.TextDialog
import com.lanvevo.videoedit.main.model.CommonModel
import com.lanvevo.videoedit.utilities.VideoMergerCustom
import com.lanvevo.videoedit.widget.ViewMove
import com.netcompss.ffmpeg4android.GeneralUtils
import com.netcompss.loader.LoadJNI
import java.io.File

// This file shows part of the class PreViewFragment. The part holds three inner
// background tasks that run ffmpeg commands to slow a video down, to turn images
// into a video and to put an audio track on a video, along with their wake-lock
// handling.
//
// Members of PreViewFragment used here but declared elsewhere in the class:
//   internal val vkLogPath: String
//   internal val workFolder: String?
//   internal var mergedFilePath: String?
//   private fun showProgressDialog()
//   private fun hideProgressDialog()
//   fun getDestinationFilePath(): String
class PreViewFragment : BaseFragment(), FFMpegCallback, VideoMergerCustom.VideoMergingListerner, OptiAddClipArtFragment.StickerSelectListener,
        BottomSheetOptionsAdapter.BottomSheetOptionsListener, TextDialog.TextDialogListener, ViewMove.ViewPositionChangeListener{
    private var commandValidationFailedFlag: Boolean = false
    internal var commonModel: CommonModel? = null

    /**
     * Writes a half-speed copy of commonModel.callActionUrl to a new destination path and reports
     * the ffmpeg return code in a toast.
     */
    inner class DecreaseVideoSpeedBackground(internal var _act: Activity) : AsyncTask<String, Int, Int>() {
        override fun onPreExecute() {
            showProgressDialog()
        }
        override fun doInBackground(vararg paths: String): Int? {
            Log.i("ffmpeg4android", "doInBackground started...")
            // Removes the vk.log left in the work folder by an earlier run before this command
            // starts.
            Log.i("ffmpeg4android", "vk deleted: " + GeneralUtils.deleteFileUtil(workFolder + "/vk.log"))
            val powerManager = _act.getSystemService(android.content.Context.POWER_SERVICE) as PowerManager
            val wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK")
            Log.d("ffmpeg4android", "Acquire wake lock")
            // This is a partial wake lock with no timeout, so the CPU keeps running through the
            // encode with the screen off. The finally block below is the only place it is
            // released.
            wakeLock.acquire()
            val vk = LoadJNI()
            try {
                // The path is stored in the field before the run, so the catch block can delete a
                // partial file.
                mergedFilePath = getDestinationFilePath()
                Log.i("ffmpeg4android", "=======running video merge command=========")
                // setpts=2*PTS doubles every video timestamp and atempo=0.5 halves the audio
                // tempo, so both streams slow by the same factor and stay in sync. A 10 s clip
                // comes out at about 20 s. An input with no audio stream leaves [0:a] unmatched
                // and the filter graph fails.
                val complexCommand = arrayOf("ffmpeg", "-y", "-i", commonModel!!.callActionUrl!!, "-strict", "experimental", "-filter_complex","[0:v]setpts=2*PTS[v];[0:a]atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-b", "2097k", "-r","30","-vcodec","mpeg4", mergedFilePath!!
                )

                vk.run(complexCommand, workFolder, mActivity.applicationContext);
            } catch (e: Throwable) {
                // drop a partly written output file
                if (!UiUtility.isEmptyString(mergedFilePath) && File(mergedFilePath).exists())
                    File(mergedFilePath).delete()
                Log.e("ffmpeg4android", "vk run exeption.", e)
            } finally {
                // A wake lock released while not held throws, so the isHeld check guards the
                // release when the lock is already gone.
                if (wakeLock.isHeld) {
                    wakeLock.release()
                } else {
                    Log.i("ffmpeg4android", "Wake lock is already released, doing nothing")
                }
            }
            Log.i("ffmpeg4android", "doInBackground finished")
            // This is always 0, even after an exception. The real outcome is read from the log in
            // onPostExecute.
            return 0
        }

        /**
         * A cancelled task never reaches onPostExecute, so the progress dialog has to be hidden
         * here as well.
         */
        override fun onCancelled() {
            Log.i("ffmpeg4android", "onCancelled")
            hideProgressDialog()
            super.onCancelled()
        }

        override fun onPostExecute(result: Int?) {
            // This is reset whatever the command's outcome.
            MyConstants.SELECTED_PROCESS = 0
            Log.i("ffmpeg4android", "onPostExecute")
            super.onPostExecute(result)
            hideProgressDialog()
            var rc: String? = null
            // When the flag is set, the log is not read at all and the validation message is shown
            // instead.
            if (commandValidationFailedFlag) {
                rc = "Command Vaidation Failed"
            } else {
                rc = GeneralUtils.getReturnCodeFromLog(vkLogPath)
            }
            val finalRc = rc
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this block at
            // once.
            mActivity.runOnUiThread(Runnable {
                // stuff that updates ui
                var watermarkResult: String? = null
                // finalRc may be null, since String?.equals returns false on null. That case, and
                // any code other than "0" or "1", falls through to the last branch.
                if (finalRc.equals("0")) {
                    Log.i("ffmpeg4android", "SUCCESS")
                    watermarkResult = "Command execution completed." + finalRc
                } else if (finalRc.equals("1")) {
                    watermarkResult = "Command failed." + finalRc
                } else {
                    watermarkResult = "Fate failed." + finalRc
                }
                UiUtility.showToast(mActivity!!, "$watermarkResult (check $vkLogPath for more info)")
            })

        }

        protected fun onProgressUpdate(vararg progress: Int) {
        }
    }

    /**
     * Builds one ffmpeg command with each file in list as its own input and encodes the result as
     * an mp4 at the destination path.
     */
    inner class ImagesToVideoBackground(internal var _act: Activity, var list: ArrayList<File>) : AsyncTask<String, Int, Int>() {
        override fun onPreExecute() {
            showProgressDialog()
        }
        override fun doInBackground(vararg paths: String): Int? {
            Log.i("ffmpeg4android", "doInBackground started...")
            Log.i("ffmpeg4android", "vk deleted: " + GeneralUtils.deleteFileUtil(workFolder + "/vk.log"))
            val powerManager = _act.getSystemService(android.content.Context.POWER_SERVICE) as PowerManager
            val wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK")
            Log.d("ffmpeg4android", "Acquire wake lock")
            wakeLock.acquire()
            val vk = LoadJNI()
            try {
                mergedFilePath = getDestinationFilePath()
                Log.i("ffmpeg4android", "=======running images merge command=========")
                val commandList = ArrayList<String>()
                commandList.add("ffmpeg")
                commandList.add("-y")
                commandList.add("-loop")
                commandList.add("1")
                commandList.add("-r")
                commandList.add("1")
                // Input order follows list order, and each image becomes one more -i input.
                for (item in list) {
                    commandList.add("-i")
                    commandList.add(item.absolutePath)
                }
                commandList.add("-acodec");
                commandList.add("aac");
                commandList.add("-vcodec")
                commandList.add("mpeg4")
                commandList.add("-s")
                // Output frames are scaled to 480x320 regardless of the image sizes.
                commandList.add("480x320")
                commandList.add("-strict")
                commandList.add("experimental")
                commandList.add("-b:a")
                commandList.add("32k")
                commandList.add("-shortest")
                commandList.add("-f")
                commandList.add("mp4")
                // Placed after the inputs, this sets the output frame rate to 2 fps.
                commandList.add("-r")
                commandList.add("2")
                commandList.add(mergedFilePath!!)
                val complexCommand = commandList.toTypedArray()

                vk.run(complexCommand, workFolder, mActivity.applicationContext);
            } catch (e: Throwable) {
                Log.e("ffmpeg4android", "vk run exeption.", e)
            } finally {
                if (wakeLock.isHeld) {
                    wakeLock.release()
                } else {
                    Log.i("ffmpeg4android", "Wake lock is already released, doing nothing")
                }
            }
            Log.i("ffmpeg4android", "doInBackground finished")
            return 0
        }

        override fun onCancelled() {
            Log.i("ffmpeg4android", "onCancelled")
            hideProgressDialog()
            super.onCancelled()
        }

        override fun onPostExecute(result: Int?) {
            MyConstants.SELECTED_PROCESS = 0
            Log.i("ffmpeg4android", "onPostExecute")
            hideProgressDialog()
            super.onPostExecute(result)
            var rc: String? = null
            if (commandValidationFailedFlag) {
                rc = "Command Vaidation Failed"
            } else {
                rc = GeneralUtils.getReturnCodeFromLog(vkLogPath)
            }
            val finalRc = rc
            mActivity.runOnUiThread(Runnable {
                // stuff that updates ui
                var watermarkResult: String? = null
                if (finalRc.equals("0")) {
                    Log.i("ffmpeg4android", "SUCCESS")
                    watermarkResult = "Command execution completed." + finalRc
                } else if (finalRc.equals("1")) {
                    watermarkResult = "Command failed." + finalRc
                } else {
                    watermarkResult = "Fate failed." + finalRc
                }
                UiUtility.showToast(mActivity!!, "$watermarkResult (check $vkLogPath for more info)")
            })
        }

        protected fun onProgressUpdate(vararg progress: Int) {
        }
    }

    /**
     * Puts the audio of the second file in list over the video of the first and writes the result
     * to a new destination path.
     */
    inner class AudioToVideoBackground(internal var _act: Activity, var list: ArrayList<File>) : AsyncTask<String, Int, Int>() {
        override fun onPreExecute() {
            showProgressDialog()
        }
        override fun doInBackground(vararg paths: String): Int? {
            Log.i("ffmpeg4android", "doInBackground started...")
            Log.i("ffmpeg4android", "vk deleted: " + GeneralUtils.deleteFileUtil(workFolder + "/vk.log"))
            val powerManager = _act.getSystemService(android.content.Context.POWER_SERVICE) as PowerManager
            val wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK")
            Log.d("ffmpeg4android", "Acquire wake lock")
            wakeLock.acquire()
            val vk = LoadJNI()
            try {
                mergedFilePath = getDestinationFilePath()
                Log.i("ffmpeg4android", "=======running images merge command=========")
                val commandList = ArrayList<String>()
                commandList.add("ffmpeg")
                commandList.add("-y")
                // The list index becomes the ffmpeg input index, so element 0 feeds "0:v" and
                // element 1 feeds "1:a". With fewer than two files, the "1:a" map has no input.
                for (item in list) {
                    commandList.add("-i")
                    commandList.add(item.absolutePath)
                }
                // video from the first input, audio from the second
                commandList.add("-strict")
                commandList.add("experimental")
                commandList.add("-map")
                commandList.add("0:v")
                commandList.add("-map")
                commandList.add("1:a")
                commandList.add("-s")
                commandList.add("480x320")
                commandList.add("-r")
                commandList.add("30")
                commandList.add("-b")
                commandList.add("15496k")
                commandList.add("-vcodec")
                commandList.add("mpeg4")
                commandList.add("-ab")
                // 48000 is an audio bitrate of 48 kb/s. -ac 2 gives stereo and -ar 22050 gives a
                // 22050 Hz sample rate.
                commandList.add("48000")
                commandList.add("-ac")
                commandList.add("2")
                commandList.add("-ar")
                commandList.add("22050")
                // The output stops at the shorter of the two mapped streams. A 30 s video with 20
                // s of audio gives 20 s.
                commandList.add("-shortest")
                commandList.add(mergedFilePath!!)
                val complexCommand = commandList.toTypedArray()

                vk.run(complexCommand, workFolder, mActivity.applicationContext);
            } catch (e: Throwable) {
                Log.e("ffmpeg4android", "vk run exeption.", e)
            } finally {
                if (wakeLock.isHeld) {
                    wakeLock.release()
                } else {
                    Log.i("ffmpeg4android", "Wake lock is already released, doing nothing")
                }
            }
            Log.i("ffmpeg4android", "doInBackground finished")
            return 0
        }

        override fun onCancelled() {
            Log.i("ffmpeg4android", "onCancelled")
            hideProgressDialog()
            super.onCancelled()
        }

        override fun onPostExecute(result: Int?) {
            Log.i("ffmpeg4android", "onPostExecute")
            MyConstants.SELECTED_PROCESS = 0
            hideProgressDialog()
            super.onPostExecute(result)
            var rc: String? = null
            if (commandValidationFailedFlag) {
                rc = "Command Vaidation Failed"
            } else {
                rc = GeneralUtils.getReturnCodeFromLog(vkLogPath)
            }
            val finalRc = rc
            mActivity.runOnUiThread(Runnable {
                // stuff that updates ui
                var watermarkResult: String? = null
                if (finalRc.equals("0")) {
                    Log.i("ffmpeg4android", "SUCCESS")
                    watermarkResult = "Command execution completed." + finalRc
                } else if (finalRc.equals("1")) {
                    watermarkResult = "Command failed." + finalRc
                } else {
                    watermarkResult = "Fate failed." + finalRc
                }
                UiUtility.showToast(mActivity!!, "$watermarkResult (check $vkLogPath for more info)")
            })
        }

        protected fun onProgressUpdate(vararg progress: Int) {
        }
    }
}
