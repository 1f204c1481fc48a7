/*
 * Builds the toast shown after a chat is cleared and shows it on the main thread. One of four
 * strings is picked, by whether the deletion reached everyone and whether the chat is a group.
 */
package com.zalrebex.project.screens

import android.content.Context
import app.resources2.StringResourceIds
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.utils.mainThread

/**
 *
 * Class for showing toast message while doing clear chat action
 */
object ClearChatManager {
    fun showToastMessageForClearChat(context: Context, conversation: Conversation?, canDeleteForEverywhere: Boolean) {
        // The whole body runs inside mainThread, so the null check and string lookups happen there
        // too; a null conversation shows nothing.
        mainThread {

            if (conversation == null) {
                return@mainThread
            }

            var result: String

            if (canDeleteForEverywhere) {
                if (conversation.isGroup) {
                    result = context.getString(StringResourceIds.all_messages_have_been_permanently_deleted_in_the_group_chat_for_everyone_text)
                } else {
                    result = context.getString(StringResourceIds.all_messages_with_have_been_permanently_deleted_for_everyone_text)
                    // Only the one-to-one texts get conversation.name passed to String.format; the
                    // group texts are used as loaded.
                    result = String.format(result, conversation.name)
                }
            } else {
                if (conversation.isGroup) {
                    result = context.getString(StringResourceIds.all_messages_have_been_permanently_deleted_in_the_group_chat_text)
                } else {
                    result = context.getString(StringResourceIds.all_messages_have_been_permanently_deleted_text)
                    result = String.format(result, conversation.name)
                }
            }
            BaseScreen.showCustomToast(context, result)
        }
    }
}
