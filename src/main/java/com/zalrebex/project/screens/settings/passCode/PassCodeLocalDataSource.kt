/*
 * Keeps the passcode lock settings in StorageService under fixed string keys. Every value is
 * written as text through setSettings and read back through a typed getter with a default of
 * false, 0 or an empty string, so anything that was never set reads as off, zero or empty. The
 * sync and suspend readers of a setting use the same key and default. turnOffPassCode clears
 * several related keys in one call. resetPassCodeLockDataByOldUsers copies the same keys from
 * ZangiConfigurationService into StorageService and then resets the entries in
 * ZangiConfigurationService.
 */
package com.zalrebex.project.screens.settings.passCode

import com.zalrebex.project.core.data.passCodeData.PassCodeDataSource
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService

class PassCodeLocalDataSource : PassCodeDataSource {
    override suspend fun readPassCode(): String? {
        // The empty-string default and the elvis both make callers get "" rather than null when
        // nothing is stored, even though the declared return type is nullable.
        return StorageService.getStringSetting("PASSWORD_LOCK","") ?: ""
    }

    override suspend fun readWipePassCode(): String? {
        // This reader has no elvis, unlike readPassCode, so a null from getStringSetting reaches
        // the caller unchanged.
        return StorageService.getStringSetting("DELETE_APP_DATA_CODE","")
    }

    /**
     * The code is stored as given, with no length or format check. Enabling the lock is a separate
     * call to turnOnPassCode.
     */
    override suspend fun writePassCode(passCode: String) {
        StorageService.setSettings("PASSWORD_LOCK", passCode)
    }

    override suspend fun writeWipePassCode(wipePassCode: String) {
        StorageService.setSettings("DELETE_APP_DATA_CODE", wipePassCode)
    }

    override suspend fun turnOnPassCode() {
        // The flag is stored as the text "true", and passCodeIsEnable reads it through
        // getBooleanSetting, so both must keep using the same key.
        StorageService.setSettings("PASSWORD_LOCK_ENABLE", "true")
    }

    override fun passCodeIsEnable(): Boolean {
        return StorageService.getBooleanSetting("PASSWORD_LOCK_ENABLE", false)
    }

    /**
     * Reads the same key and default as passCodeIsEnable. Being suspend adds no thread switch of
     * its own here.
     */
    override suspend fun passCodeIsEnableAsync(): Boolean {
        return StorageService.getBooleanSetting("PASSWORD_LOCK_ENABLE", false)
    }



    /**
     * Disabling the lock also empties the stored passcode, turns the wipe option off and resets
     * the auto-lock status to 0. The wipe code under DELETE_APP_DATA_CODE is left in place.
     */
    override suspend fun turnOffPassCode() {
        StorageService.setSettings("PASSWORD_LOCK_ENABLE", "false")
        StorageService.setSettings("PASSWORD_LOCK","")
        StorageService.setSettings("DELETE_APP_DATA_ENABLE","false")
        StorageService.setSettings("AUTO_LOCK_PASS_CODE_STATUS", "0")
    }

    override suspend fun turnOnWipePassCode() {
        StorageService.setSettings("DELETE_APP_DATA_ENABLE", "true")
    }

    override fun wipePassCodeIsEnable(): Boolean {
        return StorageService.getBooleanSetting("DELETE_APP_DATA_ENABLE", false)
    }

    override suspend fun wipePassCodeIsEnableAsync(): Boolean {
        return StorageService.getBooleanSetting("DELETE_APP_DATA_ENABLE", false)
    }

    /**
     * Only the flag changes here, and the stored wipe code is kept.
     */
    override suspend fun turnOffWipePassCode() {
        StorageService.setSettings("DELETE_APP_DATA_ENABLE", "false")
    }

    override suspend fun setAutoLockStatus(status: Int) {
        // The status is stored as decimal text, so 3 becomes "3". The readers return 0 while
        // nothing is stored.
        StorageService.setSettings("AUTO_LOCK_PASS_CODE_STATUS", status.toString())
    }

    override suspend fun readAutoLockStatusAsync(): Int {
        return StorageService.getIntSetting("AUTO_LOCK_PASS_CODE_STATUS", 0)
    }

    override fun readAutoLockStatus(): Int {
        return StorageService.getIntSetting("AUTO_LOCK_PASS_CODE_STATUS",0)
    }

    /**
     * The value is stored as given in decimal text. readLastBackGroundTime returns 0 until this
     * has been called once.
     */
    override suspend fun fixBackGroundTime(time: Long) {
        StorageService.setSettings("BACKGROUND_TIME", time.toString())
    }

    override fun readLastBackGroundTime(): Long {
        return StorageService.getLongSetting("BACKGROUND_TIME",0)
    }

    override suspend fun readLastBackGroundTimeAsync(): Long {
        return StorageService.getLongSetting("BACKGROUND_TIME",0)
    }

