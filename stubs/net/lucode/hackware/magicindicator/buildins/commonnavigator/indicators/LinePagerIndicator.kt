// Stand-in for the MagicIndicator line indicator (not served): a rounded line centred at the bottom.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

class LinePagerIndicator(context: Context) : View(context), IPagerIndicator {

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mode = 0
    private var roundRadius = 0f
    private var lineHeight = 0f
    private var lineWidth = 0f

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setRoundRadius(radius: Float) {
        roundRadius = radius
    }

    fun setLineHeight(height: Float) {
        lineHeight = height
    }

    fun setLineWidth(width: Float) {
        lineWidth = width
    }

    /**
     * Ignores mode and always centres the line, whereas MagicIndicator's follows the selected tab
     * while paging.
     */
    override fun onDraw(canvas: Canvas) {
        val left = (width - lineWidth) / 2
        val rect = RectF(left, height - lineHeight, left + lineWidth, height.toFloat())
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint)
    }
}
