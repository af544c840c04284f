package com.obdeno.jibu

import android.support.design.widget.BottomNavigationView
import com.obdeno.guess.R
import com.obdeno.jibu.customview.NoScrollViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class HomeTest : Host() {

    @Test
    fun startShowsFourTabsWithTheIdiomPageFirst() {
        val home = launch()
        val pager = home.findViewById<NoScrollViewPager>(R.id.viewpager)
        assertEquals(4, home.findViewById<BottomNavigationView>(R.id.navigation).menu.size())
        assertEquals(0, pager.currentItem)
        assertFalse(pager.slidingEnable)
    }
}
