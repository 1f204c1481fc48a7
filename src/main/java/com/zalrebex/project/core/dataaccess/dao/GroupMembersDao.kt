/*
 * Reads and writes group-member rows in the t_chat_members table through DatabaseHelper's database
 * handles, and turns each cursor row into a GroupMember with its cursor constructor. insert and
 * update write the same column set and store memberType and callState as enum ordinals. insert
 * copies the new row id back onto the object, so later update, updateCallState and
 * deleteMemberById calls can target that row by m_id. Every method catches and logs its own
 * exceptions, so a failure shows up only as null, an empty list, false or an unchanged table.
 */
package com.zalrebex.project.core.dataaccess.dao

import android.content.ContentValues
import android.content.Context

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.utils.Log

object GroupMembersDao {

    private val TAG = GroupDao::class.java.simpleName

    /**
     * Projection passed to every query in this object, so all nine columns reach
     * GroupMember(cursor).
     */
    val membersColumns = arrayOf("m_id", "m_chatjid", "m_chatemail", "m_memberjid",
            "m_memberrole", "m_member_group_id", "m_member_chat_uid", "m_member_configuration_id", "m_member_call_state")

    private operator fun get(cursor: ZCursor): GroupMember {
        return GroupMember(cursor)
    }

    private val context: Context?
        get() = MainApplication.getMainContext()

