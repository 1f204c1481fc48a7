/*
 * Builds the notification settings screen, where each row ties a switch or a label to a stored
 * boolean setting. Initial values are read from StorageService or SoundVibrateHelperUtils. Changes
 * are written back through one of them. Tapping a row flips its switch in code. Because assigning
 * isChecked also fires that switch's checked-change listener, both handlers usually run, and the
 * listener also sets a per-category change flag in the NOTIFICATION shared preferences. Sound-type
 * rows open a two-option dialog whose choice goes through onRadioButtonClick to a per-key handler
 * that stores it and updates the label. A confirmed reset rewrites every row to fixed defaults.
 * onCreateView must run first, because every listener and helper uses the lateinit views it binds.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiHTTPServices
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.SoundVibrateHelperUtils
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.utils.setUITextDirection
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProtectedAppHandler
import com.zalrebex.project.utils.showXiaomiPermissionDialog
import java.lang.ref.WeakReference

/**
 * Screen state lives in the bound views. The settings store is read once when the view is created
 * and written again on every change made from this screen.
 */
class NotificationSettingsFragment : BaseScreen() {
    /**
     * Read when the fragment is constructed. When false, the join row is hidden and none of its
     * listeners are attached.
     */
    private val isNotifyJoins = Constants.IS_NOTIFY_WHO_JOINS
    /**
     * These three flags track the sound-type choices. True means the second dialog option
     * (phone_default_text) and false means the first. The check*RingType methods set them at
     * startup, and the change* handlers and reset update them.
     */
    private var isActiveCallRingType = true
    private var isActiveGroupRingType = false
    private var isActiveMessageRingType = false
    private lateinit var showGroupMessageLayout: RelativeLayout
    private lateinit var showPreviewsCheckBox: SwitchCompat
    private lateinit var showP2PMessageLayout: RelativeLayout
    private lateinit var showGroupMessageSwitcher: SwitchCompat
    private lateinit var showP2PMessageSwitcher: SwitchCompat
    private lateinit var messageInappSoundCheckBox: SwitchCompat
    private lateinit var groupInappSoundCheckBox: SwitchCompat
    private lateinit var callInappSoundCheckBox: SwitchCompat
    private lateinit var messageInappVibrateCheckBox: SwitchCompat
    private lateinit var groupInappVibrateCheckBox: SwitchCompat
    private lateinit var callInappVibrateCheckBox: SwitchCompat
    private lateinit var choosenCallSoundText: TextView
    private lateinit var choosenGroupSoundText: TextView
    private lateinit var choosenMessageSoundText: TextView
    private lateinit var showQuickChatCheckBox: SwitchCompat
    private lateinit var joinNotifyCheckBox: SwitchCompat
    private lateinit var lightScreenSwitch: SwitchCompat
    val TAG: String = NotificationSettingsFragment::class.java.canonicalName

    private var dontAskChecked: Boolean = false

    /**
     * Holds the delegate of the most recently opened sound dialog. showSoundAlert overwrites it
     * each time.
     */
    private var soundAlertDelegate: ZAlertDelegate? = null

