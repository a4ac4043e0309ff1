/*
 * Serializable description of a screen to open, carrying routing strings, display flags and an
 * arbitrary payload; the bundle is transient, so it is dropped when the model is serialized.
 */
package com.lanvevo.videoedit.main.model

import android.os.Bundle
import java.io.Serializable

open class CommonModel : Serializable {
    @JvmField var `object`: Any? = null
    @Transient var bundle: Bundle? = null
    var title: String? = ""
    var subTitle: String? = ""
    var actionTag: String? = "D001"
    var callAction: String? = ""
    var callActionUrl: String? = ""
    var headerVisibility: String? = "0"
    var appVersion: String? = "100"
    var versionType: String? = "0"
    var addToBackStack: Boolean? = true
    var isForVideo: Boolean? = false

    fun getObject(): Any? = `object`

    fun setObject(value: Any?) {
        `object` = value
    }

}
