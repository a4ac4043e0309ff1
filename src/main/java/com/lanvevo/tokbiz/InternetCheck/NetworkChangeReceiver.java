package com.lanvevo.tokbiz.InternetCheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Listens for connectivity changes and passes the new state on inside the app as the local
 * broadcast "NetworkStatus", with the extras "Online" (boolean) and "NetworkType"
 * (NetworkUtil.TYPE_WIFI, TYPE_MOBILE or TYPE_NOT_CONNECTED).
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int status = NetworkUtil.getConnectivityStatus(context);
        Intent networkStatus = new Intent("NetworkStatus");
        networkStatus.putExtra("Online", status != NetworkUtil.TYPE_NOT_CONNECTED);
        networkStatus.putExtra("NetworkType", status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(networkStatus);
    }
}