    /**
     * Every switch is given its stored value before its listener is attached, so loading a value
     * never triggers a write or a change flag. The three sound-type labels are filled only after
     * all views are bound.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val layout = inflater.inflate(LayoutIds.notification_settings_layout, container, false)

        val showPreviewLayout = layout.findViewById<View>(ResourceIds.show_preview_layout) as RelativeLayout
        showPreviewLayout.setOnClickListener(showPreviewClickListener)
        showPreviewsCheckBox = layout.findViewById<View>(ResourceIds.check_box_show_preview_status) as SwitchCompat
        // A missing preview key reads as on.
        showPreviewsCheckBox.isChecked = StorageService.getBooleanSetting(
            "com.brilliant.connect.com.bd.SHOW_PREVIEW",
            true
        )
        // Previews and quick chat are coupled: turning previews off here forces quick chat off,
        // and turning quick chat on forces previews on. Through this screen, quick chat therefore
        // cannot stay on with previews off.
        showPreviewsCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.SHOW_PREVIEW", isChecked.toString())
            if (isChecked == false) {
                // This assignment fires the quick-chat listener when the state changes. That
                // listener sets the message change flag and writes the quick-chat key, which the
                // next line then writes again.
                showQuickChatCheckBox.isChecked = isChecked
                SoundVibrateHelperUtils.setSettings(Constants.QUICK_CHAT_ENABLE, isChecked.toString())
            }
        }

        showP2PMessageLayout = layout.findViewById<View>(ResourceIds.show_message_layout) as RelativeLayout
        showP2PMessageLayout.setOnClickListener(showP2PMessageNotificationListener)
        showP2PMessageSwitcher = layout.findViewById<View>(ResourceIds.show_message_switcher) as SwitchCompat
        // The P2P and group notification switches read and write through StorageService only, and
        // they set no change flag.
        showP2PMessageSwitcher.isChecked = StorageService.getBooleanSetting("com.brilliant.connect.com.bd.SHOW_P2P_MESSAGE_NOTIFICATION", true)
        showP2PMessageSwitcher.setOnCheckedChangeListener { buttonView, isChecked ->
            StorageService.setSettings("com.brilliant.connect.com.bd.SHOW_P2P_MESSAGE_NOTIFICATION", isChecked.toString())
        }

        showGroupMessageLayout = layout.findViewById<View>(ResourceIds.show_group_text_message_layout) as RelativeLayout
        showGroupMessageLayout.setOnClickListener(showGroupMessageNotificationListener)
        showGroupMessageSwitcher = layout.findViewById<View>(ResourceIds.show_group_text_message_switch) as SwitchCompat
        showGroupMessageSwitcher.isChecked = StorageService.getBooleanSetting("com.brilliant.connect.com.bd.SHOW_GROUP_MESSAGE_NOTIFICATION", true)
        showGroupMessageSwitcher.setOnCheckedChangeListener { buttonView, isChecked ->
            StorageService.setSettings("com.brilliant.connect.com.bd.SHOW_GROUP_MESSAGE_NOTIFICATION", isChecked.toString())
        }

        val messageInappSoundLayout = layout.findViewById<View>(ResourceIds.message_inapp_sound_layout) as RelativeLayout
        messageInappSoundLayout.setOnClickListener(messageInAppSoundClickListener)
        messageInappSoundCheckBox =
            layout.findViewById<View>(ResourceIds.check_box_message_inapp_sound_status) as SwitchCompat
        messageInappSoundCheckBox.isChecked =
            StorageService.getBooleanSetting("com.brilliant.connect.com.bd.MESSAGE_SOUND", true)
        // Each message switch change first sets the SMS change flag in the NOTIFICATION
        // preferences and then stores the new value. The group and call switches below follow the
        // same pattern with their own flag helpers.
        messageInappSoundCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            saveSmsSoundAndVibrateChange()
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.MESSAGE_SOUND", isChecked.toString())
        }

        val messageInappVibrateLayout = layout.findViewById<View>(ResourceIds.message_inapp_vibrate_layout) as RelativeLayout
        messageInappVibrateLayout.setOnClickListener(messageInAppVibrateClickListener)
        messageInappVibrateCheckBox =
            layout.findViewById<View>(ResourceIds.check_box_message_inapp_vibrate_status) as SwitchCompat
        messageInappVibrateCheckBox.isChecked =
            StorageService.getBooleanSetting("com.brilliant.connect.com.bd.MESSAGE_VIBRATE", true)
        messageInappVibrateCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            saveSmsSoundAndVibrateChange()
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.MESSAGE_VIBRATE", isChecked.toString())
        }


        val messageSoundLayout = layout.findViewById<View>(ResourceIds.message_sound_layout) as RelativeLayout
        messageSoundLayout.setOnClickListener(messageSoundClickListener)
        // Text is filled by checkMessageRingType near the end of onCreateView, not here.
        choosenMessageSoundText = layout.findViewById<View>(ResourceIds.choosen_message_sound_text) as TextView

        val groupInappSoundLayout = layout.findViewById<View>(ResourceIds.group_inapp_sound_layout) as RelativeLayout
        groupInappSoundLayout.setOnClickListener(groupInAppSoundClickListener)
        groupInappSoundCheckBox =
            layout.findViewById<View>(ResourceIds.check_box_group_inapp_sound_status) as SwitchCompat
        groupInappSoundCheckBox.isChecked =
            StorageService.getBooleanSetting("com.brilliant.connect.com.bd.GROUP_SOUND", true)
        // Group switches set the group change flag before storing their values.
        groupInappSoundCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            saveGroupSoundAndVibrateChange()
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.GROUP_SOUND", isChecked.toString())
        }

        val groupInappVibrateLayout = layout.findViewById<View>(ResourceIds.group_inapp_vibrate_layout) as RelativeLayout
        groupInappVibrateLayout.setOnClickListener(groupInAppVibrateClickListener)
        groupInappVibrateCheckBox =
            layout.findViewById<View>(ResourceIds.check_box_group_inapp_vibrate_status) as SwitchCompat
        groupInappVibrateCheckBox.isChecked =
            StorageService.getBooleanSetting("com.brilliant.connect.com.bd.GROUP_VIBRATE", true)
        groupInappVibrateCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            saveGroupSoundAndVibrateChange()
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.GROUP_VIBRATE", isChecked.toString())
        }

        val groupSoundLayout = layout.findViewById<View>(ResourceIds.group_sound_layout) as RelativeLayout
        groupSoundLayout.setOnClickListener(groupSoundClickListener)
        choosenGroupSoundText = layout.findViewById<View>(ResourceIds.choosen_groupsound_text) as TextView

        val callInappSoundLayout = layout.findViewById<View>(ResourceIds.call_inapp_sound_layout) as RelativeLayout
        callInappSoundLayout.setOnClickListener(callInAppSoundClickListener)
        callInappSoundCheckBox =
            layout.findViewById<View>(ResourceIds.check_box_call_inapp_sound_status) as SwitchCompat
        callInappSoundCheckBox.isChecked =
            StorageService.getBooleanSetting("com.brilliant.connect.com.bd.CALL_SOUND", true)
        // Call switches set the call change flag before storing their values.
        callInappSoundCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            saveCallInAppSoundAndVibrateChange()
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.CALL_SOUND", isChecked.toString())
        }

        val callInappVibrateLayout = layout.findViewById<View>(ResourceIds.call_inapp_vibrate_layout) as RelativeLayout
        callInappVibrateLayout.setOnClickListener(callInAppVibrateClickListener)
        callInappVibrateCheckBox =
            layout.findViewById<View>(ResourceIds.check_box_call_inapp_vibrate_status) as SwitchCompat
        callInappVibrateCheckBox.isChecked =
            StorageService.getBooleanSetting("com.brilliant.connect.com.bd.CALL_VIBRATE", true)
        callInappVibrateCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            saveCallInAppSoundAndVibrateChange()
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.CALL_VIBRATE", isChecked.toString())
        }

        val callSoundLayout = layout.findViewById<View>(ResourceIds.call_sound_layout) as RelativeLayout
        callSoundLayout.setOnClickListener(callSoundClickListener)
        choosenCallSoundText = layout.findViewById<View>(ResourceIds.choosen_callsound_text) as TextView

        val quickChatLayout = layout.findViewById<View>(ResourceIds.show_quick_chat_dialog) as RelativeLayout
        quickChatLayout.setOnClickListener(quickChatClickListener)
        showQuickChatCheckBox =
            layout.findViewById<View>(ResourceIds.check_box_quick_dialog) as SwitchCompat
        // The stored value takes priority. If no value is stored, the default comes from the
        // configuration service's value for the same key, which itself defaults to false.
        showQuickChatCheckBox.isChecked = StorageService.getBooleanSetting(
            Constants.QUICK_CHAT_ENABLE,
            ZangiConfigurationService.getBoolean(Constants.QUICK_CHAT_ENABLE, false)
        )
        // Turning quick chat on also switches previews on, which fires the preview listener and
        // stores previews as true. Turning it off leaves previews unchanged. The switch path does
        // not send a user status; only the row tap does.
        showQuickChatCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                showPreviewsCheckBox.isChecked = isChecked
            }
            // Quick-chat changes set the message (SMS) change flag.
            saveSmsSoundAndVibrateChange()
            SoundVibrateHelperUtils.setSettings(Constants.QUICK_CHAT_ENABLE, isChecked.toString())
        }

        val joinLayout = layout.findViewById<View>(ResourceIds.show_join_notification) as RelativeLayout
        joinNotifyCheckBox = layout.findViewById<View>(ResourceIds.check_box_join_notification) as SwitchCompat

        setUITextDirection(layout.findViewById<View>(ResourceIds.juin_notification_textview) as TextView)
        // The join row, its click listener and its switch listener exist only when the constant is
        // true. Otherwise the switch stays unbound to any handler.
        if (isNotifyJoins) {
            joinLayout.visibility = View.VISIBLE
            // Inside this branch isNotifyJoins is true, so a missing stored value reads as on.
            joinNotifyCheckBox.isChecked =
                StorageService.getBooleanSetting(Constants.JOIN_PUSH, isNotifyJoins)
            joinLayout.setOnClickListener(joinNotificationClickListener)

            // Every join change is stored locally and then sent to the server by showJoinPush.
            joinNotifyCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
                showJoinPush(isChecked)
            }
        } else {
            joinLayout.visibility = View.GONE
        }

        val resetNotificationsLayout = layout.findViewById<View>(ResourceIds.reset_notification_layout) as RelativeLayout
        resetNotificationsLayout.setOnClickListener(resetClickListener)

        // These calls need the three label views bound above. Each one reads its sound-type key,
        // which defaults to true, and shows the matching label.
        checkCallRingType()
        checkMessageRingType()
        checkGroupRingType()

        // Both prompts are requested with the hosting activity each time the view is created.
        ProtectedAppHandler.instance.showAutostartOption(activity)
        showXiaomiPermissionDialog(activity)

        val lightScreen = layout.findViewById<View>(ResourceIds.light_screen) as RelativeLayout

        lightScreenSwitch = layout.findViewById<View>(ResourceIds.light_screen_switch) as SwitchCompat
        // A row tap stores the inverted value and flips the switch. If the state changes, the
        // switch listener below then writes the same value a second time.
        lightScreen.setOnClickListener {
            val switchStatus = lightScreenSwitch.isChecked
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.LIGHT_SCREEN_FOR_MESSAGES", (!switchStatus).toString())
            lightScreenSwitch.setChecked(!switchStatus)
        }

        // Light-screen is read through SoundVibrateHelperUtils with a default of false, unlike the
        // other switches, which default to true.
        lightScreenSwitch.isChecked =
            SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.LIGHT_SCREEN_FOR_MESSAGES", false)
        lightScreenSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.LIGHT_SCREEN_FOR_MESSAGES", isChecked.toString());
        }

        return layout
    }

    /**
     * A row tap toggles the switch and writes the matching string. Because the assignment fires
     * the switch listener, turning previews off from the row also turns quick chat off.
     */
    var showPreviewClickListener = View.OnClickListener {
        val isChecked = showPreviewsCheckBox.isChecked
        if (isChecked) {
            showPreviewsCheckBox.isChecked = false
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.SHOW_PREVIEW", "false")
        } else {
            showPreviewsCheckBox.isChecked = true
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.SHOW_PREVIEW", "true")
        }
    }

