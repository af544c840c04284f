// Stand-in for a third-party banner ad SDK (not served): shows a placeholder ad for numeric slot ids.
package com.obdeno.jibu.adsdk.loader

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

open class BannerAdLoader(protected val activity: Activity) {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var adView: View? = null

    fun loadExpress(adId: String, width: Int, height: Int, container: ViewGroup, listener: AdLoadListener) {
        load(adId, width, height, container, listener)
    }

    fun loadBanner(adId: String, width: Int, height: Int, container: ViewGroup, listener: AdLoadListener) {
        load(adId, width, height, container, listener)
    }

    /** The SDK only knows numeric slot ids; any other id fails. Sizes are in dp. */
    private fun load(adId: String, width: Int, height: Int, container: ViewGroup, listener: AdLoadListener) {
        if (!adId.matches(Regex("[0-9]+"))) {
            mainHandler.post { listener.onAdFail(40006, "invalid code id") }
            return
        }
        val density = activity.resources.displayMetrics.density
        val view = TextView(activity)
        view.text = "广告"
        view.gravity = Gravity.CENTER
        view.setBackgroundColor(Color.rgb(0xBB, 0xDE, 0xFB))
        container.addView(view, ViewGroup.LayoutParams((width * density).toInt(), (height * density).toInt()))
        adView = view
        mainHandler.post { listener.onAdShow() }
    }

    open fun release() {
        val view = adView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        adView = null
    }
}
