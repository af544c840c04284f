/*
 * Overlay with two states switched in place: the loading spinner alone, or an image, a message and
 * a reload button. A new instance starts in the loading state. Neither method hides the overlay
 * itself, so the page changes its visibility once content is ready. reloadButton gets no click
 * listener here, so the page attaches the reload action.
 */
package com.obdeno.jibu.customview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.obdeno.guess.R

/**
 * Page overlay: a progress spinner while loading, an image, a message and a reload button on failure.
 */
class LoadingLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val progressBar = ProgressBar(context)
    private val imageView = ImageView(context)
    private val messageView = TextView(context)
    val reloadButton = Button(context)

    init {
        // Opaque and clickable, so the page underneath is hidden and gets no taps.
        setBackgroundColor(resources.getColor(R.color.bg_f5))
        isClickable = true
        messageView.gravity = Gravity.CENTER
        messageView.setTextColor(resources.getColor(R.color.txt_666))
        reloadButton.text = "重新加载"
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.gravity = Gravity.CENTER_HORIZONTAL
        column.addView(progressBar)
        column.addView(imageView)
        column.addView(messageView)
        column.addView(reloadButton)
        // The column sits in the center of the overlay and is only as large as its contents.
        addView(column, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        startLoading()
    }

    fun startLoading() {
        // Each state sets all four views, so switching between them in any order leaves nothing
        // over from the previous state.
        progressBar.visibility = View.VISIBLE
        imageView.visibility = View.GONE
        messageView.visibility = View.GONE
        reloadButton.visibility = View.GONE
    }

    fun failedLoading(imageRes: Int, message: String) {
        progressBar.visibility = View.GONE
        // The image is set again on every failure, so each call can show a different picture and
        // message.
        imageView.setImageResource(imageRes)
        imageView.visibility = View.VISIBLE
        messageView.text = message
        messageView.visibility = View.VISIBLE
        reloadButton.visibility = View.VISIBLE
    }
}
