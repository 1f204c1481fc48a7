/*
 * Models one chat, which is either a one-to-one conversation keyed by a number-based jid or a
 * group conversation backed by a Group object, and supplies the values shown for it. An instance
 * is built empty and then filled by one of the createSingleChat methods, or it is read from a
 * database row by the ZCursor constructor, which also builds Stealth, PreventCapture and Group
 * objects from that same row. Most group questions, such as roles, permissions, members and call
 * state, are forwarded to group and fall back to fixed defaults when it is null. Some getters
 * query storage on every access, such as contactNumber and pinnedMessagesList, while the
 * visibility status is fetched once and then cached. Removal from a group is detected from the
 * group's own state together with a set of deleted group ids read from shared preferences.
 */
package com.zalrebex.project.core.model.sms

import android.content.Context
import android.text.TextUtils
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.ZangiEngine
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.dataaccess.dao.ConversationVisibilityStatusDao
import com.zalrebex.project.core.dataaccess.dao.GroupDao
import com.zalrebex.project.core.enums.ObjTypesEnum
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.model.mute.Mute
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.ObjectType
import com.zalrebex.project.core.utils.StealthTimeEnum
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.screens.ConversationManager
import com.fasterxml.jackson.annotation.JsonIgnore

import java.io.Serializable
import java.util.Date

import org.jsoup.internal.StringUtil

@Suppress("DEPRECATION")
class Conversation : Serializable, Comparable<Conversation>, ObjectType{

    /**
     * Non-null exactly when the conversation is a group; isGroup, the permission getters, and the
     * member and call methods all depend on this reference.
     */
    var group: Group? = null
    /**
     * Declared non-null; the createSingleChat methods set it to the number without '+', and it is
     * returned as conversationId for sorting and storage lookups.
     */
    var conversationJid: String = ""
    var displayName: String? = null
    var displayDate: Date = Date()
    var currentMute: Mute? = null

    /**
     * Filled lazily: when the field is unset or empty, the getter derives it from conversationJid
     * and stores it, so once it is non-empty, later changes to the jid are not reflected.
     */
    var e164number: String? = null
        get() {
            if (field == null || field!!.isEmpty()) {
                field = ZangiEngineUtils.getNumberFromJid(conversationJid)
            }
            return field
        }
    private var isGroupFlag: Boolean = false
    /**
     * Backing value for isOutgoingSMS, whose getter unwraps it with !!; both constructors set it
     * to false.
     */
    private var outgoingSMS: Boolean? = false

    /**
     * Row id read from the c_conversation_id column.
     */
    var conversationFildId = 0L

    var zangiMessages: ZangiMessage? = null

    // Stores the text with leading and trailing characters up to ' ' removed
    var incompleteText: String? = null
    set(s) {
        // trimSide is 0 while trimming the front and 1 once the back is being trimmed.
        var trimSide = 0
        // Example: "  hi \n" moves startAt to 2, switches to the back, moves endAt from 5 to 3,
        // and stores "hi". For three spaces, startAt reaches 3 while endAt is 2, the loop ends,
        // and subSequence(3, 3) stores an empty string.
        var startAt = 0
        var isEndAt = false
        if (s != null && s.isNotEmpty()) {
            var endAt = s.length - 1
            while (!isEndAt && startAt <= endAt) {
                val ch = if (trimSide == 0) s[startAt] else s[endAt]
                // Any character whose code is at or below the space, including control characters
                // such as newline, counts as trimmable.
                val match = ch <= ' '
                if (trimSide == 0) {
                    if (match) {
                        startAt++
                    } else {
                        trimSide = 1
                    }
                } else if (match) {
                    endAt--
                } else {
                    isEndAt = true
                }
            }
            field = s.subSequence(startAt, endAt + 1).toString()
        } else {
            // Null and empty input both store an empty string, so the getter returns null only if
            // the setter has never run.
            field = ""
        }
    }
    var backgroundPath: String? = null
    var lastMessageId: Long? = null
    var replyMessageId: Long? = null
    var editMessageId: Long? = null
    var lastUpdateDate = 0L
    var groupId: Long? = null
    var stealth: Stealth? = null
    var displayEmail: String? = null
    /**
     * Excluded from both Jackson and Java serialization, so it is null after either kind of
     * deserialization.
     */
    @field:JsonIgnore
    @get:JsonIgnore
    @set:JsonIgnore
    @Transient
    var lastMessageSpanable: CharSequence? = null
    var pinnedDate = 0L
    var lastReactionId: Long ?= null

