/*
 * Fragment whose view is the data-bound main_fragment layout, driven by MainFragmentViewModel.
 * Callers must pass a CommonModel through setData before the activity is created, because
 * onActivityCreated hands it to the view model with !! and throws on null. onCreateView inflates
 * and stores the view, onActivityCreated wires up the view model, and onResume asks it to resume
 * video playback.
 */
package com.lanvevo.videoedit.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.lanvevo.videoedit.BaseFragment
import com.lanvevo.videoedit.R
import com.lanvevo.videoedit.databinding.MainFragmentBinding
import com.lanvevo.videoedit.main.model.CommonModel
import com.lanvevo.videoedit.main.viewmodel.MainFragmentViewModel

class MainFragment : BaseFragment() {


    lateinit var fragmentViewModel: MainFragmentViewModel
    lateinit var mBinding: MainFragmentBinding
    private var commonModel: CommonModel? = null

    companion object {
        fun newInstance() = MainFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.main_fragment, container, false)
        setMView(mBinding.root)
        return getMView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        fragmentViewModel = ViewModelProviders.of(this).get(MainFragmentViewModel::class.java)
        fragmentViewModel.setContext(getMActivity(), mBinding, commonModel!!)
        initView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
    }

    fun setData(commonModel: CommonModel) {
        this.commonModel = commonModel

    }

    override fun onResume() {
        super.onResume()
        if (fragmentViewModel != null) {
            // Runs on every resume, including the first one after onActivityCreated.
            fragmentViewModel.resumeVideoPlay()
        }
    }


    private fun initView() {

    }

}
