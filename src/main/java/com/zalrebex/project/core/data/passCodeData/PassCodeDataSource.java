package com.zalrebex.project.core.data.passCodeData;

import kd.Continuation;

/**
 * Passcode and wipe passcode are kept apart, and each has its own on/off switch and its own stored
 * code.
 */
public interface PassCodeDataSource {

    /**
     * The auto-lock setting is stored as an int code.
     */
    public Object setAutoLockStatus(int data, Continuation $completion);

    public Object readAutoLockStatusAsync(Continuation $completion);

    public int readAutoLockStatus();

    public Object readLastBackGroundTimeAsync(Continuation $completion);

    public long readLastBackGroundTime();

    /**
     * Stores appStartTime as the last background time, which readLastBackGroundTime returns.
     */
    public Object fixBackGroundTime(long appStartTime, Continuation $completion);

    public Object passCodeIsEnableAsync(Continuation $completion);

    public boolean passCodeIsEnable();

    public Object readPassCode(Continuation $completion);

    public Object turnOffPassCode(Continuation $completion);

    public Object writePassCode(String passcode, Continuation $completion);

    public Object turnOnPassCode(Continuation $completion);

    public Object wipePassCodeIsEnableAsync(Continuation $completion);

    public boolean wipePassCodeIsEnable();

    public Object readWipePassCode(Continuation $completion);

    public Object turnOffWipePassCode(Continuation $completion);

    public Object writeWipePassCode(String passcode, Continuation $completion);

    public Object turnOnWipePassCode(Continuation $completion);

    /**
     * The wrong-attempt count and the remaining lockout time are written synchronously, with no
     * Continuation.
     */
    public int readWrongPassCodeSetCount();

    public void writeWrongPassCodeSetCount(int setCount);

    /**
     * Time left in milliseconds, which a lockout timer can resume from.
     */
    public long readWrongPassCodeTimerMillsUntilFinished();

    public void writeWrongPassCodeTimerMillsUntilFinished(long timeMills);

    public Object resetPassCodeLockDataByOldUsers(Continuation $completion);

    /**
     * Marks a lock the user started by hand, as distinct from auto-lock.
     */
    public void setAppLockedManual(boolean manual);

    public boolean readAppLockedManual();

}
