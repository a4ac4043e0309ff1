/*
 * Reduces the system's active network to one of three int codes, which callers compare against the
 * constants below.
 */
package com.lanvevo.tokbiz.InternetCheck;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    /**
     * The kind of the active network: TYPE_WIFI, TYPE_MOBILE, or TYPE_NOT_CONNECTED (0) when there
     * is none.
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as not connected, and any connected
        // type other than Wi-Fi (Ethernet, for instance) is reported as TYPE_MOBILE.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            }
            return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }
}
