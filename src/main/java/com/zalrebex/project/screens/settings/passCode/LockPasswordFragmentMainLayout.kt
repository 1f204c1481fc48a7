/*
 * Builds, in code, a passcode-lock settings screen as one vertical column inside a ScrollView, in
 * one of two modes chosen by the constructor: app lock or conversation hiding. Each constructor
 * first fills textResourceMap with string resource ids for its mode and its featureEnable state,
 * and the create methods then read that map as they add rows, so the map must be filled first.
 * With the feature on, the screen shows rows of clickable text, and the public view fields let the
 * caller attach listeners. With it off, it shows an image, a description and an enable button.
 * changeWipeTexts and setAutoLockStatus let the caller refresh texts after the layout is built.
 */
package com.zalrebex.project.screens.settings.passCode

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setDefaultSelectableBackground
import com.zalrebex.project.core.setHorizontalPaddings
import com.zalrebex.project.core.setPaddingTop
import com.zalrebex.project.core.setPaddings
import com.zalrebex.project.core.data.passCodeData.AutoLockAppStatus
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.screens.settings.more.settings.AutoLoadFragmentView
import com.zalrebex.project.screens.utils.getContinueButtonHeight
import com.zalrebex.project.screens.utils.getContinueButtonWith

import java.util.EnumMap

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds

class LockPasswordFragmentMainLayout : ScrollView {
    /**
     * Shared padding for rows, converted from 14 by getDp.
     */
    private val margin = 14.getDp()
    var fingerprintSwitch: AutoLoadFragmentView.SwitchContainerView? = null
    /**
     * The only direct child of the ScrollView, and every row is added to it. The initializer runs
     * after super(context), so context is already set here.
     */
    private var container: LinearLayout = LinearLayout(context)
    var turnOffButton: TextView? = null
    var changeButton: TextView? = null
    var enableButton: TextView? = null
    private var enableDescriptionTextView: TextView? = null
    private var enableInfoTextView: TextView? = null
    private var lockImageView: ImageView? = null
    /**
     * EnumMap from row role to string resource id. A key not filled for the current mode reads as
     * null, and the create methods then leave that text unset or skip that description.
     */
    private var textResourceMap: MutableMap<TextResourceType, Int> = EnumMap(TextResourceType::class.java)
    var autoLockButton: LinearLayout? = null
    var autoLockStatusTextView: TextView? = null
    /**
     * Set only by the app-lock constructor and by setAutoLockStatus; getAutoLockStatus reads it.
     */
    private var autoLockAppStatus: AutoLockAppStatus? = null
    private var featureEnable: Boolean = false
    /**
     * Chooses which wipe texts changeWipeTexts shows, so the caller can flip it and then call
     * changeWipeTexts. The conversation constructor never sets it, so there it stays false.
     */
    var deleteAppData: Boolean = false
    private var passCodeType: PassCodeType? = null
    var wipePassCodeTurnButton: TextView? = null
    var wipePassCodeDescription: TextView? = null
    private var premiumIcon: Drawable? = null

    /**
     * App-lock constructor. The container must be attached and the fields assigned before
     * initTextForAppLock and createView run, because both read featureEnable and the create
     * methods read the map.
     */
    constructor(
        featureEnable: Boolean,
        autoLockAppStatus: AutoLockAppStatus?,
        deleteAppData: Boolean,
        passCodeType: PassCodeType?,
        context: Context
    ) : super(context) {
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        container.orientation = LinearLayout.VERTICAL
        container.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        this.addView(container)
        this.autoLockAppStatus = autoLockAppStatus
        this.featureEnable = featureEnable
        this.deleteAppData = deleteAppData
        this.passCodeType = passCodeType
        initTextForAppLock()
        createView()
    }

    /**
     * Conversation constructor. It leaves autoLockAppStatus null and deleteAppData false, and
     * builds no auto-lock, fingerprint or wipe rows.
     */
    constructor(featureEnable: Boolean, passCodeType: PassCodeType?, context: Context) : super(context) {
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        container.orientation = LinearLayout.VERTICAL
        container.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        this.addView(container)
        this.featureEnable = featureEnable
        this.passCodeType = passCodeType
        initTextForConversationConfiguration()
        configureForConversationVisibility()
    }

