// Stand-in for the toast helper library (not served): short toasts on the application context.
package common.ui.toast.core

import android.app.Application
import android.content.Context
import android.widget.Toast

object ToastUtil {

    private lateinit var context: Context

    fun init(app: Application) {
        context = app.applicationContext
    }

    fun show(msg: CharSequence?) {
        if (msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