    /**
     * The row toggle writes through StorageService, matching what the switch listener writes.
     */
    var showP2PMessageNotificationListener = View.OnClickListener {
        val isChecked = showP2PMessageSwitcher.isChecked
        if (isChecked) {
            showP2PMessageSwitcher.isChecked = false
            StorageService.setSettings("com.brilliant.connect.com.bd.SHOW_P2P_MESSAGE_NOTIFICATION", "false")
        } else {
            showP2PMessageSwitcher.isChecked = true
            StorageService.setSettings("com.brilliant.connect.com.bd.SHOW_P2P_MESSAGE_NOTIFICATION", "true")
        }
    }

    var showGroupMessageNotificationListener = View.OnClickListener {
        val isChecked = showGroupMessageSwitcher.isChecked
        if (isChecked) {
            showGroupMessageSwitcher.isChecked = false
            StorageService.setSettings("com.brilliant.connect.com.bd.SHOW_GROUP_MESSAGE_NOTIFICATION", "false")
        } else {
            showGroupMessageSwitcher.isChecked = true
            StorageService.setSettings("com.brilliant.connect.com.bd.SHOW_GROUP_MESSAGE_NOTIFICATION", "true")
        }
    }

    /**
     * The row writes the key directly. The switch listener fired by the assignment also sets the
     * SMS change flag and writes the same key again. The vibrate, group and call rows below behave
     * the same way with their own keys and flags.
     */
    var messageInAppSoundClickListener = View.OnClickListener {
        val isChecked = messageInappSoundCheckBox.isChecked
        if (isChecked) {
            messageInappSoundCheckBox.isChecked = false
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.MESSAGE_SOUND", "false")
        } else {
            messageInappSoundCheckBox.isChecked = true
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.MESSAGE_SOUND", "true")
        }
    }

