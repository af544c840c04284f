/*
 * Helpers for choosing ads: a banner item by its time window, a platform for a slot from
 * resources, and playback of a reward video.
 */
package com.obdeno.jibu.adsdk.loader

import android.app.Activity
import com.obdeno.guess.R
import com.obdeno.jibu.App
import com.obdeno.jibu.adsdk.AdCallback
import com.obdeno.jibu.bean.AdInfoRet

/**
 * In select, both window ends are inclusive: with startTime 100 and endTime 200, the times 100 and
 * 200 match but 201 does not. In platform, each entry reads "slot|platform", and a matching entry
 * with no '|' throws IndexOutOfBoundsException at get(1).
 */
object AdSelector {

    /**
     * The first item whose showing window holds the server time, or null.
     */
    fun select(list: List<AdInfoRet.BannerAdItem>?, serverTime: Long): AdInfoRet.BannerAdItem? =
        list?.firstOrNull { serverTime >= it.startTime && serverTime <= it.endTime }

    /**
     * The third-party platform that the ad_platforms setting gives the slot, "" when none.
     */
    fun platform(adId: String): String =
        App.instance.resources.getStringArray(R.array.ad_platforms)
            .map { it.split('|') }
            .firstOrNull { it[0] == adId }?.get(1) ?: ""

    fun showRewardVideo(activity: Activity, slot: String, adCallback: AdCallback) {
        // A new RewardVideoAd is made for each call.
        RewardVideoAd(activity).show(slot, adCallback)
    }
}
