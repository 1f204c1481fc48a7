/*
 * Clears every message pin in this conversation that only the current user set. If requested it
 * first sends the unpin to the other side, then resets the pin manager's old pins, removes the
 * pins from storage, and refreshes the screen on the main thread.
 */
package com.zalrebex.project.screens.sms

import com.zalrebex.project.core.services.impl.StorageService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun ConversationView.unpinAllPinnedMessagesPinnedOnlyByMeStep(isSend: Boolean) {
    if (isSend) {
        ZMessagePinManager.sendAllMessageUnPin(conversation)
    }
    ZMessagePinManager.initOldPinnedMessages()
    StorageService.unpinAllPinnedMessagesPinnedOnlyByMe(conversation?.conversationJid)
    // Launched on the main dispatcher so the UI refresh can touch views even if this step is
    // called from a background thread.
    CoroutineScope(Dispatchers.Main).launch {
        unpinAllPinnedMessagesPinnedOnlyByMeUpdate()
    }
}