    /**
     * Feature on: adds a delete row and a change row. Feature off: shows the eye icon instead of
     * the default lock image and adds no extra info text below the button.
     */
    private fun configureForConversationVisibility(){
        if (featureEnable) {
            // The turn-off description is shown only when deleteAppData is false, which holds for
            // the conversation constructor that calls this.
            turnOffButton = createTextContainer(textResourceMap[TextResourceType.TURN_OFF], if (!deleteAppData) {textResourceMap[TextResourceType.TURN_OFF_DESCRIPTION]} else null)
            // CHANGE_PASS_CODE_DESCRIPTION is not filled in this mode, so the map gives null and
            // this row gets no description.
            changeButton = createTextContainer(textResourceMap[TextResourceType.CHANGE_PASS_CODE], textResourceMap[TextResourceType.CHANGE_PASS_CODE_DESCRIPTION])
        } else {
            createLockImageView(DrawableIds.ic_eye_icon)
            createEnableDescriptionTextView(textResourceMap[TextResourceType.ENABLE_DESCRIPTION])
            createEnableButton(textResourceMap[TextResourceType.ENABLE_BUTTON_TEXT])
        }
    }

    /**
     * Builds a horizontal clickable row. The label takes the free width through weight 1, and the
     * status text from getAutoLockStatus sits to its right.
     */
    private fun createAutoLockTextView() {
        autoLockButton = LinearLayout(context)
        val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        autoLockButton?.layoutParams = params
        autoLockButton?.orientation = LinearLayout.HORIZONTAL
        autoLockButton?.setDefaultSelectableBackground()
        autoLockButton?.isClickable = true
        container.addView(autoLockButton)

        val autoLockTextView = TextView(context).apply {
            val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            setPaddings(margin)
            params.weight = 1f
            params.gravity = Gravity.CENTER_VERTICAL
            text = context.resources.getText(textResourceMap[TextResourceType.AUTO_LOCK] ?: -1)
            layoutParams = params
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        }
        autoLockButton?.addView(autoLockTextView)
        // The status view is kept so that setAutoLockStatus can replace its text later.
        autoLockStatusTextView = createDescriptionTextView(autoLockButton, getAutoLockStatus())
    }

    private fun createChangeTextView() {
        changeButton = createTextContainer(textResourceMap[TextResourceType.CHANGE_PASS_CODE], textResourceMap[TextResourceType.CHANGE_PASS_CODE_DESCRIPTION])
    }

    /**
     * The call order sets the top-to-bottom order of the rows: turn off, change, auto lock,
     * fingerprint, wipe.
     */
    private fun createClickableViews() {
        createTurnOffTextView()
        createChangeTextView()
        createAutoLockTextView()
        createSwitcher()
        createWipePassCodeTextView()
    }

    /**
     * Grey secondary text at 16dip. It is added to viewGroup only when viewGroup is non-null, but
     * it is always returned. When descriptionRes is null the text stays empty.
     */
    private fun createDescriptionTextView(viewGroup: ViewGroup?, descriptionRes: Int?): TextView {
        val infoTextView = TextView(context).apply {
            val params = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            setHorizontalPaddings(margin)
            params.gravity = Gravity.CENTER_VERTICAL
            descriptionRes?.let {
                text = context.resources.getText(it)
            }
            layoutParams = params
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setTextColor(ContextCompat.getColor(context, ColorResources.additional_text_color_in_settings_page))
        }
        viewGroup?.addView(infoTextView)
        return infoTextView
    }

    /**
     * Centered, filled button whose width and height come from the shared continue-button helpers.
     * A null resource id leaves it without text.
     */
    private fun createEnableButton(enableButtonTextRes: Int?) {
        enableButton = TextView(context).apply {
            enableButtonTextRes?.let {
                text = context.resources.getString(it)
            }
            setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            layoutParams = LinearLayout.LayoutParams(getContinueButtonWith(), getContinueButtonHeight()).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            background = ContextCompat.getDrawable(context, DrawableIds.button_shape_in_sign_in_drawable)
            this.gravity = Gravity.CENTER
        }
        container.addView(enableButton)
    }

