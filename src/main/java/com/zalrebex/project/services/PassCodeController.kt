/*
 * Routes app-lock (passcode) calls to one shared PassCodeManager and routes
 * conversation-visibility queries to the repository that PassCodeDataFacade creates lazily. The
 * manager field stays null until PassCodeDataFacade.injectPassCodeData, injectPassCode or
 * setPassCodeManager sets it. While it is null, every manager-backed call does nothing and every
 * boolean query returns false. The background and foreground notifications both end in
 * toWorkPassCodeAsync, which hands the new state to the manager unless the calling activity is
 * active.
 */
package com.zalrebex.project.services

import android.app.Activity
import android.os.Build

import com.zalrebex.project.PassCodeViewModelFactory
import com.zalrebex.project.core.data.conversationVisibilityData.ConversationVisibilityRepository
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.managers.PassCodeManager
import com.zalrebex.project.screens.CallingFragmentActivity
import com.zalrebex.project.screens.settings.passCode.ZUnLockManager

object PassCodeController {

    /**
     * Runs on first access to the object; observer registration is wrapped in mainThread instead
     * of being done inline here.
     */
    init {
        mainThread {
            addObservers()
        }
    }

    const val PASS_CODE_ENABLE = false

    /**
     * Every use goes through a safe call, so no lock logic runs until a manager has been injected.
     */
    private var passCodeManager: PassCodeManager? = null

    /**
     * Created together with the object; it owns the view model factory and the lazily built
     * conversation repository.
     */
    private val passCodeDataFacade: PassCodeDataFacade = PassCodeDataFacade()

    private fun addObservers() {
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.BECOME_BACKGROUND) {
            toWorkPassCodeAsync(true)

        }

        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.BECOME_FOREGROUND) {
            toWorkPassCodeAsync(false)
        }
    }

    fun getPassCodeDataFacade(): PassCodeDataFacade {
        return passCodeDataFacade
    }

    fun getPassCodeViewModelFactory(): PassCodeViewModelFactory? {
        return passCodeDataFacade.getPassCodeViewModelFactory()
    }

    fun injectPassCodeData() {
        passCodeDataFacade.injectPassCodeData()
    }

    fun getConversationConfRepository(): ConversationVisibilityRepository {
        return passCodeDataFacade.getConversationConfRepository()
    }


    /**
     * Overwrites any earlier manager; passing null switches delegation off again.
     */
    fun injectPassCode(passCodeManager: PassCodeManager?) {
        this.passCodeManager = passCodeManager
    }

    fun getPassCodeManager(): PassCodeManager? = this.passCodeManager
    /**
     * Does the same assignment as injectPassCode.
     */
    fun setPassCodeManager(passCodeManager: PassCodeManager?) {
        this.passCodeManager = passCodeManager
    }

    fun setManualLock(active: Boolean) {
        passCodeManager?.setManualLock(active)
    }

    /**
     * Returns early when the passcode is disabled, and also when no manager exists, because
     * passCodeIsEnable then returns false.
     */
    fun toWorkPassCode() {
        if (!passCodeIsEnable()) {
            return
        }

        passCodeManager?.checkStatusAndOpenIfNeeded()
    }

    /**
     * Returns false when no manager is present.
     */
    fun showNotification(): Boolean {
        return passCodeManager?.showNotification() ?: false
    }

    fun changeAppLockStatus(status: Boolean) {
        passCodeManager?.appLocked = status
    }

    fun toWorkPassCodeInCallCase() {
        if (!passCodeIsEnable()) {
            return
        }

        passCodeManager?.checkStatusAndOpenIfNeededInCallCase()
    }

    fun toWorkPassCodeInPipMode() {
        // Picture-in-picture mode needs API 24 or later. The instance is read again with an elvis
        // return, so a value that turns null after the first check ends the call.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && (CallingFragmentActivity.instance != null) && passCodeIsEnable()) {
            val activity: Activity = CallingFragmentActivity.instance ?: return
            if (activity.isInPictureInPictureMode) {
                passCodeManager?.checkStatusAndOpenIfNeededInPipModeCase()
            }
        }
    }

    fun updatePassCodePipModeCase() {
        // Uses the same conditions as toWorkPassCodeInPipMode but only clears openAppFromPipMode
        // instead of running the check.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && (CallingFragmentActivity.instance != null) && passCodeIsEnable()) {
            val activity: Activity = CallingFragmentActivity.instance ?: return
            if (activity.isInPictureInPictureMode) {
                passCodeManager?.openAppFromPipMode = false

            }
        }
    }

    /**
     * The observers pass true on BECOME_BACKGROUND and false on BECOME_FOREGROUND. The manager is
     * not told while CallingFragmentActivity reports itself active.
     */
    fun toWorkPassCodeAsync(inBackground: Boolean) {
        if (!passCodeIsEnable()) {
            return
        }
        if (CallingFragmentActivity.instance != null) {
            val activity = CallingFragmentActivity.instance
            if (activity != null && activity.isActivityIsActive) {
                return
            }
        }
        passCodeManager?.changeBackGround(inBackground)
    }

    fun getAllPassCodeData(): MutableMap<String, Any?>? {
        return passCodeManager?.getAllSavedData()
    }

    /**
     * A null map is ignored. A non-null map reaches the manager only if one is present.
     */
    fun reSetAllPassCodeData(allMap: Map<String, Any>?) {
        if (allMap == null) {
            return
        }
        passCodeManager?.reSetAllData(allMap)
    }
    fun reSetAllHideConversationData(allMap: Map<String, Any>?) {
        if (allMap == null) {
            return
        }
        // Asking the facade for the repository creates it if needed, so this works even before
        // injectPassCodeData.
        getPassCodeDataFacade().getConversationConfRepository().resetAllData(allMap)
    }

    fun reSetPassCodeLockAndHideConversationOldDataToDb() {
        // Skipped when there is no manager, while the conversation repository reset below always
        // runs.
        passCodeManager?.resetPassCodeLockDataByOldUsers()
        getPassCodeDataFacade().getConversationConfRepository().resetHideConversationOldData()
    }

    fun checkNeedToAddHideContentView(): Boolean {
        // The && short-circuits, so checkNeedToWork is only called when the passcode is enabled.
        return passCodeManager?.let { it.passCodeEnable && it.checkNeedToWork() } ?: false
    }

    fun passCodeIsEnable(): Boolean {
        return passCodeManager?.passCodeEnable ?: false
    }

    fun wipePassCodeIsEnable(): Boolean {
        return passCodeManager?.wipePassCodeIsEnable ?: false
    }

    fun openUnLockScreen(isManual: Boolean) {
        ZUnLockManager.showUpLockView()
    }

    fun getConversationHideData(): MutableMap<String, Any?> {
        // Creates the repository on first use.
        return getPassCodeDataFacade().getConversationConfRepository().allData
    }

    fun conversationIsVisible(conversationId: String?): Boolean {
        return getPassCodeDataFacade().getConversationConfRepository().getVisibility(conversationId)
    }

    fun conversationHideFutureIsEnable(): Boolean {
        return getPassCodeDataFacade().getConversationConfRepository().conversationPassCodeIsEnable
    }
}
