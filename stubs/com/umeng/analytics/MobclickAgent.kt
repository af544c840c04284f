// Stand-in for the umeng analytics agent (not served): records events in the log.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    fun onEvent(context: Context, eventId: String) {
        // Only logs, unlike umeng, which reports the event.
        Log.i("MobclickAgent", eventId)
    }
}
