/*
 * Builds the chat settings screen and ties each row to a stored preference: chat sounds, quick
 * chat, left-handed layout, auto-save to gallery and, where a constant enables them, GIF autoplay
 * and a personal chat entry. onCreateView loads each stored value into its switch before it
 * attaches the checked-change listeners, so loading never writes a value back. A row click flips
 * its switch and saves the new value. Because the checked-change listener is also attached, one
 * flip can run two writers. A hidden appearance panel offers classic, dark or follow-system
 * themes, and each of these clears cached avatars, resets drawing helpers and backgrounds, sets
 * the AppCompat night mode and reloads the screen through postNotificationAndReloadActivity.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import app.resources2.DrawableIds
import com.zalrebex.project.ChatSettingsActivity
import com.zalrebex.project.core.color.enums.AppAppearanceMode
import com.zalrebex.project.core.color.managers.ZColorsManger
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.managers.PaintManager
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.SoundVibrateHelperUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.screens.AppThemeChangeListener
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.sms.ScreenChooseBackground
import java.io.File

/**
 * Also serves as the AppThemeChangeListener for this screen. The overridden methods
 * (setClassicMode, setDarkMode, clearBackgrounds, deleteAvatarsStorage,
 * postNotificationAndReloadActivity) are the theme entry points used by the appearance panel.
 */
class ChatSettingsFragment : BaseScreen(), AppThemeChangeListener {
    /**
     * The switch views below are taken from the screen in onCreateView and stay null until then.
     * Their click handlers dereference them with !!, so they must only run after the view exists.
     */
    private var switchChatSoundCheckBox: SwitchCompat? = null
    private var showChatDialog: SwitchCompat? = null
    private var switchLeft: SwitchCompat? = null
    private var switchAutoSave: SwitchCompat? = null
    private var checkBoxForGifs: SwitchCompat? = null
    /**
     * Editor and preferences are only assigned when Constants.IS_GIF_ENABLED is true. autoPlayGif
     * uses the editor with !!, so it must only be called from the GIF branches.
     */
    private var sharedPreferencesEditor: SharedPreferences.Editor? = null
    private var gifSharedPreferences: SharedPreferences? = null
    private var appearanceFragmentScreen: AppearanceFragmentScreen? = null
    /**
     * Set by a touch on the theme switcher and cleared after one checked change. This lets the
     * checked-change listener tell a user toggle apart from a programmatic setChecked.
     */
    private var isTouched: Boolean = false

    companion object {
        /**
         * canonicalName is nullable, so TAG is typed String?.
         */
        private val TAG: String? = ChatSettingsFragment::class.java.canonicalName
    }

