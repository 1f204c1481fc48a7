/*
 * Fills a RecyclerView with PaidListInfoItem rows, each drawn by a PaidAndCreditListItemView built
 * for the current text direction. Assigning listPaid refreshes the list, while balanceText and
 * searchText are passed to every bind but trigger no refresh.
 */
package com.zalrebex.project.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.utils.PaidListInfoItem
import com.zalrebex.project.screens.PaidAndCreditListItemView

class PaidListAdapter(val context: Context) : RecyclerView.Adapter<PaidListAdapter.PaidAndCreditViuewHolder>() {

    /**
     * Read once when the adapter is built; a direction change later does not reach new rows.
     */
    val isRtl = OrientationManager.isRtl
    var listPaid: List<PaidListInfoItem>? = null
        set(list) {
            field = list
            notifyDataSetChanged()
        }
    var balanceText: String? = null

    override fun getItemCount(): Int {
        // A null list shows no rows.
        return if (listPaid != null) listPaid!!.size else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaidAndCreditViuewHolder {
        val view = PaidAndCreditListItemView(context, isRtl)
        return PaidAndCreditViuewHolder(view)
    }

    var searchText: String = ""

    /**
     * The cast holds because onCreateViewHolder creates only PaidAndCreditListItemView rows.
     */
    override fun onBindViewHolder(holder: PaidAndCreditViuewHolder, position: Int) {
        val data =  listPaid?.get(position)
        (holder.itemView as PaidAndCreditListItemView).configurationPaidItem(data, balanceText, searchText)
    }

    class PaidAndCreditViuewHolder(itemView: PaidAndCreditListItemView) : RecyclerView.ViewHolder(itemView)
}