    /**
     * Snapshot of a shared-preference string set. It is read by the no-arg constructor, by the
     * cursor constructor for group rows, and by updateDeletedGroupSet. It stays null when the
     * preference key is absent.
     */
    private var deletedGroupSet: MutableSet<String>? = null

    var lastMessage: String? = null
    var notifyScreenRec = false
    var preventCapture: PreventCapture? = null
    /**
     * Cache filled on first use by visibilityStatus or setVisibilityStatus; once it is set, reads
     * do not go back to the DAO.
     */
    var mVisibilityStatus: ConversationVisibilityStatus? = null
    var isNew: Boolean = false
    var isComplete: Boolean = false
    var isPinned = false
    var isFromServer: Boolean = false
    var isEncryptionKeyTransferToOtherSide: Boolean = false
    var isSystemMessage: Boolean = false
    var isGroupCall: Boolean = false
    var unreadMsgCount = 0

    override fun getType(): ObjTypesEnum {
        return ObjTypesEnum.CHAT_CONTACTS
    }

    /**
     * Loads the deleted-group set for every conversation built this way, whereas the cursor
     * constructor loads it only for group rows.
     */
    constructor() {
        this.conversationJid = ""
        this.displayDate = Date()
        this.outgoingSMS = false
        val sp = MainApplication.mainContext.getSharedPreferences("DELETED_GROUP", Context.MODE_PRIVATE)
        deletedGroupSet = sp.getStringSet("DELETED_GROUP_SET", null)
    }

