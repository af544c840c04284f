/*
 * The banner creates each slide's view with createImageView, and displayImage casts it back, so
 * any other ImageView type would throw ClassCastException. A null path passes null to setImageURI.
 */
package com.obdeno.jibu.imageloader

import android.content.Context
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.youth.banner.loader.ImageLoader

/**
 * Loads banner slides with Fresco.
 */
class BannerImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        (imageView as SimpleDraweeView).setImageURI(path?.toString())
    }

    override fun createImageView(context: Context): ImageView {
        return SimpleDraweeView(context)
    }
}
