/*
 * Builds the body of the owner list screen: a RecyclerView placed below the toolbar and status
 * bar, plus a no-results label created only the first time it is shown. setAdapterVisibility
 * switches between the two.
 */
package com.zalrebex.project.screens.sms.groupchat

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorResources
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.screens.utils.getStatusBarHeight
import com.zalrebex.project.screens.utils.getToolbarHeight

class SelectOwnerView(context: Context): RelativeLayout(context) {
    lateinit var recyclerView: RecyclerView
    private val leftRightMargin = getDp(18)
    private var _tvNoResult: TextView? = null

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Because the layout is clickable, it takes touches itself instead of letting them reach
        // the views behind it.
        isClickable = true
        createRecyclerView()
    }

    private fun createRecyclerView(){
        recyclerView = RecyclerView(context)
        val linearLayoutManager = LinearLayoutManager(context)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The top margin is the toolbar height plus the status bar height, so the first row starts
        // below both bars. The sides use the same 18dp margin as the label.
        val margin = getToolbarHeight(context)
        layoutParams.topMargin = margin + getStatusBarHeight(context)
        layoutParams.leftMargin = leftRightMargin
        layoutParams.rightMargin = leftRightMargin
        recyclerView.setLayoutParams(layoutParams)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.isNestedScrollingEnabled = false
        addView(recyclerView)
    }

    /**
     * Only the tvNoResult getter calls this, so the label is built and added once. It is centred
     * horizontally, 120dp from the top.
     */
    private fun createTvNoResult(){
        _tvNoResult = TextView(context)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.addRule(CENTER_HORIZONTAL)
        params.topMargin = getDp(120)
        params.leftMargin = leftRightMargin
        params.rightMargin = leftRightMargin
        _tvNoResult?.layoutParams = params
        _tvNoResult?.gravity = 14
        _tvNoResult?.text = context?.getString(StringResourceIds.no_found_results)
        _tvNoResult?.textSize = 24.0f
        _tvNoResult?.setTextColor(ContextCompat.getColor(context, ColorResources.bef_text_color_trans_6))
        addView(_tvNoResult)
    }

    private val tvNoResult: TextView
        get() {
            if (_tvNoResult == null) {
                createTvNoResult()
            }
            return _tvNoResult!!
        }

    /**
     * true shows the label, creating it if needed, and sets the list to GONE. false hides the
     * label only if it already exists and shows the list, so a screen that always has results
     * never builds the label.
     */
    fun setAdapterVisibility(visibility: Boolean) {
        if (visibility) {
            tvNoResult.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            _tvNoResult?.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }
}
