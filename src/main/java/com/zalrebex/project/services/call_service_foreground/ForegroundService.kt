/*
 * Puts this service into the foreground using a Notification passed in the start intent. It acts
 * only on the "ACTION_START_FOREGROUND" action; any other action, or a null intent, stops it. The
 * foreground service type depends on the API level, and notification_type 2 can add microphone and
 * camera types when those permissions are granted. A missing notification or a startForeground
 * exception also routes to stopService, which returns START_NOT_STICKY, while a successful start
 * returns START_STICKY.
 */
package com.zalrebex.project.services.call_service_foreground

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat

import com.zalrebex.project.core.utils.Log

class ForegroundService : Service() {
    /**
     * Binding is not supported; clients can only start the service.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * After a START_STICKY restart the system may pass a null intent, whose null action falls to
     * the else branch and stops the service.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i("ForegroundService", "Start ForegroundService service")
        when (intent?.action) {
            "ACTION_START_FOREGROUND" -> {
                // API 33 and later use the typed getParcelableExtra; older versions use the
                // untyped overload.
                val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra("notification", Notification::class.java)
                } else {
                    intent.getParcelableExtra<Notification>("notification")
                }
                // Defaults to -1 when absent, so only an explicit 2 adds the extra types.
                val notificationType = intent.getIntExtra("notification_type", -1)
                if (notification != null) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // With type 2 and both permissions granted, the flags become
                            // PHONE_CALL or MICROPHONE or CAMERA; without permissions they stay
                            // PHONE_CALL.
                            var serviceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL
                            if (notificationType == 2) {
                                val hasRecordAudio = ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) == android.content.pm.PackageManager.PERMISSION_GRANTED
                                if (hasRecordAudio) {
                                    serviceType = serviceType or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                                }
                                val hasCamera = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED
                                // API 34 and later also require FOREGROUND_SERVICE_CAMERA; earlier
                                // versions treat it as granted.
                                val hasCameraForegroundPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.FOREGROUND_SERVICE_CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED
                                } else {
                                    true
                                }
                                if (hasCamera && hasCameraForegroundPermission) {
                                    serviceType = serviceType or ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA
                                }
                            }
                            // All three branches use notification id 101.
                            startForeground(101, notification, serviceType)
                            Log.i("ForegroundService", "Start In Call ForegroundService service")
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Log.i("ForegroundService", "Start Phone Call ForegroundService service")
                            startForeground(101, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL)
                        } else {
                            Log.i("ForegroundService", "Start Old Phone Call ForegroundService service")
                            startForeground(101, notification)
                        }

                        Log.i("ForegroundService", "ForegroundService startForeground is ok")
                    } catch (e: Exception) {
                        Log.e("ForegroundService", "Error starting foreground service", e)
                        return stopService()
                    }

                    Log.i("ForegroundService", "Received Start ForegroundService Intent ")
                } else {
                    Log.e("ForegroundService", "Notification is null. Foreground service not started.")
                    return stopService()
                }
            }
            else -> {
                return stopService()
            }
        }

        // Lets the system recreate the service after it is killed.
        return START_STICKY
    }

    /**
     * stopForeground(true) removes the notification before stopSelf. Callers return the
     * START_NOT_STICKY result straight from onStartCommand so the system does not restart the
     * service.
     */
    private fun stopService(): Int {
        stopForeground(true)
        stopSelf()
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("ForegroundService", "In onDestroy")
    }
}
