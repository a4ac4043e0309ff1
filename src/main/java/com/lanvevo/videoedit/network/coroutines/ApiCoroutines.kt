/*
 * Wraps the driver-side ride API and two plain HTTP downloads as suspend functions that return a
 * CoroutinesResponse. Each ride call reads the saved auth token when it needs one, fills a fresh
 * map with device info and its own fields, and hands it to getApiAsync, which runs
 * CoroutineExecutor on the IO dispatcher and waits for it. Except for registerDriver, the ride
 * calls then check the body's "code" field and, when it is "0", replace responseEntity with the
 * inner "respMsg" map so callers see only the payload. The download and fetch methods skip the
 * executor, call OkHttp directly, and report their result in dataString with SERVER_ERROR as the
 * starting status.
 */
package com.lanvevo.videoedit.network.coroutines

import android.content.Context
import android.widget.Toast

import com.lanvevo.videoedit.MyConstants
import com.lanvevo.videoedit.Utility.UiUtility
import com.lanvevo.videoedit.network.CoroutineExecutor
import com.lanvevo.videoedit.network.CoroutinesResponse
import com.lanvevo.videoedit.network.utils.Console
import com.lanvevo.videoedit.network.utils.Tools
import com.lanvevo.videoedit.utilities.MyExceptionHandler
import com.lanvevo.videoedit.utilities.PreferenceUtility

import java.io.File
import java.io.FileOutputStream
import java.security.Key

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * The shown methods write no fields: every call builds its own request map, executor and response,
 * so calls do not share data through the instance.
 */
class ApiCoroutines {
    val TAG = "ApiCoroutines"
    private var keys: Map<String, Key>? = null

    /**
     * Sends the OTP and ride id to the start-ride endpoint. Returns null, with no request, when no
     * auth token is stored or when building the request throws. Otherwise the returned status is
     * STATUS_OK only for a body with code "0", 1 for any other code or a non-OK executor status,
     * and STATUS_INTERNAL_ERROR when the body cannot be read as expected.
     */
    suspend fun startRide(otp: String?, rideId: String?, context: Context): CoroutinesResponse? {
        var output: CoroutinesResponse? = null

        try {
            val authToken = PreferenceUtility.getString(context,MyConstants.O_AUTH_TOKEN,"")

            // When UiUtility.isEmptyString reports the token empty, the user sees a short toast
            // and the method returns null with no network call, so callers must handle null apart
            // from a failed response.
            if (UiUtility.isEmptyString(authToken)) {
                Toast.makeText(
                    context,
                    "OOPS! Something went wrong",
                    Toast.LENGTH_SHORT
                ).show()
                return null

            }

            val inputData = HashMap<String, Any?>()
            // deviceParam is added only when Tools.getDeviceInfo returns non-null, so the server
            // may receive a body without that key.
            val deviceInfo = Tools.getDeviceInfo()
            if (deviceInfo != null) {
                inputData["deviceParam"] = deviceInfo
            }
            // These casts throw on a null argument; the outer catch logs it and the method returns
            // null instead of a response.
            inputData["otp"] = otp as String
            inputData["rideId"] = rideId as String
            // The token becomes the leading path segment: with a token abc the callingFor passed
            // on is abc/ followed by URL_START_RIDE.
            output = getApiAsync("", inputData, null,
                "$authToken/" + MyConstants.URL_START_RIDE, context)

            // status is the value the finally block writes back, so each branch of the inner try
            // sets it before the return.
            var status: Int = CoroutineExecutor.STATUS_OK
            try {
                // STATUS_OK means the executor got a response. Success then also needs "code" to
                // equal the string "0" in the body.
                if (output?.status == CoroutineExecutor.STATUS_OK) {
                    // The casts assume "code" is a String and "respMsg" is a map; a missing or
                    // differently typed field throws here and the catch below turns it into
                    // STATUS_INTERNAL_ERROR.
                    val code = output.responseEntity!!["code"] as String
                    val respMsg = output.responseEntity!!["respMsg"] as Map<String, Any>
                    Console.debug(String.format("::Response=%s respMsg=%s", code, respMsg))
                    // Worked case: a body with code "0" and respMsg holding the ride data leaves
                    // responseEntity equal to that inner map; a body with code "7" keeps the whole
                    // body in responseEntity and sets status 1, so callers can still read its
                    // respMsg.
                    if ("0" == code) {
                        output.responseEntity = respMsg
                        status = CoroutineExecutor.STATUS_OK
                    } else {
                        status = 1
                    }
                } else {
                    status = 1
                }
            } catch (ex: Exception) {
                Console.printThrowable(ex)
                status = CoroutineExecutor.STATUS_INTERNAL_ERROR
            } finally {
                // Runs on every path, including the inner catch, so a non-null output always
                // leaves with the status chosen here rather than the executor's own; the safe call
                // skips it when output is null.
                output?.status = status
            }
            return output
        } catch (e: Exception) {
            Console.printThrowable(e)
            CoroutineExecutor.STATUS_INTERNAL_ERROR
        }
        return null

    }

