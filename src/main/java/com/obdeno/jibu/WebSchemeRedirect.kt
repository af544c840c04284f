/*
 * Every overload ends in the six-argument one, which builds a view intent for the URI and starts
 * it only when both checks pass.
 */
package com.obdeno.jibu

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Follows a link from an ad, a page or a deep link with a view intent. An empty link, or one that
 * nothing installed can open, is left alone.
 */
object WebSchemeRedirect {

    fun redirect(activity: Activity, url: String?, inApp: Boolean) {
        // A null url becomes the empty URI, which the final check then skips.
        redirect(activity, Uri.parse(url ?: ""), null, inApp, false, false)
    }

    fun redirect(activity: Activity, url: String?, inApp: Boolean, titleColor: Int) {
        redirect(activity, url, inApp)
    }

    fun redirect(activity: Activity, uri: Uri, extra: Any?, inApp: Boolean, finish: Boolean, isPush: Boolean) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // A null from resolveActivity means no installed activity takes the intent, and starting
        // it anyway would throw ActivityNotFoundException.
        if (uri.toString().isNotEmpty() && intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }
}
