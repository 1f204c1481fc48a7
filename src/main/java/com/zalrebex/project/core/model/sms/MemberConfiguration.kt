/*
 * Holds one member's permission settings within a conversation, either empty with defaults or
 * filled from a database cursor row. The cursor constructor looks up each prefixed column by name
 * and copies only those present, so a partial projection still builds an object. Permission
 * columns hold integer codes that the matching enum lookups turn into states.
 */
package com.zalrebex.project.core.model.sms

import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import java.io.Serializable

class MemberConfiguration : Serializable {
    var id: Long = 0
    var memberId: String? = null
    var conversationId: String? = null
    /**
     * These defaults stay in place for any column the cursor lacks.
     */
    var adminState: AdminState = AdminState.ALL_ADMIN
    var editPhoto: MemberConfigeState = MemberConfigeState.ONLY_ADMINS
    var editName: MemberConfigeState = MemberConfigeState.ONLY_ADMINS
    var addMember: MemberConfigeState = MemberConfigeState.ALL_MEMBERS

    constructor()

    constructor(cursor: ZCursor) {
        // An index of -1 means the column is absent; each read below is guarded on that.
        val idIndex = cursor.getColumnIndex("t_m_c_id")
        val addMemberIndex = cursor.getColumnIndex("t_m_c_add_member")
        val adminStateIndex = cursor.getColumnIndex("t_m_c_admin_state")
        val editNameIndex = cursor.getColumnIndex("t_m_c_edit_name")
        val editPhotoIndex = cursor.getColumnIndex("t_m_c_edit_photo")
        val memberIdIndex = cursor.getColumnIndex("t_m_c_member_id")
        val conversationIdIndex = cursor.getColumnIndex("t_m_c_group_id")
        if (idIndex > -1) {
            id = cursor.getLong(idIndex)
        }
        if (adminStateIndex > -1) {
            adminState = AdminState.valueOf(cursor.getInt(adminStateIndex))
        }
        if (addMemberIndex > -1) {
            // Codes decode through MemberConfigeState.valueOf: 0 gives ONLY_ADMINS, any other
            // number such as 1 or 7 gives ALL_MEMBERS.
            addMember = MemberConfigeState.valueOf(cursor.getInt(addMemberIndex))
        }

        if (editNameIndex > -1) {
            editName = MemberConfigeState.valueOf(cursor.getInt(editNameIndex))
        }

        if (editPhotoIndex > -1) {
            editPhoto = MemberConfigeState.valueOf(cursor.getInt(editPhotoIndex))
        }

        if (memberIdIndex > -1) {
            memberId = cursor.getString(memberIdIndex)
        }

        if (conversationIdIndex > -1) {
            // The group id column fills conversationId.
            conversationId = cursor.getString(conversationIdIndex)
        }
    }
}