    var messageInAppVibrateClickListener = View.OnClickListener {
        val isChecked = messageInappVibrateCheckBox.isChecked
        if (isChecked) {
            messageInappVibrateCheckBox.isChecked = false
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.MESSAGE_VIBRATE", "false")
        } else {
            messageInappVibrateCheckBox.isChecked = true
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.MESSAGE_VIBRATE", "true")
        }
    }

    /**
     * Opens the two-option dialog titled with message_sound_text and bound to the message
     * sound-type key.
     */
    var messageSoundClickListener = View.OnClickListener {
        chooseSelectedItem(StringResourceIds.message_sound_text, "com.brilliant.connect.com.bd.MESSAGE_SOUND_TYPE")
    }

    var groupInAppSoundClickListener = View.OnClickListener {
        val isChecked = groupInappSoundCheckBox.isChecked
        if (isChecked) {
            groupInappSoundCheckBox.isChecked = false
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.GROUP_SOUND", "false")
        } else {
            groupInappSoundCheckBox.isChecked = true
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.GROUP_SOUND", "true")
        }
    }

    var groupInAppVibrateClickListener = View.OnClickListener {
        val isChecked = groupInappVibrateCheckBox.isChecked
        if (isChecked) {
            groupInappVibrateCheckBox.isChecked = false
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.GROUP_VIBRATE", "false")
        } else {
            groupInappVibrateCheckBox.isChecked = true
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.GROUP_VIBRATE", "true")
        }
    }

