/*
 * A no-op callback that discards the string result of evaluated JavaScript.
 */
package com.obdeno.jibu.ui.fragment

import com.tencent.smtt.sdk.ValueCallback

val ReloadCallback = object : ValueCallback<String> {
    override fun onReceiveValue(value: String) {}
}
