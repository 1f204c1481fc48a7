/*
 * Feeds a RecyclerView with ZangiRecent entries. Each row is a new RecentInfoItem wrapped in a
 * ViewHolder. Binding casts the holder's itemView back to RecentInfoItem and configures it with
 * the entry at that position.
 */
package com.zalrebex.project.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.model.recent.ZangiRecent
import com.zalrebex.project.items.RecentInfoItem
import com.zalrebex.project.items.ViewHolder

class RecentInfoAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var recentList: List<ZangiRecent> = ArrayList()

    fun getItem(position: Int) : ZangiRecent {
        return recentList[position]
    }

    override fun getItemCount(): Int {
        return recentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val recent: ZangiRecent = recentList[position]
        (holder.itemView as RecentInfoItem).configure(recent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item = RecentInfoItem(context)
        return ViewHolder(item)
    }

    /**
     * Keeps the caller's list itself rather than a copy, so getItemCount and binding read whatever
     * that list currently holds.
     */
    fun update(items: List<ZangiRecent>) {
        recentList = items
    }
}
