package com.lanvevo.videoedit.ffmpeg

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Button
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.lanvevo.videoedit.BaseFragment
import com.lanvevo.videoedit.MyConstants
import com.lanvevo.videoedit.R
import com.lanvevo.videoedit.Utility.UiUtility
import com.lanvevo.videoedit.adapter.BottomSheetOptionsAdapter
import com.lanvevo.videoedit.addsticker.fragments.OptiAddClipArtFragment
import com.lanvevo.videoedit.customviewpager.model.VideoItemModel
import com.lanvevo.videoedit.databinding.PreviewFragmentBinding
import com.lanvevo.videoedit.ffmpeg.callback.FFMpegCallback
import com.lanvevo.videoedit.ffmpeg.dialogs.TextDialog
import com.lanvevo.videoedit.ffmpeg.tools.audio.AudioExtractor
import com.lanvevo.videoedit.ffmpeg.tools.audio.AudioMerger
import com.lanvevo.videoedit.ffmpeg.tools.audio.AudioTrimmer
import com.lanvevo.videoedit.ffmpeg.tools.image.VideoToGIF
import com.lanvevo.videoedit.ffmpeg.tools.image.VideoToImages
import com.lanvevo.videoedit.ffmpeg.tools.video.TextOnVideo
import com.lanvevo.videoedit.ffmpeg.tools.video.VideoResizer
import com.lanvevo.videoedit.ffmpeg.tools.video.VideoSplitter
import com.lanvevo.videoedit.ffmpeg.tools.video.VideoTrimmer
import com.lanvevo.videoedit.ffmpeg.utils.Utils
import com.lanvevo.videoedit.main.model.CommonModel
import com.lanvevo.videoedit.music.viewmodel.PreviewViewModel
import com.lanvevo.videoedit.utilities.VideoMergerCustom
import com.lanvevo.videoedit.widget.ViewMove
import java.io.File

/**
 * Preview screen that runs one editing tool per button, reporting back through the FFMpeg and
 * merge callbacks it implements.
 */
