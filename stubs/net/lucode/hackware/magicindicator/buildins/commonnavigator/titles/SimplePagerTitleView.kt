// Stand-in for the MagicIndicator simple title view (not served): a tab title in the normal or selected colour.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles

import android.content.Context
import android.widget.TextView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * This is a plain TextView, whereas MagicIndicator's centres, pads and single-lines its text.
 */
class SimplePagerTitleView(context: Context) : TextView(context), IPagerTitleView {

    private var normalColor = 0
    private var selectedColor = 0

    fun setNormalColor(color: Int) {
        normalColor = color
        setTextColor(color)
    }

    fun setSelectedColor(color: Int) {
        selectedColor = color
    }

    override fun onSelected(index: Int, totalCount: Int) {
        setTextColor(selectedColor)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        setTextColor(normalColor)
    }
}