    /**
     * Same flow as startRide, posting the driver's latitude and longitude as strings to
     * DRIVER_LOCATION under the token path; a null coordinate makes the cast throw and the method
     * return null.
     */
    suspend fun driverLocation(
        driverLat: String?, driverLong: String?,
        context: Context
    ): CoroutinesResponse? {
        var output: CoroutinesResponse? = null

        try {
            val authToken = PreferenceUtility.getString(context,MyConstants.O_AUTH_TOKEN,"")

            if (UiUtility.isEmptyString(authToken)) {
                Toast.makeText(
                    context,
                    "OOPS! Something went wrong",
                    Toast.LENGTH_SHORT
                ).show()
                return null

            }

            val inputData = HashMap<String, Any?>()
            val deviceInfo = Tools.getDeviceInfo()
            if (deviceInfo != null) {
                inputData["deviceParam"] = deviceInfo
            }
            inputData["driverLat"] = driverLat as String
            inputData["driverLong"] = driverLong as String
            output = getApiAsync("", inputData, null,
                "$authToken/" + MyConstants.DRIVER_LOCATION, context)

            var status: Int = CoroutineExecutor.STATUS_OK
            try {
                if (output?.status == CoroutineExecutor.STATUS_OK) {
                    val code = output.responseEntity!!["code"] as String
                    val respMsg = output.responseEntity!!["respMsg"] as Map<String, Any>
                    Console.debug(String.format("::Response=%s respMsg=%s", code, respMsg))
                    if ("0" == code) {
                        output.responseEntity = respMsg
                        status = CoroutineExecutor.STATUS_OK
                    } else {
                        status = 1
                    }
                } else {
                    status = 1
                }
            } catch (ex: Exception) {
                Console.printThrowable(ex)
                status = CoroutineExecutor.STATUS_INTERNAL_ERROR
            } finally {
                output?.status = status
            }
            return output
        } catch (e: Exception) {
            Console.printThrowable(e)
            CoroutineExecutor.STATUS_INTERNAL_ERROR
        }
        return null

    }

    /**
     * Posts only the ride id to URL_END_RIDE. A missing token or a null rideId both end in a null
     * return, while a nonzero code from the server comes back as a response with status 1.
     */
    suspend fun endRide(rideId: String?, context: Context): CoroutinesResponse? {
        var output: CoroutinesResponse? = null

        try {
            val authToken = PreferenceUtility.getString(context,MyConstants.O_AUTH_TOKEN,"")

            if (UiUtility.isEmptyString(authToken)) {
                Toast.makeText(
                    context,
                    "OOPS! Something went wrong",
                    Toast.LENGTH_SHORT
                ).show()
                return null

            }

            val inputData = HashMap<String, Any?>()
            val deviceInfo = Tools.getDeviceInfo()
            if (deviceInfo != null) {
                inputData["deviceParam"] = deviceInfo
            }
            inputData["rideId"] = rideId as String
            output = getApiAsync("", inputData, null,
                "$authToken/" + MyConstants.URL_END_RIDE, context)

            var status: Int = CoroutineExecutor.STATUS_OK
            try {
                if (output?.status == CoroutineExecutor.STATUS_OK) {
                    val code = output.responseEntity!!["code"] as String
                    val respMsg = output.responseEntity!!["respMsg"] as Map<String, Any>
                    Console.debug(String.format("::Response=%s respMsg=%s", code, respMsg))
                    if ("0" == code) {
                        output.responseEntity = respMsg
                        status = CoroutineExecutor.STATUS_OK
                    } else {
                        status = 1
                    }
                } else {
                    status = 1
                }
            } catch (ex: Exception) {
                Console.printThrowable(ex)
                status = CoroutineExecutor.STATUS_INTERNAL_ERROR
            } finally {
                output?.status = status
            }
            return output
        } catch (e: Exception) {
            Console.printThrowable(e)
            CoroutineExecutor.STATUS_INTERNAL_ERROR
        }
        return null

    }


