/*
 * Keeps the footer's size label and progress indicator so bind can switch between the calculating
 * state and the finished size.
 */
package com.zalrebex.project.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.utils.SimpleTextView
import com.zalrebex.project.utils.ZProgressBar

class FooterViewHolder(itemView: FooterView) : RecyclerView.ViewHolder(itemView) {
    val text: SimpleTextView? = itemView.footerText
    val totalSize: SimpleTextView? = itemView.footerSizeText
    val progress: ZProgressBar? = itemView.progressBar

    /**
     * Only a String equal to "" counts as empty; any other object shows the size label, even one
     * whose toString is empty.
     */
    fun bind(_cache: Any) {
        // An empty value means the cache size is still being calculated
        if (_cache == "") {
            totalSize?.visibility = View.GONE
            progress?.visibility = View.VISIBLE
        } else {
            totalSize?.visibility = View.VISIBLE
            progress?.visibility = View.GONE
        }

        // The text is set in both branches, so the hidden label is blanked while the size is
        // calculated.
        totalSize?.text = _cache.toString()
    }
}
