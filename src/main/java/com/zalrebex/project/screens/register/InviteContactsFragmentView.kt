package com.zalrebex.project.screens.register

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.DrawableIds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zalrebex.project.core.getDp
import com.zalrebex.project.utils.ZProgressBar

/**
 * The invite page after registration: the strip of contacts picked so far above the list of all
 * contacts, a send button that appears once someone is picked, and a progress wheel shown while
 * the invitations go out.
 */
class InviteContactsFragmentView(context: Context) : FrameLayout(context) {
    val horizontalRecyclerView: RecyclerView
    val verticalRecyclerView: RecyclerView
    val floatingActionButton: FloatingActionButton
    val progress: View

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        horizontalRecyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            visibility = View.GONE
        }
        column.addView(horizontalRecyclerView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        verticalRecyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
        }
        column.addView(verticalRecyclerView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        floatingActionButton = FloatingActionButton(context).apply {
            setImageResource(DrawableIds.ic_action_send)
            visibility = View.GONE
        }
        addView(floatingActionButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM or Gravity.END
            val margin = getDp(16)
            setMargins(margin, margin, margin, margin)
        })
        progress = ZProgressBar(context).apply { visibility = View.GONE }
        addView(progress, LayoutParams(getDp(48), getDp(48)).apply { gravity = Gravity.CENTER })
    }
}
