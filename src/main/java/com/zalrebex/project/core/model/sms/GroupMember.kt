/*
 * Represents one member of a group chat with its JID, optional email, role, call state and
 * configuration. A member is loaded from a cursor row, parsed from a jid|email string, or given
 * directly. Display name, contact number and bare number are worked out on first read and cached
 * in fields. Equality, hashing and comparison treat two members as the same when their JIDs match
 * or when the numbers taken from those JIDs match. Setting the call state through
 * setMemberCallState also writes it to the database, and createGroupMemeber ties a new member to a
 * conversation and its group.
 */
package com.zalrebex.project.core.model.sms

import android.text.TextUtils

import app.resources2.StringResourceIds

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.dataaccess.dao.GroupMembersDao
import com.zalrebex.project.core.dataaccess.dao.MemberConfigurationDAO
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.fasterxml.jackson.annotation.JsonIgnore

import java.io.Serializable

class GroupMember : Serializable, Comparable<GroupMember> {
    var id: Long = 0
    var groupId: Long = 0
    var groupUid: String? = null
    var memberJid: String = ""
    var memberType: MemberRole = MemberRole.ADMIN
    var memberEmail: String? = null
    /**
     * Set only from the m_memberjid column; it is transient and ignored by JSON, so serialization
     * does not carry it.
     */
    @Transient
    @JsonIgnore
    var userJidl: String? = null
    var memberConfiguration: MemberConfiguration? = null

    private var _contactNumber: ContactNumber? = null

    @JsonIgnore
    var callState: GroupMemberCallState = GroupMemberCallState.none

    @Transient
    @JsonIgnore
    var isChecked: Boolean = false

    /**
     * Cache for number; because it is transient, it is rebuilt from memberJid after
     * deserialization.
     */
    @Transient
    @JsonIgnore
    private var _number: String? = null

    @JsonIgnore
    var displayName: CharSequence = ""
        get() {
            if (field == "") {
                val contact = ContactList.getContactByFullNumberOrEmail(number, this.memberEmail)
                if (contact?.name != null) {
                    return contact!!.name!!
                }
                val user = AppUserManager.userNumber
                val profile = ZangiProfileServiceImpl.getInstance().getUserProfile(number)
                if (user == number) {
                    if (profile != null && !TextUtils.isEmpty(profile!!.getDisplayName())) {
                        field = profile!!.getDisplayName() + " " + MainApplication.getMainContext()!!.getResources().getString(StringResourceIds.bracket_you)
                    } else {
                        field = MainApplication.getMainContext()!!.getResources().getString(StringResourceIds.bracket_you)
                    }
                } else {
                    field = ZangiProfileServiceImpl.setNameByProfile(profile, memberEmail?.takeIf { it.isNotEmpty() && Constants.IS_DISPLAY_EMAIL_TURN_ON } ?: "+$number")
                }
            }
            return field
        }

    constructor()

    /**
     * Reads every column by name, and a null JID keeps the empty default.
     */
    constructor(c: ZCursor) {
        memberJid = ""
        memberType = MemberRole.ADMIN
        displayName = ""
        callState = GroupMemberCallState.none

        this.id = c.getLong(c.getColumnIndex("m_id"))
        this.memberJid = c.getString(c.getColumnIndex("m_chatjid")) ?: memberJid
        this.memberEmail = c.getString(c.getColumnIndex("m_chatemail"))
        this.groupId = c.getLong(c.getColumnIndex("m_member_group_id"))
        this.groupUid = c.getString(c.getColumnIndex("m_member_chat_uid"))
        this.memberType = MemberRole.valueOf(c.getInt(c.getColumnIndex("m_memberrole")))
        userJidl = c.getString(c.getColumnIndex("m_memberjid"))
        this.callState = GroupMemberCallState.valueOf(c.getInt(c.getColumnIndex("m_member_call_state")))
        val memberConfigurationId = c.getColumnIndex("m_member_configuration_id")
        // The configuration column is optional; when getColumnIndex returns -1,
        // memberConfiguration stays null.
        if (memberConfigurationId > -1) {
            this.memberConfiguration = MemberConfigurationDAO.getByDbId(c.getLong(memberConfigurationId))
        }
    }

