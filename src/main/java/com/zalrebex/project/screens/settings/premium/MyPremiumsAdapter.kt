package com.zalrebex.project.screens.settings.premium

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.items.ViewHolder

class MyPremiumsAdapter: RecyclerView.Adapter<ViewHolder>() {

    /**
     * Null is treated as an empty list by getItemCount.
     */
    var items: ArrayList<MyPremiumAdapterDataSource>? = null

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Item views come only from onCreateViewHolder below, so this cast holds for every holder.
     */
    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        (p0.itemView as MyPremiumsAdapterItemView).configureItem(items?.get(p1))
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val view = MyPremiumsAdapterItemView(p0.context)
        return ViewHolder(view)
    }
}
