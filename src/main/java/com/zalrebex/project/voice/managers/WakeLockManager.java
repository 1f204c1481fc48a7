/*
 * Logs wake-lock start and release and broadcasts each through NotificationCenter as an
 * ON_WAKE_LOCK notification carrying TRUE or FALSE.
 */
package com.zalrebex.project.voice.managers;

import android.os.PowerManager;

import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.NotificationCenter;

public final class WakeLockManager {
    public static final WakeLockManager INSTANCE = new WakeLockManager();
    private static PowerManager.WakeLock wakeLock;

    private WakeLockManager() {
    }

    /**
     * Posts FALSE on every call, whatever the wakeLock field holds.
     */
    public static void release() {
        Log.i("WakeLockManager", "wake lock release");
        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.ON_WAKE_LOCK, Boolean.FALSE);
    }

    public static void turnOnWakeLock() {
        Log.i("WakeLockManager", "wake lock start");
        // TRUE is posted only while wakeLock is null; the start log line above is written either
        // way.
        if (wakeLock == null) {
            NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.ON_WAKE_LOCK, Boolean.TRUE);
        }
    }
}
