/*
 * Models one group chat: its name, uid, description, avatar size, a set of state flags stored as
 * an int bitmask, and a synchronized list of members. A Group is filled from a database cursor
 * row, from a server JSON object, or by createGroupChat for a new group, and configure later
 * merges server signaling data into the member list. On first access, the member list loads lazily
 * from storage, but only when the group has a database id and the list is still empty. Reads lock
 * on the list, and the companion turns state sets into ints and back and builds the outgoing JSON
 * objects.
 */
package com.zalrebex.project.core.model.sms

import android.text.TextUtils
import com.zalrebex.project.core.Signaling.SignalingGroupInfo
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.dao.GroupMembersDao
import com.zalrebex.project.core.dataaccess.dao.MemberConfigurationDAO
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.fasterxml.jackson.annotation.JsonIgnore
import java.io.File
import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import java.util.Collections
import java.util.EnumSet

class Group : Serializable {
    @get:JsonIgnore
    @set:JsonIgnore
    var conversation: Conversation? = null
    @get:JsonIgnore
    @set:JsonIgnore
    var filedId: Long = -1
    @get:JsonIgnore
    @set:JsonIgnore
    var filedName: String? = ""
    @get:JsonIgnore
    @set:JsonIgnore
    var filedUid = ""
    @get:JsonIgnore
    @set:JsonIgnore
    var filedStatus: String? = ""
    /**
     * Backing store for allMembers, wrapped by Collections.synchronizedList; the setters replace
     * the whole reference, so a caller still holding the old list keeps locking and changing that
     * old list.
     */
    @JsonIgnore
    private var membersAll: MutableList<GroupMember> = Collections.synchronizedList(mutableListOf<GroupMember>())
    /**
     * Stored in the database as the int from filedState (encode) and read back through decode in
     * the cursor constructor; the add, remove and check methods lock on this Group.
     */
    @get:JsonIgnore
    var stateSet: EnumSet<GroupState> = EnumSet.noneOf(GroupState::class.java)
        private set
    var recentId: Long = -1
    /**
     * Locks only configureMembers; other member paths lock on the list itself or on this, so this
     * lock does not exclude them.
     */
    private val syncObj = Any()

    @get:JsonIgnore
    @set:JsonIgnore
    var members: String? = null
    @get:JsonIgnore
    @set:JsonIgnore
    var avatar: String? = null

    @get:JsonIgnore
    var filedType: Int = 0
        private set

    var isSyncProfile: Boolean = false

    /**
     * 0 means storage has not yet been consulted for members; the allMembers getter sets it to -1
     * after its first load attempt, so loading happens at most once.
     */
    private var allMembersId: Long = 0

    /**
     * Database id of the configuration, read from the cursor; set to -1 once the configuration
     * getter has looked it up.
     */
    private var configId: Long = 0

    /**
     * Loaded on first read through MemberConfigurationDAO; configId becomes -1 afterwards, so a
     * null result is not looked up again. For a Group not built from a cursor, configId is still
     * 0, so the first read looks up id 0.
     */
    var configuration: MemberConfiguration? = null
        get() {
            if (field == null && configId != -1L) {
                synchronized(this) {
                    field = MemberConfigurationDAO.getByDbId(configId)
                    configId = -1
                }
            }

            return field
        }

    private var chatMemberses: GroupMember? = null
    var groupCallId: String? = null
    @get:JsonIgnore
    @set:JsonIgnore
    var avatarSize: Long = 0

    constructor()

    /**
     * Members are added in the order members, admins, owners, and empty strings are skipped; add
     * does no duplicate check, so a number listed in two arrays gives two entries with different
     * roles. A null info leaves an empty group.
     */
    constructor(info: ZangiGroupChatJson?) {
        if (info != null) {
            filedUid = info.roomUid
            filedName = info.title
            filedStatus = info.description
            avatarSize = info.avatarSize
            for (member in info.members) {
                if (member.isNotEmpty()) {
                    allMembers?.add(GroupMember(member, MemberRole.MEMBER))
                }
            }
            for (admin in info.admins) {
                if (admin.isNotEmpty()) {
                    allMembers?.add(GroupMember(admin, MemberRole.ADMIN))
                }
            }
            for (owner in info.owners) {
                if (owner.isNotEmpty()) {
                    allMembers?.add(GroupMember(owner, MemberRole.OWNER))
                }
            }
        }
    }

