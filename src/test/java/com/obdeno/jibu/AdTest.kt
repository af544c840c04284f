/*
 * Checks ads in a launched HomeUI against the test server: banner carousels, third-party slot
 * loads with retries, hidden empty slots, network failure, the reward video, and the reward and
 * cash dialogs. The callback appends each event to events, so tests compare the whole ordered
 * sequence. failures counts matching log lines under the jibu tag.
 */
package com.obdeno.jibu

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.obdeno.guess.R
import com.obdeno.jibu.ad.view.AdBannerLayout
import com.obdeno.jibu.ad.view.AdDialogManager
import com.obdeno.jibu.adsdk.AdCallback
import com.obdeno.jibu.adsdk.loader.AdSelector
import com.obdeno.jibu.ui.activity.HomeUI
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class AdTest : Host() {

    /**
     * JUnit makes a new instance for each test, so events starts empty every time.
     */
    private val events = ArrayList<String>()
    private val callback = object : AdCallback {
        override fun onShow() { events += "show" }
        override fun onFail() { events += "fail" }
        override fun onComplete() { events += "complete" }
    }

    private fun HomeUI.layout() = findViewById<AdBannerLayout>(R.id.express_container)

    private fun failures() = ShadowLog.getLogsForTag("jibu").count { it.msg.contains("广告加载失败") }

    /**
     * Builds a one-item ad list in the shape the server's ads map holds: a platform, its slot id
     * and the express show type.
     */
    private fun thirdParty(platform: String, id: String) = mutableListOf<Map<String, Any>>(
        mapOf("apiPlatform" to platform, "apiPlatformId" to id, "showType" to "express"))

    @Test
    fun listedItemsBecomeTheCarouselAndASlideTapFollowsItsLink() {
        val home = launch()
        val banner = home.layout().findViewById<Banner>(R.id.banner)
        waitFor { banner.childCount == 2 }
        assertTrue(home.layout().isAdShown())
        banner.performClick()
        assertEquals("https://example.com/banner1", startedLink())
    }

    @Test
    fun unpickedItemsLoadTheSlotsPlatformAndFailuresFallBackFourTimes() {
        val home = launch()
        val layout = home.layout()
        server.ads["GuessBanner"] = thirdParty("chuanshanjia", "945000002")
        layout.requestAd(home, "GuessBanner", 336, 224, callback)
        waitFor { events == listOf("show") }
        assertTrue(layout.isAdShown())
        assertTrue((0 until layout.childCount).any { (layout.getChildAt(it) as? TextView)?.text == "广告" })
        layout.requestAd(home, "LimitBanner", 336, 224, callback)
        waitFor { events == listOf("show", "show") }
        server.ads["GuessBanner"] = thirdParty("chuanshanjia", "no-such-slot")
        // Earlier requests in this test may already have logged failures, so only the increase is
        // counted.
        val before = failures()
        layout.requestAd(home, "GuessBanner", 336, 224, callback)
        waitFor { failures() - before == 4 }
        // waitFor stops as soon as four failures appear; sleeping and draining the looper again
        // shows that no fifth attempt follows.
        Thread.sleep(100)
        idle()
        assertEquals(4, failures() - before)
    }

    @Test
    fun emptyListHidesTheLayoutAndNetworkErrorsReportFail() {
        val home = launch()
        server.ads["GuessBanner"] = mutableListOf()
        home.layout().requestAd(home, "GuessBanner", 336, 224, callback)
        waitFor { home.layout().visibility == View.GONE }
        // The server stops only after the empty list was handled, so the second request fails at
        // the network and reports fail.
        server.stop()
        home.layout().requestAd(home, "GuessBanner", 336, 224, callback)
        waitFor { events == listOf("fail") }
    }

    @Test
    fun rewardVideoCompletes() {
        val home = launch()
        AdSelector.showRewardVideo(home, "GuessVideo", callback)
        idle()
        // Both events arrive after one drain of the looper, in the order show then complete.
        assertEquals(listOf("show", "complete"), events)
    }

    @Test
    fun rewardDoublesAfterTheVideoAndCashExchanges() {
        val home = launch()
        AdDialogManager.showRewardDialog(home, 20, "继续答题", true, "GuessBanner", "GuessVideo", 27)
        val double = alert().findViewById<Button>(R.id.btn_reward_double)
        double.performClick()
        waitFor { double.visibility == View.GONE }
        assertEquals("+10 金币", alert().findViewById<TextView>(R.id.tv_reward_coin).text.toString())
        alert().dismiss()
        server.coins = 5000
        AdDialogManager.showChangeCashDialog(home)
        alert().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "兑换成功" }
        // The exchange costs 3000 coins: the server balance goes from 5000 to 2000.
        assertEquals(2000, server.coins)
    }
}
