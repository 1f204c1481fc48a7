/*
 * Responds to system date, time and time-zone broadcasts. Each one first refreshes the shared
 * calendars in DateTimeUtils and then posts its own NotificationCenter event, so the calendars are
 * already current when the event goes out. The time-change path also rebuilds the fast date
 * formatting for the chosen language before it notifies. The three action checks are independent,
 * but the actions are distinct constants, so at most one branch runs for a broadcast.
 */
package com.zalrebex.project

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Resources

import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.utils.DateTimeUtils
import com.zalrebex.project.utils.FastDataTimeUtils

import java.util.Locale

class CreateUiDateTimeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast with no action returns here, before any calendar is refreshed.
        val action: String = intent.getAction() ?: return

        if (action == Intent.ACTION_DATE_CHANGED) {
            DateTimeUtils.updateCalendars()
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.UPDATE_DATE_IN_CONVERSATION, null)
        }

        if (action == Intent.ACTION_TIME_CHANGED) {
            DateTimeUtils.updateCalendars()
            // "default" means: follow the system language
            val language = ZangiConfigurationService.getString(Constants.LANGUAGE_CODE, "default").let {
                if (it != "default") it else Resources.getSystem().configuration.locale.language
            }
            // With the setting left at "default" on an English system, this resets with
            // Locale("en").
            FastDataTimeUtils.resetFastDate(Locale(language))
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.UPDATE_TIME_IN_CONVERSATION, null)
        }

        if (action == Intent.ACTION_TIMEZONE_CHANGED) {
            DateTimeUtils.updateCalendars()
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.UPDATE_TME_ZONE, null)
        }
    }
}
