/*
 * Turns the finished snap animation into a real left margin, then posts a check that the view
 * reached the edge.
 */
package com.obdeno.jibu.customview

import android.view.animation.Animation

/**
 * 靠边动画回调
 */
class ToEdgeAnimationListener(internal val adView: FloatAdView, private val toX: Float) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        adView.clearAnimation()
        // -1 keeps the top margin unchanged.
        adView.layoutFloatAd((toX + adView.x).toInt(), -1)
        adView.post(ToEdgeEndRunnable(this))
    }

    override fun onAnimationStart(animation: Animation) {}
}
