/*
 * Reads and writes group rows in the t_group table through DatabaseHelper's readable and writable
 * handles, turning cursor rows into Group objects and Group fields back into ContentValues.
 * Creating or updating a group also writes its member configuration and member rows through
 * MemberConfigurationDAO and GroupMembersDao, which store them apart from the group row and key
 * them by the group's uid and id. Most methods catch any exception, log it, and return null, false
 * or an empty list instead of throwing. Only insert carries @Synchronized; member lists are
 * additionally locked while they are written.
 */
package com.zalrebex.project.core.dataaccess.dao

import android.content.ContentValues
import android.content.Context
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.model.sms.Group
import com.zalrebex.project.core.model.sms.MemberConfiguration
import com.zalrebex.project.core.utils.Log

object GroupDao {

    private val TAG = GroupDao::class.java.simpleName

    /**
     * Projection used by every query that builds a Group from a cursor; updateAllGroupSyncProfile
     * is the one query that asks for all columns instead.
     */
    val groupColumns: Array<String> = arrayOf(
            "g_group_id", "g_name", "g_uid", "g_state", "g_status", "g_members", "g_avatar", "g_type", "g_syncProfile",
            "g_configuration_id", "g_recent_id", "g_call_id")

    private val context: Context
        get() = MainApplication.getMainContext()

    private fun get(cursor: ZCursor): Group {
        return Group(cursor)
    }

    /**
     * Looks up a group by uid and, when no row matches, creates one with a fresh member
     * configuration and returns it. It returns null if there is no readable handle or the query
     * gives no cursor. On an exception it returns whatever group was set so far, which may be a
     * new group that was only partly saved.
     */
    fun createAndGet(groupUid: String): Group? {

        var cursor: ZCursor? = null
        var group: Group? = null
        try {
            val readableDb = DatabaseHelper.readableDb ?: return null

            cursor = readableDb.query("t_group", groupColumns, "(g_uid = ?)", arrayOf(groupUid), null, null, null)


            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    group = Group()
                    group.filedUid = groupUid
                    val memberConfiguration = MemberConfiguration()
                    // The configuration is attached before GroupDao.insert, so insert finds it set
                    // and writes its id into g_configuration_id.
                    MemberConfigurationDAO.insert(memberConfiguration, groupUid)
                    group.configuration = memberConfiguration
                    GroupDao.insert(group)
                    return group
                }
            } else {
                return null
            }

