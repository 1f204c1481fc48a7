/*
 * Lists credit entries in a RecyclerView, with every row built as a PaidAndCreditListItemView in
 * the current layout direction. Each row is configured from its item together with the shared
 * balanceText and searchText.
 */
package com.zalrebex.project.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.utils.CreditListInoItem
import com.zalrebex.project.items.ViewHolder
import com.zalrebex.project.screens.PaidAndCreditListItemView

class CreditListAdapter(val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    val isRtl = OrientationManager.isRtl
    var searchText: String = ""
    var balanceText: String? = null
        /**
         * Only assigning a new list triggers a full redraw, and changes made inside the existing
         * list are not announced.
         */
        var listCredit: MutableList<CreditListInoItem>? = null
            set(value){
                field = value
                notifyDataSetChanged()
            }
        override fun getItemCount(): Int {
           return listCredit?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            // The cast holds because onCreateViewHolder only creates this view type, and a change
            // to searchText or balanceText shows only on the next bind.
            val item = listCredit?.get(position)
            (holder.itemView as PaidAndCreditListItemView).configurationCreditItem(item, balanceText, searchText)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = PaidAndCreditListItemView(context, isRtl)
            return ViewHolder(view)
        }
    }