    /**
     * A null or empty input returns early with the defaults, including role ADMIN instead of the
     * given type. With a|b, the JID is a and the email is b. With no second part, the email comes
     * from the stored contact number looked up by the given string, if that contact has one.
     */
    constructor(jid: String?, type: MemberRole) {
        memberJid = ""
        memberType = MemberRole.ADMIN
        displayName = ""
        callState = GroupMemberCallState.none

        if (TextUtils.isEmpty(jid)) return
        // Trailing empty parts are dropped, so a| yields only a and takes the stored-email path.
        val parsers = jid!!.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        memberJid = parsers[0]
        if (parsers.size > 1) {
            this.memberEmail = parsers[1]
        } else {
            StorageService.getContactNumber(jid, null)?.email?.apply {
                this@GroupMember.memberEmail = this
            }
        }
        memberType = type
    }

    /**
     * A null or empty JID leaves the defaults, meaning role ADMIN and no email. An empty email is
     * replaced by the stored contact's email when one exists.
     */
    constructor(memberJid: String?, memberEmail: String?, type: MemberRole) {
        this.memberJid = ""
        memberType = MemberRole.ADMIN
        displayName = ""
        callState = GroupMemberCallState.none

        if (memberJid != null && memberJid != "") {
            this.memberJid = memberJid
            if (memberEmail != null && memberEmail != "") {
                this.memberEmail = memberEmail
            } else {
                StorageService.getContactNumber(memberJid, null)?.email?.apply {
                    this@GroupMember.memberEmail = this
                }
            }
            memberType = type
        }
    }

    /**
     * Resolved once through ContactNumberDao, which may create an internal number for the JID and
     * email, then cached for later reads.
     */
    val contactNumber: ContactNumber?
        get() {
            if (this._contactNumber == null) {
                this._contactNumber = ContactNumberDao.createInternalNumberIfNeeded(memberJid, memberEmail)
                return this._contactNumber
            }
            return this._contactNumber
        }

    // The member's number is its JID without the messaging domain
    @get:JsonIgnore
    val number: String
        get() {
            if (_number == null) {
                _number = memberJid.replace("@msg.chat.example", "")
            }
            return _number!!
        }

    fun getMemberCallState(): GroupMemberCallState {
        return callState ?: GroupMemberCallState.none
    }

    /**
     * Matches by identical JID first, then by the number extracted from each JID, and finally
     * falls back to reference identity.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is GroupMember) return false
        if (memberJid == other.memberJid) return true

        if (ZangiEngineUtils.getNumberFromJid(this.memberJid) == ZangiEngineUtils.getNumberFromJid(other.memberJid)) return true
        return super.equals(other)
    }

    /**
     * Hashes only the number taken from the JID, so members that are equal by JID or by number
     * hash alike.
     */
    override fun hashCode(): Int {
        val result = ZangiEngineUtils.getNumberFromJid(memberJid)?.hashCode() ?: 0

        return result
    }

    /**
     * Each call writes the new state to the database right away through GroupMembersDao.
     */
    fun setMemberCallState(state: GroupMemberCallState) {
        this.callState = state
        GroupMembersDao.updateCallState(this)
    }

    override fun toString(): String {
        return "\nChatMember {\n" +
                "userJidl = '" + userJidl + '\''.toString() + ",\n" +
                " memberJid = '" + memberJid + '\''.toString() + ",\n" +
                " memberType = " + memberType + ",\n" +
                " groupUid = '" + groupUid + '\''.toString() + ",\n" +
                " groupId = " + groupId + ",\n" +
                " id = " + id + "\n" +
                '}'.toString()
    }

    /**
     * Returns 0 in the same cases where equals matches and 1 otherwise, so two different members
     * give 1 whichever way round they are compared.
     */
    override operator fun compareTo(other: GroupMember): Int {
        if (memberJid == other.memberJid) return 0

        if (ZangiEngineUtils.getNumberFromJid(this.memberJid) == ZangiEngineUtils.getNumberFromJid(other.memberJid)
        ) return 0
        return 1
    }

    companion object {

        /**
         * Gives the member the requested role and ensures a contact number exists for the JID and
         * email, attaching that number to the conversation. The member is then added to the
         * conversation's group when it has one, and a null JID leaves memberJid empty.
         */
        fun createGroupMemeber(numberJid: String?, mail: String?, memberType: MemberRole, conversation: Conversation): GroupMember {
            val groupMember = GroupMember()
            groupMember.memberType = memberType
            val number = ContactNumberDao.createInternalNumberIfNeeded(numberJid, mail)
            number.addConversation(conversation)
            if (numberJid != null) {
                groupMember.memberJid = numberJid
            }
            groupMember.memberEmail = mail
            conversation.group?.also {
                it.addMember(groupMember)
            }
            return groupMember
        }
    }
}
