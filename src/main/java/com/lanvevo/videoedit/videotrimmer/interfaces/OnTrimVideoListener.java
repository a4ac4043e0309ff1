/*
 * Callbacks for a trim run: its start, result Uri, error message or cancellation.
 */
package com.lanvevo.videoedit.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    void getResult(final Uri uri);
    void cancelAction();
    void onError(final String message);
    void onTrimStarted();
}
