/*
 * Feeds a RecyclerView from an optional list, treating a null list as empty. Each item's type
 * ordinal serves as its view type. The title type gets a section view and every other type gets an
 * item view, and both views receive the unlock callback. When binding, the holder's view is cast
 * to HowToUsePremiumItem, so both view classes must be that type or the cast throws.
 */
package com.zalrebex.project.screens.settings.more.settings.howToUsePremium

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.core.data.HowToUsePremiumData.HowToUsePremiumItemModel
import com.zalrebex.project.core.data.HowToUsePremiumData.HowToUsePremiumItemType
import com.zalrebex.project.items.ViewHolder


class HowToUsePremiumAdapter constructor(val items: List<HowToUsePremiumItemModel>?, private val unLockPremiumClick: () -> Unit) : RecyclerView.Adapter<ViewHolder>() {
    override fun getItemCount(): Int {
        return if (items != null) {
            items.size
        } else {
            0
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (items != null) {
            // A null entry, or an entry whose itemType is null, falls back to view type 0.
            items[position]?.itemType?.ordinal ?: 0
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder.itemView as HowToUsePremiumItem).configure(items?.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == HowToUsePremiumItemType.TITLE_TYPE.ordinal) {
            ViewHolder(HowToUsePremiumAdapterSectionView(parent.context, unLockPremiumClick))
        } else {
            ViewHolder(HowToUsePremiumAdapterItemView(parent.context, unLockPremiumClick))
        }
    }

}
