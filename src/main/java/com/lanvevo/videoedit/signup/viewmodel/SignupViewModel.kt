/*
 * Registers a driver from the signup form. getUserDetail fetches the phone number for an access
 * token with a Volley GET request, then hands it to signUpData. signUpData reads the form fields,
 * calls the registration API on an IO coroutine, and back on the main thread either sends
 * MainActivity to the login screen or shows a toast. setContext must run before either method,
 * because both use the lateinit fields.
 */
package com.lanvevo.videoedit.signup.viewmodel

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.ViewModel
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.lanvevo.tokbiz.Utility.URLs
import com.lanvevo.videoedit.MyApplication
import com.lanvevo.videoedit.MyConstants
import com.lanvevo.videoedit.Utility.UiUtility
import com.lanvevo.videoedit.databinding.SignupFragmentBinding
import com.lanvevo.videoedit.main.MainActivity
import com.lanvevo.videoedit.main.model.CommonModel
import com.lanvevo.videoedit.network.CoroutineExecutor
import com.lanvevo.videoedit.network.coroutines.ApiCoroutines
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date

class SignupViewModel : ViewModel() {
    lateinit var mBinding: SignupFragmentBinding

    lateinit var mContext: Context

    /**
     * Reading mContext or mBinding before this call throws UninitializedPropertyAccessException.
     */
    fun setContext(context: Context, binding: SignupFragmentBinding) {
        this.mContext = context
        this.mBinding = binding
    }

    fun signUpData(mobileNumber: String, context: Context) {
        // The registration date is sent as a four-digit year, month and day, joined by hyphens.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val date = Date()
        val currentdate = dateFormat.format(date)
        // The input text is read on the calling thread, before the coroutine moves work to the IO
        // dispatcher.
        val inputName = mBinding.txtName!!.text.toString()
        val inputEmail = mBinding.txtEmail!!.text.toString()
        val inputCabno = mBinding.txtCarno!!.text.toString()
        val inputPassword = mBinding.txtPassword!!.text.toString()
        CoroutineScope(Dispatchers.IO).launch {
            //invoke url
            val coroutinesResponse = async {
                // Arguments are positional, and empty strings fill the fields that this form does
                // not collect.
                ApiCoroutines().registerDriver(inputEmail, inputName, "", mobileNumber, inputPassword, inputCabno, "", "", currentdate + "", "", "", "", "", context)
            }
            // Awaiting here resumes on the main thread, so the dialog and toast calls below can
            // touch the UI.
            withContext(Dispatchers.Main) {
                //get data
                val coroutinesResponseData = coroutinesResponse.await()
                UiUtility.hideProgressDialog()
                // Only a non-null response with STATUS_OK counts as success; any other result
                // shows the toast.
                if (coroutinesResponseData != null && coroutinesResponseData.status == CoroutineExecutor.STATUS_OK) {
                    // The model sets LOGIN as its call action, URL and title. It is passed to
                    // MainActivity's view model after the fragment stack is cleared.
                    val commonModel = CommonModel()
                    commonModel.actionTag = MyConstants.OPEN_NETIVE
                    commonModel.callAction = MyConstants.LOGIN
                    commonModel.callActionUrl = MyConstants.LOGIN
                    commonModel.title = MyConstants.LOGIN
                    (mContext as MainActivity).getViewModel()!!.clearFragmentStack()
                    (mContext as MainActivity).getViewModel()!!.setCommonModel(commonModel)
                } else {
                    Toast.makeText(mContext, "OOPS! Something went wrong", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    fun getUserDetail(accessToken: String) {
        val url = URLs.server("https://graph.accountkit.com/v1.3/me/?access_token=" + accessToken)
        UiUtility.showProgress(mContext)
        // Request a JSON object response from the provided URL.
        val jsonObjectRequest = JsonObjectRequest(
                Request.Method.GET, url, null,
                Response.Listener { response ->
                    try {
                        if (response != null) {
                            // A missing phone or national_number key throws a JSONException, which
                            // the catch below handles.
                            val phone = response!!.getJSONObject("phone").getString("national_number")
                            // The progress dialog stays visible here; signUpData hides it once
                            // registration returns.
                            signUpData(phone, mContext)
                        } else {
                            UiUtility.hideProgressDialog()
                            Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_LONG).show()

                        }
                    } catch (ex: Exception) {
                        // An exception here only hides the dialog and logs the stack trace, with
                        // no message to the user.
                        UiUtility.hideProgressDialog()
                        ex.printStackTrace()

                    }

                }, Response.ErrorListener { error ->
            UiUtility.hideProgressDialog()
        })

// Add the request to the RequestQueue.
        MyApplication.getInstance()!!.addToRequestQueue(jsonObjectRequest, "SignUpActivity")
    }
}
