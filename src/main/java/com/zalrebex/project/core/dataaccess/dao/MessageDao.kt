package com.zalrebex.project.core.dataaccess.dao

import android.content.ContentValues

import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase
import com.zalrebex.project.core.enums.SearchBy
import com.zalrebex.project.core.enums.SharedMediaTypes
import com.zalrebex.project.core.fileWorker.MessageStatus
import com.zalrebex.project.core.fileWorker.MessageTransferStatus
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.screens.sms.ZPinnedMessageType

/**
 * Reads and writes the message table. A row is keyed by its msgId (unique); conv_id links it to
 * its t_conversation row and chatWith holds the conversation jid. Lists come in date order, oldest
 * first, unless said otherwise.
 */
object MessageDao {
    private val TAG = MessageDao::class.java.simpleName
    private const val TABLE = "message"

    /**
     * Image and video messages of one sender that follow each other within this many milliseconds
     * are shown as one combined message.
     */
    private const val GROUP_MESSAGES_ALLOWED_TIME = 60_000L

    private val mediaTypes = "${MessageType.image.value},${MessageType.video.value},${MessageType.file.value},${MessageType.voice.value}"

    fun getGroupMessagesAllowedTime(): Long {
        return GROUP_MESSAGES_ALLOWED_TIME
    }

    private fun getContentValues(message: ZangiMessage): ContentValues {
        val cv = ContentValues()
        cv.put("msgId", message.msgId)
        cv.put("date", message.time)
        cv.put("chatWith", message.chat)
        cv.put("msgFrom", message.from)
        cv.put("msgTo", message.to)
        cv.put("message_msg", message.msg)
        // An outgoing message of this device keeps its local file path in the extra column, where
        // the reader takes it back from.
        val extra = if (!message.isIncoming && !message.isMyMessageFromOtherDevice && message.extra.isEmpty()) message.filePath ?: "" else message.extra
        cv.put("extra", extra)
        cv.put("info", message.msgInfo)
        cv.put("type", message.messageType.value)
        cv.put("message_edit", if (message.isEdited) 1 else 0)
        cv.put("file_size", message.fileSize)
        cv.put("file_duration", message.fileDuration)
        cv.put("isUnread", if (message.isUnread) 1 else 0)
        cv.put("status", message.status.value)
        cv.put("isIncoming", if (message.isIncoming) 1 else 0)
        cv.put("isGroup", if (message.isGroup) 1 else 0)
        cv.put("seen", if (message.isSeen) 1 else 0)
        cv.put("msg_file_transfer_id", message.getFileTransferId())
        cv.put("msg_byte_data", message.byteData)
        cv.put("msg_calulation_info", message.zangiMessageInfo?.id ?: -1L)
        cv.put("msg_Live_duration", message.liveDuration?.id ?: -1L)
        cv.put("reply_message_id", message.replyMessage?.id ?: -1L)
        cv.put("ext", message.ext)
        cv.put("need_to_download", if (message.needToDownload) 1 else 0)
        cv.put("table_message_aspect_ratio", message.aspectRatio)
        cv.put("table_message_image_url", message.imageUrl)
        cv.put("table_message_is_outgoing_sms", if (message.isOutgoingSMS) 1 else 0)
        cv.put("table_message_email", message.email)
        cv.put("table_message_encrypt_thumb", message.encryptThumbnailData)
        cv.put("table_message_encrypt_info", message.encryptMessageInfo)
        cv.put("table_message_remote_path", message.encryptFileRemotePath)
        cv.put("table_message_encrypt_message", message.encryptMessage)
        cv.put("table_message_resend_count", message.resendCount)
        cv.put("table_message_exist_key", message.getIsExistKey())
        cv.put("e2e_encrypt_info", message.cryptInfo!!.ordinal)
        cv.put("TABLE_MESSAGE_VERIFIED", if (message.isVerified) 1 else 0)
        cv.put("TABLE_MESSAGE_DESCRIPTION", message.description)
        cv.put("TABLE_MESSAGE_TITLE", message.title)
        cv.put("TABLE_MESSAGE_CANNONICAL_URL", message.cannonicalUrl)
        cv.put("TABLE_MESSAGE_IS_VIDEO_URL", if (message.isVideoUrl) 1 else 0)
        cv.put("TABLE_MESSAGE_IS_YOUTUBE_VIDEO_URL", if (message.isYouTubeVideoUrl) 1 else 0)
        cv.put("TABLE_MESSAGE_FIELD_CALL_ID", message.callId)
        cv.put("TABLE_MESSAGE_PART_COUNT", message.partCount)
        cv.put("TABLE_MESSAGE_TRANSFER_STATUS", message.transferStatus.value)
        cv.put("TABLE_MESSAGE_MY_MESSAGE_FROM_OTHER_DEVICE", if (message.isMyMessageFromOtherDevice) 1 else 0)
        cv.put("TABLE_MESSAGE_FIELD_DID_LISTEN_VOICE", if (message.didVoiceListen) 1 else 0)
        cv.put("TABLE_MESSAGE_FIELD_HIDDEN", message.hidden.value)
        cv.put("TABLE_MESSAGE_STEALTH_TIME", message.stealthTime)
        cv.put("TABLE_MESSAGE_IS_DECRYPTED", if (message.isDecrypted) 1 else 0)
        cv.put("TABLE_MESSAGE_IS_MEDIA_SEEN", if (message.isMediaSeen) 1 else 0)
        cv.put("TABLE_MESSAGE_IS_PINNED", message.pinnedType.value)
        cv.put("TABLE_MESSAGE_PINNED_TIME", message.pinnedTime)
        cv.put("TABLE_MESSAGE_FIRST_SYNC_ID", message.firstSyncId)
        return cv
    }

