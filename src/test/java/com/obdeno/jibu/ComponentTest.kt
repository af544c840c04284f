/*
 * Tests custom views inside a launched HomeUI: the TimeButton countdown, the navigator titles, and
 * the float ad's placement, drag, edge snap and saved spot. later advances the paused main
 * looper's clock by the given milliseconds, so delayed posts and animations run without real
 * waiting.
 */
package com.obdeno.jibu

import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.obdeno.guess.R
import com.obdeno.jibu.customview.FloatAdView
import com.obdeno.jibu.customview.MyNavigatorAdapter
import com.obdeno.jibu.customview.TimeButton
import com.obdeno.jibu.util.ScreenTools
import com.obdeno.jibu.util.UserInfoModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ComponentTest : Host() {

    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun timeButtonCountsDownDisabled() {
        val button = TimeButton(launch()).setLenght(3000)
        button.startTime()
        idle()
        assertFalse(button.isEnabled)
        assertTrue(button.text.endsWith("s重新获取"))
        // 4000 ms passes the 3000 ms length, so the countdown has ended and the button is enabled
        // again.
        later(4000)
        assertTrue(button.isEnabled)
        assertEquals("重新获取", button.text.toString())
    }

    @Test
    fun navigatorTitleTapSelectsItsPage() {
        val home = launch()
        val pager = home.findViewById<ViewPager>(R.id.viewpager)
        val adapter = MyNavigatorAdapter(arrayListOf("成语", "任务", "游戏"), pager)
        assertEquals(3, adapter.getCount())
        // Title views are built per index; index 2 is the third title, and tapping it moves the
        // pager there.
        val title = adapter.getTitleView(home, 2) as TextView
        assertEquals("游戏", title.text.toString())
        title.performClick()
        idle()
        assertEquals(2, pager.currentItem)
    }

    @Test
    fun floatAdStartsAtTheRightEdgeDragsOnScreenAndSnapsToTheNearerEdge() {
        server.newUser = 0
        val home = launch()
        val ad = home.findViewById<FloatAdView>(R.id.sdv_float_ad)
        val lp = { ad.layoutParams as RelativeLayout.LayoutParams }
        val screen = ScreenTools.instance(home)
        waitFor { ad.visibility == View.VISIBLE && ad.width == screen.dp(60) }
        later(100)
        // With no saved spot, the ad starts flush with the right edge and at the dp_300 height.
        assertEquals(screen.widthPx() - ad.width, lp().leftMargin)
        assertEquals(home.resources.getDimensionPixelSize(R.dimen.dp_300), lp().topMargin)
        val touch = { action: Int, x: Float, y: Float -> ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)) }
        touch(MotionEvent.ACTION_DOWN, 300f, 300f)
        touch(MotionEvent.ACTION_MOVE, 60f, 5000f)
        // The view centres on the finger horizontally, so a view 60 pixels wide would get margin
        // 30; a y past the screen is held at the bottom edge.
        assertEquals(60 - ad.width / 2, lp().leftMargin)
        assertEquals(screen.heightPx() - ad.height, lp().topMargin)
        later(100)
        touch(MotionEvent.ACTION_UP, 60f, 5000f)
        // Each poll advances the clock 100 ms so the snap can finish and save; x 60 is nearer the
        // left edge, so the view lands at 0.
        waitFor { later(100); UserInfoModel.floatPosition() != null }
        assertEquals(0, lp().leftMargin)
        assertEquals(0, UserInfoModel.floatPosition()[0])
        // A down and an up at one spot with no move count as a tap and follow the ad's link.
        touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(MotionEvent.ACTION_UP, 10f, 10f)
        assertEquals("https://example.com/float", startedLink())
    }

    @Test
    fun floatAdStartsAtTheSavedSpot() {
        RuntimeEnvironment.getApplication()
        // The spot is saved before launch, so the ad is placed at these margins instead of at the
        // right edge.
        UserInfoModel.saveFloatPosition(10, 20)
        val home = launch()
        val ad = home.findViewById<FloatAdView>(R.id.sdv_float_ad)
        waitFor { (ad.layoutParams as RelativeLayout.LayoutParams).topMargin == 20 }
        assertEquals(10, (ad.layoutParams as RelativeLayout.LayoutParams).leftMargin)
    }
}
