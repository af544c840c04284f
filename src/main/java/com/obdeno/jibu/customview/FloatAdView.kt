/*
 * Makes an image view that the user can drag around the screen and that snaps to the nearer side
 * edge when released. Its position is kept as the left and top margins of RelativeLayout params.
 * init places it from the saved position or a default after layout, and onTouchEvent moves it.
 * toEdge animates the snap and hands off to ToEdgeAnimationListener and ToEdgeEndRunnable, which
 * commit the margin and save the final coordinates.
 */
package com.obdeno.jibu.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.obdeno.guess.R
import com.obdeno.jibu.util.ScreenTools
import com.obdeno.jibu.util.UserInfoModel

/**
 * 悬浮广告控件
 */
class FloatAdView : SimpleDraweeView {

    private var isFloatMove: Boolean = false
    private var lp: RelativeLayout.LayoutParams? = null
    /**
     * Screen size in pixels, read once at construction and used to clamp dragging and to pick the
     * snap edge.
     */
    private val screenHeight: Int = ScreenTools.instance(context).heightPx()
    internal val screenWidth: Int = ScreenTools.instance(context).widthPx()

    /**
     * Filled by init after the first layout. Until then both are 0, and the drag and snap math
     * treats the view as having no size.
     */
    private var viewHeight: Int = 0
    internal var viewWidth: Int = 0

    private var downX = 0f
    private var downY = 0f

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Requires the parent to be a RelativeLayout, since the params are cast once and cached. A
     * negative topMargin keeps the current top, so the snap moves only horizontally.
     */
    internal fun layoutFloatAd(leftMargin: Int, topMargin: Int) {
        if (null == lp) {
            lp = layoutParams as RelativeLayout.LayoutParams
        }
        lp?.leftMargin = leftMargin
        if (topMargin >= 0) {
            lp?.topMargin = topMargin
        }
        layoutParams = lp
    }

    internal fun toEdge() {
        // nearestX is the horizontal offset to the nearer edge, chosen by the view's center. With
        // screen 1080, width 200 and x 300, the center 400 is left of 540, giving -300. With x 700
        // it gives 1080-700-200 = 180.
        val nearestX = if (x + viewWidth / 2 >= screenWidth / 2) {
            screenWidth - x - viewWidth
        } else {
            -x
        }

        val translateAnimation = TranslateAnimation(0f, nearestX, 0f, 0f)
        translateAnimation.duration = 100
        translateAnimation.interpolator = DecelerateInterpolator()
        translateAnimation.setAnimationListener(ToEdgeAnimationListener(this, nearestX))
        startAnimation(translateAnimation)
    }

    fun init() {
        // Posted so width and height are measured. With no saved position, the view starts at the
        // right edge and dp_300 from the top.
        post {
            val x: Int
            val y: Int
            if (null == UserInfoModel.floatPosition()) {
                x = screenWidth - width
                y = resources.getDimension(R.dimen.dp_300).toInt()
            } else {
                x = UserInfoModel.floatPosition()[0]
                y = UserInfoModel.floatPosition()[1]
            }

            viewHeight = height
            viewWidth = width
            layoutFloatAd(x, y)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isFloatMove = false
                downX = event.rawX
                downY = event.rawY
            }

            MotionEvent.ACTION_UP -> {
                // A drag snaps to an edge after clearing any running animation. A touch that never
                // passed the move threshold counts as a click.
                if (isFloatMove) {
                    clearAnimation()
                    toEdge()
                } else {
                    performClick()
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // Small jitters are ignored: the view moves only after the finger travels over 30
                // px on one axis or over 50 px in total.
                if (Math.abs(downX - event.rawX) > 30 || Math.abs(downY - event.rawY) > 30
                    || Math.abs(downX - event.rawX) + Math.abs(downY - event.rawY) > 50) {
                    // Centers the view on the finger and clamps it inside the screen. For example,
                    // width 200 at rawX 50 gives l -50, which is set to 0.
                    var l = event.rawX.toInt() - viewWidth / 2
                    var t = event.rawY.toInt() - viewHeight / 2

                    val r = event.rawX.toInt() + viewWidth / 2
                    val b = event.rawY.toInt() + viewHeight / 2

                    if (l < 0) {
                        l = 0
                    } else if (r > screenWidth) {
                        l = screenWidth - viewWidth
                    }

                    if (t < 0) {
                        t = 0
                    } else if (b > screenHeight) {
                        t = screenHeight - viewHeight
                    }


                    layoutFloatAd(l, t)
                    isFloatMove = true
                }
            }

            else -> return super.onTouchEvent(event)
        }
        // Consuming down, move and up keeps the rest of the gesture coming to this view.
        return true
    }
}
