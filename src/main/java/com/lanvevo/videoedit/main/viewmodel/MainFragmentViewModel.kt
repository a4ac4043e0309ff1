/*
 * Builds a swipeable video feed for the main screen. A background task lists the video files in
 * the app's video folder, or the bundled sample when there are none, and wraps each one in a
 * ViewPagerItemFragment added to one adapter. It also mirrors each model into the activity view
 * model's dashboardVideoList. When loading finishes, the adapter is attached to the pager, and a
 * page listener tells fragments when they are hidden or visible and starts playback on a page that
 * stays selected. The bottom navigation turns taps into CommonModel requests for MainActivity's
 * view model, and setContext must run before the methods that read the lateinit context and
 * binding.
 */
package com.lanvevo.videoedit.main.viewmodel

import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.viewpager.widget.ViewPager
import com.lanvevo.videoedit.MyConstants
import com.lanvevo.videoedit.R
import com.lanvevo.videoedit.Utility.UiUtility
import com.lanvevo.videoedit.customviewpager.fragment.ViewPagerItemFragment
import com.lanvevo.videoedit.customviewpager.model.VideoItemModel
import com.lanvevo.videoedit.databinding.MainFragmentBinding
import com.lanvevo.videoedit.main.MainActivity
import com.lanvevo.videoedit.main.model.CommonModel
import com.lanvevo.videoedit.network.CoroutineExecutor
import com.lanvevo.videoedit.network.CoroutinesResponse
import com.lanvevo.videoedit.network.coroutines.ApiCoroutines
import com.lanvevo.videoedit.utilities.MyExceptionHandler
import kotlincodes.com.viewpagerkotlin.ViewPagerAdapter.MyFragmentPagerAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class MainFragmentViewModel : ViewModel(), MainActivityViewModel.OpenFragmentListener {
    /**
     * Shared page listener. mPreviousPos is both the last page reported here and the page restored
     * when the adapter is attached, so tabClick and resumeVideoPlay act on that same page.
     */
    private val listener = object : ViewPager.OnPageChangeListener {

        // Called repeatedly during a swipe, with position being the leftmost visible page. The old
        // page is hidden before the current one is shown, so if both are the same page it ends up
        // visible. A failed cast is only printed, and mPreviousPos is still updated.
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            try {
                (adapter!!.getItem(mPreviousPos) as ViewPagerItemFragment).imHiddenNow()
                (adapter!!.getItem(position) as ViewPagerItemFragment).imVisibleNow()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            mPreviousPos = position
        }

        override fun onPageSelected(position: Int) {

            // Waits 1.5 s and starts playback only if the pager is still on this page, so quickly
            // swiping through several pages does not start each video; a video already playing is
            // left alone.
            Handler().postDelayed({
                if (mBinding.videoViewPager!!.currentItem == position) {
                    val videoView = (adapter!!.getItem(position) as ViewPagerItemFragment).mBinding?.videoView
                    if (videoView != null && !videoView.isPlaying) {
                        videoView.start()
                    }
                }
            }, 1500)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }
    /**
     * Both lateinit fields are set only by setContext; reading them earlier throws.
     */
    lateinit var mBinding: MainFragmentBinding
    lateinit var mContext: Context
    /**
     * Created in setupViewPager and filled by the background task, but given to the pager only in
     * notifyVideoAdapterData.
     */
    private var adapter: MyFragmentPagerAdapter? = null
    private var commonModel: CommonModel? = null
    protected var mPreviousPos: Int = 0
    /**
     * Parent of the location coroutines, so onCleared can cancel them together.
     */
    private val locationJob = Job()

    /**
     * The context must be a MainActivity with a non-null viewModel, since it is cast and
     * dereferenced here and in most methods.
     */
    fun setContext(context: Context, binding: MainFragmentBinding, commonModel: CommonModel) {
        mContext = context
        mBinding = binding
        this.commonModel = commonModel
        init()

        (mContext as MainActivity).viewModel!!.setOpenFragmentListener(this)
    }

    fun init() {
        navClick()
        setupViewPager()
    }

    private    fun setupViewPager() {

        val supportFragmentManager = (mContext as MainActivity).getSupportFragmentManager()
        adapter = MyFragmentPagerAdapter(supportFragmentManager)
        // Loading runs off the main thread; the pager receives the adapter only after it finishes.
        GetAllData().execute()

    }

    fun  playVideoByPosition(position: Int) {
        mBinding.videoViewPager!!.setCurrentItem(position, false)
    }

    inner class GetAllData : AsyncTask<Void, Void, ArrayList<VideoItemModel>>() {
        override fun doInBackground(vararg params: Void): ArrayList<VideoItemModel>? {
            (mContext as MainActivity).viewModel!!.dashboardVideoList.clear()
            // The shared list was just cleared, so it ends with one model per fragment added
            // below; the folder is created if missing.
            var file = File(UiUtility.getAppFilesDirectoryPath(mContext) + "/" + MyConstants.VIDEO_FILE_PATH)
            if (!file.exists()) {
                file.mkdir()
            }

            // An empty or unlistable folder falls through to the sample video, so the feed always
            // has at least one page.
            if (file.exists() && file.listFiles() != null && file.listFiles().size > 0) {
                for (maFile in file.listFiles()) {
                    if (maFile is File) {
                        val fragment = ViewPagerItemFragment.newInstance()
                        val mData = VideoItemModel()
                        mData.videoUrl = maFile.absolutePath
                        addVideoModelInDashboardList(mData)
                        fragment.setData(mData)
                        update(fragment)
                    }
                }
            } else {
                // No recorded videos yet: show the bundled sample video instead
                val fragment = ViewPagerItemFragment.newInstance()
                val mData = VideoItemModel()
                val video2 = mContext.getResources().getIdentifier("video2",
                    "raw", mContext.packageName)

                mData.videoUrl = "android.resource://${mContext.packageName}/${video2}"
                // Flags the entry as the sample rather than a file from the folder.
                mData.isDummyVideo = true
                addVideoModelInDashboardList(mData)
                fragment.setData(mData)
                update(fragment)
            }

            // The list result is unused; onPostExecute works from the adapter instead.
            return null
        }

        /**
         * Runs on the main thread, where the pager views can be touched.
         */
        override fun onPostExecute(result: ArrayList<VideoItemModel>?) {
            super.onPostExecute(result)
            notifyVideoAdapterData()

        }
    }

    fun update(fragment: ViewPagerItemFragment) {
        adapter!!.addFragment(fragment, "")
    }

    fun notifyVideoAdapterData() {

        // Adapter first, then listener, then the saved page; on the first load mPreviousPos is 0,
        // so the first video is shown.
        mBinding.videoViewPager!!.setAdapter(adapter)
        mBinding.videoViewPager!!.addOnPageChangeListener(listener)
        mBinding.videoViewPager!!.setCurrentItem(mPreviousPos, false)

    }

    fun addVideoModelInDashboardList(model: VideoItemModel) {
        (mContext as MainActivity).viewModel!!.dashboardVideoList.add(model)
    }

    /**
     * Appends a file as the last page and scrolls to it: with 3 pages the count becomes 4 and the
     * pager moves to index 3. It casts the pager's adapter, so notifyVideoAdapterData must have
     * run first.
     */
    fun addVideoItemAndNotify(path:String) {
        val fragment = ViewPagerItemFragment.newInstance()
        var mData = VideoItemModel()
        mData.videoUrl = path
        addVideoModelInDashboardList(mData)
        fragment.setData(mData)

        (mBinding.videoViewPager!!.adapter as MyFragmentPagerAdapter).addFragment(fragment, "")
        mBinding.videoViewPager!!.adapter!!.notifyDataSetChanged()
        mBinding.videoViewPager!!.setCurrentItem(mBinding.videoViewPager!!.adapter!!.count - 1)


    }

    fun navClick() {

        // Each tab except home builds a CommonModel naming the screen to open and hands it to the
        // activity view model. Returning true marks the tab selected, while unknown ids return
        // false and leave the selection unchanged.
        mBinding.bottomNavigationMenu!!.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_home -> {
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.nav_add_video -> {
                    val model = CommonModel()
                    model.actionTag = MyConstants.OPEN_NETIVE
                    model.callAction = MyConstants.CAMERA_2_VIDEO
                    model.callActionUrl = MyConstants.CAMERA_2_VIDEO
                    model.title = MyConstants.DASHBOARD
                    (mContext as MainActivity).viewModel!!.setCommonModel(model)
                    return@setOnNavigationItemSelectedListener true
                }

                R.id.nav_search -> {
                    val model = CommonModel()
                    model.actionTag = MyConstants.OPEN_NETIVE
                    model.callAction = MyConstants.VIDEO_FRAGMENT
                    model.callActionUrl = MyConstants.VIDEO_FRAGMENT
                    model.title = MyConstants.VIDEO_FRAGMENT
                    (mContext as MainActivity).viewModel!!.setCommonModel(model)
                    return@setOnNavigationItemSelectedListener true
                }

                R.id.nav_profile -> {
                    val model = CommonModel()
                    model.actionTag = MyConstants.OPEN_NETIVE
                    model.callAction = MyConstants.PROFILE
                    model.callActionUrl = MyConstants.PROFILE
                    model.title = MyConstants.PROFILE
                    (mContext as MainActivity).viewModel!!.setCommonModel(model)
                    return@setOnNavigationItemSelectedListener true
                }
                else -> return@setOnNavigationItemSelectedListener false
            }

        }
    }

    /**
     * The request runs on the IO dispatcher under locationJob; the result is awaited on the main
     * thread so the Toast can be shown there.
     */
    fun setDriverLocation(context: Context , lat:String , longitude:String) {
        CoroutineScope(Dispatchers.IO + locationJob).launch {
            val job = async {
                ApiCoroutines().driverLocation(lat , longitude,context)
            }
            withContext(Dispatchers.Main) {
                val response = job.await()
                if (response != null
                    && response.status == CoroutineExecutor.STATUS_OK
                ) {
                    driverLocationResponse(context,response)
                } else {
                    Toast.makeText(context , "OOPS! Something went wrong" , Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Cancelling the parent job stops any location request still running once this view model is
     * discarded.
     */
    override fun onCleared() {
        locationJob.cancel()
        super.onCleared()
    }

    /**
     * Exceptions raised while reading the entity go to MyExceptionHandler and are reported with
     * the same Toast.
     */
    fun driverLocationResponse(context: Context,mCoroutinesResponse: CoroutinesResponse) {
        try {
            if (mCoroutinesResponse.status == CoroutineExecutor.STATUS_OK && mCoroutinesResponse.responseEntity != null) {
                val responseObject = mCoroutinesResponse.responseEntity!!
                responseObject.containsKey("driverParam")
            } else {
                Toast.makeText(context , "OOPS! Something went wrong" , Toast.LENGTH_SHORT).show()
            }
        } catch (ex: Exception) {
            MyExceptionHandler.handle(ex)
            Toast.makeText(context , "OOPS! Something went wrong" , Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Invoked through OpenFragmentListener; hides the current page's fragment, skipping when the
     * adapter is missing or empty.
     */
    override fun tabClick() {
        if (adapter != null) {
            if (adapter!!.getCount() > 0) {
                (adapter!!.getItem(mPreviousPos) as ViewPagerItemFragment).imHiddenNow()

            }
        }
    }

    /**
     * Re-shows the current page only when the activity's current CommonModel is the dashboard, so
     * the feed does not resume behind another screen.
     */
    fun resumeVideoPlay() {
        if (mContext != null && MyConstants.DASHBOARD == (mContext as MainActivity).viewModel?.currentCommonModel?.callAction) {
            if (adapter != null) {
                if (adapter!!.getCount() > 0) {
                    (adapter!!.getItem(mPreviousPos) as ViewPagerItemFragment).imVisibleNow()
                }
            }
        }
    }


}
