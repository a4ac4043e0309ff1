/*
 * Sign-up screen that inflates a data-bound layout, passes the binding to a view model, and checks
 * the form's text fields when the register button is tapped. When all four fields are filled, it
 * calls phoneLogin with the clicked view. The "already registered" link builds a CommonModel and
 * stores it on the main activity's view model. onCreateView must run before onActivityCreated,
 * because the latter dereferences mBinding.
 */
package com.lanvevo.videoedit.signup

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders

import com.lanvevo.videoedit.BaseFragment
import com.lanvevo.videoedit.MyConstants
import com.lanvevo.videoedit.R
import com.lanvevo.videoedit.databinding.SignupFragmentBinding
import com.lanvevo.videoedit.login.LoginFragment
import com.lanvevo.videoedit.main.MainActivity
import com.lanvevo.videoedit.main.model.CommonModel
import com.lanvevo.videoedit.signup.viewmodel.SignupViewModel

class SignupFragment : BaseFragment() {

    private lateinit var viewModel: SignupViewModel
    private var mBinding: SignupFragmentBinding? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false, so the container attaches the root view itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.signup_fragment, container, false)
        // The root is stored on the base fragment, and getMView returns that same view below.
        setMView(mBinding!!.root)



        return getMView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(SignupViewModel::class.java)
        // This relies on mBinding already being set by onCreateView.
        viewModel!!.setContext(mActivity, mBinding!!)
        mBinding!!.btnRegister!!.setOnClickListener { v ->
            var name = mBinding!!.txtName!!.text.toString()
            var email = mBinding!!.txtEmail!!.text.toString()
            var password = mBinding!!.txtPassword!!.text.toString()
            var carnum = mBinding!!.txtCarno!!.text.toString()
            // The fields are checked in the order name, email, car number, password, and only the
            // first empty one gets a toast. For example, with a name given but an empty email,
            // only "Please Enter Email" appears. Whitespace-only text counts as filled.
            if (name.isEmpty()) {
                Toast.makeText(mActivity, "Please Enter Name", Toast.LENGTH_LONG).show()
            } else if (email.isEmpty()) {
                Toast.makeText(mActivity, "Please Enter Email", Toast.LENGTH_LONG).show()
            } else if (carnum.isEmpty()) {
                Toast.makeText(mActivity, "Please Enter car no", Toast.LENGTH_LONG).show()
            } else if (password.isEmpty()) {
                Toast.makeText(mActivity, "Please Enter Password", Toast.LENGTH_LONG).show()
            } else {
                phoneLogin(v!!)
            }
        }
        mBinding!!.txtAlreadyRegistered!!.setOnClickListener {
            // Ask the main activity to open the native login screen
            val commonModel = CommonModel()
            // The LOGIN constant is used for the action, URL and title alike, and the model is
            // handed to the activity only after every field is set.
            commonModel.actionTag = MyConstants.OPEN_NETIVE
            commonModel.callAction = MyConstants.LOGIN
            commonModel.callActionUrl = MyConstants.LOGIN
            commonModel.title = MyConstants.LOGIN
            (mActivity as MainActivity).viewModel!!.commonModel = commonModel
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LoginFragment.APP_REQUEST_CODE
    }

    private var commonModel: CommonModel?=null
    fun setData(commonModel: CommonModel) {

    }
    companion object {
        /**
         * Creates the fragment with no arguments.
         */
        fun newInstance() = SignupFragment()
    }

    fun phoneLogin(v: View) {


    }
}
