// Stand-in for the youth banner library's image loader (not served): makes and fills each slide's image view.
package com.youth.banner.loader

import android.content.Context
import android.widget.ImageView

abstract class ImageLoader {
    abstract fun displayImage(context: Context, path: Any?, imageView: ImageView)

    open fun createImageView(context: Context): ImageView = ImageView(context)
}
