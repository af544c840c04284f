/*
 * Gives app-wide settings through one shared Config: the API host, a fixed channel name, and the
 * installed versionName read from the package manager.
 */
package com.obdeno.jibu.util

import com.obdeno.guess.R
import com.obdeno.jibu.App

object ChannelUtil {

    object AppInfo {
        val config = Config()
    }

    class Config {
        // The API host: the base_url setting, which a run may point elsewhere with -Djibu.baseUrl
        fun baseUrl(): String = System.getProperty("jibu.baseUrl") ?: App.instance.getString(R.string.base_url)

        fun channel(): String = "official"

        fun appVersion(): String =
            App.instance.packageManager.getPackageInfo(App.instance.packageName, 0).versionName
    }
}