    constructor(cursor: ZCursor) {
        this.conversationJid = ""
        this.displayDate = Date()
        this.outgoingSMS = false
        // Only the notify, stealth and prevent-capture column indexes are checked for -1 (column
        // absent); the other columns are read on the assumption that the query supplies them.
        val columnIndexConversationFileId = cursor.getColumnIndex("c_conversation_id");
        val columnIndexIncompleteText = cursor.getColumnIndex("c_incomplete_text");
        val columnIndexBackground = cursor.getColumnIndex("c_background");
        val columnIndexLastMessageId = cursor.getColumnIndex("c_last_message_id");
        val columnIndexReplyMessage = cursor.getColumnIndex("c_reply_message_id");
        val columnIndexEditMessage = cursor.getColumnIndex("c_edit_message_id");
        val columnIndexConversationLastUpdateDate = cursor.getColumnIndex("c_last_update_date");
        val columnIndexConversationGroupId = cursor.getColumnIndex("c_group_id");
        val columnIndexConversationJid = cursor.getColumnIndex("c_conversation_jid");
        val columnIndexConversationEmail = cursor.getColumnIndex("c_conversation_email");
        val columnIndexConversationPinned = cursor.getColumnIndex("c_conv_pinned");
        val columnIndexConversationPinnedDate = cursor.getColumnIndex("c_conv_pin_date");
        val columnIndexConversationIsOutgoingSms = cursor.getColumnIndex("is_outgoing_sms");
        val columnIndexLastMessage = cursor.getColumnIndex("c_conversation_last_message");
        val columnIndexFromServer = cursor.getColumnIndex("TABLE_CONVERSATION_SERVER");
        val columnIndexUnreadCount = cursor.getColumnIndex("c_conversation_unread_messages_count");
        val columnIndexNotifyScreenRec = cursor.getColumnIndex("table_conv_is_notify_screen_rec")
        val columnIndexStealthId = cursor.getColumnIndex("TABLE_CONVERSATION_STEALTH_ID")
        val columnIndexPreventCaptureId = cursor.getColumnIndex("TABLE_CONVERSATION_PREVENT_CAPTURE_ID")
        val columnIndexPinnedMessage = cursor.getColumnIndex("TABLE_CONVERSATION_LAST_REACTION_ID")
        this.conversationFildId = cursor.getLong(columnIndexConversationFileId)
        this.incompleteText = cursor.getString(columnIndexIncompleteText)
        this.backgroundPath = cursor.getString(columnIndexBackground)
        this.lastMessageId = cursor.getLong(columnIndexLastMessageId)
        this.replyMessageId = cursor.getLong(columnIndexReplyMessage)
        this.editMessageId = cursor.getLong(columnIndexEditMessage)
        this.lastUpdateDate = cursor.getLong(columnIndexConversationLastUpdateDate)
        this.groupId = cursor.getLong(columnIndexConversationGroupId)
        // A null jid becomes an empty string so that conversationJid stays non-null.
        this.conversationJid = cursor.getString(columnIndexConversationJid) ?: ""
        this.displayEmail = cursor.getString(columnIndexConversationEmail)
        this.pinnedDate = cursor.getLong(columnIndexConversationPinnedDate)
        val isOutgoingSmsValue = cursor.getInt(columnIndexConversationIsOutgoingSms)

        // Any positive stored value counts as outgoing SMS, not only 1.
        this.isOutgoingSMS = isOutgoingSmsValue > 0
        this.lastReactionId = cursor.getLong(columnIndexPinnedMessage)
        val lastMessageValue = cursor.getString(columnIndexLastMessage)
        // A non-empty stored message is passed, along with this object, to
        // ConversationManager.setLastMessageToConversation to fill the last-message fields;
        // otherwise lastMessage is set to an empty string.
        if (lastMessageValue != null && lastMessageValue != "" ) {
            ConversationManager.setLastMessageToConversation(lastMessageValue, this)
        } else {
            this.lastMessage = ""
        }

        // Only the value 1 turns screen-recording notification on; any other stored number leaves
        // it false.
        if (columnIndexNotifyScreenRec != -1) this.notifyScreenRec = cursor.getInt(columnIndexNotifyScreenRec) == 1

        // A stealth id of -1 means the row has no stealth settings; otherwise the Stealth object
        // is built from the same cursor row.
        if (columnIndexStealthId != -1) {
            val stealthId = cursor.getLong(columnIndexStealthId)
            if (stealthId != -1L) {
                this.stealth = Stealth(cursor)
                if (this.stealth == null) {
                    this.stealth = StealthDao.getStealth(stealthId)
                }
            }
        }
        if (columnIndexPreventCaptureId != -1) {
            val preventCaptureId = cursor.getLong(columnIndexPreventCaptureId)
            if (preventCaptureId != -1L) {
                this.preventCapture = PreventCapture(cursor)
            }
        }
        // Group details are read from the same joined row only when the group id is positive. The
        // deleted-group set is loaded here as well, because isKicked consults it only for groups.
        if (groupId != null && groupId!! > 0) {
            this.group = Group(cursor)
            val sp = MainApplication.mainContext.getSharedPreferences("DELETED_GROUP", Context.MODE_PRIVATE)
            deletedGroupSet = sp.getStringSet("DELETED_GROUP_SET", null)
        }

        // Pinned is any non-zero value, whereas from-server requires exactly 1.
        this.isPinned = cursor.getInt(columnIndexConversationPinned) != 0
        this.isFromServer = cursor.getInt(columnIndexFromServer) == 1
        this.unreadMsgCount = cursor.getInt(columnIndexUnreadCount)
    }

    /**
     * conversationJid is declared non-null, so this always returns it unchanged.
     */
    val conversationId: String
        get() {
            return conversationJid ?: ""
        }

    val me: GroupMember?
        get() = group?.me

    /**
     * A missing mute object counts as not muted.
     */
    val isMuted: Boolean
        get() = currentMute != null && currentMute!!.muteType != Mute.MuteType.NOT_MUTED

    /**
     * Returns the contact's email when the global email-display flag is on and the email is
     * non-empty. Otherwise it returns the full number passed through ContactsManager, with
     * appendZero true when the contact's isZangi value is 1. Conversations without a contact
     * number give an empty string.
     */
    val displayNumber: String
        get() {
            val cn = contactNumber ?: return ""
            if (cn.email != null && cn.email != "" && Constants.IS_DISPLAY_EMAIL_TURN_ON) {
                return cn.email!!
            }
            val appendZero = cn.isZangi == 1
            return ContactsManager.getNumberWithPlusIfNeeded(cn.fullNumber, appendZero)
        }

    /**
     * Not cached: each access looks the number up through StorageService using conversationId and
     * displayEmail. Group conversations, and ids containing "gid" or "pid", skip the lookup and
     * yield null.
     */
    @get:JsonIgnore
    val contactNumber: ContactNumber?
        get() {
            return if (group != null || conversationId.contains("gid") || conversationId.contains("pid")) {
                null
            } else StorageService.getContactNumber(conversationId, displayEmail)
        }

