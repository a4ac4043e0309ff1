// Stand-in for FFmpeg-Android (com.github.hiteshsondhi88.libffmpeg): the served library carries
// Android-only ffmpeg binaries that cannot run on this host, so the work is done by the ffmpeg
// executable found on the PATH (Debian's /usr/bin/ffmpeg). Only the members the app uses.
package com.github.hiteshsondhi88.libffmpeg;

/** An FFmpegExecuteResponseHandler whose callbacks do nothing; override the ones needed. */
public class ExecuteBinaryResponseHandler implements FFmpegExecuteResponseHandler {
    @Override
    public void onSuccess(String message) {
    }

    @Override
    public void onProgress(String message) {
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
