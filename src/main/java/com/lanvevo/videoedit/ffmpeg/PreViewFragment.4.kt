package com.lanvevo.videoedit.ffmpeg

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import com.lanvevo.videoedit.BaseFragment
import com.lanvevo.videoedit.MyConstants
import com.lanvevo.videoedit.R
import com.lanvevo.videoedit.Utility.UiUtility
import com.lanvevo.videoedit.adapter.BottomSheetOptionsAdapter
import com.lanvevo.videoedit.addsticker.fragments.OptiAddClipArtFragment
import com.lanvevo.videoedit.customviewpager.model.VideoItemModel
import com.lanvevo.videoedit.databinding.PreviewFragmentBinding
import com.lanvevo.videoedit.ffmpeg.callback.FFMpegCallback
import com.lanvevo.videoedit.ffmpeg.dialogs.GIFDialog
import com.lanvevo.videoedit.ffmpeg.dialogs.TextDialog
import com.lanvevo.videoedit.ffmpeg.tools.OutputType
import com.lanvevo.videoedit.ffmpeg.utils.ImageFilePath
import com.lanvevo.videoedit.main.MainActivity
import com.lanvevo.videoedit.main.model.CommonModel
import com.lanvevo.videoedit.music.viewmodel.PreviewViewModel
import com.lanvevo.videoedit.utilities.VideoMergerCustom
import com.lanvevo.videoedit.widget.ViewMove
import com.theartofdev.edmodo.cropper.CropImage

import java.io.File

