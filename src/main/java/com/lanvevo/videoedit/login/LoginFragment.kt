/*
 * Shows a login form inflated through data binding, checks that email and password are non-empty,
 * and passes both to the view model's login together with the host activity. onCreateView builds
 * the binding and view first, and onActivityCreated runs later, so the click listener can rely on
 * mBinding being set.
 */
package com.lanvevo.videoedit.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.lanvevo.videoedit.BaseFragment
import com.lanvevo.videoedit.R
import com.lanvevo.videoedit.databinding.LoginFragmentBinding
import com.lanvevo.videoedit.login.viewmodel.LoginFragmentViewModel
import com.lanvevo.videoedit.main.model.CommonModel

class LoginFragment : BaseFragment() {
    private lateinit var viewModel: LoginFragmentViewModel
    private var commonModel: CommonModel? = null
    private var mBinding: LoginFragmentBinding? = null


    companion object {
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }

        val APP_REQUEST_CODE = 99
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.login_fragment, container, false)
        // The root is handed to BaseFragment, and the method returns the view that BaseFragment
        // gives back.
        setMView(mBinding!!.root)

        return getMView()
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // ViewModelProviders.of(this) scopes the view model to this fragment, so it lasts across
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(LoginFragmentViewModel::class.java)

        mBinding!!.btnLogin!!.setOnClickListener {
            val email = mBinding!!.txtEmail!!.text.toString()
            val password = mBinding!!.txtPassword!!.text.toString()

            // Email is checked before password, so with both empty only the email toast shows.
            // Whitespace counts as content: an email of one space passes.
            if (email.length == 0) {
                Toast.makeText(activity, "Please Enter Phone/Email", Toast.LENGTH_LONG)
                    .show()
            } else if (password.length == 0) {
                Toast.makeText(activity, "Please Enter Password", Toast.LENGTH_LONG)
                    .show()
            } else {
                // activity!! throws if the fragment is detached when the button is clicked.
                viewModel.login(activity!!, email, password)
            }
        }
    }


    fun setData(commonModel: CommonModel) {
        // Replaces any earlier model, and null is not accepted here.
        this.commonModel = commonModel
    }

}
