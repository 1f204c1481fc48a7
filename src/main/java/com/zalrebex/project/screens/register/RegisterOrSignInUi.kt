/*
 * Builds a registration screen in code as a vertical LinearLayout split into two stacked panels.
 * The constructor creates the top panel first and the bottom panel second, and each panel builder
 * creates and adds its own children in a fixed order. The top panel holds a title, the register
 * button, a checkbox row with the terms text, and a sign-in heading. The bottom panel holds an
 * underlined sign-in link, a description and the app icon. Callers read the public registerButton,
 * signInTextView and checkBox after construction, and call initAndSetPrivacyPolicyTextAndLogic to
 * turn the plain terms text into tappable links.
 */
package com.zalrebex.project.screens.register

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.Typeface
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setDefaultSelectableBackground
import com.zalrebex.project.custom.NonScrollingTextView
import com.zalrebex.project.screens.SpannableBuilderManager
import com.zalrebex.project.screens.utils.continueButtonHeight
import com.zalrebex.project.screens.utils.continueButtonWith
import com.zalrebex.project.core.utils.ColorsManger

/**
 * Every child view is created while the constructor runs, so the nullable view fields are already
 * assigned by the time a caller can reach them.
 */
class RegisterOrSignInUi(context: Context) : LinearLayout(context) {

    /**
     * Holds the raw terms string. It is read once in init and later passed to the spannable
     * builder, so the builder works on the same text that the view first shows.
     */
    private var privacyPolicyText = ""
    private var privacyPolicyTextView: NonScrollingTextView? = null
    /**
     * Public, so the owning screen can reach this view and attach its own behavior after
     * construction.
     */
    var signInTextView : TextView? = null

    var registerButton : Button? = null
    private var titleTextView : TextView? = null
    private var descriptionTextView : TextView? = null
    private var appIcon : ImageView? = null
    private var signInDescriptionTextView: TextView? = null
    var checkBox : AppCompatCheckBox? = null
    /**
     * These are lateinit because they are assigned inside the panel builders; any child builder
     * that adds views to a panel must run after that panel's builder has assigned it.
     */
    private lateinit var topPanelLayout : LinearLayout
    private lateinit var bottomPanelLayout : LinearLayout
    private lateinit var checkboxContainer : LinearLayout

    init {
        orientation = VERTICAL
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        layoutParams.setMargins(8.getDp(), 8.getDp(), 8.getDp(), 8.getDp())
        // Top panel weight 4 against bottom panel weight 1 out of 5 splits the space left after
        // wrap_content heights 4:1. For example, 500 px of spare height gives 400 px to the top
        // panel and 100 px to the bottom panel.
        weightSum = 5F
        setLayoutParams(layoutParams)
        privacyPolicyText = context?.getString(StringResourceIds.accept_when_join_app) ?: ""
        // This order sets the vertical order of the panels: the top panel is added first, so it
        // sits above the bottom panel.
        createTopPanelLayout()
        createBottomPanelLayout()
    }

    private fun createAppIcon() {
        appIcon = ImageView(context)
        var layoutParam = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParam.setMargins(8.getDp(), 8.getDp(), 8.getDp(), 6.getDp())
        appIcon?.setLayoutParams(layoutParam)
        // The view keeps this params object by reference, so setting gravity after setLayoutParams
        // still applies at the first layout pass.
        layoutParam.gravity = Gravity.CENTER
        appIcon?.setImageResource(DrawableIds.ic_zangi_blue)
        bottomPanelLayout.addView(appIcon)
    }

    private fun createBottomPanelLayout() {
        bottomPanelLayout = LinearLayout(context)
        bottomPanelLayout.orientation = VERTICAL
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.weight = 1F
        bottomPanelLayout.setLayoutParams(layoutParams)
        // Bottom gravity pushes the link, description and icon down to the lower edge of this
        // panel.
        bottomPanelLayout.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL;
        addView(bottomPanelLayout)
        createSignInTextView()
        createDescriptionTextView()
        // The icon is added last, so it ends up lowest on the screen, under the sign-in link and
        // the description.
        createAppIcon()
    }