class PreViewFragment : BaseFragment(), FFMpegCallback,
    VideoMergerCustom.VideoMergingListerner,
    OptiAddClipArtFragment.StickerSelectListener, BottomSheetOptionsAdapter.BottomSheetOptionsListener,
    TextDialog.TextDialogListener, ViewMove.ViewPositionChangeListener {

    companion object {
        var onProgress: ProgressPublish? = null
    }

    lateinit var viewModel: PreviewViewModel
    private var mBinding: PreviewFragmentBinding? = null
    var commonModel: CommonModel? = null

    private val OPEN_AUDIO_GALLERY = 3
    private val OPEN_VIDEO_GALLERY = 4
    private val OPEN_VIDEO_FILTER_ACTIVITY = 1
    private val OPEN_IMAGE_GALLERY = 2
    private val OPEN_CROP_PIC = 12
    private val OPEN_TEXT_EDITING_ACTIVITY = 12

    private var currentImagePositionView: ImageView? = null
    private var currentPopUpView: View? = null

    /**
     * The keys are overlay views. A view stays a key in both maps until it is removed, and while
     * the first map is non-empty the export label reads "process".
     */
    var hashmapImagesDrawn: MutableMap<View, Bundle> = HashMap()
    var hashmapImagesPopUpWindow: MutableMap<View, PopupWindow> = HashMap()
    private val TAG = ""

    /**
     * A null or non-list object shows the single video window; a list fills the recycler view.
     */
    private fun setViewType() {
        if (commonModel!!.`object` == null || commonModel!!.`object` !is ArrayList<*>) {
            mBinding!!.recyclerView.visibility = View.GONE
            mBinding!!.videoWindow.visibility = View.VISIBLE
        } else {
            setAdpater()
        }
    }

    override fun onProgress(progress: String) {
        Log.i(TAG, "Running: $progress")

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The export button shows "process" while any overlay has stored data. The label is
        // recomputed on every result, including cancelled ones.
        if (hashmapImagesDrawn.size > 0) {
            mBinding!!.btnExport.text = getString(R.string.process)
        } else {
            mBinding!!.btnExport.text = getString(R.string.export)
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The current video preview is reloaded before the crop result is checked, so this
            // happens even when the crop is cancelled or fails.
            onSuccess(File(commonModel!!.callActionUrl),OutputType.TYPE_VIDEO)
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = result?.uri;
                val bitmapToDraw = BitmapFactory.decodeFile(ImageFilePath.getPath(mActivity, resultUri!!))

                showPositionSelector(UiUtility.getFileFromBitmap(bitmapToDraw!!, mActivity, 120f, 120f).absolutePath,null,true)

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            }
        }else {
            // Results without data are dropped; every branch of setFilePath reads data.
            if (data != null) {
                setFilePath(resultCode, data, requestCode)
            }
        }

    }

    /**
     * mode is the request code. Nothing happens unless the result is RESULT_OK.
     */
    private fun setFilePath(resultCode: Int, data: Intent, mode: Int) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                if (mode == OPEN_VIDEO_FILTER_ACTIVITY) {
                    // The returned path becomes the current video before the preview reloads.
                    commonModel!!.callActionUrl = (data.getStringExtra("VIDEO_PATH"))
                    onSuccess(File(data.getStringExtra("VIDEO_PATH")),OutputType.TYPE_VIDEO)
                } else if (mode == OPEN_TEXT_EDITING_ACTIVITY) {
                    if (data.extras != null) {
                        updateeTextOrStickerData(data.extras!!)
                    }
                } else {
                    // A result with no data URI throws here, and the catch ends handling without a
                    // message.
                    val newpath =
                        ImageFilePath.getPath(mActivity, data.data!!)

                    if (!TextUtils.isEmpty(newpath)) {
                        if (mode == OPEN_AUDIO_GALLERY) {
                            MyConstants.musicFileChanged = true
                            MyConstants.MUSIC_FILE_PATH = newpath!!
                            MyConstants.SELECTED_PROCESS = MyConstants.PROCESS_AUDIO_VIDEO
                            onOptionClick(MyConstants.SELECTED_PROCESS, newpath)
                        } else if (mode == OPEN_VIDEO_GALLERY) {
                            // A parallel-video pick only switches the process. A merge builds a
                            // two-item list with the current video first and the picked one
                            // second.
                            if (MyConstants.SELECTED_PROCESS == MyConstants.PROCESS_OPEN_GALLERY_FOR_PARALLEL_VIDEO) {
                                MyConstants.SELECTED_PROCESS = MyConstants.PROCESS_PARALLEL_VIDEO
                            } else {
                                MyConstants.SELECTED_PROCESS = MyConstants.PROCESS_MERGE_VIDEOS
                                val images = ArrayList<VideoItemModel>()
                                var model = VideoItemModel()
                                model.videoUrl = commonModel!!.callActionUrl
                                images.add(model)

                                model = VideoItemModel()
                                model.videoUrl = (newpath)
                                images.add(model)
                                // Replacing the object with an ArrayList makes setViewType show
                                // the list instead of the single video window.
                                commonModel!!.`object` = images
                            }
                            onOptionClick(MyConstants.SELECTED_PROCESS, newpath)
                        } else if (mode == OPEN_IMAGE_GALLERY) {

                        } else if (mode == OPEN_CROP_PIC) {
                        }
                    } else {
                        Toast.makeText(mActivity, "Please try again!", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    fun updateeTextOrStickerData(bundle: Bundle) {
        if (bundle.containsKey("IS_REMOVE") && bundle.getBoolean("IS_REMOVE")) {
            hashmapImagesDrawn.remove(currentPopUpView)
            hashmapImagesPopUpWindow[currentPopUpView]?.dismiss()
            hashmapImagesPopUpWindow.remove(currentPopUpView)
        } else {
            // The bundle is keyed by the overlay view, so a later edit of the same view replaces
            // its earlier data.
            hashmapImagesDrawn[currentPopUpView!!] = bundle
            val options = BitmapFactory.Options()
            // Only the image bounds are read, so no bitmap memory is allocated.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(bundle.getString("IMAGE_PATH"), options)
            // The variable names are crossed, but the image view still gets the decoded width as
            // its width and the decoded height as its height.
            val bHeight = options.outWidth
            val bWidth = options.outHeight

            currentImagePositionView?.layoutParams?.width = bHeight
            currentImagePositionView?.layoutParams?.height = bWidth
            currentImagePositionView?.requestLayout()
            currentImagePositionView?.setImageURI(Uri.parse(bundle.getString("IMAGE_PATH")))
        }
        if (hashmapImagesDrawn.size > 0) {
            mBinding!!.btnExport.text = getString(R.string.process)
        } else {
            mBinding!!.btnExport.text = getString(R.string.export)
        }
    }


    private fun showMusicOptionDialog() {
        val alertDialogBuilder = AlertDialog.Builder(mActivity)

        // set dialog message

        alertDialogBuilder.setMessage("Do you want to use gallery music")

        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)


        // set positive button: Yes message
        alertDialogBuilder.setPositiveButton(
            "Yes"
        ) { dialog, id ->
            val intent = Intent()
            intent.type = "audio/*"
            intent.action = Intent.ACTION_GET_CONTENT
            // The picked file comes back through onActivityResult into setFilePath's
            // OPEN_AUDIO_GALLERY branch.
            startActivityForResult(intent, OPEN_AUDIO_GALLERY)
        }

        // set negative button: No message
        alertDialogBuilder.setNegativeButton(
            "No"
        ) { dialog, id ->
            val model = CommonModel()
            model.actionTag = MyConstants.OPEN_NETIVE
            model.callAction = MyConstants.SELECT_MUSIC
            model.callActionUrl = MyConstants.SELECT_MUSIC
            model.title = MyConstants.SELECT_MUSIC

            (mActivity as MainActivity).viewModel!!.commonModel = model
        }


        val alertDialog = alertDialogBuilder.create()

        // show alert
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    private fun showStickerRemoveDialog(popupView: View) {
        val alertDialogBuilder = AlertDialog.Builder(mActivity)

        // set dialog message

        alertDialogBuilder.setMessage("Do you want to remove sticker")

        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)


        // set positive button: Yes message
        alertDialogBuilder.setPositiveButton(
            "Yes"
        )
        { dialog, id ->
            val bundle = Bundle();
            bundle.putBoolean("IS_REMOVE", true);
            updateeTextOrStickerData(bundle);
        }


        // set negative button: No message
        alertDialogBuilder.setNegativeButton("No") { dialog, id -> dialog.dismiss() }


        val alertDialog = alertDialogBuilder.create()

        // show alert
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Every success resets the view and makes the converted file the current one. Audio output
     * also stores the music path and goes back.
     */
    override fun onSuccess(convertedFile: File, type: String) {
        onViewChange(0)
        // This is set before setContext so the view model loads the new file.
        commonModel!!.callActionUrl = convertedFile.absolutePath
        viewModel.setContext(mActivity, mBinding!!, commonModel!!)
        hideProgressDialog()
        if (type == OutputType.TYPE_AUDIO) {
            hideProgressDialog()
            MyConstants.MUSIC_FILE_PATH = convertedFile.absolutePath

            Toast.makeText(mActivity, "Music selected,now take video", Toast.LENGTH_LONG)
                .show();
            (mActivity as MainActivity).onBackPressed();

        }
    }

    /**
     * Unlike onSuccess, video output opens a separate fragment instead of reloading this preview.
     */
    fun onExport(convertedFile: File, type: String) {
        if (type == OutputType.TYPE_VIDEO) {
            openVideoFrag(convertedFile.absolutePath)
        } else if (type == OutputType.TYPE_AUDIO) {
            hideProgressDialog()
            MyConstants.MUSIC_FILE_PATH = convertedFile.absolutePath

            Toast.makeText(mActivity, "Music selected,now take video", Toast.LENGTH_LONG)
                .show();
            (mActivity as MainActivity).onBackPressed();
        } else if (type == OutputType.TYPE_GIF) {
            GIFDialog.show((mActivity as MainActivity).supportFragmentManager, convertedFile);
        }
    }
}
