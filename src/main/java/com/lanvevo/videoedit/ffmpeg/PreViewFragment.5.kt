package com.lanvevo.videoedit.ffmpeg

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.lanvevo.videoedit.BaseFragment
import com.lanvevo.videoedit.MyConstants
import com.lanvevo.videoedit.R
import com.lanvevo.videoedit.Utility.UiUtility
import com.lanvevo.videoedit.adapter.BottomSheetOptionsAdapter
import com.lanvevo.videoedit.adapter.ImageNumberingAdapter
import com.lanvevo.videoedit.addsticker.fragments.OptiAddClipArtFragment
import com.lanvevo.videoedit.customviewpager.model.VideoItemModel
import com.lanvevo.videoedit.databinding.PreviewFragmentBinding
import com.lanvevo.videoedit.ffmpeg.callback.FFMpegCallback
import com.lanvevo.videoedit.ffmpeg.dialogs.TextDialog
import com.lanvevo.videoedit.ffmpeg.utils.Utils
import com.lanvevo.videoedit.main.MainActivity
import com.lanvevo.videoedit.main.model.CommonModel
import com.lanvevo.videoedit.music.viewmodel.PreviewViewModel
import com.lanvevo.videoedit.network.utils.Console
import com.lanvevo.videoedit.utilities.MyExceptionHandler
import com.lanvevo.videoedit.utilities.VideoMergerCustom
import com.lanvevo.videoedit.widget.ViewMove
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.netcompss.ffmpeg4android.GeneralUtils
import java.io.File
import java.nio.charset.Charset

