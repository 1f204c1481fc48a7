/*
 * Builds a gift-subscription section: a bold title above a centered row of three square month
 * buttons. A click leaves only the clicked button checked and reports that button's position to a
 * delegate. The init block adds the title first and then the row container. Creating the container
 * in turn creates the buttons in the order 3, 12, 6 months, so buttonsList indexes follow that
 * order rather than the month count. The 12-month button starts checked.
 */
package com.zalrebex.project.screens.settings.premium

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import java.lang.ref.WeakReference

class GiftSubscriptionMonthView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Used for both width and height of every month button, so the buttons are square.
     */
    val buttonSize: Int = getDp(66)
    var button1: GiftSubscriptionMonthButtonView? = null
    var button2: GiftSubscriptionMonthButtonView? = null
    var button3: GiftSubscriptionMonthButtonView? = null
    var titleTextView: TextView? = null
    private var buttonContainer: LinearLayout? = null
    var buttonsList = ArrayList<GiftSubscriptionMonthButtonView>()
    /**
     * Held weakly, so this view does not keep the delegate alive; once it is gone, clicks still
     * update the checked state but report nothing.
     */
    var delegate: WeakReference<GiftSubscriptionMonthViewDelegate>? = null



    init {
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        // The BELOW rule only takes effect when this view is added to a RelativeLayout, placing it
        // under the view with the appbar id.
        params.addRule(RelativeLayout.BELOW, ResourceIds.appbar_id)
        layoutParams = params
        orientation = VERTICAL
        createTitleTextView()
        createButtonContainer()
    }

    private fun createButton1() {
        button1 = GiftSubscriptionMonthButtonView(context).apply {
            id = ResourceIds.gift_subscription_month_button_1_id
            // The tag holds the month count as a string, and the label gets the same count
            // formatted into the a_month string.
            tag = "3"
            text = context.getString(StringResourceIds.a_month, "3")
            layoutParams = LinearLayout.LayoutParams(buttonSize, buttonSize).apply {
                marginStart = getDp(14)
                marginEnd = getDp(14)
                topMargin = getDp(16)
                bottomMargin = getDp(16)
                gravity = Gravity.CENTER
            }
            buttonContainer?.addView(this)
            buttonsList.add(this)

            setOnClickListener {
                onItemClick(it)
            }
        }
    }

    private fun createButton2() {
        button2 = GiftSubscriptionMonthButtonView(context).apply {
            id = ResourceIds.gift_subscription_month_button_2_id
            tag = "12"
            button2?.tag = "12"
            text = context.getString(StringResourceIds.a_month, "12")
            layoutParams = LinearLayout.LayoutParams(buttonSize, buttonSize).apply {
                marginStart = getDp(14)
                marginEnd = getDp(14)
                topMargin = getDp(16)
                bottomMargin = getDp(16)
                gravity = Gravity.CENTER
            }
            buttonContainer?.addView(this)
            buttonsList.add(this)
            // This makes the 12-month option the default selection; this file reports to the
            // delegate only from onItemClick, so this initial choice is not reported from here.
            isChecked = true

            setOnClickListener {
                onItemClick(it)
            }
        }
    }

    private fun createButton3() {
        button3 = GiftSubscriptionMonthButtonView(context).apply {
            id = ResourceIds.gift_subscription_month_button_3_id
            tag = "6"
            text = context.getString(StringResourceIds.a_month, "6")
            layoutParams = LinearLayout.LayoutParams(buttonSize, buttonSize).apply {
                marginStart = getDp(14)
                marginEnd = getDp(14)
                topMargin = getDp(16)
                bottomMargin = getDp(16)
                gravity = Gravity.CENTER
            }

            buttonContainer?.addView(this)
            buttonsList.add(this)

            setOnClickListener {
                onItemClick(it)
            }
        }
    }

    private fun createButtonContainer() {
        buttonContainer = LinearLayout(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = getDp(32)
            }
            gravity = Gravity.CENTER
            orientation = HORIZONTAL
        }

        // The container is assigned and added before the buttons are made, because each button
        // adds itself through buttonContainer?.addView and would silently be left out if the
        // container were still null.
        addView(buttonContainer)

        createButton1()
        createButton2()
        createButton3()
    }

    private fun createTitleTextView() {
        titleTextView = TextView(context).apply {
            typeface = Typeface.DEFAULT_BOLD
            // Sized in dip units, so the title is 18 density-independent pixels and does not
            // follow the user's font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
            id = ResourceIds.gift_subscription_month_view_title_id

            text = context.getString(StringResourceIds.choose_your_plan)
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = getDp(16)
                gravity = Gravity.CENTER
            }
        }
        addView(titleTextView)
    }

    /**
     * Returns the first button in list order whose isChecked is true, or null when none is
     * checked.
     */
    private fun getCheckedItem(): GiftSubscriptionMonthButtonView? {
        for (button in buttonsList) {
            if (button != null) {
                if (button.isChecked)
                    return button
            }
        }
        return null
    }

    fun onItemClick(it: View) {
        // Checks only the button equal to the clicked view and unchecks the rest. The delegate
        // gets the list index, not the month count: clicking the 6-month button passes 2. A view
        // that matches no button leaves all of them unchecked and makes no delegate call.
        for ((index, button) in buttonsList.withIndex()) {
            button?.isChecked = button == it
            if (button?.isChecked == true) {
                delegate?.get()?.getCheckedItemPrice(index)
            }
        }

    }
}
