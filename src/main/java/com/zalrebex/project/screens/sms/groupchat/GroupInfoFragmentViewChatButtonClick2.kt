package com.zalrebex.project.screens.sms.groupchat

import com.zalrebex.project.core.model.sms.Conversation
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Holds the shared reference instead of a copy, so a conversation reassigned after creation is the
 * one that opens.
 */
internal class GroupInfoFragmentViewChatButtonClick2(private val view: GroupInfoFragmentView, private val conversation: Ref.ObjectRef<Conversation>) : Lambda<Unit>(0),
    () -> Unit {
    override fun invoke() {
        // the captured variable is read when the callback runs, not when it is created
        view.openChat(conversation.element)
    }
}
