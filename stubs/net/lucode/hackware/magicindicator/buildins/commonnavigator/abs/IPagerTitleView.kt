// Stand-in for the MagicIndicator title view interface (not served): told when its tab is selected or not.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

/**
 * Unlike MagicIndicator's interface, this one lacks the onEnter and onLeave scroll callbacks.
 */
interface IPagerTitleView {
    fun onSelected(index: Int, totalCount: Int)

    fun onDeselected(index: Int, totalCount: Int)
}