    /**
     * Reuses createTextView, which has already added the view to container. It then swaps in
     * layout params that center the view at button width, and it centers the text.
     */
    private fun createEnableDescriptionTextView(descriptionRes: Int?) {
        enableDescriptionTextView = createTextView(container, descriptionRes).apply {
            layoutParams = LinearLayout.LayoutParams(getContinueButtonWith(), LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    /**
     * Only the app-lock mode uses this. It adds 12dp of top padding to separate the info text from
     * the enable button above it.
     */
    private fun createEnableInfoTextView() {
        enableInfoTextView = createDescriptionTextView(container, textResourceMap[TextResourceType.ENABLE_INFO_TEXT])
        enableInfoTextView?.apply {
            layoutParams = LinearLayout.LayoutParams(getContinueButtonWith(), LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            gravity = Gravity.CENTER_HORIZONTAL
            setPaddingTop(12.getDp())
        }
    }

    /**
     * A null drawableId selects the default lock icon. The image is 60dp square and centered, with
     * 16dp margins on the top and sides and 12dp below.
     */
    private fun createLockImageView(@DrawableRes drawableId: Int? = null) {
        lockImageView = ImageView(context)
        lockImageView?.apply {
            setImageResource(drawableId ?: DrawableIds.ic_password_lock)
            val imageSize = 60.getDp()
            val params = LinearLayout.LayoutParams(imageSize, imageSize).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                setMargins(16.getDp(), 16.getDp(), 16.getDp(), 12.getDp())
            }
            layoutParams = params
        }
        container.addView(lockImageView)
    }

    private fun createPremiumIcon() {
        val icon = ContextCompat.getDrawable(context, DrawableIds.ic_premium_user_icon)
        premiumIcon = icon
    }

    /**
     * The local container shadows the field, so this.container is the outer column. The new inner
     * column holds the switch and its description.
     */
    private fun createSwitcher() {
        val container = LinearLayout(context)
        container.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        container.orientation = LinearLayout.VERTICAL
        this.container.addView(container)
        fingerprintSwitch = AutoLoadFragmentView.SwitchContainerView(context, 0, context.getString(textResourceMap[TextResourceType.UNLOCK_WITH_FINGERPRINT] ?: -1)).apply {
            gravity = Gravity.CENTER
            // A click anywhere on the row flips the switch, which also fires the checked listener
            // set below.
            setOnClickListener {
                fingerprintSwitch?.switchCompat?.isChecked = !fingerprintSwitch?.switchCompat?.isChecked!!
            }
            setDefaultSelectableBackground()
            layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            setPaddings(margin)
            switchCompat?.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black_text_color))
            switchCompat?.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f)
            // The initial state comes from the stored UNLOCK_WITH_FINGERPRINT flag, which defaults
            // to false.
            switchCompat?.isChecked = ZangiConfigurationService.getBoolean("UNLOCK_WITH_FINGERPRINT", false)
            // The row is enabled only when the ZBiometricManager check passes and
            // Constants.HAS_UNLOCK_WITH_FINGERPRINT is true.
            isEnabled = ZBiometricManager.checkForBiometrics(context) && Constants.HAS_UNLOCK_WITH_FINGERPRINT
            // Every change is stored under the same key, so the saved flag follows the switch.
            switchCompat?.setOnCheckedChangeListener { buttonView, isChecked ->
                ZangiConfigurationService.putBoolean("UNLOCK_WITH_FINGERPRINT", isChecked, true)
            }
        }
        container.addView(fingerprintSwitch)
        createDescriptionTextView(container, textResourceMap[TextResourceType.UNLOCK_WITH_FINGERPRINT_DESCRIPTION])
    }

    /**
     * Adds a new row to container with the main text and, below it, an optional description. Only
     * the main text view is returned, so callers hook clicks on it. For example, (change_pin,
     * null) gives a row with a single text view.
     */
    private fun createTextContainer(turnOffRes: Int?, infoRes: Int? = null, orientation: Int = LinearLayout.VERTICAL): TextView {
        val button = LinearLayout(context)
        button.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        button.orientation = orientation
        container.addView(button)
        val infoTextView = createTextView(button, turnOffRes)
        // -1 stands for "no description"
        if ((infoRes != null) && (infoRes != -1)) {
            createDescriptionTextView(button, infoRes)
        }
        return infoTextView
    }

