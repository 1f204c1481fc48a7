/*
 * Builds in code a screen offering sign-in to another account, with an app icon at the top center,
 * a bold title in the middle and an underlined text button at the bottom start, each placed by
 * FrameLayout gravity. Only signInButton is public, so outside code can reach it, for example to
 * set a click listener.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setDefaultSelectableBackground
import com.zalrebex.project.core.setHorizontalPaddings

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds

class SignInToAnotherAccountActivityUi(context: Context) : FrameLayout(context) {

    private var appIconImageView: ImageView? = null
    private var titleTextView: TextView? = null
    var signInButton: Button? = null

    init {
        setBackgroundResource(ColorResources.background_color)
        createAppIconImageView()
        createTitleTextView()
        createSignInButton()
    }

    /**
     * The params object is assigned before its gravity and margins are set; the changes still
     * apply because the view keeps that same object and reads it at layout time.
     */
    private fun createAppIconImageView() {
        appIconImageView = ImageView(context)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        appIconImageView?.layoutParams = params
        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        params.bottomMargin = getDp(16)
        params.topMargin = getDp(16)
        appIconImageView?.setImageResource(DrawableIds.ic_zangi_blue)
        this.addView(appIconImageView)
    }

    /**
     * Styled as a link: bold blue text with no background. The background is cleared before
     * setDefaultSelectableBackground runs, so whatever that call sets is not overwritten.
     */
    private fun createSignInButton() {
        signInButton = Button(context)
        signInButton?.text = context.getString(StringResourceIds.sign_in_to_another_account_text)
        // Underlining is turned on through the Paint flag, so it covers whatever text the button
        // shows without needing a styled span.
        signInButton?.paint?.isUnderlineText = true
        signInButton?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        signInButton?.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_blue_color))
        signInButton?.typeface = Typeface.DEFAULT_BOLD
        signInButton?.background = null
        signInButton?.setHorizontalPaddings(getDp(6))
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.START or Gravity.BOTTOM
        params.bottomMargin = getDp(16)
        params.marginStart = getDp(10)
        signInButton?.layoutParams = params
        signInButton?.setDefaultSelectableBackground()
        this.addView(signInButton)
    }

    /**
     * FrameLayout subtracts the bottom margin when centering vertically, so the 24dp bottom margin
     * moves the title up by 24dp from the exact center.
     */
    private fun createTitleTextView() {
        titleTextView = TextView(context)
        titleTextView?.text = context.getString(StringResourceIds.connecting_to_zangi_text)
        titleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22F)
        titleTextView?.typeface = Typeface.DEFAULT_BOLD
        titleTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        params.bottomMargin = getDp(24)
        titleTextView?.layoutParams = params
        this.addView(titleTextView)
    }
}
