/*
 * Shows a list of service objects, one row per entry, with each row showing the object's name. Row
 * taps pass the tapped object to an optional delegate. A null list is treated as empty.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.utils.SimpleTextView

class ServicesAdapter(private val serviseObjectList: ArrayList<ServiceObject>?) :
    RecyclerView.Adapter<ServicesAdapter.ServicesViewHolder>() {
    /**
     * Stays null until a caller assigns it; while null, row taps do nothing.
     */
    var delegate: ServiceItemOnClick? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ServicesViewHolder {
        val view = ServiceAdapterItemView(viewGroup.context)
        return ServicesViewHolder(view)
    }

    override fun onBindViewHolder(servicesViewHolder: ServicesViewHolder, position: Int) {
        // With a null list nothing is bound, though getItemCount already reports 0 in that case.
        serviseObjectList?.let {
            servicesViewHolder.joined_service_name?.text = it[position].name
            // The listener captures the position from bind time and looks up the list again when
            // tapped.
            servicesViewHolder.itemView.setOnClickListener {
                delegate?.itemOnClick(serviseObjectList[position])
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list yields 0 rows instead of throwing.
        return serviseObjectList?.size ?: 0
    }

    inner class ServicesViewHolder(itemView: ServiceAdapterItemView) :
        RecyclerView.ViewHolder(itemView) {
        var joined_service_name: SimpleTextView? = null

        init {
            joined_service_name = itemView.serviceName
        }
    }
}
