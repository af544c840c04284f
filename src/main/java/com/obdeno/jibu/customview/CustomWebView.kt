/*
 * Forwards each scroll change to a single listener, and a later setOnScrollListener call replaces
 * that listener.
 */
package com.obdeno.jibu.customview

import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView

/**
 * WebView that reports its vertical scroll position.
 */
class CustomWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    private var listener: IScrollListener? = null

    fun setOnScrollListener(listener: IScrollListener) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Called after super with only the new vertical offset t; a horizontal move also triggers
        // it, with t unchanged.
        listener?.onScrollChanged(t)
    }

    interface IScrollListener {
        fun onScrollChanged(scrollY: Int)
    }
}
