/*
 * Gives device identifiers as strings; only the Android ID is read from the system, and a null
 * setting becomes an empty string.
 */
package com.obdeno.jibu.util

import android.content.Context
import android.provider.Settings

/**
 * Device identifiers; "" where the device gives nothing (no permission for IMEI or MAC, no OAID SDK).
 */
object DeviceInfo {
    fun getOaid(): String = ""

    fun getImei(context: Context): String = ""

    fun getMac(context: Context): String = ""

    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
