/*
 * Builds, entirely in code, a settings row with a title and description on the left and an on/off
 * switch on the right, separated by a thin vertical divider. The init block calls
 * createContentLayout, which adds a horizontal LinearLayout and then creates its children from
 * left to right: the text column, then the divider, then the switch container. The views are kept
 * in nullable fields that the public getters and setters read, so each accessor falls back to an
 * empty string or false when its view is absent.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.StyleIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setDefaultSelectableBackground
import com.zalrebex.project.screens.setSafeMarginEnd

class DataStorageNetworkDataItem: FrameLayout {

    /**
     * These fields must stay declared above the init block. Kotlin runs property initializers and
     * init blocks in source order, so a null initializer placed after init would erase the views
     * it had just created.
     */
    private var descriptionTetView: TextView? = null
    private var titleTetView: TextView? = null
    private var switchCompat: SwitchCompat? = null
    private var contentLayout: LinearLayout? = null
    private var dividerView: View? = null
    private var titleAndDescriptionContainer: LinearLayout? = null

    /**
     * Both generated constructors delegate straight to FrameLayout and then run the init block, so
     * rows created in code and rows inflated from XML get the same children.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null): super(context, attrs)

    init {
        this.setDefaultSelectableBackground()
        createContentLayout()
    }

    private fun createContentLayout() {
        contentLayout = LinearLayout(context)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        contentLayout?.layoutParams = layoutParams

        addView(contentLayout)

        // The order of these calls sets the on-screen order of the children, so reordering them
        // moves the divider or the switch.
        createTitleAndDescriptionContainer()
        createDividerView()
        createSwitchCompat()
    }

    private fun createTitleAndDescriptionContainer() {
        titleAndDescriptionContainer = LinearLayout(context)
        titleAndDescriptionContainer?.setPadding(
            resources.getDimensionPixelOffset(DimensionIds.settings_pages_left_margin),
            resources.getDimensionPixelOffset(DimensionIds.settings_pages_row_bottom_margin),
            resources.getDimensionPixelOffset(DimensionIds.settings_pages_left_margin),
            resources.getDimensionPixelOffset(DimensionIds.settings_pages_row_bottom_margin)
        )
        // With weight 1, and the divider and switch taking only their own width, the text column
        // gets all the remaining row width, which keeps the switch at the end.
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        layoutParams.weight = 1F
        titleAndDescriptionContainer?.layoutParams = layoutParams
        // The orientation is vertical so the title sits above the description, and
        // createTitleTextView must run before createDescriptionTetView to keep that order.
        titleAndDescriptionContainer?.orientation = LinearLayout.VERTICAL
        contentLayout?.addView(titleAndDescriptionContainer)

        createTitleTextView()
        createDescriptionTetView()
    }

    private fun createTitleTextView() {
        titleTetView = TextView(context)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        titleTetView?.layoutParams = layoutParams
        titleTetView?.setPadding(2.getDp(), 2.getDp(), 2.getDp(), 2.getDp())
        titleTetView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        titleTetView?.gravity = Gravity.CENTER_VERTICAL
        titleTetView?.setTextColor(ContextCompat.getColor(context, ColorResources.primary_text_color_in_settings_page))
        titleAndDescriptionContainer?.addView(titleTetView)
    }

    private fun createDescriptionTetView() {
        descriptionTetView = TextView(context)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        descriptionTetView?.layoutParams = layoutParams
        descriptionTetView?.setPadding(2.getDp(), 1.getDp(), 2.getDp(), 1.getDp())
        descriptionTetView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        descriptionTetView?.gravity = Gravity.CENTER_VERTICAL
        descriptionTetView?.setTextColor(ContextCompat.getColor(context, ColorResources.additional_text_color_in_settings_page))
        titleAndDescriptionContainer?.addView(descriptionTetView)
    }

    private fun createDividerView() {
        dividerView = View(context)
        dividerView?.setPadding(2.getDp(), 6.getDp(), 2.getDp(), 6.getDp())
        // The size comes from dimension resources, and if context or resources were null the
        // divider would be 0 by 0 and not visible.
        val lp = LinearLayout.LayoutParams(context?.resources?.getDimensionPixelOffset(DimensionIds.reply_vertical_line_width) ?: 0,
            context?.resources?.getDimensionPixelOffset(DimensionIds.reply_vertical_line_height) ?: 0)
        lp.setSafeMarginEnd(2.getDp())
        lp.marginStart = 9.getDp()
        lp.gravity = Gravity.CENTER_VERTICAL
        dividerView?.layoutParams = lp
        dividerView?.setBackgroundResource(DrawableIds.data_storage_via_wifi_line_shape)

        contentLayout?.addView(dividerView)
    }

    private fun createSwitchCompat() {
        // Wrapping the context applies the switcher style to this switch alone rather than to the
        // whole row.
        switchCompat = SwitchCompat(ContextThemeWrapper(context, StyleIds.switcher))
        switchCompat?.setPadding(4.getDp(), 4.getDp(), 4.getDp(), 4.getDp())
        val switchLayoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        switchLayoutParams.gravity = Gravity.CENTER_VERTICAL
        switchCompat?.layoutParams = switchLayoutParams
        val switchCompatContainer = FrameLayout(context)
        switchCompatContainer.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT)
        // Because it is clickable, the full-height container takes touches that land beside the
        // switch, so they are not passed up to this row.
        switchCompatContainer.isClickable = true
        switchCompatContainer.addView(switchCompat)
        contentLayout?.addView(switchCompatContainer)
    }

    fun getDescription() = descriptionTetView?.text?.toString() ?: ""

    fun getTitle() = titleTetView?.text?.toString() ?: ""

    fun isChecked() = switchCompat?.isChecked ?: false

    fun setChecked(value: Boolean) {
        switchCompat?.isChecked = value
    }

    fun setDescription(value: String) {
        descriptionTetView?.text = value
    }

    /**
     * CompoundButton calls this listener for user taps and also when setChecked changes the state,
     * so callers that sync state through setChecked can trigger it.
     */
    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        switchCompat?.setOnCheckedChangeListener(listener)
    }

    fun setTitle(value: String) {
        titleTetView?.text = value
    }
}
