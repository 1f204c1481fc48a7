/*
 * Shows keypad contact search results in a RecyclerView, building each row as a KeyPadItemView
 * laid out for the isRtl direction given at construction. setData swaps the list and redraws every
 * row. searchKey is passed to each row only when it binds, so changing it alone takes effect on
 * the next bind.
 */
package com.zalrebex.project.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.screens.KeyPadItemView
import com.zalrebex.project.screens.utils.KeyPadContactModel

class KeyPadContactsAdapter(val isRtl: Boolean) : RecyclerView.Adapter<KeyPadContactsAdapter.KeyPadContactViewHolder>() {

    var listKeypadContacts = ArrayList<KeyPadContactModel>()
    var delegate: KeyPadContactsAdapterDelegate? = null
    var searchKey: String = ""

    fun setData(listKeypadContacts: ArrayList<KeyPadContactModel>) {
        this.listKeypadContacts = listKeypadContacts
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return listKeypadContacts.size
    }

    override fun onBindViewHolder(holder: KeyPadContactViewHolder, position: Int) {
        val item = holder.itemView as KeyPadItemView

        item.setOnClickListener {
            // Reads adapterPosition at click time instead of capturing position, so it reports the
            // row's current index even if rows shifted after binding; this can be NO_POSITION (-1)
            // for a row being removed.
            delegate?.contactClick(holder.adapterPosition)
        }

        item.configItem(listKeypadContacts[position], position, searchKey)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyPadContactViewHolder {
        val context = parent.context
        val item = KeyPadItemView(context, isRtl)
        return KeyPadContactViewHolder(item)
    }

    class KeyPadContactViewHolder(itemView: KeyPadItemView) : RecyclerView.ViewHolder(itemView) {
        var avatar: AvatarImageView = itemView.avatarImageView
        var name: TextView = itemView.name
        var number: TextView = itemView.number
    }

    interface KeyPadContactsAdapterDelegate {
        fun contactClick(position: Int)
    }
}
