/*
 * Builds the premium screen layout in code, as a RelativeLayout placed under the app bar. It holds
 * a heading, a recycler under the heading and, only when premium is not a gift, a one-pixel
 * divider under the recycler with a cancellation note under the divider. The views are chained by
 * id through BELOW rules, so each id set here must match the id the next view refers to. The
 * recycler is public so the fragment can attach its adapter after construction.
 */
package com.zalrebex.project.screens.settings.premium

import android.content.Context
import android.util.TypedValue
import android.view.View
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

class MyPremiumsFragmentView(context: Context) : RelativeLayout(context) {
    /**
     * Left without an adapter here; the fragment supplies it from the view model.
     */
    var recycler: RecyclerView? = null
    private var tvMySubscriptions: TextView? = null
    private var tvYouCanCancelPremiumDescription: TextView? = null
    private var divider: View? = null

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            addRule(BELOW, ResourceIds.appbar_id)
        }
        createTvMySubscriptions()
        createRecycler()
        // The gift check runs once, at construction, so a later change in gift status does not add
        // or remove the divider and note on an existing view.
        if(!PremiumManager.isGiftPremium()) {
            // The divider is created before the note because the note is anchored below the
            // divider's id.
            createDividerView()
            createTvYouCanCancelPremiumDescription()
        }
    }

    private fun createDividerView() {
        divider = View(context).apply {
            id = ResourceIds.premium_recycler_bottom_divider_view_id
        }
        // A height of 1 is raw pixels, not dp, so the line is one physical pixel thick at every
        // density.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, 1).apply {
            addRule(BELOW, ResourceIds.premium_recycler_view_id)
            marginStart = 18.getDp()
            marginEnd = 16.getDp()
        }
        divider?.layoutParams = params
        divider?.setBackgroundResource(ColorResources.divider_color)
        addView(divider)
    }

    private fun createRecycler() {
        recycler = RecyclerView(context).apply {
            id = ResourceIds.premium_recycler_view_id
        }
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            // Anchors to the id given to the heading in createTvMySubscriptions, which init calls
            // first.
            addRule(BELOW, ResourceIds.tv_my_subscription)
            setMargins(18.getDp(), 8.getDp(), 18.getDp(), 0)
        }
        recycler?.layoutParams = params
        val layoutManager = LinearLayoutManager(context)
        recycler?.layoutManager = layoutManager
        // Tells the RecyclerView that adapter content changes do not change its own size, so it
        // can skip re-laying itself out on those changes.
        recycler?.setHasFixedSize(true)
        addView(recycler)
    }

    private fun createTvMySubscriptions() {
        tvMySubscriptions = TextView(context).apply {
            id = ResourceIds.tv_my_subscription
        }
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = 18.getDp()
            topMargin = 24.getDp()
        }
        tvMySubscriptions?.layoutParams = layoutParams
        tvMySubscriptions?.setTextColor(ContextCompat.getColor(context, ColorResources.my_subscription_text_color))
        // getText keeps any styling spans in the resource, while the note below uses getString,
        // which returns plain text.
        tvMySubscriptions?.text = context.getText(StringResourceIds.my_subscrption)
        // The textSize property is in scaled pixels, so the heading follows the user's font scale,
        // unlike the note's size in dip.
        tvMySubscriptions?.textSize = 18f
        addView(tvMySubscriptions)
    }

    private fun createTvYouCanCancelPremiumDescription() {
        // This view gets no id because no other view is positioned relative to it.
        tvYouCanCancelPremiumDescription = TextView(context)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(BELOW, ResourceIds.premium_recycler_bottom_divider_view_id)
            marginStart = 18.getDp()
            marginEnd = 16.getDp()
            topMargin = 8.getDp()
        }
        tvYouCanCancelPremiumDescription?.layoutParams = layoutParams
        tvYouCanCancelPremiumDescription?.setTextColor(ContextCompat.getColor(context, ColorResources.my_subscription_text_color))
        tvYouCanCancelPremiumDescription?.text = context.getString(StringResourceIds.you_can_cancel_your_premium_subscription__text)
        tvYouCanCancelPremiumDescription?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
        addView(tvYouCanCancelPremiumDescription)
    }
}
