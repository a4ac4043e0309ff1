package com.lanvevo.videoedit.ffmpeg

import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.lanvevo.videoedit.BaseFragment
import com.lanvevo.videoedit.MyConstants
import com.lanvevo.videoedit.R
import com.lanvevo.videoedit.adapter.BottomSheetOptionsAdapter
import com.lanvevo.videoedit.adapter.ImageNumberingAdapter
import com.lanvevo.videoedit.addsticker.fragments.OptiAddClipArtFragment
import com.lanvevo.videoedit.customviewpager.model.OptionsItemModel
import com.lanvevo.videoedit.customviewpager.model.VideoItemModel
import com.lanvevo.videoedit.databinding.PreviewFragmentBinding
import com.lanvevo.videoedit.ffmpeg.callback.FFMpegCallback
import com.lanvevo.videoedit.ffmpeg.dialogs.TextDialog
import com.lanvevo.videoedit.main.MainActivity
import com.lanvevo.videoedit.main.model.CommonModel
import com.lanvevo.videoedit.music.viewmodel.PreviewViewModel
import com.lanvevo.videoedit.utilities.VideoMergerCustom
import com.lanvevo.videoedit.widget.ViewMove

import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap

class PreViewFragment : BaseFragment(), FFMpegCallback, VideoMergerCustom.VideoMergingListerner,
    OptiAddClipArtFragment.StickerSelectListener, BottomSheetOptionsAdapter.BottomSheetOptionsListener,
    TextDialog.TextDialogListener, ViewMove.ViewPositionChangeListener {

    interface ProgressPublish {
        fun onDismiss()

        fun onProgress(progress: String)
    }

    private var isExportVideo = false
    lateinit var video: File
    lateinit var images: Array<File>
    lateinit var audio: File
    lateinit var audio2: File
    lateinit var audio3: File
    lateinit var video2: File
    lateinit var font: File
    private lateinit var viewModel: PreviewViewModel
    private var isVideoMerged = false
    lateinit var videoSmall1: File
    internal var mergedFilePath: String? = null
    private var mediaRecoderAudio: MediaRecorder? = null
    private var progressDialog: AlertDialog? = null
    private var filterDialog: AlertDialog? = null
    private var stickerDialog: AlertDialog? = null
    private var bottomSheetOptionsAdapter: BottomSheetOptionsAdapter? = null
    private var videoContentAdapter: ImageNumberingAdapter? = null
    private var isAudioRecordingStarted = false
    private var isAddingSoundToSilentVideo = false
    internal var vkLogPath: String? = null
    private var currentPopUpWindow: PopupWindow? = null
    private var currentPopUpView: View? = null
    private var width = 0
    private var height = 0
    private var screenHeight = 0
    private var screenWidth = 0
    private var videoViewWidth = 0
    private var videoViewHeight = 0
    private var videoResolutionWidth = 0
    private var videoResolutionHeight = 0

    private var commandValidationFailedFlag = false
    private var ffmpegValueProcessType = 0
    private var secondLevelProcessType = 0
    internal var demoVideoPath: String? = null
    internal var demoVideoFolder: String? = null
    lateinit var tokbizIcon: File
    lateinit var tokbizVideo: File

    var mBinding: PreviewFragmentBinding? = null
    private var currentImagePositionView: ImageView? = null

    private var commonModel: CommonModel? = null

    private val TAG = "PreViewFragment"
    var textOnVideoPossition: String = MyConstants.POSITION_CENTER_BOTTOM
    private val DEFAULT_ERROR_MESSAGE = "Oops!,something went wrong.please try again"
    internal var workFolder: String? = null
    private val OPEN_AUDIO_GALLERY = 1
    private val OPEN_VIDEO_GALLERY = 2

    private val OPEN_VIDEO_FILTER_ACTIVITY = 3
    private val OPEN_IMAGE_GALLERY = 4
    private val OPEN_CROP_PIC = 5
    private val OPEN_TEXT_EDITING_ACTIVITY = 6
    private lateinit var audioBeans: ArrayList<VideoItemModel>
    private var bottomSheetOptionsList: ArrayList<OptionsItemModel> = ArrayList()
    private var selectedPositionX = 10
    private var selectedPositionY = 10
    /**
     * LinkedHashMap keeps insertion order, so iteration visits drawn views in the order they were
     * added.
     */
    private var hashmapImagesDrawn: MutableMap<View, Bundle> = LinkedHashMap()
    private var hashmapImagesPopUpWindow: MutableMap<View, PopupWindow> = LinkedHashMap()

    companion object {

        fun newInstance(): PreViewFragment {

            return PreViewFragment()
        }

        // Shared by every instance of this fragment; reading it before setProgressListener has
        // been called throws UninitializedPropertyAccessException.
        lateinit var onProgress: ProgressPublish

        fun setProgressListener(onProgress: ProgressPublish) {
            this.onProgress = onProgress
        }

    }

    /**
     * Must be called before the view is created, because onViewCreated dereferences commonModel
     * with !!.
     */
    fun setData(commonModel: CommonModel) {
        this.commonModel = commonModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // attachToParent is false because the fragment manager attaches the returned view itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.preview_fragment, container, false)
        mView = mBinding!!.root
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpBottomSheetOptions()
        viewModel = ViewModelProviders.of(this).get<PreviewViewModel>(PreviewViewModel::class.java)
        viewModel.setContext(
            mActivity,
            mBinding!!, commonModel!!
        )
        // Clears values held in MyConstants so values left there by an earlier screen are not read
        // here.
        MyConstants.musicFileChanged = false
        MyConstants.TRIM_VIDEO_PATH = ""
        (mActivity as MainActivity).setBackFromTrimVideo(false)

        initView()
        initListeners()
        if (commonModel!!.getObject() != null) {
            // INVISIBLE rather than GONE keeps the view's space in the layout, so its size is
            // still measured.
            mBinding!!.videoWindow.visibility = View.INVISIBLE
        }
        val displayMetrics = resources.displayMetrics

        // Sizes are in physical pixels of the current display.
        screenHeight = displayMetrics.heightPixels
        screenWidth = displayMetrics.widthPixels
        // Start the selected process once the screen has been laid out
        Handler().postDelayed({
            // Image-to-video and merge need the model's object, but extract-audio runs whether or
            // not an object was supplied.
            if (commonModel!!.getObject() != null && MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_IMAGE_TO_VIDE0) {
                audioBeans.clear()
                // The cast only checks for ArrayList; a wrong element type fails later, when an
                // item is read as VideoItemModel.
                audioBeans = commonModel!!.getObject() as ArrayList<VideoItemModel>
                CopyFileAsync(mActivity, this.commonModel).execute()
            } else if (commonModel!!.getObject() != null && MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_MERGE_VIDEOS) {
                // Set before the click so the flag is already true while the merge click handler
                // runs.
                isVideoMerged = true
                // The merge starts by clicking the button, so it takes the same path as a user
                // tap.
                requireView().findViewById<Button>(R.id.btn_merge_videos).performClick()
            } else if (MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_EXTRACT_AUDIO) {
                requireView().findViewById<Button>(R.id.btn_extract_audio).performClick()

            }
        }, 1000)


    }
}
