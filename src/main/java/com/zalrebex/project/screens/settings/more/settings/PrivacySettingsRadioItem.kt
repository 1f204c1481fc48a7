/*
 * Shows a settings row with a title at the start and a radio button at the end, inside one padded
 * FrameLayout. Both children are created in the constructor, title first and radio button second.
 * The isChecked and title setters store the value, then push it into the matching child. The radio
 * button is not clickable, so the row owns the touch handling and callers drive the check state
 * through isChecked.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import com.zalrebex.project.core.setPaddings

class PrivacySettingsRadioItem : FrameLayout {
    private var radioButton: RadioButton? = null
    private var titleTextView: TextView? = null

    var isChecked: Boolean = false
        set(value) {
            field = value
            radioButton?.isChecked = value
        }

    var title: String = ""
        set(value) {
            field = value
            titleTextView?.text = title
        }

    /**
     * Delegates with null attrs, so code and XML creation run the same setup.
     */
    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        val padding = 16
        this.setPaddings(padding)
        setBackgroundColor(ContextCompat.getColor(
            context,
            ColorResources.main_tab_color
        ))
        setBackgroundResource(DrawableIds.list_item_or_button_click_riple_hover)
        createTitleTextView()
        createRadioButton()
    }

    private fun createRadioButton() {
        radioButton = RadioButton(context)
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
        )
        params.gravity = Gravity.END
        radioButton?.layoutParams = params
        // A non-clickable RadioButton does not consume touches, so taps reach the row and its
        // ripple background instead of toggling the radio on their own.
        radioButton?.isClickable = false
        radioButton?.setTextColor(ContextCompat.getColor(
            context,
            ColorResources.wl_main_color
        ))

        addView(radioButton)
    }

    private fun createTitleTextView() {
        titleTextView = TextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                gravity = Gravity.START
            }
            // This default text stays until the title property is assigned.
            text = "inch vor ban"
            // DIP units scale with screen density but not with the user's font-size setting.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setTextColor(ContextCompat.getColor(
                context,
                ColorResources.color_black
            ))
        }

        addView(titleTextView)
    }
}
