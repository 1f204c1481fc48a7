/*
 * Click callback that toggles a conversation's visibility status. It writes the change to the
 * conversation configuration repository in a background coroutine, then updates the
 * CHAT_VISIBILITY row title and broadcasts the new state at once. The write is not awaited, so the
 * title and the notification can come before the repository write finishes.
 */
package com.zalrebex.project.screens.sms.groupchat

import app.resources2.StringResourceIds
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.utils.NotificationCenter
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class GroupInfoFragmentViewConversationVisibilityClick2(private val conv: Conversation?, private val view: GroupInfoFragmentView) : Lambda<Unit>(0),
    () -> Unit {
    override fun invoke() {
        // Only a non-null conversation with visibilityStatus 0 takes this branch; a null
        // conversation or any other status goes to the else branch.
        if (conv != null && conv.visibilityStatus == 0) {
            // launch returns at once, so the title change and notification below do not wait for
            // setVisibilityStatus.
            GlobalScope.launch {
                conversationVisibilityClick21(view)
            }
            // If the adapter is null the title is left unchanged; a null context passes null as
            // the text.
            view.groupInfoItemsAdapter?.changeTitleViewText(
                GroupInfoFragmentItemsInfoType.CHAT_VISIBILITY,
                view.context?.getString(StringResourceIds.un_hide_conversation)
            )
            // Posts 1 here and 0 in the else branch, matching which repository call was launched.
            NotificationCenter.postNotificationName(
                NotificationCenter.NotificationType.CONVERSATION_VISIBILITY_CHANGE,
                1
            )
        } else {
            // Null or non-zero status: launches removeVisibilityStatus, the reverse of the branch
            // above.
            GlobalScope.launch {
                conversationVisibilityClick22(view)
            }
            view.groupInfoItemsAdapter?.changeTitleViewText(
                GroupInfoFragmentItemsInfoType.CHAT_VISIBILITY,
                view.context?.getString(StringResourceIds.hide_conversation)
            )
            NotificationCenter.postNotificationName(
                NotificationCenter.NotificationType.CONVERSATION_VISIBILITY_CHANGE,
                0
            )
        }
    }
}
