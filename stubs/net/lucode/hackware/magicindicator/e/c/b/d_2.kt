// Stand-in for the MagicIndicator title view interface (not served): told when its tab is selected or not.
package net.lucode.hackware.magicindicator.e.c.b

interface d_2 {
    fun onSelected(index: Int, totalCount: Int)

    fun onDeselected(index: Int, totalCount: Int)
}
