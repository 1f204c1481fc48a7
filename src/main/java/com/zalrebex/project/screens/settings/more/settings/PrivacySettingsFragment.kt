package com.zalrebex.project.screens.settings.more.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import app.resources2.StringResourceIds
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiHTTPServices
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.utils.requestServiceExecutor
import com.zalrebex.project.databinding.PrivicySettingsFragmentBinding
import com.zalrebex.project.managers.LoginManager
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.settings.conversationConfiguration.ConversationConfigurationFragment
import com.zalrebex.project.screens.settings.passCode.LockPasswordFragment
import com.zalrebex.project.utils.AlertDialogUtils

/**
 * More > Privacy settings, the page of privicy_settings_fragment: blocked contacts, the four
 * status-privacy rows (PrivacyStatusFragment), the online status, seen and typing switches (the
 * settings the messaging service and TypingManager read), the pass code lock, the code that hides
 * chats, and deleting the account.
 */
class PrivacySettingsFragment : BaseScreen() {

    companion object {
        private val TAG: String? = PrivacySettingsFragment::class.java.canonicalName
    }

    init {
        setScreenId(TAG)
        setScreenType(SCREEN_TYPE.SETTINGS_T)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.setTitle(StringResourceIds.privacy_settings)
        val binding = PrivicySettingsFragmentBinding.inflate(inflater, container, false)

        binding.blockList.setOnClickListener { getScreenService().showFragment(BlockListFragment::class.java) }
        for (row in listOf(binding.privacySettingOnlineStatusId, binding.privacySettingOnlineStatusProfilePhotoId,
                binding.privacySettingOnlineStatusCallsId, binding.privacySettingOnlineStatusGroupsId)) {
            row.setOnClickListener { getScreenService().showFragment(PrivacyStatusFragment::class.java) }
        }
        binding.passwordLock.setOnClickListener { getScreenService().showFragment(LockPasswordFragment::class.java) }
        binding.hideConversation.setOnClickListener { getScreenService().showFragment(ConversationConfigurationFragment::class.java) }

        // The online status goes out again at once; seen and typing are read when sending.
        joinSwitch(binding.onLineStatus, binding.checkBoxOnLineStatus, "SHOW_ONLINE_STATUS",
                ZangiConfigurationService.getBoolean("SHOW_ONLINE_STATUS", true)) { ZangiMessagingService.getInstance().sendUserStatus() }
        joinSwitch(binding.seenLayout, binding.checkBoxSeen, "SHOW_SEEN", true) {}
        joinSwitch(binding.typingLayout, binding.checkBoxTyping, "SHOW_TYPING", true) {}

        binding.deleteAccountList.setOnClickListener { showDeleteAccount() }
        return binding.root
    }

    /** The row flips its switch and stores the setting as the app reads it. */
    private fun joinSwitch(row: View, switch: SwitchCompat, key: String, defaultValue: Boolean, changed: () -> Unit) {
        switch.isChecked = StorageService.getBooleanSetting(key, defaultValue)
        row.setOnClickListener {
            switch.isChecked = !switch.isChecked
            StorageService.setSettings(key, switch.isChecked.toString())
            changed()
        }
    }

    /** Once confirmed, the server deletes the account and the user is signed out. */
    private fun showDeleteAccount() {
        val alert = AlertDialogUtils.getAlertDialog(activity)
            .setTitle(StringResourceIds.delete_account_alert_title)
            .setMessage(StringResourceIds.delete_account_alert_msg)
            .setCancelable(true)
            .setPositiveButton(getString(StringResourceIds.delete_account).uppercase()) { _, _ ->
                val number = AppUserManager.userNumber
                requestServiceExecutor {
                    val result = ZangiHTTPServices.getInstance().deleteAccount(number)
                    mainThread {
                        val activity = activity
                        if (result != null && result.isOk && activity != null) {
                            LoginManager.afterLogout(activity)
                            activity.finish()
                        } else {
                            showInfoMessage(StringResourceIds.not_connected_server_error)
                        }
                    }
                }
            }
            .setNegativeButton(getString(StringResourceIds.cancel).uppercase(), null)
            .create()
        alert.show()
        AlertDialogUtils.setCurrentDialog(alert)
    }
}
