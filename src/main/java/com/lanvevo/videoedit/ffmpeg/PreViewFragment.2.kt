package com.lanvevo.videoedit.ffmpeg

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.lanvevo.videoedit.BaseFragment
import com.lanvevo.videoedit.R
import com.lanvevo.videoedit.adapter.BottomSheetOptionsAdapter
import com.lanvevo.videoedit.addsticker.fragments.OptiAddClipArtFragment
import com.lanvevo.videoedit.databinding.PreviewFragmentBinding
import com.lanvevo.videoedit.ffmpeg.callback.FFMpegCallback
import com.lanvevo.videoedit.ffmpeg.dialogs.ProgressDialog
import com.lanvevo.videoedit.ffmpeg.dialogs.TextDialog
import com.lanvevo.videoedit.main.MainActivity
import com.lanvevo.videoedit.music.viewmodel.PreviewViewModel
import com.lanvevo.videoedit.utilities.VideoMergerCustom
import com.lanvevo.videoedit.widget.ViewMove
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import java.io.File

class PreViewFragment : BaseFragment(), FFMpegCallback, VideoMergerCustom.VideoMergingListerner, OptiAddClipArtFragment.StickerSelectListener, BottomSheetOptionsAdapter.BottomSheetOptionsListener, TextDialog.TextDialogListener, ViewMove.ViewPositionChangeListener {
    private var mBinding: PreviewFragmentBinding? = null

    private var viewModel: PreviewViewModel? = null
    /**
     * Export reads its size, so this must be assigned before the export button can be tapped, or
     * lateinit access throws.
     */
    lateinit var hashmapImagesDrawn: MutableMap<View, Bundle>

    private var progressDialog: androidx.appcompat.app.AlertDialog? = null

    fun initListeners() {


        // Assumes the host is MainActivity; any other host makes this cast throw.
        mBinding!!.back!!.setOnClickListener {
            (context as MainActivity).viewModel!!.onBackPressed()
        }

        mBinding!!.nextBtn!!.setOnClickListener {

            viewModel!!.stopPreview()

            showBottomSheetOptions()
        }

        mBinding!!.btnCloseMenuOptions!!.setOnClickListener {
            hideBottomSheetOptions()
        }

        mBinding!!.btnExport!!.setOnClickListener {

            // Playback is stopped before export so the preview does not keep running underneath.
            viewModel!!.stopPreview()

            // Drawn stickers must be burned into the video first, so that path runs
            // AddStickerToVideoBackground; with no stickers the video is exported directly.
            if (hashmapImagesDrawn.size > 0) {
                AddStickerToVideoBackground(getMActivity() as Activity
                    , File(""), "STICKER", false).execute()
            } else {
                processVideoExport()
            }

        }
    }



    private fun showProgressDialog() {
        // A dialog already on screen is reused, so repeated calls never stack a second one.
        if ((progressDialog != null) && progressDialog!!.isShowing)
            return


        val inflater: LayoutInflater = activity!!.layoutInflater

        @SuppressLint("InflateParams")
        val dialogView: View = inflater.inflate(R.layout.dialog_progress, null)

        val lottieAnimationView = dialogView.findViewById<LottieAnimationView>(R.id.play_icon)
        lottieAnimationView.visibility = View.VISIBLE
        lottieAnimationView.setAnimation("loader_dots.json")
        lottieAnimationView.playAnimation()
        lottieAnimationView.loop(true)

        val mTxtProgress = dialogView.findViewById<AppCompatTextView>(R.id.txt_progress)
        val mTxtName: androidx.appcompat.widget.AppCompatTextView = dialogView.findViewById<AppCompatTextView>(R.id.txt_name)
        val mButton: Button = dialogView.findViewById<Button>(R.id.stop)

        mTxtProgress.text = ""
        mTxtName.text = ProgressDialog.name
        mButton.setOnClickListener{
            // Stop the running FFmpeg job and leave the screen
            FFmpeg.getInstance(activity!!).killRunningProcesses()
            // Dismissed before navigating back so the dialog does not outlive the screen.
            progressDialog!!.dismiss()
            (getMActivity() as MainActivity).onBackPressed()
        }

        val alertDialogBuilder: androidx.appcompat.app.AlertDialog.Builder =
            androidx.appcompat.app.AlertDialog.Builder(getMActivity() as Context)

        alertDialogBuilder.setView(dialogView)
        alertDialogBuilder.setTitle("Processing...please wait.\nSome files can take upto 1-2 mins!")
        // Back and outside touches cannot close it; only the stop button or hideProgressDialog
        // does.
        alertDialogBuilder.setCancelable(false)

        progressDialog = alertDialogBuilder.create()
        progressDialog!!.show()

    }

    private fun hideProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog!!.dismiss()
            }
            // Cleared so the next showProgressDialog builds a fresh dialog; any exception from
            // dismiss is swallowed.
            progressDialog = null
        } catch (e: Exception) {
            // ignored
        }
    }

    companion object {
        /**
         * Shared by all instances; reading it before setProgressListener throws.
         */
        lateinit var onProgress: ProgressPublish

        fun newInstance(): PreViewFragment {
            return PreViewFragment()
        }

        fun setProgressListener(onProgress: PreViewFragment.ProgressPublish) {
            this.onProgress = onProgress
        }
    }

}
