/*
 * A RecyclerView adapter that shows each ContactWrapper in mItems as a HorizontalAdapterItem.
 * onCreateViewHolder wraps a new item view, and onBindViewHolder casts it back and configures it.
 * Callers change mItems directly and must notify the adapter themselves.
 */
package com.zalrebex.project.screens.groupcall

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.model.contact.ContactWrapper
import com.zalrebex.project.items.ViewHolder
import java.lang.ref.WeakReference

class HorizontalAdapterInContactScreen : RecyclerView.Adapter<ViewHolder>() {
    var mItems: MutableList<ContactWrapper> = ArrayList()
    var delegate: WeakReference<IConferenceCallService>? = null

    fun getItem(position: Int): ContactWrapper {
        return mItems[position]
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    /**
     * The cast holds because every holder comes from onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val layout: View = holder.itemView
        (layout as HorizontalAdapterItem).configure(mItems[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context: Context = parent.context
        val item = HorizontalAdapterItem(context)
        return ViewHolder(item)
    }
}
