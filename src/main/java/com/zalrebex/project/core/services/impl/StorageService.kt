/*
 * Routes every storage request from the rest of the app to DAO classes, as a single shared object
 * that implements IStorageService. Most methods pass their arguments to one DAO and return its
 * result. A few coordinate several stores. addMessage and updateMessageWithoutConversation find or
 * create the conversation, write the message, refresh the conversation's last message, post a
 * shared-media notification, cache the conversation and record links. deleteMessage and
 * deleteConversation cascade removals across messages, replies, links, status info, groups and pin
 * state. Some DAOs are built lazily on first use, and the rest are objects called directly.
 */
package com.zalrebex.project.core.services.impl

import android.content.Intent
import android.text.TextUtils
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.dataaccess.DBLoader
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.dao.ContactDao
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.dataaccess.dao.ConversationDao
import com.zalrebex.project.core.dataaccess.dao.ConversationSizeDao
import com.zalrebex.project.core.dataaccess.dao.DatabaseHelper
import com.zalrebex.project.core.dataaccess.dao.EmojiUsDAO
import com.zalrebex.project.core.dataaccess.dao.GiphyDao
import com.zalrebex.project.core.dataaccess.dao.GroupDao
import com.zalrebex.project.core.dataaccess.dao.GroupMembersDao
import com.zalrebex.project.core.dataaccess.dao.LinkDao
import com.zalrebex.project.core.dataaccess.dao.LiveDurationDao
import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.dataaccess.dao.MessageStatusDao
import com.zalrebex.project.core.dataaccess.dao.MuteDao
import com.zalrebex.project.core.dataaccess.dao.RecentDao
import com.zalrebex.project.core.dataaccess.dao.SecurityDao
import com.zalrebex.project.core.dataaccess.dao.SettingsDao
import com.zalrebex.project.core.dataaccess.dao.UserProfileDAO
import com.zalrebex.project.core.dataaccess.dao.VirtualNetworkDao
import com.zalrebex.project.core.dataaccess.dao.ZangiMessageInfoDao
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase
import com.zalrebex.project.core.endtoend.SecurityKey
import com.zalrebex.project.core.enums.SearchBy
import com.zalrebex.project.core.enums.SearchFilterType
import com.zalrebex.project.core.enums.SharedMediaTypes
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.model.http.VirtualNetwork
import com.zalrebex.project.core.model.mute.Mute
import com.zalrebex.project.core.model.recent.ZangiRecent
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.Giphy
import com.zalrebex.project.core.model.sms.Group
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.model.sms.LiveDuration
import com.zalrebex.project.core.model.sms.MessageConversationType
import com.zalrebex.project.core.model.sms.MessageHiddenType
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.model.sms.info.ConversationSize
import com.zalrebex.project.core.model.sms.info.MessageStatusInfo
import com.zalrebex.project.core.model.sms.info.ZangiMessageInfo
import com.zalrebex.project.core.model.sms.links.MessageLink
import com.zalrebex.project.core.services.BadgeManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.core.utils.contactutils.Utils
import com.zalrebex.project.core.utils.onGlobalThread
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.sms.ZMessagePinManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.ArrayList
import java.util.TreeSet
import javax.net.ssl.HttpsURLConnection

/**
 * Log tag used by every Log call in this object.
 */
private const val TAG = "StorageService"

/**
 * As a Kotlin object, there is one instance for the process, created on first access, so all
 * callers share the lazy DAO fields below.
 */
object StorageService : IStorageService {

    /**
     * Each lazy DAO is built on its first use. Kotlin's default lazy is synchronized, so
     * concurrent first calls still produce a single instance per field.
     */
    private val emojiUsDAO by lazy { EmojiUsDAO() }
    private val gifDao by lazy { GiphyDao() }
    private val conversationSizeDao by lazy { ConversationSizeDao() }
    private val messageInfoDAO by lazy { ZangiMessageInfoDao() }
    /**
     * messageInfoDao is the instance that addMessageInfo and updateMessageInfo write through.
     */
    private val messageInfoDao by lazy { ZangiMessageInfoDao() }
    private val muteDao by lazy { MuteDao() }
    private val recentDao by lazy { RecentDao() }
    private val liveDurationDao by lazy { LiveDurationDao() }
    private val virtualNetworkDao by lazy { VirtualNetworkDao() }

    /**
     * Runs once, when StorageService is first touched, so the folder check happens before any
     * method here executes.
     */
    init {
        ZangiFileUtils.checkFoldersExistingButNotShowPermissionDialog()
    }

    /**
     * Compares the currently registered user id with the id stored by the previous call. For
     * example, if the stored id is A and B is now registered, the missed-calls badge is set to 0,
     * SYNCING is cleared and B is stored. If A is still registered, only SYNCING is cleared. The
     * method always returns true.
     */
    override fun start(): Boolean {
        val username = ZangiEngineUtils.getCurrentRegisteredUserId("")
        // Both branches clear the SYNCING flag. Only an identity change also zeroes the
        // missed-call count and stores the new id under the same key that is read here.
        if (username != ZangiConfigurationService.getString("LAST_IDENTITY_USERNAME.com.beint.zangi.core.c.b", "")) {
            BadgeManager.setMissedCallsCount(0)
            ZangiConfigurationService.putBoolean(Constants.SYNCING, false, true)
            ZangiConfigurationService.putString("LAST_IDENTITY_USERNAME.com.beint.zangi.core.c.b", username, true)
        } else {
            ZangiConfigurationService.putBoolean(Constants.SYNCING, false, true)
        }
        Log.d(TAG, "starting...")
        return true
    }

    /**
     * Clears the database references held by DatabaseHelper and always returns true. Storage calls
     * made afterwards go through whatever DatabaseHelper provides next.
     */
    override fun stop(): Boolean {
        Log.d(TAG, "stopping...")
        DatabaseHelper.clearDBReferences()
        return true
    }

    /**
     * A null contact is ignored and nothing is written.
     */
    override fun addOrUpdateContact(contact: Contact?) {
        if (contact == null) return
        ContactDao.addOrUpdate(contact)
    }

    override fun addOrUpdateContactNumber(number: ContactNumber?) {
        ContactNumberDao.addOrUpdateContactNumber(number)
    }

    override fun addConversationSize(conversationSize: ConversationSize) {
        conversationSizeDao.insert(conversationSize)
    }

    override fun addLiveDuration(duration: LiveDuration?) {
        liveDurationDao.insert(duration)
    }

