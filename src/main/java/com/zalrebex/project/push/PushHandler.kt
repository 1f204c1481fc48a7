/*
 * Routes incoming push payloads by their "status" value. onMessageReceived passes the payload and
 * the sender to onReceive, which checks the sender value as regId and drops the push when it is
 * null. handlePushIntent reads the status, but only while LoginManager.autoLogin is set, and takes
 * a timed wake lock for recognized statuses. Message-type statuses go to
 * NotificationService.didReceive and "Call" goes to didReciveCall. Anything else, including an
 * empty status, calls SignalingService.wakeFromPush.
 */
package com.zalrebex.project.push

import com.zalrebex.project.core.managers.DeviceManager
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiConfigurationEntry
import com.zalrebex.project.managers.LoginManager

private const val TAG = "PushHandler"

object PushHandler {

    private fun onReceive(intent: Map<*, *>?, regId: String?) {
        Log.i(TAG, "BT - > FCM/firebase DATA onReceive  intent = $intent")
        // A null regId ends handling before any wake lock or dispatch; the stored PROPERTY_REG_ID
        // is only logged here.
        if (regId == null) {
            Log.e(TAG, "BT -> !!!!!Invalid Device Token old " + ZangiConfigurationService.getString(ZangiConfigurationEntry.PROPERTY_REG_ID, null))
            return
        }

        // The status stays empty when intent is null or the user is not auto-logged-in, so those
        // cases fall through to the signaling wake-up branch.
        var ststus = ""
        intent?.let {
            ststus = handlePushIntent(it)
        }
        Log.i(TAG, "BT -> PING-PONG onReceive END  intent = $intent")
        Log.i(TAG, "BT -> PING-PONG onReceive END  ststus = $ststus")

        // The three predicates match disjoint values and ignore case, so "txt" counts as a message
        // and "CALL" as a call.
        if (isMessagePush(ststus)) {
            Log.i(TAG, "BT -> MessagePush")
            NotificationService.didReceive(intent)
        } else if (isCallPush(ststus)) {
            NotificationService.didReciveCall(intent)
        } else {
            Log.i(TAG, "BT -> not MessagePush")
            SignalingService.wakeFromPush()
        }
    }

    fun onMessageReceived(from: String?, jsonParams: Map<*, *>?) {
        Log.i(TAG, "BT - > onMessageReceived start")
        onReceive(jsonParams, from)
        Log.i(TAG, "BT - > onMessageReceived Finish")
    }

    private fun handlePushIntent(intent: Map<*, *>): String {
        if (!LoginManager.autoLogin) {
            Log.e(TAG, "recived push from server, when app not log in")
            return ""
        }
        // A missing status becomes "", which matches none of the predicates.
        val status : String? = intent["status"] as String?
        var statusValue = ""
        if (status != null) {
            statusValue = status
        }

        Log.i(TAG, "BT -> !!!!!GCM message status= $statusValue")

        // The lock is taken before the status is returned, so it is already held when onReceive
        // dispatches.
        acquireLockIfNeeded(statusValue)

        return statusValue
    }

    private fun acquireLockIfNeeded(status: String) {
        // "NewUser" and "Missed" also get a lock, but onReceive sends them to
        // SignalingService.wakeFromPush.
        if (isNewUserPush(status) || isCallPush(status) || isMissedPush(status) || isMessagePush(status)) {
            acquireLockForDevice()
        } else {
            Log.i(TAG, "BT -> Unnormal push WAAAARRRRRRRRRNNNNIIIIIIINNNNNNGGGGGGGGGGGGGGGGGG")
        }
    }

    private fun acquireLockForDevice() {
        val deviceManager = DeviceManager
        // Xiaomi, Huawei and Asus devices get a full wake lock and all others a partial one, both
        // for 5000 ms.
        if (deviceManager.isXiaomi() || deviceManager.isHuawei() || deviceManager.isAsus()) {
            SystemServiceManager.acquireFullWakeLock(5000)
            Log.i(TAG, "BT -> FULL WAKE LOCK REQUESTED")
        } else {
            SystemServiceManager.acquirePowerLock(5 * 1000)
            Log.i(TAG, "BT -> PARTIAL WAKE LOCK REQUESTED")
        }

        Log.i(TAG, String.format("BT ->  Signaling registered =%b", SignalingService.isRegistered))
    }

    private fun isNewUserPush(status: String) = "NewUser".equals(status, true)

    private fun isMessagePush(status: String) = "Message".equals(status, true) || "TXT".equals(status, true) || "Event".equals(status, true)

    private fun isCallPush(status: String) = "Call".equals(status, true)

    private fun isMissedPush(status: String) = "Missed".equals(status, true)
}
