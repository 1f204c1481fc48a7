/*
 * Keeps conversation rows of the t_conversation table in step with ConversationsCache, which
 * serves every read here except getConversationsByJid and getAllJids. On first access, the init
 * block loads all rows through one query that joins group, last message, profile, mute, stealth
 * and prevent-capture data. While loading, it deletes rows it rejects and fills the cache with the
 * rest. Write methods change the database row first, keyed by conversationFildId, and most then
 * refresh the cache with the same Conversation object. Building content values can also write or
 * delete rows through StealthDao and PreventCaptureDao.
 */
package com.zalrebex.project.core.dataaccess.dao

import android.content.ContentValues
import android.content.Context
import android.text.TextUtils

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.model.mute.Mute
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.PreventCaptureDao
import com.zalrebex.project.core.model.sms.StealthDao
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.ConversationsCache
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiMuteService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.ContactNumberInternalStatus
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiStringUtils
import com.zalrebex.project.screens.ConversationManager

import java.util.Date

object ConversationDao {
    /**
     * Log tag used by every error log in this object.
     */
    private val TAG = ConversationDao::class.java.simpleName
    /**
     * Returned as this same array by getConversationColumns; it names the stealth, prevent-capture
     * and last-reaction columns that the value builders below fill.
     */
    private val conversationColumns = arrayOf(
        "c_conversation_id", "c_incomplete_text",
        "c_background", "c_last_message_id",
        "c_last_update_date", "c_group_id",
        "c_conv_pinned", "c_conv_pin_date",
        "is_outgoing_sms", "c_conversation_jid",
        "c_conversation_email", "c_conversation_last_message", "table_conv_is_notify_screen_rec",
        "TABLE_CONVERSATION_STEALTH_ID", "TABLE_CONVERSATION_PREVENT_CAPTURE_ID", "TABLE_CONVERSATION_LAST_REACTION_ID")

    // Fills the conversations cache from the database on first use
    init {
        // If readableDb is null, getConversationsFromDb returns an empty list and the cache starts
        // empty; rejected rows are deleted through writableDb during this load.
        val conversationsFromDb = getConversationsFromDb(DatabaseHelper.readableDb)
        ConversationsCache.addConversations(conversationsFromDb)
    }

    /**
     * Removes one row by primary id and leaves ConversationsCache alone, which fits its use while
     * loading, where the rejected conversation was never cached; a null database does nothing, and
     * exceptions are only logged.
     */
    fun deleteConversationById(id: Long) {
        try {
            val database = DatabaseHelper.writableDb
            database?.delete(
                "t_conversation",
                "c_conversation_id = " + id, null
            )
        } catch (ex: Exception) {
           Log.e(TAG, ex.message)
        }
    }

    fun getUnreadMessagesCount(jid: String): Int {
        // Counted from cached state, not from the database.
        return ConversationsCache.getUnreadMessagesCount(jid)
    }

    /**
     * Writes only the unread counter to the row; the cache is not called, so in-memory changes to
     * unreadMsgCount must already be on the cached object to be seen by cache readers.
     */
    fun updateConversationUnreadMessageCount(conversation: Conversation?) {

        if (conversation == null) {
            Log.e(TAG, "updateConversationUnreadMessageCount conversation == null")
            return
        }
        val values = ContentValues()
        values.put(
            "c_conversation_unread_messages_count", conversation.unreadMsgCount
        )
        val database = DatabaseHelper.writableDb
        if (database == null) {
            return
        }
        database.update(
            "t_conversation",
            values,
            "c_conversation_id='" + conversation.conversationFildId + "'",
            null
        )
    }

    /**
     * Same steps as the first half of insert, but on a database the caller supplies: no contact or
     * profile linking, no mute lookup and no cache entry. It shares the object lock with insert.
     */
    @Synchronized
    fun insertOldMessages(
        item: Conversation?,
        fromUser: Boolean, db: ZSQLiteDatabase
    ) {
        if (item == null) return
        try {
            // When fromUser is true, a group is created or fetched for the jid and its filedId
            // becomes c_group_id; otherwise groupId keeps whatever the item already holds.
            if (fromUser) {
                item.group = GroupDao.createAndGet(item.conversationJid)
                item.groupId = if (item.group != null) item.group!!.filedId else null
            }
            val values = insertConversationTable(item)
            val conversationId =
                 db.insert("t_conversation", null, values)
            // The id returned by insert becomes conversationFildId, which every later update uses
            // in its where clause.
            item.conversationFildId = conversationId
            Log.i("DB_INSERT_ID", "CONVERSATION_INSERT_ID" + conversationId)
        } catch (ex: Exception) {
            Log.e(TAG, ex.message)
        }
    }

