package com.lanvevo.videoedit.ffmpeg

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvevo.videoedit.BaseFragment
import com.lanvevo.videoedit.MyConstants
import com.lanvevo.videoedit.R
import com.lanvevo.videoedit.Utility.UiUtility
import com.lanvevo.videoedit.adapter.BottomSheetOptionsAdapter
import com.lanvevo.videoedit.addsticker.fragments.OptiAddClipArtFragment
import com.lanvevo.videoedit.customviewpager.model.OptionsItemModel
import com.lanvevo.videoedit.databinding.PreviewFragmentBinding
import com.lanvevo.videoedit.ffmpeg.callback.FFMpegCallback
import com.lanvevo.videoedit.ffmpeg.dialogs.TextDialog
import com.lanvevo.videoedit.ffmpeg.tools.OutputType
import com.lanvevo.videoedit.ffmpeg.utils.Utils
import com.lanvevo.videoedit.fragments.ApplyVideoFilterActivity
import com.lanvevo.videoedit.main.MainActivity
import com.lanvevo.videoedit.main.model.CommonModel
import com.lanvevo.videoedit.music.viewmodel.PreviewViewModel
import com.lanvevo.videoedit.utilities.VideoMergerCustom
import com.lanvevo.videoedit.widget.ViewMove

import java.io.File
import java.util.ArrayList

