/*
 * Feeds MyPremiumAdapterDataSource rows to a RecyclerView and draws each row with a
 * MyPremiumsAdapterItemView.
 */
package com.zalrebex.project.screens.settings.premium

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.items.ViewHolder

class MyPremiumsAdapter: RecyclerView.Adapter<ViewHolder>() {

    var items: ArrayList<MyPremiumAdapterDataSource>? = null

    override fun getItemCount(): Int {
        // A null list counts as empty, so nothing is bound.
        return items?.size ?: 0
    }

    /**
     * The cast holds because onCreateViewHolder creates only this view type.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder.itemView as MyPremiumsAdapterItemView).configureItem(items?.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = MyPremiumsAdapterItemView(parent.context)
        return ViewHolder(view)
    }
}
