package com.zalrebex.project.screens

import android.os.Bundle
import com.zalrebex.project.call.CallHelper
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.push.NotificationController
import com.zalrebex.project.screens.sms.AppModeNotifierActivity

/**
 * Opened from a missed-call notification to call the number back: it takes the notification
 * away, places the call and closes, leaving the call screen.
 */
class CallActivity : AppModeNotifierActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val number = intent?.getStringExtra(Constants.CALLING_ACTION)
        val displayName = intent?.getStringExtra(Constants.CALLING_ACTION_DISPLAY_NAME)
        if (intent?.getBooleanExtra(Constants.HIDE_MSG_NOTIFICATION_FROM_MISSED, false) == true) {
            NotificationController.removeMissedNotifications()
        }
        if (!number.isNullOrEmpty()) {
            CallHelper.makeCall(this, number, displayName)
        }
        finish()
    }
}
