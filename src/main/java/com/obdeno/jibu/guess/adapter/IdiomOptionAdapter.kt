/*
 * Displays option characters from a list it shares with its owner, reading each item's text and
 * visibility on every bind. A tap passes the tapped position to a single OptionClickListener.
 * clearAnswer makes an option visible again and rebinds only that row. The list is not copied, so
 * any change the owner makes needs a matching notify call before it shows.
 */
package com.obdeno.jibu.guess.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obdeno.guess.R
import com.obdeno.jibu.bean.GussTextBean

/**
 * Option characters of the current idiom; a used option stays invisible but keeps its grid cell.
 */
class IdiomOptionAdapter(context: Context?, private val list: ArrayList<GussTextBean>) : RecyclerView.Adapter<IdiomOptionAdapter.OptionHolder>() {

    private var listener: OptionClickListener? = null

    fun setOptionClickListener(listener: OptionClickListener) {
        this.listener = listener
    }

    fun clearAnswer(position: Int) {
        // Positions outside the list, such as -1, are ignored rather than throwing.
        if (position in list.indices) {
            list[position].visibile = true
            notifyItemChanged(position)
        }
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        return OptionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_idiom_option, parent, false))
    }

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        holder.textView.text = list[position].text
        holder.itemView.visibility = if (list[position].visibile) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Inner, so the click handler reads the adapter's current listener at the moment of the tap.
     */
    inner class OptionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.tv_option)

        init {
            // No position while a data change waits for layout; such a tap is dropped.
            view.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    listener?.onOptionClick(adapterPosition)
                }
            }
        }
    }

    interface OptionClickListener {
        fun onOptionClick(postion: Int)
    }
}