    /**
     * Column indexes are looked up by name on each row; the state int is decoded into stateSet, a
     * null uid becomes an empty string, and only the configuration id is kept, so the
     * configuration itself loads lazily. recentId is read as an int and widened to Long.
     */
    constructor(cursor: ZCursor) {
        val indexFiledId = cursor.getColumnIndex("g_group_id")
        val indexFiledName = cursor.getColumnIndex("g_name")
        val indexFiledUid = cursor.getColumnIndex("g_uid")
        val indexFiledState = cursor.getColumnIndex("g_state")
        val indexFiledStatus = cursor.getColumnIndex("g_status")
        val indexFiledMembers = cursor.getColumnIndex("g_members")
        val indexFiledAvatar = cursor.getColumnIndex("g_avatar")
        val indexFiledType = cursor.getColumnIndex("g_type")
        val indexConfigurationId = cursor.getColumnIndex("g_configuration_id")
        val indexSyncProfile = cursor.getColumnIndex("g_syncProfile")
        val indexRecentId = cursor.getColumnIndex("g_recent_id")
        val indexGroupCallId = cursor.getColumnIndex("g_call_id")
        filedId = cursor.getLong(indexFiledId)
        filedName = cursor.getString(indexFiledName)
        filedUid = cursor.getString(indexFiledUid) ?: ""
        setFiledState(cursor.getInt(indexFiledState))
        filedStatus = cursor.getString(indexFiledStatus)
        members = cursor.getString(indexFiledMembers)
        avatar = cursor.getString(indexFiledAvatar)
        filedType = cursor.getInt(indexFiledType)
        isSyncProfile = cursor.getInt(indexSyncProfile) == 1
        recentId = cursor.getInt(indexRecentId).toLong()
        configId = cursor.getLong(indexConfigurationId)
        groupCallId = cursor.getString(indexGroupCallId)
    }

    /**
     * Holds the list's lock while scanning, so concurrent adds or removes through the synchronized
     * list wait.
     */
    fun getGroupMember(number: String?, email: String?): GroupMember? {
        synchronized(allMembers) {
            return getGroupMember(number, email, allMembers)
        }
    }

    /**
     * Checks each member in list order, first by fullNumber and then by email, and returns the
     * first member matching either. Example: with number null and email "x@y", a member whose
     * contact email is "x@y" is returned. An empty stored number or email never matches.
     */
    fun getGroupMember(number: String?, email: String?, members: List<GroupMember>): GroupMember? {
        for (memberses in members) {
            val contactNumber = memberses.contactNumber
            var member: String? = null
            if (contactNumber != null) {
                member = contactNumber.fullNumber
            }
            if (!member.isNullOrEmpty() && member == number) {
                return memberses
            }
            if (contactNumber != null && !contactNumber.email.isNullOrEmpty() && contactNumber.email == email) {
                return memberses
            }
        }
        return null
    }

    /**
     * actualMembers is a fresh filtered copy, so the first OWNER in that copy is returned, and
     * members with the DELETED role are never returned.
     */
    fun getOwner(): GroupMember? {
        if (actualMembers != null) {
            val actualMembers = this.actualMembers
            for (member in actualMembers) {
                if (member.memberType === MemberRole.OWNER) {
                    return member
                }
            }
        }
        return null
    }

    @JsonIgnore
    fun isAvatarExist(): Boolean {
        return File(avatarDir).exists()
    }

    @JsonIgnore
    fun removeAvatar() {
        val f = File(avatarDir)
        if (f.exists()) {
            f.delete()
        }
    }

    /**
     * Example: with filedUid "gid5-42" the path is GROUP_CHAT_DIR followed by
     * "gid5-42/avatar.png"; an empty uid puts the file directly under GROUP_CHAT_DIR.
     */
    @get:JsonIgnore
    val avatarDir: String
        get() = PathManager.GROUP_CHAT_DIR + filedUid + "/avatar.png"

    /**
     * Wraps the number in a temporary MEMBER-role GroupMember and relies on GroupMember equality
     * for the lookup; null yields false.
     */
    @JsonIgnore
    fun containsMember(number: String?): Boolean {
        return number != null && containsMember(GroupMember(number, MemberRole.MEMBER))
    }

    @JsonIgnore
    private fun containsMember(member: GroupMember?): Boolean {
        return member != null && allMembers.contains(member)
    }

    @JsonIgnore
    fun isKicked(): Boolean {
        return (isStateExist(GroupState.LEAVED) || isStateExist(GroupState.DELETED))
    }

    @JsonIgnore
    @Synchronized
    fun addToStateSet(_state: GroupState) {
        stateSet.add(_state)
    }

