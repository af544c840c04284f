/*
 * After the snap is laid out, repeats toEdge if the view's x is at neither edge. Otherwise it
 * saves the position for the next init.
 */
package com.obdeno.jibu.customview

import com.obdeno.jibu.util.UserInfoModel

/**
 * 贴边动画运行结束
 */
class ToEdgeEndRunnable(private val listener: ToEdgeAnimationListener) : Runnable {

    override fun run() {
        val adView = listener.adView
        //还未贴边时继续靠边
        if (adView.x.toInt() != 0 && adView.x.toInt() != adView.screenWidth - adView.viewWidth) {
            adView.toEdge()
        } else {
            //贴边后保存坐标
            UserInfoModel.saveFloatPosition(adView.x.toInt(), adView.y.toInt())
        }
    }

}