    /**
     * Order matters: the row is inserted, the id is stored on the item, the contact and profile
     * are linked, the mute is set and the system flag is checked, and only then is the item
     * cached. An exception at any step after the insert leaves a row with no cache entry. The
     * method is synchronized on the ConversationDao object.
     */
    @Synchronized
    fun insert(item: Conversation?, fromUser: Boolean) {
        if (item == null) {
            return
        }
        try {
            val database = DatabaseHelper.writableDb
            if (database == null) {
                return
            }

            if (fromUser) {
                item.group = GroupDao.createAndGet(item.conversationJid)
                item.groupId = if (item.group != null) item.group!!.filedId else null
            }
            val values = insertConversationTable(item)
            val conversationId =
                database.insert("t_conversation", null, values)
            item.conversationFildId = conversationId
            Log.i("DB_INSERT_ID", "CONVERSATION_INSERT_ID" + conversationId)
            // Runs after the id is assigned, so the contact number holds a conversation that
            // already has its row id.
            setContactAndProfileIfNeeded(item)
            item.currentMute = ZangiMuteService.getInstance().getMute(item)

            // Exact comparison with or without the plus sign; a jid that only contains the number
            // is not flagged here.
            if (item.conversationJid == "15555550100" || item.conversationJid == "+15555550100") {
                item.isSystemMessage = true
            }


            ConversationsCache.addConversation(item)
        } catch (ex: Exception) {
            Log.e(TAG, ex.message)
        }
    }

    /**
     * Only links the contact number; the profile is set inside that call.
     */
    private fun setContactAndProfileIfNeeded(conversation: Conversation) {
        getAndSetContactNumberToConversation(conversation)
    }

    /**
     * Group conversations get no contact number. A number found by jid and display email is
     * reused; otherwise the conversation creates one. The profile is resolved before the
     * conversation is added to the number.
     */
    private fun getAndSetContactNumberToConversation(conversation: Conversation) {
        if (conversation.isGroup) {
            return
        }
        var contactNumber =
            StorageService.getContactNumber(conversation.conversationJid, conversation.displayEmail)
        if (contactNumber == null) {
            contactNumber = conversation.createContactNumberForConversationIfNeeded()
        }
        getAndSetProfileToConversation(contactNumber)
        contactNumber!!.addConversation(conversation)
    }

    private fun getAndSetProfileToConversation(contactNumber: ContactNumber?) {
        // With no full number, the profile on the contact number is left unchanged.
        if (contactNumber!!.fullNumber == null) {
            return
        }
        val profile =
            ZangiProfileServiceImpl.getInstance().getUserProfile(contactNumber.fullNumber)
        // A missing profile becomes an empty Profile, so the number never carries a null profile
        // after this line.
        contactNumber.profile = profile ?: Profile()
    }

    /**
     * Builds values for a new row. c_conversation_id is not set, so the database assigns it.
     * c_conv_pinned and c_conv_pin_date are also left out, so a new row takes the table's defaults
     * for them.
     */
    private fun insertConversationTable(item: Conversation): ContentValues {
        val values = ContentValues()
        values.put("c_incomplete_text", item.incompleteText)
        values.put("c_background", item.backgroundPath)
        values.put("c_last_message_id", item.lastMessageId)
        values.put("c_last_update_date", item.lastUpdateDate)
        values.put("TABLE_CONVERSATION_LAST_REACTION_ID", item.lastReactionId)
        values.put("c_group_id", item.groupId)
        values.put("c_conversation_jid", item.conversationJid)
        values.put("c_conversation_email", item.displayEmail)
        // Null is stored as an empty string; createConversationByCursor treats null and empty
        // alike and then rebuilds the text from the joined message.
        if (item.lastMessage != null) {
            values.put("c_conversation_last_message", item.lastMessage)
        } else {
            values.put("c_conversation_last_message", "")
        }
        // Booleans are stored as 1 or 0.
        values.put(
            "is_outgoing_sms", if (item.isOutgoingSMS) 1 else 0
        )
        values.put("TABLE_CONVERSATION_SERVER", if (item.isFromServer) 1 else 0)
        values.put(
            "c_conversation_unread_messages_count", item.unreadMsgCount
        )
        values.put(
            "table_conv_is_notify_screen_rec", if (item.notifyScreenRec) 1 else 0
        )
        // These calls can insert or delete stealth and prevent-capture rows before the
        // conversation row itself is written.
        contentValuesForStealth(item, values)
        contentValuesForPreventCapture(item, values)
        return values
    }