    /**
     * Opens the two-option dialog titled with group_sound_text and bound to the group sound-type
     * key.
     */
    var groupSoundClickListener = View.OnClickListener {
        chooseSelectedItem(StringResourceIds.group_sound_text, "com.brilliant.connect.com.bd.GROUP_SOUND_TYPE")
    }

    var callInAppSoundClickListener = View.OnClickListener {
        val isChecked = callInappSoundCheckBox.isChecked
        if (isChecked) {
            callInappSoundCheckBox.isChecked = false
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.CALL_SOUND", "false")
        } else {
            callInappSoundCheckBox.isChecked = true
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.CALL_SOUND", "true")
        }
    }

    var callInAppVibrateClickListener = View.OnClickListener {
        val isChecked = callInappVibrateCheckBox.isChecked
        if (isChecked) {
            callInappVibrateCheckBox.isChecked = false
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.CALL_VIBRATE", "false")
        } else {
            callInappVibrateCheckBox.isChecked = true
            SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.CALL_VIBRATE", "true")
        }
    }

    /**
     * Opens the two-option dialog titled with call_sound_text and bound to the call sound-type
     * key.
     */
    var callSoundClickListener = View.OnClickListener {
        chooseSelectedItem(StringResourceIds.call_sound_text, "com.brilliant.connect.com.bd.CALL_SOUND_TYPE")
    }

