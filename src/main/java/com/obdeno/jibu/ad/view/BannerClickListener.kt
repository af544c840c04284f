/*
 * Opens the jump URL of the clicked carousel item in the current activity. The position indexes
 * the same list whose images setBanner loaded in order.
 */
package com.obdeno.jibu.ad.view

import com.obdeno.guess.R
import com.obdeno.jibu.App
import com.obdeno.jibu.WebSchemeRedirect
import com.obdeno.jibu.bean.AdInfoRet
import com.youth.banner.listener.OnBannerListener

/**
 * 轮播图点击回调
 */
internal class BannerClickListener(private val list: ArrayList<AdInfoRet.BannerAdItem>) : OnBannerListener {

    override fun OnBannerClick(position: Int) {
        val activity = App.appManager().currentActivity()
        WebSchemeRedirect.redirect(activity!!, list[position].jumpUrl, true, R.color.white)
    }
}
