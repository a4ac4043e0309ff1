/*
 * Holds one audio item's text fields; each lateinit field throws if it is read before it is set.
 */
package com.lanvevo.videoedit.camera2video

class AudioBean {

    lateinit var title: String
    lateinit var audioURL: String
    lateinit var count: String
    var fileNameWithOutExt: String? = null
    lateinit var subtitle: String
}
