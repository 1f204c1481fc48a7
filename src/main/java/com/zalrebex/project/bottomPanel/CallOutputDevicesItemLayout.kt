/*
 * A horizontal row holding a 32dp icon and a 16dp black label, both centred vertically, used as
 * one output device entry. configure sets the label and the icon together, and isActive dims and
 * disables the whole row.
 */
package com.zalrebex.project.bottomPanel

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import com.zalrebex.project.core.getDp

class CallOutputDevicesItemLayout @JvmOverloads constructor(context: Context, attrs:AttributeSet? = null): LinearLayout(context, attrs) {
    /**
     * Each assignment loads and shows the drawable for the given resource id; the value is not
     * checked first.
     */
    var logoImageRes = -1
        set(value) {
            field = value
            logoImageView?.setImageDrawable(ContextCompat.getDrawable(context, field))
        }

    /**
     * Backed by the text view rather than by a field; reads return an empty string if the text
     * view is missing.
     */
    var nameText: String
        get() {
            return nameTextView?.text?.toString() ?: ""
        }
        set(value) {
            nameTextView?.text = value
        }

    /**
     * Inactive rows are drawn at 17% opacity, and isEnabled follows the flag, so an inactive row
     * does not respond to taps.
     */
    var isActive = false
        set(value) {
            field = value
            this.isEnabled = value
            this.alpha = if (value) 1f else 0.17f
        }

    private var logoImageView: ImageView? = null
    private var nameTextView: TextView? = null

    /**
     * The icon is added before the label, which fixes their order, and the label's 8dp start
     * margin separates them.
     */
    init {
        orientation = HORIZONTAL
        setBackgroundResource(DrawableIds.list_item_or_button_click_riple_hover)
        createMicrophoneImageView()
        createNameTextView()
    }

    private fun createMicrophoneImageView() {
        logoImageView = ImageView(context)

        val layoutParams = LayoutParams(getDp(32), getDp(32))
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        logoImageView!!.layoutParams = layoutParams

        addView(logoImageView)
    }

    private fun createNameTextView() {
        nameTextView = TextView(context)

        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        layoutParams.marginStart = getDp(8)

        nameTextView!!.layoutParams = layoutParams
        nameTextView!!.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        nameTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)

        addView(nameTextView)
    }

    fun configure(nameText: String, logoImageRes: Int) {
        this.nameText = nameText
        this.logoImageRes = logoImageRes
    }

}
