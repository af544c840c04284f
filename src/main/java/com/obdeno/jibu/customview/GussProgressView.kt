/*
 * Rebuilds its children on every setData call: a horizontal bar, then a row of equal-width labels,
 * each highlighted once its milestone is reached.
 */
package com.obdeno.jibu.customview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.obdeno.guess.R
import com.obdeno.jibu.bean.IdiomInfoBean

/**
 * Right answers so far against the reward milestones: a bar and one "N题 +coin" label per milestone.
 */
class GussProgressView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setData(items: ArrayList<IdiomInfoBean.ExtraBean>, rightCount: Int) {
        // Clearing first lets setData be called again without stacking old bars and rows.
        removeAllViews()
        val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        // The largest milestone is the end of the bar, and an empty list gives 0. For example,
        // milestones 5, 10 and 20 with 12 right answers give max 20 and progress 12, and highlight
        // the first two labels.
        bar.max = items.maxOfOrNull { it.count } ?: 0
        bar.progress = rightCount
        addView(bar)
        val row = LinearLayout(context)
        for (item in items) {
            val label = TextView(context)
            label.gravity = Gravity.CENTER
            label.text = "${item.count}题 +${item.coin}"
            label.isSelected = rightCount >= item.count
            label.setTextColor(resources.getColor(if (label.isSelected) R.color.red_ff7000 else R.color.txt_666))
            row.addView(label, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        addView(row)
    }
}
