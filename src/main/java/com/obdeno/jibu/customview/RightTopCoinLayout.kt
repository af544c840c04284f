/*
 * Shows a coin balance text; setCoin updates the text and the whole layout's click handler
 * together.
 */
package com.obdeno.jibu.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.obdeno.guess.R
import com.obdeno.jibu.util.ScreenTools

/**
 * Coin balance badge shown at the top right of a page.
 */
class RightTopCoinLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val coinView = TextView(context)

    init {
        val padding = ScreenTools.instance(context).dp(8)
        // The vertical padding is half the horizontal padding.
        coinView.setPadding(padding, padding / 2, padding, padding / 2)
        coinView.setBackgroundColor(resources.getColor(R.color.yellow_fcd030))
        coinView.setTextColor(resources.getColor(R.color.txt_333))
        addView(coinView)
    }

    fun setCoin(balance: Int, listener: View.OnClickListener) {
        coinView.text = "金币 $balance"
        // The listener goes on the whole layout rather than the text, and each call replaces the
        // previous one.
        setOnClickListener(listener)
    }
}
