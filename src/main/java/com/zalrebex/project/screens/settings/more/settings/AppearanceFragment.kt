/*
 * Builds the appearance settings screen and switches the app between light, dark and
 * system-following color modes. onCreateView wraps an AppearanceFragmentScreen in a scroll view
 * and wires its switch and rows to the mode handlers. Each handler follows much the same order:
 * start clearing cached avatars on a background thread, reset the drawable and paint caches, write
 * the DARK_MODE_ENABLE and SYSTEM_COLOR_ENABLE flags, and apply the AppCompat night mode both
 * globally and to the host activity. It then reloads the activity and posts a notification so the
 * home screen is recreated. The rootView field is shared by all listeners and must be set before
 * initListeners runs.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.color.enums.AppAppearanceMode
import com.zalrebex.project.core.color.managers.ZColorsManger
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.managers.PaintManager
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.screens.AppThemeChangeListener
import com.zalrebex.project.screens.AppearanceActivity
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.sms.ScreenChooseBackground

import app.resources2.DrawableIds

import java.io.File

class AppearanceFragment : BaseScreen(), AppThemeChangeListener {
    private lateinit var rootView: AppearanceScrollView
    /**
     * Set by the switch's touch listener and cleared once a checked change is handled, so only
     * changes that follow a touch reach checkAndSetDeviceMode.
     */
    private var isTouched = false

    class AppearanceScrollView(context: Context?) : ScrollView(context) {
        val appearanceFragmentScreen: AppearanceFragmentScreen

        init {
            // Falls back to the application context when the constructor gets null, because
            // ContextCompat.getColor and the child screen both need a non-null context.
            val context = context ?: MainApplication.mainContext
            this.setBackgroundColor(ContextCompat.getColor(context, ColorsManger.background_color))
            this.appearanceFragmentScreen = AppearanceFragmentScreen(context)
            this.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            this.addView(this.appearanceFragmentScreen)
        }
    }

    private fun _openScreenChooseBackground() {
        startActivity(Intent(activity, ScreenChooseBackground::class.java).apply {
            putExtra(Constants.USER_INDIVIDUAL_BACKGROUND, "")
        })
    }

    /**
     * Runs when the user toggles the follow-system switch; it reads the saved SYSTEM_COLOR_MODE,
     * defaulting to 16 so an unset value means light, and applies the matching mode.
     * DARK_MODE_ENABLE is rewritten only when the switch is turned off, so the fixed mode left
     * behind matches what the system was showing: for example, mode 32 with checked false stores
     * DARK_MODE_ENABLE true.
     */
    private fun checkAndSetDeviceMode(checked: Boolean) {
        deleteAvatarsStorage()
        DrawableManager.numPadDrawablesManager.reset()
        PaintManager.reset()
        val mode = ZangiConfigurationService.getInt("SYSTEM_COLOR_MODE", 16)
        ZangiConfigurationService.putBoolean("SYSTEM_COLOR_ENABLE", checked, true)
        // Stored system UI night mode: 0 / 16 mean light, 32 means dark
        when (mode) {
            0, 16 -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                (activity as AppCompatActivity?)?.delegate?.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
                // The checkmark drawable goes on the end side of the selected row and is removed
                // from the other row.
                rootView.appearanceFragmentScreen.tvClassic.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableIds.ic_confirm_blue, 0)
                rootView.appearanceFragmentScreen.tvDark.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                if (!checked) {
                    ZangiConfigurationService.putBoolean("DARK_MODE_ENABLE", false, false)
                }
                ZColorsManger.appAppearanceMode = AppAppearanceMode.light
            }
            32 -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                (activity as AppCompatActivity?)?.delegate?.localNightMode = AppCompatDelegate.MODE_NIGHT_YES
                rootView.appearanceFragmentScreen.tvClassic.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                rootView.appearanceFragmentScreen.tvDark.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableIds.ic_confirm_blue, 0)
                if (!checked) {
                    ZangiConfigurationService.putBoolean("DARK_MODE_ENABLE", true, false)
                }
                ZColorsManger.appAppearanceMode = AppAppearanceMode.dark
            }
        }
        // A stored mode other than 0, 16 or 32 matches no branch, so night mode and the checkmarks
        // stay as they were, but backgrounds are still cleared and the raw mode is still passed on
        // with the reload notification.
        clearBackgrounds()
        postNotificationAndReloadActivity(mode)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListeners() {
        // Returning false lets the touch continue on to the switch so it still toggles; the flag
        // only marks the coming change as user-made.
        rootView.appearanceFragmentScreen.switcher.setOnTouchListener { _, _ ->
            isTouched = true
            false
        }
        rootView.appearanceFragmentScreen.tvBackgrounds.setOnClickListener {
            // When the storage permission is already granted, this returns true and the screen opens
            // directly; otherwise the callback opens it once the user grants it.
            if (ZangiPermissionUtils.hasPermission(activity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true) { _, permitted -> if (permitted) _openScreenChooseBackground() }) {
                _openScreenChooseBackground()
            }
        }
        // Checked changes with no touch before them, such as the switch being set from code, are
        // ignored.
        rootView.appearanceFragmentScreen.switcher.setOnCheckedChangeListener { _, checked -> if (isTouched) { checkAndSetDeviceMode(checked)
            isTouched = false } }
        rootView.appearanceFragmentScreen.tvClassic.setOnClickListener { setClassicMode()  }
        rootView.appearanceFragmentScreen.tvDark.setOnClickListener { setDarkMode() }
    }

    /**
     * Drops the current conversation background pair and loads the default one, so a background
     * chosen under the old mode is not kept.
     */
    override fun clearBackgrounds() {
        ConversationManager.clearBackgroundPair()
        ConversationManager.loadDefaultBackground()
    }

    override fun deleteAvatarsStorage() {
        // Deletion runs on a new thread so the UI is not blocked; nothing waits for it, so the
        // reload that follows may start before the Contacts directory and the cache are gone.
        Thread {
            File(PathManager.PROFILE_IMAGE_DIR + "/Contacts").run {
                ZangiFileUtils.deleteDirectory(this)
            }
            CacheManager.removeAllCache()
        }.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // rootView must be assigned before initListeners, which reads it.
        this.rootView = AppearanceScrollView(context ?: MainApplication.mainContext)
        initListeners()
        return this.rootView
    }

    /**
     * The integer is the stored system mode from checkAndSetDeviceMode, or null when a fixed mode
     * was picked, and is forwarded unchanged with the recreate-home notification.
     */
    override fun postNotificationAndReloadActivity(integer: Int?) {
        (activity as AppearanceActivity?)?.reload()
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.RECREATE_HOME_BY_DARK_LIGHT_MODE_CHANGE, integer)
    }

    /**
     * Fixed light mode: turns off following the system and stores DARK_MODE_ENABLE false. Unlike
     * checkAndSetDeviceMode, it does not update the row checkmarks, and it sets
     * ZColorsManger.appAppearanceMode only after the reload has been requested.
     */
    override fun setClassicMode() {
        deleteAvatarsStorage()
        DrawableManager.numPadDrawablesManager.reset()
        PaintManager.reset()
        ZangiConfigurationService.putBoolean("DARK_MODE_ENABLE", false, false)
        ZangiConfigurationService.putBoolean("SYSTEM_COLOR_ENABLE", false, true)
        clearBackgrounds()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        (activity as AppCompatActivity?)?.delegate?.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
        postNotificationAndReloadActivity(null)
        ZColorsManger.appAppearanceMode = AppAppearanceMode.light
    }

    /**
     * Same steps as setClassicMode, but stores DARK_MODE_ENABLE true and applies night mode and
     * the dark appearance.
     */
    override fun setDarkMode() {
        deleteAvatarsStorage()
        DrawableManager.numPadDrawablesManager.reset()
        PaintManager.reset()
        ZangiConfigurationService.putBoolean("DARK_MODE_ENABLE", true, false)
        ZangiConfigurationService.putBoolean("SYSTEM_COLOR_ENABLE", false, true)
        clearBackgrounds()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        (activity as AppCompatActivity?)?.delegate?.localNightMode = AppCompatDelegate.MODE_NIGHT_YES
        postNotificationAndReloadActivity(null)
        ZColorsManger.appAppearanceMode = AppAppearanceMode.dark
    }
}
