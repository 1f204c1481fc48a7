/*
 * Wraps a pass-code data source and keeps the pass code, the wipe pass code and both enable flags
 * in memory once they are written through this repository. Reads return the in-memory value when
 * it is set. Otherwise they fall through to the data source without storing the result, so only
 * the add, enable and disable methods fill these fields. The manual lock flag, auto-lock status,
 * wrong-attempt count, timer and background time are not held here and always go straight to the
 * data source.
 */
package com.zalrebex.project.core.data.passCodeData

class PassCodeRepository(private val dataSource: PassCodeDataSource) {

    /**
     * Null means nothing has been written through this instance yet, so each read goes to the data
     * source.
     */
    private var passCode: String? = null
    private var wipePassCode: String? = null
    private var passCodeIsEnable: Boolean? = null
    private var wipePassCodeIsEnable: Boolean? = null


    suspend fun passCodeIsEnable(): Boolean {
        return passCodeIsEnable ?: dataSource.passCodeIsEnableAsync()
    }

    suspend fun wipePassCodeIsEnable(): Boolean {
        return wipePassCodeIsEnable ?: dataSource.wipePassCodeIsEnableAsync()
    }

    fun setAppLockedManual(isLocked: Boolean) {
        dataSource.setAppLockedManual(isLocked)
    }

    fun getAppLockedManual(): Boolean {
        return dataSource.readAppLockedManual()
    }

    suspend fun getPassCode(): String? {
        return passCode ?: dataSource.readPassCode()
    }

    suspend fun getWipePassCode(): String? {
        return wipePassCode ?: dataSource.readWipePassCode()
    }

    /**
     * The stored integer is read as an AutoLockAppStatus ordinal; for example 1 yields
     * AFTER_FIVE_MINUTE, and 7 or null yields null.
     */
    suspend fun getAutoLockStatus(): AutoLockAppStatus? {
        return AutoLockAppStatus.getType(dataSource.readAutoLockStatusAsync())
    }

    suspend fun setAutoLockStatus(status: Int) {
        dataSource.setAutoLockStatus(status)
    }

    fun getWrongPassCodeSetCount(): Int {
        return dataSource.readWrongPassCodeSetCount()
    }

    fun setWrongPassCodeSetCount(count: Int) {
        return dataSource.writeWrongPassCodeSetCount(count)
    }

    fun getWrongPassCodeTimerMillsUntilFinished(): Long {
        return dataSource.readWrongPassCodeTimerMillsUntilFinished()
    }

    fun setWrongPassCodeTimerMillsUntilFinished(millsUntilFinished: Long) {
        return dataSource.writeWrongPassCodeTimerMillsUntilFinished(millsUntilFinished)
    }

    fun getLastBackGroundTime(): Long {
        return dataSource.readLastBackGroundTime()
    }

    suspend fun addPassCode(passCode: String) {
        // The field is set before the write, so later reads on this instance return the new code
        // even if the data source write throws.
        this.passCode = passCode
        dataSource.writePassCode(passCode)
    }

    suspend fun addWipePassCode(wipePassCode: String) {
        this.wipePassCode = wipePassCode
        dataSource.writeWipePassCode(wipePassCode)
    }

    suspend fun enablePassCode() {
        // Set before the data source call, so passCodeIsEnable() reports true from memory from now
        // on.
        passCodeIsEnable = true
        dataSource.turnOnPassCode()
    }

    suspend fun enableWipePassCode() {
        wipePassCodeIsEnable = true
        dataSource.turnOnWipePassCode()
    }

    suspend fun disablePassCode() {
        passCodeIsEnable = false
        dataSource.turnOffPassCode()
    }

    suspend fun disableWipePassCode() {
        wipePassCodeIsEnable = false
        dataSource.turnOffWipePassCode()
    }

}