    /**
     * After storing the new value, the row tap asks the messaging service to send the user status.
     * The assignment still fires the switch listener, which applies the preview coupling and sets
     * the message change flag.
     */
    var quickChatClickListener = View.OnClickListener {
        val isChecked = showQuickChatCheckBox.isChecked
        if (isChecked) {
            showQuickChatCheckBox.isChecked = false
            SoundVibrateHelperUtils.setSettings(Constants.QUICK_CHAT_ENABLE, "false")
            Log.i(TAG, "sta -> onClick 1")
            ZangiMessagingService.getInstance().sendUserStatus()
        } else {
            showQuickChatCheckBox.isChecked = true
            SoundVibrateHelperUtils.setSettings(Constants.QUICK_CHAT_ENABLE, "true")
            Log.i(TAG, "sta -> onClick 2")
            ZangiMessagingService.getInstance().sendUserStatus()
        }
    }

    /**
     * The assignment fires the switch listener, which also calls showJoinPush. One tap therefore
     * stores the value and starts the server request twice.
     */
    var joinNotificationClickListener = View.OnClickListener {
        val isChecked = joinNotifyCheckBox.isChecked
        if (isChecked) {
            joinNotifyCheckBox.isChecked = false
            showJoinPush(false)
        } else {
            joinNotifyCheckBox.isChecked = true
            showJoinPush(true)
        }
    }

    /**
     * Asks for confirmation first. Only the positive button leads to resetFunctionality.
     */
    var resetClickListener = View.OnClickListener {
        AlertDialogUtils.showAlertWithMessage(
            context,
            StringResourceIds.titel_zangi,
            StringResourceIds.confirm_reset_settings_text,
            StringResourceIds.reset_button_text,
            StringResourceIds.cancel,
            positiveClickListener,
            negativeClickListener,
            true
        )
    }

    var positiveClickListener: DialogInterface.OnClickListener =
        DialogInterface.OnClickListener { dialog, which -> resetFunctionality() }

    /**
     * Cancel does nothing beyond the dialog's own dismissal.
     */
    var negativeClickListener: DialogInterface.OnClickListener =
        DialogInterface.OnClickListener { dialog, which -> }

    /**
     * Index 0 stores "false" and shows the first option's label. Any other index stores "true" and
     * shows phone_default_text. For example, picking the second item (index 1) writes "true" under
     * the call sound-type key. The change flag is set before the value is stored.
     */
    private fun changeChosenCallSoundText(index: Int, key: String) {
        if (index == 0) {
            saveGroupSoundAndVibrateChange()
            SoundVibrateHelperUtils.setSettings(key, "false")
            isActiveCallRingType = false
            choosenCallSoundText.setText(getString(StringResourceIds.titel_zangi))
        } else {
            saveGroupSoundAndVibrateChange()
            SoundVibrateHelperUtils.setSettings(key, "true")
            isActiveCallRingType = true
            choosenCallSoundText.setText(getString(StringResourceIds.phone_default_text))
        }
    }

    /**
     * Same mapping as the call handler: index 0 gives false and the first label, otherwise true
     * and phone_default_text, applied to the group label and group flag.
     */
    private fun changeChosenGroupSoundText(index: Int, key: String) {
        if (index == 0) {
            saveGroupSoundAndVibrateChange()
            SoundVibrateHelperUtils.setSettings(key, "false")
            isActiveGroupRingType = false
            choosenGroupSoundText.text = getString(StringResourceIds.titel_zangi)
        } else {
            saveGroupSoundAndVibrateChange()
            SoundVibrateHelperUtils.setSettings(key, "true")
            isActiveGroupRingType = true
            choosenGroupSoundText.text = getString(StringResourceIds.phone_default_text)
        }
    }

    /**
     * Same index-to-boolean mapping for messages. The SMS change flag is set before the value is
     * stored.
     */
    private fun changeChosenMessageSoundText(index: Int, key: String) {
        if (index == 0) {
            saveSmsSoundAndVibrateChange()
            SoundVibrateHelperUtils.setSettings(key, "false")
            isActiveMessageRingType = false
            choosenMessageSoundText.text = getString(StringResourceIds.titel_zangi)
        } else {
            saveSmsSoundAndVibrateChange()
            SoundVibrateHelperUtils.setSettings(key, "true")
            isActiveMessageRingType = true
            choosenMessageSoundText.text = getString(StringResourceIds.phone_default_text)
        }
    }

