package com.lanvevo.videoedit.network.net

import java.util.UUID
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * The HTTP client of the video editor's server calls: one shared instance that carries the
 * session id from the key handshake and posts JSON bodies.
 */
class ApiClient private constructor() {

    var sessionId: String? = null

    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30L, TimeUnit.SECONDS)
        .readTimeout(30L, TimeUnit.SECONDS)
        .writeTimeout(30L, TimeUnit.SECONDS)
        .build()

    /**
     * Posts the JSON text to url and returns the HTTP code with the body text.
     */
    fun postJson(url: String, json: String): Pair<Int, String> {
        val requestBuilder = Request.Builder()
            .url(url)
            .post(RequestBody.create(JSON, json))
            .addHeader("Accept", "application/json")
        if (sessionId != null) {
            requestBuilder.addHeader("sessionId", sessionId!!)
        }
        val response = httpClient.newCall(requestBuilder.build()).execute()
        response.use {
            return Pair(it.code(), it.body()?.string() ?: "")
        }
    }

    companion object {
        private val JSON: MediaType? = MediaType.parse("application/json; charset=utf-8")
        private var mappClient: ApiClient? = null

        @Synchronized
        fun getMappClient(): ApiClient {
            if (mappClient == null) {
                mappClient = ApiClient()
            }
            return mappClient!!
        }

        fun generateTransactionId(): String {
            return UUID.randomUUID().toString().replace("-", "")
        }
    }
}
