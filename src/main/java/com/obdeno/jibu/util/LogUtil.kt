/*
 * Writes messages under the jibu tag; log and i both write at info level.
 */
package com.obdeno.jibu.util

import android.util.Log

object LogUtil {
    private const val TAG = "jibu"

    fun log(msg: String) {
        Log.i(TAG, msg)
    }

    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    fun d(msg: String) {
        Log.d(TAG, msg)
    }
}
