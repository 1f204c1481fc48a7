/*
 * Binds a list of DrawItemModel entries to item views whose background is each model's drawable,
 * and reports taps through OnDrawItemClickListener. The one-argument constructor fills the list
 * with six default entries from getDefaultItems. The listener is lateinit, so
 * setOnColorPickerClickListener must be called before any item is tapped, or the click throws
 * UninitializedPropertyAccessException.
 */
package com.zalrebex.project.screens.imageEdit.photoediting.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import com.zalrebex.project.screens.imageEdit.photoediting.models.DrawItemModel

class DrawItemsAdapter : RecyclerView.Adapter<DrawItemsAdapter.ViewHolder> {
    private lateinit var context: Context
    private lateinit var inflater: LayoutInflater
    private val drawItems: List<DrawItemModel>

    interface OnDrawItemClickListener {
        fun onDrawItemClickListener(drawItem: DrawItemModel)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var colorPickerView: View

        init {
            colorPickerView = itemView.findViewById(ResourceIds.color_picker_view)
            // adapterPosition is read when the tap happens, so the model passed on is the one this
            // holder shows at that moment.
            itemView.setOnClickListener { this@DrawItemsAdapter.onDrawItemClickListener.onDrawItemClickListener(drawItems[this@ViewHolder.adapterPosition]) }
        }
    }

    private lateinit var onDrawItemClickListener: OnDrawItemClickListener

    /**
     * Builds the default entries with the same context, then sets up context and inflater.
     */
    constructor(context: Context) : this(context, getDefaultItems(context)) {
        this.context = context
        inflater = LayoutInflater.from(context)
    }

    constructor(context: Context, drawItems: List<DrawItemModel>) {
        this.context = context
        inflater = LayoutInflater.from(context)
        this.drawItems = drawItems
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the holder view itself.
        val view = inflater.inflate(LayoutIds.color_picker_item_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return drawItems.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The model's drawableId value is set directly as the view background.
        holder.colorPickerView.background = drawItems[position].drawableId
    }

    fun setOnColorPickerClickListener(onDrawItemClickListener: OnDrawItemClickListener) {
        this.onDrawItemClickListener = onDrawItemClickListener
    }

    companion object {
        /**
         * Builds six models in a fixed order, each pairing a drawable with a label string;
         * ContextCompat.getDrawable returns null for a drawable that cannot be loaded.
         */
        fun getDefaultItems(context: Context): List<DrawItemModel> {
            val drawItemModels = mutableListOf<DrawItemModel>()
            drawItemModels.add(DrawItemModel(ContextCompat.getDrawable(context, DrawableIds.ic_close), "CLOSE"))
            drawItemModels.add(DrawItemModel(ContextCompat.getDrawable(context, DrawableIds.ic_editor), "BUSH"))
            drawItemModels.add(DrawItemModel(ContextCompat.getDrawable(context, DrawableIds.ic_text), "TEXT"))
            drawItemModels.add(DrawItemModel(ContextCompat.getDrawable(context, DrawableIds.ic_crop_rotate_24px), "CROP"))
            drawItemModels.add(DrawItemModel(ContextCompat.getDrawable(context, DrawableIds.ic_filter_icon), "FILTER"))
            drawItemModels.add(DrawItemModel(ContextCompat.getDrawable(context, DrawableIds.ic_confirm), "CONFIRM"))
            return drawItemModels
        }
    }
}