    /**
     * Same shape as endRide against CANCEL_RIDE: on code "0" responseEntity holds respMsg, on any
     * other code it still holds the full body.
     */
    suspend fun cancelRide(rideId: String?, context: Context): CoroutinesResponse? {
        var output: CoroutinesResponse? = null

        try {
            val authToken = PreferenceUtility.getString(context,MyConstants.O_AUTH_TOKEN,"")

            if (UiUtility.isEmptyString(authToken)) {
                Toast.makeText(
                    context,
                    "OOPS! Something went wrong",
                    Toast.LENGTH_SHORT
                ).show()
                return null

            }

            val inputData = HashMap<String, Any?>()
            val deviceInfo = Tools.getDeviceInfo()
            if (deviceInfo != null) {
                inputData["deviceParam"] = deviceInfo
            }

            inputData["rideId"] = rideId as String
            output = getApiAsync("", inputData, null,
                "$authToken/" + MyConstants.CANCEL_RIDE, context)

            var status: Int = CoroutineExecutor.STATUS_OK
            try {
                if (output?.status == CoroutineExecutor.STATUS_OK) {
                    val code = output.responseEntity!!["code"] as String
                    val respMsg = output.responseEntity!!["respMsg"] as Map<String, Any>
                    Console.debug(String.format("::Response=%s respMsg=%s", code, respMsg))
                    if ("0" == code) {
                        output.responseEntity = respMsg
                        status = CoroutineExecutor.STATUS_OK
                    } else {
                        status = 1
                    }
                } else {
                    status = 1
                }
            } catch (ex: Exception) {
                Console.printThrowable(ex)
                status = CoroutineExecutor.STATUS_INTERNAL_ERROR
            } finally {
                output?.status = status
            }
            return output
        } catch (e: Exception) {
            Console.printThrowable(e)
            CoroutineExecutor.STATUS_INTERNAL_ERROR
        }
        return null

    }


    /**
     * Same shape as endRide against ACCEPT_RIDE; the toast in the token check uses the passed
     * context and is shown before the null return.
     */
    suspend fun acceptRide(rideId: String?, context: Context): CoroutinesResponse? {
        var output: CoroutinesResponse? = null

        try {
            val authToken = PreferenceUtility.getString(context,MyConstants.O_AUTH_TOKEN,"")

            if (UiUtility.isEmptyString(authToken)) {
                Toast.makeText(
                    context,
                    "OOPS! Something went wrong",
                    Toast.LENGTH_SHORT
                ).show()
                return null

            }

            val inputData = HashMap<String, Any?>()
            val deviceInfo = Tools.getDeviceInfo()
            if (deviceInfo != null) {
                inputData["deviceParam"] = deviceInfo
            }

            inputData["rideId"] = rideId as String
            output = getApiAsync("", inputData, null,
                "$authToken/" + MyConstants.ACCEPT_RIDE, context)

            var status: Int = CoroutineExecutor.STATUS_OK
            try {
                if (output?.status == CoroutineExecutor.STATUS_OK) {
                    val code = output.responseEntity!!["code"] as String
                    val respMsg = output.responseEntity!!["respMsg"] as Map<String, Any>
                    Console.debug(String.format("::Response=%s respMsg=%s", code, respMsg))
                    if ("0" == code) {
                        output.responseEntity = respMsg
                        status = CoroutineExecutor.STATUS_OK
                    } else {
                        status = 1
                    }
                } else {
                    status = 1
                }
            } catch (ex: Exception) {
                Console.printThrowable(ex)
                status = CoroutineExecutor.STATUS_INTERNAL_ERROR
            } finally {
                output?.status = status
            }
            return output
        } catch (e: Exception) {
            Console.printThrowable(e)
            CoroutineExecutor.STATUS_INTERNAL_ERROR
        }
        return null

    }

