// Stand-in for the youth banner library's settings (not served): indicator styles.
package com.youth.banner

object BannerConfig {
    const val NOT_INDICATOR = 0
}