    /**
     * Main-style text: black, 16dip, with a selectable background. It is added to the given row,
     * and a null id leaves it without text.
     */
    private fun createTextView(button: LinearLayout, stringResRes: Int?): TextView {
        val infoTextView = TextView(context).apply {
            val params = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            setPaddings(margin)
            params.gravity = Gravity.CENTER_VERTICAL
            stringResRes?.let {
                text = context.resources.getText(it)
            }
            setDefaultSelectableBackground()
            layoutParams = params
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        }
        button.addView(infoTextView)
        return infoTextView
    }

    private fun createTurnOffTextView() {
        turnOffButton = createTextContainer(textResourceMap[TextResourceType.TURN_OFF])
    }

    /**
     * With the feature off this builds the enable screen with the default lock image.
     */
    private fun createView() {
        if (featureEnable) {
            createClickableViews()
        } else {
            initDrawables()
        }
    }
    /**
     * Builds the wipe row in its own column. changeWipeTexts runs at once and overwrites the texts
     * taken from the map, so deleteAppData decides what is shown.
     */
    private fun createWipePassCodeTextView() {
        val container = LinearLayout(context)
        val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        container.orientation = LinearLayout.VERTICAL
        container.layoutParams = params
        this.container.addView(container)
        wipePassCodeTurnButton = createTextView(container, textResourceMap[TextResourceType.TURN_WIPE_PASS_CODE_OFF])
        // premiumIcon is placed on the right side of the text, and a null value leaves that side
        // empty.
        this.wipePassCodeTurnButton?.setCompoundDrawablesWithIntrinsicBounds(null, null, premiumIcon, null)
        wipePassCodeDescription = createDescriptionTextView(container, textResourceMap[TextResourceType.TURN_WIPE_PASS_CODE_ON_DESCRIPTION])
        changeWipeTexts()
    }

    /**
     * Maps the stored status to a label string id, and a null status gives -1. For example,
     * AFTER_FIVE_MINUTE gives after_five_minute.
     */
    private fun getAutoLockStatus() : Int {
        return when (autoLockAppStatus) {
            AutoLockAppStatus.AFTER_ONE_MINUTE -> StringResourceIds.after_one_minute
            AutoLockAppStatus.AFTER_FIVE_MINUTE -> StringResourceIds.after_five_minute
            AutoLockAppStatus.AFTER_ONE_HOUR -> StringResourceIds.after_one_hour
            AutoLockAppStatus.AFTER_FIVE_HOUR -> StringResourceIds.after_five_hour
            AutoLockAppStatus.TURN_OFF -> StringResourceIds.disabled
            else -> -1
        }
    }

    /**
     * Adds, in order: the image, the description, the enable button and the info text.
     */
    private fun initDrawables(@DrawableRes drawableId: Int? = null) {
            createLockImageView(drawableId)
            createEnableDescriptionTextView(textResourceMap[TextResourceType.ENABLE_DESCRIPTION])
            createEnableButton(textResourceMap[TextResourceType.ENABLE_BUTTON_TEXT])
            createEnableInfoTextView()
    }