    /**
     * Logs in with email and password and, unlike the ride calls, needs no stored token: the URL
     * is URL_LOGIN alone. Status handling matches startRide, so a rejected login comes back as
     * status 1 with the full body. No token from the reply is saved here; that is left to the
     * caller.
     */
    suspend fun loginDriver(
        userId: String?, password: String?,
        context: Context
    ): CoroutinesResponse? {
        var output: CoroutinesResponse? = null
        try {
            val inputData = HashMap<String, Any?>()
            val deviceInfo = Tools.getDeviceInfo()
            if (deviceInfo != null) {
                inputData["deviceParam"] = deviceInfo
            }

            // userId is sent under the key "email"; both casts throw on null, ending in a null
            // return rather than a request with missing credentials.
            inputData["email"] = userId as String
            inputData["password"] = password as String
            output = getApiAsync("", inputData, null,
                MyConstants.URL_LOGIN, context)

            var status: Int = CoroutineExecutor.STATUS_OK
            try {
                if (output?.status == CoroutineExecutor.STATUS_OK) {
                    val code = output.responseEntity!!["code"] as String
                    val respMsg = output.responseEntity!!["respMsg"] as Map<String, Any>
                    Console.debug(String.format("::Response=%s respMsg=%s", code, respMsg))
                    if ("0" == code) {
                        output.responseEntity = respMsg
                        status = CoroutineExecutor.STATUS_OK
                    } else {
                        status = 1
                    }
                } else {
                    status = 1
                }

            } catch (ex: Exception) {
                Console.printThrowable(ex)

                status = CoroutineExecutor.STATUS_INTERNAL_ERROR

            } finally {
                output?.status = status
            }
            return output
        } catch (e: Exception) {
            Console.printThrowable(e)
            CoroutineExecutor.STATUS_INTERNAL_ERROR
        }
        return null

    }


    /**
     * Sends a token passed by the caller in the body under "token" to LOGIN_BY_TOKEN; the stored
     * auth token is not read and does not appear in the URL.
     */
    suspend fun loginDriverByToken(
        token: String?,
        context: Context
    ): CoroutinesResponse? {
        var output: CoroutinesResponse? = null
        try {
            val inputData = HashMap<String, Any?>()
            val deviceInfo = Tools.getDeviceInfo()
            if (deviceInfo != null) {
                inputData["deviceParam"] = deviceInfo
            }

            inputData["token"] = token as String
            output = getApiAsync("", inputData, null,
                MyConstants.LOGIN_BY_TOKEN, context)

            var status: Int = CoroutineExecutor.STATUS_OK
            try {
                if (output?.status == CoroutineExecutor.STATUS_OK) {
                    val code = output.responseEntity!!["code"] as String
                    val respMsg = output.responseEntity!!["respMsg"] as Map<String, Any>
                    Console.debug(String.format("::Response=%s respMsg=%s", code, respMsg))
                    if ("0" == code) {
                        output.responseEntity = respMsg
                        status = CoroutineExecutor.STATUS_OK
                    } else {
                        status = 1
                    }
                } else {
                    status = 1
                }

            } catch (ex: Exception) {
                Console.printThrowable(ex)

                status = CoroutineExecutor.STATUS_INTERNAL_ERROR

            } finally {
                output?.status = status
            }
            return output
        } catch (e: Exception) {
            Console.printThrowable(e)
            CoroutineExecutor.STATUS_INTERNAL_ERROR
        }
        return null

    }


