// Stand-in for the jaeger status bar helper (not served): tints the status bar and its icons.
package com.jaeger.library

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

object StatusBarUtil {

    /** Colours the status bar black at [alpha]; [view] is accepted but unused (callers pass null). */
    fun setTranslucentForImageView(activity: Activity, alpha: Int, view: View?) {
        // Unlike the jaeger library, this never lays content out under the status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.statusBarColor = Color.argb(alpha, 0, 0, 0)
        }
    }

    /** Light status bar mode: dark icons. */
    fun setLightMode(activity: Activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            val decor = activity.window.decorView
            decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}
