package com.lanvevo.videoedit.ffmpeg.tools

/**
 * Kind of file a tool hands to FFMpegCallback.onSuccess.
 */
object OutputType {
    const val TYPE_VIDEO = "video"
    const val TYPE_AUDIO = "audio"
    const val TYPE_GIF = "gif"
    // Tools that write several files report their output folder with these.
    const val TYPE_MULTIPLE_VIDEOS = "multiple_videos"
    const val TYPE_IMAGES = "images"
}
