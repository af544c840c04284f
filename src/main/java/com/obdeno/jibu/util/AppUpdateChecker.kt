/*
 * Requests the server's version info, compares it part by part with the installed versionName, and
 * shows an update dialog when the server's is newer. check drives the flow: the answer arrives in
 * the subscriber's onNext, which picks the dialog, the optional toast or nothing. Both onNext and
 * onError end by running the caller's onChecked.
 */
package com.obdeno.jibu.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.obdeno.jibu.App
import com.obdeno.jibu.WebSchemeRedirect
import com.obdeno.jibu.bean.StartRet
import com.obdeno.jibu.network.NetworkClient
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import common.ui.toast.core.ToastUtil

/**
 * Asks the server for the latest version and offers the download when it is newer than this app.
 */
class AppUpdateChecker(private val activity: Activity, private val context: Context) {

    companion object {
        /**
         * Compares dot-separated numeric parts left to right; a missing or non-numeric part counts
         * as 0, so "1.0" equals "1.0.0" and "1.0.10" is newer than "1.0.9".
         */
        @JvmStatic
        fun isNewerVersion(server: String, local: String): Boolean {
            val a = server.split(".")
            val b = local.split(".")
            for (i in 0 until maxOf(a.size, b.size)) {
                val x = a.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
                val y = b.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
                // The first differing part decides: with "0.9.9" against "1.0.0" the first parts 0
                // and 1 differ, so the result is false without reading further.
                if (x != y) {
                    return x > y
                }
            }
            // All parts are equal, so the same version never counts as newer.
            return false
        }
    }

    /**
     * force hides the cancel button and makes the dialog not cancelable. onChecked runs after the
     * answer (or the failure) arrives.
     */
    fun check(showLatestToast: Boolean, force: Boolean, onChecked: (() -> Unit)?) {
        NetworkClient.request(App.apiService().checkVersion(), object : ResponseSubscriber<StartRet.UpdateBean>(activity, false, false) {
            override fun onNext(t: Response<StartRet.UpdateBean>) {
                super.onNext(t)
                // Any other status skips both the dialog and the toast but still runs onChecked.
                if (t.Status == 200) {
                    if (isNewerVersion(t.Result.version, ChannelUtil.AppInfo.config.appVersion())) {
                        showUpdateDialog(t.Result, force)
                    } else if (showLatestToast) {
                        ToastUtil.show("已是最新版本")
                    }
                }
                // Runs right after the dialog is shown, not after the user answers it.
                onChecked?.invoke()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                onChecked?.invoke()
            }
        })
    }

    private fun showUpdateDialog(bean: StartRet.UpdateBean, force: Boolean) {
        val builder = AlertDialog.Builder(activity)
            .setTitle("发现新版本 v${bean.version}")
            .setMessage(bean.content)
            .setCancelable(!force)
            .setPositiveButton("立即更新") { _, _ -> WebSchemeRedirect.redirect(activity, bean.url, false) }
        // With no negative button and cancel turned off, the update button is the only way to
        // close a forced dialog from inside it.
        if (!force) {
            builder.setNegativeButton("以后再说", null)
        }
        builder.show()
    }
}