    val conversationGroupName: String?
        get() = group?.filedName

    /**
     * A missing group or contact number makes this default to true.
     */
    val conversationSyncProfile: Boolean
        get() {
            return if (isGroup) {
                group?.isSyncProfile ?: true
            } else {
                contactNumber?.isSyncProfile ?: true
            }
        }

    var isOutgoingSMS: Boolean
        get() = outgoingSMS!!
        set(value) {
            this.outgoingSMS = value
        }

    /**
     * True when the conversation's number equals the signed-in user's number; name then uses
     * getPersonalContactName.
     */
    val isPersonal: Boolean
        get() = AppUserManager.userNumber == e164number

    val isGroupCreated: Boolean
        get() = if (group != null) {
            group!!.isCreated
        } else true

    val isActive: Boolean
        get() = if (group != null) {
            group!!.isActive()
        } else true

    /**
     * Linear scan of actualMembers for the current user's number; no group, null members or no
     * match all give DELETED.
     */
    val myState: MemberRole
        get() {
            group?.let {
                it.actualMembers?.forEach { member ->
                    if (member.number == AppUserManager.userNumber) {
                        return member.memberType
                    }
                }
            }
            return MemberRole.DELETED
        }

    val membersCount: Int
        get() = group?.actualMembers?.size ?: 0

    /**
     * Uses the current activity for string lookup only when it exists and is not finishing, and
     * otherwise falls back to the application context. With a profile name N the result is N
     * followed by the localized "you" word in parentheses; without a name it is the "you" word
     * alone.
     */
    private fun getPersonalContactName(): String {
        val currentActivity = ZangiEngine.getCurrentActivity()
        val activity: Context = if (currentActivity != null && !currentActivity.isFinishing) {
            currentActivity
        } else {
            MainApplication.mainContext
        }
        val me = contactNumber
        val myName = me?.profile?.displayName
        if (myName != null && myName != "") {
            return "$myName (${activity.getString(StringResourceIds.you)})"
        }
        return activity.getString(StringResourceIds.you)
    }

    /**
     * Resolution order: system message name, then group name (or the literal Group), then the
     * user's own chat, then the first linked contact's name, and finally a number or email passed
     * to the profile service along with the contact's profile.
     */
    val name: String
        get() {
            if (isSystemMessage) {
                return "Sample Messenger"
            }

            if (isGroup) {
                return if (group != null && group!!.name != null) {
                    group!!.name!!
                } else "Group"
            } else if (isPersonal) {
                return getPersonalContactName()
            } else {
                var result: String
                val cn = contactNumber
                val firstContact = cn?.firstContact
                result = firstContact?.name ?: ""
                if (result != "") {
                    return result
                } else {
                    // The email is chosen only when one is set and the global display flag is on;
                    // otherwise displayNumber is used.
                    val number = if (this.displayEmail.isNullOrEmpty() || Constants.IS_DISPLAY_EMAIL_TURN_ON == false)
                        this.displayNumber else this.displayEmail
                    // When the chosen value is all digits after dropping '+', one fixed number
                    // returns the same fixed name used for system messages instead of going to the
                    // profile lookup.
                    if (StringUtil.isNumeric(number?. replace("+", ""))) {
                        val convNumber = number?. replace("+", "")
                        if (convNumber == "15555550100") {
                            return "Sample Messenger"
                        }
                    }
                    // contactNumber is queried again here, which makes a second storage lookup
                    // within the same call.
                    val profile = contactNumber?.profile
                    result = ZangiProfileServiceImpl.setNameByProfile(profile, number)
                }
                return result
            }
        }

    /**
     * Orders by conversationId using plain string comparison, so sorting follows the jid rather
     * than the date or pin state.
     */
    override fun compareTo(other: Conversation): Int {
        return conversationId.compareTo(other.conversationId)
    }

    /**
     * This depends only on the group object; the private isGroupFlag set by setGroup is not read
     * here.
     */
    val isGroup: Boolean get() = group != null

    fun setGroup(group: Boolean) {
        isGroupFlag = group
    }

