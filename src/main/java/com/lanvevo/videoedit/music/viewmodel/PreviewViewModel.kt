/*
 * Plays a preview in the fragment's video view, from the model's callActionUrl or, when that is
 * empty, from a bundled raw resource. setContext stores the context, binding and model and starts
 * playback at once, so it must run before startPreview or stopPreview touch the lateinit fields.
 */
package com.lanvevo.videoedit.music.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import com.lanvevo.videoedit.Utility.UiUtility
import com.lanvevo.videoedit.databinding.PreviewFragmentBinding
import com.lanvevo.videoedit.main.model.CommonModel

class PreviewViewModel: ViewModel() {

    private lateinit var mContext: Context
    private lateinit var mBinding: PreviewFragmentBinding
    private lateinit var mCommonModel: CommonModel

    fun setContext(context: Context, binding: PreviewFragmentBinding, commonModel: CommonModel?){
        mContext = context
        mBinding = binding
        // The !! throws on a null model, so mCommonModel stays unset and playback never starts.
        mCommonModel = commonModel!!
        startPreview()
    }

    fun startPreview(){
        mCommonModel.let {
            if(UiUtility.isEmptyString(it.callActionUrl)){
                // Fall back to the bundled sample video when no URL is set
                val id = mContext.resources.getIdentifier("video2", "raw", mContext.packageName)
                // Builds an android.resource URI from the package name and the resource id found
                // by name.
                mBinding.videoWindow.setVideoURI(Uri.parse("android.resource://" + mContext.packageName + "/" + id));
            }else{
                mBinding.videoWindow.setVideoURI(Uri.parse(it.callActionUrl!!))
            }
            // Both branches reach this call, so playback begins as soon as the URI is set.
            mBinding.videoWindow.start()
        }

    }

    fun stopPreview(){
        // Pauses only while the video is playing, so a repeated call after a pause does nothing.
        if(mBinding.videoWindow!=null&&mBinding.videoWindow.isPlaying)
            mBinding.videoWindow.pause()
    }

}
