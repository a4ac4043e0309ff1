// Stand-in for FFmpeg-Android (com.github.hiteshsondhi88.libffmpeg): the served library carries
// Android-only ffmpeg binaries that cannot run on this host, so the work is done by the ffmpeg
// executable found on the PATH (Debian's /usr/bin/ffmpeg). Only the members the app uses.
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Result of FFmpeg.execute: onStart, onProgress for each line ffmpeg prints, then onSuccess or
 * onFailure with all its output, then onFinish.
 */
public interface FFmpegExecuteResponseHandler extends ResponseHandler {
    void onSuccess(String message);

    void onProgress(String message);

    void onFailure(String message);
}
