/*
 * Builds a vertical privacy panel: a bold title, three radio rows (everybody, my contacts, nobody)
 * and a grey note below them. The rows act as a single-choice group. The shared buttons list lets
 * any row's click handler check that row and uncheck the rest.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setPaddings

class PrivacyStatusScreen(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Holds every radio row in the order added. Each row's click handler walks this list to decide
     * which rows are checked.
     */
    private val buttons = mutableListOf<PrivacySettingsRadioItem>()
    private var titleTextView: TextView? = null
    private var youCanRestrictTextView: TextView? = null

    init {
        orientation = VERTICAL
        // The container colour differs from the rows' main_tab_color. The 1dp bottom margins on
        // the rows show it as a thin divider between them.
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.item_bg_color))

        // Each helper appends with addView, so the order of these calls is the order on screen
        // from top to bottom.
        createTitleTextView()

        val item1 = context.resources.getString(StringResourceIds.everybody_text)
        createPrivacySettingsRadioItem(item1)

        val item2 = context.resources.getString(StringResourceIds.my_contacts)
        createPrivacySettingsRadioItem(item2)

        val item3 = context.resources.getString(StringResourceIds.nobody_text)
        createPrivacySettingsRadioItem(item3)

        createYouCanRestrictTextView()
    }

    private fun createPrivacySettingsRadioItem(title: String) {
        val item = PrivacySettingsRadioItem(context)
        item.setBackgroundColor(ContextCompat.getColor(context, ColorResources.main_tab_color))
        item.title = title
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.bottomMargin = 1.getDp()
        // Only the left padding is set to 16dp. Top, right and bottom keep the row's own values.
        item.setPadding(16.getDp(), item.paddingTop, item.paddingRight, item.paddingBottom)
        item.layoutParams = params
        // Compares by reference, so tapping a row checks it and unchecks every other row. Tapping
        // the row that is already checked leaves it checked.
        item.setOnClickListener {
            for (button in buttons) {
                button.isChecked = button == item
            }
        }
        // Added before the view, so the list order matches the child order after the title.
        buttons.add(item)
        addView(item)
    }

    private fun createTitleTextView() {
        titleTextView = TextView(context)
        titleTextView?.setBackgroundColor(ContextCompat.getColor(context, ColorResources.main_tab_color))
        titleTextView?.text = context.resources.getString(StringResourceIds.who_can_call_me_text)
        titleTextView?.setPaddings(16.getDp())
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        titleTextView?.layoutParams = params
        titleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        titleTextView?.setTypeface(Typeface.DEFAULT_BOLD)
        titleTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.wl_main_color))
        addView(titleTextView)
    }

    /**
     * The smaller grey note comes last and, unlike the title and rows, sets no background of its
     * own.
     */
    private fun createYouCanRestrictTextView() {
        youCanRestrictTextView = TextView(context)
        youCanRestrictTextView?.text = context.resources.getString(StringResourceIds.you_can_restrict_who_can_add_you_to_groups_text)
        youCanRestrictTextView?.setPaddings(16.getDp())
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        youCanRestrictTextView?.layoutParams = params
        youCanRestrictTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        youCanRestrictTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.dark_gray_2))
        addView(youCanRestrictTextView)
    }
}