class PreViewFragment : BaseFragment(), FFMpegCallback,
    VideoMergerCustom.VideoMergingListerner,
    OptiAddClipArtFragment.StickerSelectListener,
    BottomSheetOptionsAdapter.BottomSheetOptionsListener,
    TextDialog.TextDialogListener,
    ViewMove.ViewPositionChangeListener {

    private var workFolder: String? = null

    private var vkLogPath: String? = null

    private var demoVideoFolder: String? = null
    
    var audio3: File? = null

    var tokbizVideo:File?=null
    lateinit var tokbizIcon:File
    var font_2:File?=null

    var commonModel: CommonModel? = null

    private var width = 0
    private var height = 0

    private lateinit var audioBeans: ArrayList<VideoItemModel>
    private var videoContentAdapter: ImageNumberingAdapter? = null

    private var mBinding: PreviewFragmentBinding? = null
    lateinit var viewModel: PreviewViewModel
    private var isAddingSoundToSilentVideo = false

    /**
     * When a silent video is being given sound, the new file replaces that clip's url and the
     * merge is started again; otherwise the result opens in the video post screen.
     */
    private  fun openVideoFrag(filePath: String?)
    {
        if (isAddingSoundToSilentVideo){
            // The flag is cleared before the merge is re-triggered, so the next result from that
            // merge takes the navigation branch.
            isAddingSoundToSilentVideo = false;
            var list = commonModel!!.getObject() as ArrayList<VideoItemModel>
            if (list.size>0){
                // replace the silent video's url with the one that now carries sound
                for (item in list){
                    if (item.videoUrl == commonModel!!.callActionUrl){
                        item.videoUrl = filePath
                        break
                    }
                }
                commonModel!!.setObject(list)
            }
            // Clicking the merge button reruns the merge with the updated list, so this branch
            // never hides the progress dialog.
            view!!.findViewById<Button>(R.id.btn_merge_videos).performClick()
        } else {
            hideProgressDialog()
            val myModel = CommonModel()
            val bundle = Bundle()
            bundle.putString("FILE_PATH", filePath)
            myModel.actionTag = MyConstants.OPEN_NETIVE
            myModel.callAction = MyConstants.VIDEO_POST_FRAGMENT
            myModel.bundle = bundle
            myModel.title = MyConstants.VIDEO_POST_FRAGMENT
            (mActivity as MainActivity).onBackPressed()
            (mActivity as MainActivity).viewModel!!.setCommonModel(myModel)
        }
    }

    override fun onFailure(error: Exception) {
        error.printStackTrace()
        hideProgressDialog()
        if (isAddingSoundToSilentVideo){
            commonModel!!.callActionUrl = ""
            isAddingSoundToSilentVideo = false;
        }
        // Only extract-audio and merge failures show a toast and leave the screen; other processes
        // just hide the progress dialog.
        if (MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_EXTRACT_AUDIO || MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_MERGE_VIDEOS) {
            Toast.makeText(mActivity, "Something went wrong!.Please try again...", Toast.LENGTH_SHORT).show()
            (mActivity as MainActivity).onBackPressed()
        }
    }

    override fun onNotAvailable(error: Exception) {
        Toast.makeText(mActivity, "Error: " + error.message, Toast.LENGTH_SHORT).show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Resources are prepared only when the 2222 permission request returns, whatever the grant
        // results are.
        if(requestCode==2222){
            setUpResources()
        }
    }

    private fun setUpResources() {
        val outputDir = File(Utils.getOutputPath())
        // Every file left in the output folder from an earlier run is deleted before the assets
        // are copied again.
        if (outputDir.exists()) {
            for (f in outputDir.listFiles()) {
                try {
                    f.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                    MyExceptionHandler.handle(e)
                }
            }
        }
        demoVideoFolder = Utils.getOutputPath() + "video"
        val demoVideoFolderDir = File(demoVideoFolder)
        if (!demoVideoFolderDir.exists()) {
            demoVideoFolderDir.mkdir()
        }

        Log.i("ffmpeg4android", getString(R.string.app_name) + " version: " + GeneralUtils.getVersionName(mActivity!!.applicationContext))
        // The trailing slash keeps vk.log and the license file inside the video folder rather than
        // next to it.
        workFolder = demoVideoFolder + "/"
        vkLogPath = workFolder + "vk.log"
        GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(mActivity, workFolder)

        audio3 = Utils.copyFileToExternalStorage(R.raw.silent, "song.mp3",mActivity!!)
        tokbizVideo = Utils.copyFileToExternalStorage(R.raw.tokbiz_final_video, "tokbiz_video.mp4",mActivity!!)
        tokbizIcon = Utils.copyFileToExternalStorage(R.drawable.ic_tokbiz_new, "tokbizIcon.png",mActivity!!)

        font_2 = Utils.copyFileToExternalStorage(R.font.roboto_black, "myFont.ttf",mActivity!!)


    }

    private fun stopRunningProcess() {
        FFmpeg.getInstance(mActivity).killRunningProcesses()
    }

    private val isRunning: Boolean
        get() {
            val ffmpeg = FFmpeg.getInstance(mActivity)
            return ffmpeg.isFFmpegCommandRunning
        }

    private fun showInProgressToast() {
        Toast.makeText(mActivity, "Operation already in progress! Try again in a while.", Toast.LENGTH_SHORT).show()
    }

     /**
      * Encodes each char as one ISO-8859-1 byte and decodes those bytes as UTF-8, so text that was
      * misread as Latin-1 is restored, e.g. "Ã©" (bytes C3 A9) becomes "é". Chars above U+00FF
      * cannot be encoded as one byte and are replaced by '?'.
      */
     fun getUTF8(input :String): String? {

        var utf_8  = Charset.forName("utf-8");
        var iso_8859_1 = Charset.forName("ISO-8859-1");

        var workAfter :String?=null;

        var word8b = input.toByteArray(iso_8859_1);
        workAfter = String(word8b, utf_8);

        return workAfter;
    }

     /**
      * Empties extractedaudio, then sets audio3 to the chosen music file, or to a fresh copy of
      * the silent track when none is chosen.
      */
     fun createVideoDirectories() {
        var direc = File(UiUtility.getAppFilesDirectoryPath(context!!) + "/extractedaudio")
        if (!direc.exists()) {
            direc.mkdir()
        }
        val fileList = direc.listFiles()
        for (f in fileList) {
            try {
                f.delete()
            } catch (e: Exception) {
                e.printStackTrace()
                MyExceptionHandler.handle(e)
            }
        }
        var f = File(Utils.getOutputPath() + "/song.mp3")
        if (f.exists()) {
            f.delete()
        }

        audio3 = if(!UiUtility.isEmptyString(MyConstants.MUSIC_FILE_PATH)){
            File(MyConstants.MUSIC_FILE_PATH)
        } else Utils.copyFileToExternalStorage(R.raw.silent, "song.mp3",mActivity!!)

    }

    private fun setAdpater() {
        mBinding!!.recyclerView.visibility = View.VISIBLE
        mBinding!!.videoWindow.visibility = View.GONE
        mBinding!!.btnExport.visibility = View.GONE
        val displayMetrics = resources.displayMetrics
        // Sizes are in dp, not pixels: 1080 px at density 3.0 gives 360.
        height = (displayMetrics.heightPixels / displayMetrics.density).toInt()
        width = (displayMetrics.widthPixels / displayMetrics.density).toInt()
        if (MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_MERGE_VIDEOS && commonModel!!.getObject() != null) {
            val overlaysList = commonModel!!.getObject() as ArrayList<VideoItemModel>
            // A list with one clip or none is not added, so there is nothing to merge.
            if (overlaysList.size > 1)
                audioBeans.addAll(overlaysList)
        }

        videoContentAdapter = ImageNumberingAdapter(mActivity!!, audioBeans)
        // Thumbnails are laid out three per row.
        mBinding!!.recyclerView.layoutManager = GridLayoutManager(context, 3)
        mBinding!!.recyclerView.adapter = videoContentAdapter
        if (videoContentAdapter != null)
            videoContentAdapter!!.setImageWidthHeight(width, height, false)
    }

    override fun onResume() {
        super.onResume()
        Log.d("TAG","PREVIEW FRAGMENT"+MyConstants.SELECTED_PROCESS);
        hideBottomSheetOptions()

        // The trim flag is cleared first so that later resumes do not load the trimmed file again.
        if ((mActivity as MainActivity).isBackFromTrimVideo()  && !UiUtility.isEmptyString(MyConstants.TRIM_VIDEO_PATH)) {
            (mActivity as MainActivity).setBackFromTrimVideo(false)
            commonModel!!.callActionUrl = (MyConstants.TRIM_VIDEO_PATH)
            onViewChange(0)
            viewModel.setContext(mActivity!!, mBinding!!, commonModel!!)
        }
    }

    override fun onVideoMergingFinish(filePath: String?) {
        // An empty path means the merge produced no file, so the merge is started again.
        if (UiUtility.isEmptyString(filePath)){
            Console.debug("TAG","VIDEO MERGE AGAIN")
            view!!.findViewById<Button>(R.id.btn_merge_videos).performClick()
        } else {
            onViewChange(0)
        }
        // The url is set even when empty, so the view model always sees the latest merge result.
        commonModel!!.callActionUrl = (filePath)
        viewModel.setContext(mActivity!!, mBinding!!, commonModel!!)
    }

     fun getDestinationFilePath(): String? {
        // The name uses whole seconds, e.g. 1700000000123 ms gives merged_1700000000.mp4, so two
        // calls in the same second return the same path.
        return demoVideoFolder + "/merged_" + (System.currentTimeMillis() / 1000).toString() + ".mp4"
    }

    override fun onStickerSelected(selectedFilePath: String?, selectedPosition: String?) {
        Toast.makeText(mActivity, "Click on position to add image and then click tick icon", Toast.LENGTH_LONG).show()
        // Setting the process here makes the next tap on the video choose where the image is
        // placed.
        MyConstants.SELECTED_PROCESS = MyConstants.PROCESS_IMAGE_ON_VIDEO
        val bimap = BitmapFactory.decodeFile(selectedFilePath)
        showPositionSelector(UiUtility.getFileFromBitmap(bimap!!, mActivity!!, 120f, 120f).getAbsolutePath(), null, true)
    }

     fun processVideoExport() {
        AddStickerToVideoBackground(mActivity as Activity, tokbizIcon, MyConstants.CLIPART_TOP_RIGHT, true).execute()
    }

    /**
     * type is not read; every call hides the list and shows the player and export button.
     */
    fun onViewChange(type: Int) {
        hideBottomSheetOptions()
        viewModel.stopPreview()
        mBinding!!.recyclerView.visibility = View.GONE;
        mBinding!!.videoWindow.visibility = View.VISIBLE;
        mBinding!!.btnExport.visibility = View.VISIBLE;
    }

}
