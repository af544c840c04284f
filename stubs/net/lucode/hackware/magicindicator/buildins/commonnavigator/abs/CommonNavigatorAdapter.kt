// Stand-in for the MagicIndicator navigator adapter (not served): supplies the titles and the indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context

abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int

    abstract fun getIndicator(context: Context): IPagerIndicator

    abstract fun getTitleView(context: Context, position: Int): IPagerTitleView
}
