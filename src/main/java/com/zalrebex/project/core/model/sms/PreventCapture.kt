/*
 * Holds one conversation's prevent-capture setting, either built empty or read from a database
 * cursor row, and tells whether the current app user set it.
 */
package com.zalrebex.project.core.model.sms

import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.utils.AppUserManager

import java.io.Serializable

class PreventCapture() : Serializable {

    var preventCaptureConversationUid: String? = null
    var preventCaptureId: Long = -1
    var preventCaptureInitiator: String? = null
    var preventCaptureSetTime: Long = 0
    var preventCaptureOnOrOff: Long = 0
    var optionalMsgId: String? = null

    /**
     * Each column is read only when getColumnIndex finds it. A missing column keeps its default:
     * id -1, time and on/off flag 0, initiator and conversation uid null.
     */
    constructor(cursor: ZCursor) : this() {
        this.preventCaptureId = -1
        val idx = cursor.getColumnIndex("TABLE_PREVENT_CAPTURE_ID")
        val idx2 = cursor.getColumnIndex("TABLE_PREVENT_CAPTURE_INITIATOR")
        val idx3 = cursor.getColumnIndex("TABLE_PREVENT_CAPTURE_TIME")
        val idx4 = cursor.getColumnIndex("TABLE_PREVENT_CAPTURE_ON_OFF")
        val idx5 = cursor.getColumnIndex("TABLE_PREVENT_CAPTURE_CONVERSATION_UID")
        if (idx > -1) {
            this.preventCaptureId = cursor.getLong(idx)
        }
        if (idx2 > -1) {
            this.preventCaptureInitiator = cursor.getString(idx2)
        }
        if (idx3 > -1) {
            this.preventCaptureSetTime = cursor.getLong(idx3)
        }
        if (idx4 > -1) {
            this.preventCaptureOnOrOff = cursor.getLong(idx4)
        }
        if (idx5 > -1) {
            this.preventCaptureConversationUid = cursor.getString(idx5)
        }
    }

    /**
     * Compares the initiator with AppUserManager.userNumber by string equality, so a null
     * initiator counts as a match only if userNumber is null too.
     */
    fun isMeInitiator(): Boolean {
        return preventCaptureInitiator == AppUserManager.userNumber
    }
}