    /**
     * False for one-to-one chats; for groups it mirrors the group's deleted flag.
     */
    fun isDeletedGroup(): Boolean {
        if (isGroup && group != null) {
            return group!!.isDeleted
        }
        return false
    }

    val conversationMembers: List<GroupMember>
        get() {
            return group?.allMembers ?: ArrayList()
        }

    /**
     * Deleted groups get deletedText; otherwise the actual member count is prefixed, so 3 members
     * and "members" give "3 members".
     */
    fun getConversationMembersString(additionalText: String, deletedText: String): String {
        return if (isDeletedGroup())  deletedText else "${group?.actualMembers?.size} $additionalText"
    }

    /**
     * When the group's admin state is ALL_ADMIN, everyone may add members. Otherwise the
     * configured addMember value is used. A missing group, configuration or value gives
     * ONLY_ADMINS.
     */
    val addMemberState: MemberConfigeState
        get() {
            group?.configuration?.let {
                it.adminState?.let {
                    if (it == AdminState.ALL_ADMIN) return  MemberConfigeState.ALL_MEMBERS
                }
                return it.addMember ?: MemberConfigeState.ONLY_ADMINS
            }?: return MemberConfigeState.ONLY_ADMINS
        }

    /**
     * A missing group, configuration or admin state defaults to ALL_ADMIN.
     */
    val adminState: AdminState
        get() {
            group?.configuration?.adminState?.let {
                return it
            }
            return AdminState.ALL_ADMIN
        }

    /**
     * Unlike addMemberState, ALL_ADMIN here forces ONLY_ADMINS. Otherwise the configured editPhoto
     * value is used, defaulting to ONLY_ADMINS.
     */
    val editPhotoState: MemberConfigeState
        get() {
            group?.configuration?.let {
                if (it.adminState != null && it.adminState == AdminState.ALL_ADMIN) {
                    return MemberConfigeState.ONLY_ADMINS
                }
                return it.editPhoto ?: MemberConfigeState.ONLY_ADMINS
            }?: return MemberConfigeState.ONLY_ADMINS
        }

    /**
     * Same rules as editPhotoState, applied to the editName setting.
     */
    val editNameState: MemberConfigeState
        get() {
            group?.configuration?.let {
                if (it.adminState != null && it.adminState == AdminState.ALL_ADMIN) {
                    return MemberConfigeState.ONLY_ADMINS
                }
                return it.editName ?: MemberConfigeState.ONLY_ADMINS
            } ?: return MemberConfigeState.ONLY_ADMINS
        }

    /**
     * Counts ADMIN-role entries in actualMembers and then adds one, so two admin members give 3
     * and a missing group gives 1.
     */
    val adminsCount: Int
        get() {
            var admins = 0
            group?.actualMembers?.forEach {
                if (it.memberType == MemberRole.ADMIN) admins++
            }
            admins++
            return admins
        }

    /**
     * A null number, or a conversation without a group, returns OWNER. Within a group, an empty or
     * null member list and an unmatched number both return DELETED; otherwise the result is the
     * role of the first member whose number matches.
     */
    fun getMemberType(currentGroupMemberNumber: String?): MemberRole? {
        val userNumber = currentGroupMemberNumber ?: return MemberRole.OWNER

        return group?.let {
            it.actualMembers.let {
                if (it != null && it.isEmpty()) {
                    return MemberRole.DELETED
                }
                it?.forEach {
                    if (it.number == userNumber) {
                        return it.memberType
                    }
                }
            }

            return MemberRole.DELETED
        } ?: MemberRole.OWNER
    }

    /**
     * Calls name and displayNumber, so printing a conversation can trigger storage lookups.
     */
    override fun toString(): String {
        return  "{\n conversationJid = $conversationJid" +
                "\n displayName = $name" +
                "\n displayEmail = $displayEmail" +
                "\n displayNumber = $displayNumber" +
                "\n e164number = $e164number" +
                "\n groupId = $groupId" +
                "\n outgoingSMS = ${this.outgoingSMS}" +
                "\n }"
    }

    fun getMembers(): List<GroupMember> = group?.actualMembers ?: ArrayList()

    fun getGroupMember(memberNumber: String?, memberJid: String?): GroupMember? = group?.getGroupMember(memberNumber, memberJid)

    fun changeGroupMemberCallState(number: String?, jid: String?, callState: GroupMemberCallState) {
        group?.changeGroupMemberCallState(number, jid, callState)
    }

