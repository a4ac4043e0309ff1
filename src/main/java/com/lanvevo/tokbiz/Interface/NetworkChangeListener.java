package com.lanvevo.tokbiz.Interface;

/**
 * Told when the device goes online or offline, and over which kind of network.
 */
public interface NetworkChangeListener {
    enum NetworkType {
        WIFI, MOBILE, OFFLINE
    }

    void networkChanged(boolean networkstatus, NetworkType type);
}
