/*
 * Builds the cache screen's layout in code: a full-size RecyclerView and a centred empty-cache
 * message inside a FrameLayout. onMeasure gives the list exactly the available size and limits the
 * message to its painted text size. onLayout fills the frame with the list and centres the
 * message. The message starts hidden, and CacheFragment switches visibility between the two.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.utils.SimpleTextView

class CacheFragmentUi(context: Context) : FrameLayout(context) {
    var recyclerView: RecyclerView? = null
    var emptyCacheInfo: SimpleTextView? = null

    init {
        createRecyclerView()
        // The RecyclerView is added first, so the message is drawn above it where they overlap.
        createEmptyCacheInfo()
    }

    fun createEmptyCacheInfo() {
        emptyCacheInfo = SimpleTextView(context)
        val emptyCacheInfoObj = emptyCacheInfo!!
        emptyCacheInfoObj.id = ResourceIds.cache_empty_info
        // The text size is 16 scaled by FONT_SCALE_SIZE, which defaults to 1. For example, a scale
        // of 1.1 gives 17.6, which toInt truncates to 17.
        emptyCacheInfoObj.textSize = (16 * ZangiConfigurationService.getFloat("FONT_SCALE_SIZE", 1f)).toInt()
        emptyCacheInfoObj.textColor = ContextCompat.getColor(context, ColorsManger.primary_text_color_in_settings_page)
        emptyCacheInfoObj.text = context.resources.getString(StringResourceIds.empty_cache_info)
        emptyCacheInfoObj.setVisibility(View.GONE)
        addView(emptyCacheInfoObj)
    }

    fun createRecyclerView() {
        recyclerView = RecyclerView(context)
        val recyclerViewObj = recyclerView!!
        recyclerViewObj.id = ResourceIds.cache_recycler_view
        recyclerViewObj.setBackgroundColor(ContextCompat.getColor(context, ColorsManger.background_color))
        addView(recyclerViewObj)
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val aWidth = r - l
        val aHeight = b - t
        recyclerView?.layout(0, 0, aWidth, aHeight)
        // emptyCacheInfo is always created in init, so it is set before any layout pass.
        val emptyCacheInfolObj = emptyCacheInfo!!
        // The message is centred from its painted size. For example, a width of 1080 and a text
        // width of 400 give x = 340.
        val x = (aWidth - emptyCacheInfolObj.getTextWidthPaint()) / 2
        val y = (aHeight - emptyCacheInfolObj.getTextHeightPaint()) / 2
        // The bottom edge gets an extra 2 dp below the text height.
        emptyCacheInfolObj.layout(x, y, x + emptyCacheInfolObj.getTextWidthPaint(), y + emptyCacheInfolObj.getTextHeightPaint() + getDp(2))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // The list is forced to the exact width and height given to this frame.
        recyclerView?.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))

        if (emptyCacheInfo != null) {
            val emptyCacheInfoObj = emptyCacheInfo!!
            emptyCacheInfoObj.measure(MeasureSpec.makeMeasureSpec(emptyCacheInfoObj.getTextWidthPaint(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(emptyCacheInfoObj.getTextHeightPaint(), MeasureSpec.AT_MOST))
        }

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

}
