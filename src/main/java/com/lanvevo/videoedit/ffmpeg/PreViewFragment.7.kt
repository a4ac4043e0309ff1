package com.lanvevo.videoedit.ffmpeg

import android.content.DialogInterface
import android.content.Intent
import android.media.MediaRecorder
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityOptionsCompat
import com.lanvevo.videoedit.BaseFragment
import com.lanvevo.videoedit.MyConstants
import com.lanvevo.videoedit.R
import com.lanvevo.videoedit.Utility.UiUtility
import com.lanvevo.videoedit.adapter.BottomSheetOptionsAdapter
import com.lanvevo.videoedit.addsticker.fragments.OptiAddClipArtFragment
import com.lanvevo.videoedit.databinding.PreviewFragmentBinding
import com.lanvevo.videoedit.ffmpeg.callback.FFMpegCallback
import com.lanvevo.videoedit.ffmpeg.dialogs.TextDialog
import com.lanvevo.videoedit.utilities.MyExceptionHandler
import com.lanvevo.videoedit.utilities.VideoMergerCustom
import com.lanvevo.videoedit.widget.ViewMove
import com.theartofdev.edmodo.cropper.CropImage

import java.io.File

/**
 * Preview screen that places draggable text and sticker popups over the video, records voice audio
 * and starts merges. Popups are tracked in two maps keyed by the same popup view.
 */
