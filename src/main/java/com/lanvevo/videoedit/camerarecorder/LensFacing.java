package com.lanvevo.videoedit.camerarecorder;

import android.hardware.camera2.CameraCharacteristics;

/**
 * Which camera a CameraRecorder opens, as the camera2 LENS_FACING value it matches.
 */
public enum LensFacing {
    FRONT(CameraCharacteristics.LENS_FACING_FRONT),
    BACK(CameraCharacteristics.LENS_FACING_BACK);

    private final int facing;

    LensFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }
}
