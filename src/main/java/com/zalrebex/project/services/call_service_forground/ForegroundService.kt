/*
 * Runs the call notification as an Android foreground service. A start request arrives either
 * through onStartCommand or onUnbind with the action STARTFOREGROUND_ACTION, or through onCreate
 * reading the companion's static intent. Each path goes into startForegroundAction, which caches
 * the intent's extras and then has createNotification build the notification from Engine and
 * promote the service. The companion's sharedInstance weakly tracks the running service: onCreate
 * stops an older live instance, and stopForegroundAction clears the reference before stopping.
 * Binding or rebinding also stops the service.
 */
package com.zalrebex.project.services.call_service_forground

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import android.util.Log

import com.zalrebex.project.Engine
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.utils.NotificationCenter

import java.lang.ref.WeakReference

class ForegroundService : Service() {
    private var notificationId: Int = 0
    private var drawableId: Int = 0
    private var notificationText: String? = null

    /**
     * Sets CALL_FORGROUND_CHANEL_IS_EXIST to false in the private "NOTIFICATION" preferences,
     * asynchronously via apply. It runs before each rebuild of the notification and when no
     * notification could be built.
     */
    private fun changeForGroundNotificationShared() {
        val sp = baseContext.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
        with(sp.edit()) {
            putBoolean("CALL_FORGROUND_CHANEL_IS_EXIST", false)
            apply()
        }
    }

    private fun createNotification(id: Int, drawableId: Int, text: String?) {
        // Only these two ids lead to a notification. Any other id does nothing, including the
        // default 0 used when no extras were ever received.
        if (id == 19833892 || id == 19833898) {
            var notification = Engine.getInstance().getCallNotification(id, drawableId, text)
            if (notification != null) {
               // On API 26+, a blank channelId or an unregistered channel makes the code reset the
               // flag and build the notification again. That second result is used as is, even if
               // it is null.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                   if (!TextUtils.isEmpty(notification.channelId)) {
                       if (SystemServiceManager.getNotificationManager()!!.getNotificationChannel(notification.channelId) == null) {
                           changeForGroundNotificationShared()
                           SystemServiceManager.getNotificationManager()
                           notification = Engine.getInstance().getCallNotification(id, drawableId, text)
                       }
                   } else {
                       changeForGroundNotificationShared()
                       SystemServiceManager.getNotificationManager()
                       notification = Engine.getInstance().getCallNotification(id, drawableId, text)
                   }
               }
            }
            try {
                if (notification != null) {
                    // The foreground id is always 101, whatever id was passed in. If
                    // startForeground throws, the error is only logged (when it has a message),
                    // and the service keeps running without being promoted.
                    startForeground(101, notification)
                    Log.i(TAG, "ForegroundService startForeground  is ok")
                } else {
                    changeForGroundNotificationShared()
                }
            } catch (e: Exception) {
                e.localizedMessage?.let {
                    Log.e(TAG, it)
                }

            }
        }
    }

    /**
     * Cached fields are replaced only when STOPFOREGROUND_NOTIFICATION_ID is present. Otherwise
     * the previous id, drawable and text are used again.
     */
    private fun startForegroundAction(intent: Intent) {
        if (intent.hasExtra("STOPFOREGROUND_NOTIFICATION_ID")) {
            notificationId = intent.getIntExtra("STOPFOREGROUND_NOTIFICATION_ID", 0)
            drawableId = intent.getIntExtra("STOPFOREGROUND_DRAWABLE_ID", 0)
            notificationText = intent.getStringExtra("STOPFOREGROUND_NOTIFICATION_TEXT")
        }
        createNotification(notificationId, drawableId, notificationText)
        Log.i(TAG, "Received Start Foreground Intent " )
    }

    override fun onCreate() {
        super.onCreate()
        // An earlier instance that is still reachable is stopped first, so only one instance stays
        // tracked.
        if (ForegroundService.sharedInstance?.get() != null) {
            ForegroundService.sharedInstance?.get()?.stopForegroundAction();
        }
        ForegroundService.sharedInstance = WeakReference(this)

        // Elvis binds tighter than ==, so a null intent or action compares as "" and nothing
        // starts.
        if (ForegroundService.intent?.action ?: "" == "STARTFOREGROUND_ACTION") {
            startForegroundAction(ForegroundService.intent!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.removeObserver(this)
        Log.i(TAG, "In onDestroy");
    }

    /**
     * Returns START_STICKY only for the start action, so the system may recreate the service.
     * Other intents get START_STICKY_COMPATIBILITY.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i(TAG, "Start Foreground service")
        sharedInstance = WeakReference(this);
        if (intent?.action != null && intent.action == "STARTFOREGROUND_ACTION") {
            startForegroundAction(intent)
            return START_STICKY
        }
        return START_STICKY_COMPATIBILITY
    }

    /**
     * Returning true asks the system to call onRebind on a later bind, and onRebind stops the
     * service.
     */
    override fun onUnbind(intent: Intent): Boolean {
        if (intent.action != null && intent.action == "STARTFOREGROUND_ACTION") {
            startForegroundAction(intent)
        }
        return true
    }

    /**
     * Clearing sharedInstance first keeps later onCreate calls from stopping an instance that is
     * already stopping. stopForeground(true) also removes the notification.
     */
    fun stopForegroundAction() {
        Log.i(TAG, "Received Stop Foreground Intent")
        ForegroundService.sharedInstance = null
        stopForeground(true)
        stopSelf()
    }

    override fun onBind(intent: Intent): IBinder? {
        stopForegroundAction();
        return null
    }

    override fun onRebind(intent: Intent) {
        return stopForegroundAction();
    }

    companion object {
        /**
         * A weak reference, so the companion does not keep a destroyed service in memory. The
         * intent below is read by onCreate.
         */
        var sharedInstance: WeakReference<ForegroundService>? = null;
        var intent: Intent? = null
    }
}
