/*
 * Turning slidingEnable off makes both touch handlers return false without calling the pager's own
 * logic.
 */
package com.obdeno.jibu.customview

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * ViewPager whose swiping can be switched off; setCurrentItem still works.
 */
class NoScrollViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    var slidingEnable = true

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return slidingEnable && super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Not intercepting lets the child views of a page still receive their touches while
        // swiping is off.
        return slidingEnable && super.onInterceptTouchEvent(ev)
    }
}
