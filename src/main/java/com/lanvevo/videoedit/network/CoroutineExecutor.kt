package com.lanvevo.videoedit.network

import android.content.Context

import com.lanvevo.tokbiz.Utility.URLs
import com.lanvevo.videoedit.MyConstants
import com.lanvevo.videoedit.network.net.ApiClient
import com.lanvevo.videoedit.network.utils.Console

import java.io.IOException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Sends one call to the video editor's server and turns the answer into a CoroutinesResponse.
 * The call is a POST of requestEntity as JSON to SERVER_ADDRESS/BASE_PATH/callingFor (busiCode
 * when callingFor is empty). Status STATUS_OK means an HTTP 200 answer, parsed into
 * responseEntity (a JSON object, as HashMaps and ArrayLists) or responseEntityList (a JSON
 * array), with the text in dataString. Blocking: run it off the main thread.
 */
class CoroutineExecutor {

    fun executeOnCoroutines(
        busiCode: String?,
        requestEntity: Map<String, Any?>,
        requestEntityList: List<Map<String, Any?>>?,
        callingFor: String?,
        context: Context
    ): CoroutinesResponse {
        val output = CoroutinesResponse()
        try {
            val path = if (callingFor.isNullOrEmpty()) busiCode ?: "" else callingFor
            val url = URLs.server(MyConstants.SERVER_ADDRESS) + "/" + MyConstants.BASE_PATH + path

            val body: Any = if (requestEntityList != null) {
                toJson(requestEntityList)
            } else {
                toJson(requestEntity)
            }
            Console.debug(TAG, "POST $url")
            val result = ApiClient.getMappClient().postJson(url, body.toString())
            Console.debug(TAG, "HTTP ${result.first} ${result.second}")

            output.dataString = result.second
            val parsed = parse(result.second)
            if (parsed is HashMap<*, *>) {
                @Suppress("UNCHECKED_CAST")
                output.responseEntity = parsed as HashMap<String, Any>
            } else if (parsed is ArrayList<*>) {
                @Suppress("UNCHECKED_CAST")
                output.responseEntityList = parsed as List<Map<String, Any>>
            }
            output.status = if (result.first == 200) STATUS_OK else SERVER_ERROR
        } catch (e: IOException) {
            Console.printThrowable(e)
            output.status = SERVER_ERROR
        } catch (e: Exception) {
            Console.printThrowable(e)
            output.status = STATUS_INTERNAL_ERROR
        }
        return output
    }

    private fun toJson(value: Any?): Any {
        return when (value) {
            null -> JSONObject.NULL
            is Map<*, *> -> {
                val json = JSONObject()
                for ((key, item) in value) {
                    json.put(key.toString(), toJson(item))
                }
                json
            }
            is List<*> -> {
                val json = JSONArray()
                for (item in value) {
                    json.put(toJson(item))
                }
                json
            }
            else -> value
        }
    }

    /**
     * The answer's JSON as HashMap / ArrayList / String / Number / Boolean; null when the text is
     * not JSON.
     */
    private fun parse(text: String): Any? {
        if (text.isBlank()) {
            return null
        }
        return try {
            fromJson(JSONTokener(text).nextValue())
        } catch (e: JSONException) {
            null
        }
    }

    private fun fromJson(value: Any?): Any? {
        return when (value) {
            is JSONObject -> {
                val map = HashMap<String, Any?>()
                val keys = value.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    map[key] = fromJson(value.get(key))
                }
                map
            }
            is JSONArray -> {
                val list = ArrayList<Any?>()
                for (i in 0 until value.length()) {
                    list.add(fromJson(value.get(i)))
                }
                list
            }
            JSONObject.NULL -> null
            else -> value
        }
    }

    companion object {
        private const val TAG = "CoroutineExecutor"
        const val STATUS_OK = 0
        const val SERVER_ERROR = 2
        const val STATUS_INTERNAL_ERROR = 3
    }
}
