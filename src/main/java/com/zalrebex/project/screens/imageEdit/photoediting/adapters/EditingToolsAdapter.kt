/*
 * Shows a fixed row of six editing tools in a RecyclerView and reports each tap through
 * OnItemSelected. The list is filled once in init, and binding draws either the plain or the
 * checked icon of each item. When a tool that has a checked icon is tapped, updateIcon first moves
 * the check mark onto it and only then is the listener called. Tools whose checked icon is -1
 * still reach the listener but never take or clear the check.
 */
package com.zalrebex.project.screens.imageEdit.photoediting.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.screens.imageEdit.photoediting.types.ToolType

import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.ResourceIds

class EditingToolsAdapter(private val mOnItemSelected: OnItemSelected) :
    RecyclerView.Adapter<EditingToolsAdapter.ViewHolder>() {

    var mToolList: MutableList<ToolModel> = mutableListOf<ToolModel>()

    /**
     * A mToolTypeIconCheck of -1 means the tool has no checked icon, so it is always drawn with
     * mToolIcon and a tap on it leaves isCheck of every item unchanged.
     */
    inner class ToolModel(
        val mToolIcon: Int,
        val mToolType: ToolType,
        val mToolTypeIconCheck: Int = -1,
        var isCheck: Boolean = false
    ) {
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgToolIcon: ImageView

        init {
            imgToolIcon = itemView.findViewById(ResourceIds.imgToolIcon)
            itemView.setOnClickListener {
                // layoutPosition is read at click time so the index matches the row as currently
                // laid out, not the position it had when the holder was created.
                if (mToolList[layoutPosition].mToolTypeIconCheck != -1) {
                    updateIcon(layoutPosition)
                }
                mOnItemSelected.onToolSelected(mToolList[layoutPosition].mToolType)
            }
        }
    }

    init {
        mToolList.add(ToolModel(DrawableIds.color_indicator_drawable, ToolType.COLOR))
        mToolList.add(ToolModel(DrawableIds.ic_edit_brush, ToolType.BRUSH, DrawableIds.ic_edit_brush_checked, true))
        mToolList.add(ToolModel(DrawableIds.ic_edit_ester, ToolType.ERASER, DrawableIds.ic_edit_ester_checked, false))
        mToolList.add(ToolModel(DrawableIds.ic_edit_color_choose, ToolType.PIPETTE, DrawableIds.ic_edit_color_choose_checked, false))
        mToolList.add(ToolModel(DrawableIds.ic_edit_undo, ToolType.UNDO))
        mToolList.add(ToolModel(DrawableIds.ic_edit_reundo, ToolType.REUNDO))
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(LayoutIds.row_editing_tools, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mToolList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mToolList[position]
        holder.imgToolIcon.setBackground(
            ContextCompat.getDrawable(
                holder.itemView.context,
                item.mToolIcon
            )
        )

        // Both conditions are needed: BRUSH starts with isCheck true and a checked icon, so its
        // first bind draws ic_edit_brush_checked, while any item with -1 falls to the plain icon.
        if (item.isCheck && item.mToolTypeIconCheck != -1) {
            holder.imgToolIcon.setBackground(
                ContextCompat.getDrawable(
                    holder.itemView.context,
                    item.mToolTypeIconCheck
                )
            )

        }else{
            holder.imgToolIcon.setBackground(
                ContextCompat.getDrawable(
                    holder.itemView.context,
                    item.mToolIcon
                )
            )
        }
    }

    /**
     * Clears the first checked item it finds, then checks the given position, rebinding both rows.
     * Tapping ERASER (index 2) while BRUSH (1) is checked unchecks 1 and checks 2; tapping BRUSH
     * while it is already checked clears and re-sets 1, so it stays checked.
     */
    fun updateIcon(position: Int) {
        for (i in 0 until mToolList.size) {
            if (mToolList[i].isCheck) {
                mToolList[i].isCheck = false
                notifyItemChanged(i)
                break
            }
        }
        mToolList[position].isCheck = true
        notifyItemChanged(position)
    }
}