    /**
     * Returns null when the message is null, its chat is null or empty, or no conversation can be
     * created. Otherwise it returns the conversation that now holds the message, with the
     * message's convId set to that conversation's field id.
     */
    override fun addMessage(message: ZangiMessage?): Conversation? {
        var conversation: Conversation? = null
        // When message is null, the safe call yields null, so isGroupChat is false and jid is
        // null. The isEmpty check below then skips all work.
        val isGroupChat = message?.conversationType == MessageConversationType.GROUP_CHAT
        val jid = message?.chat
        if (message != null && !TextUtils.isEmpty(jid)) {
            // A message counts as a notification only when msgInfo equals "NOTIFICATION" exactly.
            // Any other value, including null, creates a normal conversation.
            val isNotification = message.msgInfo != null && message.msgInfo == "NOTIFICATION"
            // jid is non-null here because TextUtils.isEmpty returns true for null.
            // createAndGetConversation returns the existing conversation for the jid or a new one.
            conversation = ConversationDao.createAndGetConversation(jid!!, message.email, isGroupChat, isNotification)
            if (conversation != null) {
                conversation.isOutgoingSMS = message.isOutgoingSMS
                // The message is inserted before convId is assigned. convId therefore reflects the
                // conversation's field id only after the insert, and callers holding the message
                // see it set on return.
                MessageDao.insert(conversation, message)
                message.convId = conversation.conversationFildId
                // Delete, crypt and edit messages, and any message marked hidden, are stored but
                // never become the conversation's displayed last message.
                if (message.messageType != MessageType.delete && message.messageType != MessageType.crypt &&
                        message.messageType != MessageType.edit && message.hidden != MessageHiddenType.yes) {
                    setConversationLastMessage(conversation, message, null)
                }
                val msgInfo = message.zangiMessageInfo
                // Shared media means a file, image or video, or a text whose message info reports
                // a nonzero hasLink. For example, a text with hasLink = 1 posts
                // INCOMING_SHARED_MEDIA_MESSAGE carrying the conversation jid, while a text with
                // hasLink = 0 or no info posts nothing.
                var isSharedMedia = message.messageType == MessageType.file
                isSharedMedia = isSharedMedia || message.messageType == MessageType.image
                isSharedMedia = isSharedMedia || message.messageType == MessageType.video
                isSharedMedia = isSharedMedia || (message.messageType == MessageType.text && msgInfo != null && msgInfo.hasLink != 0)
                if (isSharedMedia) {
                    val data = Intent()
                    data.putExtra("conversationJid", conversation.conversationJid)
                    NotificationCenter.postNotificationName(NotificationCenter.NotificationType.INCOMING_SHARED_MEDIA_MESSAGE, data)
                }
                // The conversation is cached only when the cache has no entry for the jid, so an
                // instance already cached is never replaced here.
                if (ConversationsCache.getConversation(jid) == null) {
                    ConversationsCache.addConversation(conversation)
                }
                // Links are extracted after the insert, so each stored link refers to a message id
                // that already exists.
                saveLinkIfMessageContainsLink(message)
            }
        }
        return conversation
    }

    override fun addMessageInfo(info: ZangiMessageInfo?) {
        messageInfoDao.insert(info)
    }

    /**
     * A null message is ignored. The row is written without creating or touching a conversation.
     */
    override fun addMessageWithoutConversation(message: ZangiMessage?) {
        if (message == null) return
        MessageDao.insertWithoutConversation(message)
    }

    override fun addRecent(recent: ZangiRecent?): Boolean {
        return recentDao.insert(recent)
    }

    /**
     * Stores the reply and its links, but does not update any conversation's last message or
     * unread state. A null message is ignored.
     */
    override fun addReplyMessage(message: ZangiMessage?) {
        if (message == null) return
        MessageDao.insertReplyMessage(message)
        saveLinkIfMessageContainsLink(message)
    }

    override fun clearContactsCache() {
        ContactDao.clearContactsCache()
    }

    override fun createAndGetMute(key: String?): Mute? {
        return muteDao.createAndGet(key)
    }

    /**
     * Returns the existing conversation for jid if there is one. Otherwise the DAO creates one
     * with the given email and group and notification flags.
     */
    override fun createConversation(jid: String, email: String?, isGroup: Boolean, isNotification: Boolean): Conversation? {
        return ConversationDao.createAndGetConversation(jid, email, isGroup, isNotification)
    }

    /**
     * Returns null without any DAO call when no conversation is passed.
     */
    override fun createEmptyConversationForDraftText(conversation: Conversation?): Conversation? {
        if (conversation == null) return null
        return ConversationDao.createEmptyConversationForDraftText(conversation)
    }

    override fun createInternalNumberIfNeeded(number: String?, username: String?): ContactNumber? {
        return ContactNumberDao.createInternalNumberIfNeeded(number, username)
    }

    /**
     * Group conversations are always created with no email and as non-notification. A null
     * groupJid returns null.
     */
    override fun createOrGetConversationForGroup(groupJid: String?): Conversation? {
        if (groupJid == null) return null
        return ConversationDao.createAndGetConversation(groupJid, null, true, false)
    }

    /**
     * Removes every row through MessageDao.deleteAll. removeAllConversations and
     * clearAllImportantData both call this.
     */
    override fun deleteAll() {
        MessageDao.deleteAll()
    }

    override fun deleteAllGif() {
        gifDao.deleteAll()
    }

    override fun deleteAllProfiles() {
        UserProfileDAO.deleteAll()
    }

    override fun deleteAllUSEmoji() {
        emojiUsDAO.deleteAllUSEmoji()
    }

    override fun deleteAllVirtualNetwork() {
        virtualNetworkDao.deleteAllVirtualNetwork()
    }

    override fun deleteByCode(code: String?) {
        emojiUsDAO.deleteByCode(code)
    }

    /**
     * Removes the contact from ContactList first, wrapped in a one-element list because
     * deleteContacts takes a list, and then deletes its stored row. A null contact is ignored.
     */
    override fun deleteContact(contact: Contact?) {
        if (contact == null) return
        val contacts = ArrayList<Contact>()
        contacts.add(contact)
        ContactList.deleteContacts(contacts)
        ContactDao.delete(contact)
    }

    override fun deleteContactNumberIfNeeded(contactNumber: ContactNumber, contact: Contact?) {
        ContactNumberDao.deleteContactNumberIfNeeded(contactNumber, contact)
    }

    /**
     * A null number is ignored. Otherwise it is deleted if needed with no owning contact.
     */
    override fun deleteContactNumberIfNeeded(number: ContactNumber?) {
        if (number == null) return
        ContactNumberDao.deleteContactNumberIfNeeded(number, null)
    }

    override fun deleteContactNumberIfNeeded(number: String?, email: String?) {
        ContactNumberDao.deleteContactNumberIfNeeded(number, email)
    }

