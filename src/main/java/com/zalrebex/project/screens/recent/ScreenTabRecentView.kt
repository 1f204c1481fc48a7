/*
 * Builds the recent tab screen in code as a full-screen RelativeLayout holding a "no results"
 * label, a thin divider, an empty-state column with a title and a message, a RecyclerView for the
 * list, and a loading overlay with a progress bar. Every child is created and attached once in the
 * init block and kept in a public lateinit property, so callers can switch between list, empty
 * state, no-results label and loading overlay by changing visibility. None of the children gets
 * RelativeLayout rules, so all of them are anchored at the parent's top-left corner and overlap.
 */
package com.zalrebex.project.screens.recent

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.dp
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.utils.ZProgressBar
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.intuit.sdp.R.dimen as SdpDimens

class ScreenTabRecentView(context: Context) : RelativeLayout(context) {

    /**
     * All of these are assigned by the init block, so they are already initialized when the
     * constructor returns.
     */
    lateinit var progressBar: ZProgressBar
    lateinit var recyclerView: RecyclerView

    lateinit var noRecentTitle: TextView
    lateinit var noRecentText: TextView
    lateinit var noResultText: TextView
    lateinit var noRecentLayout: LinearLayout
    lateinit var progressLayout: LinearLayout
    lateinit var divider: View

    /**
     * The call order sets the child order, and RelativeLayout draws later children over earlier
     * ones. The no-results label is drawn first, the RecyclerView is drawn over the empty-state
     * column, and the progress overlay, added last, covers everything.
     */
    init {
        id = ResourceIds.screenTabRecentRootLayout
        setBackgroundResource(ColorResources.background_color)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        createNoResultText()
        createDividerView()
        createNoRecentLayout()
        createRecyclerViewRecent()
        createProgressLayout()
    }

    private fun createDividerView() {
        divider = View(context)
        divider.setBackgroundResource(ColorResources.tab_stroce_color)
        val dividerParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelOffset(DimensionIds.horizontal_line_height)
        )
        divider.layoutParams = dividerParams
        addView(divider)
    }

    private fun createNoRecentLayout() {
        noRecentLayout = LinearLayout(context)
        noRecentLayout.id = ResourceIds.no_recent_layout
        noRecentLayout.orientation = LinearLayout.VERTICAL
        // Starts GONE, so it takes no space and draws nothing until a caller shows it.
        noRecentLayout.visibility = View.GONE
        val params = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        noRecentLayout.layoutParams = params
        // Both builders add into noRecentLayout, so it must be assigned before they run. The title
        // is added first, so it sits above the message in the vertical column.
        createRecentTitle()
        createNoRecentText()
        addView(noRecentLayout)
    }

    private fun createNoRecentText() {
        noRecentText = TextView(context)
        noRecentText.id = ResourceIds.no_recent_text
        noRecentText.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        noRecentText.text = context.getString(StringResourceIds.no_recent_text)
        noRecentText.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black_text_color))
        // The textSize property is in scaled pixels (sp), while the margins below are pixel values
        // converted from dp and sdp.
        noRecentText.textSize = 14f
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.leftMargin = 40.dp
        params.rightMargin = 40.dp
        params.topMargin = context.resources.getDimensionPixelOffset(SdpDimens._38sdp)
        noRecentText.layoutParams = params
        noRecentLayout.addView(noRecentText)
    }

    private fun createNoResultText() {
        noResultText = TextView(context)
        noResultText.id = ResourceIds.no_result_title
        // INVISIBLE rather than GONE, so the label is still measured and laid out, only not drawn.
        noResultText.visibility = View.INVISIBLE
        noResultText.text = resources.getText(StringResourceIds.no_results)
        noResultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        noResultText.setTextColor(ContextCompat.getColor(context, ColorsManger.bef_text_color_trans_6))
        noResultText.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        val params =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        params.topMargin = 48.dp;
        noResultText.layoutParams = params
        addView(noResultText)

    }

    /**
     * Writes into progressLayout, so it works only after that field is assigned.
     * createProgressLayout calls it at that point.
     */
    private fun createProgressBar() {
        progressBar = ZProgressBar(context)
        val params =
            LinearLayout.LayoutParams(50.dp, 50.dp)
        progressBar.layoutParams = params

        progressLayout.addView(progressBar)
    }

    private fun createProgressLayout() {
        progressLayout = LinearLayout(context)
        progressLayout.id = ResourceIds.progress_layout
        // Clickable, so while visible the overlay consumes taps and they do not reach the list
        // drawn beneath it.
        progressLayout.isClickable = true
        progressLayout.setBackgroundResource(ColorResources.recent_progress_layout_color)
        // Centers the 50dp progress bar inside the full-screen overlay.
        progressLayout.gravity = Gravity.CENTER
        progressLayout.visibility = View.GONE
        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        progressLayout.layoutParams = layoutParams
        createProgressBar()
        addView(progressLayout)

    }

    private fun createRecentTitle() {
        noRecentTitle = TextView(context)
        noRecentTitle.id = ResourceIds.no_recent_title
        noRecentTitle.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        // The text appearance is applied before the explicit color and 30sp size, so those two
        // settings replace whatever the style defines. Applying the style afterwards would let it
        // override them.
        TextViewCompat.setTextAppearance(noRecentTitle, StyleIds.LightStyleWithoutParams)
        noRecentTitle.text = context.getString(StringResourceIds.no_recent_title)
        noRecentTitle.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black_text_color))
        noRecentTitle.textSize = 30f
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Pushes the title down by a screen-scaled sdp offset. The message below it adds its own
        // 38sdp top margin.
        params.topMargin = context.resources.getDimensionPixelOffset(SdpDimens._145sdp)
        noRecentTitle.layoutParams = params
        noRecentLayout.addView(noRecentTitle)
    }

    /**
     * Fills the whole screen and is added after the empty-state column, so it draws over that
     * column wherever both are visible.
     */
    private fun createRecyclerViewRecent() {
        recyclerView = RecyclerView(context)
        recyclerView.id = ResourceIds.recycler_view_tab_recent
        recyclerView.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(recyclerView)
    }
}
