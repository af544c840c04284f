/*
 * Drives HomeUI's task tab against the test server: the page URL, the script bridge's dialogs and
 * links, the limited-time icon, the offline frame with pull-to-refresh, the web view's teardown
 * and the popup event. Rewards are checked on server.coins, where CoinOrder/add grants 10 plus any
 * second value.
 */
package com.obdeno.jibu

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.obdeno.guess.R
import com.obdeno.jibu.bean.event.CmdEvent
import com.obdeno.jibu.customview.LoadingLayout
import com.obdeno.jibu.customview.TimeButton
import com.obdeno.jibu.ui.activity.HomeUI
import com.obdeno.jibu.ui.fragment.TaskFragment
import com.obdeno.jibu.util.UserInfoModel
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class TaskTest : Host() {

    /**
     * wvWeb holds the X5 view, a FrameLayout that forwards every call to its first child, the
     * android WebView whose shadow records loads and scripts.
     */
    private fun HomeUI.web() = findViewById<ViewGroup>(R.id.wvWeb).getChildAt(0) as WebView

    private fun HomeUI.openTaskPage() {
        findViewById<View>(R.id.navigation_1).performClick()
        idle()
    }

    @Test
    fun pageUrlCarriesTokenDeviceChannelAndVersion() {
        val home = launch()
        assertEquals("${server.baseUrl}/task/#/qx?appType=guess&auth=Bearer &deviceid=${UserInfoModel.getDeviceId()}" +
                "&channel=official&appid=YOUR_APP_ID&appKey=YOUR_APP_KEY&apiVersion=v1.2.3&appVersion=1.0.0",
            shadowOf(home.web()).lastLoadedUrl)
    }

    @Test
    fun jsObjectOpensTheDialogsAndLinks() {
        val home = launch()
        // The bridge is looked up by jibu, the name it was added under.
        val js = shadowOf(home.web()).getJavascriptInterface("jibu") as TaskFragment.JSObject
        js.showGetRedBagDialog()
        waitForRequest("CoinOrder/add")
        alert().dismiss()
        js.showCountDownDialog(3)
        idle()
        val countDown = shadowOf(alert()).view as TimeButton
        assertFalse(countDown.isEnabled)
        assertTrue(countDown.text.endsWith("s后可领取"))
        alert().dismiss()
        js.showChangeCashDialog()
        // Confirming needs 3000 coins on the server, which holds only the red bag's 10 plus any
        // second value, so the server's failure message reaches the toast.
        alert().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "金币不足" }
        alert().dismiss()
        js.showRecommendDialog()
        // Item 1 is the second entry of the server's recommend list, whose jumpUrl is task/2.
        shadowOf(alert()).clickOnItem(1)
        assertEquals("https://example.com/task/2", startedLink())
        js.jumpAppPage("")
        idle()
        assertNull(startedLink())
        js.jumpAppPage("https://example.com/game")
        idle()
        assertEquals("https://example.com/game", startedLink())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitForRequest("Task/recommend", 1)
    }

    @Test
    fun limitIconPlaysTheVideoThenTheRewardDialog() {
        val home = launch()
        home.openTaskPage()
        alert().dismiss()
        val icon = home.findViewById<View>(R.id.iv_limit)
        waitFor { icon.visibility == View.VISIBLE }
        val coins = server.coins
        icon.performClick()
        alert()
        // RewardVideoAd here reports the video as shown and completed at once, so the reward is
        // claimed: CoinOrder/add without a second value gives 10 + 0.
        assertEquals(coins + 10, server.coins)
    }

    @Test
    fun offlineShowsTheFailureFrameAndReloadRefreshesThePage() {
        val home = launch()
        val connectivity = home.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        home.openTaskPage()
        val frame = home.supportFragmentManager.fragments.first { it is TaskFragment }.view!!.findViewById<LoadingLayout>(R.id.loading_frame)
        assertEquals(View.VISIBLE, frame.visibility)
        assertEquals(View.VISIBLE, frame.reloadButton.visibility)
        shadowOf(connectivity).setActiveNetworkInfo(network)
        // popupDue makes the next taskCoin answer isShow 1 and then clears, so exactly one reward
        // popup follows the reload.
        server.popupDue = true
        frame.reloadButton.performClick()
        assertEquals(View.GONE, frame.visibility)
        assertEquals("javascript:reload()", shadowOf(home.web()).lastEvaluatedJavascript)
        alert()
        assertEquals(10, server.coins)
        // The X5 class used here passes the inner view's scrolling on, so leaving the top turns
        // pull-to-refresh off and returning to it turns it back on.
        home.web().scrollTo(0, 100)
        assertFalse(home.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isEnabled)
        home.web().scrollTo(0, 0)
        assertTrue(home.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isEnabled)
    }

    @Test
    fun removedPageDestroysItsWebView() {
        val home = launch()
        val web = home.web()
        // commitNow runs the removal at once, so the teardown is done before the check.
        home.supportFragmentManager.run { beginTransaction().remove(fragments.first { it is TaskFragment }).commitNow() }
        assertTrue(shadowOf(web).wasDestroyCalled())
    }

    @Test
    fun showPopupEventShowsTheOverlayOnceThenTheDefaultPopup() {
        val home = launch()
        // The first event, with timed boot set, shows the cancel_dialog overlay and clears the
        // flag; the second shows the ordinary popup, whose reward takes coins to 10.
        UserInfoModel.setTimedBoot(true)
        EventBus.getDefault().post(CmdEvent.IS_SHOWPOPE)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.cancel_dialog).visibility)
        assertFalse(UserInfoModel.getTimedBoot())
        EventBus.getDefault().post(CmdEvent.IS_SHOWPOPE)
        alert()
        assertEquals(10, server.coins)
    }
}
