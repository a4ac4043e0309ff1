/*
 * Validates a user name and password, sends them to a login call on a background coroutine, then
 * on the main thread either shows a failure toast or passes the response to loginAfterResponse.
 * That second step reads the response map, saves the auth token and the fields of a nested
 * "driverParam" map to preferences, and then points the MainActivity view model at a dashboard
 * entry after clearing its fragment stack. A progress dialog is shown before the request and
 * hidden on the main thread once the awaited result is back. The context must be a MainActivity
 * for the final navigation step to run.
 */
package com.lanvevo.videoedit.login.viewmodel

import android.content.Context
import android.widget.Toast

import androidx.lifecycle.ViewModel

import com.lanvevo.videoedit.MyConstants
import com.lanvevo.videoedit.Utility.UiUtility
import com.lanvevo.videoedit.main.MainActivity
import com.lanvevo.videoedit.main.model.CommonModel
import com.lanvevo.videoedit.network.CoroutineExecutor
import com.lanvevo.videoedit.network.CoroutinesResponse
import com.lanvevo.videoedit.network.coroutines.ApiCoroutines
import com.lanvevo.videoedit.utilities.MyExceptionHandler
import com.lanvevo.videoedit.utilities.PreferenceUtility

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginFragmentViewModel : ViewModel() {

    /**
     * Both fields must pass UiUtility.isEmptyString; if either fails, a toast is shown and the
     * method returns before any progress dialog or network work starts.
     */
    fun login(context: Context, userName: String, password: String ) {

        if (UiUtility.isEmptyString(userName) || UiUtility.isEmptyString(
                password
            )
        ){
            Toast.makeText(
                context,
                "Please enter valid DomainId and Password",
                Toast.LENGTH_SHORT
            ).show()

            return
        }

        UiUtility.showProgress(context)

        // The request runs in a new scope on the IO dispatcher: async starts loginDriver, and the
        // result is awaited inside the Main context so the dialog and toasts are touched only on
        // the UI thread.
        CoroutineScope(Dispatchers.IO).launch {
            val mCoroutinesResponse = async {
                ApiCoroutines().loginDriver(
                    userId = userName, password = password,
                    context = context
                )
            }
            withContext(Dispatchers.Main) {
                val coroutinesResponse = mCoroutinesResponse.await()
                // The dialog is hidden before branching, so it is dismissed on both the success
                // and the failure path.
                UiUtility.hideProgressDialog()

                // A null response or any status other than STATUS_OK ends in the generic error
                // toast; only an OK response reaches loginAfterResponse.
                if (coroutinesResponse != null && coroutinesResponse.status == CoroutineExecutor.STATUS_OK) {
                    this@LoginFragmentViewModel.loginAfterResponse(context, mCoroutinesResponse = coroutinesResponse)
                } else {
                    Toast.makeText(
                        context,
                        "OOPS! Something went wrong",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@withContext
                }
            }
        }
    }

    /**
     * Any exception thrown here, including a failing cast of responseEntity to a HashMap, is
     * passed to MyExceptionHandler and followed by the generic toast.
     */
    fun loginAfterResponse(context: Context, mCoroutinesResponse: CoroutinesResponse) {

        try {
            val dataEntity =
                mCoroutinesResponse.responseEntity as java.util.HashMap<String, Any>

            // Success needs the OK status plus a non-null, non-empty string stored under
            // O_AUTH_TOKEN; anything else falls to the else branch, which shows the server's
            // "responseMessage".
            if (mCoroutinesResponse.status == CoroutineExecutor.STATUS_OK && dataEntity != null && dataEntity.containsKey(
                    MyConstants.O_AUTH_TOKEN
                ) && dataEntity.get(MyConstants.O_AUTH_TOKEN) != null && !UiUtility.isEmptyString(
                    dataEntity.get(MyConstants.O_AUTH_TOKEN) as String
                )
            ) {


                val authToken = dataEntity.get(MyConstants.O_AUTH_TOKEN) as String;

                if (!UiUtility.isEmptyString(authToken)) {

                    PreferenceUtility.addString(
                        context,
                        MyConstants.O_AUTH_TOKEN,
                        authToken
                    )
                }

                // The "driverParam" map is optional. When it is present, each value is cast as
                // String?, so a key with no entry is saved to preferences as null under the same
                // constant key.
                if (dataEntity!=null && dataEntity.containsKey(("driverParam"))) {
                    var driver =
                        dataEntity!!["driverParam"] as HashMap<String, Any?>

                    if (driver?.containsKey((MyConstants.FIRST_NAME)) != null) {
                        PreferenceUtility.addString(
                            context, MyConstants.FIRST_NAME,
                            driver[MyConstants.FIRST_NAME] as String?
                        )
                    }
                    if (driver?.containsKey((MyConstants.LAST_NAME)) != null) {
                        PreferenceUtility.addString(
                            context,
                            MyConstants.LAST_NAME,
                            driver[MyConstants.LAST_NAME] as String?
                        )
                    }
                    if (driver?.containsKey((MyConstants.MOBILE_NO)) != null) {
                        PreferenceUtility.addString(
                            context,
                            MyConstants.MOBILE_NO,
                            driver[MyConstants.MOBILE_NO] as String?
                        )
                    }
                    if (driver?.containsKey((MyConstants.EMAIL_ID)) != null) {
                        PreferenceUtility.addString(
                            context,
                            MyConstants.EMAIL_ID,
                            driver[MyConstants.EMAIL_ID] as String?
                        )
                    }
                    if (driver?.containsKey((MyConstants.VEHICLE_NO)) != null) {
                        PreferenceUtility.addString(
                            context,
                            MyConstants.VEHICLE_NO,
                            driver[MyConstants.VEHICLE_NO] as String?
                        )
                    }
                }

                // The entity uses the OPEN_NETIVE tag, with DASHBOARD as its action, URL and
                // title. The context is then cast to MainActivity, so any other context type
                // throws and lands in the catch block.
                val entity = CommonModel()

                entity.actionTag = MyConstants.OPEN_NETIVE
                entity.callAction = MyConstants.DASHBOARD
                entity.callActionUrl = MyConstants.DASHBOARD
                entity!!.title = MyConstants.DASHBOARD

                (context as MainActivity).viewModel!!.clearFragmentStack()
                (context as MainActivity).viewModel!!.commonModel = entity
            } else {
                // A missing or non-string responseMessage makes the String cast throw, which sends
                // control to the catch block and its generic toast instead of this message.
                Toast.makeText(
                    context,
                    dataEntity["responseMessage"] as String + "", Toast.LENGTH_LONG
                ).show()
            }
        } catch (e: Exception) {
            MyExceptionHandler.handle(e)
            Toast.makeText(
                context,
                "OOPS! Something went wrong",
                Toast.LENGTH_SHORT
            ).show()

        }
    }
}
