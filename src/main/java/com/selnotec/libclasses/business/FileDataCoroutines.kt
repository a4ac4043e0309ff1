/*
 * Gathers the app's song lists from local folders and fetches data and a session from a server.
 * The song methods scan a folder and return either a name-to-path map or a JSON string with a list
 * and an "ok" status. When the music folder has no files, it is first filled with twenty bundled
 * raw tracks. getDataFromApi runs a blocking GET through getUrlDataAsync and wraps the outcome in
 * a CoroutinesResponse whose status is STATUS_OK or 1. getTranseKey runs a handshake: it makes an
 * RSA key pair, sends the public key through CoroutineExecutor, and on code "0" stores the
 * returned session id in Session and the ApiClient.
 */
package com.selnotec.libclasses.business

import android.content.Context
import android.util.Log

import com.lanvevo.tokbiz.Utility.URLs
import com.lanvevo.videoedit.MyConstants
import com.lanvevo.videoedit.R
import com.lanvevo.videoedit.Utility.UiUtility
import com.lanvevo.videoedit.ffmpeg.utils.Utils
import com.lanvevo.videoedit.network.CoroutineExecutor
import com.lanvevo.videoedit.network.CoroutinesResponse
import com.lanvevo.videoedit.network.Session
import com.lanvevo.videoedit.network.net.ApiClient
import com.lanvevo.videoedit.network.utils.Console
import com.lanvevo.videoedit.network.utils.RsaPayload
import com.lanvevo.videoedit.network.utils.Tools
import com.lanvevo.videoedit.utilities.MyExceptionHandler

import java.io.File
import java.net.HttpURLConnection
import java.security.Key
import java.security.interfaces.RSAPublicKey
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONObject

class FileDataCoroutines {

    /**
     * Holds the key pair from the most recent handshake; each getTranseKeyAsync call replaces it
     * before the request is sent.
     */
    private var keys: Map<String, Key>? = null
    suspend fun getDataFromApi(fileName: String): CoroutinesResponse {

        // The call runs in GlobalScope and is awaited at once, so the caller suspends until the
        // blocking GET returns. Because the job is not a child of the caller, cancelling the
        // caller does not stop the request.
        return GlobalScope.async {
            getUrlDataAsync(fileName)
        }.await()
    }

    /**
     * Maps each file name, as returned by UiUtility.getFileName, to its absolute path. If two
     * files give the same name, the one listed later overwrites the earlier entry. An empty or
     * unlistable folder gives an empty map.
     */
    @Suppress("NAME_SHADOWING")
    suspend fun getDownloadedSongsList(mContext: Context): HashMap<String, String?> {

        val songlist: HashMap<String, String?> = HashMap()

        val directoryPath =
            (UiUtility.getAppFilesDirectoryPath(mContext) + "/" + MyConstants.DOWNLOAD_SONG_FILE_PATH)
        val directory = File(directoryPath)

        // mkdir creates only the last folder level; if a parent is missing, the folder stays
        // absent, listFiles returns null and the result is empty.
        if (!directory.exists())
            directory.mkdir()


        val fileList = directory.listFiles()
        if (directory.exists() && fileList != null && fileList.isNotEmpty()) {
            for (file in fileList) {
                if (file is File) {
                    songlist[UiUtility.getFileName(file.absolutePath)] =
                        file.absolutePath
                }

            }
        }

        return songlist
    }

