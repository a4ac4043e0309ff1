package com.lanvevo.videoedit.ffmpeg

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.PowerManager
import android.util.Log
import android.widget.Toast
import com.lanvevo.videoedit.BaseFragment
import com.lanvevo.videoedit.MyConstants
import com.lanvevo.videoedit.Utility.UiUtility
import com.lanvevo.videoedit.adapter.BottomSheetOptionsAdapter
import com.lanvevo.videoedit.addsticker.fragments.OptiAddClipArtFragment
import com.lanvevo.videoedit.customviewpager.model.VideoItemModel
import com.lanvevo.videoedit.databinding.PreviewFragmentBinding
import com.lanvevo.videoedit.ffmpeg.callback.FFMpegCallback
import com.lanvevo.videoedit.ffmpeg.dialogs.TextDialog
import com.lanvevo.videoedit.main.model.CommonModel
import com.lanvevo.videoedit.utilities.VideoMergerCustom
import com.lanvevo.videoedit.widget.ViewMove
import com.netcompss.ffmpeg4android.GeneralUtils
import com.netcompss.loader.LoadJNI
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

// This file holds part of the PreViewFragment class: three inner background task classes
// that copy images, merge videos and change video speed, plus their progress dialog handling.
// Members of the class used here, declared in other parts:
//   fun getMBinding(): PreviewFragmentBinding?
//   internal val vkLogPath: String
//   internal val workFolder: String?
//   internal var mergedFilePath: String?
//   private fun showProgressDialog()
//   private fun hideProgressDialog()
//   fun getDestinationFilePath(): String
class PreViewFragment : BaseFragment(), FFMpegCallback,
        VideoMergerCustom.VideoMergingListerner, OptiAddClipArtFragment.StickerSelectListener,
        BottomSheetOptionsAdapter.BottomSheetOptionsListener, TextDialog.TextDialogListener, ViewMove.ViewPositionChangeListener {

    private var mBinding: PreviewFragmentBinding? = null
    private var ffmpegValueProcessType: Int = 0

    private var commandValidationFailedFlag: Boolean = false
    internal var commonModel: CommonModel? = null

    inner class CopyFileAsync(context: Context, var commonModel: CommonModel?) : AsyncTask<String, String, String>() {

        var mainActivity: Context? = context

        override fun onPreExecute() {
            showProgressDialog()
            super.onPreExecute()
        }

        /**
         * Children are deleted before their directory, because File.delete fails on a directory
         * that is not empty.
         */
        fun recursiveDelete(dir: File) {
            //to end the recursive loop
            if (!dir.exists())
                return

            //if directory, go inside and call recursively
            if (dir.isDirectory()) {
                for (f in dir.listFiles()) {
                    //call recursively
                    recursiveDelete(f)
                }
            }
            //call delete to delete files and empty directory
            dir.delete()
            println("Deleted file/folder: " + dir.absolutePath)
        }

        override fun doInBackground(vararg params: String?): String? {
            if (commonModel!!.getObject() != null) {

                var picPath = UiUtility.getAppFilesDirectoryPath(mainActivity!!) + File.separator + "pic"
                val file = File(picPath)

                // The pic folder is cleared first so images from an earlier, longer list do not
                // stay beside the new ones.
                if (file.exists())
                    recursiveDelete(file)

                val list = commonModel!!.getObject() as ArrayList<VideoItemModel>
                val videoPaths = ArrayList<File>()

                // An empty list writes no images, but the pic folder has still been cleared.
                if (list != null && list.size > 0) {
                    var count = 0
                    for (item in list) {
                        count++
                        videoPaths.add(File(item.getVideoUrl()))
                        try {
                            val bitmap = BitmapFactory.decodeFile(item.getVideoUrl())

                            val dirPath = UiUtility.getAppFilesDirectoryPath(mainActivity!!) + File.separator + "pic/"
                            val newImage = File(dirPath)

                            if (!newImage.exists())
                                newImage.mkdirs()

                            // Because count starts at 1, images are named image1.png, image2.png
                            // and so on, in list order.
                            val imagePath = dirPath + "image" + count + ".png"

                            val newImageFile = File(imagePath)

                            val out = FileOutputStream(newImageFile)
                            // PNG is lossless, so the quality value 80 has no effect.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out)
                            out.flush()
                            out.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            return null
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            hideProgressDialog()

            // In image-to-video mode, movie creation starts by itself once all images are written.
            if (MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_IMAGE_TO_VIDE0)
                getMBinding()!!.btnCreateMovie.performClick()
        }

    }

    inner class VideoMergedBackground(internal var _act: Activity, var list: ArrayList<File>) : AsyncTask<String, Int, Int>() {

        override fun onPreExecute() {
            showProgressDialog()
        }

        override fun doInBackground(vararg paths: String): Int? {
            Log.i("ffmpeg4android", "doInBackground started...")

            // Removes the vk.log in the work folder before the new command runs, so the log read
            // in onPostExecute comes from this run.
            Log.i("ffmpeg4android", "vk deleted: " + GeneralUtils.deleteFileUtil(workFolder + "/vk.log"))

            val pm = _act.getSystemService(Context.POWER_SERVICE) as PowerManager
            val wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK")
            Log.d("ffmpeg4android", "Acquire wake lock")
            // A partial wake lock keeps the CPU running while the native command works with the
            // screen off. The finally block releases it on every path.
            wl.acquire()

            val lj = LoadJNI()

            try {

                // The output path is kept in mergedFilePath so a failure can delete it.
                mergedFilePath = getDestinationFilePath()

                Log.i("ffmpeg4android", "=======running video merge command=========")

                val cmd = ArrayList<String>()
                cmd.add("ffmpeg")
                cmd.add("-y")

                for (file in list) {
                    cmd.add("-i")
                    cmd.add(file.absolutePath)
                }

                cmd.add("-strict")
                cmd.add("experimental")
                cmd.add("-filter_complex")
                // The filter graph reads only inputs 0 and 1, each with a video and an audio
                // stream. Both videos are scaled to 640x480 with square pixels so concat accepts
                // them. The list therefore needs at least two files that have audio, and any
                // further inputs are not part of the output.
                cmd.add("[0:v]scale=640x480,setsar=1:1[v0];[1:v]scale=640x480,setsar=1:1[v1];[v0][0:a][v1][1:a] concat=n=2:v=1:a=1")
                // Audio is encoded at 48 kbit/s, in stereo, at 22050 Hz.
                cmd.add("-ab")
                cmd.add("48000")
                cmd.add("-ac")
                cmd.add("2")
                cmd.add("-ar")
                cmd.add("22050")
                cmd.add("-s")
                cmd.add("640x480")
                cmd.add("-r")
                cmd.add("30")
                cmd.add("-vcodec")
                cmd.add("mpeg4")
                cmd.add("-b")
                // The video bitrate is about 2 Mbit/s.
                cmd.add("2097k")
                cmd.add(mergedFilePath!!)

                val cmdArray = cmd.toTypedArray()

                lj.run(cmdArray, workFolder, mActivity.applicationContext)

            } catch (e: Throwable) {

                // A failed run can leave a half-written output file, so it is deleted.
                if (!UiUtility.isEmptyString(mergedFilePath)) {

                    val file = File(mergedFilePath)

                    if (file.exists())
                        file.delete()
                }

                Log.e("ffmpeg4android", "vk run exeption.", e)
            } finally {

                // Releasing a wake lock that is not held throws, so it is checked first.
                if (wl.isHeld) {
                    wl.release()
                } else {
                    Log.i("ffmpeg4android", "Wake lock is already released, doing nothing")
                }
            }

            Log.i("ffmpeg4android", "doInBackground finished")
            // The result is always 0. Success or failure is read from the log in onPostExecute.
            return 0
        }

        override fun onCancelled() {
            Log.i("ffmpeg4android", "onCancelled")
            hideProgressDialog()
            super.onCancelled()
        }

        override fun onPostExecute(result: Int?) {
            // Resets the selected process so a later onPostExecute in CopyFileAsync does not start
            // movie creation again.
            MyConstants.SELECTED_PROCESS = 0
            ffmpegValueProcessType = 0
            Log.i("ffmpeg4android", "onPostExecute")
            super.onPostExecute(result)

            hideProgressDialog()

            // If command validation failed, the user is told that instead of the return code taken
            // from the log.
            val procMsg = if (commandValidationFailedFlag)
                "Command Vaidation Failed"
            else
                GeneralUtils.getReturnCodeFromLog(vkLogPath)

            mActivity.runOnUiThread {
                Toast.makeText(mActivity, procMsg, Toast.LENGTH_LONG).show()
            }


        }

        protected fun onProgressUpdate(vararg progress: Int) {

        }
    }

    inner class IncreaseVideoSpeedBackground(internal var _act: Activity) : AsyncTask<String, Int, Int>() {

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

            val lj = LoadJNI()

            try {

                mergedFilePath = getDestinationFilePath()

                Log.i("ffmpeg4android", "=======running video merge command=========")

                val cmd = ArrayList<String>()
                cmd.add("ffmpeg")
                cmd.add("-y")
                cmd.add("-i")
                cmd.add(commonModel!!.getCallActionUrl()!!)
                cmd.add("-strict")
                cmd.add("experimental")
                cmd.add("-filter_complex")
                // Halving every video timestamp plays frames twice as fast, and atempo=2.0 doubles
                // the audio to match, so a 10 s clip becomes about 5 s.
                cmd.add("[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]")
                cmd.add("-map")
                cmd.add("[v]")
                cmd.add("-map")
                cmd.add("[a]")
                cmd.add("-b")
                cmd.add("2097k")
                cmd.add("-r")
                // The output is written at 60 frames per second.
                cmd.add("60")
                cmd.add("-vcodec")
                cmd.add("mpeg4")
                cmd.add(mergedFilePath!!)

                val cmdArray = cmd.toTypedArray()

                lj.run(cmdArray, workFolder, mActivity.applicationContext)

            } catch (e: Throwable) {

                if (!UiUtility.isEmptyString(mergedFilePath)) {

                    val file = File(mergedFilePath)

                    if (file.exists())
                        file.delete()
                }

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

        override fun onCancelled() {
            Log.i("ffmpeg4android", "onCancelled")
            hideProgressDialog()
            super.onCancelled()
        }

        override fun onPostExecute(result: Int?) {
            MyConstants.SELECTED_PROCESS = 0
            Log.i("ffmpeg4android", "onPostExecute")
            super.onPostExecute(result)

            hideProgressDialog()

            val procMsg = if (commandValidationFailedFlag)
                "Command Vaidation Failed"
            else
                GeneralUtils.getReturnCodeFromLog(vkLogPath)

            mActivity.runOnUiThread {
                Toast.makeText(mActivity, procMsg, Toast.LENGTH_LONG).show()
            }


        }

        protected fun onProgressUpdate(vararg progress: Int) {

        }
    }


}
