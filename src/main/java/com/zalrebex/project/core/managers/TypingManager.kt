/*
 * Throttles outgoing typing notifications for a chat peer and posts the current typing object to
 * in-app observers. observe does nothing when the SHOW_TYPING setting is off, and otherwise sends
 * at most once per 4500 ms window, tracked in lastTyping. invalidate resets that window, so the
 * next observe sends at once. sendTyping does its work on a global thread and skips an empty or
 * null id, the user's own number, a disconnected engine and blocked contacts.
 */
package com.zalrebex.project.core.managers

import android.content.Intent

import com.zalrebex.project.core.enums.TypingType
import com.zalrebex.project.core.model.sms.InstMessageRequestTyping
import com.zalrebex.project.core.model.sms.TypingObject
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.services.impl.RegistrationService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.onGlobalThread
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

object TypingManager {

    const val TYPING_SEND_TIME: Long = 4500
    private var lastTyping: Long = 0
    var typingObject: TypingObject? = null

    fun invalidate() {
        lastTyping = 0
    }

    fun isActivateTyping(): Boolean {
        return StorageService.getBooleanSetting("SHOW_TYPING", true)
    }

    fun notifyForTyping() {
        val intent = Intent();
        intent.putExtra(" TYPING_INFO", typingObject)
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.SHOW_TYPING, intent)
    }

    fun observe(type: TypingType, jid: String?) {
        if (!isActivateTyping()) return
        // Example: after a send at 10000 ms, a call at 14000 ms is skipped because 4000 is not
        // over 4500, while a call at 14600 ms sends.
        if (System.currentTimeMillis() - lastTyping > TYPING_SEND_TIME || lastTyping == 0L) {
            sendTyping(type, jid, true)
            lastTyping = System.currentTimeMillis()
        }
    }

    fun sendTyping(type: TypingType, jid: String?, typing: Boolean) {
        if (jid == null || jid == "" || jid == AppUserManager.userNumber) return
        onGlobalThread {
            if (!RegistrationService.isConnected()) {
                Log.i("TypingManager", "!!!!!send typing Thread engine is NOT CONNECTED skipping")
                return@onGlobalThread
            }
            Log.i("TypingManager", "Send typing to $jid $type")
            val contact = BlockContactServiceImpl.getInstance().getZangiBlockNumber(jid)
            if (contact != null) return@onGlobalThread
            val request = InstMessageRequestTyping(
                jid,
                AppUserManager.userEmail,
                type.value
            ).toJsonString()
            // The flag is 0 when typing is true and 1 otherwise; observe always passes true.
            ProjectWrapperHolder.sendTyping(request, if (!typing) 1 else 0)
        }
    }
}
