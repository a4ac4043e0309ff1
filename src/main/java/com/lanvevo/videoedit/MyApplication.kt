package com.lanvevo.videoedit

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * The video editor's shared state inside the chat app: the application context that the host app
 * (MainApplication) sets at start, and one Volley queue for the editor's requests.
 */
class MyApplication {
    private var mRequestQueue: RequestQueue? = null

    private val requestQueue: RequestQueue
        get() {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(applicationContextNew)
            }
            return mRequestQueue!!
        }

    fun <T> addToRequestQueue(req: Request<T>, tag: String) {
        req.tag = tag
        requestQueue.add(req)
    }

    companion object {
        var applicationContextNew: Context? = null
        private var mInstance: MyApplication? = null

        @Synchronized
        fun getInstance(): MyApplication? {
            if (mInstance == null) {
                mInstance = MyApplication()
            }
            return mInstance
        }
    }
}
