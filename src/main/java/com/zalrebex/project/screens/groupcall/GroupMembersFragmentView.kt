/*
 * Builds the group-call member screen in code as a RelativeLayout, with no XML. It holds a premium
 * banner under the toolbar, a member list below the banner, a full-size translucent progress
 * overlay and centred "no results" text. The init order matters. The banner is added first, with
 * its id, so the list's BELOW rule can anchor to it. The overlay is added after the list so it
 * draws on top. The list, overlay and no-result text are public fields that the fragment and its
 * view model change later.
 */
package com.zalrebex.project.screens.groupcall

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.resources2.ColorResources
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.screens.contacts.GoToPremiumItem
import com.zalrebex.project.screens.settings.premium.PremiumActivity
import com.zalrebex.project.utils.ZProgressBar

@SuppressLint("ViewConstructor")
class GroupMembersFragmentView(val mContext: Context, val statusBarBottom: Boolean) : RelativeLayout(mContext) {

    /**
     * Looks up the platform dimen by name and falls back to 0 when it is not found. It is lazy, so
     * it is resolved on first use inside createGoToPremiumItem during init.
     */
    private val statusBarHeight: Int by lazy {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0)  resources.getDimensionPixelSize(resourceId) else 0
    }

    lateinit var groupMembersRecyclerView: RecyclerView
    lateinit var noResultTextView : TextView
    private var goToPremiumItem : GoToPremiumItem? = null
    private lateinit var progressBar: ZProgressBar
    lateinit var progressBarLayout : FrameLayout

    init {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        createGoToPremiumItem()
        createGroupMembersRecycler()
        createProgressLayout()
        createNoResult()
    }

    private fun createGoToPremiumItem() {
        goToPremiumItem = GoToPremiumItem(context)
        goToPremiumItem?.id = ResourceIds.go_to_premium_item_id
        goToPremiumItem?.setOnClickListener {
            onPremiumItemInGroupCallClick()
        }

        // Premium status is read only at construction, so the banner does not update if the status
        // changes while this view exists.
        goToPremiumItem?.visibility = if (!PremiumManager.isPremium()) View.VISIBLE else View.GONE

        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.TOP

        // The top margin clears the toolbar. Example: an action bar size of 168 px with
        // statusBarBottom false and a 72 px status bar gives 240 px. If the theme has no
        // actionBarSize, getDp(56) is used instead.
        val actionBarHeight = getActionBarHeight()
        if (actionBarHeight == 0) {
            if (statusBarBottom) {
                params.topMargin = getDp(56)
            } else {
                params.topMargin = getDp(56) + statusBarHeight
            }
        } else {
            if (statusBarBottom) {
                params.topMargin = actionBarHeight
            } else {
                params.topMargin = actionBarHeight + statusBarHeight
            }
        }

        goToPremiumItem?.layoutParams = params
        addView(goToPremiumItem)
    }

    private fun createGroupMembersRecycler() {
        groupMembersRecyclerView = RecyclerView(context)

        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // The list fills the remaining space under the banner; the BELOW rule depends on the
        // banner having the id set in createGoToPremiumItem.
        params.addRule(BELOW, ResourceIds.go_to_premium_item_id)

        groupMembersRecyclerView.layoutParams = params

        val linearLayoutManager = LinearLayoutManager(mContext)
        groupMembersRecyclerView.layoutManager = linearLayoutManager
        addView(groupMembersRecyclerView)
    }

    private fun createNoResult() {
        noResultTextView = TextView(context)
        noResultTextView.text = context.getString(StringResourceIds.no_results)
        noResultTextView.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        noResultTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
        // It starts hidden and has no toggle here; showing it is left to whoever holds this public
        // field.
        noResultTextView.visibility = View.GONE
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.addRule(CENTER_IN_PARENT)
        noResultTextView.layoutParams = params
        addView(noResultTextView)
    }

    private fun createProgress() {
        progressBar = ZProgressBar(context)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.addRule(CENTER_IN_PARENT)
        progressBar.layoutParams = params
        // This needs progressBarLayout to be assigned already, which is why createProgressLayout
        // calls this only after creating the frame.
        progressBarLayout.addView(progressBar)
    }

    private fun createProgressLayout() {
        progressBarLayout = FrameLayout(context)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        progressBarLayout.layoutParams = params
        // The overlay covers the whole view with a translucent gray background while it is
        // visible. It starts GONE, and the fragment shows and hides it around a call.
        progressBarLayout.setBackgroundResource(ColorResources.color_gray_trans)
        progressBarLayout.visibility = View.GONE
        createProgress()
        addView(progressBarLayout)
    }

    private fun getActionBarHeight(): Int {
        val tv = TypedValue()
        val actionBarHeight : Int
        // resolveAttribute returns false when the theme does not define actionBarSize. Otherwise
        // the dimension in tv.data is converted to pixels with the current display metrics.
        if (mContext.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        } else {
            actionBarHeight = 0
        }
        return actionBarHeight
    }

    private fun onPremiumItemInGroupCallClick() {
        // The premium screen opens from the banner click using this view's context.
        context.startActivity(Intent(context, PremiumActivity::class.java))
    }
}
