/*
 * Receives Firebase data pushes and passes each sender and data map to PushHandler. onReceive
 * handles one push. It stops early when no registration ID is stored or no message is given.
 * Otherwise it takes a wake lock suited to the device maker, but only when auto-login is on and
 * the status is Call, Message or Missed. It then wakes signaling and schedules removal of the
 * notification if the sender's chat is muted.
 */
package com.zalrebex.project.push

import android.app.NotificationManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.managers.DeviceManager
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiMuteService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiConfigurationEntry
import com.zalrebex.project.managers.LoginManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

private const val TAG = "FireBaseListener"

class FireBaseListener : FirebaseMessagingService() {
    var ctx: Context? = null
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    override fun onMessageReceived(message: RemoteMessage) {
        Log.i(TAG, "BT - > onMessageReceived start")
        super.onMessageReceived(message)
        // The message's sender and data map go to PushHandler unchanged; this method adds only
        // logging around the call.
        PushHandler.onMessageReceived(message.from, message.data)
        Log.i(TAG, "BT - > onMessageReceived Finish")
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    fun acquireLockForDevice() {
        // Xiaomi, Huawei and Asus devices get a full wake lock and all others a partial one, both
        // with the same 5000 argument.
        if (DeviceManager.isXiaomi() || DeviceManager.isHuawei() || DeviceManager.isAsus()) {
            SystemServiceManager.acquireFullWakeLock(5000)
            Log.i(TAG, "BT -> FULL WAKE LOCK REQUESTED")
        } else {
            SystemServiceManager.acquirePowerLock(5000)
            Log.i(TAG, "BT -> PARTIAL WAKE LOCK REQUESTED")
        }
        Log.i(TAG, String.format("BT -> Signaling registered =%b", SignalingService.isRegistered()))
    }

    fun onReceive(context: Context, intent: Map<*,*>, message: String?) {
        Log.i(TAG, "BT - > FCM/firebase DATA onReceive  intent = $intent")
        ctx = context
        // A missing registration ID counts as logged out, so the method returns before signaling
        // is woken or any notification is cleared.
        if (ZangiConfigurationService.getString(ZangiConfigurationEntry.PROPERTY_REG_ID, null) == null) {
            Log.e(TAG, "BT -> !!!!!Device ID is NULL logged out")
            return
        }
        if (message == null) {
            Log.e(TAG, "BT -> !!!!!Invalid Device Token old " + ZangiConfigurationService.getString(ZangiConfigurationEntry.PROPERTY_REG_ID, null))
            return
        } else {
            // With autoLogin off no lock is taken, yet signaling is still woken and the mute check
            // still runs.
            if (LoginManager.autoLogin) {
                Log.i(TAG, "BT -> !!!!!GCM message status= " + intent["status_zangi"])
                // Matching ignores case, so "call" or "CALL" also match; the cast expects a String
                // or null under this key.
                if ("Call".equals(intent["status_zangi"] as String?, ignoreCase = true)) {
                    acquireLockForDevice()
                } else if ("Message".equals(intent["status_zangi"] as String?, ignoreCase = true)) {
                    acquireLockForDevice()
                } else if ("Missed".equals(intent["status_zangi"] as String?, ignoreCase = true)) {
                    acquireLockForDevice()
                } else {
                    Log.i(TAG, "BT -> Unnormal push WAAAARRRRRRRRRNNNNIIIIIIINNNNNNGGGGGGGGGGGGGGGGGG")
                }
            }
        }
        Log.i(TAG, "BT -> PING-PONG onReceive END  intent = $intent")
        // This is reached for unknown statuses too, after only the warning log.
        SignalingService.wakeFromPush()
        clearPushForDevicePanelIfNeeded(intent)
    }

    // For a muted chat, the posted notification is cancelled shortly afterwards
    private fun clearPushForDevicePanelIfNeeded(intent: Map<*,*>) {
        // When both keys are present, pid wins: pid "A" with contact_name "B" gives "A".
        val contactName = if (intent["pid"] != null) intent["pid"] as String? else intent["contact_name"] as String?
        if (contactName != null) {
            val mute = ZangiMuteService.getInstance().getMute(contactName)
            // A contact with no mute record is treated as not muted.
            val isMuted = mute?.isMuted() ?: false
            if (isMuted) {
                // After the 500 delay on the main handler, only the notification with tag "0" and
                // id 0 is cancelled, and nothing happens if the manager is null.
                MainApplication.mainHandler.postDelayed({
                    val manager = MainApplication.getMainContext().getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
                    manager?.cancel("0", 0)
                }, 500)
            }
        }
    }
}
