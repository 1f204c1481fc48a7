package com.zalrebex.project.core.emojies

import android.content.Context
import android.util.TypedValue
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.getDp

/**
 * This GridLayoutManager subclass will dynamically adjust the column count
 * based on a column width given in the class constructor.
 */
class GridAutofitLayoutManager : GridLayoutManager {

    private var columnWidth: Int = 0
    /**
     * Starts true so the first layout with a known size always sets the span count.
     */
    private var isColumnWidthChanged = true
    private var lastWidth: Int = 0
    private var lastHeight: Int = 0

    /**
     * Constructor that accepts a default column width (can be also set using
     * [setColumnWidth]).
     */
    constructor(context: Context, columnWidth: Int) : super(context, 1) {
        setColumnWidth(checkedColumnWidth(context, columnWidth))
    }

    /**
     * Constructor that accepts a default column width (can be also set using
     * [setColumnWidth]).
     */
    constructor(
        context: Context,
        columnWidth: Int, orientation: Int, reverseLayout: Boolean
    ) : super(context, 1, orientation, reverseLayout) {
        setColumnWidth(checkedColumnWidth(context, columnWidth))
    }

    private fun checkedColumnWidth(context: Context, columnWidth: Int): Int {
        var columnWidth = columnWidth
        // Zero or negative widths fall back to a 44dp default.
        if (columnWidth <= 0) {
            /* Default column width when none was given. */
            columnWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                getDp(44.0f),
                context.resources.displayMetrics
            ).toInt()
        }
        return columnWidth
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val width = width
        val height = height
        // Recalculates only when the size or column width changed; a zero size before layout skips
        // this and keeps the old span count.
        if (columnWidth > 0 && width > 0 && height > 0
            && (isColumnWidthChanged || lastWidth != width || lastHeight != height)
        ) {
            val totalSpace: Int
            totalSpace = if (orientation == GridLayoutManager.VERTICAL) {
                width - paddingRight - paddingLeft
            } else {
                height - paddingTop - paddingBottom
            }
            // At least one column: with 300px of space and 44px columns this gives 6; with 30px
            // space it still gives 1.
            val spanCount = Math.max(1, totalSpace / columnWidth)
            setSpanCount(spanCount)
            isColumnWidthChanged = false
        }
        // Recorded even when skipped, so a later size change still triggers a recalculation.
        lastWidth = width
        lastHeight = height
        super.onLayoutChildren(recycler, state)
    }

    /**
     * @param newColumnWidth New column width to set
     */
    fun setColumnWidth(newColumnWidth: Int) {
        // Ignores non-positive and unchanged widths so no needless relayout is caused.
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth
            isColumnWidthChanged = true
        }
    }
}
