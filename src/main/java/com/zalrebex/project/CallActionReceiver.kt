package com.zalrebex.project

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.push.NotificationController

/**
 * Receives the decline button of the incoming call notification (NotificationController's
 * declinePending, extra "action_decline"): the ringing call is declined and the notification
 * removed.
 */
class CallActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (!intent.getBooleanExtra("action_decline", false)) {
            return
        }
        Log.i(TAG, "decline from notification")
        NotificationController.hideCallNotification()
        // hangUpCall declines an incoming call that is not yet accepted.
        AVSession.getActiveSession()?.hangUpCall()
    }

    companion object {
        private const val TAG = "CallActionReceiver"
    }
}
