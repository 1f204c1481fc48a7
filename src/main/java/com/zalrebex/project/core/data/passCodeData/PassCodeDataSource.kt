package com.zalrebex.project.core.data.passCodeData

/**
 * Passcode and wipe passcode are kept apart, and each has its own on/off switch and its own stored
 * code.
 */
interface PassCodeDataSource {

    /**
     * The auto-lock setting is stored as an int code.
     */
    suspend fun setAutoLockStatus(data: Int)

    suspend fun readAutoLockStatusAsync(): Int

    fun readAutoLockStatus(): Int

    suspend fun readLastBackGroundTimeAsync(): Long

    fun readLastBackGroundTime(): Long

    /**
     * Stores appStartTime as the last background time, which readLastBackGroundTime returns.
     */
    suspend fun fixBackGroundTime(appStartTime: Long)

    suspend fun passCodeIsEnableAsync(): Boolean

    fun passCodeIsEnable(): Boolean

    suspend fun readPassCode(): String?

    suspend fun turnOffPassCode()

    suspend fun writePassCode(passcode: String)

    suspend fun turnOnPassCode()

    suspend fun wipePassCodeIsEnableAsync(): Boolean

    fun wipePassCodeIsEnable(): Boolean

    suspend fun readWipePassCode(): String?

    suspend fun turnOffWipePassCode()

    suspend fun writeWipePassCode(passcode: String)

    suspend fun turnOnWipePassCode()

    /**
     * The wrong-attempt count and the remaining lockout time are written synchronously, with no
     * Continuation.
     */
    fun readWrongPassCodeSetCount(): Int

    fun writeWrongPassCodeSetCount(setCount: Int)

    /**
     * Time left in milliseconds, which a lockout timer can resume from.
     */
    fun readWrongPassCodeTimerMillsUntilFinished(): Long

    fun writeWrongPassCodeTimerMillsUntilFinished(timeMills: Long)

    suspend fun resetPassCodeLockDataByOldUsers()

    /**
     * Marks a lock the user started by hand, as distinct from auto-lock.
     */
    fun setAppLockedManual(manual: Boolean)

    fun readAppLockedManual(): Boolean

}
