/*
 * Shows a list of ColorPickerPanelModel entries as ColorPickerPanelItemView rows and keeps a
 * single-selection flag on the models. A tap marks its row selected, unmarks the previous one and
 * reports the model to the delegate.
 */
package com.zalrebex.project.screens.imageEdit.photoediting.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.items.ViewHolder
import com.zalrebex.project.screens.imageEdit.photoediting.models.ColorPickerPanelModel
import com.zalrebex.project.screens.imageEdit.photoediting.views.ColorPickerPanelItemView

import java.lang.ref.WeakReference

class ColorPickerPanelAdapter(val list: List<ColorPickerPanelModel>): RecyclerView.Adapter<ViewHolder>() {

    /**
     * Held weakly, so the adapter does not keep the delegate alive; once the delegate is
     * collected, taps still move the selection but report nothing.
     */
    var delegate: WeakReference<ColorPickerPanelAdapterDelegate>? = null

    //// RecyclerView.Adapter

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val colorPickerItem = ColorPickerPanelItemView(parent.context)
        return ViewHolder(colorPickerItem)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val colorPickerPanelItemView = holder.itemView as ColorPickerPanelItemView
        colorPickerPanelItemView.configure(list[position])
        colorPickerPanelItemView.setOnClickListener {
            updateIcon(position)
            delegate?.get()?.onItemClick(list[position])
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Clears the first selected model it finds and stops, which clears everything only while at
     * most one model is selected.
     */
    fun unSelectedIcons() {
        for (i in list.indices) {
            if (list[i].isSelected) {
                list[i].isSelected = false
                notifyItemChanged(i)
                break
            }
        }
    }

    /**
     * For example, with item 2 selected and position 5 passed, item 2 is cleared, item 5 is set,
     * and rows 2 and 5 are rebound.
     */
    fun updateIcon(position: Int) {
        for (i in list.indices) {
            if (list[i].isSelected) {
                list[i].isSelected = false
                notifyItemChanged(i)
                break
            }
        }
        list[position].isSelected = true
        notifyItemChanged(position)
    }
}
