/*
 * Fills a banner slot by asking the server for the ad items of a local ad id. It then either shows
 * the server's own images in the carousel or loads a third-party ad through BannerAdLoader or
 * TencentAdLoader, and drops to a fixed fallback id when no usable id or type is found. requestAd
 * is the entry point and resets adShown and retryCount, and handleAdResponse picks the route.
 * showAdByType and showTxAd share retryCount, which caps loader attempts at four per request, and
 * the detached flag, which stops new loads once the view leaves the window.
 */
package com.obdeno.jibu.ad.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.obdeno.guess.R
import com.obdeno.jibu.App
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.adsdk.AdCallback
import com.obdeno.jibu.adsdk.loader.AdSelector
import com.obdeno.jibu.adsdk.loader.BannerAdLoader
import com.obdeno.jibu.adsdk.loader.TencentAdLoader
import com.obdeno.jibu.bean.AdInfoRet
import com.obdeno.jibu.imageloader.BannerImageLoader
import com.obdeno.jibu.network.NetworkClient
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibu.util.LogUtil
import com.youth.banner.Banner
import com.youth.banner.BannerConfig

class AdBannerLayout : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Resolved in onFinishInflate from the child with id banner. If the layout is not inflated
     * with that child, it stays null and every carousel call is skipped.
     */
    private var bannerView: Banner? = null

    /**
     * Set to true here when the server's own images are shown, and cleared by requestAd. It is
     * internal, so code in this package can read or set it.
     */
    internal var adShown = false
    /**
     * Counts load attempts across both loaders since the last requestAd. Attempts are refused once
     * it exceeds 3.
     */
    private var retryCount = 0

    /**
     * Each loader is created on first use with that call's activity and reused afterwards. It is
     * released before each new load and on detach.
     */
    private var txLoader: TencentAdLoader? = null
    private var bannerLoader: BannerAdLoader? = null

    /**
     * Restarts the carousel with the image URLs of every item in list, in list order, so a click
     * position indexes the same list in BannerClickListener. Playback is stopped and released
     * first so the old set is cleared before the new one starts, with no indicator and a 3 s slide
     * delay.
     */
    private fun setBanner(list: ArrayList<AdInfoRet.BannerAdItem>) {
        bannerView?.stopAutoPlay()
        bannerView?.releaseBanner()
        val datas = ArrayList<String>()
        for (item in list) {
            datas.add(item.imgUrl)
        }
        bannerView?.setBannerStyle(BannerConfig.NOT_INDICATOR)
        //设置轮播时间
        bannerView?.setDelayTime(3_000)
        //设置图片资源
        bannerView?.setImages(datas)
        //设置图片加载器
        bannerView?.setImageLoader(BannerImageLoader())
        bannerView?.setOnBannerListener(BannerClickListener(list))
        bannerView?.start()
    }

    private var detached = false

    /**
     * Marks the view detached so later fallback or retry loads return early, and frees the
     * carousel and both loaders.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detached = true
        bannerView?.stopAutoPlay()
        bannerView?.releaseBanner()
        bannerLoader?.release()
        txLoader?.release()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        bannerView = findViewById(R.id.banner)
    }

    fun isAdShown(): Boolean {
        return adShown
    }

    fun requestAd(activity: BaseActivity, localAdId: String, width: Int, height: Int, callback: AdCallback?) {
        LogUtil.log("hhh---,AdBannerLayout init")
        this.adShown = false
        retryCount = 0
        // A network error reports onFail and then still tries the fallback ad. A reply whose
        // Status is not 200 goes to the fallback without onFail.
        NetworkClient.request(App.apiService().getAdInfoByCateTag(localAdId), object : ResponseSubscriber<AdInfoRet>(activity, false, false) {
            override fun onError(e: Throwable) {
                super.onError(e)
                callback?.onFail()
                showFallbackAd(activity, width, height, callback)
            }

            override fun onNext(t: Response<AdInfoRet>) {
                super.onNext(t)
                when (t.Status) {
                    200 -> {
                        LogUtil.log("hhh---,AdBannerLayout request success")
                        handleAdResponse(t, localAdId, activity, width, height, callback)
                    }
                    else -> {
                        showFallbackAd(activity, width, height, callback)
                    }
                }
            }
        })
    }

    /**
     * Shows the server's images when AdSelector.select finds an item for the server time.
     * Otherwise it takes the platform string that AdSelector.platform returns for the ad id and
     * loads that platform's id. An empty or null list hides the whole layout and calls no
     * callback.
     */
    private fun handleAdResponse(response: Response<AdInfoRet>, adId: String, activity: BaseActivity, width: Int, height: Int, callback: AdCallback?) {
        val list = response.Result.list
        if (list != null && list.size > 0) {
            val avalibleItem = AdSelector.select(response.Result.list, response.ServerTime)
            if (avalibleItem != null) {
                LogUtil.log("hhh---,加载普通广告:${avalibleItem.imgUrl}")
                // The full list is passed, not just the selected item, so every item becomes a
                // slide.
                setBanner(list)
                adShown = true
                callback?.onShow()
            } else {
                // 没有可展示的普通广告时，按平台加载第三方广告
                var csjId = ""
                var txId = ""

                var csjShowType = ""
                var txShowType = ""

                // Later items overwrite earlier ones, so with two "tenxun" items the second one's
                // id and showType are used.
                for (item in list) {
                    when (item.apiPlatform) {
                        "chuanshanjia" -> {
                            csjId = item.apiPlatformId
                            csjShowType = item.showType
                        }
                        "tenxun" -> {
                            txId = item.apiPlatformId
                            txShowType = item.showType
                        }
                    }
                }

                val plat = AdSelector.platform(adId)
                LogUtil.log("hhh---,开始加载广告 platform:$plat")
                LogUtil.log("hhh---,开始加载广告 platform csj showType:$csjShowType")
                LogUtil.log("hhh---,开始加载广告 platform tx showType:$txShowType")
                LogUtil.log("hhh---,开始加载广告 platform csjId:$csjId")
                LogUtil.log("hhh---,开始加载广告 platform txId:$txId")

                // A platform whose id is empty, or any other platform string, falls back to the
                // fixed ad.
                when (plat) {
                    "chuanshanjia" -> {
                        if (!TextUtils.isEmpty(csjId)) {
                            showAdByType(csjId, csjShowType, activity, width, height, callback)
                        } else {
                            showFallbackAd(activity, width, height, callback)
                        }
                    }
                    "tenxun" -> {
                        if (!TextUtils.isEmpty(txId)) {
                            showTxAd(txId, activity, width, height, callback)
                        } else {
                            showFallbackAd(activity, width, height, callback)
                        }
                    }
                    else -> {
                        showFallbackAd(activity, width, height, callback)
                    }
                }
            }
        } else {
            visibility = View.GONE
        }
    }

    /**
     * Loads the fixed id as the "banner" type, so it counts against retryCount like any other
     * attempt.
     */
    fun showFallbackAd(activity: BaseActivity, width: Int, height: Int, callback: AdCallback?) {
        // 固定的兜底广告位
        val fallbackAdId = "YOUR_CSJ_FALLBACK_AD_ID"
        LogUtil.log("hhh---,展示兜底广告：$fallbackAdId")
        showAdByType(fallbackAdId, "banner", activity, width, height, callback)
    }

    /**
     * 展示穿山甲广告
     * @param showType 广告类型，express：模板广告，banner：banner广告
     */
    private fun showAdByType(adId: String, showType: String, activity: BaseActivity, width: Int, height: Int, callback: AdCallback?) {
        LogUtil.log("hhh---,showCsjAd type:$showType")
        LogUtil.log("hhh---,showCsjAd id:$adId")
        // 最多加载4次，移除后不再加载
        if (retryCount > 3) {
            return
        }
        if (detached) {
            return
        }
        // The count rises before the load, so the calls made with retryCount 0 to 3 run, and a
        // fifth returns silently without calling callback.
        retryCount++
        if (bannerLoader == null) {
            bannerLoader = BannerAdLoader(activity)
        } else {
            // Releases the previous ad before the reused loader loads the next one.
            bannerLoader?.release()
        }
        when (showType) {
            "express" -> {
                bannerLoader?.loadExpress(adId, width, height, this, ExpressAdListener(this, activity, width, height, callback, adId, showType))
            }
            "banner" -> {
                // 显示banner广告
                bannerLoader?.loadBanner(adId, width, height, this, BannerAdListener(this, activity, width, height, callback, adId, showType))
            }
            else -> {
                // Any other type string goes to the fallback, which reenters here as "banner" and
                // uses one more attempt.
                showFallbackAd(activity, width, height, callback)
            }
        }
    }

    /**
     * Same attempt cap, detach check and loader reuse as showAdByType, but through TencentAdLoader
     * with a single banner load. The showType value is only logged.
     */
    private fun showTxAd(adId: String, activity: BaseActivity, width: Int, height: Int, callback: AdCallback?) {
        val showType = "default"
        LogUtil.log("hhh---,showTxAd type:$showType")
        LogUtil.log("hhh---,showTxAd id:$adId")
        if (retryCount > 3) {
            return
        }
        if (detached) {
            return
        }
        retryCount++
        if (txLoader == null) {
            txLoader = TencentAdLoader(activity)
        } else {
            txLoader?.release()
        }
        txLoader?.loadBanner(
            adId, width, height, this,
            TxAdListener(this, activity, width, height, callback, adId)
        )
    }
}
