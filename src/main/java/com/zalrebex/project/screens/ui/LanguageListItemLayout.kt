/*
 * Places a two-line language entry and a check icon in one row, showing the icon only for the
 * selected entry. onMeasure sizes the row from the text view's content height, and onLayout then
 * positions both children by hand over what FrameLayout chose.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setDefaultSelectableBackground

internal class LanguageListItemLayout(context: Context) : FrameLayout(context) {

    private var languageListItemView: LanguageListItemView? = null
    private var checkIcon: CheckIconView? = null
    private val iconWidth = getDp(80)
    private val iconHeight = getDp(80)

    init {
        languageListItemView = LanguageListItemView(context)
        checkIcon = CheckIconView(context)
        addView(languageListItemView)
        addView(checkIcon)
        setDefaultSelectableBackground()
    }

    fun configure(languageName:String, languageDefaultName:String, isLastPosition: Boolean, isSelected: Boolean) {
        languageListItemView?.configure(languageName, languageDefaultName, isLastPosition)
        checkIcon?.visibility = if (isSelected) View.VISIBLE else View.GONE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        languageListItemView?.measure(widthMeasureSpec, heightMeasureSpec)
        // The text view must be measured first, because viewHeight comes from the text layouts
        // that its measure rebuilds.
        checkIcon?.measure(widthMeasureSpec, languageListItemView?.viewHeight?.toInt()!!)
        val height = languageListItemView?.viewHeight?.toInt()
        setMeasuredDimension(widthMeasureSpec, height!!)

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The text view gets 10dp more than its content height so the divider drawn at y =
        // viewHeight stays inside its bounds.
        languageListItemView?.layout(0, 0, languageListItemView?.viewWidth?.toInt()!! , languageListItemView?.viewHeight?.toInt()!! + getDp(10))
        // The icon's left edge sits iconWidth in from the row's right edge, and its height matches
        // the text content.
        checkIcon?.layout(width - iconWidth , 0, languageListItemView?.viewWidth?.toInt()!!, languageListItemView?.viewHeight?.toInt()!!)
    }

}