    private fun createCheckBox() {
        checkBox = AppCompatCheckBox(context)
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        checkBox?.setLayoutParams(layoutParams)
        layoutParams.gravity = Gravity.TOP
        layoutParams.topMargin = 2.getDp()
        // The empty state array matches every state, so it must come after state_checked. With
        // both colors set to the same blue, the box is tinted blue whether it is checked or not.
        val colorStates = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        val colors = intArrayOf(ContextCompat.getColor(context, ColorResources.app_main_blue_color), ContextCompat.getColor(context, ColorResources.app_main_blue_color))
        // The non-null assertion holds because checkBox was assigned a few lines above.
        CompoundButtonCompat.setButtonTintList(checkBox!!, ColorStateList(colorStates, colors))
        checkboxContainer.addView(checkBox)
    }

    private fun createCheckboxContainer() {
        checkboxContainer = LinearLayout(context)
        checkboxContainer.orientation = HORIZONTAL
        // The row uses the same width as the register button, so the checkbox and its text line up
        // under the button.
        val layoutParams = LayoutParams(continueButtonWith, LayoutParams.WRAP_CONTENT)
        checkboxContainer.setLayoutParams(layoutParams)
        topPanelLayout.addView(checkboxContainer)
        // The checkbox is created before the text, so in this horizontal row the box sits to the
        // left of the terms text.
        createCheckBox()
        createPrivacyPolicyTextView()
    }

