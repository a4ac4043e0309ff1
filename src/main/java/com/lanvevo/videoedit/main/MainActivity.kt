/*
 * Hosts the main screen and, at creation, picks whether it starts on the camera video flow or the
 * dashboard by handing a CommonModel for that destination to MainActivityViewModel. onCreate must
 * keep its order: bind the layout, read the launch flag, get the view model, give it the activity
 * and binding, then call init. The view model also owns the fragment stack that back presses
 * check.
 */
package com.lanvevo.videoedit.main

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.lanvevo.videoedit.BaseActivity
import com.lanvevo.videoedit.MyConstants
import com.lanvevo.videoedit.R
import com.lanvevo.videoedit.databinding.MainActivityBinding
import com.lanvevo.videoedit.main.model.CommonModel
import com.lanvevo.videoedit.main.viewmodel.MainActivityViewModel
import com.lanvevo.videoedit.network.utils.Console

class MainActivity : BaseActivity() {

    internal var mBinding: MainActivityBinding? = null
    @JvmField var viewModel: MainActivityViewModel? = null
    @JvmField var nextVideoAbsolutePath: String? = null
    @JvmField var isBackFromTrimVideo: Boolean = false
    /**
     * True opens the camera flow and false opens the dashboard; it is set once in onCreate and
     * read by init.
     */
    @JvmField var isCreateVideoprocess: Boolean = false

    fun getViewModel(): MainActivityViewModel? = viewModel

    fun setNextVideoAbsolutePath(path: String?) {
        nextVideoAbsolutePath = path
    }

    fun isBackFromTrimVideo(): Boolean = isBackFromTrimVideo

    fun setBackFromTrimVideo(backFromTrimVideo: Boolean) {
        isBackFromTrimVideo = backFromTrimVideo
    }

    fun isCreateVideoprocess(): Boolean = isCreateVideoprocess


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.main_activity)
        val bundle = intent.extras

        if (bundle != null) {
            // A missing extra defaults to true, so only an explicit false opens the dashboard;
            // extras holding only other keys still start the camera.
            isCreateVideoprocess = bundle.getBoolean("IS_CREATE_VIDEO_ACTIVITY", true)

        } else {
            isCreateVideoprocess = true
        }

        Console.debug(
            "MAIN_ACTIVITY",
            "BOOLEAN=" + isCreateVideoprocess + "bundle" + bundle
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets file:// URIs be shared with other apps without a FileUriExposedException
            try {
                val m = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                m.invoke(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        updateStatusBarColor("#808080")
        // The view model must exist and hold the activity and binding before init runs, since both
        // open methods dereference it with !!.
        viewModel = ViewModelProviders.of(this).get(MainActivityViewModel::class.java)
        // Registers this activity with BaseActivity so getMActivity on the next line returns it.
        setMActivity(this)
        viewModel!!.setContext(getMActivity(), mBinding!!)

        init()
    }


    fun init() {
        if (isCreateVideoprocess) {
            openCameraFragment()
        } else {
            openMainFragment()
        }
    }

    private fun openCameraFragment() {

        // Both destinations use OPEN_NETIVE as the action tag and repeat one constant across
        // callAction, callActionUrl and title; only that constant differs.
        var commonModel = CommonModel()
        commonModel.apply {
            actionTag = MyConstants.OPEN_NETIVE
            callAction = MyConstants.CAMERA_2_VIDEO
            callActionUrl = MyConstants.CAMERA_2_VIDEO
            title = MyConstants.CAMERA_2_VIDEO

        }
        viewModel!!.setCommonModel(commonModel)

    }

    private fun openMainFragment() {

        var commonModel: CommonModel = CommonModel()
        commonModel.apply {
            actionTag = MyConstants.OPEN_NETIVE
            callAction = MyConstants.DASHBOARD
            callActionUrl = MyConstants.DASHBOARD
            title = MyConstants.DASHBOARD

        }
        viewModel!!.setCommonModel(commonModel)

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onBackPressed() {
        // With two or more entries on the view model's stack, the view model handles the press;
        // with one or none, the default handling runs, which normally closes the activity.
        if (viewModel!!.fragmentStack!!.size >= 2) {
            viewModel!!.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }
}
