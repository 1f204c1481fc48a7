/*
 * Starts and stops one foreground service class through intents, remembering whether it was
 * started, the notification hash that was sent and when the service started. stopService enforces
 * a minimum run time: a stop that comes too early is retried three seconds later on a private
 * handler thread, which calls stopService again until enough time has passed. Start failures are
 * logged and rethrown to the caller.
 */
package com.zalrebex.project.core.fileWorker

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread

import androidx.core.content.ContextCompat

import com.zalrebex.project.core.utils.Log

class ZServiceController<T>(private val serviceClass: Class<T>) {
    var isStarted: Boolean = false
    private var hashOfNotification: Int = 0
    private var foregroundServiceStartTime: Long = System.currentTimeMillis()

    /**
     * The handler on this dedicated thread runs the delayed stop retries.
     */
    private val backgroundHandler = Handler(HandlerThread("ZServiceControllerThread").apply { start() }.looper)

    companion object {
        const val ACTION_START_FOREGROUND = "ACTION_START_FOREGROUND"
        const val ACTION_STOP_FOREGROUND = "ACTION_STOP_FOREGROUND"
        const val NOTIFICATION_INTENT_TYPE = "notification_type"
        const val NOTIFICATION_INTENT_NAME = "notification"
    }

    /**
     * Logs the error and rethrows it, so the caller of startService sees the failure.
     */
    private fun handleServiceStartError(e: Exception) {
        Log.e("ZServiceController", "Error starting foreground service ${serviceClass.javaClass.canonicalName}", e)
        throw e
    }
    /**
     * Example: started at t=0 and stopped at t=1 000 with the 3 000 ms default, the retry at t=4
     * 000 sees 4 000 elapsed and stops the service; a retry that is still too early schedules
     * another one.
     */
    private fun scheduleDelayedStop(context: Context,minServiceTime: Long) {
        backgroundHandler.postDelayed({
            Log.i("ZServiceController", "schedule Delayed Stop ${serviceClass.javaClass.canonicalName}")
            stopBackgroundThread()
            stopService(context, minServiceTime)
        }, 3_000)
    }

    private fun stopBackgroundThread() {
        try {
            backgroundHandler.looper.thread.interrupt()
            Log.d("ZServiceController", "Background thread stopped successfully. ${serviceClass.javaClass.canonicalName}")
        } catch (e: Exception) {
            Log.e("ZServiceController", "Error stopping background thread ${serviceClass.javaClass.canonicalName}", e)
        }
    }

    /**
     * The call is ignored only when the service is started and both the stored hash and the new
     * hash are 0; a non-zero hash always sends a new start intent and restarts the minimum-time
     * clock.
     */
    fun startService(context: Context, notification: Notification? = null, hashOfNotification: Int) {
        synchronized(this){
            if (isStarted && hashOfNotification == this.hashOfNotification && hashOfNotification == 0) {
                Log.e("ZServiceController", "can't start service its already started")
                return
            }
            this.hashOfNotification = hashOfNotification
            isStarted = true
            foregroundServiceStartTime = System.currentTimeMillis()

            val intent = Intent(context, serviceClass)
            intent.action = ACTION_START_FOREGROUND
            intent.putExtra(NOTIFICATION_INTENT_TYPE, hashOfNotification)
            intent.putExtra(NOTIFICATION_INTENT_NAME, notification)

            Log.i("ZServiceController", "startService ... ${serviceClass.javaClass.canonicalName}")
            try {
                val result = ContextCompat.startForegroundService(context, intent)
                Log.i("ZServiceController", "Service started: $result ${serviceClass.javaClass.canonicalName}")
            } catch (e: Exception) {
                handleServiceStartError(e)
            }
        }
    }
    /**
     * Does nothing when the service is not started. The state is reset before the stop intent is
     * sent, so a later startService with hash 0 is not ignored.
     */
    fun stopService(context: Context, minServiceTime: Long = 3_000) {
        synchronized(this){
            if (!isStarted) return

            Log.i("ZServiceController", "stopService ... ${serviceClass.javaClass.canonicalName}")
            val currentTimeMillis = System.currentTimeMillis() - foregroundServiceStartTime
            if (currentTimeMillis >= minServiceTime) {
                isStarted = false
                hashOfNotification = 0
                val intent = Intent(context, serviceClass)
                intent.action = ACTION_STOP_FOREGROUND
                context.stopService(intent)
                Log.i("ZServiceController", "Service stop: $intent  ${serviceClass.javaClass.canonicalName}")
            } else {
                Log.i("ZServiceController", "so early to stop service, schedule Delayed Stop ... ${serviceClass.javaClass.canonicalName}")
                scheduleDelayedStop(context, minServiceTime)
            }
        }

    }
}
