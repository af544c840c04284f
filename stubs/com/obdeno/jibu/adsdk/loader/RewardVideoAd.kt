// Stand-in for a third-party reward video SDK (not served): the slot's video is shown and watched to the end.
package com.obdeno.jibu.adsdk.loader

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.obdeno.jibu.adsdk.AdCallback

class RewardVideoAd(private val activity: Activity) {

    fun show(slot: String, callback: AdCallback) {
        Handler(Looper.getMainLooper()).post {
            callback.onShow()
            callback.onComplete()
        }
    }
}
