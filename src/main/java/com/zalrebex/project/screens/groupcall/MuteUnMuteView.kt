/*
 * Shows a horizontal row with a text label and, while work is in progress, a looping Lottie
 * spinner placed before it. The label is built once in init. startProgress creates the spinner on
 * demand and plays it; stopProgress cancels it and removes it. Each start after a stop therefore
 * builds a new spinner.
 */
package com.zalrebex.project.screens.groupcall

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.airbnb.lottie.LottieAnimationView
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.removeFromSuperview

class MuteUnMuteView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
): LinearLayout(context, attrs) {

    private var progressBar: LottieAnimationView? = null
    private var titleTextView: TextView? = null

    /**
     * The setter pushes the value to the label, which keeps its default string until this is first
     * assigned.
     */
    var text: String = ""
        set(value) {
            field = value
            titleTextView?.text = value
        }


    init {
        orientation = LinearLayout.HORIZONTAL
        createTitleTextView()
    }

    private fun createProgressBarIfNeeded() {
        // Repeated startProgress calls reuse the existing spinner instead of adding another.
        if (progressBar != null) {
            return
        }

        progressBar = LottieAnimationView(context).apply {
            id = ResourceIds.lottie_progress_bar_id
        }
        progressBar!!.setAnimation("blue_loading_animation.json")
        val plp = LayoutParams(getDp(25), getDp(25))
        plp.gravity = Gravity.CENTER_VERTICAL
        progressBar!!.layoutParams = plp
        plp.rightMargin = getDp(2)
        // Index 0 puts the spinner to the left of the label.
        addView(progressBar, 0)
    }


    private fun createTitleTextView() {
        titleTextView = TextView(context)
        val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER_VERTICAL
        titleTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.tab_icon_active_color))
        titleTextView?.textSize = 14f
        titleTextView?.text = context.getString(StringResourceIds.unmute_all)
        titleTextView?.layoutParams = lp
        addView(titleTextView)
    }

    private fun deleteProgressBar() {
        progressBar?.let {
            it.removeFromSuperview()
        }
        progressBar = null
    }

    fun startProgress() {
        createProgressBarIfNeeded()
        // Looping is enabled before playing, and playAnimation is skipped if the spinner is
        // already running.
        progressBar?.loop(true)
        progressBar?.let {
            if (!it.isAnimating) {
                it.playAnimation()
            }
        }
    }

    fun stopProgress() {
        progressBar?.loop(false)
        progressBar?.let {
            if (it.isAnimating) {
                it.cancelAnimation()
            }
        }
        // The spinner is detached and its reference cleared, so the next startProgress inflates
        // the animation again.
        deleteProgressBar()
    }
}