    /**
     * Rewrites most columns, including the pin state, but not the screen-recording flag or the
     * reply and edit ids, which have their own methods. It returns false only for a null item or a
     * null database; after a caught exception it still returns true.
     */
    fun update(item: Conversation?): Boolean {
        if (item == null) return false
        try {
            val database = DatabaseHelper.writableDb
            if (database == null) {
                return false
            }
            val values = ContentValues()
            values.put("c_incomplete_text", item.incompleteText)
            values.put("c_background", item.backgroundPath)
            values.put("c_last_message_id", item.lastMessageId)
            values.put("TABLE_CONVERSATION_LAST_REACTION_ID", item.lastReactionId)
            values.put("c_last_update_date", item.lastUpdateDate)
            values.put("c_group_id", item.groupId)
            values.put("c_conversation_jid", item.conversationJid)
            values.put("c_conversation_email", item.displayEmail)
            if (item.lastMessage != null) {
                values.put("c_conversation_last_message", item.lastMessage)
            } else {
                values.put("c_conversation_last_message", "")
            }
            // The Boolean is passed as-is here, while updateConversationPinned writes 1 or 0
            // explicitly.
            values.put("c_conv_pinned", item.isPinned)
            values.put("c_conv_pin_date", item.pinnedDate)
            values.put(
                "is_outgoing_sms", if (item.isOutgoingSMS) 1 else 0
            )
            values.put("TABLE_CONVERSATION_SERVER", if (item.isFromServer) 1 else 0)
            values.put(
                "c_conversation_unread_messages_count", item.unreadMsgCount
            )
            contentValuesForStealth(item, values)
            contentValuesForPreventCapture(item, values)

            database.update(
                "t_conversation",
                values,
                "c_conversation_id='" + item.conversationFildId + "'",
                null
            )
            // Relinks the contact number on every update, then stores the same object in the
            // cache.
            setContactAndProfileIfNeeded(item)
            ConversationsCache.addOrUpdateConversation(item)
        } catch (ex: Exception) {
            Log.e(TAG, ex.message)
        }
        return true
    }

    /**
     * Writes only the screen-recording flag. The cache is not touched and exceptions are ignored,
     * so the result is true whenever the item and database are present.
     */
    fun updateNotifyScreenRec(item: Conversation?): Boolean {
        if (item == null) return false
        try {
            val database = DatabaseHelper.writableDb
            if (database == null) {
                return false
            }

            val values = ContentValues()

            values.put("table_conv_is_notify_screen_rec", if(item.notifyScreenRec) 1 else 0)

            database.update(
                "t_conversation",
                values,
                "c_conversation_id='" + item.conversationFildId + "'",
                null
            )
        } catch (ex: Exception) {

        }
        return true
    }

    /**
     * The item is changed before the database is checked, so a null database returns false with
     * isPinned and pinnedDate already changed in memory. A null isPin unpins, and the pin date is
     * set to the current time for both pin and unpin.
     */
    fun updateConversationPinned(item: Conversation?, isPin: Boolean?): Boolean {
        if (item == null) return false
        item.isPinned = isPin ?: false
        item.pinnedDate = System.currentTimeMillis()
        try {
            val database = DatabaseHelper.writableDb
            if (database == null) {
                return false
            }
            val values = ContentValues()
            values.put("c_conv_pinned", if (isPin == true) 1 else 0)
            values.put("c_conv_pin_date", item.pinnedDate)
            database.update(
                "t_conversation",
                values,
                "c_conversation_id='" + item.conversationFildId + "'",
                null
            )
            ConversationsCache.addOrUpdateConversation(item)

        } catch (ex: Exception) {
            Log.e(TAG, ex.message)
            return false
        }
        return true
    }

