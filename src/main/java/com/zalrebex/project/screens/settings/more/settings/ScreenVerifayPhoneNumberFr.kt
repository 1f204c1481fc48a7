/*
 * Builds, in code, a vertical settings panel with these rows in order: an intro text, a divider,
 * an email block (label plus value), a divider, a tappable verification row, a divider, an
 * explanatory text, and a final divider. The private builders are each called once from init, and
 * each appends its view to this layout or to a container built just before it, so the call order
 * is the on-screen order. The row tap is passed to the optional delegate, and tvEmailValue starts
 * empty for callers to fill. A configuration flag decides whether the "1" badge appears on the
 * verification row.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.services.impl.ZangiConfigurationService

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds

class ScreenVerifayPhoneNumberFr(context: Context) : LinearLayout(context) {

    /**
     * All lateinit views are assigned during init, so they are usable as soon as the constructor
     * returns.
     */
    lateinit var verifayPhoneNumberText: TextView
    lateinit var verifayPhoneNumberLayout: RelativeLayout
    lateinit var tvVerifayPhoneNumaberTextView: TextView
    lateinit var tvVerifyPhoneNumberIcon: TextView
    lateinit var tvText: TextView
    lateinit var tvEmailValue: TextView
    lateinit var tvEmail: TextView
    lateinit var emailLayout: LinearLayout
    /**
     * Holds only the most recently created divider, because each createView call reassigns it;
     * earlier dividers stay reachable only as children of this layout.
     */
    lateinit var view: View
    /**
     * When this is null, taps on the verification row are ignored because the call goes through ?.
     */
    var delegate: ScreenVerifyPhoneNumberFrDelegate? = null

    interface ScreenVerifyPhoneNumberFrDelegate {
        fun clickVerifyPhoneNUmber()
    }

    init {
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Changing the order of these calls reorders the panel, because every builder appends with
        // addView.
        createVerifayPhoneNumberText()
        createView()
        createEmailLayout()
        createView()
        createVerifayPhoneNumberLayout()
        createView()
        createTvText()
        createView()
    }

    private fun createEmailLayout() {
        // This must be assigned before createTvEmail and createTvEmailValue run, since both add
        // their views into it.
        emailLayout = LinearLayout(context)
        emailLayout.orientation = VERTICAL
        val params = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        )
        params.bottomMargin = getDp(18)
        params.topMargin = getDp(18)
        params.rightMargin = getDp(18)
        params.leftMargin = getDp(18)
        emailLayout.layoutParams = params
        createTvEmail()
        createTvEmailValue()
        // Both children are already inside emailLayout when it is attached, so the label sits
        // above the value.
        addView(emailLayout)
    }

    private fun createTvEmail() {
        tvEmail = TextView(context)
        tvEmail.text = "Email"
        tvEmail.textSize = 16f
        tvEmail.setTextColor(ContextCompat.getColor(context, ColorResources.verify_phone_text_color))
        val params = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        )
        tvEmail.layoutParams = params
        emailLayout.addView(tvEmail)
    }

    private fun createTvEmailValue() {
        tvEmailValue = TextView(context)
        tvEmailValue.textSize = 16f
        // Stays empty until a caller sets the address through this public field.
        tvEmailValue.text = ""
        tvEmailValue.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_color))
        val params = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        )
        tvEmailValue.layoutParams = params
        emailLayout.addView(tvEmailValue)
    }

    private fun createTvText() {
        tvText = TextView(context)
        tvText.textSize = 14f
        tvText.text = context.getString(StringResourceIds.By_also_verifying_your_phone_number)
        tvText.setTextColor(ContextCompat.getColor(context, ColorResources.verify_phone_text_color))
        val params = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        )
        params.rightMargin = getDp(18)
        params.leftMargin = getDp(18)
        params.bottomMargin = getDp(18)
        params.topMargin = getDp(18)
        tvText.layoutParams = params
        addView(tvText)
    }

    private fun createTvVerifayPhoneNumberTextView() {
        tvVerifayPhoneNumaberTextView = TextView(context)
        tvVerifayPhoneNumaberTextView.textSize = 16f
        tvVerifayPhoneNumaberTextView.text = context.getString(StringResourceIds.verifay_phone_number)
        tvVerifayPhoneNumaberTextView.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_color))
        // RelativeLayout params are needed because the parent is verifayPhoneNumberLayout. The
        // WRAP_CONTENT constants come from ViewGroup.LayoutParams, so they mean the same thing
        // here.
        var params = RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        )
        // The text and the badge share the row: both are centred vertically, and only the badge is
        // pinned to the right edge.
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.bottomMargin = getDp(10)
        tvVerifayPhoneNumaberTextView.layoutParams = params
        verifayPhoneNumberLayout.addView(tvVerifayPhoneNumaberTextView)
    }

    private fun createTvVerifyPhoneNumberIcon() {
        tvVerifyPhoneNumberIcon = TextView(context)
        tvVerifyPhoneNumberIcon.textSize = 15f
        tvVerifyPhoneNumberIcon.text = "1"
        tvVerifyPhoneNumberIcon.gravity = Gravity.CENTER
        tvVerifyPhoneNumberIcon.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        tvVerifyPhoneNumberIcon.setBackgroundResource(DrawableIds.verify_phone_bg)
        val params = RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        tvVerifyPhoneNumberIcon.layoutParams = params
        verifayPhoneNumberLayout.addView(tvVerifyPhoneNumberIcon)
    }

    private fun createVerifayPhoneNumberLayout() {
        verifayPhoneNumberLayout = RelativeLayout(context)
        // The listener sits on the whole RelativeLayout, so a tap anywhere in the row, text or
        // badge, reaches the delegate.
        verifayPhoneNumberLayout.setOnClickListener {
            delegate?.clickVerifyPhoneNUmber()
        }
        var params = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        )
        params.bottomMargin = getDp(18)
        params.topMargin = getDp(18)
        params.rightMargin = getDp(18)
        params.leftMargin = getDp(18)
        verifayPhoneNumberLayout.layoutParams = params
        // The row container must exist before this call and the badge call, since both add their
        // views into it.
        createTvVerifayPhoneNumberTextView()
        // The badge is added only when the flag reads false, and false is also the default. So a
        // missing key shows the badge, and only an explicit true hides it.
        if (!ZangiConfigurationService.getBoolean("verifyPhoneNumberIcon", false)){
            createTvVerifyPhoneNumberIcon()
        }
        addView(verifayPhoneNumberLayout)
    }

    private fun createVerifayPhoneNumberText() {
        verifayPhoneNumberText = TextView(context)
        verifayPhoneNumberText.setTextColor(ContextCompat.getColor(context, ColorResources.verify_phone_text_color))
        verifayPhoneNumberText.text = context.getString(StringResourceIds.You_have_verified_your_account_with_the_following_email_address)
        verifayPhoneNumberText.textSize = 14f
        val params = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        )
        params.rightMargin = getDp(18)
        params.leftMargin = getDp(18)
        params.topMargin = getDp(24)
        params.bottomMargin = getDp(24)
        verifayPhoneNumberText.layoutParams = params
        addView(verifayPhoneNumberText)
    }

    /**
     * Public, so callers can append more dividers. Each call adds a new line, 1dp high and full
     * width with 18dp side margins, at the end of this layout.
     */
    fun createView() {
        view = View(context)
        view.setBackgroundColor(ContextCompat.getColor(context, ColorResources.divider_color))
        val params = LayoutParams(
                LayoutParams.MATCH_PARENT,
                getDp(1)
        )
        params.rightMargin = getDp(18)
        params.leftMargin = getDp(18)
        view.layoutParams = params
        addView(view)
    }
}
