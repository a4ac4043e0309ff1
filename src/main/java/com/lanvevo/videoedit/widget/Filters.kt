package com.lanvevo.videoedit.widget

import android.content.Context
import android.hardware.camera2.CameraMetadata

/**
 * The filters offered on the camera screen, in the order they are listed there. A recording made
 * with android.media.MediaRecorder can only carry the colour effects the camera itself applies, so
 * each filter stands for the nearest camera effect; filters with no such effect leave the picture
 * as it is.
 */
enum class Filters {
    NORMAL,
    BILATERAL,
    BOX_BLUR,
    BULGE_DISTORTION,
    CGA_COLOR_SPACE,
    GAUSSIAN_BLUR,
    GLAY_SCALE,
    INVERT,
    LOOKUP_TABLE,
    MONOCHROME,
    OVERLAY,
    SEPIA,
    SHARPEN,
    SPHERE_REFRACTION,
    TONE_CURVE,
    TONE,
    VIGNETTE,
    WEAKPIXELINCLUSION,
    FILTER_GROUP;

    companion object {

        /**
         * The camera effect (CameraMetadata.CONTROL_EFFECT_MODE_*) for a filter, as
         * CameraRecorder.setFilter takes it.
         */
        fun getFilterInstance(filter: Filters, context: Context): Int {
            return when (filter) {
                GLAY_SCALE, MONOCHROME -> CameraMetadata.CONTROL_EFFECT_MODE_MONO
                INVERT -> CameraMetadata.CONTROL_EFFECT_MODE_NEGATIVE
                SEPIA -> CameraMetadata.CONTROL_EFFECT_MODE_SEPIA
                CGA_COLOR_SPACE, TONE -> CameraMetadata.CONTROL_EFFECT_MODE_POSTERIZE
                TONE_CURVE, OVERLAY -> CameraMetadata.CONTROL_EFFECT_MODE_SOLARIZE
                LOOKUP_TABLE -> CameraMetadata.CONTROL_EFFECT_MODE_AQUA
                else -> CameraMetadata.CONTROL_EFFECT_MODE_OFF
            }
        }
    }
}
