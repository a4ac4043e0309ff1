// Stand-in for FFmpeg-Android (com.github.hiteshsondhi88.libffmpeg): the served library carries
// Android-only ffmpeg binaries that cannot run on this host, so the work is done by the ffmpeg
// executable found on the PATH (Debian's /usr/bin/ffmpeg). Only the members the app uses.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** Thrown by execute while an earlier ffmpeg command is still running. */
public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