    /**
     * Removes a conversation and everything keyed by its jid. The order is: group data when
     * allowed, messages, the conversation row, its size record, links and message status info.
     * CONVERSATION_DELETED is posted last, so listeners see the data already gone.
     */
    override fun deleteConversation(conversation: Conversation?) {
        if (conversation == null) return
        // For a group, groupId must be non-null, because the !! below throws otherwise. Members
        // and the group row are deleted only when no recent entry refers to that group id, so call
        // history that points at a group keeps its group.
        if (conversation.isGroup) {
            if (getRecentByGroupFieldId(conversation.groupId!!) == null) {
                GroupMembersDao.deleteMembersByID(conversation.groupId)
                GroupDao.deleteGroupById(conversation.groupId)
            }
        }
        deleteMessageByJid(conversation.conversationJid)
        ConversationDao.deleteConversation(conversation.conversationJid)
        // The size record is looked up by jid and then passed to delete, whatever getByJid
        // returns.
        conversationSizeDao.delete(conversationSizeDao.getByJid(conversation.conversationJid))
        deleteConversationLinks(conversation.conversationJid)
        deleteConversationMessageStatusInfo(conversation.conversationJid)
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONVERSATION_DELETED, conversation.conversationJid)
    }

    override fun deleteConversationLinks(jid: String?) {
        LinkDao.INSTANCE.deleteConversationLinks(jid)
    }

    override fun deleteConversationMessageStatusInfo(jid: String?) {
        MessageStatusDao.deleteConversationMessageStatusInfo(jid)
    }

    override fun deleteGifById(id: String?) {
        gifDao.delete(id)
    }

    override fun getAllGifs(): ArrayList<Giphy> {
        return gifDao.allGifsDao
    }

    override fun getGifById(id: String?): Giphy? {
        return gifDao.getById(id)
    }

    override fun deleteGroupMemberById(member: GroupMember?) {
        GroupMembersDao.deleteMemberById(member)
    }

    override fun deleteGroupMemberByJid(member: GroupMember?) {
        GroupMembersDao.deleteMemberByJid(member)
    }

    /**
     * Looks up the message by its string id and runs the full list deletion on it. If no message
     * matches, nothing happens.
     */
    override fun deleteMessage(id: String?) {
        getMessageById(id)?.let {
            deleteMessage(listOf(it))
        }
    }

    /**
     * Deletes messages with all their side data. Combined messages are first expanded into their
     * parts. Each message then has its reply removed, its files cleared, its row deleted, its
     * conversation's last message recomputed if needed and its pin state refreshed. A null list
     * does nothing.
     */
    fun deleteMessage(message: List<ZangiMessage>?) {
        if (message == null) return
        val allMsgs: MutableList<ZangiMessage> = ArrayList<ZangiMessage>()
        for (msg in message) {
            val combinedMessages = msg.combinedMessages
            // A combined message with three parts adds those three parts and not the container. A
            // combined message whose part list is null is deleted as itself.
            if (msg.isCombinedMessage() && combinedMessages != null) {
                for (cmbMsg in combinedMessages) {
                    allMsgs.add(cmbMsg)
                }
            } else {
                allMsgs.add(msg)
            }
        }
        for (msg in allMsgs) {
            // A reply attached to the message is removed with its link and status info before the
            // message itself, using the reply's msgId each time.
            if (msg.replyMessage != null) {
                deleteMessageLink(msg.replyMessage!!.msgId)
                deleteMessageStatusInfo(msg.replyMessage!!.msgId)
                MessageDao.deleteMessage(msg.replyMessage!!.msgId)
            }
            // Files on disk are cleared before the row is deleted, while the message object still
            // carries its file data.
            msg.clearFilesFromDirectory()
            MessageDao.deleteMessage(msg.msgId)
            // Gif messages never trigger a last-message refresh.
            if (!msg.isGif()) {
                val conversation = getConversationItemById(msg.convId)
                if (conversation != null) {
                    val lastMessageId = conversation.lastMessageId
                    val deletedMessageId = msg.id
                    // Compares the database id, msg.id, with lastMessageId, which
                    // setConversationLastMessage sets from message.id. The new last message is
                    // read after the delete, so it is the next latest message. If none remains, it
                    // is null and the conversation's last message is cleared.
                    if (deletedMessageId == lastMessageId) {
                        setConversationLastMessage(conversation, getLastMessage(conversation.conversationJid), null)
                    }
                }
            }
            // Runs for every deleted message, gif or not, with its pinned type, so pin state is
            // updated even when the conversation is not.
            ZMessagePinManager.refreshDataForDeletedMessage(msg, msg.pinnedType)
        }
    }

    /**
     * Wraps one message in a list so it takes the same cascade as bulk deletion. Null is ignored.
     */
    fun deleteMessage(message: ZangiMessage?) {
        if (message == null) {
            return
        }
        deleteMessage(listOf(message))
    }

    /**
     * The null check runs on the calling thread. The deletion itself runs later through
     * onGlobalThread, so the caller does not wait for it.
     */
    fun deleteMessageAsync(message: ZangiMessage?) {
        if (message == null) {
            return
        }
        onGlobalThread {
            deleteMessage(message)
        }
    }

    /**
     * There is no null check before scheduling. The list overload returns immediately on null once
     * it runs.
     */
    fun deleteMessagesAsync(messages: List<ZangiMessage>?) {
        onGlobalThread {
            deleteMessage(messages)
        }
    }

    /**
     * Deletes message rows for the jid only. Links, status info and the conversation are not
     * handled here; deleteConversation calls those separately.
     */
    override fun deleteMessageByJid(jid: String?) {
        MessageDao.delete(jid)
    }

    override fun deleteMessageLink(id: String?) {
        LinkDao.INSTANCE.deleteMessageLink(id)
    }

    override fun deleteMessageStatusInfo(id: String?) {
        MessageStatusDao.deleteMessageStatusInfo(id)
    }

    override fun deleteMute(mute: Mute?): Boolean {
        return muteDao.delete(mute)
    }

    override fun deleteNotificationStatus(username: String?) {
        SettingsDao.deleteNotificationStatus(username)
    }

    /**
     * Same as deleting a contact number with no email given.
     */
    override fun deleteNumber(number: String?) {
        ContactNumberDao.deleteContactNumberIfNeeded(number, null)
    }

    override fun deleteProfileById(id: String?): Int {
        return UserProfileDAO.deleteProfileById(id)
    }

    override fun deleteVirtualNetworkById(id: Long): Int {
        return virtualNetworkDao.deleteVirtualNetworkById(id)
    }

    override fun getAllAudioFile(): List<ZangiMessage> {
        return MessageDao.getAllAudioFiles()
    }

    override fun getAllCodes(): List<String> {
        return emojiUsDAO.getAllCodes()
    }

    override fun getAllFailedConversations(): List<ZangiMessage>? {
        return MessageDao.getAllFailedConversations()
    }

    override fun getAllGifFile(): List<ZangiMessage> {
        return MessageDao.getAllGifMessages()
    }

    override fun getAllImageFile(jid: String?): List<ZangiMessage> {
        return MessageDao.getImageMessagesWithNoGifOrEmptyExtension(jid)
    }

    override fun getAllJids(): List<String> {
        return ConversationDao.getAllJids()
    }

    /**
     * Returns the members stored for the group's numeric id.
     */
    override fun getAllMembersByGroupId(groupId: Long): ArrayList<GroupMember> {
        return GroupMembersDao.getGroupMembersById(groupId)
    }

    /**
     * A null jid is passed on as an empty string.
     */
    override fun getAllMessageFile(jid: String?): List<ZangiMessage> {
        return MessageDao.getAllFileMessages(jid ?: "")
    }

    override fun getAllMessages(): List<ZangiMessage> {
        return MessageDao.getAllMessages()
    }

    override fun getAllMessagesWithLinks(jid: String?): List<ZangiMessage> {
        return MessageDao.getAllMessagesWithLinks(jid)
    }

    override fun getAllMutes(): List<Mute> {
        return muteDao.getAllMutes()
    }

    override fun getAllProfiles(): List<Profile?> {
        return UserProfileDAO.getAllProfiles()
    }

    override fun getAllStealthMessages(): List<ZangiMessage> {
        return MessageDao.getAllStealthMessages()
    }

    override fun getAllUnReadConversations(searchKey: String): List<Conversation> {
        return ConversationDao.getAllReadConversations(searchKey)
    }

    override fun getAllVideoFile(jid: String?): List<ZangiMessage> {
        return MessageDao.getAllVideoVile(jid)
    }

    override fun getAllMessagesForP2P(): List<ZangiMessage> {
        return MessageDao.getAllMessagesForP2P()
    }

    /**
     * String.toBoolean is true only for "true", ignoring case. Any other stored text, such as
     * "yes", gives false rather than the default. The default is used only when no setting exists.
     */
    override fun getBooleanSetting(key: String, defaultValue: Boolean): Boolean {
        return SettingsDao.getSetting(key)?.toBoolean() ?: defaultValue
    }

    /**
     * Same parsing as getBooleanSetting, but the default may be null. In that case a missing
     * setting returns null.
     */
    override fun getBooleanSettingFromNotificationPreview(key: String, defaultValue: Boolean?): Boolean? {
        return SettingsDao.getSetting(key)?.toBoolean() ?: defaultValue
    }

    override fun getContactById(id: Long): Contact? {
        return ContactDao.getById(id)
    }

    override fun getContactByIdentifire(identifire: String?): Contact? {
        return DBLoader.getContactByIdentifier(identifire)
    }

    /**
     * Every "+" in the number is removed, not only a leading one, and only when the number starts
     * with "+". For example, "+15551234" becomes "15551234". A null number is passed on as null.
     */
    override fun getContactNumber(number: String?, email: String?): ContactNumber? {
        val num = if (number != null) {
            if (number.startsWith("+")) {
                number.replace("+", "")
            } else {
                number
            }
        } else {
            number
        }
        return ContactNumberDao.getContactNumber(num, email)
    }

    override fun getContactNumberById(id: Long): ContactNumber? {
        return ContactNumberDao.getContactNumberById(id)
    }

    override fun getContactsCount(): Int {
        return ContactDao.contactsCount
    }

    override fun getContactsList(): List<Contact> {
        return ContactDao.allContactsList
    }

    /**
     * Returns the temporary directory path from PathManager, the same directory saveLocationImage
     * writes map images into.
     */
    override fun getContentShareDir(): String? {
        return PathManager.TEMP_DIR
    }

    override fun getConversationFiles(jid: String?, isGif: Boolean): List<ZangiMessage> {
        return MessageDao.getConversationFiles(jid, isGif)
    }

    override fun getConversationItemByChat(chat: String?): Conversation? {
        return ConversationDao.getConversationByChat(chat)
    }

    override fun getConversationItemByEmail(email: String?): Conversation? {
        return ConversationDao.getConversationByEmail(email)
    }

    /**
     * A null id returns null without querying.
     */
    override fun getConversationItemById(id: Long?): Conversation? {
        return if (id != null) {
            ConversationDao.getSingleConversationById(id)
        } else {
            null
        }
    }

    override fun getConversationSizeByJid(jid: String?): ConversationSize? {
        return conversationSizeDao.getByJid(jid)
    }

    override fun getConversationVoiceFiles(jid: String?): ArrayList<ZangiMessage> {
        return MessageDao.getConversationVoiceFiles(jid)
    }

    override fun getConversations(): List<Conversation> {
        return ConversationDao.getConversations()
    }

    override fun getConversationsByJid(jid: String?, db: ZSQLiteDatabase): List<Long>? {
        return ConversationDao.getConversationsByJid(jid, db)
    }

    override fun getConversationsFromDb(database: ZSQLiteDatabase?): List<Conversation>? {
        return ConversationDao.getConversationsFromDb(database)
    }

    /**
     * Returns the parent of the app's internal files directory, taken from the main application
     * context.
     */
    override fun getCurrentDir(): String? {
        return MainApplication.mainContext.filesDir.parent
    }

    override fun getDeletedContactByIdentifire(identifire: String?): Contact? {
        return ContactDao.getContactFromDb(identifire)
    }

    override fun getDeletedMembers(): List<GroupMember> {
        return GroupMembersDao.getDeletedMembers()
    }

    /**
     * The default is returned when the setting is missing, when parsing throws (the exception is
     * swallowed), or when the parsed value is not above zero. For example, "2.5" gives 2.5, while
     * "0", "-1" and "abc" all give defaultValue, so a non-positive stored value can never be read
     * back.
     */
    override fun getDoubleSetting(key: String?, defaultValue: Double): Double {
        var value = defaultValue
        try {
            val item = SettingsDao.getSetting(key)
            val v = item?.toDouble() ?: defaultValue
            if (v > 0) {
                value = v
            }
        } catch (exc: Exception) {
        }
        return value
    }

    override fun getEmojis(code: String?): List<String> {
        return emojiUsDAO.getSearchCodes(code)
    }

    /**
     * A TreeSet with no comparator orders contacts by their compareTo. Contacts that compare equal
     * collapse into one entry.
     */
    override fun getFavoritContacts(searchFilterType: SearchFilterType): TreeSet<Contact?> {
        return TreeSet<Contact?>(ContactDao.getFavoriteContacts(searchFilterType))
    }

    override fun getFileMessages(): List<ZangiMessage> {
        return MessageDao.getFileMessages()
    }

    override fun getGroup(uid: String?): Group? {
        return GroupDao.getGroupByUId(uid)
    }

    /**
     * Runs the same DAO query as getGroupConversationList below.
     */
    override fun getGroupConversationHistoryList(): List<Conversation?> {
        return ConversationDao.getGroupConversations()
    }

    override fun getGroupConversationList(): List<Conversation?> {
        return ConversationDao.getGroupConversations()
    }

    /**
     * Uses the same rules as getDoubleSetting. For example, "12" gives 12, while "0", a negative
     * value or non-numeric text gives defaultValue.
     */
    override fun getIntSetting(key: String?, defaultValue: Int): Int {
        var value = defaultValue
        try {
            val item = SettingsDao.getSetting(key)
            val v = item?.toInt() ?: defaultValue
            if (v > 0) {
                value = v
            }
        } catch (exc: Exception) {
        }
        return value
    }

    override fun getKeepMediaMessages(): List<ZangiMessage> {
        return MessageDao.getKeepMediaMessages()
    }

    override fun getLastItem(): Conversation? {
        return ConversationDao.getLastItem()
    }

    override fun getLastMessage(jid: String?): ZangiMessage? {
        return MessageDao.getLastMessage(jid)
    }

    /**
     * Uses the same rules as getDoubleSetting. Only a stored value above zero that parses as a
     * Long replaces defaultValue.
     */
    override fun getLongSetting(key: String?, defaultValue: Long): Long {
        var value = defaultValue
        try {
            val item = SettingsDao.getSetting(key)
            val v = item?.toLong() ?: defaultValue
            if (v > 0) {
                value = v
            }
        } catch (exc: Exception) {
        }
        return value
    }

    override fun getMember(number: String?): GroupMember? {
        return GroupMembersDao.getMemberByNumber(number)
    }

    override fun getMessageByDbID(id: Long): ZangiMessage? {
        Log.i(TAG, "!!!!!getMessages id = $id")
        return MessageDao.getByDbId(id)
    }

    override fun getMessageByExtra(uniqueRemoteId: String?): ZangiMessage? {
        return MessageDao.getMessageByExtra(uniqueRemoteId)
    }

    override fun getMessageById(id: String?): ZangiMessage? {
        return MessageDao.getMessageById(id)
    }

    override fun getMessageLink(id: String?): MessageLink? {
        return LinkDao.INSTANCE.getMessageLink(id)
    }

    /**
     * Returns one page of the jid's messages, starting at offsetInList, with at most mCountPerPage
     * entries, as MessageDao defines paging.
     */
    override fun getMessages(jid: String?, offsetInList: Int, mCountPerPage: Int): List<ZangiMessage> {
        Log.i(TAG, "!!!!!getMessages jid = $jid")
        return MessageDao.getMessages(jid, offsetInList, mCountPerPage)
    }

    /**
     * Same paging, plus a message id the DAO uses to position or limit the page.
     */
    override fun getMessages(jid: String?, offsetInList: Int, mCountPerPage: Int, messageId: Long): List<ZangiMessage> {
        Log.i(TAG, "!!!!!getMessages jid = $jid msgId = $messageId")
        return MessageDao.getMessages(jid, offsetInList, mCountPerPage, messageId)
    }

    override fun getMessagesByConvIdVER25(convId: Long, database: ZSQLiteDatabase?): List<ZangiMessage>? {
        return MessageDao.getMessagesByConvIdVER25(convId, database)
    }

    override fun getMessagesWithLiveDuration(): List<ZangiMessage> {
        return MessageDao.getMessagesWithLiveDuration()
    }

    override fun getMsgIdListByType(type: Int): List<String> {
        return MessageDao.getMegIdListByType(type)
    }

    override fun getMsgStatusInfoByMsgIdAndStatus(msgId: String?, status: Int): List<MessageStatusInfo> {
        return MessageStatusDao.getMsgStatusInfoByMsgIdAndStatus(msgId, status)
    }

    override fun getMsgStatusInfoByMsgIdAndUserId(msgId: String?, userId: String?): MessageStatusInfo? {
        return MessageStatusDao.getMsgStatusInfoByMsgIdAndUserId(msgId, userId)
    }

    override fun getMuteByConvId(convId: Long): Mute? {
        return muteDao.getMuteByConvId(convId)
    }

    override fun getMuteByStrId(strId: String?): Mute? {
        return muteDao.getMuteByStrId(strId)
    }

    override fun getNonZangiContacts(): List<Contact?> {
        return ContactDao.getNonZangiContacts()
    }

    /**
     * Copies the DAO result into a new mutable list, so callers may change it without affecting
     * the DAO's list.
     */
    override fun getNumbers(searchFilterType: SearchFilterType): MutableList<ContactNumber> {
        return ContactNumberDao.getNumbers(searchFilterType).toMutableList()
    }

    override fun getOnlyHidedConversations(): List<Conversation?> {
        return ConversationDao.getHidedConversations()
    }

    override fun getPendingMessages(): List<ZangiMessage> {
        return MessageDao.getPendingMessages()
    }

    override fun getPinnedMessages(jid: String): List<ZangiMessage> {
        return MessageDao.getPinnedMessages(jid)
    }

    override fun getProfileByCursor(cursor: ZCursor): Profile? {
        return UserProfileDAO.get(cursor)
    }

    override fun getRecent(network: String?): ZangiRecent? {
        return recentDao.getRecent(network)
    }

    override fun getRecentByCallId(id: String?): ZangiRecent? {
        return recentDao.getRecentByCallId(id)
    }

    override fun getRecentByGroupFieldId(groupFieldId: Long): ZangiRecent? {
        return recentDao.getRecentByGroupFieldId(groupFieldId)
    }

    override fun getRecentHistory(): List<ZangiRecent> {
        return recentDao.getRecentHistory()
    }

    override fun getRecentInfo(number: String): ZangiRecent? {
        return recentDao.getRecentInfo(number)
    }

    override fun getRecentMissedHistory(): List<ZangiRecent> {
        return recentDao.getRecentMissedHistory()
    }

    override fun getSearchMessages(str: String?): List<ZangiMessage> {
        return MessageDao.getSearchMessages(str)
    }

    override fun getSearchMessages(jid: String?, str: String?, searchBy: SearchBy): List<ZangiMessage> {
        return MessageDao.getSearchMessages(jid, str, searchBy)
    }

    override fun getSecurityKey(jid: String?): SecurityKey? {
        return SecurityDao.getSecurityKey(jid)
    }

    override fun getSeenUndeliveredMessages(jid: String?): List<ZangiMessage> {
        return MessageDao.getSeenUndeliveredMessages(jid)
    }

    override fun getSharedMediaCount(jid: String?): Int {
        return MessageDao.getSharedMediaCount(jid)
    }

    override fun getSharedMediaCountWithoutVoice(jid: String?): Int {
        return MessageDao.getSharedMediaCountWithoutVoice(jid)
    }

    /**
     * Returns the stored value as it is, even if it is empty text. The default is used only when
     * getSetting returns null.
     */
    override fun getStringSetting(key: String, defaultValue: String): String {
        return SettingsDao.getSetting(key) ?: defaultValue
    }

    /**
     * Null entries from the DAO are dropped, so the result holds only non-null contacts.
     */
    override fun getSyncContacts(): List<Contact> {
        return ContactDao.getSyncContacts().filterNotNull()
    }

    override fun getUndeliveredFiles(): List<ZangiMessage> {
        return MessageDao.getUndeliveredFiles()
    }

    override fun getUnfinishedProfiles(): List<Profile> {
        return UserProfileDAO.getUnfinishedProfiles()
    }

    override fun getUnreadMessages(jid: String?): List<ZangiMessage> {
        return MessageDao.getUnreadMessages(jid)
    }

    /**
     * A null jid gives 0 without a database call.
     */
    override fun getUnreadMessagesCount(jid: String?): Int {
        if (jid == null) {
            return 0
        }
        return ConversationDao.getUnreadMessagesCount(jid)
    }

    override fun getUnreadMessagesText(jid: String?): List<String> {
        return MessageDao.getUnreadMessagesText(jid)
    }

    override fun getUnrededMessages(jid: String?): List<ZangiMessage> {
        return MessageDao.getUnrededMessages(jid)
    }

    override fun getUserProfile(number: String?): Profile? {
        return UserProfileDAO.getUserProfile(number)
    }

    /**
     * The !! throws a NullPointerException when no virtual network has the given id, so callers
     * must pass an id that exists.
     */
    override fun getVirtualNetworkById(id: Long): VirtualNetwork {
        return virtualNetworkDao.getVirtualNetworkById(id)!!
    }

    override fun getVirtualNetworkList(): List<VirtualNetwork> {
        return virtualNetworkDao.getVirtualNetworkList()
    }

    override fun getVisibilityConversations(): List<Conversation> {
        return ConversationDao.getVisibilityConversations()
    }

    override fun getVisibilityGroupConversations(): List<Conversation> {
        return ConversationDao.getVisibilityGroupConversations()
    }

    override fun getZangiContacts(): List<Contact?> {
        return ContactDao.getZangiContacts()
    }

    override fun hasContacts(): Boolean {
        return ContactDao.hasContacts()
    }

    override fun hasCreatedGroupMessage(jid: String?): Boolean {
        Log.i(TAG, "!!!!!hasCreatedGroupMessage jid = $jid")
        return MessageDao.hasCreatedGroupMessage(jid)
    }

    override fun insert(messageStatusInfo: MessageStatusInfo?) {
        MessageStatusDao.insert(messageStatusInfo)
    }

    override fun insertEmoji(code: String?, stringCode: String?) {
        emojiUsDAO.insert(code, stringCode)
    }

    override fun insertGif(giphy: Giphy?) {
        gifDao.insert(giphy)
    }

    override fun insertGroupTable(group: Group?) {
        GroupDao.insert(group)
    }

    override fun insertMessageLink(link: MessageLink?) {
        LinkDao.INSTANCE.insert(link)
    }

    override fun insertMute(mute: Mute?): Boolean {
        return muteDao.insert(mute)
    }

    override fun insertOrUpdateMute(mute: Mute?): Boolean {
        return muteDao.insertOrUpdate(mute)
    }

    override fun insertVirtualNetwork(virtualNetwork: VirtualNetwork?) {
        if (virtualNetwork == null) return
        virtualNetworkDao.insertVirtualNetwork(virtualNetwork)
    }

    /**
     * A null jid gives false without a database call.
     */
    override fun isConversationCreated(jid: String?): Boolean {
        if (jid == null) return false
        return ConversationDao.isConversationCreated(jid)
    }

    override fun isRecentExist(callId: String?): Boolean {
        return recentDao.isRecentExist(callId)
    }

    /**
     * Passes the whole collection to the DAO in one call rather than inserting profiles one by
     * one.
     */
    override fun multiInsertProfiles(profiles: Collection<Profile>?) {
        UserProfileDAO.multiInsert(profiles)
    }

    override fun multiInsertVirtualNetwork(list: Collection<VirtualNetwork>?) {
        virtualNetworkDao.multiInsertVirtualNetwork(list)
    }

    override fun removeAllContacts() {
        ContactDao.deleteAll()
    }

    /**
     * Clears links, conversation rows, size records and groups, then removes messages through
     * deleteAll.
     */
    override fun removeAllConversations() {
        LinkDao.INSTANCE.deleteAll()
        ConversationDao.deleteAll()
        conversationSizeDao.deleteAll()
        GroupDao.deleteAllGroups()
        deleteAll()
    }

    /**
     * Each group conversation goes through deleteConversation, so each gets the full per-jid
     * cascade and its own CONVERSATION_DELETED notification. Null entries are ignored there.
     */
    override fun removeAllGroupConversations() {
        for (conv in getGroupConversationList()) {
            deleteConversation(conv)
        }
    }

    /**
     * Wipes local user data in this order: messages, stored contacts, the in-memory ContactList,
     * conversations, group conversations, recents and profiles.
     */
    override fun clearAllImportantData() {
        deleteAll()
        removeAllContacts()
        ContactList.ressetContactList()
        removeAllConversations()
        removeAllGroupConversations()
        removeAllRecents()
        deleteAllProfiles()
    }

    override fun removeAllRecents() {
        recentDao.deleteAll()
    }

    override fun removeConversationHistory(jid: String?) {
        MessageDao.removeConversationHistory(jid)
    }

    override fun removeRecent(callId: String?) {
        recentDao.delete(callId)
    }

    /**
     * Stores one MessageLink per link found in the message text. Each link's imageName is the
     * message id followed by the link's index. For example, id "m7" with two links gives "m70" and
     * "m71". A null link list, or a null message, stores nothing.
     */
    override fun saveLinkIfMessageContainsLink(message: ZangiMessage?) {
        if (message == null) return
        val links = Utils.getLinks(message.msg)
        if (links != null) {
            for (index in links.indices) {
                val link = links[index]
                val messageId = message.msgId
                val zangiMessageLink = MessageLink(messageId, link.url)
                zangiMessageLink.imageName = messageId + index
                insertMessageLink(zangiMessageLink)
            }
        }
    }

    /**
     * Downloads a static map image for a location message into TEMP_DIR as <msgId>.png. It returns
     * false for a null message, an existing file, missing coordinates or an IO failure, and true
     * once the file is written. msgInfo must be non-null, because the !! throws a
     * NullPointerException that the catches below do not handle.
     */
    override fun saveLocationImage(message: ZangiMessage?): Boolean {
        if (message == null) return false
        val imagePath = PathManager.TEMP_DIR + message.msgId + ".png"
        val imageFile = File(imagePath)

        // An existing file means the image was already saved, so no download is made and the
        // result is false.
        if (imageFile.exists()) {
            return false
        }

        var connection: HttpsURLConnection? = null

        try {
            val msgInfo = message.msgInfo!!
            var latitude: String? = null
            var longitude: String? = null
            // msgInfo holds latitude and longitude split at the first "*". For example,
            // "40.18*44.51" gives "40.18" and "44.51". Without a "*", both stay null and the
            // method returns false.
            val starIndex = msgInfo.indexOf("*")
            if (starIndex != -1) {
                latitude = msgInfo.substring(0, starIndex)
                // starIndex is always below the length here, so this check always passes. A
                // trailing "*", as in "40.18*", yields an empty longitude, which the next check
                // rejects.
                if (starIndex + 1 <= msgInfo.length) {
                    longitude = msgInfo.substring(starIndex + 1)
                }
            }
            if (latitude.isNullOrEmpty() || longitude.isNullOrEmpty()) {
                return false
            }
            // The request centers the map on the parsed coordinates at zoom 19. It uses a size
            // from the screen width and a key taken from ProjectWrapperHolder's URL config.
            val url = URL("https://maps.googleapis.com/maps/api/staticmap?center=" + latitude +
                    "," + longitude + "&zoom=19" + "&size=" +
                    ZangiEngineUtils.getWidthForMyScreen(MainApplication.mainContext) +
                    "&sensor=false&key=" +
                    ProjectWrapperHolder.getUrlByType(UrlConfigType.GOOGLE_MAP_KAY.ordinal))
            // The URL is https, so the connection is an HttpsURLConnection and the cast holds.
            connection = url.openConnection() as HttpsURLConnection
            val inputStream = connection.inputStream
            // The whole response is read into memory in 16 KB chunks before anything is written to
            // disk, so a failed read leaves no partial file.
            val buffer = ByteArray(16 * 1024)
            val baos = ByteArrayOutputStream()
            var bytesRead = inputStream.read(buffer, 0, buffer.size)
            while (bytesRead != -1) {
                baos.write(buffer, 0, bytesRead)
                bytesRead = inputStream.read(buffer, 0, buffer.size)
            }
            baos.flush()
            // The file is created only after the download completes, and the buffered bytes are
            // then written in one call.
            imageFile.createNewFile()
            val fos = FileOutputStream(imagePath)
            fos.write(baos.toByteArray())
            fos.close()
            baos.close()
        } catch (e: FileNotFoundException) {
            Log.w(TAG, e.message)
            return false
        } catch (e: IOException) {
            Log.w(TAG, e.message)
            return false
        } finally {
            // Runs on every exit after the connection is opened, including failures. The early
            // returns above happen before connection is assigned, so nothing is closed for them.
            connection?.let { closeConnection(it) }
        }
        return true
    }

    /**
     * Closes the error stream for status 400 and above, and otherwise the input and output
     * streams, then disconnects. Any exception, including one from reading responseCode, is logged
     * and swallowed, so closing never throws to the caller.
     */
    private fun closeConnection(connection: HttpsURLConnection) {
        try {
            if (connection.responseCode >= 400) {
                connection.errorStream.close()
            } else {
                connection.inputStream.close()
                connection.outputStream.close()
            }
            connection.disconnect()
        } catch (ignored: java.lang.Exception) {
            Log.e(TAG, "cannot close connection " + ignored.localizedMessage)
        }
    }

    override fun saveUserProfileValues(profile: Profile?, accountId: String?) {
        UserProfileDAO.saveUserProfileValues(profile, accountId)
    }

    override fun searchContactsWithNumbers(keyword: String?, contactType: Int): List<Contact?> {
        return ContactDao.searchContactsWithNumbers(keyword, contactType)
    }

    override fun searchProfileByNumber(number: String?): List<Profile> {
        return UserProfileDAO.searchProfileByNumber(number)
    }

    /**
     * A null result from the DAO becomes an empty map, so callers always get a non-null map.
     */
    override fun searchProfileExtIds(lastExtId: String?, isGroup: Boolean): Map<Long, Profile> {
        return UserProfileDAO.searchProfileExtIds(lastExtId, isGroup) ?: HashMap()
    }

    /**
     * Marks the jid's unread messages as read, then sets the conversation's unread count to 0,
     * which also recalculates badges. If no conversation exists for the jid, only an error is
     * logged after the messages are updated.
     */
    override fun setChatReaded(jid: String?) {
        MessageDao.setUnreadToRead(jid)
        setConversationUnreadMsgCount(0, getConversationItemByChat(jid))
    }

    /**
     * Sets the conversation's last message fields and saves them through updateOldMessages, using
     * the given database or the writable one when none is passed. A null message clears the last
     * message. A crypt or stealth message returns before anything changes or is saved.
     */
    override fun setConversationLastMessage(conversation: Conversation?, message: ZangiMessage?, database: ZSQLiteDatabase?) {
        var newDb = database
        if (newDb == null) {
            newDb = DatabaseHelper.writableDb
        }
        if (message?.messageType == MessageType.crypt || message?.messageType == MessageType.stealth_message) {
            return
        }
        var id: Long = 0
        if (message != null && conversation != null) {
            id = message.id
            // Time and preview text change only for a newer or edited message, but lastMessageId
            // and zangiMessages are set in any case. For example, with lastUpdateDate 1000 and an
            // unedited message at time 900, the date and text stay as they are while lastMessageId
            // becomes that message's id.
            if (message.time > conversation.lastUpdateDate || message.isEdited) {
                conversation.lastUpdateDate = message.time
                ConversationManager.setLastMessageToConversation(message.msg ?: "", conversation)
            }
        }
        // With a null message, id stays 0, so lastMessageId becomes 0 and the text fields are
        // nulled below. A null conversation skips every assignment and the save.
        conversation?.lastMessageId = id
        conversation?.zangiMessages = message
        if (message == null) {
            conversation?.lastMessageSpanable = null
            conversation?.lastMessage = null
        }
        conversation?.let { ConversationDao.updateOldMessages(it, newDb!!) }
    }

    override fun setConversationStatus(jid: String?, status: Int) {
        MessageDao.setMessageStatus(jid, status)
    }

    /**
     * Sets the unread count on the object, saves it, recalculates message badges, then notifies
     * badge listeners for that jid. A null conversation only logs an error.
     */
    override fun setConversationUnreadMsgCount(count: Int, item: Conversation?) {
        if (item == null) {
            Log.e(TAG, "can't update conversation unread msg count conversation is Null")
            return
        }
        item.unreadMsgCount = count
        ConversationDao.updateConversationUnreadMessageCount(item)
        BadgeManager.calculateMessageBadges()
        BadgeManager.notifyBadgeChanges(item.conversationJid)
    }

    override fun setMessageReaded(id: String?) {
        MessageDao.setMessageReaded(id)
    }

    override fun setMessageSeen(msgId: String?, userId: String?) {
        MessageDao.setMessageSeen(msgId, userId)
    }

    override fun setNotSyncedContacsOfContactNumber(number: ContactNumber?) {
        ContactDao.setNotSyncedContacsOfContactNumber(number)
    }

    override fun setSecurityKey(key: SecurityKey?) {
        SecurityDao.setSecurityKey(key)
    }

    /**
     * Updates when getSetting returns a value for the key and inserts otherwise, so one key maps
     * to at most one stored value through this path.
     */
    override fun setSettings(key: String?, value: String?) {
        if (SettingsDao.getSetting(key) != null) {
            SettingsDao.updateSetting(key, value)
        } else {
            SettingsDao.insertSetting(key, value)
        }
    }

    /**
     * Any exception from the count query gives 0.
     */
    override fun totalUnreadMessages(): Int {
        var count = 0
        try {
            count = ConversationDao.getAllUnreadMessagesCount()
        } catch (ignored: java.lang.Exception) {
        }
        return count
    }

    override fun unpinAllPinnedMessages(jid: String?) {
        MessageDao.unpinAllPinnedMessages(jid)
    }

    override fun unpinAllPinnedMessagesPinnedOnlyByMe(jid: String?) {
        MessageDao.unpinAllPinnedMessagesPinnedOnlyByMe(jid)
    }

    override fun update(messageStatusInfo: MessageStatusInfo?) {
        MessageStatusDao.update(messageStatusInfo)
    }

    /**
     * Clears the sync-profile flag in storage for all groups, then clears it on the group and
     * contact number of every conversation returned by getConversations. The in-memory objects
     * then match the stored flag.
     */
    override fun updateAllGroupSyncProfile() {
        GroupDao.updateAllGroupSyncProfile()
        for (conv in getConversations()) {
            conv.group?.isSyncProfile = false
            conv.contactNumber?.isSyncProfile = false
        }
    }

    override fun updateAllNumbersSyncProfile() {
        ContactNumberDao.updateAllNumbersSyncProfile()
    }

    override fun updateAspectRatio(message: ZangiMessage?) {
        MessageDao.updateAspectRatio(message)
    }

    override fun updateByteData(message: ZangiMessage?) {
        MessageDao.updateByteData(message)
    }

    override fun updateCannonicalUrl(message: ZangiMessage?) {
        MessageDao.updateCannonicalUrl(message)
    }

    /**
     * Returns the DAO's success flag.
     */
    override fun updateConversation(conversation: Conversation?): Boolean {
        return ConversationDao.update(conversation)
    }

    /**
     * A null conversation returns false without a write.
     */
    override fun updateConversationIncompleteText(conversation: Conversation?): Boolean {
        if (conversation == null) return false
        return ConversationDao.updateIncompleteText(conversation)
    }

    override fun updateConversationLastMessage(conversation: Conversation?) {
        ConversationDao.updateLastMessage(conversation)
    }

    override fun updateConversationPinned(conversation: Conversation?, pinned: Boolean): Boolean {
        return ConversationDao.updateConversationPinned(conversation, pinned)
    }

    override fun updateConversationPreventCaptureState(conversation: Conversation?) {
        ConversationDao.updateConversationPreventCaptureState(conversation)
    }

    override fun updateConversationSize(conversationSize: ConversationSize?) {
        conversationSizeDao.update(conversationSize, false)
    }

    override fun updateConversationStealthTime(conversation: Conversation?) {
        ConversationDao.updateConversationStealthTime(conversation)
    }

    /**
     * A null conversation is ignored. Unlike setConversationUnreadMsgCount, this saves the count
     * already on the object and does not touch badges.
     */
    override fun updateConversationUnreadMesssageCount(conversation: Conversation?) {
        if (conversation == null) return
        ConversationDao.updateConversationUnreadMessageCount(conversation)
    }

    /**
     * Nothing is written when extra is null. The number and engine version may be null.
     */
    override fun updateContactNumberEngineVersion(number: String?, extra: String?, engVersion: String?) {
        if (extra == null) return
        ContactNumberDao.updateContactNumberEngineVersion(number, extra, engVersion)
    }

    override fun updateDescription(message: ZangiMessage?) {
        MessageDao.updateDescription(message)
    }

    override fun updateExtra(message: ZangiMessage?) {
        MessageDao.updateExtra(message)
    }

    override fun updateFavorit(contact: Contact?, status: Int) {
        ContactDao.updateFavorite(contact, status)
    }

    override fun updateFileMessageTransferId(msgId: String?, transferId: Int) {
        MessageDao.updateFileMessageTransferId(msgId, transferId)
    }

    override fun updateGif(giphy: Giphy?) {
        gifDao.update(giphy, false)
    }

    override fun updateGroupMember(member: GroupMember?) {
        GroupMembersDao.update(member)
    }

    override fun updateGroupRecentId(group: Group?): Boolean {
        return GroupDao.updateGroupRecentId(group)
    }

    /**
     * Sets the sync-profile flag in storage for one jid. It also sets the flag to true on that
     * conversation's group and contact number, when the conversation and those objects exist.
     */
    override fun updateGroupSyncProfile(jid: String?) {
        GroupDao.updateGroupSyncProfile(jid)
        val conv = getConversationItemByChat(jid)
        if (conv != null) {
            if (conv.group != null) {
                conv.group!!.isSyncProfile = true
            }
            if (conv.contactNumber != null) {
                conv.contactNumber!!.isSyncProfile = true
            }
        }
    }

    override fun updateImageUrl(message: ZangiMessage?) {
        MessageDao.updateImageUrl(message)
    }

    override fun updateIsVideoUrl(message: ZangiMessage?) {
        MessageDao.updateIsVideoUrl(message)
    }

    /**
     * This overload writes through the given database, while the next one lets MessageDao choose.
     */
    override fun updateMessage(message: ZangiMessage?, database: ZSQLiteDatabase?) {
        MessageDao.update(message, database)
    }

    override fun updateMessage(message: ZangiMessage?) {
        MessageDao.updateMessage(message)
    }

    override fun updateMessageByteData(messageId: String?, byteData: ByteArray?) {
        MessageDao.updateMessageByteData(messageId, byteData)
    }

    override fun updateMessageInfo(info: ZangiMessageInfo?) {
        messageInfoDao.update(info, false)
    }

    override fun updateMessageLink(zangiMessageLink: MessageLink?) {
        LinkDao.INSTANCE.update(zangiMessageLink)
    }

    override fun updateMessageStatus(message: ZangiMessage?) {
        MessageDao.updateOnlyStatus(message)
    }

    override fun updateMessageTransferStatus(message: ZangiMessage?) {
        MessageDao.updateTransferStatus(message)
    }

    override fun updateMessageWithOutConversationInformation(message: ZangiMessage?) {
        MessageDao.updateMessageWithOutConversationInformation(message)
    }

    /**
     * Rewrites an existing message and reattaches it to its conversation, following the same steps
     * as addMessage. It returns early only when the message or its chat is null, so an empty chat
     * still proceeds. Here only delete, crypt and edit types are kept from becoming the last
     * message.
     */
    override fun updateMessageWithoutConversation(message: ZangiMessage?) {
        val isGroupChat = message?.conversationType == MessageConversationType.GROUP_CHAT
        // The elvis return covers both a null message and a null chat, which lets message be used
        // as non-null below.
        val jid = message?.chat ?: return
        val isNotification = message.msgInfo != null && message.msgInfo == "NOTIFICATION"
        val conversation: Conversation? = ConversationDao.createAndGetConversation(jid, message.email, isGroupChat, isNotification)
        if (conversation != null) {
            conversation.isOutgoingSMS = message.isOutgoingSMS
            // The stored message is updated together with its conversation data, and then convId
            // is set from the conversation's field id.
            MessageDao.updateWithConversation(conversation, message)
            message.convId = conversation.conversationFildId

            if (message.messageType != MessageType.delete && message.messageType != MessageType.crypt &&
                    message.messageType != MessageType.edit) {
                setConversationLastMessage(conversation, message, null)
            }
            val msgInfo = message.zangiMessageInfo
            var isSharedMedia = message.messageType == MessageType.file
            isSharedMedia = isSharedMedia || message.messageType == MessageType.image
            isSharedMedia = isSharedMedia || message.messageType == MessageType.video
            isSharedMedia = isSharedMedia || (message.messageType == MessageType.text && msgInfo != null && msgInfo.hasLink != 0)
            if (isSharedMedia) {
                val data = Intent()
                data.putExtra("conversationJid", conversation.conversationJid)
                NotificationCenter.postNotificationName(NotificationCenter.NotificationType.INCOMING_SHARED_MEDIA_MESSAGE, data)
            }
            // Only adds the conversation when the cache has none for the jid, as in addMessage.
            if (ConversationsCache.getConversation(jid) == null) {
                ConversationsCache.addConversation(conversation)
            }
            saveLinkIfMessageContainsLink(message)
        }
    }

    override fun updateMsgFiled(message: ZangiMessage?) {
        MessageDao.updateMsgFiled(message)
    }

    override fun updateMsgStealthTime(message: ZangiMessage?) {
        MessageDao.updateMsgStealthTime(message)
    }

    override fun updateMute(mute: Mute?): Boolean {
        return muteDao.update(mute)
    }

    override fun updateNumberSync(id: String?, syncStatus: String?) {
        ContactNumberDao.updateNumberSync(id, syncStatus)
    }

    override fun updatePremium(number: ContactNumber?, primium: Int) {
        ContactDao.updatePremium(number, primium)
    }

    override fun updateProfile(profile: Profile?, accountId: String?) {
        UserProfileDAO.update(profile, accountId)
    }

    override fun updateRecent(recent: ZangiRecent?) {
        recentDao.updateRecent(recent)
    }

    override fun updateRecentCallNameByNetworkId(networkId: Long?, callId: String?) {
        recentDao.updateRecentCallNameByNetworkId(networkId, callId)
    }

    override fun updateRecentCallTraffic(traffic: Long, callId: String?) {
        recentDao.updateRecentCallTraffic(traffic, callId)
    }

    override fun updateRecentEndTime(endTime: Long, callId: String?) {
        recentDao.updateRecentEndTime(endTime, callId)
    }

    override fun updateRecentGroupFieldId(groupFieldId: Long, id: Long) {
        recentDao.updateRecentGroupFieldId(groupFieldId, id)
    }

    /**
     * The Int status is widened to Long for the DAO.
     */
    override fun updateRecentStatus(status: Int, callId: String?) {
        recentDao.updateRecentStatus(status.toLong(), callId)
    }

    override fun updateTitle(message: ZangiMessage?) {
        MessageDao.updateTitle(message)
    }

    override fun updateVirtualNetwork(virtualNetwork: VirtualNetwork?) {
        if (virtualNetwork == null) return
        virtualNetworkDao.updateVirtualNetwork(virtualNetwork)
    }

    override fun updatetGroupState(group: Group?): Boolean {
        return GroupDao.updateGroupState(group)
    }

    /**
     * A null group returns false without a write.
     */
    override fun updatetGroupTable(group: Group?): Boolean {
        if (group == null) return false
        return GroupDao.update(group)
    }

    /**
     * Filters the conversation's files by jid, email and shared media type, as opposed to the
     * overload above that only separates gif files.
     */
    override fun getConversationFiles(jid: String?, email: String?, sharedMediaType: SharedMediaTypes): List<ZangiMessage> {
        return MessageDao.getConversationFiles(jid, email, sharedMediaType)
    }

    override fun getGroup(groupId: Long): Group? {
        return GroupDao.getGroupById(groupId)
    }

    /**
     * Passes createErrorIfNeeded to the DAO along with the id.
     */
    override fun getMessageById(id: String?, createErrorIfNeeded: Boolean): ZangiMessage? {
        return MessageDao.getMessageById(id, createErrorIfNeeded)
    }

    override fun getMsgIdListByType(msgId: String?, status: Int): List<String> {
        return MessageDao.getMegIdListByType(msgId, status)
    }

    /**
     * Saves the conversation through the database handle that the caller supplies.
     */
    override fun updateConversation(conversation: Conversation?, database: ZSQLiteDatabase) {
        ConversationDao.update(conversation, database)
    }

}