    @JsonIgnore
    @Synchronized
    fun removeFromStateSet(_state: GroupState?) {
        stateSet.remove(_state)
    }

    @JsonIgnore
    fun setStateInt(stateInt: EnumSet<GroupState>) {
        // Stores the caller's EnumSet itself, so later changes the caller makes to that set change
        // this group's state too.
        stateSet = stateInt
    }

    @JsonIgnore
    fun removeChangeGroupAvatarState() {
        removeFromStateSet(GroupState.AVATAR_CHANGED_FIRST_TIME)
        removeFromStateSet(GroupState.AVATAR_CHANGED)
    }

    /**
     * While the group still has GROUP_CREATED, or has already been marked
     * AVATAR_CHANGED_FIRST_TIME, the change counts as the first one; otherwise AVATAR_CHANGED is
     * added.
     */
    @JsonIgnore
    fun addChangeGroupAvatarState() {
        if (isStateExist(GroupState.GROUP_CREATED) || isStateExist(GroupState.AVATAR_CHANGED_FIRST_TIME)) {
            addToStateSet(GroupState.AVATAR_CHANGED_FIRST_TIME)
        } else {
            addToStateSet(GroupState.AVATAR_CHANGED)
        }
    }

    /**
     * Falls back to the literal "Group" when filedName is null or empty.
     */
    val name: String
        get() {
            if (!filedName.isNullOrEmpty()) {
                return filedName ?: ""
            }

            return "Group"
        }

    @JsonIgnore
    private fun setFiledState(filedState: Int) {
        stateSet = decode(filedState, GroupState::class.java)
    }

    fun isActive(): Boolean {
        return !isDeleted && !isKicked()
    }

    /**
     * True when the GROUP_CREATED flag is absent, so a group still marked GROUP_CREATED reads as
     * not created.
     */
    val isCreated: Boolean
        get() = !isStateExist(GroupState.GROUP_CREATED)

    @JsonIgnore
    @Synchronized
    fun isStateExist(st: GroupState): Boolean {
        // Compares by identity, which for enum constants gives the same answer as
        // stateSet.contains(st).
        for (item in stateSet) {
            if (item === st) {
                return true
            }
        }
        return false
    }

    @get:JsonIgnore
    val isDeleted: Boolean
        get() = isStateExist(GroupState.DELETED)

    /**
     * Example: a set holding the constants with ordinals 0 and 2 encodes to binary 101, which is
     * 5.
     */
    @get:JsonIgnore
    val filedState: Int
        get() = encode(stateSet)

    /**
     * The uid is "gid", then the current milliseconds, a dash and the current user id, e.g.
     * "gid5-42"; the owner entry is added first. If no user id is available, the uid keeps its
     * earlier value and no owner is added, and participants get that uid.
     */
    @JsonIgnore
    fun createGroupChat(participants: List<ContactNumber>, filedName: String?, filedStatus: String?) {
        val me = ZangiEngineUtils.getCurrentRegisteredUserId(null)
        val zipCode = ZangiEngineUtils.getZipCode(null)
        if (me != null) {
            filedUid = "gid${System.currentTimeMillis()}-$me"
            val group = GroupMember(me, MemberRole.OWNER)
            group.groupUid = filedUid
            allMembers?.add(group)
        } else {
            Log.e(TAG, "!!!!!!!!!!!! IDENTITTY DISPLAY NAME IS NULL")
        }
        this.filedName = filedName
        this.filedStatus = filedStatus

        // A participant with an E.164 number is used as is; otherwise the raw number is normalized
        // with the stored zip code, and one that cannot be normalized is skipped. addMember drops
        // entries already in the list.
        for (member in participants) {
            if (member.e164Number != null) {
                val groupMembers: GroupMember = GroupMember(member.e164Number, MemberRole.MEMBER)
                groupMembers.groupUid = filedUid
                groupMembers.memberEmail = member.email
                addMember(groupMembers)
            } else {
                val number = ZangiEngineUtils.getE164WithoutPlus(member.number, zipCode, false)
                if (number != null) {
                    val groupMembers: GroupMember = GroupMember(number, MemberRole.MEMBER)
                    groupMembers.groupUid = filedUid
                    groupMembers.memberEmail = member.email
                    addMember(groupMembers)
                }
            }
        }
    }

    /**
     * Matches the signed-in user's number against non-deleted members only, so after a DELETED
     * role this returns null.
     */
    @get:JsonIgnore
    val me: GroupMember?
        get() {
            if (actualMembers == null) return null
            return actualMembers?.firstOrNull {
                it.number == AppUserManager.userNumber
            }
        }

