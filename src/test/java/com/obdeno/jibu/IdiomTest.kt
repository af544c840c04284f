/*
 * Plays the guess-idiom page of a launched HomeUI against the server's fixed round order: option
 * characters in a grid, four answer slots, chances, gold, hints, skips and restarts. options waits
 * for the grid to fill and returns its cells. tap presses the first visible cell for each
 * character and idles after each one, and slots joins the four slot texts in order.
 */
package com.obdeno.jibu

import android.app.AlertDialog
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.obdeno.guess.R
import com.obdeno.jibu.bean.event.CmdEvent
import com.obdeno.jibu.customview.LoadingLayout
import com.obdeno.jibu.ui.activity.HomeUI
import com.obdeno.jibu.ui.fragment.GuessIdiomFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class IdiomTest : Host() {

    private fun HomeUI.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun HomeUI.options(): List<TextView> {
        val grid = findViewById<RecyclerView>(R.id.rcyView)
        waitFor { grid.childCount > 0 }
        return (0 until grid.childCount).map { grid.getChildAt(it) as TextView }
    }

    private fun HomeUI.tap(chars: String) = chars.forEach { c ->
        options().first { it.text == c.toString() && it.visibility == View.VISIBLE }.performClick()
        idle()
    }

    /**
     * Three skips, each waiting for a character of the next idiom, reach the last idiom of the
     * round.
     */
    private fun HomeUI.skipToTheLastIdiom() = listOf("守", "亡", "对").forEach { next ->
        findViewById<View>(R.id.txtSkip).performClick()
        waitFor { options().any { it.text == next } }
    }

    private fun HomeUI.slots() = text(R.id.txtAnswerO) + text(R.id.txtAnswerTwo) + text(R.id.txtAnswerTh) + text(R.id.txtAnswerF)

    @Test
    fun roundLoadsAndReloadRetries() {
        server.chances = 7
        server.isSign = 1
        server.signCount = 3
        // The port is kept so the server restarts at the address jibu.baseUrl already holds.
        val port = server.port
        server.stop()
        val reload = { home: HomeUI -> home.findViewById<LoadingLayout>(R.id.loading_frame).reloadButton }
        // Launch waits for the reload button, since the first load fails while the server is down.
        val home = launch { reload(it).visibility == View.VISIBLE }
        server.start(port)
        reload(home).performClick()
        waitFor { home.findViewById<View>(R.id.loading_frame).visibility == View.GONE &&
                home.text(R.id.txtFre) == "7" && home.text(R.id.tv_sign_status) == "连续签到3天" }
        assertEquals("画蛇添足龙马山水花鸟".toList().sorted(), home.options().map { it.text[0] }.sorted())
        assertTrue(home.text(R.id.tv_rule).contains("猜成语"))
    }

    @Test
    fun rightAnswerSubmitsAndTheDialogLoadsTheNextIdiom() {
        val home = launch()
        home.tap("画蛇")
        // Tapping a filled slot empties it and gives its character back, leaving only the first
        // character in place.
        home.findViewById<View>(R.id.txtAnswerTwo).performClick()
        assertEquals("画", home.slots())
        assertTrue(home.options().all { it.visibility == View.VISIBLE || it.text == "画" })
        home.tap("蛇添足")
        // Filling all four slots correctly submits the answer and brings up the reward dialog.
        val reward = alert()
        assertEquals("9", home.text(R.id.txtFre))
        assertEquals("20", home.text(R.id.txtGold))
        reward.dismiss()
        // Dismissing the dialog loads the next idiom, recognised by one of its characters.
        waitFor { home.options().any { it.text == "守" } }
    }

    @Test
    fun wrongAnswerToastsAndGivesTheOptionsBack() {
        val home = launch()
        home.tap("龙马山水")
        assertEquals("答错啦，再想想吧~", ShadowToast.getTextOfLatestToast())
        assertTrue(home.options().all { it.visibility == View.VISIBLE })
        // No submit request is made, so the wrong answer is judged on the device.
        assertEquals(0, server.requests.count { it.endsWith("submit") })
    }

    @Test
    fun noChancesLeftToasts() {
        server.chances = 0
        val home = launch()
        home.tap("画")
        assertEquals("今日答题次数已用完，明天继续吧", ShadowToast.getTextOfLatestToast())
        home.findViewById<View>(R.id.txtSkip).performClick()
        assertEquals("今日次数已用完，明天继续吧", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun hintFillsTheFirstCharactersAndOffersSkip() {
        val home = launch()
        home.findViewById<View>(R.id.txtPrompt).performClick()
        waitFor { home.slots() == "画蛇" }
        // The hint fills the first two slots and then gives way to the skip button.
        assertEquals(View.GONE, home.findViewById<View>(R.id.txtPrompt).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.txtSkip).visibility)
        home.tap("添足")
        // Filling the remaining two slots completes the answer and submits it.
        waitForRequest("submit")
    }

    @Test
    fun skipGoesToTheNextIdiomAndRestartsAfterTheLast() {
        val home = launch()
        home.skipToTheLastIdiom()
        assertEquals("7", home.text(R.id.txtFre))
        home.findViewById<View>(R.id.txtSkip).performClick()
        alert().dismiss()
        // Skipping past the last idiom shows a dialog; closing it asks the server to restart, and
        // the first idiom comes back.
        waitForRequest("restart")
        waitFor { home.options().any { it.text == "画" } }
    }

    @Test
    fun rightAnswerOnTheLastIdiomRestartsOnceWhenTheDialogCloses() {
        val home = launch()
        home.skipToTheLastIdiom()
        val loads = server.requests.count { it.endsWith("getNextIdiom") }
        home.tap("对牛弹琴")
        alert().dismiss()
        waitForRequest("restart")
        waitFor { home.options().any { it.text == "画" } }
        // Waiting a little and draining again catches any late duplicate: exactly one restart and
        // one more next-idiom load must follow, so 4 loads before means 5 after.
        Thread.sleep(200)
        idle()
        assertEquals(1, server.requests.count { it.endsWith("restart") })
        assertEquals(loads + 1, server.requests.count { it.endsWith("getNextIdiom") })
    }

    @Test
    fun pageViewMadeAgainKeepsOneSubscription() {
        val home = launch()
        val page = home.supportFragmentManager.fragments.first { it is GuessIdiomFragment }
        // Detaching and reattaching the fragment, with tab taps in between, makes it build its
        // view again.
        home.supportFragmentManager.beginTransaction().detach(page).commitNow()
        home.findViewById<View>(R.id.navigation_1).performClick()
        home.findViewById<View>(R.id.navigation_0).performClick()
        idle()
        home.supportFragmentManager.beginTransaction().attach(page).commitNow()
        waitFor { page.view!!.findViewById<View>(R.id.loading_frame).visibility == View.GONE }
        val index = server.requests.count { it.endsWith("Idiom/index") }
        // REFRESH_COIN must still cause an index request from the rebuilt page.
        EventBus.getDefault().post(CmdEvent.REFRESH_COIN)
        waitForRequest("Idiom/index", index)
    }

    @Test
    fun checkInTapOpensTheTaskPage() {
        val home = launch()
        home.findViewById<View>(R.id.tv_sign_status).performClick()
        idle()
        assertEquals(1, home.findViewById<ViewPager>(R.id.viewpager).currentItem)
    }

    @Test
    fun refreshCoinAndLoginReload() {
        val home = launch()
        val index = server.requests.count { it.endsWith("Idiom/index") }
        EventBus.getDefault().post(CmdEvent.REFRESH_COIN)
        waitForRequest("Idiom/index", index)
        home.tap("画")
        // LOGIN reloads the round and clears the character placed before it, after which the full
        // answer submits.
        EventBus.getDefault().post(CmdEvent.LOGIN)
        waitFor { home.slots().isEmpty() }
        home.tap("画蛇添足")
        waitForRequest("submit")
    }
}