    /**
     * Returns text shaped like
     * {"list":[{"title":"Music1","subtitle":"","audioURL":"/…/Music1.mp3"}],"status":"ok"}. The
     * status is "ok" even when the list ends up empty.
     */
    suspend fun copySongsList(mContext: Context): String? {

        val directoryPath = (UiUtility.getMusicFilesDirectoryPath(mContext))
        val directory = File(directoryPath)
        val jsonArray = JSONArray()

        if (!directory.exists())
            directory.mkdir()


        val exists = directory.exists()


        val fileList = directory.listFiles()
        // A folder that already holds files is listed as it is; the bundled tracks are copied only
        // when the folder is empty or cannot be listed.
        if (exists && fileList != null && fileList.isNotEmpty()) {
            for (file2 in fileList) {
                if (file2 is File) {

                    jsonArray.put(JSONObject().also {
                        it.put("title", UiUtility.getFileName(file2.absolutePath))
                        it.put("subtitle", "")
                        it.put("audioURL", file2.absolutePath)
                    })
                }

            }
        } else {
            // No music yet: copy the bundled tracks, then list them
            Utils.copyMusicFileToExternalStorage(R.raw.music1, "${directory.absolutePath}/Music1.mp3",mContext)
            Utils.copyMusicFileToExternalStorage(R.raw.music2, "${directory.absolutePath}/Music2.mp3",mContext)
            Utils.copyMusicFileToExternalStorage(R.raw.music3, "${directory.absolutePath}/Music3.mp3",mContext)
            Utils.copyMusicFileToExternalStorage(R.raw.music4, "${directory.absolutePath}/Music4.mp3",mContext)
            Utils.copyMusicFileToExternalStorage(R.raw.music5, "${directory.absolutePath}/Music5.mp3",mContext)
            Utils.copyMusicFileToExternalStorage(R.raw.music6, "${directory.absolutePath}/Music6.mp3",mContext)
            Utils.copyMusicFileToExternalStorage(R.raw.music7, "${directory.absolutePath}/Music7.mp3",mContext)
            Utils.copyMusicFileToExternalStorage(R.raw.music8, "${directory.absolutePath}/Music8.mp3",mContext)
            Utils.copyMusicFileToExternalStorage(R.raw.music9, "${directory.absolutePath}/Music9.mp3",mContext)
            Utils.copyMusicFileToExternalStorage(R.raw.music10, "${directory.absolutePath}/Music10.mp3",mContext)
            Utils.copyMusicFileToExternalStorage(R.raw.music11, "${directory.absolutePath}/Music11.mp3",mContext)
            Utils.copyMusicFileToExternalStorage(R.raw.music12, "${directory.absolutePath}/Music12.mp3",mContext)
            Utils.copyMusicFileToExternalStorage(R.raw.music13, "${directory.absolutePath}/Music13.mp3",mContext)
            Utils.copyMusicFileToExternalStorage(R.raw.music14, "${directory.absolutePath}/Music14.mp3",mContext)
            Utils.copyMusicFileToExternalStorage(R.raw.music15, "${directory.absolutePath}/Music15.mp3",mContext)
            Utils.copyMusicFileToExternalStorage(R.raw.music16, "${directory.absolutePath}/Music16.mp3",mContext)
            Utils.copyMusicFileToExternalStorage(R.raw.music17, "${directory.absolutePath}/Music17.mp3",mContext)
            Utils.copyMusicFileToExternalStorage(R.raw.music18, "${directory.absolutePath}/Music18.mp3",mContext)
            Utils.copyMusicFileToExternalStorage(R.raw.music19, "${directory.absolutePath}/Music19.mp3",mContext)
            Utils.copyMusicFileToExternalStorage(R.raw.music20, "${directory.absolutePath}/Music20.mp3",mContext)

            // Lists the folder again after the copies, so the result holds whatever files now
            // exist there, not only the 20 bundled tracks; a folder that cannot be listed gives
            // an empty list.
            for (file in directory.listFiles().orEmpty()) {
                if (file is File) {

                    jsonArray.put(JSONObject().also {
                        it.put("title", UiUtility.getFileName(file.absolutePath))
                        it.put("subtitle", "")
                        it.put("audioURL", file.absolutePath)
                    })
                }
            }
        }

        // The list is wrapped together with a fixed status, and the whole object is returned as a
        // string rather than a JSONObject.
        return (JSONObject().also {
            it.put("list", jsonArray)
            it.put("status", "ok")
        }).toString()
    }

    /**
     * Blocks the calling thread for the whole request. The result falls into one of three
     * outcomes: status STATUS_OK with the body in dataString; status 1 with the body under
     * "Response" for a non-200 reply; or status 1 with "Response" set to "error" when any
     * exception is thrown.
     */
    fun getUrlDataAsync(url_api: String): CoroutinesResponse {
        var startTime = System.currentTimeMillis()
        var coroutinesResponse: CoroutinesResponse? = CoroutinesResponse()

        var responseResult = true

        lateinit var responseString: String
        val responseEntity: HashMap<String, Any> = HashMap()

        try {
            // A new client is built on each call, with 10-second connect and read timeouts and a
            // 30-second write timeout.
            val myHttpClient = OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .build()

            // URLs.server turns the url_api argument into the full request URL; a malformed result
            // throws here and lands in the catch below.
            val requestBuilder = Request.Builder().url(URLs.server(url_api)).get()


            /**
             * Add Headers to Request
             */
            requestBuilder.addHeader("Accept", "application/json")

            val request = requestBuilder.build()
            Log.d("Request", request.toString())
            // execute() is synchronous, which is why callers wrap this method in a coroutine.
            val response = myHttpClient.newCall(request).execute()


            Log.d("Request", "Time in Zla : " + (System.currentTimeMillis() - startTime))
            // Only an exact 200 counts as success; a 201 or 204 takes the error branch even though
            // its body is still read.
            responseResult = response.code() == HttpURLConnection.HTTP_OK
            // If the body is null, the assertion throws and the outer catch reports "error";
            // string() reads the whole body into memory.
            responseString = response.body()!!.string()

        } catch (e: Exception) {
            // Timeouts, connection failures and URL errors all end here, so their responses look
            // the same to callers.
            Log.d("responseString", "error")
            responseEntity["Response"] = "error"
            coroutinesResponse!!.responseEntity = responseEntity
            coroutinesResponse.status = 1
            e.printStackTrace()
            return coroutinesResponse
        }


        // On success, callers read the body from dataString; status is the only other field set in
        // this branch.
        if (responseResult) {
            try {

                Log.d("responseString", responseString)

                responseEntity["Response"] = responseString
                coroutinesResponse!!.dataString = responseString
                coroutinesResponse.status = CoroutineExecutor.STATUS_OK

            } catch (e: Exception) {
                Log.d("responseString", responseString)
                responseEntity["Response"] = responseString
                coroutinesResponse!!.responseEntity = responseEntity
                coroutinesResponse.status = 1
                e.printStackTrace()
                return coroutinesResponse

            }

        } else {

            // For a non-200 reply, the server's own body text is put under "Response". Callers can
            // tell it apart from a transport failure only by that text, since both use status 1.
            try {

                Log.d("responseString", responseString)

                responseEntity["Response"] = responseString
                coroutinesResponse!!.responseEntity = responseEntity
                coroutinesResponse.status = 1

            } catch (e: Exception) {
                Log.d("responseString", responseString)
                responseEntity["Response"] = responseString
                coroutinesResponse!!.responseEntity = responseEntity
                coroutinesResponse.status = 1
                e.printStackTrace()
                return coroutinesResponse

            }
        }

        return coroutinesResponse!!


    }

