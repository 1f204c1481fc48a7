/*
 * Backs a ListView that shows the stealthName of each StealthListItem in a row inflated from a
 * layout resource. getView either inflates a new row and stores a ViewHolder in its tag, or reuses
 * a recycled row by reading that tag back. It then writes the name for the position.
 */
package com.zalrebex.project.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zalrebex.project.items.StealthListItem
import app.resources2.LayoutIds
import app.resources2.ResourceIds

class StealthListAdapter(
    mContext: Context,
    mStealthList: MutableList<StealthListItem>
) : BaseAdapter() {
    var stealthList: MutableList<StealthListItem> = mStealthList
    var context: Context = mContext
    /**
     * Shared across calls and overwritten by every getView, so it refers only to the row most
     * recently handled, not to any fixed position.
     */
    var holder: StealthListAdapter.ViewHolder? = null

    class ViewHolder {
        var timeName: TextView? = null
    }

    override fun getCount(): Int {
        return stealthList.size
    }

    override fun getItem(position: Int): Any {
        return stealthList.get(position)
    }

    /**
     * Row ids are the positions themselves and change when the list is edited.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(
        position: Int,
        p1: View?,
        parent: ViewGroup?
    ): View {
        var convertView: View? = p1
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.stealth_adapter_list_item, null)
            holder = StealthListAdapter.ViewHolder()
            holder!!.timeName = convertView!!.findViewById<View>(ResourceIds.name) as TextView
            // Storing the holder in the tag lets recycled rows skip the findViewById lookup.
            convertView.tag = holder
        } else {
            // A recycled view is one this method created earlier, so its tag is a ViewHolder.
            holder = convertView.getTag() as StealthListAdapter.ViewHolder
        }
        // The text is written only when the holder has a text view.
        if (holder?.timeName != null) {
            holder!!.timeName!!.setText(stealthList.get(position).stealthName)
        }
        return convertView!!
    }
}
