// Stand-in for the youth banner library (not served): an image carousel showing one slide at a time.
package com.youth.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

class Banner(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * The style is stored but never read, so no indicator is drawn, unlike youth banner.
     */
    private var bannerStyle = BannerConfig.NOT_INDICATOR
    private var delayTime = 2000
    private var images: List<*> = emptyList<Any>()
    private var imageLoader: ImageLoader? = null
    private var listener: OnBannerListener? = null
    private var current = 0
    private val mainHandler = Handler(Looper.getMainLooper())

    private val next = object : Runnable {
        override fun run() {
            getChildAt(current).visibility = View.GONE
            current = (current + 1) % childCount
            getChildAt(current).visibility = View.VISIBLE
            mainHandler.postDelayed(this, delayTime.toLong())
        }
    }

    init {
        setOnClickListener {
            if (childCount > 0) {
                listener?.OnBannerClick(current)
            }
        }
    }

    fun setBannerStyle(style: Int) {
        bannerStyle = style
    }

    fun setDelayTime(delay: Int) {
        delayTime = delay
    }

    fun setImages(list: List<*>) {
        images = list
    }

    fun setImageLoader(loader: ImageLoader) {
        imageLoader = loader
    }

    fun setOnBannerListener(l: OnBannerListener) {
        listener = l
    }

    fun start() {
        releaseBanner()
        val loader = imageLoader!!
        for (image in images) {
            val imageView = loader.createImageView(context)
            loader.displayImage(context, image, imageView)
            imageView.visibility = if (childCount == 0) View.VISIBLE else View.GONE
            addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        if (childCount > 1) {
            mainHandler.postDelayed(next, delayTime.toLong())
        }
    }

    fun stopAutoPlay() {
        mainHandler.removeCallbacks(next)
    }

    fun releaseBanner() {
        stopAutoPlay()
        removeAllViews()
        current = 0
    }
}
