package com.lanvevo.videoedit.network.utils

import android.os.Build
import java.util.Locale

/**
 * Describes the device for the "deviceParam" field of the requests.
 */
object Tools {

    fun getDeviceInfo(): HashMap<String, Any>? {
        val deviceInfo = HashMap<String, Any>()
        deviceInfo["os"] = "android"
        deviceInfo["osVersion"] = Build.VERSION.RELEASE ?: ""
        deviceInfo["sdkInt"] = Build.VERSION.SDK_INT
        deviceInfo["manufacturer"] = Build.MANUFACTURER ?: ""
        deviceInfo["model"] = Build.MODEL ?: ""
        deviceInfo["language"] = Locale.getDefault().language
        return deviceInfo
    }

    /**
     * The device description sent with the key handshake (GetTransKey).
     */
    fun getDeviceInfoHanshake(): HashMap<String, Any>? {
        return getDeviceInfo()
    }
}