    /**
     * Stores only the preview text and last reaction id; as in the value builder, a null preview
     * becomes an empty string.
     */
    fun updateLastMessage(item: Conversation?): Boolean {
        if (item == null) {
            return false
        }
        try {
            val database = DatabaseHelper.writableDb
            if (database == null) {
                return false
            }
            val values = ContentValues()
            if (item.lastMessage != null) {
                values.put("c_conversation_last_message", item.lastMessage)
            } else {
                values.put("c_conversation_last_message", "")
            }
            values.put("TABLE_CONVERSATION_LAST_REACTION_ID", item.lastReactionId)

            database.update(
                "t_conversation",
                values,
                "c_conversation_id='" + item.conversationFildId + "'",
                null
            )
            ConversationsCache.addOrUpdateConversation(item)
        } catch (ex: java.lang.Exception) {
           Log.e(TAG, ex.message)
        }
        return true
    }

    /**
     * Saves the draft together with the reply and edit message ids; unlike update, a caught
     * exception returns false.
     */
    fun updateIncompleteText(conversation: Conversation): Boolean {
        try {
            val database = DatabaseHelper.writableDb
            if (database == null) {
                return false
            }
            val values = ContentValues()
            values.put("c_incomplete_text", conversation.incompleteText)
            values.put("c_reply_message_id", conversation.replyMessageId)
            values.put("c_edit_message_id", conversation.editMessageId)
            database.update(
                "t_conversation",
                values,
                "c_conversation_id='" + conversation.conversationFildId + "'",
                null
            )
            ConversationsCache.addOrUpdateConversation(conversation)
        } catch (ex: Exception) {
            Log.e(TAG, ex.message)
            return false
        }
        return true
    }


    /**
     * Marks the fixed number as a system conversation; ignoring case has no effect on digits. A
     * date is set only when a message is given, and the conversation is always marked complete.
     */
    private fun completeConversationForGroupChat(conversation: Conversation, message: ZangiMessage?) {
        if(conversation.conversationJid?.equals("15555550100", true) == true || conversation.conversationJid?.equals("+15555550100", true) == true) {
            conversation.isSystemMessage = true
        }
        if (message != null) {
            conversation.displayDate = Date(message.time)
        }

        conversation.isComplete = true
    }

    /**
     * The inner check decides the flag. For "15555550100", the outer test is true because the jid
     * contains the number, and the exact match then flags the conversation. For "915555550100",
     * the outer test is true but the exact match fails, so no flag is set.
     */
    private fun completeConversationForSingleChat(conversation: Conversation, message: ZangiMessage) {
        val numberFromJid = ZangiEngineUtils.getNumberFromJid(conversation.conversationJid)
        if (ZangiStringUtils.parseLong(numberFromJid, -1L) == -1L || numberFromJid == null || numberFromJid.contains("15555550100")  || numberFromJid.contains("+15555550100")) {
            if(numberFromJid?.equals("15555550100", true) == true || numberFromJid?.equals("+15555550100", true) == true) {
                conversation.isSystemMessage = true
            }
        }
        // The display date comes from the joined last message's time.
        conversation.displayDate = Date(message.time)
        conversation.isComplete = true
    }

    /**
     * One joined cursor row feeds Conversation, ZangiMessage and Mute, so each reads its own
     * columns from the same row. The group or single branch depends on whether
     * Conversation(cursor) set group.
     */
    private fun createConversationByCursor(cursor: ZCursor): Conversation {
        val conversation = Conversation(cursor)

        val currentMessage = ZangiMessage(cursor)
        val currentMute = Mute(cursor)
        conversation.currentMute = currentMute
        conversation.zangiMessages = currentMessage

        if (conversation.group != null) {
            completeConversationForGroupChat(conversation, currentMessage)
        } else {
            completeConversationForSingleChat(conversation, currentMessage)
        }

        // The preview is derived from the message body only when no text is stored and no last
        // reaction id is present; a null body gives an empty string.
        if (conversation.lastMessage.isNullOrEmpty()) {
            if (conversation.lastReactionId == null) {
                ConversationManager.setLastMessageToConversation(currentMessage.msg ?: "", conversation)
            }
        }

        // Uses the same row's user_profile columns for the contact's profile.
        setContactNumberToConversation(cursor, conversation)
        return conversation
    }

    /**
     * All joins are left outer joins, so a conversation missing any related row still appears.
     * Rows come newest first by c_last_update_date.
     */
    private fun getConversationsRawQuery(): String {
        return ("SELECT * FROM t_conversation"
                + getGroupRawQuery()
                + getMessageRawQuery()
                + getProfileRawQuery()
                + getMuteRawQuery()
                + getStealthRawQuery()
                + getPreventCaptureRawQuery()
                + " ORDER BY c_last_update_date DESC ")

    }

