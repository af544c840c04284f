// Stand-in for the other platform's banner ad SDK (not served): behaves like BannerAdLoader.
package com.obdeno.jibu.adsdk.loader

import android.app.Activity

class TencentAdLoader(activity: Activity) : BannerAdLoader(activity)