    fun changeAllGroupMemberCallState(callState: GroupMemberCallState) {
        group?.changeAllGroupMemberCallState(callState)
    }

    fun hasConferenceCall() = group?.hasConferenceCall() ?: false

    fun isMemberInCall(memberNumber: String?, memberJid: String?) = group?.isMemberInCall(memberNumber, memberJid) ?: false

    fun getConferenceMembers(): List<GroupMember> = group?.getConferenceMembers() ?: ArrayList()

    fun getCallId(): String? = group?.groupCallId

    /**
     * getCallId reads the same group field, so while a group exists, a set followed by a get
     * returns the new id.
     */
    fun setCallId(callId: String?) {
        this.group?.groupCallId = callId
        GroupDao.updateGroupCallId(this.group)
    }

    fun addMember(member: GroupMember) {
        group?.addMember(member)
    }

    /**
     * Passes a new GroupMember, built from the number with the MEMBER role, to group.removeMember.
     * The group table is updated only when saveToDatabase is true and a group exists.
     */
    fun removeMember(memberNumber: String, saveToDatabase: Boolean) {
        group?.removeMember(GroupMember(memberNumber, MemberRole.MEMBER))
        if (saveToDatabase) {
            group?: return
            StorageService.updatetGroupTable(group)
        }
    }

    val owner: GroupMember?
        get() = group?.getOwner()

    /**
     * The state is added in memory first; the group table is rewritten only when insertInDatabase
     * is true.
     */
    fun changeGroupState(groupState: GroupState, insertInDatabase: Boolean)  {
        group?.addToStateSet(groupState)
        if (insertInDatabase) {
            StorageService.updatetGroupTable(group)
        }
    }

    fun removeGroupState(groupState: GroupState, insertInDatabase: Boolean) {
        group?.removeFromStateSet(groupState)
        if (insertInDatabase) {
            group?: return
            StorageService.updatetGroupTable(group)
        }
    }

    /**
     * Outgoing-SMS conversations get a contact number from createContactNumberIfNeeded and all
     * others from createInternalNumberIfNeeded; both are keyed by conversationId and displayEmail.
     */
    fun createContactNumberForConversationIfNeeded(): ContactNumber {
        if (isOutgoingSMS) {
            return ContactNumberDao.createContactNumberIfNeeded(conversationId, this.displayEmail)
        } else {
            return ContactNumberDao.createInternalNumberIfNeeded(conversationId, this.displayEmail)
        }
    }

    /**
     * Strips '+' only when the number starts with it, and the replace then drops every '+', so
     * "+123" becomes "123"; this value becomes both e164number and the jid. An existing stored
     * contact number is reused. Otherwise one is created and given the user profile from the
     * profile service, or an empty Profile, and the conversation is then linked to it.
     */
    fun createSingleChat(incomingE164number: String) {
        this.e164number = if (incomingE164number.startsWith("+")) incomingE164number.replace("+", "") else incomingE164number
        conversationJid = e164number!!
        var contactNumber = StorageService.getContactNumber(conversationJid, null)
        if (contactNumber == null) {
            contactNumber = this.createContactNumberForConversationIfNeeded()
            val userProfile = ZangiProfileServiceImpl.getInstance().getUserProfile(conversationJid)
            contactNumber.profile = userProfile ?: Profile()
        }
        contactNumber.addConversation(this)
        isComplete = true
    }

    /**
     * Sets e164number and the jid as createSingleChat does, but without any storage lookup. Every
     * contact number whose number or fullNumber equals the normalized number and that has an email
     * sets displayEmail, so with several matches the last one wins.
     */
    fun createSingleChatWithContact(contact: Contact, incomingE164number: String) {
        this.e164number = if (incomingE164number.startsWith("+")) incomingE164number.replace("+", "") else incomingE164number
        val set = contact.contactNumbers
        if (set != null && set.isNotEmpty()) {
            for (obj in set) {
                var isMatching = false
                val number = obj.number
                if (number != null) {
                    isMatching = number == e164number
                }
                val fullNumber = obj.fullNumber
                if (fullNumber != null) {
                    isMatching = isMatching || fullNumber == e164number
                }
                if (!isMatching || TextUtils.isEmpty(obj.email)) continue
                displayEmail = obj.email
            }
        }
        conversationJid = e164number ?: ""
        isComplete = true
    }

