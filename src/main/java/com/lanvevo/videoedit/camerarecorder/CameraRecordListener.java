package com.lanvevo.videoedit.camerarecorder;

/**
 * Events of a CameraRecorder. They arrive on the recorder's camera thread, except
 * onCameraThreadFinish, which is posted to the main thread once the camera thread has ended.
 */
public interface CameraRecordListener {
    void onGetFlashSupport(boolean flashSupport);

    void onRecordComplete();

    void onRecordStart();

    void onError(Exception exception);

    void onCameraThreadFinish();
}
