/*
 * Shows the editor's five top-level actions (draw, text, crop, filter, contrast) as icon rows,
 * each switching to an enabled drawable while checked. A tap on an unchecked row reports its
 * position and ActionType to mOnItemSelected but does not move the check itself. The highlight
 * moves only when updateIcon is called with a position. Draw starts out checked.
 */
package com.zalrebex.project.screens.imageEdit.photoediting.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.screens.imageEdit.photoediting.types.ActionType

import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.ResourceIds

class EditingActionsAdapter(private val mOnItemSelected: OnActionItemSelected) :
    RecyclerView.Adapter<EditingActionsAdapter.ViewHolder>() {
    /**
     * The order of entries here fixes the positions passed to onActionSelected and expected by
     * updateIcon.
     */
    private val mActionList = mutableListOf<ActionModel>()

    init {
        // Only Draw is created checked, so it is the highlighted action until updateIcon is first
        // called.
        mActionList.add(
            ActionModel(
                "Draw",
                DrawableIds.ic_edit_draw, ActionType.DRAW, DrawableIds.ic_edit_draw_enabled,
                true
            )
        )
        mActionList.add(
            ActionModel(
                "Text",
                DrawableIds.ic_edit_text, ActionType.TEXT, DrawableIds.ic_edit_text_enabled,
                false
            )
        )
        mActionList.add(
            ActionModel(
                "Crop",
                DrawableIds.ic_edit_crop, ActionType.CROP, DrawableIds.ic_edit_crop_enabled,
                false
            )
        )
        mActionList.add(
            ActionModel(
                "Filter",
                DrawableIds.ic_edit_filter, ActionType.FILTER, DrawableIds.ic_edit_filter_enabled,
                false
            )
        )
        mActionList.add(
            ActionModel(
                "Contrast",
                DrawableIds.ic_edit_action_contrast,
                ActionType.CONTRAST,
                DrawableIds.ic_edit_action_contrast_enabled,
                false
            )
        )
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgToolIcon: ImageView

        init {
            imgToolIcon = itemView.findViewById(ResourceIds.imgToolIcon)
            itemView.setOnClickListener {
                // Taps on the already-checked row are ignored, so the listener fires only when a
                // different action is chosen.
                if (!mActionList[layoutPosition].isCheck) {
                    mOnItemSelected.onActionSelected(
                        layoutPosition,
                        mActionList[layoutPosition].mActionType
                    )
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mActionList.size
    }

    /**
     * Unchecks the first checked action it finds, then checks position and rebinds both rows. For
     * example, moving from Draw (0) to Crop (2) rebinds rows 0 and 2. An index outside 0..4
     * throws, but only after the old check has already been cleared.
     */
    fun updateIcon(position: Int) {
        for (i in mActionList.indices) {
            if (mActionList[i].isCheck) {
                mActionList[i].isCheck = false
                notifyItemChanged(i)
                break
            }
        }
        mActionList[position].isCheck = true
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val actionModel = mActionList[position]
        val layoutParams = holder.imgToolIcon.layoutParams as LinearLayout.LayoutParams
        if (actionModel.mActionType === ActionType.CLOSE) {
        } else if (actionModel.mActionType !== ActionType.CLOSE) {
        }
        // The checked drawable is set as the background only when the action is checked and has a
        // checked icon (not -1); otherwise the normal icon is used.
        if (actionModel.isCheck && actionModel.mActionIconCheck != -1) {
            holder.imgToolIcon.setBackgroundResource(actionModel.mActionIconCheck)
        } else {
            holder.imgToolIcon.setBackgroundResource(actionModel.mActionIcon)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.row_editing_action, parent, false)
        return ViewHolder(view)
    }

    interface OnActionItemSelected {
        fun onActionSelected(position: Int, actionType: ActionType)
    }

    /**
     * mActionIconCheck defaults to -1, meaning the action has no checked icon, and isCheck
     * defaults to false.
     */
    inner class ActionModel(
        val mActionName: String,
        val mActionIcon: Int,
        val mActionType: ActionType,
        mActionIconCheck: Int = -1,
        isCheck: Boolean = false
    ) {

        val mActionIconCheck: Int = mActionIconCheck
        var isCheck: Boolean = isCheck

    }
}