class PreViewFragment : BaseFragment(), FFMpegCallback, VideoMergerCustom.VideoMergingListerner,
    OptiAddClipArtFragment.StickerSelectListener, BottomSheetOptionsAdapter.BottomSheetOptionsListener,
    TextDialog.TextDialogListener, ViewMove.ViewPositionChangeListener {

    lateinit var viewModel: PreviewViewModel

    private var mBinding: PreviewFragmentBinding? = null

    var commonModel: CommonModel? = null
    lateinit var video: File
    private var audioBeans: ArrayList<VideoItemModel>? = null
    /**
     * 0 means no video merge has been started by this fragment; the merge button sets it to 1.
     */
    private var ffmpegValueProcessType = 0

    private var isAddingSoundToSilentVideo = false

    /**
     * Call only after the view exists and mBinding and viewModel are set: it uses requireView(),
     * mBinding!! and viewModel.
     */
    fun initView() {


        audioBeans = ArrayList()


        // Both branches request READ and WRITE together under code 2222, so one grant covers both
        // whichever check failed.
        if (ContextCompat.checkSelfPermission(
                mActivity as Context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            //Permission denied
            ActivityCompat.requestPermissions(
                mActivity as Activity,
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                2222
            )
        }
        else {
            if (ContextCompat.checkSelfPermission(
                    mActivity as Context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                //Permission denied
                ActivityCompat.requestPermissions(
                    mActivity as Activity,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    2222
                )
            }
        }
        // Setup continues without waiting for the permission answer, since requestPermissions
        // returns at once.
        setUpResources()
        setViewType()


        // Extract-audio and merge-videos flows stop the preview playback.
        if(MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_EXTRACT_AUDIO || MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_MERGE_VIDEOS){
            viewModel.stopPreview()
        }

        mBinding!!.stopRecordingBtn.setOnClickListener {
            recordAudio()
        }

        requireView().findViewById<Button>(R.id.btn_create_movie).setOnClickListener {

            // Every button calls stopRunningProcess before the isRunning check; if a process is
            // still running, only the toast is shown.
            stopRunningProcess()
            createVideoDirectories()
            if (!isRunning()) {
                // "%d" is a printf-style frame number, so this matches image1.png, image2.png and
                // so on under pic/.
                val str =  UiUtility.getAppFilesDirectoryPath(mActivity as Context) + File.separator + "pic/" + "image%d.png"
                // Creating a movie needs a list in the model; any other value makes the tap do
                // nothing.
                if (commonModel!!.`object` != null && commonModel!!.`object` is ArrayList<*>){
                    val imageSourceMedia: MutableList<File?> = mutableListOf()
                    // The list order is frames pattern first, audio second.
                    imageSourceMedia.add(File(str))
                    imageSourceMedia.add(getAudio3())
                    ImagesToVideoBackground( mActivity as Activity , imageSourceMedia).execute()

                }
            }

            else{
                showInProgressToast()
            }

        }
        requireView().findViewById<Button>(R.id.btn_extract_audio).setOnClickListener {
            stopRunningProcess()
            createVideoDirectories()

            if (!isRunning()) {
                AudioExtractor.with(context!!).setFile(
                    File(
                        commonModel!!.callActionUrl!!
                    )
                ).setOutputPath(UiUtility.getAppFilesDirectoryPath(mActivity as Context) + "/extractedaudio")
                    .setOutputFileName("audio_" + System.currentTimeMillis() + ".mp3")
                    .setCallback(this).extract()


                showProgressDialog()
            } else {
                showInProgressToast()
            }

        }

        requireView().findViewById<Button>(R.id.btn_trim_audio).setOnClickListener {
            stopRunningProcess()
            if (!isRunning()) {
                // Fixed window from 5 s to 10 s, giving a 5 second clip.
                AudioTrimmer.with(context!!).setFile(getAudio2()).setStartTime("00:00:05")
                    .setEndTime("00:00:10").setOutputPath(Utils.getOutputPath() + "audio")
                    .setOutputFileName("trimmed_" + System.currentTimeMillis() + ".mp3")
                    .setCallback(this)
                    .trim()
                showProgressDialog()
            } else {
                showInProgressToast()
            }
        }

        requireView().findViewById<Button>(R.id.btn_trim_video).setOnClickListener {
            stopRunningProcess()
            if (!isRunning()) {
                // Fixed window from 15 s to 25 s, giving a 10 second clip.
                VideoTrimmer.with(context!!).setFile(video).setStartTime("00:00:15")
                    .setEndTime("00:00:25").setOutputPath(Utils.getOutputPath() + "video")
                    .setOutputFileName("trimmed_" + System.currentTimeMillis() + ".mp4")
                    .setCallback(this)
                    .trim()
                showProgressDialog()
            } else {
                showInProgressToast()
            }
        }


        requireView().findViewById<Button>(R.id.btn_split_video).setOnClickListener {
            stopRunningProcess()
            if (!isRunning()) {
                // Cuts into 15 s pieces, so a 60 s video gives 4; the base name has no timestamp,
                // unlike the other outputs.
                VideoSplitter.with(context!!).setFile(video)
                    .setOutputPath(Utils.getOutputPath() + "video")
                    .setSegmentTime("00:00:15").setOutputFileName("splittedVideo")
                    .setCallback(this)
                    .split()
                showProgressDialog()
            } else {
                showInProgressToast()
            }
        }

        requireView().findViewById<Button>(R.id.btn_resize_video).setOnClickListener {

            stopRunningProcess()
            if (!isRunning()) {
                // Width and height are given as "320:480".
                VideoResizer.with(context!!).setFile(getVideo2()).setSize("320:480")
                    .setOutputPath(Utils.getOutputPath() + "video")
                    .setOutputFileName("resized_" + System.currentTimeMillis() + ".mp4")
                    .setCallback(this)
                    .resize()

                showProgressDialog()
            } else {
                showInProgressToast()
            }


        }

        requireView().findViewById<Button>(R.id.btn_merge_audio_video).setOnClickListener {
            stopRunningProcess()
            if (!isRunning()) {

                createVideoDirectories()

                val audioVideo: MutableList<File?> = mutableListOf()
                // The list order is video first, audio second.
                audioVideo.add(File(commonModel!!.callActionUrl!!))
                audioVideo.add(getAudio3())
                AudioToVideoBackground( mActivity as Activity , audioVideo).execute()

            } else {
                showInProgressToast()
            }
        }

        requireView().findViewById<Button>(R.id.btn_video_to_gif).setOnClickListener {
            stopRunningProcess()
            if (!isRunning()) {
                // 5 seconds at 10 fps gives about 50 frames, scaled with a value of 500.
                VideoToGIF.with(context!!).setFile(video)
                    .setOutputPath(Utils.getOutputPath() + "images")
                    .setOutputFileName("myGif_" + System.currentTimeMillis() + ".gif")
                    .setDuration("5")
                    .setScale("500")
                    .setFPS("10").setCallback(this).create()
                showProgressDialog()
            } else {
                showInProgressToast()
            }
        }

        requireView().findViewById<Button>(R.id.btn_video_to_images).setOnClickListener {
            stopRunningProcess()
            if (!isRunning()) {
                // One image every 0.25 s, so a 10 s video gives about 40 images.
                VideoToImages.with(context!!).setFile(getVideo2())
                    .setOutputPath(Utils.getOutputPath() + "images")
                    .setOutputFileName("images")
                    .setInterval("0.25")
                    .setCallback(this).extract()
                showProgressDialog()
            } else {
                showInProgressToast()
            }
        }

        requireView().findViewById<Button>(R.id.btn_text_on_video).setOnClickListener {
            stopRunningProcess()

            // Only values 1 to 6 change the position; any other value keeps whatever was set
            // before.
            when (MyConstants.TEXT_POSITION) {
                1 -> {
                    setTextOnVideoPossition(MyConstants.POSITION_BOTTOM_RIGHT)
                }
                2 -> {
                    setTextOnVideoPossition(MyConstants.POSITION_TOP_RIGHT)
                }
                3 -> {
                    setTextOnVideoPossition(MyConstants.POSITION_TOP_LEFT)
                }
                4 -> {
                    setTextOnVideoPossition(MyConstants.POSITION_CENTER_BOTTOM)
                }
                5 -> {
                    setTextOnVideoPossition(MyConstants.POSITION_CENTER_ALLIGN)
                }
                6 -> {
                    setTextOnVideoPossition(MyConstants.POSITION_BOTTOM_LEFT)
                }
            }

            // The old font copy is deleted first so the copy below writes a fresh file under the
            // same name.
            val pp = Utils.getOutputPath() + "myFont.ttf"
            var cropFile = File(pp)
            if (cropFile.exists()) {
                cropFile.delete();
            }
            // Values 1 and 2 both use the marathi font; any other value skips setFont, so getFont
            // returns the earlier font.
            when (MyConstants.LANGUAGE_POSITION) {
                0 -> {
                    setFont(Utils.copyFileToExternalStorage(R.font.roboto_black, "myFont.ttf", mActivity as Context))
                }
                1 -> {
                    setFont(Utils.copyFileToExternalStorage(R.font.marathi, "myFont.ttf", mActivity as Context))
                }
                2 -> {
                    setFont(Utils.copyFileToExternalStorage(R.font.marathi, "myFont.ttf", mActivity as Context))
                }
            }

            // Position and font above are set even when a process is running; only the draw is
            // skipped.
            if (!isRunning()) {
                TextOnVideo.with(context!!).setFile(File(commonModel!!.callActionUrl!!))
                    .setOutputPath(Utils.getOutputPath() + "video")
                    .setOutputFileName("textOnVideo_" + System.currentTimeMillis() + ".mp4")
                    .setFont(getFont())
                    .setText(MyConstants.EDIT_TEXT_ON_VIDEO)
                    .setColor(MyConstants.TEXT_COLOR_ON_VIDEO)
                    .setSize(MyConstants.TEXT_SIZE_ON_VIDEO.toString())
                    .addBorder(true)
                    .setPosition(getTextOnVideoPossition())
                    .setCallback(this)
                    .draw()

                showProgressDialog()
            } else {
                showInProgressToast()
            }
        }

        requireView().findViewById<Button>(R.id.btn_merge_audio).setOnClickListener {
            stopRunningProcess()
            if (!isRunning()) {
                AudioMerger.with(context!!).setFile1(getAudio2()).setFile2(getAudio3())
                    .setOutputPath(Utils.getOutputPath() + "audio")
                    .setOutputFileName("merged_" + System.currentTimeMillis() + ".mp3")
                    .setCallback(this)
                    .merge()

                showProgressDialog()
            } else {
                showInProgressToast()
            }
        }
        requireView().findViewById<Button>(R.id.btn_merge_videos).setOnClickListener {
            stopRunningProcess()

            if (!isRunning()) {

                // Merging runs only in the merge-videos flow; in any other flow the tap does
                // nothing.
                if (MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_MERGE_VIDEOS) {
                    isAddingSoundToSilentVideo = false
                    // The cast fails unless the model holds a list; an empty list yields an empty
                    // path list.
                    val videoItems = commonModel!!.`object` as ArrayList<VideoItemModel>

                    val selectedPaths: MutableList<File?> = mutableListOf()
                    if (videoItems != null && videoItems.size > 0){
                        for(AudioUrl in videoItems){
                            selectedPaths.add(File(AudioUrl.videoUrl))
                        }
                    }

                    // Start the merge only if none has been started yet
                    if (ffmpegValueProcessType == 0) {
                        // The flag is set before the task starts, so a repeat tap is ignored;
                        // nothing in this class resets it to 0.
                        ffmpegValueProcessType = 1
                        VideoMergedBackground(mActivity as Activity, selectedPaths).execute()
                    }

                }

            } else {
                showInProgressToast()
            }

        }


    }

    companion object {

        /**
         * Shared by all instances; reading it before setProgressListener is called throws
         * UninitializedPropertyAccessException.
         */
        lateinit var onProgress: ProgressPublish

        @JvmStatic
        fun newInstance(): PreViewFragment {
            return PreViewFragment()
        }

        /**
         * Replaces any listener set earlier, for every instance.
         */
        fun setProgressListener(onProgress: ProgressPublish) {
            PreViewFragment.onProgress = onProgress
        }

    }

}
