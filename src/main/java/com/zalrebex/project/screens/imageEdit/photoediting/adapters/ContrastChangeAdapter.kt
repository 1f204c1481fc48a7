/*
 * Builds a fixed row of seven adjustment tools (brightness, exposure, saturation, shadows, tint,
 * temperature, highlights). Each tool is shown as an icon whose drawable switches to its enabled
 * variant while the tool is checked. Each ContrastModel pairs a normal icon, a ContrastType, a
 * checked icon, a label and a check flag. updateIcon moves the single check from one model to
 * another and rebinds the rows that change. A tap checks its row when the row has a checked icon,
 * then hands the row's label and ContrastType to mOnItemSelected.
 */
package com.zalrebex.project.screens.imageEdit.photoediting.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.MainApplication
import com.zalrebex.project.screens.imageEdit.photoediting.types.ContrastType

import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.ResourceIds

class ContrastChangeAdapter(private val mOnItemSelected: OnItemSelected) :
    RecyclerView.Adapter<ContrastChangeAdapter.ViewHolder>() {
    /**
     * Public and mutable; the order of entries sets both the row order and the positions used by
     * updateIcon and the click handler.
     */
    var mContrastList = mutableListOf<ContrastModel>()

    init {
        // Brightness starts checked, so the first bind shows its enabled icon; every other entry
        // starts unchecked.
        mContrastList.add(
            ContrastModel(
                DrawableIds.ic_edit_brightness,
                ContrastType.BRIGHTNESS,
                DrawableIds.ic_edit_brightness_enabled,
                "Brightness",
                true
            )
        )
        mContrastList.add(
            ContrastModel(
                DrawableIds.ic_edit_exposure,
                ContrastType.EXPOSE,
                DrawableIds.ic_edit_exposure_enabled,
                "Exposure",
                false
            )
        )
        mContrastList.add(
            ContrastModel(
                DrawableIds.ic_edit_saturation,
                ContrastType.SATURATION,
                DrawableIds.ic_edit_saturation_enabled,
                "Saturation",
                false
            )
        )
        mContrastList.add(
            ContrastModel(
                DrawableIds.ic_edit_shadows,
                ContrastType.SHADOW,
                DrawableIds.ic_edit_shadows_enabled,
                "Shadows",
                false
            )
        )
        mContrastList.add(
            ContrastModel(
                DrawableIds.ic_edit_tint,
                ContrastType.TINT,
                DrawableIds.ic_edit_tint_enabled,
                "Tint",
                false
            )
        )
        mContrastList.add(
            ContrastModel(
                DrawableIds.ic_edit_temperature,
                ContrastType.TEMPERATURE,
                DrawableIds.ic_edit_temperature_enabeld,
                "Temperature",
                false
            )
        )
        mContrastList.add(
            ContrastModel(
                DrawableIds.ic_edit_highlights,
                ContrastType.HIGHLIGHTS,
                DrawableIds.ic_edit_highlights_enabled,
                "Highlights",
                false
            )
        )
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgContrastIcon: ImageView

        init {
            imgContrastIcon = itemView.findViewById(ResourceIds.imgToolIcon)
            itemView.setOnClickListener { v ->
                if (mContrastList[layoutPosition].mContrastTypeIconCheck != -1) {
                    updateIcon(layoutPosition)
                }
                // The listener is called on every tap, including a tap on the row that is already
                // checked.
                mOnItemSelected.onContrastSelected(
                    mContrastList[layoutPosition].name,
                    mContrastList[layoutPosition].mContrastType
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return mContrastList.size
    }

    /**
     * Clears the first checked model and stops, then checks position. For example, moving from
     * Brightness (0) to Tint (4) rebinds rows 0 and 4. Passing the already-checked index clears
     * that model and sets it again, so that row is rebound twice.
     */
    fun updateIcon(position: Int) {
        for (i in mContrastList.indices) {
            if (mContrastList[i].isCheck) {
                mContrastList[i].isCheck = false
                notifyItemChanged(i)
                break
            }
        }
        mContrastList[position].isCheck = true
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val contrastModel = mContrastList[position]
        holder.imgContrastIcon.background = ContextCompat.getDrawable(MainApplication.mainContext, contrastModel.mContrastIcon)
        // The checked drawable is used only when the model is checked and has a real checked icon
        // (not -1); otherwise the normal icon is shown.
        if (contrastModel.isCheck && contrastModel.mContrastTypeIconCheck != -1) {
            holder.imgContrastIcon.background = ContextCompat.getDrawable(MainApplication.mainContext, contrastModel.mContrastTypeIconCheck)
        } else {
            holder.imgContrastIcon.background = ContextCompat.getDrawable(MainApplication.mainContext, contrastModel.mContrastIcon)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.row_editing_tools, parent, false)
        return ViewHolder(view)
    }

    /**
     * Defaults are mContrastTypeIconCheck -1 (no checked icon), an empty name and unchecked.
     */
    inner class ContrastModel(
        val mContrastIcon: Int,
        val mContrastType: ContrastType,
        mContrastTypeIconCheck: Int = -1,
        name: String = "",
        isCheck: Boolean = false
    ) {

        val mContrastTypeIconCheck: Int = mContrastTypeIconCheck
        val name: String = name
        var isCheck: Boolean = isCheck
    }
}
