/*
 * Hosts one vertically scrolling RecyclerView, inset 18dp on the left and right and starting 100dp
 * from the top.
 */
package com.zalrebex.project.screens.sms.groupchat

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.getDp

class RoomMembersView(context: Context) : ViewGroup(context) {
    var recyclerView = RecyclerView(context)
    private val leftRightMargin = 18.getDp()
    private val topM = 100.getDp()

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Nested scrolling is off so the list scrolls on its own rather than through a scrolling
        // parent.
        recyclerView.isNestedScrollingEnabled = false
        addView(recyclerView)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The list spans the width minus both margins and ends at this view's bottom edge.
        recyclerView.layout(leftRightMargin, topM, measuredWidth - leftRightMargin, b - t)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        recyclerView.measure(widthMeasureSpec, heightMeasureSpec - topM)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
