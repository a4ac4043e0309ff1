// Stand-in for Google Play services GCM Network Manager (com.google.android.gms.gcm), which no
// registry serves: a plain stand-in with only the members the app uses.
package com.google.android.gms.gcm;

import android.os.Bundle;

/** The tag (and extras) of a scheduled task handed to GcmTaskService.onRunTask. */
public class TaskParams {
    private final String tag;
    private final Bundle extras;

    public TaskParams(String tag) {
        this(tag, null);
    }

    public TaskParams(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getExtras() {
        return extras;
    }
}