class PreViewFragment : BaseFragment(), FFMpegCallback, VideoMergerCustom.VideoMergingListerner,
    OptiAddClipArtFragment.StickerSelectListener,
    BottomSheetOptionsAdapter.BottomSheetOptionsListener, TextDialog.TextDialogListener,
    ViewMove.ViewPositionChangeListener {

    private val OPEN_TEXT_EDITING_ACTIVITY: Int

    private var mBinding: PreviewFragmentBinding? = null
    private var currentPopUpView: View? = null
    private var currentPopUpWindow: PopupWindow? = null
    private var currentImagePositionView: ImageView? = null

    private var stickerDialog: AlertDialog? = null

    companion object {
        @kotlin.jvm.JvmField
        var onProgress: ProgressPublish? = null
    }

    interface ProgressPublish {
        fun onProgress(progress: String?)
        fun onDismiss()
    }

    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    private var selectedPositionX: Int = 0
    private var selectedPositionY: Int = 0

    private var mediaRecoderAudio: MediaRecorder? = null
    private var isAudioRecordingStarted: Boolean = false
    @kotlin.jvm.JvmField
    var audio3: File? = null


    /**
     * Toggle: the first call starts recording and the next call stops it, sets the recording as
     * the music file and starts the audio/video merge.
     */
    fun recordAudio() {
        if (!isAudioRecordingStarted) {

            mBinding!!.stopRecordingBtn.visibility = View.VISIBLE
            isAudioRecordingStarted = true
            var dirAudio: File =
                File(
                    UiUtility.getAppFilesDirectoryPath(
                        mActivity!!
                    ) + "/recordaudio"
                )
            // Clears earlier recordings so the fixed output file record.mp3 is always written
            // fresh.
            if (dirAudio.exists()) {

                dirAudio.listFiles().forEach {
                    try {
                        it.delete()

                    } catch (e: Exception) {
                        e.printStackTrace()
                        MyExceptionHandler.handle(e)
                    }
                }
            } else {
                dirAudio.mkdir()
            }
            mediaRecoderAudio = MediaRecorder()

            // MediaRecorder needs source, then format, then encoder, then output file, then
            // prepare() before start(). Another order throws IllegalStateException.
            mediaRecoderAudio!!.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecoderAudio!!.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)
            mediaRecoderAudio!!.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)
            mediaRecoderAudio!!.setOutputFile(
                dirAudio.getAbsolutePath() + "/record.mp3"
            )
            mediaRecoderAudio!!.prepare()


            mediaRecoderAudio!!.start()


            Toast.makeText(mActivity!!, "Speak now...", Toast.LENGTH_SHORT).show()
        } else {

            mBinding!!.stopRecordingBtn.visibility = View.GONE
            // Marks the music as changed so the merge uses the new recording rather than an
            // earlier track.
            MyConstants.musicFileChanged = true
            isAudioRecordingStarted = false

            if (mediaRecoderAudio != null) {
                mediaRecoderAudio!!.stop()
            }
            mediaRecoderAudio = null

            // Same path as the recorder's output file set in the start branch.
            MyConstants.MUSIC_FILE_PATH =
                File(
                    UiUtility.getAppFilesDirectoryPath(
                        mActivity!!
                    ) + "/recordaudio/record.mp3"
                ).getAbsolutePath()

            Toast.makeText(mActivity!!, "Audio recorded.merging with video", Toast.LENGTH_SHORT)
                .show()
            onOptionClick(MyConstants.PROCESS_AUDIO_VIDEO, null)
        }
    }


    lateinit var hashmapImagesDrawn: MutableMap<View, Bundle?>
    lateinit var hashmapImagesPopUpWindow: MutableMap<View, PopupWindow>


    fun showPositionSelector(filePath: String?, popupView: View?, isFromSticker: Boolean) {


        // The map key tells a new popup from an existing one. A known popup is only made current
        // again.
        if (!hashmapImagesDrawn.containsKey(popupView)) {

            val layoutInflater =
                this.mActivity!!.layoutInflater
            val popupView: View =
                layoutInflater.inflate(R.layout.popup_window_draggable_edit_view, null)
            val currentPopupWindow: PopupWindow =
                PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            val currentImagePositionView =
                popupView.findViewById<View>(R.id.image_position_preview) as ImageView
            this.currentImagePositionView = currentImagePositionView
            this.currentPopUpView = popupView
            this.currentPopUpWindow = currentPopupWindow
            // A null bundle marks a popup with no edit data yet. Dragging and tapping are ignored
            // until a bundle is stored.
            hashmapImagesDrawn.put(popupView, null)
            hashmapImagesPopUpWindow.put(popupView, currentPopupWindow)

            // Dragging moves the popup; a short tap opens the text editor or the sticker remove dialog.
            popupView.setOnTouchListener(object : View.OnTouchListener {
                // orgX/orgY hold the touch point inside the popup, so dragging keeps that point
                // under the finger.
                var orgX = 0
                var orgY = 0
                var offsetX = 0
                var offsetY = 0
                val CLICK_ACTION_THRESHHOLD = 100

                var lastTouchDown: Long = 0

                var initialTouchX = 0f
                var initialTouchY = 0f
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                    // Every touch makes the touched popup current, so a tap acts on it and not on
                    // the last one created.
                    currentPopUpView = v
                    when (event?.getAction()) {

                        MotionEvent.ACTION_DOWN -> {
                            orgX = event.getX().toInt()
                            orgY = event.getY().toInt()

                            lastTouchDown = System.currentTimeMillis()
                            initialTouchX = event.getRawX()
                            initialTouchY = event.getRawY()
                        }
                        MotionEvent.ACTION_MOVE -> {

                            // Raw screen position minus the grab point gives the popup's top-left
                            // corner. Grabbing at (30,20) with the finger at raw (200,500) places
                            // it at (170,480).
                            offsetX = event!!.getRawX().toInt() - orgX
                            offsetY = event.getRawY().toInt() - orgY


                            selectedPositionX = offsetX
                            selectedPositionY = offsetY
                            if (hashmapImagesDrawn.containsKey(v) && hashmapImagesDrawn[v] != null) {
                                val editData = hashmapImagesDrawn[v]
                                editData!!.putInt("OFFSET_X", offsetX)
                                editData!!.putInt("OFFSET_Y", offsetY)
                                hashmapImagesDrawn[v!!] = editData

                                // Width and height of -1 keep the popup's current size while it
                                // moves.
                                hashmapImagesPopUpWindow.get(v)?.update(offsetX, offsetY, -1, -1, true)
                            }
                        }

                        MotionEvent.ACTION_UP -> {
                            val upTime = System.currentTimeMillis()
                            val upRawX = event.getRawX()
                            val upRawY = event.getRawY()
                            // A tap is a release within 100 ms whose raw X and raw Y differences
                            // from the press are each below 10. Anything else counts as a drag.
                            val isClickAction =
                                (upTime - lastTouchDown < CLICK_ACTION_THRESHHOLD
                                        && (upRawX - initialTouchX).toInt() < 10
                                        && (upRawY - initialTouchY).toInt() < 10)
                            if (isClickAction) {


                                if (hashmapImagesDrawn.containsKey(currentPopUpView)) {
                                    hashmapImagesDrawn[currentPopUpView]?.let {
                                        // Tapping text reopens the text editor for that popup.
                                        // Tapping any other type opens the remove dialog.
                                        if ("TEXT".equals(it.getString("IMAGE_EDIT_TYPE"))) {
                                            showPositionSelector(null, currentPopUpView, false)
                                        } else {
                                            showStickerRemoveDialog(currentPopUpView!!)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Consuming every event keeps MOVE and UP coming to this listener.
                    return true
                }

            })
            // Anchored to the back button and shifted by half the screen width and height.
            currentPopupWindow.showAsDropDown(mBinding!!.back, screenWidth / 2, screenHeight / 2, 0)
            if (isFromSticker) {

                val ex: Bundle = Bundle()
                ex.putString("IMAGE_PATH", filePath)
                ex.putString("IMAGE_EDIT_TYPE", "STICKER")

                updateeTextOrStickerData(ex)
            }
        } else {

            val currentImagePositionView = popupView!!.findViewById<View>(R.id.image_position_preview) as ImageView
            this.currentImagePositionView = currentImagePositionView
            this.currentPopUpView = popupView
            this.currentPopUpWindow = hashmapImagesPopUpWindow[popupView]
        }
        if (!isFromSticker) {
            // Posted so the editor opens after the layout pass. The preview image is the shared
            // element of the transition.
            mBinding!!.parentLayout.post(Runnable {

                val intent = Intent(mActivity!!, TextDialog::class.java)
                var bundle: Bundle
                // An existing bundle is passed so the editor starts with the popup's earlier
                // values.
                if (hashmapImagesDrawn.get(currentPopUpView!!) == null) {

                    bundle = Bundle()
                } else {
                    bundle = hashmapImagesDrawn.get(currentPopUpView!!)!!
                }
                intent.putExtras(bundle)

                val options: ActivityOptionsCompat =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                        mActivity,
                        currentImagePositionView!!, "currentImage"
                    )
                startActivityForResult(intent, OPEN_TEXT_EDITING_ACTIVITY, options.toBundle())

            })
        }
    }

    fun hidePositionSelector() {
        mBinding!!.dragPositionView.visibility = View.GONE
    }

    override fun onAddTextClicked(file: File) {
        AddStickerToVideoBackground(mActivity, file, "", false).execute()
    }

    override fun onCancelTextClicked() {

    }

    override fun onPositionChange(view: View?, x: Int, y: Int) {

        selectedPositionX = x
        selectedPositionY = y
    }

    private fun showStickerOptionsDialog() {

        if (stickerDialog == null) {
            val items = arrayOf<CharSequence>(
                "Select stickers",
                "Select image from gallery"
            )

            val builder: AlertDialog.Builder = AlertDialog.Builder(mActivity!!)
            builder.setTitle("Select Action")

            // Clearing the field lets the next call build a new dialog.
            builder.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {

                    stickerDialog = null
                }
            })
            builder.setItems(items,
                DialogInterface.OnClickListener { dialog, item ->

                    if (item == 0) {


                        val addClipArtFragment: OptiAddClipArtFragment = OptiAddClipArtFragment()
                        addClipArtFragment.setData(this@PreViewFragment)
                        addClipArtFragment.show(fragmentManager, addClipArtFragment.tag)
                    } else if (item == 1) {

                        CropImage.activity()
                            .start(mActivity!!, this@PreViewFragment);
                    }
                })

            stickerDialog = builder.show()

        } else {
            stickerDialog!!.dismiss()
        }
        stickerDialog!!.show()


    }


    /**
     * Popup windows are attached to the window rather than to this view, so each one is dismissed
     * before the maps are cleared.
     */
    override fun onDestroyView() {

        for (entry in hashmapImagesDrawn.entries) {
            val view = entry.key
            val dialog: PopupWindow? = hashmapImagesPopUpWindow.get(view)
            dialog?.dismiss()

        }
        hashmapImagesPopUpWindow.clear()
        hashmapImagesDrawn.clear()

        super.onDestroyView()
    }

    override fun onFinish() {
    }

    /**
     * Takes the path from MyConstants.MUSIC_FILE_PATH and starts the merge through the merge
     * button's click handler.
     */
    fun onMusicSelected(musicFilePath: String) {
        audio3 = File(MyConstants.MUSIC_FILE_PATH);
        val mergAudioVideoBtn = view!!.findViewById<Button>(R.id.btn_merge_audio_video)
        mergAudioVideoBtn!!.performClick();

    }

}
