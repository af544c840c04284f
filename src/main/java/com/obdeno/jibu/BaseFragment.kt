/*
 * requireView returns the view, or throws IllegalStateException before the view exists or after it
 * is destroyed.
 */
package com.obdeno.jibu

import android.support.v4.app.Fragment
import android.view.View

open class BaseFragment : Fragment() {

    // Support 27 has no requireView
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")
}
