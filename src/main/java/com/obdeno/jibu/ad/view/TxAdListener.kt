/*
 * Handles loads the same way as BannerAdListener, but its showType is always "default", and that
 * value appears in its failure log.
 */
package com.obdeno.jibu.ad.view

import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.adsdk.AdCallback

class TxAdListener(
    layout: AdBannerLayout,
    activity: BaseActivity,
    width: Int,
    height: Int,
    callback: AdCallback?,
    adId: String
) : BannerAdListener(layout, activity, width, height, callback, adId, "default")
