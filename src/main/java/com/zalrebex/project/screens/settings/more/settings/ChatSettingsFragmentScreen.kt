package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setDefaultSelectableBackground
import com.zalrebex.project.core.color.enums.AppAppearanceMode
import com.zalrebex.project.core.color.managers.ZColorsManger
import com.zalrebex.project.core.utils.ColorsManger

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

class ChatSettingsFragmentScreen(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    constructor(context: Context) : this(context, null)

    private var scrollView: ScrollView? = null
    private var backgroundLinearLayout: LinearLayout? = null

    lateinit var changeFontSize: ChatSettingsItem
    lateinit var chatPersonal: ChatSettingsItem
    lateinit var chatBackground: ChatSettingsItem
    lateinit var showQuickChatDialog: ChatSettingsItem
    lateinit var autoSaveToGalleryLayout: ChatSettingsItem
    lateinit var switchLeftRight: ChatSettingsItem
    lateinit var chatInAppSoundsChatSettings: ChatSettingsItem
    lateinit var gifsAutoPlay: ChatSettingsItem
    var appearanceFragmentScreen: AppearanceFragmentScreen? = null

    private fun createAppearanceFragmentScreen() {
        // The layout params are cast to RelativeLayout.LayoutParams, so this relies on
        // AppearanceFragmentScreen setting that type in its own construction; any other type
        // throws ClassCastException here.
        appearanceFragmentScreen = AppearanceFragmentScreen(context).apply {
            (layoutParams as RelativeLayout.LayoutParams).bottomMargin = 32.getDp()
        }
        backgroundLinearLayout?.addView(appearanceFragmentScreen)
    }

    /**
     * Builds the single vertical column inside the scroll view, since a ScrollView accepts only
     * one direct child.
     */
    private fun createBackgroundLinearLayout() {
        backgroundLinearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
        // scrollView must already exist; if it were null the column would be built but never
        // attached.
        scrollView?.addView(backgroundLinearLayout)
        // Order matters: the appearance block is added first, so it sits above every settings row
        // added later in init.
        createAppearanceFragmentScreen()
    }

    /**
     * Defaults make a row with a visible switch that starts unchecked and has no switch id (-1);
     * pass hasSwitch = false for rows that only open another screen.
     */
    private fun createRelativeLayout(id: Int, text: String, hasSwitch: Boolean = true, checked: Boolean = false, switchId: Int = -1) =
        ChatSettingsItem(context).also {
            it.id = id
            it.text = text
            it.hasSwitch = hasSwitch
            it.isChecked = checked
            it.switchId = switchId
            // LayoutParams here is FrameLayout's.
            it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            it.background = ContextCompat.getDrawable(context, DrawableIds.list_item_or_button_click_riple_hover)
        }

    private fun createScrollView() {
        scrollView = ScrollView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        addView(scrollView)
        createBackgroundLinearLayout()
    }

    private fun createTv(text: String): TextView {
        return TextView(context).apply {
            // The bold header is shown only in light appearance mode and is removed from layout
            // (GONE) otherwise.
            visibility = if (ZColorsManger.appAppearanceMode == AppAppearanceMode.light) VISIBLE else GONE
            setDefaultSelectableBackground()
            setPadding(16.getDp(), 8.getDp(), 16.getDp(), 8.getDp())
            isClickable = true
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(ContextCompat.getColor(context, ColorsManger.color_black_text_color))
            setText(text)
            typeface = Typeface.DEFAULT_BOLD
        }
    }

    /**
     * Row order in the column follows the addView order below: font size, personal, wallpaper,
     * then the four switch rows.
     */
    init {
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        createScrollView()
        // The first three rows pass hasSwitch = false, so they show text only and act as
        // navigation entries.
        changeFontSize = createRelativeLayout(ResourceIds.change_font_size, context.resources.getString(StringResourceIds.font_scale_size_alert_title), false)
        backgroundLinearLayout?.addView(changeFontSize)

        chatPersonal = createRelativeLayout(ResourceIds.chat_personal, context.resources.getString(StringResourceIds.personal_messages), false)
        backgroundLinearLayout?.addView(chatPersonal)
        chatBackground = createRelativeLayout(ResourceIds.chat_background, context.resources.getString(StringResourceIds.wallpaper_text), false)
        backgroundLinearLayout?.addView(chatBackground)
        // The switch gets its own resource id so callers can find or restore that switch's state
        // separately from the row id.
        showQuickChatDialog = createRelativeLayout(ResourceIds.show_quick_chat_dialog, context.resources.getString(StringResourceIds.quick_chat_txt), switchId = ResourceIds.check_box_quick_dialog)
        backgroundLinearLayout?.addView(showQuickChatDialog)
        autoSaveToGalleryLayout = createRelativeLayout(ResourceIds.autosave_to_gallery_layout, context.resources.getString(StringResourceIds.autosave_to_gallery), switchId = ResourceIds.check_switch_save_to_gallery)
        backgroundLinearLayout?.addView(autoSaveToGalleryLayout)
        switchLeftRight = createRelativeLayout(ResourceIds.switch_left_right, context.resources.getString(StringResourceIds.menu_left_hand), switchId = ResourceIds.check_switch_left_right)
        backgroundLinearLayout?.addView(switchLeftRight)
        chatInAppSoundsChatSettings = createRelativeLayout(ResourceIds.chat_in_app_sounds_chat_settings, context.resources.getString(StringResourceIds.chat_in_app_sound_text), switchId = ResourceIds.check_box_chat_in_app_sounds_chat_settings)
        backgroundLinearLayout?.addView(chatInAppSoundsChatSettings)
        gifsAutoPlay = createRelativeLayout(ResourceIds.gifs_autoPlay, context.resources.getString(StringResourceIds.gifs_autoPlay_settings), switchId = ResourceIds.check_box_for_gifs)
        backgroundLinearLayout?.addView(gifsAutoPlay)
    }
}
