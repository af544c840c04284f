/*
 * All three events have empty defaults, so implementers override only the ones they need.
 */
package com.obdeno.jibu.adsdk

interface AdCallback {
    fun onShow() {}

    fun onFail() {}

    fun onComplete() {}
}
