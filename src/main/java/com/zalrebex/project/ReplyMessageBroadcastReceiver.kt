/*
 * Handles an inline reply typed into a notification. It reads the conversation id and the reply
 * text from the intent and sends the text over HTTP. It then marks the chat as seen and read,
 * clears its notifications and recalculates the badges. Server background mode is switched off
 * before sending and switched back on one second later.
 */
package com.zalrebex.project

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import androidx.core.app.RemoteInput
import com.zalrebex.project.bottomPanel.GroupMemberTagChooseViewController
import com.zalrebex.project.core.isGroup
import com.zalrebex.project.core.services.BadgeManager
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.push.NotificationController
import com.zalrebex.project.screens.ConversationManager

class ReplyMessageBroadcastReceiver : BroadcastReceiver() {

    private fun handleAction(intent: Intent) {
        val extras = intent.extras
        Log.i("ReplyMessageBroadcastReceiver", "handleAction=")
        var jid: String? = null
        if (extras != null) {
            jid = extras.getString("com.brilliant.connect.com.bd.c_jid")
        }
        // With no conversation id, or with no remote-input results, nothing is sent and nothing is
        // cleared.
        if (jid == null) {
            Log.i("ReplyMessageBroadcastReceiver", "PH -> jid == null return")
            return
        }

        val remoteInput = RemoteInput.getResultsFromIntent(intent) ?: return

        Log.i("ReplyMessageBroadcastReceiver", "PH -> jid == $jid")

        val message = remoteInput.getCharSequence("com.brilliant.connect.com.bd.REPLY_MESSAGE_TEXT").toString()

        SignalingService.sendBkgModeToServer(false)
        // Tag ranges are looked up under the currently open conversation, not under the replied-to
        // jid; the value is an empty string when there is no entry.
        val tagRanges = if (GroupMemberTagChooseViewController.map[ConversationManager.currentConversation] != null) {
            GroupMemberTagChooseViewController.map[ConversationManager.currentConversation]!!.getTagRanges()
        } else {
            ""
        }
        MessagingService.createAndSendMessageByHttp(
                jid,
                message,
                null,
                jid.isGroup(),
                null,
                null,
                tagRanges, false)

        MessagingService.sendSeens(jid)
        StorageService.setChatReaded(jid)
        // onReceive runs on the main thread, so this Handler posts to the main looper and restores
        // background mode after 1000 ms.
        Handler().postDelayed({ SignalingService.sendBkgModeToServer(true) }, 1000)
        NotificationController.removeMissedNotifications()
        NotificationController.removeNotifications(jid)
        BadgeManager.calculateMessageBadges()
    }

    override fun onReceive(context: Context, intent: Intent) {
        handleAction(intent)
    }
}