    /**
     * Fills only the keys for the current featureEnable state, and the others stay absent.
     */
    private fun initTextForAppLock() {
        if (featureEnable) {
            textResourceMap[TextResourceType.TURN_OFF] = StringResourceIds.turn_off_password_lock
            textResourceMap[TextResourceType.CHANGE_PASS_CODE] = StringResourceIds.change_password_lock
            textResourceMap[TextResourceType.CHANGE_PASS_CODE_DESCRIPTION] = StringResourceIds.info_text_if_user_loss_password_lock
            textResourceMap[TextResourceType.AUTO_LOCK] = StringResourceIds.auto_lock
            textResourceMap[TextResourceType.TURN_WIPE_PASS_CODE_ON] = StringResourceIds.turn_wipe_code_on
            textResourceMap[TextResourceType.TURN_WIPE_PASS_CODE_OFF] = StringResourceIds.turn_wipe_code_ff
            textResourceMap[TextResourceType.TURN_WIPE_PASS_CODE_OFF_DESCRIPTION] = StringResourceIds.delete_info_description_when_enable
            textResourceMap[TextResourceType.TURN_WIPE_PASS_CODE_ON_DESCRIPTION] = StringResourceIds.delete_info_description_when_disable
            textResourceMap[TextResourceType.UNLOCK_WITH_FINGERPRINT] = StringResourceIds.unlock_with_fingerprint
            textResourceMap[TextResourceType.UNLOCK_WITH_FINGERPRINT_DESCRIPTION] = StringResourceIds.unlock_with_fingerprint_relies_on_your_device
        } else {
            textResourceMap[TextResourceType.ENABLE_BUTTON_TEXT] = StringResourceIds.turn_on_password_lock
            textResourceMap[TextResourceType.ENABLE_DESCRIPTION] = StringResourceIds.password_lock_enable_description
            textResourceMap[TextResourceType.ENABLE_INFO_TEXT] = StringResourceIds.info_text_if_user_loss_password_lock
        }
    }

    /**
     * Fills only the keys that configureForConversationVisibility reads for each state.
     */
    private fun initTextForConversationConfiguration() {
        if (featureEnable) {
            textResourceMap[TextResourceType.TURN_OFF] = StringResourceIds.delete_pin
            textResourceMap[TextResourceType.TURN_OFF_DESCRIPTION] = StringResourceIds.delete_conversation_hide_code_description
            textResourceMap[TextResourceType.CHANGE_PASS_CODE] = StringResourceIds.change_pin
        } else {
            textResourceMap[TextResourceType.ENABLE_BUTTON_TEXT] = StringResourceIds.set_pin_code
            textResourceMap[TextResourceType.ENABLE_DESCRIPTION] = StringResourceIds.hide_conversation_future_description
        }
    }

    /**
     * Acts only on wipe views that exist: in conversation mode, or before
     * createWipePassCodeTextView runs, the null-checked calls change nothing. When deleteAppData
     * is true it shows the turn-off text with the enabled description, and otherwise the turn-on
     * pair.
     */
    fun changeWipeTexts() {
        if (deleteAppData) {
            wipePassCodeTurnButton?.text = context.resources.getText(StringResourceIds.turn_wipe_code_ff)
            wipePassCodeDescription?.text = context.resources.getText(StringResourceIds.delete_info_description_when_enable)
        } else {
            wipePassCodeTurnButton?.text = context.resources.getText(StringResourceIds.turn_wipe_code_on)
            wipePassCodeDescription?.text = context.resources.getText(StringResourceIds.delete_info_description_when_disable)
        }
    }

    /**
     * Converts the raw int through AutoLockAppStatus.getType and stores the result. It then
     * relabels the status text, which exists only in app-lock mode with the feature on.
     */
    fun setAutoLockStatus(type: Int) {
        autoLockAppStatus = AutoLockAppStatus.getType(type)
        var int = getAutoLockStatus()
        autoLockStatusTextView?.text = context.resources.getText(int)
    }

    /**
     * Row roles used as keys of textResourceMap.
     */
    enum class TextResourceType {
        TURN_OFF,
        TURN_OFF_DESCRIPTION,
        CHANGE_PASS_CODE,
        CHANGE_PASS_CODE_DESCRIPTION,
        UNLOCK_WITH_FINGERPRINT,
        UNLOCK_WITH_FINGERPRINT_DESCRIPTION,
        ENABLE_BUTTON_TEXT,
        ENABLE_DESCRIPTION,
        ENABLE_INFO_TEXT,
        AUTO_LOCK,
        AUTO_LOCK_STATUS,
        TURN_WIPE_PASS_CODE_ON,
        TURN_WIPE_PASS_CODE_ON_DESCRIPTION,
        TURN_WIPE_PASS_CODE_OFF,
        TURN_WIPE_PASS_CODE_OFF_DESCRIPTION,
    }
}
