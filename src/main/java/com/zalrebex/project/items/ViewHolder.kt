/*
 * A bare RecyclerView holder that wraps a row view and adds nothing.
 */
package com.zalrebex.project.items

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
