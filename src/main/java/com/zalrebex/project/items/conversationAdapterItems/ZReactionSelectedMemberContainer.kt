/*
 * Shows a fixed-width, rounded card that lists message reactions in a vertical RecyclerView. The
 * constructor passes the delegate into a new adapter, and configure hands each new list to that
 * adapter. onMeasure sizes the background rectangle that dispatchDraw paints beneath the rows, and
 * caps the list's height once its content is taller than MAX_HEIGHT.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.resources2.ColorResources

import com.zalrebex.project.core.dataBase.MessageReaction
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.OrientationManager

import java.lang.ref.WeakReference
import java.util.ArrayList

internal class ZReactionSelectedMemberContainer @JvmOverloads constructor(
    context: Context,
    var delegate: WeakReference<ZReactionSelectedMemberListDelegate>? = null,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    companion object {
        val WIDTH = 250.getDp()
        val MAX_HEIGHT = 200.getDp()
    }

    private var recyclerView: RecyclerView? = null
    private var adapter: ZReactionSelectedMemberAdapter? = null


    private val bgCornerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Filled by onMeasure; until the first measure pass it is empty, so dispatchDraw paints no
     * background.
     */
    private var bgCornerRectF: RectF = RectF()

    /**
     * Shared instance given to the RecyclerView once it overflows; after the swap the list stays
     * capped for later configure calls as well.
     */
    private val maxParams = LayoutParams(WIDTH,MAX_HEIGHT)

    init {
        if (OrientationManager.isRtl) {
            layoutDirection = View.LAYOUT_DIRECTION_RTL;
        } else {
            layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        bgCornerPaint.color = ContextCompat.getColor(context, ColorResources.reaction_menu_container_background_color)
        layoutParams = LayoutParams(WIDTH,ViewGroup.LayoutParams.WRAP_CONTENT)
        isClickable = true
        createRecyclerView()
    }

    private fun createRecyclerView() {
        adapter = ZReactionSelectedMemberAdapter(context).also {
            // The adapter keeps the reference read here, so assigning a new delegate to this view
            // later does not reach the adapter.
            it.delegate = delegate
        }

        recyclerView = RecyclerView(context).also {
            it.clipToPadding = false
        }

        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        recyclerView?.layoutParams = params

        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        recyclerView?.adapter = adapter
        addView(recyclerView)
    }

    fun configure(list: ArrayList<MessageReaction>) {
        adapter?.setItems(list)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Painting before super puts the card under the rows, and the 6 dp radius rounds its
        // corners.
        canvas.drawRoundRect(bgCornerRectF, 6F.getDp(), 6F.getDp(), bgCornerPaint)
        super.dispatchDraw(canvas)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        bgCornerRectF.left = 0F
        bgCornerRectF.right = measuredWidth.toFloat()

        bgCornerRectF.top = 0F
        bgCornerRectF.bottom = measuredHeight.toFloat()
        // Cap the list height once its content grows past the limit
        if ((recyclerView?.measuredHeight ?: 0) > MAX_HEIGHT) {
            // Assigning layoutParams requests another layout, so the next pass measures the list
            // at WIDTH by MAX_HEIGHT and the list scrolls; for example, rows totalling 260 dp
            // exceed 200 dp and are shown in a 200 dp list.
            recyclerView?.layoutParams = maxParams
        }
    }
}
