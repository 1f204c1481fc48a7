/*
 * Builds a bottom search bar with a result text on the start side and two arrow buttons on the end
 * side, and passes arrow clicks to a weakly held delegate. The init block creates the text and
 * both arrows once. Later calls only switch each arrow's drawable, enabled and focusable state, or
 * set and show the result text. The SearchBy-aware methods turn a logical up or down step into a
 * physical arrow. For DATE they match directly; for any other value they swap.
 */
package com.zalrebex.project.bottomPanel

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.hide
import com.zalrebex.project.core.isHide
import com.zalrebex.project.core.isShow
import com.zalrebex.project.core.show
import com.zalrebex.project.core.enums.SearchBy
import com.zalrebex.project.utils.ProjectUtils
import java.lang.ref.WeakReference

class BottomSearchView(context: Context) : RelativeLayout(context) {
    private val mContext: Context
    /**
     * Held weakly, so this view does not keep the delegate alive. If it is unset or already
     * collected, arrow clicks do nothing.
     */
    var delegate: WeakReference<BottomSearchViewDelegate>? = null
    lateinit var searchResultInfo: TextView
    lateinit var searchArrowUp: ImageView
    lateinit var searchArrowDown: ImageView


    /**
     * Both arrows start in their normal drawable state but are never explicitly enabled here. The
     * text view starts hidden.
     */
    init {
        isClickable = true
        isFocusable = true
        mContext = context
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.conversation_edit_text_input_background_color))
        setPadding(ProjectUtils.dpToPx(20), 0, ProjectUtils.dpToPx(20), 0)
        createSearchResultTextView(context)
        createSearchArrowDownImageView(context)
        createSearchArrowUpImageView(context)
    }

    private fun createSearchArrowDownImageView(context: Context) {
        searchArrowDown = ImageView(context)
        // This id is the anchor for the up arrow's START_OF rule, so the two must stay equal.
        searchArrowDown.id = ResourceIds.search_arrow_down_blue
        searchArrowDown.setImageResource(DrawableIds.ic_arrow_down_blue)
        searchArrowDown.setOnClickListener {
            delegate?.get()?.arrowDownClick()
        }
        val searchArrowUpParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        searchArrowUpParams.addRule(CENTER_VERTICAL)
        searchArrowUpParams.addRule(ALIGN_PARENT_END)
        searchArrowDown.layoutParams = searchArrowUpParams
        addView(searchArrowDown)
    }

    /**
     * The up arrow sits to the start of the down arrow, and its horizontal padding keeps space
     * between the two icons.
     */
    private fun createSearchArrowUpImageView(context: Context) {
        searchArrowUp = ImageView(context)
        searchArrowUp.id = ResourceIds.search_arrow_up_blue
        searchArrowUp.setImageResource(DrawableIds.ic_arrow_up_blue)
        searchArrowUp.setPadding(ProjectUtils.dpToPx(20), 0, ProjectUtils.dpToPx(20), 0)
        searchArrowUp.setOnClickListener {
            delegate?.get()?.arrowUpClick()
        }
        val searchArrowUpParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        searchArrowUpParams.addRule(CENTER_VERTICAL)
        searchArrowUpParams.addRule(START_OF, ResourceIds.search_arrow_down_blue)
        searchArrowUp.layoutParams = searchArrowUpParams
        addView(searchArrowUp)
    }

    private fun createSearchResultTextView(context: Context) {
        searchResultInfo = TextView(context)
        searchResultInfo.id = ResourceIds.search_result
        // The placeholder text is set but hidden just below. It only appears once
        // showSearchResultInfoText replaces it.
        searchResultInfo.text = context.resources.getText(StringResourceIds.no_results)
        searchResultInfo.textSize = 15f
        searchResultInfo.setTextColor(ContextCompat.getColor(MainApplication.mainContext, ColorResources.app_main_blue_color))
        searchResultInfo.gravity = Gravity.CENTER_VERTICAL
        searchResultInfo.hide()
        val searchResultInfoParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        searchResultInfoParams.addRule(CENTER_VERTICAL)
        searchResultInfoParams.addRule(ALIGN_PARENT_START)
        searchResultInfo.layoutParams = searchResultInfoParams
        addView(searchResultInfo)
    }

    /**
     * The disabled look reuses the plain blue drawable. The enabled look swaps in the focusable
     * drawable.
     */
    private fun disableSearchArrowDownButton() {
        searchArrowDown.setImageResource(DrawableIds.ic_arrow_down_blue)
        searchArrowDown.isEnabled = false
        searchArrowDown.isFocusable = false
    }

    private fun disableSearchArrowUpButton() {
        searchArrowUp.setImageResource(DrawableIds.ic_arrow_up_blue)
        searchArrowUp.isEnabled = false
        searchArrowUp.isFocusable = false
    }

    fun disableSearchArrowButtons() {
        disableSearchArrowUpButton()
        disableSearchArrowDownButton()
    }

    /**
     * Example: with SearchBy.DATE, disabling "up" turns off the up arrow. With any other SearchBy,
     * it turns off the down arrow instead. The three sibling methods below follow the same
     * mapping.
     */
    fun disableSearchUpButton(searchBy: SearchBy) {
        if (searchBy == SearchBy.DATE) {
            disableSearchArrowUpButton()
        } else {
            disableSearchArrowDownButton()
        }
    }

    fun enableSearchUpButton(searchBy: SearchBy) {
        if (searchBy == SearchBy.DATE) {
            enableSearchArrowUpButton()
        } else {
            enableSearchArrowDownButton()
        }
    }

    fun disableSearchDownButton(searchBy: SearchBy)  {
        if (searchBy == SearchBy.DATE) {
            disableSearchArrowDownButton()
        } else {
            disableSearchArrowUpButton()
        }
    }

    fun enableSaerchDownButton(searchBy: SearchBy) {
        if (searchBy == SearchBy.DATE) {
            enableSearchArrowDownButton()
        } else {
            enableSearchArrowUpButton()
        }
    }

    fun enableSearchArrowButtons() {
        enableSearchArrowUpButton()
        enableSearchArrowDownButton()
    }

    /**
     * Public so callers can enable one arrow directly, without the SearchBy mapping.
     */
    fun enableSearchArrowDownButton() {
        searchArrowDown.setImageResource(DrawableIds.ic_arrow_down_focusable)
        searchArrowDown.isEnabled = true
        searchArrowDown.isFocusable = true
    }

    fun enableSearchArrowUpButton() {
        searchArrowUp.setImageResource(DrawableIds.ic_arrow_up_focusable)
        searchArrowUp.isEnabled = true
        searchArrowUp.isFocusable = true
    }

    /**
     * The text is also cleared, so a later show with new text never flashes the old result.
     */
    fun hideSearchResultInfoText() {
        if (searchResultInfo.isShow) {
            searchResultInfo.hide()
        }
        searchResultInfo.text = ""
    }

    /**
     * Shows the view only if it is currently hidden, then always replaces the text.
     */
    fun showSearchResultInfoText(infoText: String) {
        if (searchResultInfo.isHide) {
            searchResultInfo.show()
        }
        searchResultInfo.text = infoText
    }

    interface BottomSearchViewDelegate {
        fun arrowDownClick()
        fun arrowUpClick()
    }
}
