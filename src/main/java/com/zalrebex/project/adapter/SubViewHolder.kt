/*
 * Wraps a SubView as a RecyclerView row and replaces its label text on each bind.
 */
package com.zalrebex.project.adapter

import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.utils.SimpleTextView

class SubViewHolder(itemView: SubView) :
    RecyclerView.ViewHolder(itemView) {
    val subText: SimpleTextView

    init {
        subText = itemView.subText!!
    }

    fun bind(_text: String) {
        subText.text = _text
    }
}
