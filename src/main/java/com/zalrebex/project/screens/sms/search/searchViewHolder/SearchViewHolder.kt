/*
 * Wraps any View subtype as a RecyclerView holder, keeping its type parameter.
 */
package com.zalrebex.project.screens.sms.search.searchViewHolder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SearchViewHolder<T : View>(view: T) : RecyclerView.ViewHolder(
    view
)
