/*
 * Draws a vertical strip of at most five equal-height bars, one shown as selected. The inner
 * LinearLayout is built once at construction; each setCount call detaches the bars from the
 * previous call and builds a fresh set.
 */
package com.zalrebex.project.screens.sms

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.resources2.DrawableIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.removeFromSuperview
import kotlin.math.min

class ZMessagePinCountIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var contentLayout: LinearLayout? = null

    private val list: MutableList<View?> = ArrayList()


    init {
        createContentView()
    }

    private fun createContentView() {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        contentLayout = layout
        addView(layout)
    }

    /**
     * Weight 1 with MATCH_PARENT height splits the column evenly among the bars, and the 1dp top
     * and bottom margins leave a gap between them.
     */
    private fun createDivider(isEnable: Boolean): View {
        val titleView = View(context)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        titleView.layoutParams = params
        params.setMargins(0, 1.getDp(), 0, 1.getDp())
        params.weight = 1.0f
        if (isEnable) {
            titleView.setBackgroundResource(DrawableIds.pin_message_line_shape)
        } else {
            titleView.setBackgroundResource(DrawableIds.pin_message_line_deselected_shape)
        }
        contentLayout?.addView(titleView)
        return titleView
    }

    fun setCount(count: Int, selectedIndex: Int) {
        list.forEachIndexed { index, view ->
            view?.removeFromSuperview()
            list[index] = null
        }
        list.clear()
        // Caps the bar count at MAX_COUNT and wraps the selection into range. For example, count 7
        // and selectedIndex 6 give c = 5, so the second bar from the top is highlighted (6 % 5 =
        // 1). A count of 0 or less builds nothing, so the modulo never runs.
        val c = min(MAX_COUNT, count)
        for (i in 0 until c) {
            list.add(0, createDivider(i == (selectedIndex % (c))))
        }

    }

    companion object {
        const val MAX_COUNT = 5
    }
}
