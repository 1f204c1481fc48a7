package com.zalrebex.project.screens.settings.premium

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.utils.ZProgressBar
import java.lang.ref.WeakReference

/**
 * The gift premium screen (GiftPremiumSubscriptionFragment): a toolbar, the contact the gift is
 * for, the month buttons (googlePlayAddCreditView, shown 3, 12, 6 months; each button's tag is
 * its month count), the button that starts the store purchase, the offer's terms and a progress
 * bar shown while the store answers.
 */
class GiftPremiumSubscriptionLayout(context: Context, contact: Contact, delegate: GiftSubscriptionMonthViewDelegate) : FrameLayout(context) {
    lateinit var toolBar: Toolbar
    lateinit var progressBar: ZProgressBar
    lateinit var subscriptionButton: Button
    lateinit var googlePlayAddCreditView: GiftSubscriptionMonthView
    private lateinit var pointsView: MoreInformationForSubscriptionView

    init {
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        val content = RelativeLayout(context)
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        toolBar = Toolbar(context)
        toolBar.id = ResourceIds.appbar_id
        toolBar.setTitle(StringResourceIds.gift_zangi_premium)
        content.addView(toolBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getDp(56)))

        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.gravity = Gravity.CENTER_HORIZONTAL
        val columnParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        columnParams.addRule(RelativeLayout.BELOW, ResourceIds.appbar_id)
        content.addView(column, columnParams)

        val contactName = TextView(context)
        contactName.text = contact.displayName
        contactName.gravity = Gravity.CENTER
        contactName.textSize = 18f
        contactName.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        column.addView(contactName, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = getDp(16)
        })

        googlePlayAddCreditView = GiftSubscriptionMonthView(context)
        googlePlayAddCreditView.delegate = WeakReference(delegate)
        column.addView(googlePlayAddCreditView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        subscriptionButton = Button(context)
        subscriptionButton.setText(StringResourceIds.send_gift_btn)
        subscriptionButton.isEnabled = false
        column.addView(subscriptionButton, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            marginStart = getDp(16)
            marginEnd = getDp(16)
        })

        pointsView = MoreInformationForSubscriptionView(context)
        column.addView(pointsView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        progressBar = ZProgressBar(context)
        progressBar.visibility = GONE
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * Lists the offer's terms: the free trial, when the offer has one, and the price. With
     * neither, the list stays as it is.
     */
    fun setPointsIfNeeded(freeTrialPeriod: String?, price: String?) {
        val points = ArrayList<InformationForSubscriptionModel>()
        if (!freeTrialPeriod.isNullOrEmpty()) {
            points.add(InformationForSubscriptionModel(text = context.getString(StringResourceIds.free_trial) + ": " + freeTrialPeriod))
        }
        if (!price.isNullOrEmpty()) {
            points.add(InformationForSubscriptionModel(text = String.format(context.getString(StringResourceIds.gift_subscription_for), price)))
        }
        if (points.isNotEmpty()) {
            pointsView.setPointList(points)
        }
    }
}
