// Stand-in for Google Play services GCM Network Manager (com.google.android.gms.gcm), which no
// registry serves: a plain stand-in with only the members the app uses.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A service that runs scheduled tasks; subclasses do the work of one task in onRunTask. */
public abstract class GcmTaskService extends Service {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    public abstract int onRunTask(TaskParams taskParams);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