    /**
     * Sends the full profile to PROFILE_UPDATE under the token path. Unlike the other calls the
     * fields are stored without casts, so null arguments do not throw; they go into the map as
     * null values and the executor decides how they are encoded.
     */
    suspend fun driverProfileUpdate(
        userId: String?, firstName: String?,
        lastName: String?, mobileNo: String?, password: String?,
        vehicleNo: String?, vehicletype: String?, gender: String?,
        dob: String?, insurance: String?, license_no: String?,
        panCard: String?, rcBook: String?, context: Context
    ): CoroutinesResponse? {
        var output: CoroutinesResponse? = null

        try {
            val authToken = PreferenceUtility.getString(context,MyConstants.O_AUTH_TOKEN,"")

            if (UiUtility.isEmptyString(authToken)) {
                Toast.makeText(
                    context,
                    "OOPS! Something went wrong",
                    Toast.LENGTH_SHORT
                ).show()
                return null

            }

            val inputData = HashMap<String, Any?>()
            val deviceInfo = Tools.getDeviceInfo()
            if (deviceInfo != null) {
                inputData["deviceParam"] = deviceInfo
            }

            // Some keys differ from the parameter names: userId is sent as "email" and dob as
            // "dateOfBirth"; these keys, not the parameter names, are what the server receives.
            inputData["email"] = userId
            inputData["firstName"] = firstName
            inputData["lastName"] = lastName
            inputData["mobileNo"] = mobileNo
            inputData["password"] = password
            inputData["gender"] = gender
            inputData["insurance"] = insurance
            inputData["license_no"] = license_no

            inputData["panCard"] = panCard
            inputData["rcBook"] = rcBook
            inputData["vehicleNo"] = vehicleNo
            inputData["vehicletype"] = vehicletype
            inputData["dateOfBirth"] = dob

            output = getApiAsync("", inputData, null,
                "$authToken/" + MyConstants.PROFILE_UPDATE, context)

            var status: Int = CoroutineExecutor.STATUS_OK
            try {
                if (output?.status == CoroutineExecutor.STATUS_OK) {
                    val code = output.responseEntity!!["code"] as String
                    val respMsg = output.responseEntity!!["respMsg"] as Map<String, Any>
                    Console.debug(String.format("::Response=%s respMsg=%s", code, respMsg))
                    if ("0" == code) {
                        output.responseEntity = respMsg
                        status = CoroutineExecutor.STATUS_OK
                    } else {
                        status = 1
                    }
                } else {
                    status = 1
                }

            } catch (ex: Exception) {
                Console.printThrowable(ex)

                status = CoroutineExecutor.STATUS_INTERNAL_ERROR

            } finally {
                output?.status = status
            }
            return output
        } catch (e: Exception) {
            Console.printThrowable(e)
            CoroutineExecutor.STATUS_INTERNAL_ERROR
        }
        return null

    }

    /**
     * Builds the same field map as driverProfileUpdate but needs no token and posts to
     * URL_REGISTER alone. It returns the executor's response untouched: status is whatever
     * CoroutineExecutor set and responseEntity is still the whole body, so the caller has to read
     * "code" and "respMsg" itself. Null is returned only when building the request throws.
     */
    suspend fun registerDriver(
        userId: String?, firstName: String?,
        lastName: String?, mobileNo: String?, password: String?,
        vehicleNo: String?, vehicletype: String?, gender: String?,
        dob: String?, insurance: String?, license_no: String?,
        panCard: String?, rcBook: String?, context: Context
    ): CoroutinesResponse? {
        try {
            val inputData = HashMap<String, Any?>()
            val deviceInfo = Tools.getDeviceInfo()
            if (deviceInfo != null) {
                inputData["deviceParam"] = deviceInfo
            }

            inputData["email"] = userId
            inputData["firstName"] = firstName
            inputData["lastName"] = lastName
            inputData["mobileNo"] = mobileNo
            inputData["password"] = password
            inputData["gender"] = gender
            inputData["insurance"] = insurance
            inputData["license_no"] = license_no

            inputData["panCard"] = panCard
            inputData["rcBook"] = rcBook
            inputData["vehicleNo"] = vehicleNo
            inputData["vehicletype"] = vehicletype
            inputData["dateOfBirth"] = dob
            return getApiAsync("", inputData, null,
                MyConstants.URL_REGISTER, context)
        } catch (e: Exception) {
            Console.printThrowable(e)
        }
        return null

    }

    /**
     * Runs CoroutineExecutor.executeOnCoroutines on the IO dispatcher and suspends until it
     * finishes, so a caller on the main thread is not blocked by the request. A new executor is
     * created per call. The job is started in a fresh CoroutineScope rather than the caller's, so
     * cancelling the caller ends the wait but not the job itself.
     */
    suspend fun getApiAsync(
        busiCode: String?, requestEntity: HashMap<String, Any?>,
        requestEntityList: List<Map<String, Any?>>?, callingFor: String?,
        context: Context
    ): CoroutinesResponse {
        return CoroutineScope(Dispatchers.IO).async {
            CoroutineExecutor().executeOnCoroutines(
                busiCode,
                requestEntity,
                null,
                callingFor,
                context
            )
        }.await()
    }