    suspend fun getFileDetailAsync(
        busiCode: String,
        requestEntity: HashMap<String, Any>,
        requestEntityList: List<Map<String, Any>>?,
        context: Context
    ): CoroutinesResponse {
        // Forwards busiCode and requestEntity to CoroutineExecutor.executeOnCoroutines, passing
        // null and an empty string for its third and fourth arguments.
        return GlobalScope.async {
            CoroutineExecutor().executeOnCoroutines(busiCode, requestEntity, null, "", context)
        }.await()
    }

    /**
     * Suspending wrapper that runs the handshake in GlobalScope and waits for its result.
     */
    suspend fun getTranseKey(context: Context): CoroutinesResponse {
        return GlobalScope.async {
            getTranseKeyAsync(context)
        }.await()
    }

    /**
     * Sends the GetTransKey handshake with a fresh RSA public key and stores the returned session id.
     */
    suspend fun getTranseKeyAsync(context: Context): CoroutinesResponse {
        val status: Int = CoroutineExecutor.STATUS_OK
        val requestEntity: HashMap<String, Any> = HashMap()
        val busiCode = "GetTransKey"

        // A fresh key pair is made on every handshake, so any earlier pair in keys is discarded.
        keys = RsaPayload.generateRSAKeyPair()
        val rsaPublicKey: RSAPublicKey = keys!![RsaPayload.PUBLIC_KEY] as RSAPublicKey
        val busiParams: MutableMap<String, Any> = HashMap()
        busiParams["type"] = 0
        busiParams["key"] = RsaPayload.wrapPublicKey(rsaPublicKey)

        val deviceParam = Tools.getDeviceInfoHanshake()
        // Device information is sent only when Tools returns some; otherwise the request carries
        // just the type and the key.
        if (deviceParam != null) {
            busiParams["deviceParam"] = deviceParam
        }

        val transactionId: String = ApiClient.generateTransactionId()

        requestEntity["busiParams"] = busiParams
        requestEntity["busiCode"] = busiCode

        requestEntity["transactionId"] = transactionId
        // The handshake request is marked as not encrypted.
        requestEntity["isEncrypt"] = false

        val responseJson = getFileDetailAsync(busiCode, requestEntity, null, context)

        // A non-OK status from the executor is returned unchanged, with no parsing of its body.
        if (responseJson.status == CoroutineExecutor.STATUS_OK) {
            try {

                // A missing or non-String code, or a respMsg that is not a map, throws here. The
                // catch below then changes the status to STATUS_INTERNAL_ERROR.
                val code = responseJson.responseEntity!!["code"] as String
                val respMsg = responseJson.responseEntity!!["respMsg"] as Map<String, Any>


                Console.debug(
                    String.format(
                        "JioPreviewOffer::GetFileDetail=%s respMsg=%s",
                        code,
                        respMsg
                    )
                )
                // For code "0", the caller receives respMsg as responseEntity instead of the outer
                // envelope. Any other code keeps the full entity and the OK status.
                if ("0" == code) {
                    responseJson.responseEntity = respMsg
                    respMsg.let {

                        var sessionId = it["sessionId"] as String?
                        Console.debug(
                            String.format(Locale.US, "ApiClient::handshake:sessionId=%s", sessionId)
                        )
                        // If sessionId is absent, the assertion throws before Session or the
                        // client are changed, and the result becomes STATUS_INTERNAL_ERROR.
                        Session.getSession().sessionid = sessionId!!
                        ApiClient.getMappClient().sessionId = sessionId
                        Session.getSession().lastActivityTimeStamp = System.currentTimeMillis()

                        // A failure while saving is passed to MyExceptionHandler and does not
                        // change the status. The in-memory session and the client keep the new id.
                        try {
                            Session.getSession().sessionid = sessionId
                            Session.getSession().save()
                        } catch (e: java.lang.Exception) {
                            MyExceptionHandler.handle(e)
                        }
                    }

                }
            } catch (e: java.lang.Exception) {
                Console.printThrowable(e)
                responseJson.status = CoroutineExecutor.STATUS_INTERNAL_ERROR

            }
        }
        return responseJson
    }
}