            // Reached only after moveToFirst succeeded, so the cursor sits on the first matching
            // row and any later rows with the same uid are ignored.
            group = Group(cursor)
            return group

        } catch (e: Exception) {
            Log.e(TAG, e.message)
            return group

        } finally {
            cursor?.close()
        }
    }

    /**
     * Clears every group row and then every member row. The member deletion runs even if the group
     * delete threw, because that exception is caught above it.
     */
    fun deleteAll() {
        try {
            val writableDb = DatabaseHelper.writableDb
            writableDb?.delete("t_group", null, null)
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }

        GroupMembersDao.deleteAllMembers()
    }

    /**
     * Loads the whole table through allGroups. It deletes only groups whose recentId is -1,
     * together with their members, and keeps groups with any other recentId.
     */
    fun deleteAllGroups() {
        for (gr in allGroups) {
            if (gr.recentId == -1L) {
                deleteGroupById(gr.filedId)
                GroupMembersDao.deleteMembersByID(gr.filedId)
            }
        }
    }

    fun deleteGroupById(id: Long?) {
        if (id == null) {
            return
        }
        try {
            val writableDb = DatabaseHelper.writableDb
            writableDb?.delete("t_group", "g_group_id = '$id'", null)
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }

    }

    /**
     * Returns every row in the order the query yields them. The list is empty when no handle is
     * available or the table has no rows. If an exception occurs partway, the rows read before it
     * are still returned. The local named writableDb holds the readable handle.
     */
    val allGroups: List<Group>
        get() {
            var cursor: ZCursor? = null
            var finished = false
            val groups: MutableList<Group> = ArrayList()
            try {
                val writableDb = DatabaseHelper.readableDb
                if (writableDb != null) {
                    cursor = writableDb.query("t_group", groupColumns, null, null, null, null, null)
                    if (cursor != null && cursor.moveToFirst()) {
                        finished = false
                        while (!finished) {
                            val group = get(cursor)
                            groups.add(group)
                            finished = !cursor.moveToNext()
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message)
            } finally {
                cursor?.close()

            }
            return groups
        }

    /**
     * Walks every row matching the id and keeps the last one. It returns null for a null id, a
     * missing handle or no match.
     */
    fun getGroupById(id: Long?): Group? {
        var cursor: ZCursor? = null
        var finished = false
        var group: Group? = null
        if (id == null) {
            return null
        }
        try {
            val readableDb = DatabaseHelper.readableDb ?: return null

            cursor = readableDb.query("t_group", groupColumns, "g_group_id='" + id + "'", null, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                finished = false
                while (!finished) {
                    group = get(cursor)
                    finished = !cursor.moveToNext()
                }
            }

        } catch (e: Exception) {
            Log.e(TAG, e.message)
        } finally {
            cursor?.close()
        }
        return group
    }

    /**
     * A null id becomes the text "null" through toString, so it matches only rows whose g_uid is
     * that text. The method returns the first matching row.
     */
    fun getGroupByUId(id: String?): Group? {
        var cursor: ZCursor? = null
        var group: Group? = null
        try {
            val readableDb = DatabaseHelper.readableDb ?: return null

            cursor = readableDb.query("t_group", groupColumns, "(g_uid = ?)", arrayOf(id.toString()), null, null, null)
            group = if (cursor != null && cursor.moveToFirst()) get(cursor) else null

        } catch (e: Exception) {
            Log.e(TAG, e.message)
        } finally {
            cursor?.close()
        }
        return group
    }


    /**
     * Writes a new group row without g_group_id and stores the row id returned by the database in
     * filedId. It then writes the member rows under the group's uid. The whole method is
     * serialized on GroupDao, and every error is logged and swallowed.
     */
    @Synchronized
    fun insert(group: Group?) {
        if (group == null) {
            return
        }
        try {
            val writableDb = DatabaseHelper.writableDb ?: return

            val values = ContentValues()

            values.put("g_name", group.filedName)
            values.put("g_uid", group.filedUid)
            values.put("g_state", group.filedState)
            values.put("g_status", group.filedStatus)
            values.put("g_members", group.members)
            values.put("g_avatar", group.avatar)
            // The flag is stored here as 1 or 0, while update and updateGroupState put the Boolean
            // directly.
            values.put("g_syncProfile", if (group.isSyncProfile) 1 else 0)
            values.put("g_type", group.filedType)
            values.put("g_recent_id", group.recentId)
            values.put("g_call_id", group.groupCallId)
            if (group.configuration != null) {
                values.put("g_configuration_id", group.configuration!!.id)
            }

            // The member list written by the loop below is whatever GroupMembersDao.createAndGet
            // returns for this uid. It is set before the group row exists.
            group.setGroupChatMember(GroupMembersDao.createAndGet(group.filedUid))
            val rowId = writableDb.insert("t_group", null, values)
            group.filedId = rowId

            // The size check runs outside the lock. The loop itself holds the list's monitor, so
            // other code that also locks the same list waits while members are written.
            if (group.allMembers.size > 0) synchronized(group.allMembers) {
                for (member in group.allMembers) {
                    member.groupUid = group.filedUid
                    GroupMembersDao.insert(member)
                }
            }

            Log.i("DB_INSERT_ID", "GROUP_INSERT_ID" + rowId)

        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }

    }

    /**
     * Writes every column except the id, then writes the members before the group row. Each member
     * gets this group's id and uid; it is updated if its id is positive and inserted otherwise.
     * The method returns true whenever the update call does not throw, even if no row matched
     * filedId.
     */
    fun update(group: Group): Boolean {
        try {

            val writableDb = DatabaseHelper.writableDb
            if (writableDb != null) {
                val values = ContentValues()
                values.put("g_name", group.filedName)
                values.put("g_uid", group.filedUid)
                values.put("g_state", group.filedState)
                values.put("g_status", group.filedStatus)
                values.put("g_members", group.members)
                values.put("g_avatar", group.avatar)
                values.put("g_syncProfile", group.isSyncProfile)
                values.put("g_type", group.filedType)
                values.put("g_recent_id", group.recentId)
                values.put("g_call_id", group.groupCallId)
                if (group.configuration != null) {
                    values.put("g_configuration_id", group.configuration!!.id)
                }

                if (group.allMembers.size > 0) synchronized(group.allMembers) {
                    for (member in group.allMembers) {
                        member.groupId = group.filedId
                        member.groupUid = group.filedUid
                        if (member.id > 0) {
                            GroupMembersDao.update(member)
                        } else {
                            GroupMembersDao.insert(member)
                        }
                    }

                }
                writableDb.update("t_group", values, "g_group_id='" + group.filedId + "'", null)
                return true
            } else {
                return false
            }


        } catch (e: Exception) {
            Log.e(TAG, e.message)
            return false
        }

    }

    /**
     * Resets g_syncProfile to 0 on every row, but only if the table has at least one row. Any
     * exception is ignored without being logged.
     */
    fun updateAllGroupSyncProfile() {
        val writableDb = DatabaseHelper.writableDb
        if (writableDb != null) {
            var cursor: ZCursor? = null
            try {
                cursor = writableDb.query("t_group", null, null, null, null, null, null)
                if (cursor?.moveToFirst() == true) {
                    val values = ContentValues()
                    values.put("g_syncProfile", 0)
                    writableDb.update("t_group", values, null, null)
                }
            } catch (exception: Exception) {
                // failures are silently ignored
            } finally {
                cursor?.close()
            }
        }
    }

    /**
     * Writes only g_call_id for the row with the group's filedId. It returns true once the update
     * call completes, whether or not a row matched.
     */
    fun updateGroupCallId(group: Group?): Boolean {
        return if (group == null) {
            false
        } else try {
            val writableDb = DatabaseHelper.writableDb ?: return false

            val values = ContentValues()
            values.put("g_call_id", group.groupCallId)

            writableDb.update("t_group", values, "g_group_id='" + group.filedId + "'", null)
            true
        } catch (e: Exception) {
            Log.e(TAG, e.message)
            false
        }
    }

    /**
     * Writes only g_recent_id for the row with the group's filedId. Any exception is logged.
     */
    fun updateGroupRecentId(group: Group?): Boolean {
        if (group == null) {
            return false
        }
        try {
            val writableDb = DatabaseHelper.writableDb ?: return false

            val values = ContentValues()
            values.put("g_recent_id", group.recentId)

            writableDb.update("t_group", values, "g_group_id='" + group.filedId + "'", null)
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }

        return false
    }

    /**
     * Updates the same descriptive columns as update, but leaves g_recent_id, g_call_id and the
     * member rows untouched.
     */
    fun updateGroupState(group: Group?): Boolean {
        if (null == group) return false

        try {

            val writableDb = DatabaseHelper.writableDb ?: return false

            val values = ContentValues()
            values.put("g_name", group.filedName)
            values.put("g_uid", group.filedUid)
            values.put("g_state", group.filedState)
            values.put("g_status", group.filedStatus)
            values.put("g_members", group.members)
            values.put("g_avatar", group.avatar)
            values.put("g_syncProfile", group.isSyncProfile)
            values.put("g_type", group.filedType)
            if (group.configuration != null) {
                values.put("g_configuration_id", group.configuration!!.id)
            }

            writableDb.update("t_group", values, "g_group_id='" + group.filedId + "'", null)
            return true
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }

        return false
    }

    /**
     * Sets the flag to 1 on rows whose uid matches, and a null uid matches the text "null". This
     * method has no try block, so any database exception reaches the caller.
     */
    fun updateGroupSyncProfile(uid: String?) {

        val writableDb = DatabaseHelper.writableDb
        if (writableDb != null) {
            val values = ContentValues()
            values.put("g_syncProfile", 1)

            writableDb.update("t_group", values, "g_uid=?", arrayOf(uid.toString()))
        }

    }
}