    @JsonIgnore
    fun setGroupChatMember(chatMemberses: GroupMember?) {
        this.chatMemberses = chatMemberses
    }

    @JsonIgnore
    fun addMember(member: GroupMember) {
        if (!allMembers.contains(member)) {
            allMembers?.add(member)
        }
    }

    /**
     * A null info changes nothing. A null or empty avatarSize keeps the previous size, and a
     * non-numeric one throws NumberFormatException from toLong. Members are merged after the
     * fields are copied.
     */
    fun configure(info: SignalingGroupInfo?) {
        if (info == null) {
            return
        }
        filedUid = info.roomUid ?: ""
        filedName = info.title
        filedStatus = info.desc
        if (info.avatarSize != null && info.avatarSize != "") {
            avatarSize = info.avatarSize.toLong()
        }
        configureMembers(info)
    }

    /**
     * Works on a snapshot so that members removed from allMembers do not disturb the loops.
     * Members absent from the server are deleted first, and then roles are applied in the order
     * members, admins, owners, so a number in both members and owners ends up OWNER.
     */
    private fun configureMembers(info: SignalingGroupInfo) {
        synchronized(syncObj) {
            val clonedListMembers = ArrayList(allMembers)
            val serverMembers: ArrayList<String> = ArrayList()
            serverMembers.addAll(if (info.members != null) info.members else ArrayList<String>())
            serverMembers.addAll(if (info.admins != null) info.admins else ArrayList<String>())
            serverMembers.addAll(if (info.owners != null) info.owners else ArrayList<String>())
            deleteMembersFromServerList(serverMembers, clonedListMembers)
            configureMembersMyRole(info.members, clonedListMembers, MemberRole.MEMBER)
            configureMembersMyRole(info.admins, clonedListMembers, MemberRole.ADMIN)
            configureMembersMyRole(info.owners, clonedListMembers, MemberRole.OWNER)

        }
    }

    /**
     * Keeps a member when any server entry contains its fullNumber as a substring: "123|x@y" keeps
     * "123", and so does "4123". A member with no contact number or an empty number is always
     * removed from both the database and the list.
     */
    private fun deleteMembersFromServerList(serverMembers: List<String>, clonedListMembers: List<GroupMember>) {
        for (member in clonedListMembers) {
            var memberExistInServer = false
            var number: String? = null
            if (member.contactNumber != null) {
                number = member.contactNumber?.fullNumber
            }
            if (number != null && number != "") {
                for (serverMember in serverMembers) {
                    if (serverMember.contains(number)) {
                        memberExistInServer = true
                        break
                    }
                }
            }

            if (!memberExistInServer) {
                GroupMembersDao.deleteMemberById(member)
                allMembers.remove(member)
            }
        }
    }

    private fun configureMembersMyRole(membersList: List<String>?, clonedListMembers: List<GroupMember>, role: MemberRole) {
        if (membersList == null) {
            return
        }

        for (memberStr in membersList) {
            // entries are "number|email", the email part is optional
            val values: Array<String> = memberStr.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (values.isEmpty()) {
                continue
            }
            val number = values[0]
            var email: String? = null
            if (values.size > 1) {
                email = values[1]
            }
            this.configureMemberMyRole(number, email, clonedListMembers, role)
        }
    }

    /**
     * Looks the member up in the snapshot passed in, not in the live list. A found member gets the
     * new role in place; an unknown number is added with the given role and email.
     */
    fun configureMemberMyRole(number: String?, email: String?, clonedListMembers: List<GroupMember>, memberRole: MemberRole) {
        if (number == null || number == "") {
            return
        }
        val groupMember = getGroupMember(number, email, clonedListMembers)
        if (groupMember == null) {
            if (number.isNotEmpty()) {
                allMembers?.add(GroupMember(number, email, memberRole))
            }
        } else {
            groupMember.memberType = memberRole
        }
    }

    /**
     * Replaces the whole member list with the given list; its entries are kept as given, whatever
     * their roles.
     */
    @JsonIgnore
    fun setActualMembers(actualMembers: ArrayList<GroupMember>) {
        membersAll = Collections.synchronizedList(actualMembers)
    }

