package com.zalrebex.project.screens.gifs

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ArrayResources
import com.zalrebex.project.utils.ProjectUtils

/**
 * The strip of GIF names above the GIF library; the names come from the
 * gif_choose_by_name_array resource.
 */
class GifChooseByNameLayout(context: Context) : LinearLayout(context) {

    val adapter = GifChooseByNameAdapter(
        context.resources.getStringArray(ArrayResources.gif_choose_by_name_array).map { GifChooseByNameModel(it) }
    )

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ProjectUtils.dpToPx(40))
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        addView(recyclerView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun resetSelection() {
        adapter.resetSelection()
    }
}
