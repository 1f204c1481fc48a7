/*
 * Declares the storage contract for messages, conversations, contacts and their numbers, profiles,
 * groups and members, mutes, recents, GIFs, virtual networks, message links and typed settings;
 * the interface holds no state or logic of its own. Most parameters are nullable, so each
 * implementation must decide what a null message, jid or id does, since the compiler will not stop
 * callers passing one. Single-item lookups mostly return nullable types, while collection queries
 * mostly return non-null lists. A few methods take an explicit ZSQLiteDatabase, so a caller can
 * hand in the database object it is already using.
 */
package com.zalrebex.project.core.services.impl

import com.zalrebex.project.core.dataaccess.cursor.ZCursor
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
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.model.sms.info.ConversationSize
import com.zalrebex.project.core.model.sms.info.MessageStatusInfo
import com.zalrebex.project.core.model.sms.info.ZangiMessageInfo
import com.zalrebex.project.core.model.sms.links.MessageLink
import com.zalrebex.project.core.services.IBaseService
import java.util.TreeSet

/**
 * Extends IBaseService, so an implementation must satisfy that contract too; the only default
 * arguments are on three contact-number helpers further down.
 */
interface IStorageService : IBaseService
{
    // Keyed by the message's string id, not the Long database id that getMessageByDbID takes.
    fun setMessageReaded(id: String?)
    // Each of these update calls takes the whole message rather than single field values, and the
    // signature accepts null.
    fun updateExtra(message: ZangiMessage?)
    fun updateAspectRatio(message: ZangiMessage?)
    fun updateMessage(message: ZangiMessage?)
    fun updateMessageStatus(message: ZangiMessage?)
    // Takes the conversation object, while other removal calls such as deleteMessageByJid and
    // removeConversationHistory take only a jid string.
    fun deleteConversation(conversation: Conversation?)
    fun isRecentExist(jid: String?): Boolean
    fun isConversationCreated(jid: String?): Boolean
    fun addMessageInfo(messageInfo: ZangiMessageInfo?)
    fun updateMessageInfo(messageInfo: ZangiMessageInfo?)
    fun deleteConversationMessageStatusInfo(jid: String?)
    fun deleteMessageStatusInfo(id: String?)
    // Overloaded further down with an extra Boolean; both variants key on the same string id and
    // may return null.
    fun getMessageById(id: String?): ZangiMessage?
    fun getMessageLink(id: String?): MessageLink?
    fun deleteMessageLink(id: String?)
    fun updateMessageLink(messageLink: MessageLink?)
    fun addLiveDuration(liveDuration: LiveDuration?)
    fun updateDescription(message: ZangiMessage?)
    fun updateCannonicalUrl(message: ZangiMessage?)
    fun updateImageUrl(message: ZangiMessage?)
    fun updateTitle(message: ZangiMessage?)
    fun updateIsVideoUrl(message: ZangiMessage?)
    // Returns a Boolean, unlike most delete calls here, which return nothing; deleteProfileById
    // and deleteVirtualNetworkById return an Int instead.
    fun deleteMute(mute: Mute?): Boolean
    fun getContentShareDir(): String?
    fun getContactByIdentifire(identifire: String?): Contact?
    fun insertGif(giphy: Giphy?)
    // Declared as a concrete, non-null ArrayList, so callers may modify the returned list
    // directly.
    fun getAllGifs(): ArrayList<Giphy>
    fun getGifById(id: String?): Giphy?
    fun deleteGifById(id: String?)
    fun deleteAllGif()
    fun updateGif(giphy: Giphy?)
    fun multiInsertProfiles(profiles: Collection<Profile>?)
    fun getAllProfiles(): List<Profile?>
    fun getProfileByCursor(cursor: ZCursor): Profile?
    fun deleteProfileById(id: String?): Int
    fun deleteAllProfiles()
    // The result is a Map keyed by Long, so two profiles that map to the same key cannot both
    // appear in it.
    fun searchProfileExtIds(text: String?, isReplace: Boolean): Map<Long, Profile>
    fun searchProfileByNumber(number: String?): List<Profile>
    fun getUserProfile(jid: String?): Profile?
    fun saveUserProfileValues(profile: Profile?, jid: String?)
    fun updateProfile(profile: Profile?, userJid: String?)
    fun updateFavorit(contact: Contact?, favorit: Int)
    fun getUnfinishedProfiles(): List<Profile>
    // Returns a TreeSet, so contacts come back in the set's sort order and any two that compare as
    // equal appear only once.
    fun getFavoritContacts(filterType: SearchFilterType): TreeSet<Contact?>
    // Overloaded below with a Boolean in place of the caption and media type; both return a
    // non-null list of messages for one jid.
    fun getConversationFiles(jid: String?, caption: String?, mediaType: SharedMediaTypes): List<ZangiMessage>
    // One of the few lookups that takes a non-null jid, so a caller must resolve the jid before
    // calling.
    fun getAllUnReadConversations(jid: String): List<Conversation>
    fun getUnreadMessagesText(jid: String?): List<String>
    fun getAllJids(): List<String>
    fun getAllCodes(): List<String>
    fun getAllMessageFile(jid: String?): List<ZangiMessage>
    fun getAllImageFile(jid: String?): List<ZangiMessage>
    fun getAllGifFile(): List<ZangiMessage>
    fun getAllVideoFile(jid: String?): List<ZangiMessage>
    fun getAllAudioFile(): List<ZangiMessage>
    fun getConversationFiles(jid: String?, isVoice: Boolean): List<ZangiMessage>
    fun getUnreadMessagesCount(jid: String?): Int
    fun getAllMessagesWithLinks(jid: String?): List<ZangiMessage>
    fun getAllStealthMessages(): List<ZangiMessage>
    fun getPendingMessages(): List<ZangiMessage>
    fun getKeepMediaMessages(): List<ZangiMessage>
    fun clearContactsCache()
    fun insertEmoji(emoji: String?, id: String?)
    fun getEmojis(id: String?): List<String>
    fun deleteAllUSEmoji()
    // The second overload narrows the same text search to one jid and a SearchBy mode.
    fun getSearchMessages(text: String?): List<ZangiMessage>
    fun getSearchMessages(text: String?, jid: String?, searchBy: SearchBy): List<ZangiMessage>
    fun getZangiContacts(): List<Contact?>
    fun setConversationStatus(jid: String?, status: Int)
    fun addReplyMessage(message: ZangiMessage?)
    // A key is stored as one object and read back by jid, so a lookup needs only the jid and may
    // return null.
    fun setSecurityKey(securityKey: SecurityKey?)
    fun getSecurityKey(jid: String?): SecurityKey?
    fun deleteMessageByJid(jid: String?)
    fun deleteMessage(id: String?)
    fun getSyncContacts(): List<Contact>
    fun updateNumberSync(number: String?, name: String?)
    fun updatePremium(contactNumber: ContactNumber?, extId: Int)
    fun updateContactNumberEngineVersion(number: String?, name: String?, engineVersion: String?)
    fun setNotSyncedContacsOfContactNumber(contactNumber: ContactNumber?)
    fun updateAllNumbersSyncProfile()
    fun updateAllGroupSyncProfile()
    fun updateGroupSyncProfile(jid: String?)
    // These three group updates report a Boolean, while updateGroupSyncProfile and
    // insertGroupTable return nothing.
    fun updatetGroupState(group: Group?): Boolean
    fun updatetGroupTable(group: Group?): Boolean
    fun updateGroupRecentId(group: Group?): Boolean
    // insertMute and insertOrUpdateMute both return a Boolean; only the second is named for the
    // case where a mute already exists.
    fun insertMute(mute: Mute?): Boolean
    fun insertOrUpdateMute(mute: Mute?): Boolean
    fun clearAllImportantData()
    fun getMuteByStrId(jid: String?): Mute?
    fun getAllMutes(): List<Mute>
    fun getMuteByConvId(convId: Long): Mute?
    fun updateMute(mute: Mute?): Boolean
    // Returns a nullable list of messages, so callers must check for null as well as for an empty
    // list.
    fun getAllFailedConversations(): List<ZangiMessage>?
    fun getUndeliveredFiles(): List<ZangiMessage>
    fun getSharedMediaCount(jid: String?): Int
    fun getSharedMediaCountWithoutVoice(jid: String?): Int
    fun getFileMessages(): List<ZangiMessage>
    fun searchContactsWithNumbers(query: String?, filterType: Int): List<Contact?>
    fun getNumbers(filterType: SearchFilterType): MutableList<ContactNumber>
    fun insertGroupTable(group: Group?)
    fun getGroup(groupJid: String?): Group?
    fun getGroup(id: Long): Group?
    fun deleteGroupMemberById(member: GroupMember?)
    fun deleteGroupMemberByJid(member: GroupMember?)
    fun getMember(jid: String?): GroupMember?
    fun getAllMembersByGroupId(groupId: Long): ArrayList<GroupMember>
    fun getDeletedMembers(): List<GroupMember>
    fun updateGroupMember(member: GroupMember?)
    fun getGroupConversationList(): List<Conversation?>
    fun getSeenUndeliveredMessages(jid: String?): List<ZangiMessage>
    // These take the database as a parameter: the first accepts a nullable handle, while
    // getConversationsByJid requires a non-null one, and both return nullable lists.
    fun getMessagesByConvIdVER25(conversationId: Long, database: ZSQLiteDatabase?): List<ZangiMessage>?
    fun getConversationsFromDb(db: ZSQLiteDatabase?): List<Conversation>?
    fun getConversationsByJid(jid: String?, db: ZSQLiteDatabase): List<Long>?
    fun getAllMessagesForP2P(): List<ZangiMessage>
    // addConversationSize takes a non-null value, while the get and update calls around it accept
    // or return null.
    fun getConversationSizeByJid(jid: String?): ConversationSize?
    fun addConversationSize(conversationSize: ConversationSize)
    fun updateConversationSize(conversationSize: ConversationSize?)
    fun deleteNumber(number: String?)
    fun deleteContact(contact: Contact?)
    fun getRecentInfo(jid: String): ZangiRecent?
    fun getVirtualNetworkById(networkId: Long): VirtualNetwork
    fun getContactById(id: Long): Contact?
    fun getContactNumberById(id: Long): ContactNumber?
    fun updateConversation(conversation: Conversation?, database: ZSQLiteDatabase)
    fun getPinnedMessages(jid: String): List<ZangiMessage>
    fun updateConversationLastMessage(conversation: Conversation?)
    fun getMessageByExtra(extra: String?): ZangiMessage?
    fun updateRecentGroupFieldId(recentId: Long, groupFieldId: Long)
    fun getGroupConversationHistoryList(): List<Conversation?>
    fun getOnlyHidedConversations(): List<Conversation?>
    fun createAndGetMute(jid: String?): Mute?
    fun setConversationLastMessage(conversation: Conversation?, newMessage: ZangiMessage?, database: ZSQLiteDatabase?)
    fun updateConversationUnreadMesssageCount(conversation: Conversation?)
    fun getDoubleSetting(key: String?, defaultValue: Double): Double
    fun updateMsgFiled(message: ZangiMessage?)
    fun updateByteData(copyMsg: ZangiMessage?)
    // Returns the conversation the message was added to, nullable; addMessageWithoutConversation
    // returns nothing.
    fun addMessage(message: ZangiMessage?): Conversation?
    fun addMessageWithoutConversation(message: ZangiMessage?)
    fun updateConversationIncompleteText(updatedConversation: Conversation?): Boolean
    fun updateMessageWithOutConversationInformation(copyMsg: ZangiMessage?)
    fun unpinAllPinnedMessages(jid: String?)
    fun unpinAllPinnedMessagesPinnedOnlyByMe(jid: String?)
    fun getLongSetting(key: String?, defaultValue: Long): Long
    fun getConversationVoiceFiles(jid: String?): ArrayList<ZangiMessage>
    fun updateConversationPinned(conversation: Conversation?, getPinned: Boolean): Boolean
    fun updateMessageTransferStatus(existedMessage: ZangiMessage?)
    fun updateFileMessageTransferId(msgId: String?, newTransferId: Int)
    fun updateConversationStealthTime(conversation: Conversation?)
    fun updateMsgStealthTime(toStealthMsgInfo: ZangiMessage?)
    fun getLastItem(): Conversation?
    fun setChatReaded(jid: String?)
    fun getLastMessage(jid: String?): ZangiMessage?
    fun createOrGetConversationForGroup(groupId: String?): Conversation?
    fun updateConversationPreventCaptureState(groupConversation: Conversation?)
    fun getCurrentDir(): String?
    fun getMessageByDbID(messageId: Long): ZangiMessage?
    fun getAllMessages(): List<ZangiMessage>
    fun getMessageById(id: String?, cursor: Boolean): ZangiMessage?
    fun deleteConversationLinks(jid: String?)
    fun deleteByCode(code: String?)
    fun deleteAllVirtualNetwork()
    fun multiInsertVirtualNetwork(networks: Collection<VirtualNetwork>?)
    fun insertVirtualNetwork(item: VirtualNetwork?)
    fun updateVirtualNetwork(network: VirtualNetwork?)
    fun deleteVirtualNetworkById(id: Long): Int
    fun getVirtualNetworkList(): List<VirtualNetwork>
    fun addOrUpdateContact(contact: Contact?)
    // Three overloads share this name: one takes a non-null number plus its contact, one a number
    // string with an optional name defaulting to null, one a nullable ContactNumber.
    fun deleteContactNumberIfNeeded(contactNumber: ContactNumber, contact: Contact?)
    fun addOrUpdateContactNumber(contactNumber: ContactNumber?)
    fun deleteContactNumberIfNeeded(number: String?, name: String? = null)
    fun deleteContactNumberIfNeeded(contactNumber: ContactNumber?)
    // The name parameter defaults to null here and in getContactNumber, so callers may pass only
    // the number string.
    fun createInternalNumberIfNeeded(number: String?, name: String? = null): ContactNumber?
    fun getContactNumber(number: String?, name: String? = null): ContactNumber?
    fun removeConversationHistory(jid: String?)
    fun removeAllGroupConversations()
    fun removeAllConversations()
    fun removeAllContacts()
    // The thumbnail bytes are nullable, and the message is addressed by string id rather than by
    // object.
    fun updateMessageByteData(messageId: String?, thumb: ByteArray?)
    fun saveLocationImage(message: ZangiMessage?): Boolean
    fun setMessageSeen(msgId: String?, from: String?)
    fun getUnrededMessages(from: String?): List<ZangiMessage>
    fun getVisibilityGroupConversations(): List<Conversation>
    fun getVisibilityConversations(): List<Conversation>
    fun updateRecentStatus(recentId: Int, statusName: String?)
    fun totalUnreadMessages(): Int
    fun setConversationUnreadMsgCount(unreadMsgCount: Int, groupConversation: Conversation?)
    fun hasCreatedGroupMessage(groupJid: String?): Boolean
    // Takes a position and a count for a window of one jid's messages; the overload adds a Long
    // time value.
    fun getMessages(jid: String?, position: Int, count: Int): List<ZangiMessage>
    fun getMessages(jid: String?, position: Int, count: Int, time: Long): List<ZangiMessage>
    fun saveLinkIfMessageContainsLink(message: ZangiMessage?)
    fun updateMessage(copyMsg: ZangiMessage?, database: ZSQLiteDatabase?)
    // The second overload restricts the same type query to a single jid; both return message ids
    // as strings.
    fun getMsgIdListByType(type: Int): List<String>
    fun getMsgIdListByType(jid: String?, type: Int): List<String>
    fun getMsgStatusInfoByMsgIdAndUserId(msgId: String?, userId: String?): MessageStatusInfo?
    fun getMsgStatusInfoByMsgIdAndStatus(msgId: String?, status: Int): List<MessageStatusInfo>
    // These take a MessageStatusInfo; single lookups by message id and user id are nullable, while
    // lookups by status return a list.
    fun update(msgStatusInfo: MessageStatusInfo?)
    fun insert(msgStatusInfo: MessageStatusInfo?)
    fun updateConversation(conversation: Conversation?): Boolean
    fun getMessagesWithLiveDuration(): List<ZangiMessage>
    fun deleteAll()
    fun removeAllRecents()
    // userId is non-null, while userName is nullable.
    fun createConversation(userId: String, userName: String?, isGroupChat: Boolean, isSendHistory: Boolean): Conversation?
    fun getConversations(): List<Conversation>
    fun getNonZangiContacts(): List<Contact?>
    fun createEmptyConversationForDraftText(conversation: Conversation?): Conversation?
    fun getUnreadMessages(jid: String?): List<ZangiMessage>
    fun insertMessageLink(link: MessageLink?)
    fun updateMessageWithoutConversation(copyMsg: ZangiMessage?)
    fun deleteNotificationStatus(jid: String?)
    // The id lookup accepts a nullable Long, so even the id argument may be absent.
    fun getConversationItemById(id: Long?): Conversation?
    fun getConversationItemByChat(jid: String?): Conversation?
    fun getConversationItemByEmail(id: String?): Conversation?
    fun getDeletedContactByIdentifire(extId: String?): Contact?
    fun getRecentMissedHistory(): List<ZangiRecent>
    fun getRecent(jid: String?): ZangiRecent?
    fun getRecentByCallId(id: String?): ZangiRecent?
    fun getRecentByGroupFieldId(groupJid: Long): ZangiRecent?
    fun addRecent(recent: ZangiRecent?): Boolean
    fun updateRecent(recent: ZangiRecent?)
    fun getRecentHistory(): List<ZangiRecent>
    fun removeRecent(jid: String?)
    fun updateRecentCallNameByNetworkId(account: Long?, name: String?)
    // Recent rows are addressed here by a Long id with string values, while updateRecentStatus
    // takes an Int recentId.
    fun updateRecentEndTime(id: Long, endTime: String?)
    fun updateRecentCallTraffic(id: Long, traffic: String?)
    fun hasContacts(): Boolean
    fun getContactsCount(): Int
    fun getContactsList(): List<Contact>

    // Settings are written as strings, while each typed getter takes a fallback in its own type;
    // getIntSetting accepts a null key but getBooleanSetting and getStringSetting do not.
    fun setSettings(KEY: String?, value: String?)
    fun getBooleanSetting(settings: String, b: Boolean): Boolean
    fun getIntSetting(settings: String?, b: Int): Int

    fun getStringSetting(mapKey: String, defaultValue: String): String
    // Both the fallback and the result are nullable Booleans, unlike getBooleanSetting.
    fun getBooleanSettingFromNotificationPreview(mapKeyInvite: String, b: Boolean?): Boolean?
}
