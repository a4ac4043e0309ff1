package com.lanvevo.videoedit.ffmpeg

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.os.PowerManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.lanvevo.videoedit.BaseFragment
import com.lanvevo.videoedit.MyConstants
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

class PreViewFragment : BaseFragment(), FFMpegCallback,
        VideoMergerCustom.VideoMergingListerner, OptiAddClipArtFragment.StickerSelectListener,
        BottomSheetOptionsAdapter.BottomSheetOptionsListener, TextDialog.TextDialogListener,
        ViewMove.ViewPositionChangeListener {

    private var commandValidationFailedFlag: Boolean = false
    private var screenHeight: Int = 0
    private var screenWidth: Int = 0
    var commonModel: CommonModel? = null
    private var selectedPositionX: Int = 0
    private var selectedPositionY: Int = 0
    lateinit var hashmapImagesDrawn: MutableMap<View, Bundle>



    companion object {
        lateinit var onProgress: ProgressPublish
        fun newInstance(): PreViewFragment {
            val fragment = PreViewFragment()
            return fragment
        }

        fun setProgressListener(onProgress: ProgressPublish) {
            PreViewFragment.onProgress = onProgress
        }
    }

    interface ProgressPublish {
        fun onProgress(progress: String)

        fun onDismiss()
    }

    inner class ReverseToVideoBackground(internal var _act: Activity, var list: ArrayList<File>) :
            AsyncTask<String, Int, Int>() {

        override fun onPreExecute() {
            showProgressDialog()
        }

        override fun doInBackground(vararg paths: String): Int? {

            Log.i("ffmpeg4android", "doInBackground started...")
            // Removes the log of an earlier run so the return code read in onPostExecute cannot
            // come from a stale log.
            Log.i("ffmpeg4android", "vk deleted: " + GeneralUtils.deleteFileUtil(workFolder + "/vk.log"))

            val pm = _act.getSystemService(Context.POWER_SERVICE) as PowerManager
            // A partial wake lock keeps the CPU running through a long encode with the screen off.
            // The finally block always releases it, even when the command throws.
            val wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK")
            Log.d("ffmpeg4android", "Acquire wake lock")
            wl.acquire()

            val vk = LoadJNI()
            try {
                mergedFilePath = destinationFilePath
                Log.i("ffmpeg4android", "=======running images merge command=========")

                var list1 = ArrayList<String>()

                list1.add("ffmpeg")



                // Each file becomes its own input, in list order.
                for (listfile in list) {
                    list1.add("-i")
                    list1.add(listfile.absolutePath)
                }

                list1.add("-vf")
                list1.add("reverse")
                list1.add("${mergedFilePath!!}")


                vk.run(list1.toTypedArray(), workFolder, mActivity.applicationContext)
            } catch (e: Throwable) {
                Log.e("ffmpeg4android", "vk run exeption.", e)
            } finally {
                if (wl.isHeld) {
                    wl.release()
                } else {
                    Log.i("ffmpeg4android", "Wake lock is already released, doing nothing")
                }
            }
            Log.i("ffmpeg4android", "doInBackground finished")
            // Always 0. The outcome is read from the ffmpeg log afterwards.
            return 0
        }

        protected fun onProgressUpdate(vararg progress: Int) {

        }

        override fun onCancelled() {
            Log.i("ffmpeg4android", "onCancelled")
            hideProgressDialog()
            super.onCancelled()
        }

        override fun onPostExecute(result: Int?) {
            Log.i("ffmpeg4android", "onPostExecute")
            hideProgressDialog()
            super.onPostExecute(result)
            val rc = if (commandValidationFailedFlag)
                "Command Vaidation Failed"
            else
                GeneralUtils.getReturnCodeFromLog(vkLogPath)

            mActivity.runOnUiThread {
                Log.i("ffmpeg4android", "Return code: $rc, output: $mergedFilePath")
            }
        }

    }

    /**
     * Burns either a caller-built filter graph or every drawn image into the commonModel video,
     * writing to destinationFilePath.
     */
    inner class AddStickerToVideoBackground(internal var _act: Activity, var file: File,
                                            var position: String, val isFromExportClick: Boolean) :
            AsyncTask<String, Int, Int>() {

        override fun onPreExecute() {
            showProgressDialog()
        }

        override fun doInBackground(vararg paths: String): Int? {

            Log.i("ffmpeg4android", "doInBackground started...")
            Log.i("ffmpeg4android", "vk deleted: " + GeneralUtils.deleteFileUtil(workFolder + "/vk.log"))

            val pm = _act.getSystemService(Context.POWER_SERVICE) as PowerManager
            val wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK")
            Log.d("ffmpeg4android", "Acquire wake lock")
            wl.acquire()

            val vk = LoadJNI()
            try {
                mergedFilePath = destinationFilePath
                Log.i("ffmpeg4android", "=======running images merge command=========")


                val list = ArrayList<String>()

                // A non-empty position other than "STICKER" is taken as a complete filter_complex
                // over two inputs: 0 is the video and 1 is file.
                if (!"STICKER".equals(position) && !TextUtils.isEmpty(position)) {

                    list.add("ffmpeg")

                    // Overwrites an existing output instead of stopping to prompt.
                    list.add("-y")

                    list.add("-i")
                    list.add(commonModel!!.callActionUrl!!)


                    list.add("-i")
                    list.add(file.getAbsolutePath())

                    // Lets ffmpeg use encoders marked experimental.
                    list.add("-strict")
                    list.add("experimental")

                    list.add("-filter_complex")
                    list.add("${position}")

                    // Audio is 48000 bit/s, stereo, 22050 Hz. Video is mpeg4 at 30 fps and 2097k.
                    list.add("-ab")
                    list.add("48000")
                    list.add("-ac")
                    list.add("2")
                    list.add("-ar")
                    list.add("22050")
                    list.add("-r")
                    list.add("30") //output framerate
                    list.add("-vcodec")
                    list.add("mpeg4")
                    list.add("-b")
                    list.add("2097k")
                } else {

                    /**
                     * FFMPEG
                     * Usage: ffmpeg [options] [[infile options] -i infile]... {[outfile options] outfile}...
                     *
                     */


                    list.add("ffmpeg")
                    list.add("-i")
                    // A null commonModel or callActionUrl throws here. The catch below logs it and
                    // ffmpeg never runs.
                    list.add(commonModel!!.callActionUrl!!)


                    // Inputs are added in map iteration order. The filter loop below walks the
                    // same map with the same null check, so input N is the Nth image. The map must
                    // not change between the two loops.
                    for (de in hashmapImagesDrawn.entries) {
                        val v = de.key
                        val bundle = de.value
                        if (bundle != null) {
                            list.add("-i")
                            list.add(bundle.getString("IMAGE_PATH")!!)
                        }
                    }

                    list.add("-filter_complex")
                    // Starts at 1 because input 0 is the video.
                    var inputFileOffSet = 1

                    // Chain one overlay per drawn image, placed by its offset as a percentage of the video size
                    var filter_complex = ""

                    for (de in hashmapImagesDrawn.entries) {
                        val v = de.key
                        val bundle = de.value
                        if (bundle != null) {
                            // Integer percentages, truncated. OFFSET_X 540 on a 1080-wide screen
                            // gives 50, which places the image at half of main_w. A zero
                            // screenWidth or screenHeight throws ArithmeticException, which the
                            // catch logs.
                            var offset_x_percentage = (bundle.getInt("OFFSET_X") * 100) / screenWidth
                            var offset_y_percentage = (bundle.getInt("OFFSET_Y") * 100) / screenHeight
                            if (inputFileOffSet == 1) {
                                filter_complex =
                                        "[0:v][$inputFileOffSet:v] overlay= ((($offset_x_percentage * main_w)/100)): ((($offset_y_percentage * main_h)/100))"
                                // Shows the image only while t lies between FROM_TIME and
                                // NO_OF_SECONDS. NO_OF_SECONDS is used as the end time and
                                // defaults to 5 when missing or empty.
                                if (bundle.containsKey("FROM_TIME") && !TextUtils.isEmpty(bundle.getString("FROM_TIME"))) {
                                    filter_complex =
                                            filter_complex + ":enable='between(t," + bundle.getString("FROM_TIME") + "," + (if (bundle.containsKey(
                                                    "NO_OF_SECONDS"
                                                ) && !TextUtils.isEmpty(bundle.getString("NO_OF_SECONDS")))
                                                bundle.getString("NO_OF_SECONDS")
                                            else
                                                "5") + ")'"
                                }
                            } else {
                                // Labels the previous overlay's output [tmp] and feeds it into the
                                // next overlay. With two images this gives "[0:v][1:v] overlay=...
                                // [tmp]; [tmp][2:v] overlay=...".
                                filter_complex =
                                        "$filter_complex  [tmp]; [tmp][$inputFileOffSet:v] overlay= ((($offset_x_percentage * main_w)/100)): ((($offset_y_percentage * main_h)/100))"
                                if (bundle.containsKey("FROM_TIME") && !TextUtils.isEmpty(bundle.getString("FROM_TIME"))) {
                                    filter_complex =
                                            filter_complex + ":enable='between(t," + bundle.getString("FROM_TIME") + "," + (if (bundle.containsKey(
                                                    "NO_OF_SECONDS"
                                                ) && !TextUtils.isEmpty(bundle.getString("NO_OF_SECONDS")))
                                                bundle.getString("NO_OF_SECONDS")
                                            else
                                                "5") + ")'"
                                }
                            }
                            inputFileOffSet++
                        }
                    }
                    list.add(filter_complex)

                    if (selectedPositionX <= 0)
                        selectedPositionX = 0
                    if (selectedPositionY <= 0)
                        selectedPositionY = 0

                }
                // The output path must come last, after all options.
                list.add(mergedFilePath!!)

                vk.run(list.toTypedArray(), workFolder, mActivity.applicationContext)
            } catch (e: Throwable) {
                Log.e("ffmpeg4android", "vk run exeption.", e)
            } finally {
                if (wl.isHeld) {
                    wl.release()
                } else {
                    Log.i("ffmpeg4android", "Wake lock is already released, doing nothing")
                }
            }
            Log.i("ffmpeg4android", "doInBackground finished")
            return 0
        }

        protected fun onProgressUpdate(vararg progress: Int) {

        }

        override fun onCancelled() {
            Log.i("ffmpeg4android", "onCancelled")
            hideProgressDialog()
            super.onCancelled()
        }

        override fun onPostExecute(result: Int?) {
            Log.i("ffmpeg4android", "onPostExecute")
            // Clears the selected process and position so the next edit starts fresh.
            MyConstants.SELECTED_PROCESS = 0
            selectedPositionX = 0
            selectedPositionY = 0
            hideProgressDialog()
            super.onPostExecute(result)
            // The flag takes priority over the log, so a failed validation is reported even if a
            // log exists.
            val rc = if (commandValidationFailedFlag)
                "Command Vaidation Failed"
            else
                GeneralUtils.getReturnCodeFromLog(vkLogPath)

            mActivity.runOnUiThread {
                Log.i("ffmpeg4android", "Return code: $rc, output: $mergedFilePath")
            }
        }

    }

}
