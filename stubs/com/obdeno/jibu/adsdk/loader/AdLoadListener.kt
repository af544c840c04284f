// Stand-in for the third-party ad SDKs' load listener (not served).
package com.obdeno.jibu.adsdk.loader

interface AdLoadListener {
    fun onAdShow()

    fun onAdFail(code: Int, message: String)
}