    /**
     * Returns the first member whose m_member_chat_uid equals groupUid. If no row matches, it
     * builds a member carrying only that uid, inserts it and returns it with the new row id set.
     * The result is null when there is no database handle, the query returns no cursor, or the
     * query throws.
     */
    fun createAndGet(groupUid: String): GroupMember? {
        var cursor: ZCursor? = null
        var groupMember: GroupMember? = null
        try {
            val db = DatabaseHelper.readableDb
            if (db != null) {
                val selection: String?
                selection = "(" + "m_member_chat_uid" + " = ?)"
                // groupUid is bound through the ? placeholder rather than spliced into the
                // selection text.
                cursor = db.query("t_chat_members", membersColumns, selection, arrayOf(groupUid), null, null, null)
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        groupMember = GroupMember(cursor)
                    } else {
                        // The new member stores groupUid in its groupUid, so a later lookup by
                        // m_member_chat_uid finds this row.
                        groupMember = GroupMember()
                        groupMember.groupUid = groupUid
                        insert(groupMember)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        } finally {
            // Closing in finally releases the cursor even when building or inserting the member
            // throws.
            cursor?.close()
        }
        return groupMember
    }

    /**
     * Removes every row in t_chat_members, whatever group it belongs to.
     */
    fun deleteAllMembers() {
        try {
            val db = DatabaseHelper.writableDb
            db?.delete("t_chat_members", null, null)
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }
    }

    /**
     * Returns true once the delete call finishes without throwing, even if no row had that id. It
     * returns false for a null member, a missing database handle or an exception.
     */
    fun deleteMemberById(groupMember: GroupMember?): Boolean {
        if (groupMember == null) {
            return false
        }
        try {
            val db = DatabaseHelper.writableDb
            if (db != null) {
                db.delete("t_chat_members", "m_id = " + groupMember.id, null)
                return true
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }
        return false
    }

    /**
     * Matches rows on m_chatjid, the column that insert fills from memberJid and that
     * getMemberByNumber searches. It returns true whenever a database handle exists, including
     * when the jid is null and nothing is deleted.
     */
    fun deleteMemberByJid(groupMember: GroupMember?): Boolean {
        if (groupMember == null) {
            return false
        }
        try {
            val db = DatabaseHelper.writableDb
            if (db != null) {
                val memberJid = groupMember.memberJid
                // a member without a jid matches no row
                if (memberJid != null) {
                    db.delete("t_chat_members", "m_chatjid = ?", arrayOf(memberJid))
                }
                return true
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }
        return false
    }

    /**
     * Deletes every member row of one group id. A null id is a no-op, and the id is compared as
     * quoted text.
     */
    fun deleteMembersByID(grId: Long?) {
        if (grId == null) {
            return
        }
        try {
            val db = DatabaseHelper.writableDb
            db?.delete("t_chat_members", "m_member_group_id = '" + grId + "'", null)
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }

    }

    /**
     * Reads every row and skips any member already in the list by GroupMember equality. Because
     * contains scans the list, n rows cost on the order of n squared comparisons.
     */
    fun getAllGroupMembers(): List<GroupMember> {
        val groupMembers = ArrayList<GroupMember>()
        var cursor: ZCursor? = null
        try {
            val db = DatabaseHelper.readableDb
            if (db != null) {
                cursor = db.query("t_chat_members", membersColumns, null, null, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        val groupMember = get(cursor)
                        if (!groupMembers.contains(groupMember)) {
                            groupMembers.add(groupMember)
                        }
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        } finally {
            cursor?.close()
        }
        return groupMembers
    }

    /**
     * The DELETED ordinal is spliced into the SQL and must line up with the ordinal that insert
     * and update write, so reordering the MemberRole constants changes which rows match. Unlike
     * getAllGroupMembers, this method keeps duplicates.
     */
    fun getDeletedMembers(): List<GroupMember> {
        val groupMembers = ArrayList<GroupMember>()
        var cursor: ZCursor? = null
        try {
            val db = DatabaseHelper.readableDb
            if (db != null) {
                val selection: String?
                selection = "(" + "m_memberrole" + " = " +
                        MemberRole.DELETED.ordinal + ")"
                cursor = db.query("t_chat_members", membersColumns, selection, null, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        groupMembers.add(get(cursor))
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        } finally {
            cursor?.close()
        }
        return groupMembers
    }

    /**
     * Collects the members of one group id, skipping any member already collected by GroupMember
     * equality.
     */
    fun getGroupMembersById(groupId: Long): ArrayList<GroupMember> {
        var groupMembers = ArrayList<GroupMember>()
        var cursor: ZCursor? = null
        try {
            val db = DatabaseHelper.readableDb
            if (db != null) {
                val whereClause = "m_member_group_id='$groupId'"
                cursor = db.query("t_chat_members", membersColumns, whereClause, null, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        val groupMember = GroupMember(cursor)
                        if (!groupMembers.contains(groupMember)) {
                            groupMembers.add(groupMember)
                        }
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        } finally {
            cursor?.close()
        }
        return groupMembers
    }

    /**
     * The number is matched against m_chatjid, and only the first matching row is returned. The
     * result is null for a null number or when no row matches.
     */
    fun getMemberByNumber(number: String?): GroupMember? {
        var cursor: ZCursor? = null
        var groupMember: GroupMember? = null
        if (number == null) {
            return null
        }
        try {
            val db = DatabaseHelper.readableDb
            if (db != null) {
                val selection: String?
                selection = "m_chatjid" + "=?"
                cursor = db.query("t_chat_members", membersColumns, selection, arrayOf(number), null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    groupMember = GroupMember(cursor)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        } finally {
            cursor?.close()
        }
        return groupMember
    }

    /**
     * A member with no configuration leaves m_member_configuration_id unset in the new row.
     */
    fun insert(groupMember: GroupMember?) {
        if (groupMember == null) {
            return
        }
        try {
            val db = DatabaseHelper.writableDb ?: return
            val cv = ContentValues()
            cv.put("m_chatjid", groupMember.memberJid)
            cv.put("m_chatemail", groupMember.memberEmail)
            cv.put("m_member_group_id", groupMember.groupId)
            cv.put("m_member_chat_uid", groupMember.groupUid)
            cv.put("m_memberrole", groupMember.memberType.ordinal)
            cv.put("m_memberjid", groupMember.userJidl)
            cv.put("m_member_call_state", groupMember.callState.ordinal)
            if (groupMember.memberConfiguration != null) {
                cv.put("m_member_configuration_id", groupMember.memberConfiguration!!.id)
            }
            // The id from insert is stored on the object so that update, updateCallState and
            // deleteMemberById address this row by m_id.
            val id = db.insert("t_chat_members", null, cv)
            groupMember.id = id
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }
    }

    /**
     * Overwrites every mapped column of the row whose m_id equals the member's id. When
     * memberConfiguration is null, the stored configuration id is left as it was.
     */
    fun update(groupMember: GroupMember?) {
        if (groupMember == null) {
            return
        }
        try {
            val db = DatabaseHelper.writableDb ?: return
            val cv = ContentValues()
            cv.put("m_chatjid", groupMember.memberJid)
            cv.put("m_chatemail", groupMember.memberEmail)
            cv.put("m_member_group_id", groupMember.groupId)
            cv.put("m_member_chat_uid", groupMember.groupUid)
            cv.put("m_memberrole", groupMember.memberType.ordinal)
            cv.put("m_memberjid", groupMember.userJidl)
            cv.put("m_member_call_state", groupMember.callState.ordinal)
            if (groupMember.memberConfiguration != null) {
                cv.put("m_member_configuration_id", groupMember.memberConfiguration!!.id)
            }
            db.update("t_chat_members", cv,
                    "m_id=" + groupMember.id, null)
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }

    }

    /**
     * Writes only m_member_call_state, leaving the row's other columns untouched.
     */
    fun updateCallState(groupMember: GroupMember?) {
        if (groupMember == null) {
            return
        }
        try {
            val db = DatabaseHelper.writableDb ?: return
            val cv = ContentValues()
            cv.put("m_member_call_state", groupMember.callState.ordinal)
            db.update("t_chat_members", cv,
                    "m_id=" + groupMember.id, null)
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }

    }
}