    /**
     * Call sound type is read through SoundVibrateHelperUtils, while group and message types are
     * read through StorageService. All three treat a missing key as true, which shows
     * phone_default_text.
     */
    private fun checkCallRingType() {
        isActiveCallRingType =
            SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.CALL_SOUND_TYPE", true)
        if (isActiveCallRingType) {
            choosenCallSoundText.setText(getString(StringResourceIds.phone_default_text))
        } else {
            choosenCallSoundText.setText(getString(StringResourceIds.titel_zangi))
        }
    }

    private fun checkGroupRingType() {
        isActiveGroupRingType =
            StorageService.getBooleanSetting("com.brilliant.connect.com.bd.GROUP_SOUND_TYPE", true)
        if (isActiveGroupRingType) {
            choosenGroupSoundText.setText(getString(StringResourceIds.phone_default_text))
        } else {
            choosenGroupSoundText.setText(getString(StringResourceIds.titel_zangi))
        }
    }

    private fun checkMessageRingType() {
        isActiveMessageRingType =
            StorageService.getBooleanSetting("com.brilliant.connect.com.bd.MESSAGE_SOUND_TYPE", true)
        if (isActiveMessageRingType) {
            choosenMessageSoundText.setText(getString(StringResourceIds.phone_default_text))
        } else {
            choosenMessageSoundText.setText(getString(StringResourceIds.titel_zangi))
        }
    }

    /**
     * The title resource and key go straight to the dialog builder. The key is later used to
     * decide which handler runs.
     */
    private fun chooseSelectedItem(typeTextId: Int, key: String) {
        showSoundAlert(typeTextId, key)
    }

    /**
     * Routes the dialog choice by key. A key that is not listed is ignored, and nothing is stored.
     */
    private fun onRadioButtonClick(index: Int, key: String) {
        when (key) {
            "com.brilliant.connect.com.bd.MESSAGE_SOUND_TYPE" -> changeChosenMessageSoundText(index, key);
            "com.brilliant.connect.com.bd.GROUP_SOUND_TYPE" -> changeChosenGroupSoundText(index, key);
            "com.brilliant.connect.com.bd.CALL_SOUND_TYPE" -> changeChosenCallSoundText(index, key);
        }
    }

    /**
     * Each step sets the view and then writes the key. Any assignment that changes a switch state
     * also fires that switch's listener, so some keys are written twice and the matching change
     * flags get set.
     */
    private fun resetFunctionality() {
        showPreviewsCheckBox.isChecked = true
        SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.SHOW_PREVIEW", "true")

        showP2PMessageSwitcher.isChecked = true
        StorageService.setSettings("com.brilliant.connect.com.bd.SHOW_P2P_MESSAGE_NOTIFICATION", "true")

        showGroupMessageSwitcher.isChecked = true
        StorageService.setSettings("com.brilliant.connect.com.bd.SHOW_GROUP_MESSAGE_NOTIFICATION", "true")

        messageInappSoundCheckBox.isChecked = true
        SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.MESSAGE_SOUND", "true")

        messageInappVibrateCheckBox.isChecked = true
        SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.MESSAGE_VIBRATE", "true")

        // Message and group sound types reset to the first dialog option (false). The call sound
        // type resets to the second option (true). The labels are set by resource id rather than
        // by a loaded string.
        SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.MESSAGE_SOUND_TYPE", "false")
        isActiveMessageRingType = false
        choosenMessageSoundText.setText(StringResourceIds.titel_zangi)

        groupInappSoundCheckBox.isChecked = true
        SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.GROUP_SOUND", "true")

        groupInappVibrateCheckBox.isChecked = true
        SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.GROUP_VIBRATE", "true")

        SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.GROUP_SOUND_TYPE", "false")
        isActiveGroupRingType = false
        choosenGroupSoundText.setText(StringResourceIds.titel_zangi)

        callInappSoundCheckBox.isChecked = true
        SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.CALL_SOUND", "true")

        callInappVibrateCheckBox.isChecked = true
        SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.CALL_VIBRATE", "true")

        SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.CALL_SOUND_TYPE", "true")
        isActiveCallRingType = true
        choosenCallSoundText.setText(StringResourceIds.phone_default_text)

        // Previews were already set on above. Turning quick chat off does not touch previews, so
        // the reset ends with previews on and quick chat off.
        showQuickChatCheckBox.isChecked = false
        SoundVibrateHelperUtils.setSettings(Constants.QUICK_CHAT_ENABLE, "false")
        // A user status is sent after quick chat is stored as off, as the quick-chat row tap does.
        ZangiMessagingService.getInstance().sendUserStatus()

        lightScreenSwitch.setChecked(false)
        SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.LIGHT_SCREEN_FOR_MESSAGES", "false")

        // This runs whether or not the join row is visible, so every reset stores the join setting
        // as on and sends it to the server. If the switch was off and the row is shown, its
        // listener also fires showJoinPush.
        joinNotifyCheckBox.isChecked = true
        showJoinPush(true)
    }

