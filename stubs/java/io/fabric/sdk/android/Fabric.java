/*
 * Stand-in for Fabric (the crash reporting SDK's host, not served by any registry): with() starts
 * nothing; the Crashlytics stand-in writes to the device log.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
