/*
 * Builds a title-less dialog whose sole content is a Fresco image view loading the given image,
 * then shows it immediately.
 */
package com.obdeno.jibu.util

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.view.Window
import com.facebook.drawee.view.SimpleDraweeView
import com.obdeno.jibu.WebSchemeRedirect

/**
 * Newcomer image ad; a tap follows its link and closes the dialog.
 */
object NewcomerAdDialog {

    fun show(activity: Activity, imageUrl: String?, jumpUrl: String?) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val imageView = SimpleDraweeView(activity)
        imageView.setImageURI(imageUrl)
        imageView.setOnClickListener {
            WebSchemeRedirect.redirect(activity, jumpUrl, true)
            dialog.dismiss()
        }
        val screen = ScreenTools.instance(activity)
        // The size goes through dp, so at density 2 the image view is 600 by 800 pixels.
        dialog.setContentView(imageView, ViewGroup.LayoutParams(screen.dp(300), screen.dp(400)))
        dialog.show()
    }
}
