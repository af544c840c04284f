/*
 * Gives activities a way to hide the action bar and keeps at most one progress dialog open at a
 * time.
 */
package com.obdeno.jibu

import android.app.ProgressDialog
import android.support.v7.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {

    private var progressDialog: ProgressDialog? = null

    fun hideTitleBar() {
        supportActionBar?.hide()
    }

    fun showDialog(message: String) {
        // Closes any earlier dialog first, so only one is ever on screen.
        dismissDialog()
        progressDialog = ProgressDialog.show(this, null, message)
    }

    fun dismissDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }
}
