/*
 * Shows bubble-color models as item views. Tapping a row marks that model selected and clears all
 * the others. It then stores the selected model's type name under "BUBBLE_COLOR_TYPE_KEY",
 * notifies the weakly held delegate and redraws every row.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.items.ViewHolder
import java.lang.ref.WeakReference

class ZBubbleColorAdapter(val delegate: WeakReference<ZBubbleColorAdapterDelegate>, val list: List<ZBubbleColorItemModel>): RecyclerView.Adapter<ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = ZBubbleColorItemView(parent.context)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = holder.itemView as ZBubbleColorItemView
        // The adapter position is written into the model, and the click loop compares against that
        // stored value to find the tapped model.
        list[position].position = position
        item.configure(list[position])
        item.setOnClickListener {
            list.forEach {
                it.isItemSelected = position == it.position
                if (position == it.position) {
                    it.isItemSelected = true
                    // The type's enum name is persisted, so a later read must map it back to the
                    // same enum constant.
                    ZangiConfigurationService.putString("BUBBLE_COLOR_TYPE_KEY", it.type.name, true)
                } else {
                    it.isItemSelected = false
                }
            }

            // If the delegate has been garbage-collected, no callback is made, but the selection
            // is still saved.
            val delegate = delegate.get()
            delegate?.onItemClick()
            // Rebinds every row so each one shows the new selection state.
            notifyDataSetChanged()
        }
    }

}
