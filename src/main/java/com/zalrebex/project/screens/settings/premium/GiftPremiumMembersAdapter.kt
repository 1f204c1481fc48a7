/*
 * Feeds a list of Contact rows into a RecyclerView. Each row is a GiftPremiumMemberItem, bound
 * with the current search key highlighted in its name and a click that reports the contact to the
 * delegate.
 */
package com.zalrebex.project.screens.settings.premium

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.items.ViewHolder
import com.zalrebex.project.utils.ProjectUtils
import java.lang.ref.WeakReference

class GiftPremiumMembersAdapter(var list: List<Contact>, val delegate: WeakReference<GiftPremiumMembersAdapterDelegate>?):
    RecyclerView.Adapter<ViewHolder>() {

    /**
     * Read on every bind, so a change shows only on rows bound afterwards.
     */
    var searchKey = ""

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = holder.itemView as GiftPremiumMemberItem
        item.configure(list[position])
        // Highlighting runs after configure, on the name that configure has just set.
        ProjectUtils.highlightText(item.nameTextView, list[position].name, searchKey, TextView.BufferType.SPANNABLE);
        // Each bind replaces the listener. Taps reach the delegate only while the weak reference
        // still holds it.
        item.setOnClickListener {
            delegate?.get()?.onClick(list[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(GiftPremiumMemberItem(parent.context))
    }
}
