/*
 * Serializable result container holding a status code plus optional map, map list, string or
 * Bundle payloads.
 */
package com.lanvevo.videoedit.network

import android.os.Bundle
import java.io.Serializable

class CoroutinesResponse : Serializable {
    var status = 0
    var responseEntity: Map<String,Any>? = null
    var responseEntityList: List<Map<String,Any>>? = null
    var dataString: String? = null
    var bundle: Bundle? = null
}