    /**
     * Every row the query gives, each read by row; an empty list without a database or on error.
     */
    private fun <T> readRows(database: ZSQLiteDatabase?, query: (ZSQLiteDatabase) -> ZCursor?, row: (ZCursor) -> T): ArrayList<T> {
        val list = ArrayList<T>()
        var cursor: ZCursor? = null
        try {
            val db = database ?: return list
            cursor = query(db)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(row(cursor))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close()
            }
        }
        return list
    }

    private fun getMessages(selection: String?, args: Array<String>?, orderBy: String? = "date ASC", limit: String? = null, database: ZSQLiteDatabase? = DatabaseHelper.readableDb): ArrayList<ZangiMessage> {
        return readRows(database, { it.query(TABLE, null, selection, args, null, null, orderBy, limit) }) { ZangiMessage(it) }
    }

    private fun getMessage(selection: String, args: Array<String>, orderBy: String? = null): ZangiMessage? {
        return getMessages(selection, args, orderBy, "1").firstOrNull()
    }

    private fun getStrings(sql: String, args: Array<String>?): ArrayList<String> {
        return readRows(DatabaseHelper.readableDb, { it.rawQuery(sql, args) }) { it.getString(0) ?: "" }
    }

    private fun count(selection: String, args: Array<String>): Int {
        var cursor: ZCursor? = null
        try {
            val db = DatabaseHelper.readableDb ?: return 0
            cursor = db.rawQuery("SELECT count(*) FROM $TABLE WHERE $selection", args)
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close()
            }
        }
        return 0
    }

    private fun update(cv: ContentValues, selection: String, args: Array<String>, database: ZSQLiteDatabase? = DatabaseHelper.writableDb) {
        try {
            database?.update(TABLE, cv, selection, args)
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }
    }

    private fun updateByMsgId(message: ZangiMessage?, column: String, value: Any?) {
        val msgId = message?.msgId ?: return
        val cv = ContentValues()
        when (value) {
            null -> cv.putNull(column)
            is Int -> cv.put(column, value)
            is Long -> cv.put(column, value)
            is ByteArray -> cv.put(column, value)
            else -> cv.put(column, value.toString())
        }
        update(cv, "msgId = ?", arrayOf(msgId))
    }

    // Writing

    /**
     * Stores the message in the conversation; the row id becomes the message's id. A message whose
     * msgId is already stored replaces that row.
     */
    fun insert(conversation: Conversation, message: ZangiMessage) {
        message.convId = conversation.conversationFildId
        insertWithoutConversation(message)
    }

    /**
     * Stores the message under the conversation id it already carries.
     */
    fun insertWithoutConversation(message: ZangiMessage?) {
        if (message == null) return
        val db = DatabaseHelper.writableDb ?: return
        try {
            val cv = getContentValues(message)
            cv.put("conv_id", message.convId)
            val existing = getMessageById(message.msgId)
            if (existing != null && message.msgId != "") {
                message.id = existing.id
                db.update(TABLE, cv, "msgId = ?", arrayOf(message.msgId ?: ""))
            } else {
                message.id = db.insert(TABLE, null, cv)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }
    }

    /**
     * Stores the message a reply quotes, unless it is stored already.
     */
    fun insertReplyMessage(message: ZangiMessage?) {
        if (message == null) return
        val existing = getMessageById(message.msgId)
        if (existing != null) {
            message.id = existing.id
            return
        }
        insertWithoutConversation(message)
    }

    /**
     * Parks a message that waits for the first message of its sync (see getMessageBySyncId).
     */
    fun insertMessageForWait(message: ZangiMessage?) {
        insertWithoutConversation(message)
    }

    fun updateMessage(message: ZangiMessage?) {
        if (message == null) return
        update(getContentValues(message), "msgId = ?", arrayOf(message.msgId ?: ""))
    }

    fun update(message: ZangiMessage?) {
        updateMessage(message)
    }

    fun update(message: ZangiMessage?, database: ZSQLiteDatabase?) {
        if (message == null) return
        update(getContentValues(message), "msgId = ?", arrayOf(message.msgId ?: ""), database)
    }

    fun updateWithConversation(conversation: Conversation?, message: ZangiMessage?) {
        if (message == null) return
        if (conversation != null) {
            message.convId = conversation.conversationFildId
        }
        val cv = getContentValues(message)
        cv.put("conv_id", message.convId)
        update(cv, "msgId = ?", arrayOf(message.msgId ?: ""))
    }

    /**
     * Updates every column except the conversation link.
     */
    fun updateMessageWithOutConversationInformation(message: ZangiMessage?) {
        updateMessage(message)
    }

    fun updateAspectRatio(message: ZangiMessage?) = updateByMsgId(message, "table_message_aspect_ratio", message?.aspectRatio)

    fun updateByteData(message: ZangiMessage?) = updateByMsgId(message, "msg_byte_data", message?.byteData)

    fun updateCannonicalUrl(message: ZangiMessage?) = updateByMsgId(message, "TABLE_MESSAGE_CANNONICAL_URL", message?.cannonicalUrl)

    fun updateDescription(message: ZangiMessage?) = updateByMsgId(message, "TABLE_MESSAGE_DESCRIPTION", message?.description)

    fun updateTitle(message: ZangiMessage?) = updateByMsgId(message, "TABLE_MESSAGE_TITLE", message?.title)

    fun updateExtra(message: ZangiMessage?) = updateByMsgId(message, "extra", message?.extra)

    fun updateImageUrl(message: ZangiMessage?) = updateByMsgId(message, "table_message_image_url", message?.imageUrl)

    fun updateIsVideoUrl(message: ZangiMessage?) {
        if (message == null) return
        updateByMsgId(message, "TABLE_MESSAGE_IS_VIDEO_URL", if (message.isVideoUrl) 1 else 0)
        updateByMsgId(message, "TABLE_MESSAGE_IS_YOUTUBE_VIDEO_URL", if (message.isYouTubeVideoUrl) 1 else 0)
    }

    fun updateMsgFiled(message: ZangiMessage?) = updateByMsgId(message, "message_msg", message?.msg)

    fun updateMessageMessageInfo(message: ZangiMessage?) = updateByMsgId(message, "info", message?.msgInfo)

    fun updateMsgStealthTime(message: ZangiMessage?) = updateByMsgId(message, "TABLE_MESSAGE_STEALTH_TIME", message?.stealthTime)

    fun updateOnlyStatus(message: ZangiMessage?) = updateByMsgId(message, "status", message?.status?.value)

    fun updateTransferStatus(message: ZangiMessage?) = updateByMsgId(message, "TABLE_MESSAGE_TRANSFER_STATUS", message?.transferStatus?.value)

    fun updateMessageTransferStatus(message: ZangiMessage?) = updateTransferStatus(message)

    fun updateFileMessageTransferId(msgId: String?, transferId: Int) {
        if (msgId == null) return
        val cv = ContentValues()
        cv.put("msg_file_transfer_id", transferId)
        update(cv, "msgId = ?", arrayOf(msgId))
    }

    fun updateMessageByteData(msgId: String?, byteData: ByteArray?) {
        if (msgId == null) return
        val cv = ContentValues()
        cv.put("msg_byte_data", byteData)
        update(cv, "msgId = ?", arrayOf(msgId))
    }

    fun setUnreadToRead(jid: String?) {
        if (jid == null) return
        val cv = ContentValues()
        cv.put("isUnread", 0)
        update(cv, "chatWith = ? AND isUnread = 1", arrayOf(jid))
    }

    fun setMessageReaded(msgId: String?) {
        if (msgId == null) return
        val cv = ContentValues()
        cv.put("isUnread", 0)
        update(cv, "msgId = ?", arrayOf(msgId))
    }

    /**
     * Marks the message seen; userId names who saw it and is not stored here (group receipts go to
     * message status infos).
     */
    fun setMessageSeen(msgId: String?, userId: String?) {
        if (msgId == null) return
        val cv = ContentValues()
        cv.put("seen", 1)
        cv.put("status", MessageStatus.seen.value)
        update(cv, "msgId = ?", arrayOf(msgId))
    }

    /**
     * Sets the status of the outgoing messages of the conversation.
     */
    fun setMessageStatus(jid: String?, status: Int) {
        if (jid == null) return
        val cv = ContentValues()
        cv.put("status", status)
        update(cv, "chatWith = ? AND isIncoming = 0", arrayOf(jid))
    }

    fun unpinAllPinnedMessages(jid: String?) {
        if (jid == null) return
        val cv = ContentValues()
        cv.put("TABLE_MESSAGE_IS_PINNED", ZPinnedMessageType.UNPIN.value)
        update(cv, "chatWith = ?", arrayOf(jid))
    }

    /**
     * Unpins only what this user pinned; pins received from others stay.
     */
    fun unpinAllPinnedMessagesPinnedOnlyByMe(jid: String?) {
        if (jid == null) return
        val cv = ContentValues()
        cv.put("TABLE_MESSAGE_IS_PINNED", ZPinnedMessageType.UNPIN.value)
        update(cv, "chatWith = ? AND TABLE_MESSAGE_IS_PINNED IN (?, ?)", arrayOf(jid, ZPinnedMessageType.PIN.value.toString(), ZPinnedMessageType.PIN_SENT.value.toString()))
    }

    // Deleting

    private fun delete(selection: String?, args: Array<String>?) {
        try {
            DatabaseHelper.writableDb?.delete(TABLE, selection, args)
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }
    }

    fun deleteAll() = delete(null, null)

    fun deleteMessage(msgId: String?) {
        if (msgId == null) return
        delete("msgId = ?", arrayOf(msgId))
    }

    /**
     * Deletes every message of the conversation.
     */
    fun delete(jid: String?) {
        if (jid == null) return
        delete("chatWith = ?", arrayOf(jid))
    }

    fun removeConversationHistory(jid: String?) = delete(jid)

    // Reading single messages

    fun getMessageById(msgId: String?): ZangiMessage? {
        if (msgId.isNullOrEmpty()) return null
        return getMessage("msgId = ?", arrayOf(msgId))
    }

    /**
     * With createErrorIfNeeded a message that is not stored is logged.
     */
    fun getMessageById(msgId: String?, createErrorIfNeeded: Boolean): ZangiMessage? {
        val message = getMessageById(msgId)
        if (message == null && createErrorIfNeeded) {
            Log.i(TAG, "message not found msgId = $msgId")
        }
        return message
    }

    fun getByDbId(id: Long): ZangiMessage? {
        return getMessage("message_id = ?", arrayOf(id.toString()))
    }

    fun getMessageByExtra(extra: String?): ZangiMessage? {
        if (extra.isNullOrEmpty()) return null
        return getMessage("extra = ?", arrayOf(extra))
    }

    fun getLastMessage(jid: String?): ZangiMessage? {
        if (jid == null) return null
        return getMessage("chatWith = ?", arrayOf(jid), "date DESC, message_id DESC")
    }

    fun hasCreatedGroupMessage(jid: String?): Boolean {
        if (jid == null) return false
        return count("chatWith = ? AND type = ?", arrayOf(jid, MessageType.group_create.value.toString())) > 0
    }

    /**
     * A new message standing for the given image and video messages, shown as one bubble; it
     * takes the first message's identity, time and sender.
     */
    fun groupMessages(messages: List<ZangiMessage>): ZangiMessage? {
        val first = messages.firstOrNull() ?: return null
        val combined = ZangiMessage()
        combined.msgId = first.msgId
        combined.id = first.id
        combined.time = first.time
        combined.chat = first.chat
        combined.from = first.from
        combined.to = first.to
        combined.email = first.email
        combined.isIncoming = first.isIncoming
        combined.isGroup = first.isGroup
        combined.messageType = first.messageType
        combined.conversationType = first.conversationType
        combined.status = first.status
        combined.combinedMessages = ArrayList(messages)
        return combined
    }

    // Reading lists

    fun getAllMessages(): List<ZangiMessage> = getMessages(null, null)

    fun getAllMessages(jid: String?): List<ZangiMessage> {
        if (jid == null) return ArrayList()
        return getMessages("chatWith = ?", arrayOf(jid))
    }

    fun getAllMessagesForP2P(): List<ZangiMessage> = getMessages(null, null)

    fun getAllMessagesFromTime(time: Long, jid: String?): List<ZangiMessage> {
        if (jid == null) return ArrayList()
        return getMessages("chatWith = ? AND date >= ?", arrayOf(jid, time.toString()))
    }

    fun getMessagesByConvIdVER25(convId: Long, database: ZSQLiteDatabase?): List<ZangiMessage> {
        return getMessages("conv_id = ?", arrayOf(convId.toString()), database = database)
    }

    /**
     * The messages of a conversation sent by user (both sides of a conversation can be asked).
     */
    fun getMessageFromConversationId(conversationId: String?, user: String?): List<ZangiMessage> {
        if (conversationId == null || user == null) return ArrayList()
        return getMessages("chatWith = ? AND msgFrom = ?", arrayOf(conversationId, user))
    }

    /**
     * The messages parked until the message msgId (their first sync message) arrives.
     */
    fun getMessageBySyncId(msgId: String?): List<ZangiMessage> {
        if (msgId.isNullOrEmpty()) return ArrayList()
        return getMessages("TABLE_MESSAGE_FIRST_SYNC_ID = ?", arrayOf(msgId))
    }

    /**
     * A page of the conversation: skips the newest position messages and returns the count before
     * them, oldest first.
     */
    fun getMessages(jid: String?, position: Int, count: Int): List<ZangiMessage> {
        if (jid == null) return ArrayList()
        val list = getMessages("chatWith = ?", arrayOf(jid), "date DESC, message_id DESC", "$position, $count")
        list.reverse()
        return list
    }

    /**
     * A page of the conversation starting at the message with row id fromId, oldest first.
     */
    fun getMessages(jid: String?, position: Int, count: Int, fromId: Long): List<ZangiMessage> {
        if (jid == null) return ArrayList()
        return getMessages("chatWith = ? AND message_id >= ?", arrayOf(jid, fromId.toString()), "date ASC, message_id ASC", "$position, $count")
    }

    /**
     * Like getMessages, but image and video messages of one sender that follow each other within
     * the allowed time come as one combined message.
     */
    fun getMessagesForView(jid: String?, count: Int, offset: Int): List<ZangiMessage> {
        val result = ArrayList<ZangiMessage>()
        var group: ZangiMessage? = null
        for (message in getMessages(jid, offset, count)) {
            val canGroup = (message.messageType == MessageType.image || message.messageType == MessageType.video) && !message.isMessageTransferStatusFaild()
            val last = group?.combinedMessages?.lastOrNull()
            if (canGroup && group != null && last != null && last.from == message.from && last.isIncoming == message.isIncoming
                && message.time - last.time < GROUP_MESSAGES_ALLOWED_TIME) {
                group.addToCombinedMessages(message)
                continue
            }
            group = null
            if (canGroup) {
                val next = result.lastOrNull()
                // Two grouped messages in a row start a combined message in place of the first.
                if (next != null && !next.isCombinedMessage() && (next.messageType == MessageType.image || next.messageType == MessageType.video)
                    && !next.isMessageTransferStatusFaild() && next.from == message.from && next.isIncoming == message.isIncoming
                    && message.time - next.time < GROUP_MESSAGES_ALLOWED_TIME) {
                    val combined = groupMessages(listOf(next, message))
                    if (combined != null) {
                        result[result.size - 1] = combined
                        group = combined
                        continue
                    }
                }
            }
            result.add(message)
        }
        return result
    }

    fun getMegIdListByType(type: Int): List<String> {
        return getStrings("SELECT msgId FROM $TABLE WHERE type = ?", arrayOf(type.toString()))
    }

    fun getMegIdListByType(jid: String?, type: Int): List<String> {
        if (jid == null) return getMegIdListByType(type)
        return getStrings("SELECT msgId FROM $TABLE WHERE chatWith = ? AND type = ?", arrayOf(jid, type.toString()))
    }

    /**
     * Outgoing messages the server has not taken yet.
     */
    fun getPendingMessages(): List<ZangiMessage> {
        return getMessages("isIncoming = 0 AND status = ?", arrayOf(MessageStatus.pending.value.toString()))
    }

    fun getAllFailedConversations(): List<ZangiMessage> {
        return getMessages("isIncoming = 0 AND TABLE_MESSAGE_TRANSFER_STATUS IN (?, ?, ?, ?, ?)", arrayOf(
            MessageTransferStatus.transferFailed.value.toString(), MessageTransferStatus.transferCancel.value.toString(),
            MessageTransferStatus.transferFaildByLowDataUsage.value.toString(), MessageTransferStatus.transferFaildByEncryption.value.toString(),
            MessageTransferStatus.transferFaildByPremium.value.toString()))
    }

    fun getUndeliveredFiles(): List<ZangiMessage> {
        return getMessages("isIncoming = 0 AND type IN ($mediaTypes) AND TABLE_MESSAGE_TRANSFER_STATUS != ?", arrayOf(MessageTransferStatus.transferDone.value.toString()))
    }

    /**
     * Incoming messages that were seen here but whose seen receipt has not been marked.
     */
    fun getSeenUndeliveredMessages(jid: String?): List<ZangiMessage> {
        if (jid == null) return ArrayList()
        return getMessages("chatWith = ? AND isIncoming = 1 AND seen = 1 AND status < ?", arrayOf(jid, MessageStatus.seen.value.toString()))
    }

    fun getUnreadMessages(jid: String?): List<ZangiMessage> {
        if (jid == null) return ArrayList()
        return getMessages("chatWith = ? AND isIncoming = 1 AND isUnread = 1", arrayOf(jid))
    }

    fun getUnrededMessages(jid: String?): List<ZangiMessage> = getUnreadMessages(jid)

    /**
     * Incoming messages of the conversation whose seen receipt has not gone out yet.
     */
    fun getUnseenMessages(jid: String?): List<ZangiMessage> {
        if (jid == null) return ArrayList()
        return getMessages("chatWith = ? AND isIncoming = 1 AND seen = 0", arrayOf(jid))
    }

    fun getUnreadMessagesText(jid: String?): List<String> {
        if (jid == null) return ArrayList()
        return getStrings("SELECT message_msg FROM $TABLE WHERE chatWith = ? AND isIncoming = 1 AND isUnread = 1 ORDER BY date ASC", arrayOf(jid))
    }

    fun getAllStealthMessages(): List<ZangiMessage> = getMessages("TABLE_MESSAGE_STEALTH_TIME > 0", null)

    fun getMessagesWithLiveDuration(): List<ZangiMessage> = getMessages("msg_Live_duration > 0", null)

    fun getPinnedMessages(jid: String?): List<ZangiMessage> {
        if (jid == null) return ArrayList()
        return getMessages("chatWith = ? AND TABLE_MESSAGE_IS_PINNED IN (?, ?, ?)", arrayOf(jid, ZPinnedMessageType.PIN.value.toString(),
            ZPinnedMessageType.PIN_SENT.value.toString(), ZPinnedMessageType.PIN_RECEIVED.value.toString()), "TABLE_MESSAGE_PINNED_TIME ASC")
    }

    fun getAllMessagesWithLinks(jid: String?): List<ZangiMessage> {
        if (jid == null) return ArrayList()
        return getMessages("chatWith = ? AND msgId IN (SELECT zangiMessage_id FROM message_info WHERE zangiMessageInfo_hasLink > 0)", arrayOf(jid))
    }

    // Media

    fun getAllAudioFiles(): List<ZangiMessage> = getMessages("type = ?", arrayOf(MessageType.voice.value.toString()))

    fun getAllGifMessages(): List<ZangiMessage> = getMessages("type = ? AND ext = ?", arrayOf(MessageType.image.value.toString(), "gif"))

    fun getImageMessagesWithNoGifOrEmptyExtension(jid: String?): List<ZangiMessage> {
        if (jid == null) return ArrayList()
        return getMessages("chatWith = ? AND type = ? AND (ext IS NULL OR ext != ?)", arrayOf(jid, MessageType.image.value.toString(), "gif"))
    }

    fun getAllFileMessages(jid: String): List<ZangiMessage> {
        return getMessages("chatWith = ? AND type = ?", arrayOf(jid, MessageType.file.value.toString()))
    }

    fun getAllVideoVile(jid: String?): List<ZangiMessage> {
        if (jid == null) return ArrayList()
        return getMessages("chatWith = ? AND type = ?", arrayOf(jid, MessageType.video.value.toString()))
    }

    fun getFileMessages(): List<ZangiMessage> = getMessages("type = ?", arrayOf(MessageType.file.value.toString()))

    fun getKeepMediaMessages(): List<ZangiMessage> = getMessages("type IN ($mediaTypes)", null)

    /**
     * With isGif only the GIF images of the conversation, otherwise its images and videos.
     */
    fun getConversationFiles(jid: String?, isGif: Boolean): List<ZangiMessage> {
        if (jid == null) return ArrayList()
        return if (isGif) {
            getMessages("chatWith = ? AND type = ? AND ext = ?", arrayOf(jid, MessageType.image.value.toString(), "gif"))
        } else {
            getMessages("chatWith = ? AND type IN (?, ?)", arrayOf(jid, MessageType.image.value.toString(), MessageType.video.value.toString()))
        }
    }

    /**
     * The file messages of the conversation whose text contains searchKey (all of them for an
     * empty key).
     */
    fun getConversationFiles(jid: String?, searchKey: String?, sharedMediaType: SharedMediaTypes): List<ZangiMessage> {
        if (jid == null) return ArrayList()
        val type = when (sharedMediaType) {
            SharedMediaTypes.FILE -> MessageType.file
        }
        if (searchKey.isNullOrEmpty()) {
            return getMessages("chatWith = ? AND type = ?", arrayOf(jid, type.value.toString()))
        }
        return getMessages("chatWith = ? AND type = ? AND message_msg LIKE ?", arrayOf(jid, type.value.toString(), "%$searchKey%"))
    }

    fun getConversationVoiceFiles(jid: String?): ArrayList<ZangiMessage> {
        if (jid == null) return ArrayList()
        return getMessages("chatWith = ? AND type = ?", arrayOf(jid, MessageType.voice.value.toString()))
    }

    fun getSharedMediaCount(jid: String?): Int {
        if (jid == null) return 0
        return count("chatWith = ? AND type IN ($mediaTypes)", arrayOf(jid))
    }

    fun getSharedMediaCountWithoutVoice(jid: String?): Int {
        if (jid == null) return 0
        return count("chatWith = ? AND type IN (?, ?, ?)", arrayOf(jid, MessageType.image.value.toString(), MessageType.video.value.toString(), MessageType.file.value.toString()))
    }

    // Search

    fun getSearchMessages(text: String?): List<ZangiMessage> {
        if (text.isNullOrEmpty()) return ArrayList()
        return getMessages("type = ? AND message_msg LIKE ?", arrayOf(MessageType.text.value.toString(), "%$text%"))
    }

    /**
     * Searches one conversation: by text, or with SearchBy.DATE for the day that starts at the
     * given time in milliseconds.
     */
    fun getSearchMessages(jid: String?, text: String?, searchBy: SearchBy): List<ZangiMessage> {
        if (jid == null || text == null) return ArrayList()
        if (searchBy == SearchBy.DATE) {
            val dayStart = text.toLongOrNull() ?: return ArrayList()
            return getMessages("chatWith = ? AND date >= ? AND date < ?", arrayOf(jid, dayStart.toString(), (dayStart + 86_400_000L).toString()))
        }
        return getMessages("chatWith = ? AND type = ? AND message_msg LIKE ?", arrayOf(jid, MessageType.text.value.toString(), "%$text%"))
    }
}
