/*
 * Reads and changes the lock settings through the repository: the queries block the calling thread
 * with runBlocking, while the writes run in coroutines. Writes launched on mainScope are tied to
 * this ViewModel and are cancelled in onCleared, whereas disablePassCodeLock uses GlobalScope
 * instead.
 */
package com.zalrebex.project.screens.settings.passCode

import com.zalrebex.project.PassCodeViewModel
import com.zalrebex.project.core.data.passCodeData.PassCodeRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class LockPassCodeFragmentViewModel(repository: PassCodeRepository) : PassCodeViewModel(repository) {
    var openLockScreen: Boolean = true
    private val mainScope = CoroutineScope(Dispatchers.Main)

    /**
     * Returns null rather than false when repository is null.
     */
    fun passCodeLockIsEnable(): Boolean? {
        return runBlocking { repository?.passCodeIsEnable() }
    }

    fun wipePassCodeIsEnable(): Boolean? {
        return runBlocking { repository?.wipePassCodeIsEnable() }
    }

    fun disablePassCodeLock() {
        GlobalScope.launch {
            repository?.disablePassCode()
        }
    }

    fun disableWipePassCode() {
        // Dispatchers.IO moves the repository call off the main thread that mainScope would
        // otherwise use.
        mainScope.launch(Dispatchers.IO) {
            repository?.disableWipePassCode()
        }
    }

    override fun onCleared() {
        super.onCleared()
        try {
            mainScope.cancel()
        } catch (e: Exception) {
            // cancellation failures are ignored
        }
    }

    fun getAutoLockStatus(): Int {
        // Reports the enum's ordinal, falling back to 0 when repository or the status is null.
        return runBlocking { repository?.getAutoLockStatus()?.ordinal ?: 0 }
    }

    fun setAutoLockStatus(status : Int) {
        mainScope.launch(Dispatchers.IO) {
            repository?.setAutoLockStatus(status)
        }
    }
}