    init {
        // Runs at construction, so the screen id and type are set before any lifecycle callback.
        setScreenId(TAG)
        setScreenType(SCREEN_TYPE.MORE_T)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Needs an attached activity, because activity!! throws if the fragment is detached.
        val resultView = ChatSettingsFragmentScreen(activity!!)
        appearanceFragmentScreen = resultView.appearanceFragmentScreen
        // The appearance panel is hidden here, but initListeners still wires it.
        appearanceFragmentScreen?.visibility = View.GONE
        initListeners()

        resultView.changeFontSize.setOnClickListener {
            showFontAlertDialog()
        }

        val chatBackground = resultView.chatBackground
        val chatPersonal = resultView.chatPersonal
        val showQuickChatDialog = resultView.showQuickChatDialog
        showQuickChatDialog.visibility = View.GONE
        val switchLeftRight = resultView.switchLeftRight
        val autoSaveToGalleryLayout = resultView.autoSaveToGalleryLayout
        val chatInAppSoundsChatSettings = resultView.chatInAppSoundsChatSettings

        switchChatSoundCheckBox = resultView.chatInAppSoundsChatSettings.switchCompat
        showChatDialog = resultView.showQuickChatDialog.switchCompat
        switchLeft = resultView.switchLeftRight.switchCompat
        switchAutoSave = resultView.autoSaveToGalleryLayout.switchCompat

        chatBackground.setOnClickListener {
            // If hasPermission returns true, the chooser opens at once. Otherwise the callback
            // opens it later, only when isCallBack is true.
            if (ZangiPermissionUtils.hasPermission(getActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true, ZangiPermissionUtils.OnPermissionResult { args, isCallBack -> if(isCallBack) { openScreenChooseBackground() }})) {
                openScreenChooseBackground()
            }
        }

        if (Constants.IS_PERSONAL_MESSAGES_ENABLED) {
            chatPersonal.visibility = View.VISIBLE
            chatPersonal.setOnClickListener {
                // Returns without acting when no own profile is loaded. Otherwise it opens a
                // conversation keyed by the user's own profile key and then closes the host
                // activity.
                val profile = ZangiProfileServiceImpl.getInstance().myProfile ?: return@setOnClickListener
                startConversation(profile.key, false)
                activity!!.finish()

            }
        } else {
            chatPersonal.visibility = View.GONE
        }

        SoundVibrateHelperUtils.getSettings(Constants.QUICK_CHAT_ENABLE, false)
        // These initial values are set before the checked-change listeners are attached below.
        // Setting them later would fire those listeners and re-save what was just read.
        switchAutoSave!!.isChecked = ZangiConfigurationService.getBoolean("AUSTOSAVE_SETTINGS", false)
        switchLeft!!.isChecked = OrientationManager.isLeftHande
        // The value in StorageService wins. The configuration service value is only the fallback
        // default when StorageService has no entry.
        showChatDialog!!.isChecked = StorageService.getBooleanSetting(Constants.QUICK_CHAT_ENABLE, ZangiConfigurationService.getBoolean(Constants.QUICK_CHAT_ENABLE, false))
        switchChatSoundCheckBox!!.isChecked = StorageService.getBooleanSetting("com.brilliant.connect.com.bd.CHAT_SOUND", ZangiConfigurationService.getBoolean("com.brilliant.connect.com.bd.CHAT_SOUND", false))

        val gifsAutoPlay = resultView.gifsAutoPlay
        checkBoxForGifs = resultView.gifsAutoPlay.switchCompat

        if (Constants.IS_GIF_ENABLED) {
            gifsAutoPlay.visibility = View.VISIBLE
            sharedPreferencesEditor = activity!!.getSharedPreferences("GIF_SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE).edit()
            gifSharedPreferences = activity!!.getSharedPreferences("GIF_SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE)
            // A missing autoplay key reads as true. The false after ?: only applies if the
            // preferences object is null.
            checkBoxForGifs!!.isChecked = gifSharedPreferences?.getBoolean("GIF_SHARED_PREFERENCES_AUTOPLAY_KEY", true) ?: false
            // A click on the switch itself has already toggled it, so isChecked here is the new
            // state and is saved as it is.
            checkBoxForGifs!!.setOnClickListener { autoPlayGif(checkBoxForGifs!!.isChecked) }
        } else {
            gifsAutoPlay.visibility = View.GONE
        }

        // A row click flips the quick chat switch by hand and announces the change with
        // sendUserStatus. setChecked also fires the listener attached at the end, which saves the
        // same flag through StorageService.
        showQuickChatDialog.setOnClickListener {
            if (showChatDialog!!.isChecked) {
                showChatDialog!!.setChecked(false)
                SoundVibrateHelperUtils.setSettings(Constants.QUICK_CHAT_ENABLE, false.toString())
                Log.i(ChatSettingsFragment.TAG, "sta -> onCreateView 1")
                ZangiMessagingService.getInstance().sendUserStatus()
            } else {
                showChatDialog!!.setChecked(true)
                SoundVibrateHelperUtils.setSettings(Constants.QUICK_CHAT_ENABLE, true.toString())
                Log.i(ChatSettingsFragment.TAG, "sta -> onCreateView 2")
                ZangiMessagingService.getInstance().sendUserStatus()
            }
        }

        // setChecked here also triggers the checked-change listener on switchLeft, so
        // OrientationManager is written twice with the same value.
        switchLeftRight.setOnClickListener {
            if (switchLeft!!.isChecked) {
                switchLeft!!.isChecked = false
                OrientationManager.isLeftHande = false
            } else {
                switchLeft!!.isChecked = true
                OrientationManager.isLeftHande = true
            }
        }

        // Persists under the key "AUSTOSAVE_SETTINGS", the same key read at load. Any reader must
        // use this exact spelling.
        autoSaveToGalleryLayout.setOnClickListener {
            if (switchAutoSave!!.isChecked) {
                switchAutoSave!!.setChecked(false)
                ZangiConfigurationService.putBoolean("AUSTOSAVE_SETTINGS", false)
            } else {
                switchAutoSave!!.setChecked(true)
                ZangiConfigurationService.putBoolean("AUSTOSAVE_SETTINGS", true)

            }
        }

        // Both this handler and the listener attached later write the chat sound key through
        // SoundVibrateHelperUtils with the same string value.
        chatInAppSoundsChatSettings.setOnClickListener {
            if (switchChatSoundCheckBox!!.isChecked) {
                switchChatSoundCheckBox!!.setChecked(false)
                SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.CHAT_SOUND", false.toString())
            } else {
                switchChatSoundCheckBox!!.setChecked(true)
                SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.CHAT_SOUND", true.toString())
            }

        }

        if (Constants.IS_GIF_ENABLED) {
            // Clicking the row inverts the current state. For example, with the switch checked,
            // autoPlayGif(false) unchecks it and stores false.
            gifsAutoPlay.setOnClickListener {
                if (checkBoxForGifs!!.isChecked) {
                    autoPlayGif(false)
                } else {
                    autoPlayGif(true)
                }
            }
        }

        // These listeners are attached last, so only changes made after loading are saved. Each
        // one stores the new checked state directly.
        switchChatSoundCheckBox!!.setOnCheckedChangeListener { buttonView, isChecked -> SoundVibrateHelperUtils.setSettings("com.brilliant.connect.com.bd.CHAT_SOUND", isChecked.toString()) }
        showChatDialog!!.setOnCheckedChangeListener { buttonView, isChecked -> StorageService.setSettings(Constants.QUICK_CHAT_ENABLE, isChecked.toString()) }
        switchLeft!!.setOnCheckedChangeListener { buttonView, isChecked -> OrientationManager.isLeftHande = isChecked }
        switchAutoSave!!.setOnCheckedChangeListener { buttonView, isChecked -> ZangiConfigurationService.putBoolean("AUSTOSAVE_SETTINGS", isChecked) }
        return resultView
    }

    /**
     * Opens the background chooser with the individual-background extra set to the value shown. No
     * result is expected back.
     */
    private fun openScreenChooseBackground() {
        val screenChooseBackground = Intent(activity, ScreenChooseBackground::class.java)
        screenChooseBackground.putExtra(Constants.USER_INDIVIDUAL_BACKGROUND, "")
        startActivity(screenChooseBackground)
    }

    /**
     * Updates the switch and saves the choice. apply() writes asynchronously, so the value may not
     * yet be on disk when this returns.
     */
    private fun autoPlayGif(setChecked: Boolean) {
        checkBoxForGifs!!.isChecked = setChecked
        sharedPreferencesEditor!!.putBoolean("GIF_SHARED_PREFERENCES_AUTOPLAY_KEY", setChecked)
        sharedPreferencesEditor!!.apply()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListeners() {
        // Returns false so the touch still reaches the switch's normal handling. It only marks
        // that the next checked change came from the user.
        appearanceFragmentScreen?.switcher?.setOnTouchListener { view, event ->
            isTouched = true
            false
        }
        appearanceFragmentScreen?.tvBackgrounds?.setOnClickListener {
            // Same permission flow as the main chat background row: it opens at once if granted,
            // otherwise from the callback when isCallBack is true.
            if (ZangiPermissionUtils.hasPermission(getActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true, ZangiPermissionUtils.OnPermissionResult { args, isCallBack -> if(isCallBack) { openScreenChooseBackground() }})) {
                openScreenChooseBackground()
            }
        }

        // Acts only when the change follows a touch, then clears the flag. A programmatic
        // setChecked on the switcher leaves the theme alone.
        appearanceFragmentScreen?.switcher?.setOnCheckedChangeListener { _, value ->
            if (isTouched == true) {
                checkAndSetDeviceMode(value)
                isTouched = false
            }
        }
        appearanceFragmentScreen?.tvClassic?.setOnClickListener {
            setClassicMode()
        }
        appearanceFragmentScreen?.tvDark?.setOnClickListener {
            setDarkMode()
        }
    }

    override fun postNotificationAndReloadActivity(defValue: Int?) {
        // The nullable cast gives null when detached, but it throws if the host activity is not a
        // ChatSettingsActivity. The notification is posted with defValue either way: null for
        // explicit classic or dark, the old system mode otherwise.
        val settingsActivity: ChatSettingsActivity? = activity as ChatSettingsActivity?
        settingsActivity?.reload()
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.RECREATE_HOME_BY_DARK_LIGHT_MODE_CHANGE, defValue)
    }

    /**
     * Follows the same steps as checkAndSetDeviceMode. It enables or disables following the system
     * colour setting and applies the stored system mode.
     */
    private fun checkAndSetBubbleColor(value: Boolean) {
        deleteAvatarsStorage()

        DrawableManager.numPadDrawablesManager.reset()
        PaintManager.reset()

        // Reads the last stored system mode, defaulting to UI_MODE_NIGHT_NO. A value matching
        // neither branch below skips the mode change, but backgrounds are still cleared and the
        // reload still happens.
        val oldSystemMode = ZangiConfigurationService.getInt("SYSTEM_COLOR_MODE", Configuration.UI_MODE_NIGHT_NO)
        ZangiConfigurationService.putBoolean("SYSTEM_COLOR_ENABLE", value, true)

        when (oldSystemMode) {
            Configuration.UI_MODE_NIGHT_YES -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                (activity as AppCompatActivity?)?.getDelegate()?.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                appearanceFragmentScreen?.tvClassic?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                appearanceFragmentScreen?.tvDark?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableIds.ic_confirm_blue, 0)
                if (!value) {
                    ZangiConfigurationService.putBoolean("DARK_MODE_ENABLE", true, false)
                }
                ZColorsManger.appAppearanceMode = AppAppearanceMode.dark
            }

            Configuration.UI_MODE_NIGHT_UNDEFINED, Configuration.UI_MODE_NIGHT_NO -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                (activity as AppCompatActivity?)?.getDelegate()?.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                appearanceFragmentScreen?.tvClassic?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableIds.ic_confirm_blue, 0)
                appearanceFragmentScreen?.tvDark?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                if (!value) {
                    ZangiConfigurationService.putBoolean("DARK_MODE_ENABLE", false, false)
                }
                ZColorsManger.appAppearanceMode = AppAppearanceMode.light
            }
        }
        clearBackgrounds()
        postNotificationAndReloadActivity(oldSystemMode)
    }

    /**
     * value is the follow-system switch state. The stored system mode picks the night mode and the
     * check mark. For example, with UI_MODE_NIGHT_YES stored and value false, dark mode is applied
     * and DARK_MODE_ENABLE is saved as true, so the app keeps the dark look after it stops
     * following the system.
     */
    private fun checkAndSetDeviceMode(value: Boolean) {
        deleteAvatarsStorage()

        DrawableManager.numPadDrawablesManager.reset()
        PaintManager.reset()

        val oldSystemMode = ZangiConfigurationService.getInt("SYSTEM_COLOR_MODE", Configuration.UI_MODE_NIGHT_NO)
        // Saved before the when block, so the system-colour flag is stored even when the old mode
        // matches neither branch.
        ZangiConfigurationService.putBoolean("SYSTEM_COLOR_ENABLE", value, true)

        when (oldSystemMode) {
            Configuration.UI_MODE_NIGHT_YES -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                (activity as AppCompatActivity?)?.getDelegate()?.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                appearanceFragmentScreen?.tvClassic?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                appearanceFragmentScreen?.tvDark?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableIds.ic_confirm_blue, 0)
                // When system following is turned on, the explicit dark-mode flag is left as it
                // was and only the current appearance changes.
                if (!value) {
                    ZangiConfigurationService.putBoolean("DARK_MODE_ENABLE", true, false)
                }
                ZColorsManger.appAppearanceMode = AppAppearanceMode.dark
            }

            Configuration.UI_MODE_NIGHT_UNDEFINED, Configuration.UI_MODE_NIGHT_NO -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                (activity as AppCompatActivity?)?.getDelegate()?.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                appearanceFragmentScreen?.tvClassic?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableIds.ic_confirm_blue, 0)
                appearanceFragmentScreen?.tvDark?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                // As in the dark branch, DARK_MODE_ENABLE is saved as false only when following
                // the system is turned off.
                if (!value) {
                    ZangiConfigurationService.putBoolean("DARK_MODE_ENABLE", false, false)
                }
                ZColorsManger.appAppearanceMode = AppAppearanceMode.light
            }
        }
        // Runs after the mode is chosen so the default background loads under the new appearance.
        clearBackgrounds()
        postNotificationAndReloadActivity(oldSystemMode)
    }

    /**
     * Finishes the current activity and starts a fresh ChatSettingsActivity, so the screen is
     * rebuilt with the current theme.
     */
    fun reload() {
        activity?.finish()
        val intent = Intent(getActivity(), ChatSettingsActivity::class.java)
        startActivity(intent)
    }

    override fun deleteAvatarsStorage() {
        // Runs on a new thread, so callers continue without waiting. The deletion and cache
        // clearing may still be running while the activity reloads.
        Thread {
            ZangiFileUtils.deleteDirectory(File(PathManager.PROFILE_IMAGE_DIR + "/Contacts"))
            CacheManager.removeAllCache()
        }.start()
    }

    override fun clearBackgrounds() {
        // Clears first, then loads the default. Loading without clearing would leave the earlier
        // background pair in place.
        ConversationManager.clearBackgroundPair()
        ConversationManager.loadDefaultBackground()
    }

    /**
     * Saves both flags before changing the night mode: dark off, and following the system off.
     * This keeps a later start from reapplying the old theme.
     */
    override fun setClassicMode() {
        deleteAvatarsStorage()

        DrawableManager.numPadDrawablesManager.reset()
        PaintManager.reset()

        ZangiConfigurationService.putBoolean("DARK_MODE_ENABLE", false, false)
        ZangiConfigurationService.putBoolean("SYSTEM_COLOR_ENABLE", false, true)

        clearBackgrounds()

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        (activity as AppCompatActivity?)?.getDelegate()?.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        // appAppearanceMode is assigned after this call. Anything that reads it synchronously
        // during the reload or notification still sees the previous mode.
        postNotificationAndReloadActivity(null)

        ZColorsManger.appAppearanceMode = AppAppearanceMode.light
    }

    override fun setDarkMode() {
        deleteAvatarsStorage()

        DrawableManager.numPadDrawablesManager.reset()
        PaintManager.reset()

        // Mirrors setClassicMode with dark on: follow-system off, backgrounds reset, night mode
        // forced on, then reload.
        ZangiConfigurationService.putBoolean("DARK_MODE_ENABLE", true, false)
        ZangiConfigurationService.putBoolean("SYSTEM_COLOR_ENABLE", false, true)

        clearBackgrounds()

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        (activity as AppCompatActivity?)?.getDelegate()?.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES)

        postNotificationAndReloadActivity(null)

        // Set after the reload notification, the same order as in setClassicMode.
        ZColorsManger.appAppearanceMode = AppAppearanceMode.dark
    }
}
