/*
 * Builds a full-screen notice as a FrameLayout holding a vertical column centred on screen (title,
 * description and button) and an app icon pinned to the bottom centre. createLinearLayout adds the
 * column to the frame and then creates its three children, so they stack in that order. The icon
 * is added after the column, so it draws on top wherever the two overlap. refreshButton is public,
 * so the owner can attach the click action. The other views are fixed once construction ends.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.screens.utils.getContinueButtonWith

class UpdateAppActivityUi(context: Context) : FrameLayout(context) {

    private var linearLayout: LinearLayout ?= null
    private var titleTextView: TextView ?= null
    private var descriptionTextView: TextView ?= null
    var refreshButton: Button ?= null
    private var appIconImageView: ImageView ?= null

    /**
     * The column is created before the icon, which puts the icon last in drawing order.
     */
    init {
        setBackgroundResource(ColorResources.background_color)
        createLinearLayout()
        createAppIconImageView()
    }

    private fun createAppIconImageView() {
        appIconImageView = ImageView(context)
        // The params object is attached before its gravity and margin are set; this works because
        // the same object is changed before any layout pass reads it.
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        appIconImageView?.layoutParams = layoutParams
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        layoutParams.bottomMargin = getDp(16)
        appIconImageView?.setImageResource(DrawableIds.ic_zangi_blue)
        addView(appIconImageView)
    }

    private fun createDescriptionTextView() {
        descriptionTextView = TextView(context)
        descriptionTextView?.text = context.getString(StringResourceIds.attention_text)
        descriptionTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        descriptionTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.update_description_text_color))

        // A fixed width equal to the button's width makes the description wrap at the button's
        // edges, and CENTER_HORIZONTAL centres each wrapped line.
        val layoutParams = LinearLayout.LayoutParams(getContinueButtonWith(), LinearLayout.LayoutParams.WRAP_CONTENT)
        descriptionTextView?.gravity = Gravity.CENTER_HORIZONTAL

        layoutParams.bottomMargin = getDp(16)

        descriptionTextView?.layoutParams = layoutParams
        linearLayout?.addView(descriptionTextView)
    }

    private fun createLinearLayout() {
        linearLayout = LinearLayout(context)
        // A vertical orientation stacks the children in the order they are added: title,
        // description, button.
        linearLayout?.orientation = LinearLayout.VERTICAL;
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // In a FrameLayout, a centred child's bottom margin is subtracted from its centred top, so
        // the whole column sits 16 dp above true centre.
        layoutParams.gravity = Gravity.CENTER
        layoutParams.bottomMargin = getDp(16)
        linearLayout?.layoutParams = layoutParams

        addView(linearLayout)

        createTitleTextView()
        createDescriptionTextView()
        createRefreshButton()
    }

    private fun createRefreshButton() {
        refreshButton = Button(context)
        refreshButton?.text = context.getString(StringResourceIds.data_transfer_older_version_alert_button_text)
        refreshButton?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        refreshButton?.setTextColor(ContextCompat.getColor(context, ColorResources.color_white_all_mode))
        refreshButton?.background = ContextCompat.getDrawable(context, DrawableIds.button_shape_in_sign_in_drawable)
        // The same width as the title and description keeps all three column items the same width.
        val layoutParams = LayoutParams(getContinueButtonWith(), LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL

        layoutParams.bottomMargin = getDp(16)

        refreshButton?.layoutParams = layoutParams
        linearLayout?.addView(refreshButton)
    }

    private fun createTitleTextView() {
        titleTextView = TextView(context)
        titleTextView?.text = context.getString(StringResourceIds.attention)
        titleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        titleTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        // The title uses the same fixed width as the button so its centred text lines up with the
        // items below it.
        val layoutParams = LayoutParams(getContinueButtonWith(), LayoutParams.WRAP_CONTENT)
        titleTextView?.gravity = Gravity.CENTER_HORIZONTAL

        layoutParams.bottomMargin = getDp(16)

        titleTextView?.layoutParams = layoutParams
        linearLayout?.addView(titleTextView)
    }
}
