/*
 * Supplies a MagicIndicator navigator with one text tab per string in list and a rounded line
 * indicator. Tabs are tied to vp by index, so tapping a tab shows the ViewPager page at the same
 * position.
 */
package com.obdeno.jibu.customview

import android.content.Context
import android.support.v4.view.ViewPager
import com.obdeno.guess.R
import com.obdeno.jibu.util.ScreenTools
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class MyNavigatorAdapter(private val list: ArrayList<String>, private val vp: ViewPager) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
        return list.size
    }

    /**
     * The indicator line is 30 dp wide and 3 dp high with 10 dp corners, in the same yellow_fcd030
     * color as a selected title.
     */
    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.setMode(2)
        indicator.paint.color = context.resources.getColor(R.color.yellow_fcd030)
        indicator.setRoundRadius(ScreenTools.instance(context).dp(10).toFloat())
        indicator.setLineHeight(ScreenTools.instance(context).dp(3).toFloat())
        indicator.setLineWidth(ScreenTools.instance(context).dp(30).toFloat())
        return indicator
    }

    /**
     * Titles switch between txt_666 when normal and yellow_fcd030 when selected, at text size 18
     * with 15 dp side padding. The click listener captures this position.
     */
    override fun getTitleView(context: Context, position: Int): IPagerTitleView {
        val titleView = SimplePagerTitleView(context)
        titleView.setNormalColor(context.resources.getColor(R.color.txt_666))
        titleView.setSelectedColor(context.resources.getColor(R.color.yellow_fcd030))
        titleView.text = list[position]
        titleView.textSize = 18f

        titleView.setOnClickListener {
            vp.currentItem = position
        }

        val padding = ScreenTools.instance(context).dp(15)
        titleView.setPadding(padding, 0, padding, 0)
        return titleView
    }
}
