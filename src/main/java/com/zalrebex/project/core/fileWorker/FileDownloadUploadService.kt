/*
 * Started service that only holds foreground state during file transfers and does no work itself.
 * An ACTION_START_FOREGROUND intent with a Notification extra named "notification" promotes it to
 * foreground under SERVICE_ID. An ACTION_STOP_FOREGROUND intent drops the notification and stops
 * the service. A null intent or any other action returns START_NOT_STICKY and changes nothing.
 */
package com.zalrebex.project.core.fileWorker

import android.annotation.SuppressLint
import android.app.Notification
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import androidx.core.app.ServiceCompat

import com.zalrebex.project.core.utils.Log

class FileDownloadUploadService : Service() {

    /**
     * Returning null means the service can only be started, not bound.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("FileDownloadUploadService", "In onDestroy")
    }

    @SuppressLint("NewApi")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i("FileDownloadUploadService", "Start FileDownloadUploadService service")
        when (intent?.action) {
            "ACTION_STOP_FOREGROUND" -> {
                // Passing true also removes the notification.
                stopForeground(true)
                stopSelf()
            }
            "ACTION_START_FOREGROUND" -> {
                try {
                    val notification: Notification?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        notification =
                            intent.getParcelableExtra(
                                "notification",
                                Notification::class.java
                            )
                    } else {
                        notification = intent.getParcelableExtra("notification")
                    }
                    // Without a notification, the method returns before startForeground is called.
                    if (notification == null) {
                        return Service.START_NOT_STICKY
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // From Android 10 the data-sync type is passed, and it must match the
                            // type declared for this service in the manifest.
                            startForeground(SERVICE_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
                        } else {
                            startForeground(SERVICE_ID, notification)
                        }
                        Log.i("FileDownloadUploadService", "FileDownloadUploadService startForeground is ok")
                    }
                } catch (e: Exception) {
                    // A failure is only logged, and control still reaches the START_STICKY return.
                    Log.e("FileDownloadUploadService", "Error starting foreground service", e)
                }
                Log.i("FileDownloadUploadService", "Received Start FileDownloadUploadService Intent")
                // START_STICKY is returned even if startForeground failed. If the system recreates
                // the service with a null intent, the action matches no branch and the method
                // returns START_NOT_STICKY.
                return Service.START_STICKY
            }
        }
        return Service.START_NOT_STICKY
    }

    companion object {
        /**
         * Notification id passed to startForeground, and it must not be zero.
         */
        private const val SERVICE_ID = 103
    }
}