    /**
     * Downloads the URL into the app's files directory under DOWNLOAD_SONG_FILE_PATH. On success
     * status is STATUS_OK and dataString holds the saved path; otherwise status stays SERVER_ERROR
     * and this method does not set dataString. The OkHttp call is blocking and no dispatcher
     * switch happens here, so the calling thread waits until the whole body is read and written.
     */
    suspend fun downloadFileSync(context: Context?, downloadUrl: String?): CoroutinesResponse {
        val baseUrl = downloadUrl
        val output = CoroutinesResponse()
        var outputPathParent: File? = null
        try {
            outputPathParent =
                File(UiUtility.getAppFilesDirectoryPath(context!!) + "/" + MyConstants.DOWNLOAD_SONG_FILE_PATH)
            // mkdir creates only the last directory, so the app files directory must already
            // exist; if the target directory is absent later, createNewFile throws and the catch
            // below leaves status at SERVER_ERROR.
            if (!outputPathParent.exists()) {
                outputPathParent.mkdir()
            }
        } catch (exp: Exception) {
            MyExceptionHandler.handle(exp)
        }
        // Example: a URL that UiUtility.getFileName maps to song1 is saved as the directory path,
        // a slash and song1.mp3; two URLs with the same name write to the same file, and
        // FileOutputStream truncates it, so the later download replaces the earlier one.
        val destinationFile = outputPathParent?.path + "/" + UiUtility.getFileName(baseUrl) + ".mp3"
        try {
            // Setting SERVER_ERROR before the request means the early return and every exception
            // both leave the caller with that status.
            var status: Int = CoroutineExecutor.SERVER_ERROR
            output.status = status
            val response: Response
            val request =
                Request.Builder()
                    .url(baseUrl)
                    .build()
            val client = OkHttpClient()
            response = client.newCall(request).execute()

            // A failed HTTP response is logged and nothing is written; the status stays SERVER_ERROR.
            if (!response.isSuccessful) {
                Console.debug("Failed to download file")
                response.close()
                return output
            }
            // createNewFile returns false without throwing when the file already exists. bytes()
            // reads the whole body into memory before the write, and use closes the stream even if
            // the write throws.
            File(destinationFile).createNewFile()
            FileOutputStream(destinationFile).use {
                it.write(response.body()!!.bytes())
            }

            output.dataString = destinationFile
            status = CoroutineExecutor.STATUS_OK
            output.status = status
        } catch (exp: Exception) {
            // Exceptions from the request, the body read or the file write end here; an empty or
            // partly written file may remain while status stays SERVER_ERROR.
            MyExceptionHandler.handle(exp)
        }

        return output

    }


    /**
     * Returns the response body as text in dataString. The status is SERVER_ERROR if the request
     * throws or the server answers with an error status.
     */
    suspend fun fetchMusicFiles(downloadUrl: String?): CoroutinesResponse {
        val baseUrl = downloadUrl
        val output = CoroutinesResponse()
        try {
            var status: Int = CoroutineExecutor.SERVER_ERROR
            output.status = status
            val response: Response
            // The builder is kept unbuilt so the Accept header can be added before build() in the
            // execute call; the reply is asked for as JSON but stored as raw text.
            val request =
                Request.Builder()
                    .url(baseUrl)
                    .get()
            request.addHeader(
                "Accept",
                "application/json"
            )
            // A new OkHttpClient is created on every call, as in downloadFileSync, so each call
            // gets its own client.
            val client = OkHttpClient()
            // execute() blocks the calling thread; this method does not change dispatcher.
            response = client.newCall(request.build()).execute()

            // A non-successful response is logged and the status stays SERVER_ERROR.
            if (!response.isSuccessful) {
                Console.debug("Failed to fetch data")
                response.close()
                return output
            }
            // string() reads and closes the body. If body() is null, the safe call gives null and
            // toString() stores the text "null", so dataString is not null after this line.
            output.dataString = response.body()?.string().toString()
            // STATUS_OK here means the HTTP code was successful and no exception was thrown.
            status = CoroutineExecutor.STATUS_OK
            output.status = status
        } catch (exp: Exception) {
            // After an exception status remains SERVER_ERROR and dataString keeps whatever value
            // it had before.
            MyExceptionHandler.handle(exp)
        }

        return output

    }


}
