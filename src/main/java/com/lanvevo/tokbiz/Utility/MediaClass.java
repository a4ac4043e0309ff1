package com.lanvevo.tokbiz.Utility;

import android.content.Context;
import android.net.Uri;

/**
 * File paths of picked media.
 */
public class MediaClass {

    /**
     * The file system path of a picked image, video or audio Uri; see FileUtils.getPath.
     */
    public static String getPath(Context context, Uri uri) {
        return FileUtils.getPath(context, uri);
    }
}
