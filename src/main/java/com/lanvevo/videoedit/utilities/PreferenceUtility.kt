package com.lanvevo.videoedit.utilities

import android.content.Context

/**
 * The video editor's stored values (token, user details) in its own shared preferences file.
 */
object PreferenceUtility {
    private const val PREF_NAME = "videoedit_preferences"

    fun addString(context: Context, key: String, value: String?) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(key, value)
            .apply()
    }

    fun getString(context: Context, key: String, defaultValue: String?): String? {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getString(key, defaultValue)
    }
}