    private fun createDescriptionTextView() {
        descriptionTextView = TextView(context)
        val layoutParams =
            LinearLayout.LayoutParams(continueButtonWith, LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(2.getDp(), 8.getDp(), 2.getDp(), 8.getDp())
        layoutParams.gravity = Gravity.CENTER
        descriptionTextView?.setGravity(Gravity.CENTER)
        descriptionTextView?.setLayoutParams(layoutParams)
        descriptionTextView?.setText(context?.getString(StringResourceIds.sign_in_description))
        descriptionTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        descriptionTextView?.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.conversation_messages_text_color
            )
        )
        bottomPanelLayout.addView(descriptionTextView)
    }

    private fun createPrivacyPolicyTextView() {
        privacyPolicyTextView = NonScrollingTextView(context)
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0,0,0,8.getDp())
        privacyPolicyTextView?.setLayoutParams(layoutParams)
        layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        privacyPolicyTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        // LinkMovementMethod lets taps reach the clickable spans installed later by
        // initAndSetPrivacyPolicyTextAndLogic. Without it, the links would draw but do nothing.
        privacyPolicyTextView?.setMovementMethod(LinkMovementMethod.getInstance())
        privacyPolicyTextView?.setLinkTextColor(
            ContextCompat.getColor(
                context,
                ColorsManger.color_privacy_policy
            )
        )
        // The highlight color is the background drawn behind a link while it is being pressed.
        privacyPolicyTextView?.setHighlightColor(
            ContextCompat.getColor(
                context,
                ColorsManger.color_black_transparent
            )
        )
        // This shows plain text until initAndSetPrivacyPolicyTextAndLogic replaces it. If that
        // method is never called, the terms stay unclickable.
        privacyPolicyTextView?.setText("${context?.getString(StringResourceIds.accept_when_join_app)}")
        checkboxContainer.addView(privacyPolicyTextView)
    }

    private fun createRegisterButton() {
        registerButton = Button(context)
        registerButton!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F)
        registerButton?.setText(this.context?.getString(StringResourceIds.register))
        registerButton?.setBackground(ContextCompat.getDrawable(context,
            DrawableIds.button_shape_in_sign_in_drawable
        ))
        // Width and height come from the shared continue-button sizes, so this button matches
        // continue buttons on other screens.
        val layoutParams = LayoutParams(continueButtonWith, continueButtonHeight)
        layoutParams.setMargins(8.getDp(), 8.getDp(), 8.getDp(), 8.getDp())
        layoutParams.gravity = Gravity.CENTER
        registerButton?.setLayoutParams(layoutParams)
        registerButton?.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        // Vertical padding is zero, so the fixed button height alone sets how tall the text area
        // is.
        registerButton?.setPadding(2.getDp(),0,2.getDp(),0)
        topPanelLayout.addView(registerButton)
    }

    private fun createSignInDescriptionTextView() {
        signInDescriptionTextView = NonScrollingTextView(context)
        var layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(12.getDp(), 8.getDp(), 12.getDp(), 8.getDp())
        signInDescriptionTextView?.setLayoutParams(layoutParams)
        signInDescriptionTextView?.setGravity(Gravity.CENTER)
        signInDescriptionTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        signInDescriptionTextView?.setText("${context?.getString(StringResourceIds.sign_in_title)}")
        topPanelLayout.addView(signInDescriptionTextView)
    }

    private fun createSignInTextView() {
        signInTextView = TextView(context)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        signInTextView?.setPadding(10.getDp(), 6.getDp(), 10.getDp(), 6.getDp())
        layoutParams.setMargins(2.getDp(), 2.getDp(), 2.getDp(), 2.getDp())
        layoutParams.gravity = Gravity.CENTER
        signInTextView?.setGravity(Gravity.CENTER)
        signInTextView?.setLayoutParams(layoutParams)
        signInTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        signInTextView?.setTypeface(Typeface.DEFAULT_BOLD)
        signInTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_blue_color))
        signInTextView?.setText(context?.getString(StringResourceIds.sign_in))
        // setPaintFlags replaces all paint flags, so anti-aliasing is listed here together with
        // the underline to keep it on.
        signInTextView?.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
        signInTextView?.setDefaultSelectableBackground()
        signInTextView?.setOnClickListener {

        }
        bottomPanelLayout.addView(signInTextView)
    }

    private fun createTitle() {
        titleTextView = TextView(context)
        titleTextView?.setText(context?.getString(StringResourceIds.register_and_start))
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(8.getDp(), 18.getDp(), 8.getDp(), 8.getDp())
        layoutParams.gravity = Gravity.CENTER
        titleTextView?.setLayoutParams(layoutParams)
        titleTextView?.setGravity(Gravity.CENTER)
        // Turning off single-line mode lets a long title wrap onto several centered lines instead
        // of being cut off.
        titleTextView?.setSingleLine(false)
        titleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
        titleTextView?.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.conversation_messages_text_color
            )
        )
        topPanelLayout.addView(titleTextView)
    }

    private fun createTopPanelLayout() {
        topPanelLayout = LinearLayout(context)
        topPanelLayout.orientation = VERTICAL
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // A weight of 4 pairs with the bottom panel's 1 under the root weightSum of 5.
        layoutParams.weight = 4F
        layoutParams.topMargin = 8.getDp()
        topPanelLayout.setLayoutParams(layoutParams)
        topPanelLayout.setGravity(Gravity.CENTER)
        layoutParams.gravity = Gravity.CENTER;
        addView(topPanelLayout)
        // Call order sets the order of the children from top to bottom: title, register button,
        // checkbox row, then sign-in heading.
        createTitle()
        createRegisterButton()
        createCheckboxContainer()
        createSignInDescriptionTextView()
    }

    /**
     * Replaces the plain terms text with a spannable built from privacyPolicyText and passes both
     * callbacks to it. Call this after construction. Calling it again rebuilds the text with the
     * new callbacks.
     */
    fun initAndSetPrivacyPolicyTextAndLogic(termsOfUseClick: () -> Unit, privacyPolicyClick: () -> Unit) {
        privacyPolicyTextView?.setText(
            SpannableBuilderManager.getPrivacyPolicySpannableBuilder(privacyPolicyText,
                termsOfUseClick,
                privacyPolicyClick
            )
        )
    }
}
