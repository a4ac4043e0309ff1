package com.lanvevo.tokbiz.AttechImageVideo;

import android.provider.MediaStore;

import com.lanvevo.tokbiz.R;

/**
 * Lets the user choose one video of the device, as AttechImage does for images: "Done" returns
 * RESULT_OK with its file path as the string extra "result".
 */
public class AttachVideo extends AttechImage {
    public AttachVideo() {
        title = R.string.selectvideoupload;
        media = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }
}