    /**
     * Reads all nine values from ZangiConfigurationService. Only if the lock flag or the wipe flag
     * is true there does it copy them into StorageService and then reset the old entries. The copy
     * runs before the reset, so a stop between the two leaves the values in both stores rather
     * than in neither.
     */
    override suspend fun resetPassCodeLockDataByOldUsers() {
        val passCodeEnableValue = ZangiConfigurationService.getBoolean("PASSWORD_LOCK_ENABLE", false)
        val wipePassCodeEnableValue = ZangiConfigurationService.getBoolean("DELETE_APP_DATA_ENABLE", false)
        // Null strings become "" so setSettings always receives a non-null value.
        val passCodeValue = ZangiConfigurationService.getString("PASSWORD_LOCK", "") ?: ""
        val wipePassCodeValue = ZangiConfigurationService.getString("DELETE_APP_DATA_CODE", "") ?: ""
        val autoLockStatusValue = ZangiConfigurationService.getInt("AUTO_LOCK_PASS_CODE_STATUS", 0)
        val backgroundTimeValue = ZangiConfigurationService.getLong("BACKGROUND_TIME", 0)
        val appLockedManualValue = ZangiConfigurationService.getBoolean("APP_LOCKED_MANUAL", false)
        val wrongPassCodeSetCountValue = ZangiConfigurationService.getInt("WRONG_PASS_CODE_SET_COUNT", 0)
        val wrongPassCodeTimerMillsUntilFinishedValue = ZangiConfigurationService.getLong("WRONG_PASS_CODE_TIMER_MILS_UNTIL_FINISHED", 0)

        // With both flags false nothing moves, even if other keys hold non-default values. For
        // example, a WRONG_PASS_CODE_SET_COUNT of 2 stays only in ZangiConfigurationService.
        if(passCodeEnableValue || wipePassCodeEnableValue){
            StorageService.setSettings("PASSWORD_LOCK_ENABLE", passCodeEnableValue.toString())
            StorageService.setSettings("DELETE_APP_DATA_ENABLE", wipePassCodeEnableValue.toString())
            StorageService.setSettings("PASSWORD_LOCK", passCodeValue)
            StorageService.setSettings("DELETE_APP_DATA_CODE", wipePassCodeValue)
            StorageService.setSettings("AUTO_LOCK_PASS_CODE_STATUS", autoLockStatusValue.toString())
            StorageService.setSettings("BACKGROUND_TIME", backgroundTimeValue.toString())
            StorageService.setSettings("APP_LOCKED_MANUAL", appLockedManualValue.toString())
            StorageService.setSettings("WRONG_PASS_CODE_SET_COUNT", wrongPassCodeSetCountValue.toString())
            StorageService.setSettings("WRONG_PASS_CODE_TIMER_MILS_UNTIL_FINISHED", wrongPassCodeTimerMillsUntilFinishedValue.toString())

            // These are the same defaults the StorageService readers use. After this, the old
            // store reads as unset, and a later call sees both flags false and does nothing.
            ZangiConfigurationService.putBoolean("PASSWORD_LOCK_ENABLE", false, true)
            ZangiConfigurationService.putBoolean("DELETE_APP_DATA_ENABLE", false, true)
            ZangiConfigurationService.putString("PASSWORD_LOCK", "", true)
            ZangiConfigurationService.putString("DELETE_APP_DATA_CODE", "", true)
            ZangiConfigurationService.putInt("AUTO_LOCK_PASS_CODE_STATUS", 0, true)
            ZangiConfigurationService.putLong("BACKGROUND_TIME", 0, true)
            ZangiConfigurationService.putBoolean("APP_LOCKED_MANUAL", false, true)
            ZangiConfigurationService.putInt("WRONG_PASS_CODE_SET_COUNT", 0, true)
            ZangiConfigurationService.putLong("WRONG_PASS_CODE_TIMER_MILS_UNTIL_FINISHED", 0, true)
        }
    }

    override fun readAppLockedManual(): Boolean {
        return StorageService.getBooleanSetting("APP_LOCKED_MANUAL", false)
    }

    /**
     * Written as "true" or "false"; readAppLockedManual defaults to false.
     */
    override fun setAppLockedManual(appIsLocked: Boolean) {
        StorageService.setSettings("APP_LOCKED_MANUAL", appIsLocked.toString())
    }

    override fun readWrongPassCodeSetCount(): Int {
        return StorageService.getIntSetting("WRONG_PASS_CODE_SET_COUNT",0)
    }

    /**
     * Stored with no range check, so any Int is written as given.
     */
    override fun writeWrongPassCodeSetCount(value: Int) {
        StorageService.setSettings("WRONG_PASS_CODE_SET_COUNT", value.toString())
    }

    override fun readWrongPassCodeTimerMillsUntilFinished(): Long {
        return StorageService.getLongSetting("WRONG_PASS_CODE_TIMER_MILS_UNTIL_FINISHED",0)
    }

    override fun writeWrongPassCodeTimerMillsUntilFinished(value: Long) {
        StorageService.setSettings("WRONG_PASS_CODE_TIMER_MILS_UNTIL_FINISHED", value.toString())
    }
}