    /**
     * Returns a new list on each call holding every member whose role is not DELETED; changes to
     * it do not reach allMembers, but changes to the members inside do.
     */
    @get:JsonIgnore
    val actualMembers: ArrayList<GroupMember>
        get() {
            val actualMembers = ArrayList<GroupMember>()
            synchronized(allMembers) {
                for (member in allMembers) {
                    if (member.memberType !== MemberRole.DELETED) {
                        actualMembers.add(member)
                    }
                }
                return actualMembers
            }
        }

    /**
     * Removes every entry equal to member, not just the first; a null member removes nothing
     * unless the list holds equal entries.
     */
    @JsonIgnore
    fun removeMember(member: GroupMember?) {
        synchronized(allMembers) {
            val iterator = allMembers.listIterator()
            while (iterator.hasNext()) {
                val aMember = iterator.next()
                if (aMember == member) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Only members whose call state differs are logged and written to the database, so repeated
     * calls with the same state write nothing.
     */
    fun changeAllGroupMemberCallState(state: GroupMemberCallState) {
        synchronized(allMembers) {
            for (groupMember in allMembers) {
                if (groupMember.callState != state) {
                    // A member with a null contactNumber is logged with a null number.
                    Log.i(TAG, "Change all members " + groupMember.contactNumber?.fullNumber + " call state to " + state)
                    groupMember.callState = state
                    GroupMembersDao.updateCallState(groupMember)
                }
            }
        }
    }

    /**
     * For each member, a match on number or fullNumber wins before email is tried, and the loop
     * stops at the first match, so at most one member is updated. Members with no contact number
     * are skipped.
     */
    fun changeGroupMemberCallState(number: String?, email: String?, state: GroupMemberCallState) {
        synchronized(allMembers) {
            for (member in allMembers) {
                val contactNumber = member.contactNumber ?: continue
                val isNumberEquals = contactNumber.number != null && contactNumber.number != "" && contactNumber.number == number
                val isFullNumberEquals = contactNumber.fullNumber != null && contactNumber.fullNumber != "" && contactNumber.fullNumber == number
                if (!isNumberEquals && !isFullNumberEquals) {
                    val isEmailEquals = contactNumber.email != null && contactNumber.email != "" && contactNumber.email == email
                    if (isEmailEquals) {
                        Log.i(TAG, "Change member " + contactNumber.fullNumber + " call state to " + state)
                        member.callState = state
                        GroupMembersDao.updateCallState(member)
                        break
                    }
                } else {
                    Log.i(TAG, "Change member " + contactNumber.fullNumber + " call state to " + state)
                    member.callState = state
                    GroupMembersDao.updateCallState(member)
                    break
                }
            }
        }
    }

    /**
     * Returns false when no member matches the number or email.
     */
    fun isMemberInCall(number: String?, email: String?): Boolean {
        return getGroupMember(number, email)?.callState === GroupMemberCallState.inCall
    }

    fun hasConferenceCall(): Boolean {
        return groupCallId != null
    }

    /**
     * Returns a new list, so callers can keep it after the lock is released.
     */
    fun getConferenceMembers(): List<GroupMember> {
        val callMembers = ArrayList<GroupMember>()
        synchronized(allMembers) {
            for (groupMember in allMembers) {
                if (groupMember.callState === GroupMemberCallState.inCall) {
                    callMembers.add(groupMember)
                }
            }
            return callMembers
        }
    }

    @JsonIgnore
    fun getDefaultMemberRole(): MemberRole {
        val adminState = configuration
        if (adminState == null) {
            return MemberRole.MEMBER
        } else {
            return if (configuration!!.adminState == AdminState.ALL_ADMIN) MemberRole.ADMIN else MemberRole.MEMBER
        }
    }

    /**
     * A non-empty list, or a finished first load, is returned without locking. The load runs under
     * this Group's lock, and only when filedId is set; either way allMembersId becomes -1.
     */
    @get:JsonIgnore
    @set:JsonIgnore
    var allMembers: MutableList<GroupMember>
        get() {
            // members are loaded lazily from storage the first time they are requested
            if (allMembersId == (-1).toLong() || membersAll.isNotEmpty()) {
                return membersAll
            }
            synchronized(this) {
                if (filedId != (-1).toLong()) {
                    membersAll = Collections.synchronizedList(StorageService.getAllMembersByGroupId(filedId))
                }
                allMembersId = -1
            }
            return membersAll
        }
        set(membersForDb) {
            membersAll = Collections.synchronizedList(membersForDb)
        }

    companion object {
        private val TAG: String = Group::class.java.canonicalName

        @JsonIgnore
        fun <E : Enum<E>> encode(set: EnumSet<E>): Int {
            var res = 0
            for (e in set) {
                res = res or (1 shl e.ordinal)
            }
            return res
        }

        @JsonIgnore
        private fun <E : Enum<E>> decode(bitSet: Int, enumClass: Class<E>): EnumSet<E> {
            try {
                val valuesMethod = enumClass.getMethod("values")
                val values = valuesMethod.invoke(null) as Array<E>
                val res = EnumSet.noneOf(enumClass)
                var bs = bitSet
                while (bs != 0) {
                    val bit = Integer.numberOfTrailingZeros(bs)
                    bs = bs xor Integer.lowestOneBit(bs)
                    res.add(values[bit])
                }
                return res
            } catch (e: IllegalAccessException) {
                throw RuntimeException(e)
            } catch (e: InvocationTargetException) {
                // Rethrows the exception thrown by values() itself, cast to RuntimeException.
                throw (e.cause as RuntimeException)
            } catch (e: NoSuchMethodException) {
                throw RuntimeException(e)
            }

        }

        @JsonIgnore
        fun toJsonObj(group: Group): ZangiGroupChatJson {
            val info = ZangiGroupChatJson()
            info.title = group.filedName ?: "Group"
            info.description = group.filedStatus ?: ""
            info.type = group.filedType
            info.roomUid = group.filedUid
            info.avatarSize = group.avatarSize
            info.email = ZangiConfigurationService.getString("IDENTITY_USER_EMAIL.com.beint.zangi.core.c.b", "")
            info.role = MemberRole.ADMIN.ordinal
            synchronized(group.allMembers) {
                for (member in group.allMembers) {
                    if (member.memberType === MemberRole.OWNER) {
                        info.owners.add(ZangiEngineUtils.getNumberFromJid(member.memberJid))
                    } else {
                        info.members.add(ZangiEngineUtils.getNumberFromJid(member.memberJid))
                    }
                }
                return info
            }
        }

        @JsonIgnore
        fun toJsonObjForCreateGroup(group: Group): SendCreateGroupJson {
            val info = SendCreateGroupJson()
            info.title = group.filedName ?: "Group"
            info.description = group.filedStatus ?: ""
            info.type = group.filedType
            info.roomUid = group.filedUid
            info.avatarSize = group.avatarSize
            info.email = ZangiConfigurationService.getString("IDENTITY_USER_EMAIL.com.beint.zangi.core.c.b", "")
            synchronized(group.allMembers) {
                for (member in group.allMembers) {
                    if (member.memberType === MemberRole.ADMIN) {
                        info.admins.add(ZangiEngineUtils.getNumberFromJid(member.memberJid))
                    } else if (member.memberType === MemberRole.MEMBER) {
                        info.members.add(ZangiEngineUtils.getNumberFromJid(member.memberJid))
                    }
                }
                return info
            }
        }

        @JsonIgnore
        fun toGroupInfoJsonObj(group: Group): GroupInfoJson {
            val info = GroupInfoJson()
            info.title = group.filedName ?: "Group"
            info.description = group.filedStatus ?: ""
            info.type = group.filedType
            info.roomUid = group.filedUid
            info.avatarSize = group.avatarSize
            info.email = ZangiConfigurationService.getString("IDENTITY_USER_EMAIL.com.beint.zangi.core.c.b", "")
            synchronized(group.allMembers) {
                for (member in group.allMembers) {
                    // Every member goes into the members list and owners also into the owners list,
                    // each keyed as "number" or "number|email".
                    info.members.add(getMemberKey(ZangiEngineUtils.getNumberFromJid(member.memberJid)))
                    if (member.memberType === MemberRole.OWNER) {
                        info.owners.add(getMemberKey(ZangiEngineUtils.getNumberFromJid(member.memberJid)))
                    }
                }
                return info
            }
        }

        @JsonIgnore
        private fun getMemberKey(jid: String): String {
            val numberWithZipCode: String = jid
            var key = numberWithZipCode

            val contactNumber = StorageService.getContactNumber(numberWithZipCode, null)
            if (contactNumber != null) {
                val email = contactNumber.email
                if (!TextUtils.isEmpty(email)) {
                    key += "|$email"
                }
            } else {
                val configurationService = ZangiConfigurationService
                val username = configurationService.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", "")
                if (username == numberWithZipCode) {
                    val email = configurationService.getString("IDENTITY_USER_EMAIL.com.beint.zangi.core.c.b", "")
                    if (!TextUtils.isEmpty(email)) {
                        key += "|$email"
                    }
                }
            }
            return key

        }
    }
}
