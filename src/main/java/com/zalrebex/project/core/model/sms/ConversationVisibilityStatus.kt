/*
 * Holds one conversation's visibility status, either empty or read from a database cursor row by
 * column name. The row id comes from pending_id, and a null conversation id keeps the empty
 * default.
 */
package com.zalrebex.project.core.model.sms

import com.zalrebex.project.core.dataaccess.cursor.ZCursor

import java.io.Serializable

class ConversationVisibilityStatus : Serializable {

    var dbId: Long = 0
    var conversationId = ""
    var visibilityStatus: Int = 0

    constructor() {}

    constructor(cursor: ZCursor) {
        conversationId = ""
        this.dbId = cursor.getLong(cursor.getColumnIndex("pending_id"))
        this.conversationId = cursor.getString(cursor.getColumnIndex("tableConversationVisibilityStatusConversationId")) ?: conversationId
        this.visibilityStatus = cursor.getInt(cursor.getColumnIndex("tableConversationVisibilityStatusStatus"))
    }
}
