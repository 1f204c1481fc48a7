/*
 * Builds the appearance settings screen in code as a RelativeLayout whose children are stacked
 * vertically by BELOW rules that point at sibling ids. From top to bottom they are: a preview
 * caption, a 200dp chat background preview, a backgrounds row, a bubble color caption, a
 * horizontal color list, a system UI caption, a switch, a theme caption, and classic and dark
 * rows. The init block creates every child and then marks the active theme from stored
 * configuration values. The color list's adapter gets a weak reference back to this screen as its
 * delegate, and its clicks are forwarded to the background preview.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setDefaultSelectableBackground
import com.zalrebex.project.core.color.enums.AppAppearanceMode
import com.zalrebex.project.core.color.managers.ZColorsManger
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.ColorsManger

import java.lang.ref.WeakReference
import java.util.ArrayList

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

class AppearanceFragmentScreen @JvmOverloads constructor(context: Context, set: AttributeSet? = null) : RelativeLayout(context, set), ZBubbleColorAdapterDelegate {

    /**
     * Its checked state is read from SYSTEM_COLOR_ENABLE once, when the switch is built; it is not
     * reread later.
     */
    lateinit var switcher: SwitchCompat
    private lateinit var tvPreview: TextView
    lateinit var tvBackgrounds: TextView
    private lateinit var tvBubbleColorTheme: TextView
    private lateinit var tvSystemUiColor: TextView
    private lateinit var tvTheme: TextView
    lateinit var tvClassic: TextView
    lateinit var tvDark: TextView
    /**
     * Nullable because it is assigned in createBackgroundLayout after construction starts, which
     * is why the later accesses use safe calls.
     */
    private var appearanceBackground: AppearanceBackground? = null

    /**
     * configureWidgets must run last because it touches the lateinit tvClassic and tvDark; calling
     * it earlier would throw UninitializedPropertyAccessException. The BELOW anchors are ids
     * rather than references, so each view's position comes from its id chain, not from the order
     * of addView.
     */
    init {
        this.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setBackgroundColor(ContextCompat.getColor(context, ColorsManger.background_color))
        createTvPreview()
        createBackgroundLayout()
        createTvBackground()
        createTvBubbleColorTheme()
        createColorItem()
        createTvSystemUiColor()
        createSwitcher()
        createTvTheme()
        createTvClassic()
        createTvDark()
        configureWidgets()
    }

    // Puts the check icon on the currently active theme entry
    private fun configureWidgets() {
        // The stored SYSTEM_COLOR_MODE decides the check only when SYSTEM_COLOR_ENABLE is true;
        // DARK_MODE_ENABLE is read only when that flag is false.
        val systemColorEnable = ZangiConfigurationService.getBoolean("SYSTEM_COLOR_ENABLE", false)
        if (systemColorEnable) {
            val mode = ZangiConfigurationService.getInt("SYSTEM_COLOR_MODE", Configuration.UI_MODE_NIGHT_NO)
            // There is no else branch, so any other stored mode leaves both rows without a check
            // icon. For example, a stored UI_MODE_NIGHT_YES (0x20) checks the dark row, while
            // UI_MODE_NIGHT_UNDEFINED (0) checks the classic row just as NO does.
            when(mode) {
                Configuration.UI_MODE_NIGHT_NO, Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                    // The drawable goes in the relative end slot, so it shows on the right in
                    // left-to-right layouts and on the left in right-to-left ones; passing 0
                    // clears a slot.
                    tvClassic.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableIds.ic_confirm_blue, 0)
                    tvDark.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                }
                Configuration.UI_MODE_NIGHT_YES -> {
                    tvClassic.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    tvDark.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableIds.ic_confirm_blue, 0)
                }
            }
        } else {
            val darkModeEnable = ZangiConfigurationService.getBoolean("DARK_MODE_ENABLE",false)
            if (darkModeEnable) {
                tvClassic.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                tvDark.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableIds.ic_confirm_blue, 0)
            } else {
                tvClassic.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableIds.ic_confirm_blue, 0)
                tvDark.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }


    private fun createBackgroundLayout() {
        appearanceBackground = AppearanceBackground(context)
        appearanceBackground?.id = ResourceIds.chat_background
        // Fixed 200dp height placed 8dp under the preview caption; tvBackgrounds anchors to this
        // view's chat_background id.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, getDp(200))
        layoutParams.addRule(BELOW, ResourceIds.tv_preview)
        layoutParams.topMargin = getDp(8)
        appearanceBackground?.layoutParams = layoutParams
        addView(appearanceBackground)
    }

    private fun createColorItem() {
        val recyclerView = RecyclerView(context)
        // Turning off clipChildren lets item views draw outside their own bounds inside the list.
        recyclerView.clipChildren = false
        recyclerView.id = ResourceIds.choose_color_items
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(BELOW, ResourceIds.tv_bubble_color_theme)
        recyclerView.layoutParams = layoutParams
        recyclerView.setPadding(getDp(8), getDp(8), getDp(8), getDp(8))
        // The adapter holds only a weak reference to this screen, so it does not keep the screen
        // alive; its item clicks come back through onItemClick. The item selection flags are fixed
        // when the list is built here.
        val adapter = ZBubbleColorAdapter(WeakReference(this), getBubbleColorDatasource())
        recyclerView.adapter = adapter
        // A horizontal, non-reversed layout together with WRAP_CONTENT width makes the color
        // choices a single scrolling row.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        addView(recyclerView)
    }

    private fun createSwitcher() {
        switcher = SwitchCompat(context)
        switcher.id = ResourceIds.switcher
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // tvTheme anchors BELOW this view's switcher id, so changing that id would break the
        // vertical chain under it.
        layoutParams.addRule(BELOW, ResourceIds.tv_system_ui_color)
        layoutParams.leftMargin = getDp(16)
        layoutParams.rightMargin = getDp(16)
        switcher.layoutParams = layoutParams
        switcher.text = context.resources.getString(StringResourceIds.system_ui_color_switcher_text)

        // The first state set is unchecked (a negated attribute) and the second is checked, and
        // their indexes pair with thumbColors and trackColors. For example, when checked the thumb
        // is app_main_blue_color and the track is app_main_color_transparent_50.
        val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
        val thumbColors = intArrayOf(ContextCompat.getColor(context, ColorsManger.color_white), ContextCompat.getColor(context, ColorsManger.app_main_blue_color))
        val trackColors = intArrayOf(ContextCompat.getColor(context, ColorsManger.app_gray_4), ContextCompat.getColor(context, ColorsManger.app_main_color_transparent_50))

        // DrawableCompat.wrap prepares each drawable for tinting across API levels, and the tint
        // lists are applied to the returned objects.
        val thumbTintList = DrawableCompat.wrap(switcher.thumbDrawable)
        val trackTintList = DrawableCompat.wrap(switcher.trackDrawable)

        DrawableCompat.setTintList(thumbTintList, ColorStateList(states, thumbColors))
        DrawableCompat.setTintList(trackTintList, ColorStateList(states, trackColors))
        switcher.setTextColor(ContextCompat.getColor(context, ColorsManger.additional_text_color_in_settings_page))
        switcher.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        // This reads the same key configureWidgets reads, so the switch and the theme check icons
        // start from the same flag.
        switcher.isChecked = ZangiConfigurationService.getBoolean("SYSTEM_COLOR_ENABLE", false)
        addView(switcher)
    }

    /**
     * Shared factory for the tappable theme rows. The caller still sets the id and the BELOW rule,
     * and because the params are RelativeLayout.LayoutParams, the as? casts in the callers
     * succeed.
     */
    private fun createTv(text: String): TextView {
        val tvTmp = TextView(context)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        tvTmp.setDefaultSelectableBackground()
        tvTmp.setPadding(getDp(16), getDp(8), getDp(16), getDp(8))
        tvTmp.isClickable = true
        tvTmp.layoutParams = layoutParams
        tvTmp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tvTmp.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black_text_color))
        tvTmp.text = text
        tvTmp.typeface = Typeface.DEFAULT_BOLD
        return tvTmp
    }

    private fun createTvBackground() {
        tvBackgrounds = TextView(context)
        tvBackgrounds.id = ResourceIds.tv_background
        // Fixed 40dp height with vertical centering keeps the text in the middle of the ripple
        // background.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, getDp(40))
        layoutParams.addRule(BELOW, ResourceIds.chat_background)
        layoutParams.leftMargin = getDp(16)
        layoutParams.rightMargin = getDp(16)
        layoutParams.topMargin = getDp(16)
        tvBackgrounds.layoutParams = layoutParams
        tvBackgrounds.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tvBackgrounds.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black_text_color))
        tvBackgrounds.text = context.resources.getString(StringResourceIds.txt_backgrounds)
        // The ripple drawable gives this row touch feedback, unlike the plain captions.
        tvBackgrounds.background = ContextCompat.getDrawable(context, DrawableIds.list_item_or_button_click_riple_hover)
        tvBackgrounds.typeface = Typeface.DEFAULT_BOLD
        tvBackgrounds.gravity = Gravity.CENTER_VERTICAL
        addView(tvBackgrounds)
    }

    private fun createTvBubbleColorTheme() {
        tvBubbleColorTheme = TextView(context)
        tvBubbleColorTheme.id = ResourceIds.tv_bubble_color_theme
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Sits under the backgrounds row; the color list in turn anchors to tv_bubble_color_theme.
        layoutParams.addRule(BELOW, ResourceIds.tv_background)
        layoutParams.leftMargin = getDp(16)
        layoutParams.rightMargin = getDp(16)
        layoutParams.topMargin = getDp(16)
        tvBubbleColorTheme.layoutParams = layoutParams
        tvBubbleColorTheme.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tvBubbleColorTheme.setTextColor(ContextCompat.getColor(context, ColorsManger.app_main_blue_color))
        tvBubbleColorTheme.text = context.getString(StringResourceIds.color_text)
        tvBubbleColorTheme.typeface = Typeface.DEFAULT_BOLD
        addView(tvBubbleColorTheme)
    }


    private fun createTvClassic() {
        // tvClassic goes under the theme caption, and tvDark then anchors to tv_classic.
        val text = context.resources.getString(StringResourceIds.classic)
        tvClassic = createTv(text)
        tvClassic.id = ResourceIds.tv_classic
        (tvClassic.layoutParams as? LayoutParams)?.addRule(BELOW, ResourceIds.tv_theme)
        addView(tvClassic)
    }

    private fun createTvDark() {
        // Like tvClassic, this row gets a check icon only from configureWidgets.
        val text = context.resources.getString(StringResourceIds.dark_mode)
        tvDark = createTv(text)
        tvDark.id = ResourceIds.tv_dark
        (tvDark.layoutParams as? LayoutParams)?.addRule(BELOW, ResourceIds.tv_classic)
        addView(tvDark)
    }


    private fun createTvPreview() {
        tvPreview = TextView(context)
        tvPreview.id = ResourceIds.tv_preview
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // No child built here has the toolbar id, so RelativeLayout applies this rule only if a
        // sibling with that id exists; otherwise the caption sits at the top.
        layoutParams.addRule(BELOW, ResourceIds.toolbar)
        layoutParams.leftMargin = getDp(16)
        layoutParams.rightMargin = getDp(16)
        layoutParams.topMargin = getDp(16)
        tvPreview.layoutParams = layoutParams
        tvPreview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tvPreview.setTextColor(ContextCompat.getColor(context, ColorsManger.app_main_blue_color))
        tvPreview.text = context.resources.getString(StringResourceIds.preview)
        tvPreview.typeface = Typeface.DEFAULT_BOLD
        addView(tvPreview)
    }

    private fun createTvSystemUiColor() {
        tvSystemUiColor = TextView(context)
        tvSystemUiColor.id = ResourceIds.tv_system_ui_color
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Anchors to the RecyclerView's choose_color_items id, which createColorItem assigns.
        layoutParams.addRule(BELOW, ResourceIds.choose_color_items)
        layoutParams.leftMargin = getDp(16)
        layoutParams.rightMargin = getDp(16)
        layoutParams.topMargin = getDp(8)
        tvSystemUiColor.layoutParams = layoutParams
        tvSystemUiColor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tvSystemUiColor.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black_text_color))
        tvSystemUiColor.text = context.resources.getString(StringResourceIds.ude_system_ui_color)
        tvSystemUiColor.typeface = Typeface.DEFAULT_BOLD
        addView(tvSystemUiColor)
    }

    private fun createTvTheme() {
        tvTheme = TextView(context)
        tvTheme.id = ResourceIds.tv_theme
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(BELOW, ResourceIds.switcher)
        layoutParams.leftMargin = getDp(16)
        layoutParams.rightMargin = getDp(16)
        layoutParams.topMargin = getDp(16)
        tvTheme.layoutParams = layoutParams
        tvTheme.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tvTheme.setTextColor(ContextCompat.getColor(context, ColorsManger.app_main_blue_color))
        tvTheme.text = context.resources.getString(StringResourceIds.theme)
        tvTheme.typeface = Typeface.DEFAULT_BOLD
        addView(tvTheme)
    }


    /**
     * Builds exactly two items, GREEN and BLUE. Both share the incoming color and differ in
     * outgoing color, and the incoming corner color is set only in dark appearance mode.
     */
    private fun getBubbleColorDatasource(): List<ZBubbleColorItemModel> {
        val list: MutableList<ZBubbleColorItemModel> = ArrayList()
        val outgoingColor: ZBubbleColorItemModel = ZBubbleColorItemModel()
        outgoingColor.incomingColor = ColorResources.incoming_bubble_color
        outgoingColor.outgoingColor = ColorResources.outgoing_bubble_green_color
        if (ZColorsManger.appAppearanceMode == AppAppearanceMode.dark) {
            outgoingColor.incomingCornerColor = ColorResources.incoming_bubble_corner_color
        }
        outgoingColor.type = BubbleColorType.GREEN
        // Selection compares the enum name with the stored BUBBLE_COLOR_TYPE_KEY, which defaults
        // to GREEN's name. With nothing stored, GREEN is selected; a stored "BLUE" selects BLUE; a
        // value matching neither leaves both unselected.
        outgoingColor.isItemSelected = outgoingColor.type.name == ZangiConfigurationService.getString("BUBBLE_COLOR_TYPE_KEY", BubbleColorType.GREEN.name)
        list.add(outgoingColor)
        val incomingColor: ZBubbleColorItemModel = ZBubbleColorItemModel()
        incomingColor.incomingColor = ColorResources.incoming_bubble_color
        incomingColor.outgoingColor = ColorResources.outgoing_bubble_blue_color
        if (ZColorsManger.appAppearanceMode == AppAppearanceMode.dark) {
            incomingColor.incomingCornerColor = ColorResources.incoming_bubble_corner_color
        }
        incomingColor.type = BubbleColorType.BLUE
        // The configuration is read again for this item, so both flags reflect the same stored
        // value only if it does not change between the two reads.
        incomingColor.isItemSelected = incomingColor.type.name == ZangiConfigurationService.getString("BUBBLE_COLOR_TYPE_KEY", BubbleColorType.GREEN.name)
        list.add(incomingColor)
        return list
    }

    /**
     * Delegate callback from ZBubbleColorAdapter that calls initBubbleColors on the background
     * preview; it does nothing if the preview is null.
     */
    override fun onItemClick() {
        appearanceBackground?.initBubbleColors()
    }

}
