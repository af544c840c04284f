// Stand-in for the youth banner library's click listener (not served).
package com.youth.banner.listener

interface OnBannerListener {
    fun OnBannerClick(position: Int)
}
