/*
 * Holds one user's emoji reaction to a message. It can be built from a database row, from an
 * incoming signaling message, or empty. The row constructor reads the column names that
 * MessageReactionDao creates, so renaming a column in one place needs the same change in the
 * other. The companion builds notification text: it looks the reacted message up by id, replaces
 * media types with localized labels, and picks a "reacted" or "deleted" template depending on
 * whether a user name is given.
 */
package com.zalrebex.project.core.dataBase

import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.model.sms.BaseMessage
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage

class MessageReaction {
    /**
     * -1 marks a reaction with no stored row yet; MessageReactionDao.insert replaces it with the
     * row id.
     */
    var id: Long = -1L
    var emoji: String? = null
    var reactionTime: Long = 0L
    var userNumber: String? = null
    var messageId: String? = null

    constructor(cursor: ZCursor) {
        id = -1
        id = cursor.getLong(cursor.getColumnIndex("message_reaction_id"))
        emoji = cursor.getString(cursor.getColumnIndex("message_reaction_emoji"))
        reactionTime = cursor.getLong(cursor.getColumnIndex("message_reaction_time"))
        userNumber = cursor.getString(cursor.getColumnIndex("message_reaction_user_number"))
        messageId = cursor.getString(cursor.getColumnIndex("message_reaction_messageId"))
    }

    constructor() {
        id = -1
    }

    /**
     * The target message id is passed separately because the signaling message supplies only the
     * sender, time and emoji text.
     */
    constructor(message: BaseMessage, messageId: String? = null) {
        id = -1
        userNumber = message.signalingFrom
        reactionTime = message.getSignalingTime()
        this.messageId = messageId
        emoji = message.signalingMessage
        // An empty signaling text becomes null, so a stored emoji is never the empty string from
        // this path.
        if (emoji == "") {
            emoji = null
        }
    }

    companion object {
        /**
         * Text messages and any type not listed fall through to the raw message text, which may
         * itself be null.
         */
        private fun getMessageLocalization(message: ZangiMessage): String? {
            val text: String? = when (message.messageType) {
                MessageType.image, MessageType.thumb_image -> {
                    MainApplication.mainContext.resources.getString(StringResourceIds.image_message)
                }
                MessageType.sticker -> {
                    MainApplication.mainContext.resources.getString(StringResourceIds.sticker_message)
                }
                MessageType.voice -> {
                    MainApplication.mainContext.resources.getString(StringResourceIds.voice_message)
                }
                MessageType.contact -> {
                    MainApplication.mainContext.resources.getString(StringResourceIds.contact_message)
                }
                MessageType.video, MessageType.thumb_video -> {
                    MainApplication.mainContext.resources.getString(StringResourceIds.video_message)
                }
                MessageType.location -> {
                    MainApplication.mainContext.resources.getString(StringResourceIds.location_message)
                }
                MessageType.file -> {
                    MainApplication.mainContext.resources.getString(StringResourceIds.file_message)
                }
                MessageType.premium_gift -> {
                    MainApplication.mainContext.resources.getString(StringResourceIds.premium)
                }
                else -> message.msg
            }
            return text
        }

        fun getReactionDisplayText(userName: String?, messageId: String?): String? {
            // A null id gives an empty string, while an id with no stored message gives the
            // localized placeholder below.
            if (messageId == null) return ""
            val messageById = MessageDao.getMessageById(messageId)
            return if (messageById != null) {
                val finalString: String
                val appearMessage = getMessageLocalization(messageById)
                // A null or empty user name selects the deleted template, which is filled with
                // only the message text; for example, userName "x" on an image message fills the
                // reacted template with "x" and the image label.
                if (userName != null && userName != "") {
                    val string =
                        MainApplication.mainContext.getString(StringResourceIds.reaction_notification_reacted)
                    finalString = String.format(string, userName, appearMessage)
                } else {
                    val string =
                        MainApplication.mainContext.getString(StringResourceIds.reaction_notification_deleted)
                    finalString = String.format(string, appearMessage)
                }
                finalString
            } else {
                MainApplication.mainContext.getString(StringResourceIds.reaction_message_for_empty_message)
            }
        }
    }
}
