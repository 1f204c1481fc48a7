/*
 * Builds dialog content that lets the user pick one value: a bold title on top, then one radio
 * button per string in values, with the one at selectedItem checked. When the selection changes,
 * the chosen index goes to the delegate and the dialog held in alert is dismissed. The delegate
 * and the dialog are held through weak references. To get automatic dismissal, the caller must set
 * alert to the dialog that shows this view.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setHorizontalPaddings
import com.zalrebex.project.core.setPaddingStart
import com.zalrebex.project.core.setVerticalPaddings
import com.zalrebex.project.core.managers.OrientationManager
import java.lang.ref.WeakReference
import app.resources2.ColorResources
import app.resources2.DrawableIds

class ZAlertScreen(
    context: Context?,
    val values: Array<String>,
    val selectedItem: Int = 0,
    var delegate: WeakReference<ZAlertDelegate>? = null,
) : LinearLayout(context) {
    private var titleTextView: TextView? = null
    private var radioGroup: RadioGroup? = null
    var alert: WeakReference<AlertDialog>? = null
    /**
     * Reads and writes the title view's text; reading gives "" when that view is absent.
     */
    var title: String
        get() {
            return titleTextView?.text?.toString() ?: ""
        }

        set(value) {
            titleTextView?.text = value
        }

    init {
        orientation = VERTICAL
        // The title is added before the radio group, so it appears above the choices.
        createTitleTextView()
        // A 24dp start padding indents the title and the radio group together.
        this.setPaddingStart(getDp(24))
        createRadioGroup(values)
    }

    private fun createRadioGroup(values: Array<String>) {
        val radioGroup = RadioGroup(context).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }
        addView(radioGroup)
        // One LayoutParams instance is shared by every button.
        val radioButtionLp = LayoutParams(MATCH_PARENT, MATCH_PARENT)
        for (index in values.indices) {
            RadioButton(context).apply {
                this.setPaddingStart(getDp(16))
                this.setVerticalPaddings(getDp(14))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                layoutParams = radioButtionLp
                text = values[index]
                setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
                // Each button's id is its index, so checkedRadioButtonId equals the position in
                // values; choosing the third value reports 2.
                id = index
                // If selectedItem is outside values.indices, no button starts checked.
                isChecked = index == selectedItem
                background =
                    ContextCompat.getDrawable(
                        context,
                        DrawableIds.custom_dialog_button_click_riple_hover
                    )
                // Both the checked and unchecked states map to the same blue, so the button tint
                // stays the same when checked.
                val colorStateList = ColorStateList(
                    arrayOf(
                        intArrayOf(-android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_checked)
                    ),
                    intArrayOf(
                        ContextCompat.getColor(context, ColorResources.app_main_blue_color),
                        ContextCompat.getColor(context, ColorResources.app_main_blue_color)
                    )
                )

                // Right-to-left text direction is set only when OrientationManager.isRtl is true.
                if (OrientationManager.isRtl) {
                    textDirection = TEXT_DIRECTION_RTL
                }

                buttonTintList = colorStateList
            }.also { radioGroup.addView(it) }
        }
        // The listener is attached after the initial check is set, so the preselection does not
        // call the delegate. Tapping a button that is already checked causes no change, so nothing
        // is reported.
        radioGroup.setOnCheckedChangeListener { _, _ ->
            val checkedRadioButtonId = radioGroup.checkedRadioButtonId
            this@ZAlertScreen.delegate?.get()?.onRadioButtonClick(checkedRadioButtonId)
            // The delegate is told before the dialog is dismissed; with alert unset or collected,
            // the dialog stays open.
            this.alert?.get()?.dismiss()
        }
    }

    private fun createTitleTextView() {
        titleTextView = TextView(context).apply {
            setTypeface(Typeface.DEFAULT_BOLD)
        }
        titleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21f)
        val titleLp = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        titleTextView?.layoutParams = titleLp
        titleTextView?.let { it.setHorizontalPaddings(getDp(8)) }
        titleTextView?.let { it.setVerticalPaddings(getDp(14)) }
        titleTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        addView(titleTextView)
    }
}