    /**
     * Uses the application context when the fragment has no context. The !! throws if both are
     * null. The flag is only ever set to true here, and apply writes it asynchronously.
     */
    private fun saveCallInAppSoundAndVibrateChange() {
        val editor =
            (context ?: MainApplication.mainContext)!!
                .getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE).edit()
        editor.putBoolean("CALL_IN_APP_NOTIFICATION_SOUND_AND_VIBRATE_CHANGE", true)
        editor.apply()
    }

    private fun saveGroupSoundAndVibrateChange() {
        val editor =
            (context ?: MainApplication.mainContext)!!
                .getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE).edit()
        editor.putBoolean("GROUP_NOTIFICATION_SOUND_AND_VIBRATE_CHANGE", true)
        editor.apply()
    }

    private fun saveSmsSoundAndVibrateChange() {
        val editor =
            (context ?: MainApplication.mainContext)!!
                .getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE).edit()
        editor.putBoolean("SMS_NOTIFICATION_SOUND_AND_VIBRATE_CHANGE", true)
        editor.apply()
    }

    /**
     * The local value is stored first, on the calling thread. The server update then runs on the
     * app's request executor instead of AsyncTask's default serial executor.
     */
    private fun showJoinPush(isChecked: Boolean) {
        SoundVibrateHelperUtils.setSettings(Constants.JOIN_PUSH, isChecked.toString())
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                try {
                    ZangiHTTPServices.getInstance().setJoinSettings(isChecked)
                } catch (e: Exception) {
                    Log.e(TAG, "Error" + e.message)
                }
                return null
            }
        }.executeOnExecutor(MainApplication.requestServiceExecutor)
    }

    /**
     * The dialog shows two fixed options in this order: the app label at index 0 and
     * phone_default_text at index 1. This order must match the change* handlers, which store false
     * for index 0 and true for any other index.
     */
    private fun showSoundAlert(typeTextId: Int, key: String) {
        val alertItemsArr = arrayOf(getString(StringResourceIds.titel_zangi), getString(StringResourceIds.phone_default_text))
        // A stored true, which is also the default, preselects index 1. A stored false preselects
        // index 0. For example, after a reset the message dialog opens with index 0 selected and
        // the call dialog with index 1.
        val selected = if (SoundVibrateHelperUtils.getSettings(key, true)) 1 else 0

        // The delegate captures the key, so the choice is applied to the setting that opened this
        // dialog.
        val delegate: ZAlertDelegate = object : ZAlertDelegate {
            override fun onRadioButtonClick(_index: Int) {
                this@NotificationSettingsFragment.onRadioButtonClick(_index, key)
            }
        }

        // requireContext throws if the fragment is no longer attached when a sound row is tapped.
        val builder = AlertDialog.Builder(requireContext(), StyleIds.CustomAlertDialog)
        builder.setCancelable(true)
        // The delegate is passed weakly, so the fragment keeps a strong reference to it while the
        // dialog is open.
        soundAlertDelegate = delegate
        val alertView = ZAlertScreen(context, alertItemsArr, selected, WeakReference(delegate))
        val title = resources.getString(typeTextId)
        alertView.title = title
        builder.setView(alertView)
        val alertDialog = builder.create()
        // The dialog is built with this view, so the view's handle to the dialog can only be set
        // after create.
        alertView.alert = WeakReference(alertDialog)
        alertDialog.show()
    }
}
