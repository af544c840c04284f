/*
 * Adds nothing to BannerAdListener; every argument, including showType, is passed through
 * unchanged.
 */
package com.obdeno.jibu.ad.view

import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.adsdk.AdCallback

class ExpressAdListener(
    layout: AdBannerLayout,
    activity: BaseActivity,
    width: Int,
    height: Int,
    callback: AdCallback?,
    adId: String,
    showType: String
) : BannerAdListener(layout, activity, width, height, callback, adId, showType)
