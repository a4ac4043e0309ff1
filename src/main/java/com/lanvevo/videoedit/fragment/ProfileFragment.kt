/*
 * Shows a three-column grid of profile videos loaded from a remote JSON endpoint. Once the
 * activity is created, init creates an empty list, passes it to the adapter attached to the
 * RecyclerView, and then starts the fetch. loadJson downloads on an IO coroutine and parses on the
 * main thread. It appends each parsed video to that same list and notifies the adapter once. The
 * adapter must be set before loadJson fills the list, and the progress dialog shown at the start
 * is hidden as soon as any result arrives.
 */
package com.lanvevo.videoedit.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvevo.videoedit.BaseFragment
import com.lanvevo.videoedit.MyConstants
import com.lanvevo.videoedit.R
import com.lanvevo.videoedit.Utility.UiUtility
import com.lanvevo.videoedit.fragment.adapter.ProfileAdapter
import com.lanvevo.videoedit.fragment.bean.ProfileBean
import com.lanvevo.videoedit.main.model.CommonModel
import com.lanvevo.videoedit.network.CoroutineExecutor
import com.selnotec.libclasses.business.FileDataCoroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

/**
 * Bundle keys read in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [ProfileFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ProfileFragment : BaseFragment() {
    /**
     * Filled from the arguments bundle in onCreate; newInstance sets no arguments, so both stay
     * null when the fragment is created through it.
     */
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Assigned in init; reading it earlier throws because it is lateinit.
     */
    private lateinit var profileBeans: ArrayList<ProfileBean>
    private var profileAdapter: ProfileAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_profile, container, false)
        return view
    }

    /**
     * Runs after onCreateView, so requireView inside init returns the inflated fragment_profile
     * layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
    }

    /**
     * The list must exist before the adapter is built, and the adapter must be attached before
     * loadJson appends to the list and calls notifyDataSetChanged on it.
     */
    private fun init() {
        profileBeans = ArrayList()
        setAdpater()
        loadJson()

    }

    private fun setAdpater() {
        // mActivity comes from BaseFragment.
        profileAdapter = ProfileAdapter(mActivity, profileBeans!!)
        requireView().findViewById<RecyclerView>(R.id.all_vids_main_recycler).layoutManager =
            GridLayoutManager(context, 3);
        requireView().findViewById<RecyclerView>(R.id.all_vids_main_recycler).adapter =
            profileAdapter

    }

    private fun loadJson() {
        UiUtility.showProgress(mActivity)
        // The request runs in an async job on IO; the withContext block awaits it on Main, so the
        // parsing and all UI updates happen on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val job = async {
                // In background (worker thread)
                FileDataCoroutines().getDataFromApi(MyConstants.profileVideosURL)
            }
            // then switch to the Main thread.
            withContext(Dispatchers.Main) {
                job.await().let { response ->
                    UiUtility.hideProgressDialog()
                    // A null response, a status other than STATUS_OK or empty data all lead to the
                    // toast in the else branch.
                    if (response != null && response.status == CoroutineExecutor.STATUS_OK
                        && !UiUtility.isEmptyString(response.dataString)
                    ) {
                        response.dataString.let {
                            try {
                                val obj = JSONObject(it)
                                // Any other status value silently adds nothing and shows no
                                // message.
                                if (obj.optString("status") == "ok") {
                                    val jsonArray = obj.getJSONArray("videos")
                                    val numberOfItemsInResp = jsonArray.length()
                                    for (i in 0 until numberOfItemsInResp) {
                                        // Each item is parsed on its own. If there are three
                                        // entries and the second lacks "likes", getString throws
                                        // before add, so two beans are added.
                                        try {
                                            val profileBean = ProfileBean()
                                            val jsonObject = jsonArray.getJSONObject(i)
                                            profileBean.vid_count = jsonObject.getString("vid_count")
                                            profileBean.vid_url = jsonObject.getString("vid_url")
                                            profileBean.vid_img = jsonObject.getString("vid_img")
                                            profileBean.likes = jsonObject.getString("likes")
                                            profileBean.comments = jsonObject.getString("comments")
                                            profileBeans.add(profileBean)
                                        } catch (e: JSONException) {
                                            e.printStackTrace()
                                        }
                                    }
                                    // Called once after the loop, even when no item parsed.
                                    profileAdapter!!.notifyDataSetChanged()
                                }
                            } catch (e: JSONException) {
                                // Unparseable text or a missing "videos" array drops the whole
                                // response without a toast.
                                e.printStackTrace()
                            }
                        }
                    } else {
                        Toast.makeText(context, "something went wrong.", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        }
    }

    companion object {
        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }

    fun setData(commonModel: CommonModel) {
    }
}
