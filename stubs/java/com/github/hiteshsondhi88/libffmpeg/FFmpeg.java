// Stand-in for FFmpeg-Android (com.github.hiteshsondhi88.libffmpeg): the served library carries
// Android-only ffmpeg binaries that cannot run on this host, so the work is done by the ffmpeg
// executable found on the PATH (Debian's /usr/bin/ffmpeg). Only the members the app uses.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs ffmpeg commands one at a time in a background thread; the handler callbacks arrive on the
 * main thread.
 */
public class FFmpeg {
    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String ffmpegPath;
    private Process runningProcess;
    private Thread runningThread;

    private FFmpeg(Context context) {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg(context);
        }
        return instance;
    }

    /** The ffmpeg executable on the PATH, else /usr/bin/ffmpeg; null when there is none. */
    private static String findFfmpeg() {
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                if (dir.isEmpty()) {
                    continue;
                }
                File candidate = new File(dir, "ffmpeg");
                if (candidate.isFile() && candidate.canExecute()) {
                    return candidate.getAbsolutePath();
                }
            }
        }
        File fallback = new File("/usr/bin/ffmpeg");
        if (fallback.isFile() && fallback.canExecute()) {
            return fallback.getAbsolutePath();
        }
        return null;
    }

    /**
     * Looks for the ffmpeg executable. Reports onStart, onSuccess (found) or onFailure (not
     * found), onFinish.
     */
    public void loadBinary(final FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        ffmpegPath = findFfmpeg();
        final boolean found = ffmpegPath != null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler == null) {
                    return;
                }
                handler.onStart();
                if (found) {
                    handler.onSuccess();
                } else {
                    handler.onFailure();
                }
                handler.onFinish();
            }
        });
    }

    /**
     * Runs ffmpeg with cmd as its arguments (without the program name). ffmpeg's output lines go
     * to onProgress as they come; the whole output goes to onSuccess when ffmpeg exits with 0,
     * else to onFailure.
     */
    public synchronized void execute(String[] cmd, final FFmpegExecuteResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (isFFmpegCommandRunning()) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        if (ffmpegPath == null) {
            ffmpegPath = findFfmpeg();
        }
        final List<String> command = new ArrayList<String>();
        command.add(ffmpegPath != null ? ffmpegPath : "ffmpeg");
        if (cmd != null) {
            command.addAll(Arrays.asList(cmd));
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onStart();
                }
            }
        });
        runningThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                boolean success = false;
                try {
                    ProcessBuilder builder = new ProcessBuilder(command);
                    builder.redirectErrorStream(true);
                    Process process = builder.start();
                    synchronized (FFmpeg.this) {
                        runningProcess = process;
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progressLine = line;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (handler != null) {
                                    handler.onProgress(progressLine);
                                }
                            }
                        });
                    }
                    reader.close();
                    success = process.waitFor() == 0;
                } catch (Exception e) {
                    output.append(String.valueOf(e.getMessage()));
                } finally {
                    synchronized (FFmpeg.this) {
                        runningProcess = null;
                        runningThread = null;
                    }
                }
                final boolean ok = success;
                final String result = output.toString();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (handler == null) {
                            return;
                        }
                        if (ok) {
                            handler.onSuccess(result);
                        } else {
                            handler.onFailure(result);
                        }
                        handler.onFinish();
                    }
                });
            }
        });
        runningThread.start();
    }

    public synchronized boolean isFFmpegCommandRunning() {
        return runningThread != null && runningThread.isAlive();
    }

    /** Stops the running ffmpeg command, if any; true when one was stopped. */
    public synchronized boolean killRunningProcesses() {
        if (runningProcess != null) {
            runningProcess.destroy();
            return true;
        }
        return false;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
