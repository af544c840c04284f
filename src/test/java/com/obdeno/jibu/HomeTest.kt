/*
 * Tests HomeUI as a whole: tab setup and window styling, the update check, the keep-alive service,
 * tab and page staying in step, and the coin balance reaching both coin views through EventBus. It
 * also covers the newcomer popup, back-to-exit, deep links, the limit overlay and page refreshes.
 * coinText reads the first child text of the coin layout found under the view it is given.
 */
package com.obdeno.jibu

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.support.design.widget.BottomNavigationView
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obdeno.guess.R
import com.obdeno.jibu.customview.NoScrollViewPager
import com.obdeno.jibu.customview.RightTopCoinLayout
import com.obdeno.jibu.bean.event.CmdEvent
import com.obdeno.jibu.ui.activity.HomeUI
import com.obdeno.jibu.ui.fragment.GameFragment
import com.obdeno.jibu.util.AppUpdateChecker
import com.obdeno.jibu.util.UserInfoModel
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class HomeTest : Host() {

    private fun HomeUI.coinText(page: View) = (page.findViewById<RightTopCoinLayout>(R.id.right_top_coin_layout).getChildAt(0) as TextView).text.toString()

    @Test
    fun startShowsFourTabsChecksForUpdateAndKeepsAlive() {
        // The server reports 1.0.1, which the test expects to beat the installed version, so an
        // update dialog shows and is tapped below.
        server.latestVersion = "1.0.1"
        val home = launch()
        val pager = home.findViewById<NoScrollViewPager>(R.id.viewpager)
        assertEquals(4, home.findViewById<BottomNavigationView>(R.id.navigation).menu.size())
        assertEquals(0, pager.currentItem)
        assertEquals(R.mipmap.bottom_0_selected, shadowOf(home.findViewById<BottomNavigationView>(R.id.navigation).menu.findItem(R.id.navigation_0).icon).createdFromResId)
        assertFalse(pager.slidingEnable)
        assertEquals(Color.TRANSPARENT, home.window.statusBarColor)
        // The status bar is transparent and has the light-status-bar flag, which asks for dark
        // icons over a light background.
        assertTrue(home.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
        // Launching HomeUI starts KeepLiveService; a separately built instance is then checked for
        // going to the foreground with a notification.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(KeepLiveService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(KeepLiveService::class.java).create().get()
        assertTrue(shadowOf(service).lastForegroundNotification != null)
        alert().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("https://example.com/download/guess.apk", startedLink())
    }

    @Test
    fun versionsCompareByNumberPerPart() {
        assertTrue(AppUpdateChecker.isNewerVersion("1.0.10", "1.0.9"))
        assertFalse(AppUpdateChecker.isNewerVersion("1.0", "1.0.0"))
        // The second case shows that a missing part counts as 0, so equal versions are not newer.
        assertFalse(AppUpdateChecker.isNewerVersion("0.9.9", "1.0.0"))
    }

    @Test
    fun tabTapAndPageChangeSelectTheirTab() {
        val home = launch()
        val navigation = home.findViewById<BottomNavigationView>(R.id.navigation)
        home.findViewById<View>(R.id.navigation_2).performClick()
        idle()
        assertEquals(2, home.findViewById<ViewPager>(R.id.viewpager).currentItem)
        assertEquals(R.mipmap.bottom_2_selected, shadowOf(navigation.menu.findItem(R.id.navigation_2).icon).createdFromResId)
        assertEquals(R.mipmap.bottom_0, shadowOf(navigation.menu.findItem(R.id.navigation_0).icon).createdFromResId)
        // Changing the page from code must move the bottom selection too, the reverse of the tab
        // tap above.
        home.setCurrentPage(3)
        idle()
        assertEquals(R.id.navigation_3, navigation.selectedItemId)
        // Exactly the two tab choices made in this test are logged, game then mine, in that order.
        assertEquals(listOf("click_game_menu", "click_mine_menu"), ShadowLog.getLogsForTag("MobclickAgent").map { it.msg })
    }

    @Test
    fun balanceReachesBothCoinViewsAndTheGameCoinOpensGold() {
        server.coins = 1234
        val controller = Robolectric.buildActivity(HomeUI::class.java)
        val home = launch(controller)
        val idiomPage = home.findViewById<View>(R.id.scroll_view)
        // The game page's coin view is looked up inside its fragment view, and the idiom page's
        // through the window root.
        val gamePage = home.supportFragmentManager.fragments.first { it is GameFragment }.view!!
        waitFor { home.coinText(gamePage) == "金币 1234" && home.coinText(idiomPage.rootView) == "金币 1234" }
        gamePage.findViewById<View>(R.id.right_top_coin_layout).performClick()
        alert()
        // A LOGIN event makes HomeUI fetch the balance again, so the new 5 shows without a
        // relaunch.
        server.coins = 5
        EventBus.getDefault().post(CmdEvent.LOGIN)
        waitFor { home.coinText(gamePage) == "金币 5" }
        // After a landscape configuration change, REFRESH_COIN must still reach the coin views
        // looked up before the change.
        controller.configurationChange(Configuration(home.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        server.coins = 77
        EventBus.getDefault().post(CmdEvent.REFRESH_COIN)
        waitFor { home.coinText(gamePage) == "金币 77" && home.coinText(idiomPage.rootView) == "金币 77" }
    }

    @Test
    fun newcomerSeesThePopupOnce() {
        val home = launch()
        // The popup is any showing dialog that is not an AlertDialog, which tells it apart from
        // the update dialog.
        val popup = { ShadowDialog.getShownDialogs().lastOrNull { it !is android.app.AlertDialog && it.isShowing } }
        waitFor { popup() != null }
        // The stored flag is already turned off while the popup shows.
        assertFalse(UserInfoModel.getNewcomerRedEnvelopeDialog())
        // The popup's first content child is the view that gets tapped, and the tap follows the
        // popup's link.
        popup()!!.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        assertEquals("https://example.com/newer_popup", startedLink())
    }

    @Test
    fun secondBackWithinTwoSecondsExits() {
        val home = launch()
        home.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun deepLinkIsRedirectedOnce() {
        val link = Uri.parse("guess://open/task")
        val home = launch(Robolectric.buildActivity(HomeUI::class.java, Intent(Intent.ACTION_VIEW, link)))
        assertEquals(link.toString(), startedLink())
        // The intent's data is cleared after use, so the link is not followed a second time.
        assertNull(home.intent.data)
    }

    @Test
    fun limitOverlayReloadsTheTaskPageOrPlaysTheVideo() {
        val home = launch()
        val overlay = home.findViewById<View>(R.id.cancel_dialog)
        home.showCancelDialog(0)
        assertEquals(View.VISIBLE, overlay.visibility)
        idle()
        val tab = home.findViewById<View>(R.id.navigation_0)
        val at = IntArray(2).also { tab.getLocationInWindow(it) }
        // These are real touch events sent through the window rather than performClick, so the
        // overlay on top receives them; the pager ends on page 1, not on the tapped first tab.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            home.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + tab.width / 2f, at[1] + tab.height / 2f, 0))
        }
        idle()
        assertEquals(1, home.findViewById<ViewPager>(R.id.viewpager).currentItem)
        home.findViewById<View>(R.id.dialog_ido).performClick()
        assertEquals(View.GONE, overlay.visibility)
        // Closing the overlay through dialog_ido reloads the task page, which shows up as an
        // Adv/taskCoin request.
        waitForRequest("Adv/taskCoin")
        home.showCancelDialog(0)
        home.findViewById<View>(R.id.imageView).performClick()
        alert()
        // The imageView path plays the reward video, and the dialog after it leaves the server
        // with coins.
        assertTrue(server.coins > 0)
    }

    @Test
    fun refreshLoadsThatPageAgain() {
        val home = launch()
        val index = server.requests.count { it.endsWith("Idiom/index") }
        home.refreshIndexFragment()
        waitForRequest("Idiom/index", index)
        home.refreshTaskFragment()
        waitForRequest("Adv/taskCoin")
    }
}
