/*
 * Marks a message's media as seen in the conversation adapter and then asks the view to refresh
 * that message's voice item.
 */
package com.zalrebex.project.screens.sms

import com.zalrebex.project.core.model.sms.ZangiMessage

internal class MessageSeenUpdateAction(
    private val conversationView: ConversationView,
    private val msg: ZangiMessage
) : () -> Unit {

    override fun invoke() {
        // A null adapter gives position 0. The getItem call below is then skipped by its safe
        // call, but updateVoiceItemIfNeeded still runs.
        val position: Int = conversationView.conversationAdapter?.getPositionById(msg.id) ?: 0
        // -1 means the adapter has no item with this id, so nothing is updated.
        if (position != -1) {
            conversationView.conversationAdapter?.getItem(position)?.isMediaSeen = true
            conversationView.updateVoiceItemIfNeeded(msg.id)
        }
    }
}
