/*
 * Stores per-conversation permission settings in t_member_configuration, one row per
 * MemberConfiguration built from the cursor. insert links a row to a conversation by writing the
 * given jid into t_m_c_group_id, and getByJid and update later find that row through the same
 * column. getByDbId instead uses the row id that insert copies back onto the object. Null
 * permission fields are replaced by fixed defaults before being stored as enum ordinals. The two
 * write methods are synchronized on this object, but the reads are not.
 */
package com.zalrebex.project.core.dataaccess.dao

import android.content.ContentValues

import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.model.sms.AdminState
import com.zalrebex.project.core.model.sms.MemberConfigeState
import com.zalrebex.project.core.model.sms.MemberConfiguration
import com.zalrebex.project.core.utils.Log

object MemberConfigurationDAO {
    private val TAG = MemberConfigurationDAO::class.java.canonicalName

    /**
     * Projection used by both reads, so MemberConfiguration(cursor) receives all seven columns.
     */
    val columns = arrayOf("t_m_c_id", "t_m_c_add_member", "t_m_c_admin_state", "t_m_c_edit_name", "t_m_c_edit_photo", "t_m_c_group_id", "t_m_c_member_id")

    private operator fun get(cursor: ZCursor): MemberConfiguration {
        return MemberConfiguration(cursor)
    }

    /**
     * An id of 0 returns null without querying. If several rows matched, the loop keeps the last
     * one read.
     */
    fun getByDbId(id: Long): MemberConfiguration? {
        var memberConfiguration: MemberConfiguration? = null
        if (id == 0L) return null
        var cursor: ZCursor? = null
        try {
            val db = DatabaseHelper.readableDb
            if (db != null) {
                val whereClause = "t_m_c_id='$id'"
                cursor = db.query("t_member_configuration", columns, whereClause, null, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        memberConfiguration = get(cursor)
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        } finally {
            cursor?.close()
        }
        return memberConfiguration
    }

    /**
     * Looks up a configuration by the jid that insert wrote into t_m_c_group_id. When several rows
     * share that jid, the last one read is returned.
     */
    fun getByJid(conversationJid: String?): MemberConfiguration? {
        if (conversationJid == null) return null
        var memberConfiguration: MemberConfiguration? = null
        var cursor: ZCursor? = null
        try {
            val db = DatabaseHelper.readableDb
            if (db != null) {
                val whereClause = "t_m_c_group_id=?"
                cursor = db.query("t_member_configuration", columns, whereClause, arrayOf(conversationJid), null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        memberConfiguration = get(cursor)
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        } finally {
            cursor?.close()
        }
        return memberConfiguration
    }

    @Synchronized
    fun insert(memberConfiguration: MemberConfiguration?, jid: String) {
        if (memberConfiguration == null) return
        try {
            val db = DatabaseHelper.writableDb ?: return
            val cv = ContentValues()
            // Null permission fields fall back to fixed defaults: addMember to ALL_MEMBERS,
            // adminState to ALL_ADMIN, and editName and editPhoto to ONLY_ADMINS. Only the ordinal
            // is stored, so the order of the enum constants defines the stored values.
            cv.put("t_m_c_add_member", (if (memberConfiguration.addMember == null) MemberConfigeState.ALL_MEMBERS else memberConfiguration.addMember)!!.ordinal)
            cv.put("t_m_c_admin_state", (if (memberConfiguration.adminState == null) AdminState.ALL_ADMIN else memberConfiguration.adminState)!!.ordinal)
            cv.put("t_m_c_edit_name", (if (memberConfiguration.editName == null) MemberConfigeState.ONLY_ADMINS else memberConfiguration.editName)!!.ordinal)
            cv.put("t_m_c_edit_photo", (if (memberConfiguration.editPhoto == null) MemberConfigeState.ONLY_ADMINS else memberConfiguration.editPhoto)!!.ordinal)
            // The jid is the key that getByJid and update use to find this row again.
            cv.put("t_m_c_group_id", jid)
            val insertedId = db.insert("t_member_configuration", null, cv)
            // The row id is kept on the object so that getByDbId can load it later.
            memberConfiguration.id = insertedId
            Log.i("DB_INSERT_ID", "MEMBER_CONFIGURATION_INSERT_ID" + insertedId)
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }

    }

    /**
     * Rows are matched by conversationId rather than by row id, so every row with that group id
     * receives the same values. t_m_c_group_id itself is never rewritten here.
     */
    @Synchronized
    fun update(memberConfiguration: MemberConfiguration?) {
        if (memberConfiguration == null) return
        try {
            val db = DatabaseHelper.writableDb ?: return
            val cv = ContentValues()
            cv.put("t_m_c_add_member", (if (memberConfiguration.addMember == null) MemberConfigeState.ALL_MEMBERS else memberConfiguration.addMember)!!.ordinal)
            cv.put("t_m_c_admin_state", (if (memberConfiguration.adminState == null) AdminState.ALL_ADMIN else memberConfiguration.adminState)!!.ordinal)
            cv.put("t_m_c_edit_name", (if (memberConfiguration.editName == null) MemberConfigeState.ONLY_ADMINS else memberConfiguration.editName)!!.ordinal)
            cv.put("t_m_c_edit_photo", (if (memberConfiguration.editPhoto == null) MemberConfigeState.ONLY_ADMINS else memberConfiguration.editPhoto)!!.ordinal)
            // a missing conversation id is bound as the text "null"
            db.update("t_member_configuration", cv, "t_m_c_group_id=?", arrayOf(memberConfiguration.conversationId.toString()))
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }

    }
}
