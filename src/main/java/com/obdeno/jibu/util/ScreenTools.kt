/*
 * Wraps a context's display metrics for screen size and dp conversion; dp rounds to nearest, so 3
 * dp at density 1.5 gives 5 pixels.
 */
package com.obdeno.jibu.util

import android.content.Context
import android.util.DisplayMetrics

class ScreenTools private constructor(private val metrics: DisplayMetrics) {

    fun widthPx(): Int = metrics.widthPixels

    fun heightPx(): Int = metrics.heightPixels

    fun dp(n: Int): Int = (n * metrics.density + 0.5f).toInt()

    companion object {
        fun instance(context: Context?): ScreenTools = ScreenTools(context!!.resources.displayMetrics)
    }
}
