/*
 * Decides when the passcode unlock screen must be shown, from the lock settings, last background
 * time and manual-lock flag held by a PassCodeDataSource set through inject. changeBackGround
 * records a timestamp when the app leaves the foreground. On return it compares the elapsed time
 * with the auto-lock interval, then either opens the unlock screen on the main thread or marks the
 * session as unlocked in appLocked. The flags appLocked and openAppFromPipMode are shared by the
 * check methods so that call and picture-in-picture returns do not check again. Until inject runs,
 * calls that need the data source do nothing or return a fallback value.
 */
package com.zalrebex.project.managers

import com.zalrebex.project.core.data.passCodeData.AutoLockAppStatus
import com.zalrebex.project.core.data.passCodeData.PassCodeDataSource
import com.zalrebex.project.screens.settings.passCode.UnLockAppView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class PassCodeManager {
    /**
     * Stays null until inject is called, so every read goes through a null check or safe call.
     */
    private var dataSource: PassCodeDataSource? = null
    /**
     * Set when a foreground return stays within the auto-lock interval, and cleared when the app
     * goes to the background.
     */
    var appLocked = false
    /**
     * Runs on Dispatchers.Default, which is why opening the unlock screen switches to
     * Dispatchers.Main.
     */
    private var scope = CoroutineScope(Dispatchers.Default)
    /**
     * Cleared on each background transition, and set by the first picture-in-picture check so that
     * check runs once per foreground stay.
     */
    var openAppFromPipMode = false
    val passCodeEnable: Boolean
        get() = dataSource?.passCodeIsEnable() == true

    // Decides on return to foreground whether the unlock screen has to be shown.
    private suspend fun checkLastBackGroundTime() {
        val dataSource = dataSource ?: return
        val lastBackGroundTime = dataSource.readLastBackGroundTimeAsync()
        val autoLockStatus = dataSource.readAutoLockStatusAsync()
        val locked = dataSource.readAppLockedManual()
        // A manual lock takes priority over any auto-lock setting.
        if (locked) {
            withContext(Dispatchers.Main) {
                com.zalrebex.project.services.PassCodeController.openUnLockScreen(false)
            }
            return
        }
        if (autoLockStatus == AutoLockAppStatus.TURN_OFF.ordinal) {
            if (locked) {
                withContext(Dispatchers.Main) {
                    com.zalrebex.project.services.PassCodeController.openUnLockScreen(false)
                }
            } else appLocked = true
            return
        }
        // The stored ordinal must map to an AutoLockAppStatus value, or the !! throws.
        val autoLockStatusData =
            AutoLockAppStatus.getType(autoLockStatus)!!
        // Example: with AFTER_FIVE_MINUTE and a return 3 minutes after going to background,
        // T+300000 > T+180000, so the app stays unlocked. After 6 minutes it falls through and
        // opens the unlock screen.
        if (lastBackGroundTime + getTimeMils(autoLockStatusData) > System.currentTimeMillis()) {
            appLocked = true
            return
        }

        withContext(Dispatchers.Main) {
            com.zalrebex.project.services.PassCodeController.openUnLockScreen(false)
        }
    }

    /**
     * Every caller handles TURN_OFF before calling this, so the -1 is never added to a timestamp.
     */
    private fun getTimeMils(status: AutoLockAppStatus): Long = when (status) {
        AutoLockAppStatus.AFTER_FIVE_HOUR -> 5 * 60 * 60 * 1000L
        AutoLockAppStatus.AFTER_ONE_HOUR -> 1 * 60 * 60 * 1000L
        AutoLockAppStatus.AFTER_FIVE_MINUTE -> 5 * 60 * 1000L
        AutoLockAppStatus.AFTER_ONE_MINUTE -> 1 * 60 * 1000L
        AutoLockAppStatus.TURN_OFF -> -1
    }

    /**
     * While the unlock view is visible, nothing is recorded or checked, so the stored background
     * time stays as it is and no second unlock screen opens.
     */
    fun changeBackGround(backGroundMode: Boolean) {
        scope.launch {
            if (UnLockAppView.isVisible()) return@launch
            if (backGroundMode) {
                openAppFromPipMode = false
                appLocked = false
                dataSource?.fixBackGroundTime(System.currentTimeMillis())
            } else {
                checkLastBackGroundTime()
            }
        }
    }

    /**
     * Returns true when manually locked, or when the interval has elapsed and appLocked is false.
     * With no stored background time, 0 is used, so any interval counts as elapsed.
     */
    fun checkNeedToWork(): Boolean {
        val dataSource = dataSource
        val alreadyLocked = dataSource?.readAppLockedManual() == true
        if (alreadyLocked) return true
        val readAutoLockStatus = dataSource?.readAutoLockStatus()
        if (readAutoLockStatus != null && readAutoLockStatus != AutoLockAppStatus.TURN_OFF.ordinal) {
            if (appLocked) return false
            val readLastBackGroundTime = dataSource?.readLastBackGroundTime() ?: 0L
            val autoLockStatusData =
                AutoLockAppStatus.getType(readAutoLockStatus)!!
            return !(readLastBackGroundTime + getTimeMils(autoLockStatusData) > System.currentTimeMillis())
        } else return false
    }

    /**
     * A blocking twin of checkLastBackGroundTime that opens the screen on the caller's thread and
     * never sets appLocked. The <= makes the exact boundary count as elapsed.
     */
    fun checkStatusAndOpenIfNeeded() {
        val dataSource = dataSource ?: return
        val autoLockStatus = dataSource.readAutoLockStatus()
        val locked = dataSource.readAppLockedManual()
        if (locked) {
            com.zalrebex.project.services.PassCodeController.openUnLockScreen(false)
            return
        }
        if (autoLockStatus == AutoLockAppStatus.TURN_OFF.ordinal) {
            if (locked) {
                com.zalrebex.project.services.PassCodeController.openUnLockScreen(false)
            }
            return
        }
        val readLastBackGroundTime = dataSource.readLastBackGroundTime()
        val autoLockStatusData =
            AutoLockAppStatus.getType(autoLockStatus)!!
        if (readLastBackGroundTime + getTimeMils(autoLockStatusData) <= System.currentTimeMillis()) {
            com.zalrebex.project.services.PassCodeController.openUnLockScreen(false)
        }
    }

    fun checkStatusAndOpenIfNeededInCallCase() {
        // Skips the check when the last foreground return already counted as unlocked.
        if (!appLocked) checkStatusAndOpenIfNeeded()
    }

    fun checkStatusAndOpenIfNeededInPipModeCase() {
        if (!openAppFromPipMode) {
            openAppFromPipMode = true
            checkStatusAndOpenIfNeeded()
        }
    }


    /**
     * The keys must match those read by reSetAllData. runBlocking holds the calling thread until
     * the suspend read of the auto-lock status finishes.
     */
    fun getAllSavedData(): MutableMap<String, Any?> {
        val map = HashMap<String, Any?>()
        runBlocking {
            map["PASSWORD_LOCK_ENABLE"] = dataSource?.passCodeIsEnable()
            map["DELETE_APP_DATA_ENABLE"] = dataSource?.wipePassCodeIsEnable()
            map["PASSWORD_LOCK"] = dataSource?.readPassCode()
            map["DELETE_APP_DATA_CODE"] = dataSource?.readWipePassCode()
            map["AUTO_LOCK_PASS_CODE_STATUS"] = dataSource?.readAutoLockStatusAsync()
            map["BACKGROUND_TIME"] = dataSource?.readLastBackGroundTime()
        }
        return map
    }

    val wipePassCodeIsEnable: Boolean
        get() = dataSource?.wipePassCodeIsEnable() == true

    fun inject(dataSource: PassCodeDataSource) {
        this.dataSource = dataSource
    }

    fun reSetAllData(map: Map<String, Any?>) {
        GlobalScope.launch {
            // A false flag leaves the passcode state unchanged, while the wipe flag below is
            // written either way.
            if (map["PASSWORD_LOCK_ENABLE"] == true) {
                dataSource?.turnOnPassCode()
            }
            if (map["DELETE_APP_DATA_ENABLE"] == true) {
                dataSource?.turnOnWipePassCode()
            } else {
                dataSource?.turnOffWipePassCode()
            }
            // Each key must be present with the type getAllSavedData stored. A missing key or
            // another type throws inside the coroutine, not back to the caller.
            dataSource?.writePassCode(map["PASSWORD_LOCK"] as String)
            dataSource?.writeWipePassCode(map["DELETE_APP_DATA_CODE"] as String)
            dataSource?.setAutoLockStatus(map["AUTO_LOCK_PASS_CODE_STATUS"] as Int)
            dataSource?.fixBackGroundTime(map["BACKGROUND_TIME"] as Long)
        }
    }

    fun resetPassCodeLockDataByOldUsers() {
        GlobalScope.launch {
            dataSource?.resetPassCodeLockDataByOldUsers()
        }
    }

    fun setManualLock(state: Boolean) {
        dataSource?.setAppLockedManual(state)
    }


    /**
     * Returns true while the app counts as unlocked, with no data source, with auto-lock off, or
     * with the passcode disabled. Returns false when manually locked or once the interval has
     * elapsed.
     */
    fun showNotification(): Boolean {
        if (appLocked) return true
        val dataSource = dataSource ?: return true
        val readAutoLockStatus = dataSource.readAutoLockStatus()
        val alreadyLocked = dataSource.readAppLockedManual()
        if (alreadyLocked) return false
        return if (readAutoLockStatus == AutoLockAppStatus.TURN_OFF.ordinal) {
            true
        } else {
            if (!passCodeEnable) return true
            val readLastBackGroundTime = dataSource.readLastBackGroundTime()
            val autoLockStatusData =
                AutoLockAppStatus.getType(readAutoLockStatus)!!
            readLastBackGroundTime + getTimeMils(autoLockStatusData) > System.currentTimeMillis()
        }
    }
}
