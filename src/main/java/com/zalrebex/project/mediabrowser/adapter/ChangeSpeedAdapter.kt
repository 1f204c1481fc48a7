/*
 * Backs a list of playback speed choices, with one row per SpeedListItemModel showing its title
 * and a check icon only when isChecked is true. getView inflates a row the first time, caches its
 * views in a ViewHolder stored in the row's tag, and rebinds recycled rows from that tag.
 */
package com.zalrebex.project.mediabrowser.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import app.resources2.LayoutIds
import app.resources2.ResourceIds

import com.zalrebex.project.mediabrowser.SpeedListItemModel

class ChangeSpeedAdapter(
    var items: MutableList<SpeedListItemModel>,
    var context: Context
) : BaseAdapter() {
    /**
     * Shared across calls and overwritten by every getView, so it only ever holds the holder of
     * the row bound most recently.
     */
    var holder: ViewHolder? = null

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is the position, so ids shift when items are inserted or removed.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val item = items[position]
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout params are not resolved
            // against the list.
            convertView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                LayoutIds.video_speed_list_item,
                null
            )
            holder = ViewHolder()
            holder!!.checkIcon = convertView.findViewById<View>(ResourceIds.selected_icon_chb) as ImageView
            holder!!.speedName = convertView.findViewById<View>(ResourceIds.font_scale_tv) as TextView
            // Storing the holder in the tag lets recycled rows skip findViewById on later binds.
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        holder!!.speedName!!.text = item.title
        // Both branches set visibility because a recycled row still carries the previous item's
        // check state.
        if (item.isChecked) {
            holder!!.checkIcon!!.visibility = View.VISIBLE
        } else {
            holder!!.checkIcon!!.visibility = View.GONE
        }

        return convertView!!
    }

    inner class ViewHolder {
        var checkIcon: ImageView? = null
        var speedName: TextView? = null
    }
}