class PreViewFragment : BaseFragment(), FFMpegCallback, VideoMergerCustom.VideoMergingListerner,
        OptiAddClipArtFragment.StickerSelectListener, BottomSheetOptionsAdapter.BottomSheetOptionsListener,
        TextDialog.TextDialogListener, ViewMove.ViewPositionChangeListener {

    private var secondLevelProcessType = 0
    private var bottomSheetOptionsList = ArrayList<OptionsItemModel>()
    private var bottomSheetOptionsAdapter: BottomSheetOptionsAdapter? = null
    private val OPEN_VIDEO_GALLERY: Int = 0
    private val OPEN_VIDEO_FILTER_ACTIVITY: Int = 0
    /**
     * A videoViewWidth of 0 means the view and source resolution have not been read yet.
     */
    private var videoViewWidth = 0
    private var videoViewHeight = 0
    private var videoResolutionWidth = 0
    private var videoResolutionHeight = 0

    lateinit var viewModel: PreviewViewModel

    private var mBinding: PreviewFragmentBinding? = null


    var commonModel: CommonModel? = null


    fun setUpBottomSheetOptions() {
        bottomSheetOptionsList.add(OptionsItemModel().apply {
            drawable = R.drawable.trim_video
            title = "Trim"
            processType = MyConstants.PROCESS_TRIM_VIDEO
        })

        bottomSheetOptionsList.add(OptionsItemModel().apply {
            drawable = R.drawable.ic_smile
            title = "Sticker"
            processType = MyConstants.PROCESS_SELECT_STICKER
        })


        bottomSheetOptionsList.add(OptionsItemModel().apply {
            drawable = R.drawable.ic_gallery_pick
            title = "+Video"
            processType = MyConstants.PROCESS_ADD_VIDEO
        })

        bottomSheetOptionsList.add(OptionsItemModel().apply {
            drawable = R.drawable.ic_text_fields
            title = "Text"
            processType = MyConstants.PROCESS_OPEN_TEXT_FRAGMENT
        })


        bottomSheetOptionsList.add(OptionsItemModel().apply {
            drawable = R.drawable.ic_music_lib
            title = "Sound"
            processType = MyConstants.PROCESS_SELECT_AUDIO
        })


        bottomSheetOptionsList.add(OptionsItemModel().apply {
            drawable = R.drawable.microphone_start
            title = "Mic"
            processType = MyConstants.PROCESS_START_RECORDING
        })

        bottomSheetOptionsList.add(OptionsItemModel().apply {
            drawable = R.drawable.ic_gallery_pick
            title = "Filter"
            processType = MyConstants.PROCESS_APPLY_VIDEO_FILTER
        })

        bottomSheetOptionsList.add(OptionsItemModel().apply {
            drawable = R.drawable.ic_gallery_pick
            title = "Slow"
            processType = MyConstants.PROCESS_DECREASE_VIDEO_SPEED
        })

        bottomSheetOptionsList.add(OptionsItemModel().apply {
            drawable = R.drawable.ic_gallery_pick
            title = "Fast"
            processType = MyConstants.PROCESS_INCREASE_VIDEO_SPEED
        })

        bottomSheetOptionsList.add(OptionsItemModel().apply {
            drawable = R.drawable.icon_video_play
            title = "Reverse"
            processType = MyConstants.ROCESS_APPLY_VIDEO_REVERSE
        })



        // The fragment must be attached here, because context!! throws otherwise. Each call
        // appends all ten options again, so calling it twice lists every option twice.
        bottomSheetOptionsAdapter = BottomSheetOptionsAdapter(this.context!!, bottomSheetOptionsList, this)

        // The options sit in a single horizontal row.
        mBinding!!.recyclerViewOptions.layoutManager = LinearLayoutManager(mActivity as Context, LinearLayoutManager.HORIZONTAL, false)
        mBinding!!.recyclerViewOptions.adapter = bottomSheetOptionsAdapter
    }


    /**
     * Opening the sheet stops playback and hides the stop-recording and next buttons until
     * hideBottomSheetOptions runs.
     */
    fun showBottomSheetOptions() {
        viewModel.stopPreview()
        mBinding!!.stopRecordingBtn.visibility = View.GONE
        mBinding!!.bottomsheetOption.visibility = View.VISIBLE
        mBinding!!.nextBtn.visibility = View.GONE
    }

    fun hideBottomSheetOptions() {
        mBinding!!.bottomsheetOption.visibility = View.GONE
        mBinding!!.nextBtn.visibility = View.VISIBLE
    }

    /**
     * Handles a tapped option: it measures once, stops the preview, closes the sheet, then runs
     * the action matching processType.
     */
    override fun onOptionClick(processType: Int, data: String) {

        // The second-level choice starts at 0 for every option click.
        secondLevelProcessType = 0

        // Measure the video view and read the source resolution once
        if (videoViewWidth == 0) {
            if (!UiUtility.isEmptyString(commonModel!!.callActionUrl)) {
                if (commonModel!!.callActionUrl!!.contains(".mp4")) {

                    val retriever = MediaMetadataRetriever()
                    retriever.setDataSource(commonModel!!.callActionUrl)
                    val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)

                    // The view size is recorded only inside the ".mp4" branch, so for any other
                    // source videoViewWidth stays 0 and this block runs again on the next option
                    // click.
                    videoViewWidth = mBinding!!.videoWindow.measuredWidth
                    videoViewHeight = mBinding!!.videoWindow.measuredHeight



                    // The metadata strings are parsed to pixel sizes, e.g. "1920" and "1080" give
                    // 1920 x 1080.
                    videoResolutionWidth = Integer.parseInt(width)
                    videoResolutionHeight = Integer.parseInt(height)

                }
            }
        }


        // Playback stops before any action runs; hiding the sheet also brings the next button
        // back.
        viewModel.stopPreview()

        hideBottomSheetOptions()


            // The branches below test the shared MyConstants.SELECTED_PROCESS rather than
            // processType, so other code reading it sees the option tapped last.
            MyConstants.SELECTED_PROCESS = processType


            if (MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_SELECT_AUDIO) {
                viewModel.stopPreview()
                showMusicOptionDialog()

            } else if (MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_SELECT_STICKER) {
                viewModel.stopPreview()
                showStickerOptionsDialog()
            } else if (MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_ADD_VIDEO) {

                val intent = Intent()
                intent.type = "video/*"
                intent.action = Intent.ACTION_GET_CONTENT
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                startActivityForResult(intent, OPEN_VIDEO_GALLERY)


            } else if (MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_OPEN_TEXT_FRAGMENT) {

                // Text placement starts only when there is a source video, and the image from an
                // earlier placement is cleared first.
                if (!UiUtility.isEmptyString(commonModel!!.callActionUrl!!)) {

                    mBinding!!.imagePositionPreview.setImageURI(null)
                    showPositionSelector(null,null,false)
                }

            } else if (MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_TRIM_VIDEO) {
                // mkdir creates only the last folder, so the directory from Utils.getOutputPath()
                // has to exist already.
                val outputPath = Utils.getOutputPath() + "/trimvideo"
                val target = File(outputPath)

                if (target.exists() == false) {
                    target.mkdir()
                }


                val bundle = Bundle()
                bundle.putString("EXTRA_VIDEO_PATH", commonModel!!.callActionUrl)
                bundle.putString("DESTINATION_VIDEO_PATH", target.getAbsolutePath())

                // This local commonModel shadows the field; the field keeps the source video whose
                // path already went into the bundle, and the trim screen is requested by handing
                // this new model to MainActivity's view model.
                val commonModel = CommonModel()
                commonModel.actionTag = MyConstants.OPEN_NETIVE
                commonModel.callAction = MyConstants.TRIM_VIDEO_FRAGMENT
                commonModel.callActionUrl = MyConstants.TRIM_VIDEO_FRAGMENT
                commonModel.title = MyConstants.TRIM_VIDEO_FRAGMENT
                commonModel.bundle = bundle
                (mActivity as MainActivity).viewModel!!.commonModel = commonModel

            } else if (MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_IMAGE_TO_VIDE0) {

                if (commonModel!!.`object` != null && commonModel!!.`object` is ArrayList<*>) {
                    // This branch and the ones below click buttons looked up in this fragment's
                    // view; each id must be in the inflated layout, or the lookup returns null and
                    // performClick throws.
                    requireView().findViewById<Button>(R.id.btn_create_movie).performClick()
                } else {
                    Toast.makeText(mActivity as Context,
                            "Please select images from previous screen", Toast.LENGTH_LONG).show()
                }

            } else if (MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_TEXT_ON_VIDEO) {

                if (!UiUtility.isEmptyString(MyConstants.EDIT_TEXT_ON_VIDEO)) {
                    requireView().findViewById<Button>(R.id.btn_text_on_video).performClick()
                }
            } else if (MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_AUDIO_VIDEO) {

                if (MyConstants.isMusicFileChanged == false) {
                    // If the music was not changed, nothing is merged and the current video is
                    // passed to onSuccess as a finished video result.
                    onSuccess(File(commonModel!!.callActionUrl!!), OutputType.TYPE_VIDEO)
                } else {

                    requireView().findViewById<Button>(R.id.btn_merge_audio_video).performClick()
                }

            } else if (MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_MERGE_VIDEOS) {

                requireView().findViewById<Button>(R.id.btn_merge_videos).performClick()

            } else if (MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_EXTRACT_AUDIO) {

                requireView().findViewById<Button>(R.id.btn_extract_audio).performClick()
            } else if (MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_START_RECORDING) {
                recordAudio()
            }
            else if (MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_APPLY_VIDEO_FILTER) {
                val intent = Intent(mActivity as Context, ApplyVideoFilterActivity::class.java)
                // A null model passes a null path extra instead of throwing.
                intent.putExtra("VIDEO_PATH", commonModel?.callActionUrl)

                startActivityForResult(intent, OPEN_VIDEO_FILTER_ACTIVITY)
            } else if (MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_OPEN_GALLERY_FOR_PARALLEL_VIDEO) {


                val parallelVideoGalleryIntent =
                        Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                parallelVideoGalleryIntent.type = "video/mp4"
                // Both the type and EXTRA_MIME_TYPES limit the picker to mp4 files.
                parallelVideoGalleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("video/mp4"))
                startActivityForResult(parallelVideoGalleryIntent, OPEN_VIDEO_GALLERY)
            } else if (MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_DECREASE_VIDEO_SPEED) {



                DecreaseVideoSpeedBackground(mActivity as Activity).execute()
            } else if (MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_INCREASE_VIDEO_SPEED) {


                IncreaseVideoSpeedBackground(mActivity as Activity).execute()
            }
            else if (MyConstants.SELECTED_PROCESS == MyConstants.ROCESS_APPLY_VIDEO_REVERSE) {

                val videoList = ArrayList<File>()
                // Reversing works on a one-item list holding only the current video.
                videoList.add(File(commonModel!!.callActionUrl!!))
                ReverseToVideoBackground(mActivity as Activity, videoList).execute()
            }




        }

}
