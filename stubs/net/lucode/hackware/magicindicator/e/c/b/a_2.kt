// Stand-in for the MagicIndicator navigator adapter (not served): supplies the titles and the indicator.
package net.lucode.hackware.magicindicator.e.c.b

import android.content.Context

abstract class a_2 {
    abstract fun getCount(): Int

    abstract fun getIndicator(context: Context): c_2

    abstract fun getTitleView(context: Context, position: Int): d_2
}