    /**
     * Single-number form of createSingleChatWithContact: the email is copied only when this number
     * matches and has an email.
     */
    fun createSingleChatWithContactNumber(contactNumber: ContactNumber, incomingE164number: String) {
        this.e164number = if (incomingE164number.startsWith("+")) incomingE164number.replace("+", "") else incomingE164number
        var isMatching = false
        val number = contactNumber.number
        if (number != null) {
            isMatching = number == e164number
        }
        val fullNumber = contactNumber.fullNumber
        if (fullNumber != null) {
            isMatching = isMatching || fullNumber == e164number
        }
        if (isMatching && !TextUtils.isEmpty(contactNumber.email)) {
            displayEmail = contactNumber.email
        }
        conversationJid = e164number ?: ""
        isComplete = true
    }

    /**
     * True when the group reports itself kicked or when its filedUid is in the deleted-group
     * snapshot. The snapshot is not reread here, so changes to the preference show up only after
     * updateDeletedGroupSet.
     */
    fun isKicked(): Boolean {
        if (isGroup && group != null) {
            return group?.isKicked() ?: false || deletedGroupSet?.contains(group!!.filedUid) ?: false
        }
        return false
    }

    fun isGroupAvatarExist() = group?.isAvatarExist() ?: false

    fun removeGroupAvatar() {
        var group = group
        if (group != null) {
            group.removeAvatar()
        }
    }

    /**
     * Refreshes the snapshot that isKicked reads; a missing preference leaves the set null, which
     * isKicked treats as containing nothing.
     */
    fun updateDeletedGroupSet() {
        val sp = MainApplication.mainContext.getSharedPreferences("DELETED_GROUP", Context.MODE_PRIVATE)
        deletedGroupSet = sp.getStringSet("DELETED_GROUP_SET", null)
    }

    /**
     * No stealth object, or a duration of OFF, means stealth is off.
     */
    val isStealthModeOn: Boolean
        get() = this.stealth != null && this.stealth!!.stealthDuration != StealthTimeEnum.OFF

    val isMeInitiatorStealthMode: Boolean
        get() {
            return this.stealth?.isMeInitiator() ?: false
        }

    /**
     * Any non-zero preventCaptureOnOrOff value counts as on.
     */
    val isPreventCaptureModeOn: Boolean
        get() = this.preventCapture != null && this.preventCapture!!.preventCaptureOnOrOff != 0L

    val isMeInitiatorPreventCaptureMode: Boolean
        get() {
            return this.preventCapture?.isMeInitiator() ?: false
        }

    @JsonIgnore
    fun setVisibilityStatus(visibilityStatus: Int) {
        // Status 0 removes the stored row instead of saving a zero status; the cached
        // mVisibilityStatus, if any, is set to 0.
        if (visibilityStatus == 0) {
            ConversationVisibilityStatusDao.delete(conversationId)
            mVisibilityStatus?.visibilityStatus = 0
        } else {
            // Before the update, the cache is filled from the stored row, or with a new object
            // when no row exists. The id and status are then set on it, and the whole object is
            // passed to insert.
            if (this.mVisibilityStatus == null) {
                this.mVisibilityStatus = ConversationVisibilityStatusDao.get(conversationId) ?: ConversationVisibilityStatus()
            }
            mVisibilityStatus?.conversationId = conversationId
            mVisibilityStatus?.visibilityStatus = visibilityStatus
            ConversationVisibilityStatusDao.insert(this.mVisibilityStatus!!)
        }
    }

    /**
     * Fetches from the DAO only when nothing is cached; without a stored row, the value comes from
     * a newly constructed ConversationVisibilityStatus, which is also cached.
     */
    @get:JsonIgnore
    val visibilityStatus: Int
        get() {
            if (this.mVisibilityStatus == null) {
                this.mVisibilityStatus = ConversationVisibilityStatusDao.get(conversationId) ?: ConversationVisibilityStatus()
            }
            return mVisibilityStatus!!.visibilityStatus
        }

    /**
     * Not cached: each read queries StorageService for the pinned messages of conversationJid.
     */
    @get:JsonIgnore
    val pinnedMessagesList: List<ZangiMessage>
        get() = StorageService.getPinnedMessages(conversationJid)

}
