/*
 * Backs the unlock screen. checkCode compares the entered code first with the stored passcode,
 * then with the wipe code if wipe is enabled, and either unlocks, wipes data or counts a failure.
 * The repository may be null; then reads give null and writes do nothing. The wrong-attempt count
 * is held both in wrongPassCodeSatedCount and in the repository, and setWrongPassCodeSetCount
 * updates both.
 */
package com.zalrebex.project.screens.settings.passCode

import com.zalrebex.project.MainActivity
import com.zalrebex.project.core.data.passCodeData.PassCodeRepository
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.services.PassCodeController
import com.zalrebex.project.utils.ProgressDialogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.File

class UnLockAppActivityViewModel(val repository: PassCodeRepository?) {
    /**
     * Seeded from the repository when the view model is created, so failures stored earlier still
     * count.
     */
    var wrongPassCodeSatedCount: Int = repository?.getWrongPassCodeSetCount() ?: 0

    private fun getPassCode():String? {
        // runBlocking holds the calling thread until the suspend read returns, which lets
        // checkCode compare the codes synchronously.
        return runBlocking {
            repository?.getPassCode() ?: null
        }
    }

    private fun getWipePassCode():String?{
        return runBlocking{
            repository?.getWipePassCode() ?: null
        }
    }

    private fun wipePassCodeIsEnable():Boolean?{
        return runBlocking{
            repository?.wipePassCodeIsEnable() ?: null
        }
    }

    fun changePassCodeEnabled(){
        GlobalScope.launch {
            repository?.disablePassCode()
        }
    }

    /**
     * The passcode check comes first, so if the wipe code equals the passcode, the unlock branch
     * runs and no wipe happens.
     */
    fun checkCode(code: String?, finishActivity: () -> Unit, callBack: () -> Unit, showProgress: () -> Unit){
        if (code == getPassCode()){
            MainActivity.getInstance()?.get()?.changeUIVisibilityIfPasscodeEnabled(isEnabled = false)
            PassCodeController.changeAppLockStatus(true)
            repository?.setAppLockedManual(false)
            // Clearing the count and the timer on success makes the next failure start from zero.
            setWrongPassCodeSetCount(0)
            storeTimerMillsUntilFinished(0)
            finishActivity.invoke()
        } else {
            if (wipePassCodeIsEnable() == true && code == getWipePassCode()){
                showProgress.invoke()
                // The wipe runs in GlobalScope away from the caller's thread, after showProgress.
                // Only the last UI steps switch to Dispatchers.Main, and finishActivity runs after
                // the data is cleared and the directory is deleted.
                GlobalScope.launch {
                    StorageService.clearAllImportantData()
                    val cb = NotificationCenter
                    cb.postNotificationName(NotificationCenter.NotificationType.UPDATE_ALL_CONVERSATIONS,null)
                    cb.postNotificationName(NotificationCenter.NotificationType.UPDATE_RECENT_LIST,null)
                    cb.postNotificationName(NotificationCenter.NotificationType.CONTACT_LIST_CHANGED,null)
                    ZangiFileUtils.deleteDirectory(File(PathManager.ZANGI_DIR))
                    ZangiProfileServiceImpl.getInstance().editOrAddProfile("", "", "", false)
                    repository?.setAppLockedManual(false)
                    setWrongPassCodeSetCount(0)
                    storeTimerMillsUntilFinished(0)
                    withContext(Dispatchers.Main) {
                        MainActivity.getInstance()?.get()?.changeUIVisibilityIfPasscodeEnabled(isEnabled = false)
                        ProgressDialogUtils.dismissCurrentDialog()
                        finishActivity.invoke()
                    }
                }
            } else {
                // A failure counts only when the entry's length matches the stored passcode's.
                // With a 4-digit passcode, a 3-digit entry does nothing, while a wrong 4-digit
                // entry increments the count and calls callBack.
                if (code?.length == getPassCode()?.length){
                    wrongPassCodeSatedCount++
                    callBack.invoke()
                }
            }
        }
    }

    fun getLastBgTime(): Long? = repository?.getLastBackGroundTime()
    fun getTimerMillsUntilFinished(): Long? = repository?.getWrongPassCodeTimerMillsUntilFinished()

    fun setWrongPassCodeSetCount(value : Int){
        // The field and the stored value are set together so that they stay equal.
        wrongPassCodeSatedCount =  value
        repository?.setWrongPassCodeSetCount(value)
    }

    /**
     * Only the repository is updated here; no field in this class holds the timer.
     */
    fun storeTimerMillsUntilFinished(value: Long) {
        repository?.setWrongPassCodeTimerMillsUntilFinished(value)
    }
}
