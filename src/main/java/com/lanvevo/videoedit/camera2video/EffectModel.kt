package com.lanvevo.videoedit.camera2video

/**
 * One filter chip of the camera screen: the filter's name, its colour resource and its icon.
 */
class EffectModel {
    var name: String? = null
    var colorCode: Int = 0
    var image_drawable: Int = 0
}
