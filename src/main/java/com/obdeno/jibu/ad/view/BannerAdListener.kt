/*
 * Load listener for the banner layouts' ad requests; it holds the arguments needed to retry
 * through the layout's fallback.
 */
package com.obdeno.jibu.ad.view

import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.adsdk.AdCallback
import com.obdeno.jibu.adsdk.loader.AdLoadListener
import com.obdeno.jibu.util.LogUtil

/**
 * Reports a shown ad to the callback; a failed load falls back through the layout, whose load
 * budget ends the retries.
 */
open class BannerAdListener(
    private val layout: AdBannerLayout,
    private val activity: BaseActivity,
    private val width: Int,
    private val height: Int,
    private val callback: AdCallback?,
    private val adId: String,
    private val showType: String
) : AdLoadListener {

    override fun onAdShow() {
        // The flag is set before the callback runs, so the callback already sees the ad as shown.
        layout.adShown = true
        callback?.onShow()
    }

    override fun onAdFail(code: Int, message: String) {
        LogUtil.log("hhh---,广告加载失败 adId:$adId showType:$showType code:$code message:$message")
        // The same activity, size and callback are passed on, so the fallback ad fills the same
        // space.
        layout.showFallbackAd(activity, width, height, callback)
    }
}