    private fun getMessageRawQuery(): String {
        return " LEFT OUTER JOIN message ON c_last_message_id = message_id"
    }

    private fun getMuteRawQuery(): String {
        // Prefix match: a mute_item_strid of "123" matches the jids "123" and "12345".
        return " LEFT OUTER JOIN mute_items ON c_conversation_jid like mute_item_strid || '%' "
    }

    private fun getStealthRawQuery(): String {
        return " LEFT OUTER JOIN TABLE_STEALTH ON TABLE_STEALTH_ID = TABLE_CONVERSATION_STEALTH_ID"
    }

    private fun getPreventCaptureRawQuery(): String {
        return " LEFT OUTER JOIN TABLE_PREVENT_CAPTURE ON TABLE_PREVENT_CAPTURE_ID = TABLE_CONVERSATION_PREVENT_CAPTURE_ID"
    }

    private fun getProfileRawQuery(): String {
        // The profile is matched by comparing its id column with the conversation jid.
        return " LEFT OUTER JOIN user_profile ON id = c_conversation_jid"
    }

    private fun getGroupRawQuery(): String {
        return " LEFT OUTER JOIN t_group ON c_group_id = g_group_id"
    }

    /**
     * Returns an empty list for a null database. An exception stops the scan and returns the
     * conversations collected so far, and the cursor is closed in every case.
     */
    fun getConversationsFromDb(database: ZSQLiteDatabase?): List<Conversation> {
        val list: MutableList<Conversation> = ArrayList<Conversation>()
        if (database == null) {
            return list
        }
        var cursor: ZCursor? = null
        try {
            val query = getConversationsRawQuery()
            cursor = database.rawQuery(query, null)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val conversation = createConversationByCursor(cursor)
                    // A conversation is left out when its message is null and it has no draft
                    // text; such a row is skipped but not deleted.
                    val isNullUnread = conversation.zangiMessages == null && TextUtils.isEmpty( conversation.incompleteText)
                    // Conversations with an empty jid or a '+'-prefixed number are removed
                    if (conversation.conversationJid == "" || (conversation.contactNumber?.fullNumber?.startsWith("+") == true) || (conversation.conversationJid?.startsWith("+") == true)) {
                            // Deleting while the cursor is still open; the row is neither returned
                            // nor cached.
                            deleteConversationById(conversation.conversationFildId)
                    } else {
                        if (!isNullUnread) {
                            list.add(conversation)
                        }
                    }
                } while (cursor.moveToNext())
            }
        } catch (ex: java.lang.Exception) {
            Log.e(TAG, ex.message)
        } finally {
            if (cursor != null) {
                cursor.close()
            }
        }

        return list
    }


    fun getConversations(): List<Conversation> {
        // Comes from the cache; the database is not read.
        return ConversationsCache.allConversations
    }

    /**
     * Returns null for an empty jid and otherwise returns the cached conversation for the
     * normalized jid, or a new one. replace removes every plus sign, not only a leading one:
     * "+1+2" becomes "12". The system flag compares the already stripped jid, so "+15555550100" is
     * flagged too.
     */
    fun createAndGetConversation(
        jid: String,
        email: String?,
        isGroup: Boolean,
        isFromSelfContact: Boolean
    ): Conversation? {
        var correctJid = jid
        if (jid == "") {
            return null
        }
        if(correctJid.startsWith("+")) {
            correctJid = correctJid.replace("+", "")
        }

        val conversation = ConversationsCache.getConversation(correctJid)
        if (conversation == null) {
            val conversation = Conversation()
            conversation.conversationJid = correctJid
            conversation.displayEmail = email
            conversation.backgroundPath = ""
            conversation.isFromServer = isFromSelfContact
            conversation.isSystemMessage = correctJid == "15555550100"
            if (!isGroup) {
                // A number whose isZangi is not 1 is set to the internal status, saved, and then
                // has its contacts marked as not synced.
                val contactNumber = ContactNumberDao.createContactNumberIfNeeded(correctJid, email)
                if (contactNumber.isZangi != 1) {
                    contactNumber.isZangi = ContactNumberInternalStatus.internalNumber.value
                    StorageService.addOrUpdateContactNumber(contactNumber)
                    StorageService.setNotSyncedContacsOfContactNumber(contactNumber)
                }
            }
            // isGroup is passed as fromUser, so only group conversations get a group created in
            // insert. The new object is returned even if insert caught an exception.
            ConversationDao.insert(conversation, isGroup)
            return conversation
        } else {
            return conversation
        }
    }

    /**
     * A null id returns null without a cache lookup.
     */
    fun getConversationByChat(chatUid: String?): Conversation? {
        if (chatUid == null) {
            return null
        }
        return ConversationsCache.getConversation(chatUid)
    }

    fun getLastItem(): Conversation? {
        // Null when the cache holds no conversations.
        return ConversationsCache.allConversations.lastOrNull()
    }

    fun getConversationByEmail(chatEmail: String?): Conversation? {
        if (chatEmail == null) {
            return null
        }
        return ConversationsCache.getConversationByEmail(chatEmail)
    }

    fun getConversationWithUid(uid: String?): Conversation? {
        // Same lookup as getConversationByChat.
        return ConversationDao.getConversationByChat(uid)
    }

    /**
     * Deletes every row with this jid, using a bound argument. The cache entry is removed even
     * when the database handle is null.
     */
    fun deleteConversation(conversationJid: String?) {
        if (conversationJid == null) {
            return
        }
        try {
            val database = DatabaseHelper.writableDb
            database?.delete(
                "t_conversation",
                "c_conversation_jid = ?", arrayOf(conversationJid)
            )
            ConversationsCache.deleteConversation(conversationJid)
        } catch (ex: java.lang.Exception) {
            Log.e(TAG,ex.message)
        }
    }

    /**
     * Clears the table and then the cache; if the delete throws, the cache is left as it was.
     */
    fun deleteAll() {
        try {
            val database = DatabaseHelper.writableDb
            database?.delete("t_conversation", null, null)
            ConversationsCache.deleteAllConversations()
        } catch (ex: java.lang.Exception) {
            Log.e(TAG,ex.message)
        }
    }

    /**
     * Reads the database directly, so it can return several row ids for one jid, in ascending
     * order. A null jid or null database gives an empty list.
     */
    fun getConversationsByJid(jid: String?, database: ZSQLiteDatabase?): List<Long> {
        val list: MutableList<Long> = ArrayList<Long>()
        if (jid == null) {
            return list
        }
        var cursor: ZCursor? = null
        try {

            if (database != null) {
                val query =
                    "SELECT * FROM t_conversation WHERE c_conversation_jid = ? ORDER BY c_conversation_id ASC "
                cursor = database.rawQuery(query, arrayOf(jid))
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        val conversation = cursor.getLong(
                            cursor.getColumnIndex(
                                "c_conversation_id"
                            )
                        )
                        list.add(conversation)
                    } while (cursor.moveToNext())
                }
            }
        } catch (ex: java.lang.Exception) {
            Log.e(TAG,ex.message)
        } finally {
            if (cursor != null) {
                cursor.close()
            }
        }
        return list
    }

    fun getAllReadConversations(searchKey: String): List<Conversation> {
        // Returns the cache's getAllUnReadConversations result for the search key.
        return ConversationsCache.getAllUnReadConversations(searchKey)
    }

    fun getAllUnreadMessagesCount(): Int {
        return ConversationsCache.getAllUnreadMessagesCount()
    }

    fun getHidedConversations(): List<Conversation> {
        return ConversationsCache.getOnlyHidedConversations()
    }

    fun getVisibilityGroupConversations(): List<Conversation> {
        return ConversationsCache.onlyVisibilityGroupConversation
    }

    fun getVisibilityConversations(): List<Conversation> {
        return ConversationsCache.onlyVisibilityConversations
    }

    /**
     * Reads jids straight from the table; a null jid is added as an empty string, so the list has
     * one entry per row.
     */
    fun getAllJids(): List<String> {
        val list: MutableList<String> = java.util.ArrayList()
        var cursor: ZCursor? = null
        try {
            val database = DatabaseHelper.readableDb
            if (database != null) {
                cursor = database.query(
                    "t_conversation",
                    arrayOf("c_conversation_jid"),
                    null, null, null, null, null
                )
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        var jid =
                            cursor.getString(
                                cursor.getColumnIndex(
                                    "c_conversation_jid"
                                )
                            )
                        if (jid == null) jid = ""
                        list.add(jid)
                    } while (cursor.moveToNext())
                }
            }
        } catch (ex: Exception) {
            Log.e(TAG,ex.message)
        } finally {
            if (cursor != null) cursor.close()
        }
        return list
    }

    fun getSingleConversationById(conversationId: Long?): Conversation? {
        // A null id returns null without a cache lookup.
        return if(conversationId != null) ConversationsCache.getConversation(conversationId) else null
    }

    fun getGroupConversations(): List<Conversation> {
        return ConversationsCache.getGroupConversations()
    }

    /**
     * Returns the same array object held by conversationColumns.
     */
    fun getConversationColumns(): Array<String> {
        return conversationColumns
    }

    /**
     * Applies to non-group rows whose conversationId is not empty. A number missing from
     * ContactNumberDao, or stored with id 0, is replaced by an internal number from
     * StorageService, and the conversation also creates its own. The number then gets the profile
     * from the same cursor row and receives the conversation.
     */
    private fun setContactNumberToConversation(cursor: ZCursor, conversation: Conversation) {
        if (!conversation.isGroup && conversation.conversationId != "") {
            var contactNumber = ContactNumberDao.getContactNumber(conversation.conversationId, conversation.displayEmail)
            if (contactNumber?.id == null || contactNumber?.id == 0L) {
                if (!conversation.isGroup) {
                    contactNumber = StorageService.createInternalNumberIfNeeded(conversation.conversationId, null)
                    conversation.createContactNumberForConversationIfNeeded()
                }
            }
            if (contactNumber != null) {
                setProfileToContactNumber(cursor, contactNumber)
                contactNumber.addConversation(conversation)
            }
        }
    }

    /**
     * The profile is read from the user_profile columns joined into the current row.
     */
    private fun setProfileToContactNumber(cursor: ZCursor, number: ContactNumber) {
        number.profile = StorageService.getProfileByCursor(cursor)
    }


    /**
     * The stripped jid is used only for the cache lookup; an inserted conversation keeps its
     * original jid. On a cache hit, only the draft text is copied onto the cached object in
     * memory, and nothing is written to the database. A null jid throws.
     */
    fun createEmptyConversationForDraftText(conversation: Conversation): Conversation {
        var correctJid = conversation.conversationJid
        if(correctJid?.startsWith("+") == true) {
            correctJid = correctJid.replace("+", "")
        }
        val cachedConversation = ConversationsCache.getConversation(correctJid!!)
        if (cachedConversation != null) {
            cachedConversation.incompleteText = conversation.incompleteText
            return cachedConversation
        } else {
            ConversationDao.insert(conversation, conversation.isGroup)
            return conversation
        }
    }

    /**
     * Writes a subset of columns on the caller's database, leaving pin, flags, unread count,
     * stealth and prevent-capture unchanged, and calls the cache's updateConversation rather than
     * addOrUpdateConversation.
     */
    fun updateOldMessages(conversation: Conversation, db: ZSQLiteDatabase) {
        try {
            val values = ContentValues()
            values.put("c_incomplete_text", conversation.incompleteText)
            values.put("c_background", conversation.backgroundPath)
            values.put("c_last_message_id", conversation.lastMessageId)
            values.put("TABLE_CONVERSATION_LAST_REACTION_ID", conversation.lastReactionId)
            values.put("c_last_update_date", conversation.lastUpdateDate)
            values.put("c_group_id", conversation.groupId)
            values.put("c_conversation_jid", conversation.conversationJid)
            values.put("c_conversation_email", conversation.displayEmail)
            if (conversation.lastMessage != null) {
                values.put("c_conversation_last_message", conversation.lastMessage)
            } else {
                values.put("c_conversation_last_message", "")
            }
            db.update(
                "t_conversation",
                values,
                "c_conversation_id='" + conversation.conversationFildId + "'",
                null
            )
            ConversationsCache.updateConversation(conversation)
        } catch (ex: Exception) {
            Log.e(TAG, ex.message)
        }
    }

    /**
     * Like update(item), but on the caller's database. It skips TABLE_CONVERSATION_SERVER and the
     * unread count, does not relink the contact, and returns true after a caught exception.
     */
    fun update(item: Conversation?, _db: ZSQLiteDatabase): Boolean {
        if (item == null) return false
        try {
            val values = ContentValues()
            values.put("c_incomplete_text", item.incompleteText)
            values.put("c_background", item.backgroundPath)
            values.put("c_last_message_id", item.lastMessageId)
            values.put("TABLE_CONVERSATION_LAST_REACTION_ID", item.lastReactionId)
            values.put("c_last_update_date", item.lastUpdateDate)
            values.put("c_group_id", item.groupId)
            values.put("c_conversation_jid", item.conversationJid)
            values.put("c_conversation_email", item.displayEmail)
            if (item.lastMessage != null) {
                values.put("c_conversation_last_message", item.lastMessage)
            } else {
                values.put("c_conversation_last_message", "")
            }
            values.put("c_conv_pinned", item.isPinned)
            values.put("c_conv_pin_date", item.pinnedDate)
            values.put(
                "is_outgoing_sms", if (item.isOutgoingSMS) 1 else 0
            )
            contentValuesForStealth(item, values)
            contentValuesForPreventCapture(item, values)

            _db.update(
                "t_conversation",
                values,
                "c_conversation_id='" + item.conversationFildId + "'",
                null
            )
            ConversationsCache.addOrUpdateConversation(item)
        } catch (ex: java.lang.Exception) {
            Log.e(TAG,ex.message)
        }
        return true
    }

    /**
     * With a stealth whose id is -1, insertOrUpdateStealth runs first, and stealthId is read
     * afterwards, so the stored column holds whatever id the object has at that point. With no
     * stealth, the conversation's stealth row is deleted and -1 is stored. This also runs from
     * insert and the update methods, so saving a conversation whose stealth is null removes its
     * stealth data.
     */
    private fun contentValuesForStealth(item: Conversation, values: ContentValues) {
        if (item.stealth != null) {
            if (item.stealth!!.stealthId == -1L) {
                StealthDao.insertOrUpdateStealth(item.stealth!!)
            }
            values.put("TABLE_CONVERSATION_STEALTH_ID", item.stealth!!.stealthId)
        } else {
            StealthDao.deleteStealth(item.conversationId)
            values.put("TABLE_CONVERSATION_STEALTH_ID", -1)
        }
    }

    /**
     * Same pattern as the stealth helper: a prevent-capture value with id -1 is stored first, then
     * its id is written; a null value deletes the conversation's row and writes -1.
     */
    private fun contentValuesForPreventCapture(item: Conversation, values: ContentValues) {
        if (item.preventCapture != null) {
            if (item.preventCapture?.preventCaptureId == -1L) {
                PreventCaptureDao.insertOrUpdatePreventCapture(item.preventCapture!!)
            }
            values.put("TABLE_CONVERSATION_PREVENT_CAPTURE_ID", item.preventCapture!!.preventCaptureId)
        } else {
            PreventCaptureDao.deletePreventCapture(item.conversationId)
            values.put("TABLE_CONVERSATION_PREVENT_CAPTURE_ID", -1)
        }
    }

    fun isConversationCreated(jid: String): Boolean {
        // Checked against the cache only.
        return ConversationsCache.isConversationExist(jid)
    }

    private fun getContext(): Context {
        // Returns the application context from MainApplication.
        return MainApplication.getMainContext()
    }

    /**
     * Writes only the stealth column, after the helper has inserted or deleted the stealth row,
     * then refreshes the cache; exceptions are ignored.
     */
    fun updateConversationStealthTime(item: Conversation?) {
        if (item == null) return
        try {
            val database = DatabaseHelper.writableDb
            if (database == null) {
                return
            }
            val values = ContentValues()
            contentValuesForStealth(item, values)
            database.update(
                "t_conversation",
                values,
                "c_conversation_id='" + item.conversationFildId + "'",
                null
            )
            ConversationsCache.addOrUpdateConversation(item)
        } catch (ex: java.lang.Exception) {

        }
    }

    /**
     * Same flow as updateConversationStealthTime, for the prevent-capture column.
     */
    fun updateConversationPreventCaptureState(item: Conversation?) {
        if (item == null) return
        try {
            val database = DatabaseHelper.writableDb
            if (database == null) {
                return
            }
            val values = ContentValues()
            contentValuesForPreventCapture(item, values)
            database.update(
                "t_conversation",
                values,
                "c_conversation_id='" + item.conversationFildId + "'",
                null
            )
            ConversationsCache.addOrUpdateConversation(item)
        } catch (ex: java.lang.Exception) {

        }
    }

}
